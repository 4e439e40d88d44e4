package in.belralia.dailygeofencebasedattendance.utils;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import in.belralia.dailygeofencebasedattendance.activity.PunchOutAlarmActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;

/**
 * The punch-out alarm. schedulePunchOutAlarm(delay, data, tag) schedules with WorkManager the
 * work that opens PunchOutAlarmActivity (with the data's "UserName") once the delay has passed; a
 * new schedule under the same tag replaces the one before. cancelPunchOutAlarm(tag) cancels it.
 */
public class NotificationHandler {

    public static void schedulePunchOutAlarm(long delayMillis, Data data, String tag) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PunchOutAlarmWorker.class)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .addTag(tag)
                .build();
        WorkManager.getInstance(AttendanceApplication.instance)
                .enqueueUniqueWork(tag, ExistingWorkPolicy.REPLACE, request);
    }

    public static void cancelPunchOutAlarm(String tag) {
        WorkManager.getInstance(AttendanceApplication.instance).cancelUniqueWork(tag);
    }

    /** Opens the punch-out alarm screen. */
    public static class PunchOutAlarmWorker extends Worker {

        public PunchOutAlarmWorker(@NonNull Context context, @NonNull WorkerParameters parameters) {
            super(context, parameters);
        }

        @NonNull
        @Override
        public Result doWork() {
            Intent alarm = new Intent(getApplicationContext(), PunchOutAlarmActivity.class);
            alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alarm.putExtra("UserName", getInputData().getString("UserName"));
            getApplicationContext().startActivity(alarm);
            return Result.success();
        }
    }
}
