/*
 * Robolectric tests of the salary and performance screens over the March 2024 data the class
 * comment describes. seed writes two branches, three employees, three holidays and the punches.
 * employees(tile) signs in the admin, opens a dashboard tile and picks the first branch. salary()
 * then taps an employee, sets the month and year wheels of the picker dialog and returns the
 * newest fragment's view. Assertions compare formatted strings, so the decimal places and
 * thousands separators are part of what is checked.
 */
package in.belralia.dailygeofencebasedattendance.salary;

import static in.belralia.dailygeofencebasedattendance.AppDriver.signInAdmin;
import static in.belralia.dailygeofencebasedattendance.AppDriver.chooseBranch;
import static in.belralia.dailygeofencebasedattendance.AppDriver.dialogMessage;
import static in.belralia.dailygeofencebasedattendance.AppDriver.idle;
import static in.belralia.dailygeofencebasedattendance.AppDriver.launch;
import static in.belralia.dailygeofencebasedattendance.AppDriver.tile;
import static in.belralia.dailygeofencebasedattendance.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.fragment.CalculateMonthWiseSalaryFragment;
import in.belralia.dailygeofencebasedattendance.fragment.EmployeePerformanceFragment;
import in.belralia.dailygeofencebasedattendance.fragment.SalaryCalculationFragment;
import in.belralia.dailygeofencebasedattendance.model.AttendanceModel;
import in.belralia.dailygeofencebasedattendance.model.HolidayModel;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.model.ShopTimingModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;

/**
 * March 2024 (31 days, Sundays the 3rd, 10th, 17th, 24th and 31st) at branch Pune, closed on
 * Sundays, with holidays on Sunday the 17th and Monday the 25th (and one in April). Asha is paid
 * 500 a day: 3 full days, 1 half day, 1 day left early, 1 out pending = 3.5 paid days. Ravi is
 * paid 31000 a month: 2 full days and 1 half day = 2.5 paid days at 1000 a day.
 */
@RunWith(RobolectricTestRunner.class)
public class SalaryTest {

    /**
     * These are the values set on the month wheel, with January counted as 0.
     */
    private static final int MARCH = 2;
    private static final int APRIL = 3;

    /**
     * Set by employees() and used by every later helper within the same test.
     */
    private FragmentActivity dashboard;

    private static void seed() {
        LocationModel pune = new LocationModel(18.52, 73.85, "PUN");
        pune.setName("Pune");
        ArrayList<ShopTimingModel> timings = new ArrayList<>();
        // Pune is open Monday to Saturday; the Sunday entry has empty times and a false flag,
        // which makes Sundays the closed days.
        for (String day : new String[]{"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"}) {
            timings.add(new ShopTimingModel(day, "10:00 AM", "07:00 PM", "08:00", true, "04:00"));
        }
        timings.add(new ShopTimingModel("SUNDAY", "", "", "", false, ""));
        pune.setTimeSlotList(timings);
        AttendanceApplication.locationsReference.child("ACME").push().setValue(pune);
        // Mumbai has no timings; Meera works there and must not appear in Pune's lists.
        LocationModel mumbai = new LocationModel(19.07, 72.87, "MUM");
        mumbai.setName("Mumbai");
        AttendanceApplication.locationsReference.child("ACME").push().setValue(mumbai);
        employee("asha", "Asha", "PUN", AppConstants.WORK_TYPE_DAY_WISE, 500);
        employee("meera", "Meera", "MUM", AppConstants.WORK_TYPE_DAY_WISE, 700);
        employee("ravi", "Ravi", "PUN", AppConstants.WORK_TYPE_MONTH_WISE, 31000);
        // All three holidays belong to Pune; the April one must not count in March but gives
        // April's screen one holiday.
        holiday("17-03-2024", "Mar", "March-2024");
        holiday("25-03-2024", "Mar", "March-2024");
        holiday("01-04-2024", "Apr", "April-2024");
        // presentDay 1 is a full day, 0.5 a half day, 0 a day left early and -1 a day with the
        // punch-out still pending. Asha's paid days come to 3 × 1 + 0.5 = 3.5.
        punch("asha", "01-03-2024", 1);
        punch("asha", "04-03-2024", 1);
        punch("asha", "05-03-2024", 1);
        punch("asha", "06-03-2024", 0.5);
        punch("asha", "07-03-2024", 0);
        punch("asha", "08-03-2024", -1);
        punch("ravi", "01-03-2024", 1);
        punch("ravi", "02-03-2024", 1);
        punch("ravi", "04-03-2024", 0.5);
        idle();
    }

