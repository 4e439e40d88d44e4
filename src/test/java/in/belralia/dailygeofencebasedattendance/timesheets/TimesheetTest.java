/*
 * Exercises the timesheet screens end to end: the admin's work-area list, the employee's calendar,
 * day view, entry dialog and dashboard, and the admin's per-employee monthly hours. Helpers write
 * companies, branches, employees and entries straight into AttendanceApplication's references,
 * under timesheet/company/personKey/"MMMM-yyyy"/"dd-MM-yyyy". Tests then read those nodes back
 * with readAll or read. Other helpers reach views by walking the view tree, opening dialogs by
 * fragment tag, and toggling Robolectric's connectivity so a screen can be opened offline. Hours
 * are shown as hours.minutes, not decimals: 13h30 reads "13.30".
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import static in.belralia.dailygeofencebasedattendance.AppDriver.seedCompany;
import static in.belralia.dailygeofencebasedattendance.AppDriver.click;
import static in.belralia.dailygeofencebasedattendance.AppDriver.dialogMessage;
import static in.belralia.dailygeofencebasedattendance.AppDriver.follow;
import static in.belralia.dailygeofencebasedattendance.AppDriver.idle;
import static in.belralia.dailygeofencebasedattendance.AppDriver.read;
import static in.belralia.dailygeofencebasedattendance.AppDriver.readAll;
import static in.belralia.dailygeofencebasedattendance.AppDriver.register;
import static in.belralia.dailygeofencebasedattendance.AppDriver.rowText;
import static in.belralia.dailygeofencebasedattendance.AppDriver.signIn;
import static in.belralia.dailygeofencebasedattendance.AppDriver.submit;
import static in.belralia.dailygeofencebasedattendance.AppDriver.text;
import static in.belralia.dailygeofencebasedattendance.AppDriver.type;
import static in.belralia.dailygeofencebasedattendance.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.framgia.library.calendardayview.EventView;
import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.model.TimeSheetEntryHistoryModel;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class TimesheetTest {

    /**
     * The exact JSON string the app stores for two work areas; tests compare stored values to it
     * character for character, so its order and spacing must match what the app writes. Spinner
     * index 0 is Development and 1 is Testing.
     */
    static final String WORK_AREAS = "[{\"name\":\"Development\"},{\"name\":\"Testing\"}]";

    // ---- seeding the database stand-in as the admin's screens would leave it

    static void seedBranch() {
        // Latitude, longitude and branch code; "PUN" is the code that employees' workForBranchCode
        // points at.
        LocationModel branch = new LocationModel(18.52, 73.85, "PUN");
        branch.setName("Pune");
        AttendanceApplication.locationsReference.child("ACME").push().setValue(branch);
    }

    static String seedEmployee(String name) {
        PersonModel person = new PersonModel();
        person.setName(name);
        person.setDesignation("Engineer");
        person.setEmailId(name.toLowerCase() + "@acme.in");
        person.setPassword("secret");
        person.setUserType_emailId("Employee-" + name.toLowerCase() + "@acme.in");
        person.setWorkForBranchCode("PUN");
        person.setWorkForBranchName("Pune");
        DatabaseReference reference = AttendanceApplication.personsReference.child("ACME").push();
        reference.setValue(person);
        idle();
        return reference.getKey();
    }

    /**
     * Keeps today's month, year and time of day and changes only the day. Calendar is lenient by
     * default, so a day past the month's end would roll into the next month; the tests use days 1
     * to 20.
     */
    static Calendar day(int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return day;
    }

    static String format(Calendar day, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    /**
     * The same path shape the app reads, for example "March-2024" and then "05-03-2024", with
     * Locale.US so month names stay English on any device.
     */
    static DatabaseReference dayNode(String personKey, Calendar day) {
        return AttendanceApplication.timeSheetReference.child("ACME").child(personKey)
                .child(format(day, "MMMM-yyyy")).child(format(day, "dd-MM-yyyy"));
    }

    /**
     * The start and end are stored as "dd-MM-yyyy H:mm" strings built from the given times, such
     * as "05-03-2024 9:00".
     */
    static void seedEntry(String personKey, Calendar day, String from, String to, String workArea) {
        String date = format(day, "dd-MM-yyyy");
        TimeSheetEntryHistoryModel entry = new TimeSheetEntryHistoryModel();
        entry.setDate(date);
        entry.setStartDateTime(date + " " + from);
        entry.setEndDateTime(date + " " + to);
        entry.setWorkAreaName(workArea);
        entry.setDescription("Work on " + workArea);
        dayNode(personKey, day).push().setValue(entry);
        idle();
    }

    /**
     * Reads every entry under one day's node, in the order readAll returns them; the tests index
     * into this list by the order the entries were added.
     */
    static List<TimeSheetEntryHistoryModel> stored(String personKey, Calendar day) {
        return readAll(dayNode(personKey, day), TimeSheetEntryHistoryModel.class);
    }

    // ---- reaching the screens

    /** A registered company's admin on the dashboard, with the branch Pune. */
    static Activity adminDashboard() {
        Activity dashboard = register("ACME", "Acme Ltd", "boss@acme.in", "secret");
        seedBranch();
        return dashboard;
    }

    /** Asha, signed in on her dashboard; her key is returned through the prefs. */
    static Activity employeeDashboard() {
        seedCompany();
        seedBranch();
        AttendanceApplication.companySettingsReference.child("ACME").child("workArea").setValue(WORK_AREAS);
        seedEmployee("Asha");
        return signIn("ACME", "asha@acme.in", "secret");
    }

    /**
     * Sign-in stores the employee's push key in this pref, so the entry tests find the employee's
     * node through it rather than through seedEmployee's return value.
     */
    static String ashaKey() {
        return PrefsHelper.getStringPref("KEY_USER_FIREBASE_KEY", "");
    }

    /**
     * Taps a tile in the second module row by its adapter position and returns the activity it
     * starts. The view holder must already be laid out, or findViewHolderForAdapterPosition
     * returns null.
     */
    static Activity tile(Activity dashboard, int position) {
        RecyclerView tiles = view(dashboard, R.id.rv_more_modules);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return follow(dashboard);
    }

    /**
     * A depth-first, pre-order walk that includes the root itself, so list order follows the view
     * tree and index 0 is the first match from the top.
     */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Clicks the first TextView, or any subclass such as a Button, whose text matches ignoring
     * case, and fails the test when none does.
     */
    static void press(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (view.getText().toString().equalsIgnoreCase(text)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    static Dialog entryDialog(Activity history) {
        DialogFragment dialog = (DialogFragment) history.getFragmentManager().findFragmentByTag("fragment_dialog");
        // Returns null when the fragment is gone, has no dialog, or its dialog is hidden, so a
        // test can assert that a save or delete closed it.
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null : dialog.getDialog();
    }

    /** Picks the range on the time picker of the open entry dialog. */
    static Dialog pickTimes(Activity history, int fromHour, int fromMinute, int toHour, int toMinute) {
        Dialog entry = entryDialog(history);
        entry.findViewById(R.id.ll_select_time).performClick();
        idle();
        // The time-range picker is a separate DialogFragment under the tag "Timepickerdialog". Its
        // first TimePicker in tree order is the start and its second is the end.
        View picker = ((DialogFragment) history.getFragmentManager().findFragmentByTag("Timepickerdialog")).getView();
        List<TimePicker> times = all(picker, TimePicker.class);
        times.get(0).setHour(fromHour);
        times.get(0).setMinute(fromMinute);
        times.get(1).setHour(toHour);
        times.get(1).setMinute(toMinute);
        press(picker, "OK");
        return entry;
    }

    /** Fills the open entry dialog: the range, a work area, a description; then saves. */
    static void fill(Activity history, int fromHour, int fromMinute, int toHour, int toMinute, int workArea, String description) {
        // The spinner index selects a work area in the order the list is cached, so 0 and 1 follow
        // WORK_AREAS.
        Dialog entry = pickTimes(history, fromHour, fromMinute, toHour, toMinute);
        ((Spinner) entry.findViewById(R.id.sp_work_area)).setSelection(workArea);
        ((EditText) entry.findViewById(R.id.etDes)).setText(description);
        // Proceed saves the entry or is refused; a refusal shows a dialog and leaves the entry
        // dialog open.
        entry.findViewById(R.id.tvProceed).performClick();
        idle();
    }

    static void add(Activity history, int fromHour, int fromMinute, int toHour, int toMinute, int workArea, String description) {
        click(history, R.id.fab_add_timesheet_row);
        fill(history, fromHour, fromMinute, toHour, toMinute, workArea, description);
    }

    /** Taps the box of the entry shown at this place on the day view. */
    static Dialog tapEntry(Activity history, int index) {
        // Index counts EventView boxes in tree order on the day view, which the edit test relies
        // on to tell the first entry from the second.
        all(view(history, R.id.calendar), EventView.class).get(index).performClick();
        idle();
        return entryDialog(history);
    }

    /** Leaves the day screen and hands its result to the screen that opened it. */
    static void back(Activity history, Activity opener) {
        // Robolectric does not deliver results between activities by itself. After the day screen
        // finishes, its result code and intent are passed to the opener by hand, and receiveResult
        // matches them to the request through an Intent for TimeSheetHistoryActivity.
        history.onBackPressed();
        idle();
        shadowOf(opener).receiveResult(new Intent(opener, TimeSheetHistoryActivity.class),
                shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        idle();
    }

    /** Sets the device's network (null: offline) and returns the one it had. */
    static NetworkInfo network(NetworkInfo network) {
        // Passing null takes the device offline. The previous NetworkInfo is returned so the
        // caller can restore it with a second call.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(network);
        return before;
    }

    // ---- jobs

    @Test
    public void theAdminAddsAndRemovesWorkAreas() {
        Activity dashboard = adminDashboard();
        // Position 1 of the second tile row opens the work-area screen.
        Activity workAreas = tile(dashboard, 1);
        assertTrue(workAreas instanceof AddWorkAreaActivity);

        click(workAreas, R.id.iv_add_bank);
        // Adding with an empty field is refused with a toast before anything joins the list.
        assertEquals("Enter work area.", ShadowToast.getTextOfLatestToast());
        for (String name : new String[]{"Development", "Testing", "Design"}) {
            type(workAreas, R.id.et_bank_name, name);
            click(workAreas, R.id.iv_add_bank);
        }
        // The duplicate check ignores case: "testing" is refused because "Testing" is already
        // listed.
        type(workAreas, R.id.et_bank_name, "testing");
        click(workAreas, R.id.iv_add_bank);
        assertEquals("Work area is already exist.", ShadowToast.getTextOfLatestToast());
        RecyclerView list = view(workAreas, R.id.rv);
        // Position 2 is "Design", the third added; deleting it leaves Development and Testing,
        // which is exactly WORK_AREAS.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_delete).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Testing", rowText(workAreas, R.id.rv, 1, R.id.tv_desc));

        submit(workAreas);
        assertEquals("Work area added successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(workAreas.isFinishing());
        // Submitting writes the list both to the company's workArea node and to the local pref, as
        // the same JSON string.
        assertEquals(WORK_AREAS, read(AttendanceApplication.companySettingsReference.child("ACME").child("workArea")).getValue());
        assertEquals(WORK_AREAS, PrefsHelper.getStringPref("KEY_WORK_AREA_LIST", ""));
    }

    @Test
    public void anAreaAddedOnTheScreenOpenedOfflineJoinsTheStoredOnes() {
        Activity dashboard = adminDashboard();
        AttendanceApplication.companySettingsReference.child("ACME").child("workArea").setValue(WORK_AREAS);
        // The screen opens with no network. The stored list must still be merged when the area is
        // added, so the result is the two stored areas plus Design.
        NetworkInfo online = network(null);
        Activity workAreas = tile(dashboard, 1);
        network(online);
        type(workAreas, R.id.et_bank_name, "Design");
        click(workAreas, R.id.iv_add_bank);
        submit(workAreas);
        // The expected value is WORK_AREAS with Design appended inside the closing bracket.
        assertEquals(WORK_AREAS.replace("]", ",{\"name\":\"Design\"}]"),
                read(AttendanceApplication.companySettingsReference.child("ACME").child("workArea")).getValue());
    }

    @Test
    public void anEmployeeAddsEditsAndDeletesTheEntriesOfTwoDays() {
        Activity calendar = tile(employeeDashboard(), 0);
        assertTrue(calendar instanceof CalenderActivity);
        click(calendar, R.id.fab_add_timesheet);
        Activity history = follow(calendar);
        assertTrue(history instanceof TimeSheetHistoryActivity);
        Calendar today = Calendar.getInstance();
        // selectedDate is read straight off the activity; from the calendar's add button it
        // defaults to today.
        assertEquals(format(today, "dd-MM-yyyy"), ((TimeSheetHistoryActivity) history).selectedDate);

        // 9:00–12:30 goes to area 0 (Development) and 13:00–17:00 to area 1 (Testing).
        add(history, 9, 0, 12, 30, 0, "Specs");
        add(history, 13, 0, 17, 0, 1, "Test plan");
        assertEquals(2, stored(ashaKey(), today).size());
        assertEquals(2, all(view(history, R.id.calendar), EventView.class).size());

        // the tapped entry opens (not the one before it) and is updated in place
        Dialog edit = tapEntry(history, 1);
        // Tapping the second box must load the second entry's description, not the first's.
        assertEquals("Test plan", ((EditText) edit.findViewById(R.id.etDes)).getText().toString());
        ((EditText) edit.findViewById(R.id.etDes)).setText("Regression tests");
        edit.findViewById(R.id.tvProceed).performClick();
        idle();
        List<TimeSheetEntryHistoryModel> entries = stored(ashaKey(), today);
        assertEquals(2, entries.size());
        // The edit keeps the entry in place: still two entries, the second now carries the new
        // description, and its start time is unchanged.
        assertEquals("Regression tests", entries.get(1).getDescription());
        assertEquals(format(today, "dd-MM-yyyy") + " 13:00", entries.get(1).getStartDateTime());

        Dialog delete = tapEntry(history, 0);
        delete.findViewById(R.id.tv_delete_timesheet).performClick();
        idle();
        // Deleting asks for confirmation in a separate dialog, and its OK is found by text.
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        entries = stored(ashaKey(), today);
        assertEquals(1, entries.size());
        assertEquals("Testing", entries.get(0).getWorkAreaName());
        assertNull(entryDialog(history));

        back(history, calendar);
        // Only the 13:00–17:00 entry is left, so the opener shows one day and 4 hours, written
        // "04.00".
        assertEquals("Filled for 1 days ( 04.00 Hours )", text(calendar, R.id.tv_total_timesheet_filled_month_wise));

        // the second day: yesterday, from the dashboard's sheet
        click(calendar, R.id.tv_toggle_dashboard);
        Activity dashboard = follow(calendar);
        click(dashboard, R.id.fab_add_timesheet);
        click(dashboard, 2);
        history = follow(dashboard);
        Calendar yesterday = Calendar.getInstance();
        // On the 1st of a month, yesterday falls in the previous month; dayNode then files it
        // under that month.
        yesterday.add(Calendar.DATE, -1);
        assertEquals(format(yesterday, "dd-MM-yyyy"), ((TimeSheetHistoryActivity) history).selectedDate);
        add(history, 8, 15, 10, 0, 0, "Review");
        assertEquals("Review", stored(ashaKey(), yesterday).get(0).getDescription());
        // Today's count is still one, so the new entry went only under yesterday's node.
        assertEquals(1, stored(ashaKey(), today).size());
    }

    @Test
    public void anEntryEditedBeforeTheWorkAreasAreCachedKeepsItsWorkArea() {
        Activity home = employeeDashboard();
        Calendar today = Calendar.getInstance();
        seedEntry(ashaKey(), today, "9:00", "12:00", "Testing");
        // Offline while the calendar opens, so the work areas have not been cached when the entry
        // is edited.
        NetworkInfo online = network(null);
        Activity calendar = tile(home, 0);
        network(online);
        click(calendar, R.id.fab_add_timesheet);
        Activity history = follow(calendar);
        // Saves the tapped entry unchanged. Its work area must survive even though the spinner had
        // no cached list to choose from.
        tapEntry(history, 0).findViewById(R.id.tvProceed).performClick();
        idle();
        assertEquals("Testing", stored(ashaKey(), today).get(0).getWorkAreaName());
        // the admin changes the list later: no closed dialog hears of it
        AttendanceApplication.companySettingsReference.child("ACME").child("workArea").setValue("[{\"name\":\"Design\"}]");
        // The test asserts nothing after this write; it passes only if no listener still attached
        // throws when the list changes.
        idle();
    }

    @Test
    public void anEntryThatOverlapsAnotherIsRefused() {
        Activity home = employeeDashboard();
        Calendar today = Calendar.getInstance();
        seedEntry(ashaKey(), today, "10:00", "12:00", "Development");
        Activity calendar = tile(home, 0);
        click(calendar, R.id.fab_add_timesheet);
        Activity history = follow(calendar);

        // Against a stored 10:00–12:00, every range is refused: overlapping the end, inside,
        // covering, starting exactly at 12:00, and ending exactly at 10:00. Touching the
        // boundaries counts as an overlap.
        int[][] refused = {{11, 0, 13, 0}, {10, 30, 11, 30}, {9, 0, 13, 0}, {12, 0, 13, 0}, {9, 0, 10, 0}};
        for (int[] range : refused) {
            add(history, range[0], range[1], range[2], range[3], 1, "Overlap");
            assertEquals("Work entry already entered for given time.", dialogMessage());
        }
        assertEquals(1, stored(ashaKey(), today).size());

        click(history, R.id.fab_add_timesheet_row);
        // A range that runs backwards, 14:00 to 13:00, is refused at the picker itself, before any
        // save.
        Dialog backwards = pickTimes(history, 14, 0, 13, 0);
        assertEquals("To Time must be greater than the From Time.", dialogMessage());
        // After the refusal the start field still shows its "From" placeholder, so no time was
        // taken.
        assertEquals("From", ((TextView) backwards.findViewById(R.id.tvFromTime)).getText().toString());

        // Starting one minute after the stored end (12:01) is accepted, making two entries.
        add(history, 12, 1, 13, 0, 1, "After");
        assertEquals(2, stored(ashaKey(), today).size());
    }

    @Test
    public void theCalendarMarksTheFilledDaysOfTheMonthShown() {
        Activity home = employeeDashboard();
        // Day 1 has 8:00–20:00 (12h) and day 2 has 8:00–21:30 (13h30).
        seedEntry(ashaKey(), day(1), "8:00", "20:00", "Development");
        seedEntry(ashaKey(), day(2), "8:00", "21:30", "Testing");
        Activity calendar = tile(home, 0);
        String month = format(Calendar.getInstance(), "MMMM-yyyy");
        assertEquals(month, text(calendar, R.id.material_calendar_month_name));
        // 12h plus 13h30 totals 25h30, shown as "25.30" over 2 filled days.
        assertEquals("Filled for 2 days ( 25.30 Hours )", text(calendar, R.id.tv_total_timesheet_filled_month_wise));
        GridView grid = view(calendar, R.id.material_calendar_gridView);
        assertEquals("12.00 H", hours(grid, 1));
        assertEquals("13.30 H", hours(grid, 2));
        assertEquals("", hours(grid, 3));

        // Selecting day 2's cell lists that day's entries below the grid, and its single entry is
        // in Testing.
        grid.performItemClick(null, position(grid, 2), 0);
        idle();
        assertEquals("Testing", rowText(calendar, R.id.rvTimesheetHistory, 0, R.id.item_work_area));
        // a weekday header is no day to add entries to
        grid.performItemClick(null, 0, 0);
        // After a header cell is tapped, the add button must start no activity.
        click(calendar, R.id.fab_add_timesheet);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The next month has no entries, so the total is empty and day 1 shows no hours. Going
        // back restores both.
        click(calendar, R.id.material_calendar_next);
        assertEquals("", text(calendar, R.id.tv_total_timesheet_filled_month_wise));
        assertEquals("", hours(grid, 1));
        click(calendar, R.id.material_calendar_previous);
        assertEquals(month, text(calendar, R.id.material_calendar_month_name));
        assertEquals("12.00 H", hours(grid, 1));
    }

    @Test
    public void theAdminSeesEachEmployeesHoursForTheMonthPicked() {
        Activity dashboard = adminDashboard();
        String asha = seedEmployee("Asha");
        seedEmployee("Ravi");
        // Twenty days of 9:00–17:00 give 20 × 8h = 160h for this month. Ravi has none.
        for (int dayOfMonth = 1; dayOfMonth <= 20; dayOfMonth++) {
            seedEntry(asha, day(dayOfMonth), "9:00", "17:00", "Development");
        }
        // Starting from the 1st before going back a month keeps the date inside the previous
        // month.
        Calendar lastMonth = day(1);
        lastMonth.add(Calendar.MONTH, -1);
        seedEntry(asha, lastMonth, "9:00", "10:30", "Testing");

        tile(dashboard, 0);
        // The branch tile shows a dialog listing branches; its first RecyclerView holds them and
        // row 0 is the single seeded branch.
        RecyclerView branches = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class).get(0);
        branches.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_root).performClick();
        idle();
        assertEquals(format(Calendar.getInstance(), "MMMM-yyyy"), text(dashboard, R.id.tv_select_date));
        assertEquals("Asha", rowText(dashboard, R.id.rv_employee_present, 0, R.id.tv_person_name));
        // 160 hours shows as "160.00". An employee with no entries shows a bare "0".
        assertEquals("160.00", rowText(dashboard, R.id.rv_employee_present, 0, R.id.tv_total_hours));
        assertEquals("0", rowText(dashboard, R.id.rv_employee_present, 1, R.id.tv_total_hours));

        click(dashboard, R.id.tv_select_date);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = all(picker.getWindow().getDecorView(), NumberPicker.class);
        // The wheels are taken in tree order: month first, then year. The month wheel takes
        // Calendar.MONTH as is, so it is zero-based.
        wheels.get(0).setValue(lastMonth.get(Calendar.MONTH));
        wheels.get(1).setValue(lastMonth.get(Calendar.YEAR));
        ((android.app.AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(format(lastMonth, "MMMM-yyyy"), text(dashboard, R.id.tv_select_date));
        // Last month has only 9:00–10:30, which shows as "01.30".
        assertEquals("01.30", rowText(dashboard, R.id.rv_employee_present, 0, R.id.tv_total_hours));

        RecyclerView employees = view(dashboard, R.id.rv_employee_present);
        employees.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Activity calendar = follow(dashboard);
        assertTrue(calendar instanceof CalenderActivity);
        // Tapping an employee opens that employee's calendar, and the title is built from their
        // name.
        assertEquals("Asha's timesheet", ((androidx.appcompat.widget.Toolbar) view(calendar, R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void theDashboardShowsTheMonthsTotalsABarPerWorkAreaAndUnderTodayTodaysHours() {
        Activity home = employeeDashboard();
        Calendar today = Calendar.getInstance();
        // another day of this month, then today
        seedEntry(ashaKey(), day(today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1), "6:00", "18:00", "Development");
        seedEntry(ashaKey(), today, "6:00", "12:30", "Development");
        seedEntry(ashaKey(), today, "13:00", "19:00", "Testing");
        Activity calendar = tile(home, 0);
        click(calendar, R.id.tv_toggle_dashboard);
        Activity dashboard = follow(calendar);
        assertTrue(dashboard instanceof DashboardActivity);

        // 12h plus 6h30 plus 6h is 24h30, over 2 filled days.
        assertEquals("Filled for 2 days ( 24.30 Hours )", text(dashboard, R.id.tv_total_timesheet_filled_month_wise));
        // 24.5h / 2 days = 12.25h, shown as 12 hours 15 minutes, "12.15".
        assertEquals("12.15", text(dashboard, R.id.tv_average_hours_per_day));
        // the days before today less those filled (the 1st, or on the 1st none): filling today changes nothing
        int dayOfMonth = today.get(Calendar.DAY_OF_MONTH);
        // Every day before today counts, less the one filled: today = 10 gives 9 - 1 = 8. On the
        // 1st no day comes before, and on the 2nd the 1st is filled, giving 0 either way.
        assertEquals(String.valueOf(dayOfMonth == 1 ? 0 : dayOfMonth - 2), text(dashboard, R.id.tv_missed_days));
        assertEquals("Development,Testing", text(dashboard, R.id.tv_filter_work_area));
        assertEquals("[Development, Testing]", bars(dashboard).toString());
        // Bar 1 is Testing at 6h, and the longest bar is Development at 12h + 6h30 = 18.5h.
        assertEquals(6 / 18.5f, share(dashboard, 1), 0.0001f);

        chooseFilter(dashboard, "Today");
        assertEquals("Today", text(dashboard, R.id.tv_filter_date_range));
        // Today alone holds 6h30 + 6h = 12h30 on one day.
        assertEquals("Filled for 1 days ( 12.30 Hours )", text(dashboard, R.id.tv_total_timesheet_filled_month_wise));
        // With the Today filter no earlier day counts, so none are missed.
        assertEquals("0", text(dashboard, R.id.tv_missed_days));
        chooseFilter(dashboard, "This Month");
        assertEquals("Filled for 2 days ( 24.30 Hours )", text(dashboard, R.id.tv_total_timesheet_filled_month_wise));
        assertEquals("[Development, Testing]", bars(dashboard).toString());
    }

    /** The grid position of a day of the month shown, as its cell says. */
    static int position(GridView grid, int dayOfMonth) {
        // Starts at 7, past the first row of cells, which the test treats as weekday headers and
        // never as days.
        for (int position = 7; position < grid.getAdapter().getCount(); position++) {
            View cell = grid.getAdapter().getView(position, null, grid);
            if (((TextView) cell.findViewById(R.id.material_calendar_day)).getText().toString().equals(String.valueOf(dayOfMonth))) {
                return position;
            }
        }
        throw new AssertionError("no day " + dayOfMonth);
    }

    /** The hours a day's cell shows, "" when none show. */
    static String hours(GridView grid, int dayOfMonth) {
        // Builds a fresh cell from the adapter, without a convertView, so it reads the adapter's
        // data and not whatever cell is on screen.
        View cell = grid.getAdapter().getView(position(grid, dayOfMonth), null, grid);
        TextView hours = cell.findViewById(R.id.tv_total_hours);
        return hours.getVisibility() == View.VISIBLE ? hours.getText().toString() : "";
    }

    /** The labels of the bars the work-area chart shows. */
    static List<String> bars(Activity dashboard) {
        List<String> labels = new ArrayList<>();
        ViewGroup chart = view(dashboard, R.id.barchart_work_area);
        // Only ViewGroup children are bars, and each bar's first child is its label.
        for (int i = 0; i < chart.getChildCount(); i++) {
            if (chart.getChildAt(i) instanceof ViewGroup) {
                labels.add(((TextView) ((ViewGroup) chart.getChildAt(i)).getChildAt(0)).getText().toString());
            }
        }
        return labels;
    }

    /** The length of a bar of the work-area chart, as a share of the longest. */
    static float share(Activity dashboard, int bar) {
        ViewGroup row = (ViewGroup) ((ViewGroup) view(dashboard, R.id.barchart_work_area)).getChildAt(bar);
        // Each bar row's second child holds the bar, whose LinearLayout weight is its length
        // relative to the longest.
        return ((LinearLayout.LayoutParams) ((ViewGroup) row.getChildAt(1)).getChildAt(0).getLayoutParams()).weight;
    }

    static void chooseFilter(Activity dashboard, String filter) {
        click(dashboard, R.id.tv_Filter);
        // Opens the filter list and clicks the item whose text equals the filter name exactly. It
        // fails the test when no item matches.
        ListView filters = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < filters.getAdapter().getCount(); i++) {
            if (filters.getAdapter().getItem(i).toString().equals(filter)) {
                filters.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no filter " + filter);
    }
}
