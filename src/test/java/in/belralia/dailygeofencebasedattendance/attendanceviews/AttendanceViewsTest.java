/*
 * Drives the attendance screens end to end under Robolectric. Each test writes a company,
 * branches, employees and punch records straight into the database references of
 * AttendanceApplication. It then signs in through AppDriver, opens a dashboard tile and reads the
 * rendered RecyclerView rows. Seeding runs before sign-in and ends with idle(), so the writes have
 * settled when a screen opens and reads them. The tests cover the employee's history, the
 * performance screen, and the admin's today's-presence list with its search, call and map actions,
 * for day-wise and hour-wise employees, plus the empty state of each screen.
 */
package in.belralia.dailygeofencebasedattendance.attendanceviews;

import static in.belralia.dailygeofencebasedattendance.AppDriver.signInAdmin;
import static in.belralia.dailygeofencebasedattendance.AppDriver.seedCompany;
import static in.belralia.dailygeofencebasedattendance.AppDriver.chooseBranch;
import static in.belralia.dailygeofencebasedattendance.AppDriver.idle;
import static in.belralia.dailygeofencebasedattendance.AppDriver.launch;
import static in.belralia.dailygeofencebasedattendance.AppDriver.rowText;
import static in.belralia.dailygeofencebasedattendance.AppDriver.signIn;
import static in.belralia.dailygeofencebasedattendance.AppDriver.string;
import static in.belralia.dailygeofencebasedattendance.AppDriver.tile;
import static in.belralia.dailygeofencebasedattendance.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.AttendanceModel;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class AttendanceViewsTest {

    /**
     * Today's date in the format punches store as their date, so a seeded punch falls on the day
     * the screens treat as today; it is computed once, when the class loads.
     */
    private static final String TODAY = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).format(new Date());
    /**
     * The current month in the month format, used as the path segment that groups an employee's
     * attendance records.
     */
    private static final String MONTH = new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US).format(new Date());

    /** Company ACME, branches Pune (PUN) and Mumbai (MUM), employee Asha of Pune with this work type. */
    private static void seedCompanyAndEmployee(String workType) {
        seedCompany();
        for (String[] b : new String[][]{{"PUN", "Pune"}, {"MUM", "Mumbai"}}) {
            // Both branches get the same coordinates; only codes and names differ, and an employee
            // is tied to a branch by its code.
            LocationModel branch = new LocationModel(18.52, 73.85, b[0]);
            branch.setName(b[1]);
            AttendanceApplication.locationsReference.child("ACME").push().setValue(branch);
        }
        seedEmployee("asha", "Asha", "PUN", workType);
        // Lets the queued database writes finish before any screen reads them.
        idle();
    }

    private static void seedEmployee(String key, String name, String branchCode, String workType) {
        PersonModel person = new PersonModel();
        person.setName(name);
        // The mobile number is 98 followed by the key's length, so asha gets 984, which the call
        // button test later expects as tel:984.
        person.setMobileNo("98" + key.length());
        person.setDesignation("Clerk");
        person.setEmailId(key + "@acme.in");
        person.setPassword("secret");
        person.setUserType_emailId("Employee-" + key + "@acme.in");
        person.setWorkForBranchCode(branchCode);
        person.setWorkType(workType);
        // Stored under the given key; seedPunch writes under the key asha, which is what links
        // Asha to her punches.
        AttendanceApplication.personsReference.child("ACME").child(key).setValue(person);
    }

    /** A record as the punch screen leaves it after the punch out. */
    private static void seedPunch(String month, String date, double presentDay, String hours) {
        AttendanceModel record = new AttendanceModel();
        record.setPersonName("Asha");
        record.setPunchDate(date);
        record.setPunchInTime("09:00:00 AM");
        record.setPunchInLatitude(18.52);
        record.setPunchInLongitude(73.85);
        // A presentDay of 1 counts as a full day and 0.5 as a half day, as the history and
        // performance asserts below show.
        record.setPresentDay(presentDay);
        record.setPunchOutTime("06:00:00 PM");
        // The punch-out position differs from the punch-in one; the presence list's map button
        // opens this one, 18.53,73.86.
        record.setPunchOutLatitude(18.53);
        record.setPunchOutLongitude(73.86);
        // Hours in hours:minutes form, for example 7:45, shown as 7 h 45 m in the history; null is
        // passed for a record with no hours.
        record.setTotalWorkingHours(hours);
        // Path is company, then employee key, then month, with each punch under a fresh push key.
        AttendanceApplication.attendanceReference.child("ACME").child("asha").child(month).push().setValue(record);
        idle();
    }

    /** The admin of ACME signed in; tile 5 and the branch chosen in the chooser (0 Pune, 1 Mumbai). */
    private static Activity todaysPresence(int branch) {
        signInAdmin();
        Activity dashboard = launch();
        // Confirms that the stored admin session opened the admin dashboard.
        assertTrue(dashboard instanceof AdminDashboardActivity);
        // Tile indices are zero-based, so 4 is the fifth tile.
        tile(dashboard, 4);
        chooseBranch(branch);
        return dashboard;
    }

    private static int rows(Activity activity) {
        // Counts adapter items, including a header row or empty-message row where the screen adds
        // one.
        return ((RecyclerView) view(activity, R.id.rv_list)).getAdapter().getItemCount();
    }

    /** Types into the toolbar's search; the filter runs on its own thread, then publishes on the main one. */
    private static void search(Activity activity, String text, int expectedRows) throws InterruptedException {
        // The toolbar is reached through the list's parent layout, which holds both.
        Toolbar toolbar = ((ViewGroup) view(activity, R.id.rv_list).getParent()).findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
        // Polls up to 200 times, 10 ms apart (about two seconds), until the adapter reaches the
        // expected count; if it never does, the caller's asserts report the actual count.
        for (int i = 0; i < 200 && rows(activity) != expectedRows; i++) {
            Thread.sleep(10);
            idle();
        }
        // One more idle so rows bound after the last publish are laid out before they are read.
        idle();
    }

    /** The last column title of the history's header row: days or hours. */
    private static String headerTotal(Activity activity) {
        RecyclerView list = view(activity, R.id.rv_list);
        // Position 0 of the history is the header row; it must be on screen for its view holder to
        // exist.
        ViewGroup header = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) header.getChildAt(header.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void theEmployeesHistoryShowsTheDayOfThePunches() {
        seedCompanyAndEmployee(AppConstants.WORK_TYPE_PER_DAY);
        // presentDay 1 with 9:0 hours: one full day of nine hours.
        seedPunch(MONTH, TODAY, 1, "9:0");
        Activity dashboard = signIn("ACME", "asha@acme.in", "secret");
        // Tile index 3 opens the employee's attendance history.
        tile(dashboard, 3);

        // Two rows: the header at 0 and the single punch at 1.
        assertEquals(2, rows(dashboard));
        // The history shows the date in the display format, not in the stored DATE_FORMAT.
        String shown = new SimpleDateFormat(AppConstants.DISPLAY_DATE_FORMAT, Locale.US).format(new Date());
        assertEquals(shown, rowText(dashboard, R.id.rv_list, 1, R.id.tv_date));
        assertEquals("09:00:00 AM", rowText(dashboard, R.id.rv_list, 1, R.id.tv_punch_in_time));
        assertEquals("06:00:00 PM", rowText(dashboard, R.id.rv_list, 1, R.id.tv_punch_out_time));
        // For a day-wise employee the total column shows presentDay, here 1, rather than the
        // hours.
        assertEquals("1", rowText(dashboard, R.id.rv_list, 1, R.id.tv_total_days));
        assertEquals(string(R.string.label_full_days), rowText(dashboard, R.id.rv_list, 1, R.id.tv_type));
        assertEquals(string(R.string.label_days), headerTotal(dashboard));
    }

    @Test
    public void todaysPresenceShowsTheBranchsEmployeesWithTheirTimesAndSearchFindsThem() throws Exception {
        seedCompanyAndEmployee(AppConstants.WORK_TYPE_PER_DAY);
        // Ravi is in Pune with no punch; Meera is in Mumbai and must not appear under Pune.
        seedEmployee("ravi", "Ravi", "PUN", AppConstants.WORK_TYPE_PER_DAY);
        seedEmployee("meera", "Meera", "MUM", AppConstants.WORK_TYPE_PER_DAY);
        seedPunch(MONTH, TODAY, 1, "9:0");
        Activity presence = todaysPresence(0);

        // Only Pune's two employees are listed: Asha with her punch and Ravi without one.
        assertEquals(2, rows(presence));
        assertEquals("Asha", rowText(presence, R.id.rv_list, 0, R.id.tv_person_name));
        assertEquals("09:00:00 AM", rowText(presence, R.id.rv_list, 0, R.id.tv_punch_in_time));
        assertEquals("06:00:00 PM", rowText(presence, R.id.rv_list, 0, R.id.tv_punch_out_time));
        assertEquals("Ravi", rowText(presence, R.id.rv_list, 1, R.id.tv_person_name));
        // An employee with no punch today shows N/A for the times.
        assertEquals("N/A", rowText(presence, R.id.rv_list, 1, R.id.tv_punch_in_time));

        // Search ignores case: RAV finds Ravi and ash finds Asha.
        search(presence, "RAV", 1);
        assertEquals(1, rows(presence));
        assertEquals("Ravi", rowText(presence, R.id.rv_list, 0, R.id.tv_person_name));
        // An empty query brings back the full list of two.
        search(presence, "", 2);
        assertEquals(2, rows(presence));
        search(presence, "ash", 1);
        assertEquals("Asha", rowText(presence, R.id.rv_list, 0, R.id.tv_person_name));

        RecyclerView list = view(presence, R.id.rv_list);
        // After the ash search, row 0 is Asha; her call button starts a dial intent with her
        // mobile number 984.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_call).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:984", call.getDataString());
        // The map button uses the punch-out position 18.53,73.86 both as the geo location and as
        // its query.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_view_in_map).performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("geo:18.53,73.86?q=18.53,73.86", map.getDataString());
    }

    @Test
    public void thePerformanceScreenCountsEachDayOfTheMonth() {
        seedCompanyAndEmployee(AppConstants.WORK_TYPE_PER_DAY);
        seedPunch(MONTH, TODAY, 1, "9:0");
        Calendar other = Calendar.getInstance();
        // The second punch goes on the 1st of the month, or on the 2nd when today is the 1st, so
        // the two dates always differ and stay in the current month.
        other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        String otherDay = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).format(other.getTime());
        seedPunch(MONTH, otherDay, 0.5, "4:30");
        Activity dashboard = signIn("ACME", "asha@acme.in", "secret");
        tile(dashboard, 4);

        assertEquals(2, rows(dashboard));
        // Rows are in date order: on the 15th, the 1st is row 0 and today is row 1; on the 1st,
        // today is row 0 and the 2nd is row 1.
        int today = other.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : 0;
        assertEquals(TODAY, rowText(dashboard, R.id.rv_list, today, R.id.tv_month_year));
        assertEquals("1", rowText(dashboard, R.id.rv_list, today, R.id.tv_full_days));
        // A count of zero shows as a dash.
        assertEquals("-", rowText(dashboard, R.id.rv_list, today, R.id.tv_half_days));
        assertEquals("-", rowText(dashboard, R.id.rv_list, today, R.id.tv_out_pending));
        assertEquals(otherDay, rowText(dashboard, R.id.rv_list, 1 - today, R.id.tv_month_year));
        assertEquals("1", rowText(dashboard, R.id.rv_list, 1 - today, R.id.tv_half_days));
        assertEquals("-", rowText(dashboard, R.id.rv_list, 1 - today, R.id.tv_full_days));
    }

    @Test
    public void anHourWiseEmployeeSeesHoursInTheHistoryAndThePerformance() {
        seedCompanyAndEmployee(AppConstants.WORK_TYPE_PER_HOUR);
        seedPunch(MONTH, TODAY, 1, "7:45");
        Activity dashboard = signIn("ACME", "asha@acme.in", "secret");
        tile(dashboard, 3);
        assertEquals(string(R.string.label_hours), headerTotal(dashboard));
        // The history writes hours unpadded, 7 h 45 m, and its header reads hours instead of days.
        assertEquals("7 h 45 m", rowText(dashboard, R.id.rv_list, 1, R.id.tv_total_days));

        // Back returns to the dashboard so the next tile can be opened.
        dashboard.onBackPressed();
        idle();
        // This screen has no header row, so the punch is row 0, and it pads the hours to two
        // digits: 07 h 45 m.
        tile(dashboard, 4);
        assertEquals("07 h 45 m", rowText(dashboard, R.id.rv_list, 0, R.id.tv_working_hours));
    }

    @Test
    public void anHourWiseHalfDayShowsNoTypeNorColourEvenInARowScrolledIntoViewAndAPunchOutAloneNoHours() {
        seedCompanyAndEmployee(AppConstants.WORK_TYPE_PER_HOUR);
        Calendar day = Calendar.getInstance();
        // Days 1 to 19 are full days with 8 hours, day 20 a half day with 8 hours, and day 21
        // presentDay 0 with null hours, all in the current month.
        for (int d = 1; d <= 21; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            seedPunch(MONTH, new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).format(day.getTime()),
                    d < 20 ? 1 : d == 20 ? 0.5 : 0, d < 21 ? "8:0" : null);
        }
        Activity dashboard = signIn("ACME", "asha@acme.in", "secret");
        tile(dashboard, 3);
        RecyclerView list = view(dashboard, R.id.rv_list);
        // Twenty scrolls of 200 pixels bring rows 20 and 21 into view through recycled holders,
        // which must be rebound without the earlier rows' type or colour.
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 200);
        }
        idle();
        // Row 20 is day 20, since the header is at 0; an hour-wise half day shows no type label.
        assertEquals("", rowText(dashboard, R.id.rv_list, 20, R.id.tv_type));
        TextView date = list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.tv_date);
        // Its date keeps the primary text colour.
        assertEquals(dashboard.getColor(R.color.colorPrimaryText), date.getCurrentTextColor());
        // Day 21 has no hours string, and its total shows 0 h 0 m.
        assertEquals("0 h 0 m", rowText(dashboard, R.id.rv_list, 21, R.id.tv_total_days));
    }

    @Test
    public void withNothingToShowEachScreenShowsItsEmptyRow() {
        seedCompanyAndEmployee(AppConstants.WORK_TYPE_PER_DAY);
        Activity dashboard = signIn("ACME", "asha@acme.in", "secret");
        tile(dashboard, 3);
        // With no punches the history has a single row, the empty message, and no header.
        assertEquals(1, rows(dashboard));
        assertEquals(string(R.string.label_not_attendance_found), rowText(dashboard, R.id.rv_list, 0, R.id.tvAlertMessage));
        dashboard.onBackPressed();
        idle();
        tile(dashboard, 4);
        assertEquals(string(R.string.label_not_attendance_found), rowText(dashboard, R.id.rv_list, 0, R.id.tvAlertMessage));

        Activity presence = todaysPresence(1);
        // Branch 1 is Mumbai, which has no employees; the message names the branch.
        assertEquals("No employee added for Mumbai", rowText(presence, R.id.rv_list, 0, R.id.tvAlertMessage));
    }
}