    private static void employee(String key, String name, String branch, String workType, int amount) {
        PersonModel person = new PersonModel();
        person.setName(name);
        // The number ends in the key's length: 98000004 for asha and ravi, 98000005 for meera.
        person.setMobileNo("9800000" + key.length());
        person.setWorkForBranchCode(branch);
        person.setWorkType(workType);
        person.setAmount(amount);
        person.setCurrencySymbol("Rs");
        AttendanceApplication.personsReference.child("ACME").child(key).setValue(person);
    }

    /** As the holiday screen writes it. */
    private static void holiday(String date, String month, String monthYear) {
        HolidayModel holiday = new HolidayModel();
        holiday.setDate(date);
        holiday.setDescription("Holiday");
        holiday.setMonth(month);
        holiday.setYear("2024");
        holiday.setMonthYear(monthYear);
        AttendanceApplication.holidaysReference.child("ACME").child("PUN").push().setValue(holiday);
    }

    /** As the punch screen leaves it. */
    private static void punch(String key, String date, double presentDay) {
        AttendanceModel record = new AttendanceModel();
        record.setPunchDate(date);
        record.setPunchInTime("09:00:00 AM");
        // A pending punch has no punch-out time at all.
        record.setPunchOutTime(presentDay == -1 ? null : "06:00:00 PM");
        record.setPresentDay(presentDay);
        // Every punch goes under the "March-2024" node of the employee's key.
        AttendanceApplication.attendanceReference.child("ACME").child(key).child("March-2024").push().setValue(record);
    }

    /** The admin's dashboard, its tile at this position, and branch Pune in the chooser. */
    private FragmentActivity employees(int tile) {
        seed();
        signInAdmin();
        dashboard = (FragmentActivity) launch();
        tile(dashboard, tile);
        // Position 0 in the branch chooser is Pune.
        chooseBranch(0);
        return dashboard;
    }

