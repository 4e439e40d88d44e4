/*
 * Robolectric tests that drive the holiday screens through the AppDriver helpers. adminDashboard
 * registers company ACME and seeds two branches and one employee. Each test then opens the
 * holidays tile (module position 1 on the admin dashboard), accepts the notice and opens one
 * branch's holiday list. The private helpers act on whatever ShadowDialog.getLatestDialog returns,
 * so they must be called in the order the dialogs open. Each helper ends with idle() before the
 * next assertion. Results are checked on screen and also by reading back ACME's holiday node for
 * each branch code.
 */
package in.belralia.dailygeofencebasedattendance.holidays;

import static in.belralia.dailygeofencebasedattendance.AppDriver.answer;
import static in.belralia.dailygeofencebasedattendance.AppDriver.click;
import static in.belralia.dailygeofencebasedattendance.AppDriver.dialogMessage;
import static in.belralia.dailygeofencebasedattendance.AppDriver.follow;
import static in.belralia.dailygeofencebasedattendance.AppDriver.idle;
import static in.belralia.dailygeofencebasedattendance.AppDriver.readAll;
import static in.belralia.dailygeofencebasedattendance.AppDriver.register;
import static in.belralia.dailygeofencebasedattendance.AppDriver.rowText;
import static in.belralia.dailygeofencebasedattendance.AppDriver.string;
import static in.belralia.dailygeofencebasedattendance.AppDriver.type;
import static in.belralia.dailygeofencebasedattendance.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.activity.UserDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.HolidayModel;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;

@RunWith(RobolectricTestRunner.class)
public class HolidayTest {

