package in.belralia.dailygeofencebasedattendance.timesheets;

import android.util.Pair;

import com.google.firebase.database.a_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.p;

import g.c.d_2;

import in.belralia.dailygeofencebasedattendance.model.PerMonthTimeSheetEntryDaysModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.model.TimeSheetEntryHistoryModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sums a person's entries for the month and pairs the total, as "HH.mm", with the person. A month
 * with no data gets "0".
 */
class TimesheetSummaryListener implements p {
    final d_2 callback;
    final PersonModel person;

    TimesheetSummaryListener(UserListForTimesheetFragment userListForTimesheetFragment, PersonModel PersonModel, d_2 callback) {
        this.person = PersonModel;
        this.callback = callback;
    }

    @Override
    public void a(a_2 dataSnapshot) {
        PerMonthTimeSheetEntryDaysModel dailyMonthlyModel = new PerMonthTimeSheetEntryDaysModel();
        Pair<PersonModel, PerMonthTimeSheetEntryDaysModel> finalPair;
        if (dataSnapshot.a()) {
            long totalMonthlyHours = 0L;
            long minutes = 0L;
            for (a_2 historyDate : dataSnapshot.b()) {
              for (a_2 history : historyDate.b()){
                  TimeSheetEntryHistoryModel timeSheetEntryHistoryModel = history.a(TimeSheetEntryHistoryModel.class);
                  Date startDateTime = AppUtils.parseDateTime(timeSheetEntryHistoryModel.getStartDateTime());
                  Date endDateTime = AppUtils.parseDateTime(timeSheetEntryHistoryModel.getEndDateTime());
                  // Each entry is split into hours modulo 24 and minutes modulo 60. For example,
                  // 09:10 to 17:45 adds 8 hours and 35 minutes, while a 25-hour entry counts as 1
                  // hour.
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
                // excess into hours, so 515 minutes formats as "08.35". HH is the hour of day, so
                // 1500 minutes gives "01.00".
                timeInMinutes = totalMonthlyHours * 60 + minutes;

                date = minuteFormat.parse(String.valueOf(timeInMinutes));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(date != null) {
                String time = new SimpleDateFormat("HH.mm", Locale.US).format(date);
                dailyMonthlyModel.setTotalDailyFilledHours(time);
            }

            finalPair = new Pair<>(person, dailyMonthlyModel);
        } else {
            dailyMonthlyModel.setTotalDailyFilledHours(String.valueOf(0));
            finalPair = new Pair<>(person, dailyMonthlyModel);
        }
        callback.a(finalPair);
        callback.a();
    }


    @Override
    public void a(b_2 databaseError) {
    }
}