    private static List<String> names(FragmentActivity dashboard) {
        RecyclerView persons = view(dashboard, R.id.rv_persons);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < persons.getAdapter().getItemCount(); i++) {
            // Reads every row, so all rows must be laid out at once, which three employees or
            // fewer allow here.
            names.add(((TextView) persons.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_person_name))
                    .getText().toString());
        }
        return names;
    }

    private static void tap(FragmentActivity dashboard, String name) {
        RecyclerView persons = view(dashboard, R.id.rv_persons);
        persons.findViewHolderForAdapterPosition(names(dashboard).indexOf(name)).itemView.performClick();
        idle();
    }

    /**
     * Collects the pickers depth-first in layout order; salary() takes the first as the month and
     * the second as the year.
     */
    private static void pickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Salary tile, branch Pune, the employee, and the month in the month picker: the screen shown. */
    private View salary(String name, int month, int year) {
        // Tile 5 opens salary and tile 6 opens performance.
        employees(5);
        tap(dashboard, name);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        pickers(picker.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(month);
        wheels.get(1).setValue(year);
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        List<Fragment> shown = dashboard.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is the one just added for the chosen employee.
        return shown.get(shown.size() - 1).getView();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theSalaryAndPerformanceTilesListTheBranchsEmployeesAndOpenTheChosenOnesScreen() {
        employees(6);
        // Only Pune's employees are listed, in this order; Meera from Mumbai is left out.
        assertEquals(List.of("Asha", "Ravi"), names(dashboard));
        tap(dashboard, "Ravi");
        Fragment performance = dashboard.getSupportFragmentManager().findFragmentByTag("EmployeePerformanceFragment");
        assertTrue(performance instanceof EmployeePerformanceFragment);
        // The chosen person reaches the performance screen as a Serializable argument named
        // "PersonModel".
        assertEquals("Ravi", ((PersonModel) performance.requireArguments().getSerializable("PersonModel")).getName());
    }

    @Test
    public void theDayWiseSalaryIsTheDailyAmountTimesTheFullAndHalfDays() {
        View screen = salary("Asha", MARCH, 2024);
        assertEquals("Asha", text(screen, R.id.tv_person_name));
        assertEquals("31", text(screen, R.id.tv_total_days_in_month));
        assertEquals("31", text(screen, R.id.tv_total_attended_days));
        assertEquals("3.0", text(screen, R.id.tv_total_presents));
        assertEquals("0.5", text(screen, R.id.tv_total_half_days));
        // Both holidays count, the 17th included, even though it is a Sunday.
        assertEquals("2.0", text(screen, R.id.tv_total_public_holidays));
        // Four closed days: the five Sundays minus the 17th, which already counts as a holiday.
        assertEquals("4.0", text(screen, R.id.tv_total_non_working_days));
        // Working days = 31 − 2 holidays − 4 closed = 25, and absent days = 25 − 3 − 0.5 = 21.5.
        assertEquals("25.0", text(screen, R.id.tv_total_working_days));
        assertEquals("21.5", text(screen, R.id.tv_absent_days));
        assertEquals("3.5", text(screen, R.id.et_total_paid_days));
        assertEquals("500.00", text(screen, R.id.et_amount_per_day));
        // 3.5 paid days × 500 = 1,750.00, shown with a thousands separator.
        assertEquals("1,750.00", text(screen, R.id.tv_total_amount_to_pay));
    }

    @Test
    public void theHolidayAndNonWorkingDayBoxesAddTheirDaysToThePaidDays() {
        View screen = salary("Asha", MARCH, 2024);
        CheckBox holidays = screen.findViewById(R.id.cb_total_public_holidays);
        CheckBox closedDays = screen.findViewById(R.id.cb_total_non_working_days);
        holidays.performClick();
        // Ticking the holiday box adds its 2 days: 3.5 + 2 = 5.5, × 500 = 2,750.00.
        assertEquals("5.5", text(screen, R.id.et_total_paid_days));
        assertEquals("2,750.00", text(screen, R.id.tv_total_amount_to_pay));
        closedDays.performClick();
        // The closed-day box adds 4 more, giving 9.5 days and 4,750.00.
        assertEquals("9.5", text(screen, R.id.et_total_paid_days));
        assertEquals("4,750.00", text(screen, R.id.tv_total_amount_to_pay));
        holidays.performClick();
        // Unticking the holiday box takes its 2 days back off, giving 7.5 days and 3,750.00.
        assertEquals("7.5", text(screen, R.id.et_total_paid_days));
        assertEquals("3,750.00", text(screen, R.id.tv_total_amount_to_pay));
        // a cleared or half-typed field counts as 0
        TextView paidDays = screen.findViewById(R.id.et_total_paid_days);
        paidDays.setText("");
        holidays.performClick();
        // A cleared field counts as 0, so ticking the holiday box gives 0 + 2 = 2.0 days, × 500 =
        // 1,000.00.
        assertEquals("2.0", text(screen, R.id.et_total_paid_days));
        assertEquals("1,000.00", text(screen, R.id.tv_total_amount_to_pay));
        paidDays.setText(".");
        // A lone "." in either field cannot be read as a number, so the total falls to 0.00.
        assertEquals("0.00", text(screen, R.id.tv_total_amount_to_pay));
        ((TextView) screen.findViewById(R.id.et_amount_per_day)).setText(".");
        assertEquals("0.00", text(screen, R.id.tv_total_amount_to_pay));
    }

    @Test
    public void aMonthWiseEmployeesSalaryShowsOnTheMonthWiseScreen() {
        View screen = salary("Ravi", MARCH, 2024);
        assertTrue(dashboard.getSupportFragmentManager()
                .findFragmentByTag("CalculateMonthWiseSalaryFragment") instanceof CalculateMonthWiseSalaryFragment);
        assertEquals("Ravi", text(screen, R.id.tv_person_name));
        assertEquals("2.0", text(screen, R.id.tv_total_presents));
        assertEquals("0.5", text(screen, R.id.tv_total_half_days));
        assertEquals("2.5", text(screen, R.id.et_total_paid_days));
        // The daily rate is the monthly amount over the month's days, 31000 / 31 = 1000; the rate
        // is shown without a separator, the total with one.
        assertEquals("1000.00", text(screen, R.id.et_amount_per_day));
        // 2.5 paid days × 1000 = 2,500.00.
        assertEquals("2,500.00", text(screen, R.id.tv_total_amount_to_pay));
    }

    @Test
    public void aMonthWiseSalaryFollowsThePaidDaysAtTheUnroundedDailyRate() {
        View screen = salary("Ravi", APRIL, 2024);
        // April has 30 days, so the rate is 31000 / 30 = 1033.333…, shown rounded to 1033.33.
        assertEquals("1033.33", text(screen, R.id.et_amount_per_day));
        ((TextView) screen.findViewById(R.id.et_total_paid_days)).setText("7");
        // The total uses the unrounded rate: 7 × 1033.333… = 7,233.33, where the rounded rate
        // would give 7,233.31.
        assertEquals("7,233.33", text(screen, R.id.tv_total_amount_to_pay));
        ((TextView) screen.findViewById(R.id.et_total_paid_days)).setText("");
        ((CheckBox) screen.findViewById(R.id.cb_total_public_holidays)).performClick();
        assertEquals("1.0", text(screen, R.id.et_total_paid_days));
        // April has one Pune holiday, so the box on an empty field gives 1.0 day and one day's
        // pay.
        assertEquals("1,033.33", text(screen, R.id.tv_total_amount_to_pay));
        ((TextView) screen.findViewById(R.id.et_amount_per_day)).setText("-");
        // A lone "-" as the rate counts as 0, like a lone "." in the paid-days field below.
        assertEquals("0.00", text(screen, R.id.tv_total_amount_to_pay));
        ((TextView) screen.findViewById(R.id.et_total_paid_days)).setText(".");
        assertEquals("0.00", text(screen, R.id.tv_total_amount_to_pay));
    }

    @Test
    public void theSlipIsWrittenAsAPdfOnceTheStoragePermissionIsGranted() throws Exception {
        View screen = salary("Asha", MARCH, 2024);
        assertNotNull(dashboard.getSupportFragmentManager().findFragmentByTag("SalaryCalculationFragment"));
        // The slip is expected under the app's files directory, named after the employee and the
        // month-year.
        File slip = new File(dashboard.getFilesDir(), "salary_slips/Asha_March-2024.pdf");
        screen.findViewById(R.id.btn_send_salary_slip).performClick();
        idle();
        // Pressing send only asks for WRITE_EXTERNAL_STORAGE; no file exists until the permission
        // is granted.
        assertFalse(slip.exists());

        ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(dashboard.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is recorded on the shadow application, and the result is then delivered by
        // calling onRequestPermissionsResult with the request's own code.
        dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        assertTrue(slip.exists());
        // The dialog shown afterwards ends with the slip's absolute path.
        assertTrue(dialogMessage().endsWith(slip.getAbsolutePath()));
        PdfReader reader = new PdfReader(slip.getAbsolutePath());
        String pdf = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(pdf, pdf.contains("Asha"));
        // Page 1 of the PDF holds the employee's name and the currency symbol with the March total
        // from the day-wise test.
        assertTrue(pdf, pdf.contains("Rs 1,750.00"));
    }

}