    /** The admin registers ACME, whose branches Pune and Mumbai and employee Asha are then in the database. */
    private static Activity adminDashboard() {
        // The activity that register leaves open is checked at the end to be the admin dashboard,
        // so the sign-up itself has to land there.
        Activity dashboard = register("ACME", "Acme Ltd", "boss@acme.in", "secret");
        // Each pair is a branch code and a name. Both branches get the same coordinates, so only
        // the code and the name tell them apart, and push() gives each its own generated key under
        // ACME.
        for (String[] b : new String[][]{{"PUN", "Pune"}, {"MUM", "Mumbai"}}) {
            LocationModel branch = new LocationModel(18.52, 73.85, b[0]);
            branch.setName(b[1]);
            AttendanceApplication.locationsReference.child("ACME").push().setValue(branch);
        }
        PersonModel person = new PersonModel();
        person.setName("Asha");
        person.setEmailId("asha@acme.in");
        person.setPassword("secret");
        // Role and e-mail are joined with a hyphen. Asha works for branch PUN, which is why she
        // later sees only Pune's holidays.
        person.setUserType_emailId("Employee-asha@acme.in");
        person.setWorkForBranchCode("PUN");
        AttendanceApplication.personsReference.child("ACME").push().setValue(person);
        // The seeded writes are only issued above; idling here lets them settle before the
        // dashboard is checked and any list is opened.
        idle();
        assertTrue(dashboard instanceof AdminDashboardActivity);
        return dashboard;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
     * positions currently on screen can be clicked; any other position fails with a
     * NullPointerException.
     */
    private static void clickRow(Activity activity, int listId, int position) {
        RecyclerView list = view(activity, listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Presses at the row's centre. getLeft and getTop are relative to the list, which matches the
     * coordinates the list's own dispatchTouchEvent expects.
     */
    private static void longPressRow(Activity activity, int listId, int position) {
        RecyclerView list = view(activity, listId);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the paused main looper 200 ms past the long-press timeout lets the pending
        // long-press callback fire while the finger is still down. An UP sent sooner would count
        // as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // Reusing the same downTime ties this UP to the same gesture as the DOWN above.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Sets the date with the screen's date picker and the description, then presses the dialog's save/update. */
    private static void fillHolidayDialog(int year, int month, int day, String description) {
        // The holiday dialog must be the latest dialog when this is called, meaning it was just
        // opened by the fab or by the edit option.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A year of 0 skips the picker and keeps whatever date the dialog already holds. Editing
        // and the missing-date check both rely on this.
        if (year > 0) {
            dialog.findViewById(R.id.tv_holiday_date).performClick();
            idle();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // The month is zero-based as in DatePicker, so (2025, 0, 26) is 26 January and is
            // stored as "26-01-2025".
            picker.updateDate(year, month, day);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        ((TextView) dialog.findViewById(R.id.tv_holiday_description)).setText(description);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void chooseOption(int which) {
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so one is built from the adapter at the same index,
        // which also serves as position and id. In these tests 0 is the edit option and 1 is
        // delete.
        options.performItemClick(options.getAdapter().getView(which, null, options), which, which);
        idle();
    }

    private static List<HolidayModel> storedHolidays(String branchCode) {
        // Reads the stored list for one branch regardless of what the screen shows, so a change
        // made on screen can be checked in the database too.
        return readAll(AttendanceApplication.holidaysReference.child("ACME").child(branchCode), HolidayModel.class);
    }

    @Test
    public void theHolidaysTileShowsTheNoticeOnceThenTheBranchesEachOpeningItsHolidays() {
        Activity dashboard = adminDashboard();
        HolidayModel diwali = new HolidayModel();
        diwali.setDate("01-11-2025");
        diwali.setDescription("Diwali");
        // The holiday is seeded for Mumbai only, so the long press below targets this entry and
        // Pune's data stays untouched.
        AttendanceApplication.holidaysReference.child("ACME").child("MUM").push().setValue(diwali);
        clickRow(dashboard, R.id.rv_modules, 1);
        assertEquals(string(R.string.msg_employess_are_not_allow_to_mark_attendance_on_public_holidays), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        RecyclerView branches = view(dashboard, R.id.rv);
        assertEquals(2, branches.getAdapter().getItemCount());
        assertEquals("Pune", rowText(dashboard, R.id.rv, 0, R.id.tv_branch_name));
        // Row 1 is Mumbai, matching the seeding order of the branches.
        assertEquals("MUM", rowText(dashboard, R.id.rv, 1, R.id.tv_branch_code));
        clickRow(dashboard, R.id.rv, 1);
        View holidayScreen = ((AdminDashboardActivity) dashboard).getSupportFragmentManager()
                .findFragmentByTag("HolidayListFragment").getView();
        // Opening a branch puts its name, not its code, in the holiday list's toolbar subtitle.
        assertEquals("Mumbai", ((Toolbar) holidayScreen.findViewById(R.id.toolbar)).getSubtitle());

        // a delete whose result comes after the screen is left
        longPressRow(dashboard, R.id.recycler_view, 0);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Delete is chosen without idling, so its completion is still queued when the back press
        // leaves the list. The stored count of 0 shows the delete still went through.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        dashboard.onBackPressed();
        idle();
        assertEquals(0, storedHolidays("MUM").size());

        // the notice is not shown again
        dashboard.onBackPressed();
        idle();
        clickRow(dashboard, R.id.rv_modules, 1);
        // No notice appears on the second visit; the branch list opens directly, again with both
        // branches.
        assertNull(dialogMessage());
        assertEquals(2, ((RecyclerView) view(dashboard, R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void theAdminAddsEditsAndDeletesHolidaysAndTheEmployeeOfTheBranchOnlySeesThem() {
        Activity dashboard = adminDashboard();
        clickRow(dashboard, R.id.rv_modules, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Row 0 is Pune, the branch Asha works for.
        clickRow(dashboard, R.id.rv, 0);

        click(dashboard, R.id.fab);
        fillHolidayDialog(2025, 0, 26, "Republic Day");
        assertEquals(string(R.string.msg_holiday_added_successfully), ShadowToast.getTextOfLatestToast());
        click(dashboard, R.id.fab);
        // Month 7 is August, because months here are zero-based.
        fillHolidayDialog(2025, 7, 15, "Independence Day");
        idle();
        // The second holiday added sits in row 0, above the first one.
        assertEquals("15-08-2025", rowText(dashboard, R.id.recycler_view, 0, R.id.tv_date));
        assertEquals("Republic Day", rowText(dashboard, R.id.recycler_view, 1, R.id.tv_description));
        assertEquals(2, storedHolidays("PUN").size());

        longPressRow(dashboard, R.id.recycler_view, 1);
        chooseOption(0);
        // Row 1 is Republic Day; passing year 0 keeps its date, so only the description changes.
        fillHolidayDialog(0, 0, 0, "Republic Day parade");
        assertEquals(string(R.string.msg_holiday_updated_successfully), ShadowToast.getTextOfLatestToast());
        // After the edit, row 0 is still Independence Day, so this deletes it and leaves only the
        // edited holiday.
        longPressRow(dashboard, R.id.recycler_view, 0);
        chooseOption(1);
        assertEquals(string(R.string.msg_holiday_removed), ShadowToast.getTextOfLatestToast());

        RecyclerView holidays = view(dashboard, R.id.recycler_view);
        assertEquals(1, holidays.getAdapter().getItemCount());
        List<HolidayModel> stored = storedHolidays("PUN");
        assertEquals(1, stored.size());
        assertEquals("Republic Day parade", stored.get(0).getDescription());
        assertEquals("26-01-2025", stored.get(0).getDate());
        // The month-year value is built from the picked date, using the full month name and the
        // year, "January-2025".
        assertEquals("January-2025", stored.get(0).getMonthYear());
        assertEquals(0, storedHolidays("MUM").size());

        shadowOf(dashboard).clickMenuItem(R.id.item_logout);
        idle();
        Activity signIn = follow(dashboard);
        type(signIn, R.id.et_mobile_no, "asha@acme.in");
        type(signIn, R.id.et_password, "secret");
        click(signIn, R.id.btn_sign_in);
        Activity employee = follow(signIn);
        assertTrue(employee instanceof UserDashboardActivity);
        // On the employee dashboard holidays are module 0 rather than 1, and no notice has to be
        // answered before the branch list.
        clickRow(employee, R.id.rv_modules, 0);
        clickRow(employee, R.id.rv, 0);

        assertEquals(1, ((RecyclerView) view(employee, R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Republic Day parade", rowText(employee, R.id.recycler_view, 0, R.id.tv_description));
        // The employee's view is read-only: the fab is hidden, and a long press opens no dialog,
        // so the latest dialog stays the same object.
        assertFalse(view(employee, R.id.fab).isShown());
        Dialog before = ShadowDialog.getLatestDialog();
        longPressRow(employee, R.id.recycler_view, 0);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aHolidayNeedsADateAndADescription() {
        Activity dashboard = adminDashboard();
        clickRow(dashboard, R.id.rv_modules, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        clickRow(dashboard, R.id.rv, 0);
        click(dashboard, R.id.fab);
        // The dialog is kept so the test can check that both refusals below leave it open.
        Dialog dialog = ShadowDialog.getLatestDialog();

        // No date has been picked yet, so saving is refused for the date first.
        fillHolidayDialog(0, 0, 0, "Republic Day");
        assertEquals(string(R.string.msg_set_date), ShadowToast.getTextOfLatestToast());
        // The date is set now but the description is empty, so the second message is about the
        // description.
        fillHolidayDialog(2025, 0, 26, "");
        assertEquals(string(R.string.msg_enter_holiday_description), ShadowToast.getTextOfLatestToast());

        assertTrue(dialog.isShowing());
        assertEquals(0, storedHolidays("PUN").size());
    }
}
