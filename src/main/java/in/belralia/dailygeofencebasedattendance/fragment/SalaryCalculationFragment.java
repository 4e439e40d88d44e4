/*
 * Builds a month's pay breakdown in onCreateView through bindViews. That method reads the
 * arguments, works out the day counts for the month, totals the attendance records by type, and
 * writes every figure into text views. The views then act as shared state. The two text watchers
 * recompute the amount to pay from each other's field. The checkboxes add holiday counts to the
 * paid-days field or remove them, and that change fires a watcher in turn. The send button goes
 * through the storage-permission check, and request code 103 leads back to sendSalarySlip. That
 * method parses nothing again and passes the shown text to AppUtils.createSalarySlip.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.Manifest;
import android.animation.Animator;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.model.AttendanceModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.WorkingDaysCalculator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Shows one person's day-wise salary for one month. It is built from the attendance records and
 * month read from getArguments(). The admin can then adjust the paid days and the daily amount before sending
 * a slip.
 */
@SuppressWarnings("ConstantConditions")
public class SalaryCalculationFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set from the arguments in bindViews and passed again to createSalarySlip when the slip is
     * sent.
     */
    private PersonModel person;
    private ArrayList<AttendanceModel> attendanceList;
    /**
     * Month text in AppConstants.MONTH_YEAR_FORMAT. Comparing it with the current month decides
     * whether the counts run up to today or cover the whole month.
     */
    private String monthYear;
    /**
     * Their text doubles as state: onCheckedChanged and sendSalarySlip read numbers back out of
     * these views instead of keeping them in fields.
     */
    private TextView totalDaysView, attendedDaysView, workingDaysView, presentsView, halfDaysView, absentDaysView, publicHolidaysView,
            nonWorkingDaysView, amountToPayView, overTimeView;
    /**
     * Each input's watcher reads the other input, so the amount to pay always reflects the latest
     * edit to either one.
     */
    private EditText paidDaysInput, amountPerDayInput;
    /**
     * Checking or unchecking these changes the paid-days input, and both states are sent with the
     * slip.
     */
    private CheckBox publicHolidaysCheck, nonWorkingDaysCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculate_day_wise_salary_by_admin, container, false);
        // Returning true consumes every touch on the root, so touches are not passed on to
        // anything behind this fragment's view.
        view.setOnTouchListener((v, event) -> true);
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorDivider));
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removes itself first, so the reveal runs only on the first layout pass and not
                // on every relayout.
                v.removeOnLayoutChangeListener(this);
                int cx = 20;
                int cy = 20;
                // The diagonal from the view's origin covers the whole view from a point near the
                // top-left. For example, right 1080 and bottom 1920 give a radius of 2202.
                int finalRadius = (int) Math.hypot(right, bottom);

                Animator anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
                anim.setInterpolator(new DecelerateInterpolator(2f));
                anim.setDuration(1000);
                anim.start();
            }
        });
        // The toolbar is set up before binding, so the title is in place even when there are no
        // arguments and binding does nothing.
        setupToolbar(view);
        bindViews(view);
        return view;
    }

    /**
     * Everything, including listener setup, happens only when arguments exist. monthYear and
     * attendanceList are used without null checks, so the arguments must carry "MonthYear" and
     * "List".
     */
    private void bindViews(View view) {
        if (getArguments() != null) {
            person = (PersonModel) getArguments().getSerializable("PersonModel");
            attendanceList = (ArrayList<AttendanceModel>) getArguments().getSerializable("List");
            monthYear = getArguments().getString("MonthYear");
            TextView personNameView = view.findViewById(R.id.tv_person_name);
            TextView personMobileNoView = view.findViewById(R.id.tv_person_mobile_no);
            TextView personWorkTypeView = view.findViewById(R.id.tv_person_work_type);
            TextView personDecidedAmountView = view.findViewById(R.id.tv_person_decided_full_day_amount);
            totalDaysView = view.findViewById(R.id.tv_total_days_in_month);
            attendedDaysView = view.findViewById(R.id.tv_total_attended_days);
            workingDaysView = view.findViewById(R.id.tv_total_working_days);
            RelativeLayout attendedDaysHint = view.findViewById(R.id.rl_total_attended_days);
            RelativeLayout workingDaysHint = view.findViewById(R.id.rl_total_actual_Working_days);
            LinearLayout absentDaysHint = view.findViewById(R.id.ll_total_absent_days);
            LinearLayout paidDaysHint = view.findViewById(R.id.ll_total_paid_days);
            LinearLayout amountToPayHint = view.findViewById(R.id.ll_total_amount_to_pay);
            absentDaysView = view.findViewById(R.id.tv_absent_days);
            presentsView = view.findViewById(R.id.tv_total_presents);
            halfDaysView = view.findViewById(R.id.tv_total_half_days);
            publicHolidaysView = view.findViewById(R.id.tv_total_public_holidays);
            nonWorkingDaysView = view.findViewById(R.id.tv_total_non_working_days);
            publicHolidaysCheck = view.findViewById(R.id.cb_total_public_holidays);
            nonWorkingDaysCheck = view.findViewById(R.id.cb_total_non_working_days);
            paidDaysInput = view.findViewById(R.id.et_total_paid_days);
            amountPerDayInput = view.findViewById(R.id.et_amount_per_day);
            amountToPayView = view.findViewById(R.id.tv_total_amount_to_pay);
            overTimeView = view.findViewById(R.id.tv_total_over_time);
            TextView currencySymbolView1 = view.findViewById(R.id.tv_currency_symbol1);
            TextView currencySymbolView2 = view.findViewById(R.id.tv_currency_symbol2);
            TextView currencySymbolView3 = view.findViewById(R.id.tv_currency_symbol3);
            Button sendSalarySlip = view.findViewById(R.id.btn_send_salary_slip);
            attendedDaysHint.setOnClickListener(this);
            workingDaysHint.setOnClickListener(this);
            absentDaysHint.setOnClickListener(this);
            paidDaysHint.setOnClickListener(this);
            amountToPayHint.setOnClickListener(this);
            publicHolidaysCheck.setOnCheckedChangeListener(this);
            nonWorkingDaysCheck.setOnCheckedChangeListener(this);
            sendSalarySlip.setOnClickListener(this);
            if (person != null) {
                personNameView.setText(person.getName());
                personMobileNoView.setText(person.getMobileNo());
                personWorkTypeView.setText(person.getWorkType());
                personDecidedAmountView.setText(AppUtils.formatAmount(String.valueOf(person.getAmount())));
                amountPerDayInput.setText(String.valueOf(person.getAmount()));
                currencySymbolView1.setText(person.getCurrencySymbol());
                currencySymbolView2.setText(person.getCurrencySymbol());
                currencySymbolView3.setText(person.getCurrencySymbol());
            }
            SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.MONTH_YEAR_FORMAT, Locale.US);
            SimpleDateFormat sdfMonth = new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US);
            SimpleDateFormat sdfYear = new SimpleDateFormat(AppConstants.YEAR_FORMAT, Locale.US);
            Calendar calendar = Calendar.getInstance();
            Date fetchedDate;
            // For any month other than the current one, the calendar moves to that month. For the
            // current month it stays on today.
            if (!monthYear.equalsIgnoreCase(sdf.format(new Date()))) {
                try {
                    fetchedDate = sdf.parse(monthYear);
                } catch (ParseException e) {
                    e.printStackTrace();
                    fetchedDate = null;
                }
                // from the 1st, so that a shorter month does not roll over into the next one
                calendar.set(Calendar.DATE, 1);
                // Date.getYear counts from 1900, so 1900 is added back to get the calendar year.
                calendar.set(Calendar.MONTH, fetchedDate.getMonth());
                calendar.set(Calendar.YEAR, fetchedDate.getYear() + 1900);
            }
            // Jumping to the last day leaves the month's length in DATE, for example 30 for April
            // or 28 or 29 for February.
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            totalDaysView.setText(String.valueOf(calendar.get(Calendar.DATE)));
            // In the current month, the attended days are today's day of the month, so on the 14th
            // the view shows 14.
            if (monthYear.equalsIgnoreCase(sdf.format(new Date()))) {
                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DATE);
                attendedDaysView.setText(String.valueOf(day));

            } else {
                // For other months, the attended days are the first element of
                // WorkingDaysCalculator.getDayCounts, called with the upper-cased month name and
                // the year.
                Date date = null;
                try {
                    date = sdf.parse(monthYear);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date != null) {
                    String month = sdfMonth.format(date).toUpperCase();
                    String year = sdfYear.format(date);
                    int[] workingAttendedDays = WorkingDaysCalculator.getDayCounts(month, year);
                    int attDays = workingAttendedDays[0];
                    attendedDaysView.setText(String.valueOf(attDays));
                }
            }
            // These are doubles because half days add 0.5. The values are written with
            // String.valueOf(double), so they show as, for example, "20.0".
            double tPresents = 0, tHalfDays = 0, tPublicHolidays = 0, tNonWorkingDays = 0, tOvertimeInMinutes = 0;
            if (attendanceList.size() > 0) {
                for (AttendanceModel model : attendanceList) {
                    // Out-pending records are left out of every day count, but their overtime is
                    // still added below.
                    if (!model.getType().equalsIgnoreCase(getString(R.string.label_out_pending))) {
                        if (model.getType().equalsIgnoreCase(getString(R.string.label_full_days))) {
                            tPresents++;
                        } else if (model.getType().equalsIgnoreCase(getString(R.string.label_half_days))) {
                            // Each half day adds 0.5, so two half-day records count as one paid
                            // day.
                            tHalfDays += 0.5;
                        } else if (model.getType().equalsIgnoreCase(getString(R.string.label_present_but_leave))) {
                            // present but on leave: not counted
                        } else if (model.getType().equalsIgnoreCase(getString(R.string.label_public_holiday))) {
                            tPublicHolidays++;
                        } else if (model.getType().equalsIgnoreCase(getString(R.string.label_non_working_day))) {
                            tNonWorkingDays++;
                        }
                    }
                    // Overtime is summed for every record, whatever its type.
                    tOvertimeInMinutes += model.getOverTimeInMinutes();
                }
            }
            presentsView.setText(String.valueOf(tPresents));
            halfDaysView.setText(String.valueOf(tHalfDays));
            publicHolidaysView.setText(String.valueOf(tPublicHolidays));
            nonWorkingDaysView.setText(String.valueOf(tNonWorkingDays));
            // Working days are the attended days minus public holidays and non-working days. For
            // example, 30 attended with 1 public holiday and 4 non-working days gives 25.0.
            double actualWorkingDays = Double.valueOf(attendedDaysView.getText().toString().trim()) - (tPublicHolidays + tNonWorkingDays);
            workingDaysView.setText(String.valueOf(actualWorkingDays));
            // Public holidays and non-working days are left out here. The checkboxes add them
            // later. For example, 20 presents and 3 half days give 21.5, and with 25 working days
            // the absent count is 3.5.
            double actualPaidDays = tPresents + tHalfDays;
            double absentDays = actualWorkingDays - actualPaidDays;
            absentDaysView.setText(String.valueOf(absentDays));
            paidDaysInput.setText(String.valueOf(actualPaidDays));
            // person is read here without the null check used above, so the "PersonModel" argument
            // must be present.
            double amountPerDay = person.getAmount();
            // Replaces the plain value set from person earlier with the AMOUNT_FORMAT form.
            amountPerDayInput.setText(AppConstants.AMOUNT_FORMAT.format(amountPerDay));
            // For example, 500 per day times 21.5 paid days gives 10750 before formatting.
            double amountToPay = amountPerDay * actualPaidDays;
            amountToPayView.setText(AppUtils.formatAmount(AppConstants.AMOUNT_FORMAT.format(amountToPay)));
            // Both watchers are attached after the starting values are written, so those setText
            // calls do not fire them. Later edits do fire them, including the setText in
            // onCheckedChanged.
            paidDaysInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty paid-days field shows 0. If the daily amount is empty, the previous
                    // total is left unchanged.
                    if (s.toString().trim().length() == 0) {
                        amountToPayView.setText(String.valueOf(0));
                    } else {
                        String amount = amountPerDayInput.getText().toString().trim();
                        if (amount.trim().length() > 0) {
                            double amountToPay = AppUtils.toDouble(amount) * AppUtils.toDouble(s.toString());
                            amountToPayView.setText(AppUtils.formatAmount(AppConstants.AMOUNT_FORMAT.format(amountToPay)));
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            amountPerDayInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same as the paid-days watcher with the roles swapped: an empty daily amount
                    // shows 0, and an empty paid-days field leaves the total unchanged.
                    if (s.toString().trim().length() == 0) {
                        amountToPayView.setText(String.valueOf(0));
                    } else {
                        String paidDays = paidDaysInput.getText().toString().trim();
                        if (paidDays.trim().length() > 0) {
                            double amountToPay = AppUtils.toDouble(paidDays) * AppUtils.toDouble(s.toString());
                            amountToPayView.setText(AppUtils.formatAmount(AppConstants.AMOUNT_FORMAT.format(amountToPay)));
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Casting to int drops any fractional minutes before formatting.
            String overtime = AppUtils.formatMinutes((int) tOvertimeInMinutes);
            overTimeView.setText(overtime);
        }
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_amount_calculation));
        // The toolbar becomes the action bar with an up arrow only when the host is
        // AdminDashboardActivity. Otherwise it keeps just its title.
        if (getActivity() instanceof AdminDashboardActivity) {
            ((AdminDashboardActivity) getActivity()).setSupportActionBar(toolbar);
            //noinspection ConstantConditions
            ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            //noinspection ConstantConditions
            ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Up navigation goes through the activity's back handling, so it behaves like the
            // system back button.
            toolbar.setNavigationOnClickListener(v -> {
                //noinspection ConstantConditions
                ((AdminDashboardActivity) getActivity()).onBackPressed();
            });
        }
    }

    private void sendSalarySlip() {
        // Every figure is read back as shown text, so the slip carries the admin's edits and the
        // checkbox changes rather than the first computed values.
        String days = totalDaysView.getText().toString();
        String attendiedDays = attendedDaysView.getText().toString();
        String workingDays = workingDaysView.getText().toString();
        String presentDays = presentsView.getText().toString();
        String halfDays = halfDaysView.getText().toString();
        String absentDays = absentDaysView.getText().toString();
        String publicHolidays = publicHolidaysView.getText().toString();
        String nonWorkingDays = nonWorkingDaysView.getText().toString();
        String paidDays = paidDaysInput.getText().toString();
        String amount = amountPerDayInput.getText().toString();
        String amountToPay = amountToPayView.getText().toString();
        try {
            // A DocumentException from building the PDF is logged and reported in an alert. This
            // catch handles no other exception type.
            new AppUtils().createSalarySlip(getActivity(), person, attendanceList, monthYear, days, attendiedDays, workingDays,
                    presentDays, halfDays, absentDays, publicHolidays, nonWorkingDays, paidDays, amount, amountToPay,
                    publicHolidaysCheck.isChecked(), nonWorkingDaysCheck.isChecked());
        } catch (com.itextpdf.text.DocumentException e) {
            e.printStackTrace();
            AppUtils.showAlert(getActivity(), getString(R.string.title_salary_slip), getString(R.string.msg_salary_slip_not_saved));
        }
    }

    /**
     * Creates a new ad object on each call. Loading is asynchronous, so the b() check and the c()
     * call run later, in onAdLoaded.
     */
    private void loadInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(Objects.requireNonNull(getActivity()));
        interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTITIAL_ID_FOR_CALCULATE_AMOUNT));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load only reaches the superclass, so nothing is shown and nothing is
                // retried.
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.b()) {
                    interstitialAd.c();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().a());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped entirely when AppUtils.isAdFree() returns true. Otherwise one ad load starts
        // each time the activity is created.
        if (!AppUtils.isAdFree()) {
            loadInterstitialAd();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 103 is the request code passed to requestPermissions in onClick. Only a grant for that
        // request builds the slip, and a denial does nothing.
        if (requestCode == 103 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendSalarySlip();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each item is checked for null because the host's menu may not contain it. The items that
        // exist are hidden while this screen is shown.
        MenuItem share = menu.findItem(R.id.item_share);
        if (share != null) {
            share.setVisible(false);
        }
        MenuItem info = menu.findItem(R.id.item_info);
        if (info != null) {
            info.setVisible(false);
        }
        MenuItem list = menu.findItem(R.id.item_list);
        if (list != null) {
            list.setVisible(false);
        }
        MenuItem showOnMap = menu.findItem(R.id.item_show_attendance_position_on_map);
        if (showOnMap != null) {
            showOnMap.setVisible(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard before the view goes away, so it does not stay open over the previous
        // screen.
        AppUtils.hideKeyboard(getActivity());
        super.onDestroyView();
    }

    /**
     * Checking adds the shown count to whatever the paid-days field holds, and unchecking
     * subtracts it. For example, 21.5 with 2 public holidays becomes 23.5, then 21.5 again. Edits
     * made between the two are kept. The setText fires the paid-days watcher, which recomputes the
     * amount to pay.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String paidDaysStr;
        String dayCountStr;
        double paidDays;
        switch (buttonView.getId()) {
            case R.id.cb_total_public_holidays:
                paidDaysStr = paidDaysInput.getText().toString().trim();
                dayCountStr = publicHolidaysView.getText().toString().trim();
                if (isChecked) {
                    paidDays = AppUtils.toDouble(paidDaysStr) + Double.valueOf(dayCountStr);
                    paidDaysInput.setText(String.valueOf(paidDays));
                } else {
                    paidDays = AppUtils.toDouble(paidDaysStr) - Double.valueOf(dayCountStr);
                    paidDaysInput.setText(String.valueOf(paidDays));
                }
                break;
            case R.id.cb_total_non_working_days:
                paidDaysStr = paidDaysInput.getText().toString().trim();
                dayCountStr = nonWorkingDaysView.getText().toString().trim();
                if (isChecked) {
                    paidDays = AppUtils.toDouble(paidDaysStr) + Double.valueOf(dayCountStr);
                    paidDaysInput.setText(String.valueOf(paidDays));
                } else {
                    paidDays = AppUtils.toDouble(paidDaysStr) - Double.valueOf(dayCountStr);
                    paidDaysInput.setText(String.valueOf(paidDays));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The info rows only show explanatory alerts. Only the send button changes anything.
        switch (v.getId()) {
            case R.id.rl_total_attended_days:
                AppUtils.showAlert(getActivity(), getString(R.string.label_total_attended_days), getString(R.string.msg_info_salary_calc_total_attended_days));
                break;
            case R.id.rl_total_actual_Working_days:
                AppUtils.showAlert(getActivity(), getString(R.string.label_total_working_days), getString(R.string.msg_info_salary_calc_total_actual_working_days));
                break;
            case R.id.ll_total_absent_days:
                AppUtils.showAlert(getActivity(), getString(R.string.label_total_absent_days), getString(R.string.msg_info_salary_calc_total_absent_days));
                break;
            case R.id.ll_total_paid_days:
                AppUtils.showAlert(getActivity(), getString(R.string.label_total_paid_days), getString(R.string.msg_info_salary_calc_total_paid_days));
                break;
            case R.id.ll_total_amount_to_pay:
                AppUtils.showAlert(getActivity(), getString(R.string.label_total_amount_to_pay), getString(R.string.msg_info_salary_calc_total_amount_to_pay));
                break;
            case R.id.btn_send_salary_slip:
                // There are three paths. If the permission is already granted, the slip is built
                // at once. If a rationale is needed, a dialog whose OK button requests it is
                // shown. Otherwise the permission is requested directly. Either request ends in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.alert_title_storage_permission));
                        builder.setMessage(getString(R.string.alert_msg_storage_permission));
                        builder.setPositiveButton(getString(R.string.action_ok), null);
                        builder.setNegativeButton(getString(R.string.action_cancel), null);
                        final AlertDialog dialog = builder.create();
                        // The button listeners are set in onShow, when the dialog's buttons exist.
                        // They replace the null listeners given to the builder, and OK dismisses
                        // the dialog before requesting.
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                positive.setOnClickListener(view -> {
                                    dialog.dismiss();
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
                                });
                                negative.setOnClickListener(view -> {
                                    dialog.dismiss();
                                });
                            }
                        });
                        // With back and outside taps disabled, only OK or Cancel can close the
                        // dialog.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
                    }
                } else {
                    sendSalarySlip();
                }
                break;
        }
    }
}
