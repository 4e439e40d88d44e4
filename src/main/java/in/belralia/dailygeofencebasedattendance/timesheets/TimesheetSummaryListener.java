/*
 * Adds up the time one person recorded for the selected month and returns that person paired with
 * the total. For each entry under each snapshot that b() yields, the start and end times are
 * parsed and the gap between them is split into hours and minutes, each added to its own running
 * sum. The combined total is formatted by AppUtils.formatHours and set on a new
 * PerMonthTimeSheetEntryDaysModel. When a() is false the total is "0" instead. Both callbacks emit
 * exactly one Pair and then complete, which lets the fragment's toList finish.
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import android.util.Pair;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.FlowableEmitter;

import in.belralia.dailygeofencebasedattendance.model.PerMonthTimeSheetEntryDaysModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.model.TimeSheetEntryHistoryModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TimesheetSummaryListener implements ValueEventListener {
    final FlowableEmitter callback;
    final PersonModel person;

    TimesheetSummaryListener(UserListForTimesheetFragment userListForTimesheetFragment, PersonModel person, FlowableEmitter callback) {
        this.person = person;
        this.callback = callback;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        PerMonthTimeSheetEntryDaysModel dailyMonthlyModel = new PerMonthTimeSheetEntryDaysModel();
        Pair<PersonModel, PerMonthTimeSheetEntryDaysModel> finalPair;
        if (dataSnapshot.a()) {
            // The two running sums are kept apart. Minutes are not carried into hours here, so the
            // minute sum can go past 59.
            long totalMonthlyHours = 0L;
            long minutes = 0L;
            for (DataSnapshot historyDate : dataSnapshot.b()) {
              for (DataSnapshot history : historyDate.b()){
                  TimeSheetEntryHistoryModel timeSheetEntryHistoryModel = history.a(TimeSheetEntryHistoryModel.class);
                  Date startDateTime = AppUtils.parseDateTime(timeSheetEntryHistoryModel.getStartDateTime());
                  Date endDateTime = AppUtils.parseDateTime(timeSheetEntryHistoryModel.getEndDateTime());
                  // For an entry from 09:00 to 17:35 the gap is 30,900,000 ms. That gives 515 % 60
                  // = 35 minutes and 8 % 24 = 8 hours, and each value is added to its own sum.
                  long diffBetweenStartAndEndTimeInMinutes = ((endDateTime.getTime() - startDateTime.getTime()) / 60000) % 60;
                  long diffBetweenStartAndEndTimeInHours = ((endDateTime.getTime() - startDateTime.getTime()) / 3600000) % 24;
                  totalMonthlyHours += diffBetweenStartAndEndTimeInHours;
                  minutes += diffBetweenStartAndEndTimeInMinutes;
              }

            }
            SimpleDateFormat minuteFormat ;
            Date date = null;
            try {

                minuteFormat = new SimpleDateFormat("mm", Locale.US);
                long timeInMinutes;
                // The total in minutes is parsed with pattern "mm". Lenient parsing rolls the
                // excess into hours; the total is shown as hours.minutes, so 515 minutes gives
                // "08.35" and 9600 minutes gives "160.00".
                timeInMinutes = totalMonthlyHours * 60 + minutes;

                date = minuteFormat.parse(String.valueOf(timeInMinutes));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The total is set only when the minute string parsed. If parsing failed, the model is
            // emitted without a total.
            if(date != null) {
                // formatHours receives the combined total in minutes. For example, 8 summed hours
                // and 95 summed minutes give 575.
                String time = AppUtils.formatHours(totalMonthlyHours * 60 + minutes);
                dailyMonthlyModel.setTotalDailyFilledHours(time);
            }

            finalPair = new Pair<>(person, dailyMonthlyModel);
        } else {
            // A month with no timesheet data shows "0" instead of being left unset.
            dailyMonthlyModel.setTotalDailyFilledHours(String.valueOf(0));
            finalPair = new Pair<>(person, dailyMonthlyModel);
        }
        callback.onNext(finalPair);
        callback.onComplete();
    }


    @Override
    public void onCancelled(DatabaseError databaseError) {
        // The person still goes to the list, with no summary, so the list is shown all the same.
        callback.onNext(new Pair<PersonModel, PerMonthTimeSheetEntryDaysModel>(person, null));
        callback.onComplete();
    }
}
