/*
 * Shows one person's salary for one month, worked out from the attendance records passed in the
 * fragment arguments, and lets the admin adjust the figures before exporting a salary slip.
 * onCreateView sets up the toolbar and then calls bindData. bindData counts days by attendance
 * type, derives working, absent and paid days and a per-day rate, fills the views, and attaches
 * text watchers that recompute the amount to pay whenever paid days or the rate is edited. The two
 * checkboxes add or remove the holiday and non-working-day counts from the paid-days field, which
 * fires the same watcher. The send button goes through a storage-permission check, using request
 * code 102, before generateSalarySlip reads every shown figure back as text and passes it to
 * AppUtils.createSalarySlip. Unless AppUtils.isAdFree() returns true, an interstitial ad is loaded
 * once the activity exists.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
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

public class CalculateMonthWiseSalaryFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set in bindData from the arguments. Its amount is the monthly figure that is divided by the
     * days in the month to give the daily rate.
     */
    private PersonModel person;
    /**
     * Every record in this list adds to the overtime total, and most add to one day count. The
     * same list is also handed to the salary slip.
     */
    private ArrayList<AttendanceModel> attendanceList;
    /**
     * Compared, case-insensitively, with today formatted in AppConstants.MONTH_YEAR_FORMAT to
     * decide whether the current month is being shown.
     */
    private String monthYear;
    private TextView totalDaysText;
    private TextView attendedDaysText;
    private TextView workingDaysText;
    private TextView presentDaysText;
    private TextView halfDaysText;
    private TextView absentDaysText;
    private EditText paidDaysInput;
    private EditText amountPerDayInput;
    private TextView amountToPayText;
    /**
     * Unrounded per-day rate. The paid-days watcher multiplies by this rather than by the
     * formatted text in amountPerDayInput, so the rounding applied for display does not feed back
     * into the total. Typing in the rate field replaces it.
     */
    private double dailyRate;
    private TextView overTimeText;
    private TextView publicHolidaysText;
    private CheckBox publicHolidaysCheckBox;
    private TextView nonWorkingDaysText;
    private CheckBox nonWorkingDaysCheckBox;

    /**
     * Does nothing unless getArguments() is non-null. The person, the attendance records and the month come
     * from its "PersonModel", "List" and "MonthYear" entries.
     */
    private void bindData(View view) {
        if (getArguments() != null) {
            person = (PersonModel) getArguments().getSerializable("PersonModel");
            attendanceList = (ArrayList<AttendanceModel>) getArguments().getSerializable("List");
            monthYear = getArguments().getString("MonthYear");


            TextView nameText = view.findViewById(R.id.tv_person_name);
            TextView mobileText = view.findViewById(R.id.tv_person_mobile_no);
            TextView workTypeText = view.findViewById(R.id.tv_person_work_type);
            TextView amountText = view.findViewById(R.id.tv_person_decided_amount);
            totalDaysText = view.findViewById(R.id.tv_total_days_in_month);
            attendedDaysText = view.findViewById(R.id.tv_total_attended_days);
            workingDaysText = view.findViewById(R.id.tv_total_working_days);
            RelativeLayout totalDaysInMonthLayout = view.findViewById(R.id.rl_total_attended_days);
            RelativeLayout totalActualWorkingDaysLayout = view.findViewById(R.id.rl_total_actual_Working_days);
            LinearLayout totalAbsentDaysLayout = view.findViewById(R.id.ll_total_absent_days);
            LinearLayout totalPaidDaysLayout = view.findViewById(R.id.ll_total_paid_days);
            LinearLayout amountPerDayLayout = view.findViewById(R.id.ll_total_amount_per_day);
            LinearLayout amountToPayLayout = view.findViewById(R.id.ll_total_amount_to_pay);
            absentDaysText = view.findViewById(R.id.tv_absent_days);
            presentDaysText = view.findViewById(R.id.tv_total_presents);
            halfDaysText = view.findViewById(R.id.tv_total_half_days);
            publicHolidaysText = view.findViewById(R.id.tv_total_public_holidays);
            nonWorkingDaysText = view.findViewById(R.id.tv_total_non_working_days);
            publicHolidaysCheckBox = view.findViewById(R.id.cb_total_public_holidays);
            nonWorkingDaysCheckBox = view.findViewById(R.id.cb_total_non_working_days);
            paidDaysInput = view.findViewById(R.id.et_total_paid_days);
            amountPerDayInput = view.findViewById(R.id.et_amount_per_day);
            amountToPayText = view.findViewById(R.id.tv_total_amount_to_pay);
            overTimeText = view.findViewById(R.id.tv_total_over_time);
            TextView calcAmountCurrency1 = view.findViewById(R.id.tv_currency_symbol1);
            TextView calcAmountCurrency2 = view.findViewById(R.id.tv_currency_symbol2);
            TextView calcAmountCurrency3 = view.findViewById(R.id.tv_currency_symbol3);
            Button sendSalarySlipBtn = view.findViewById(R.id.btn_send_salary_slip);

            totalDaysInMonthLayout.setOnClickListener(this);
            totalActualWorkingDaysLayout.setOnClickListener(this);
            totalAbsentDaysLayout.setOnClickListener(this);
            totalPaidDaysLayout.setOnClickListener(this);
            amountPerDayLayout.setOnClickListener(this);
            amountToPayLayout.setOnClickListener(this);
            publicHolidaysCheckBox.setOnCheckedChangeListener(this);
            nonWorkingDaysCheckBox.setOnCheckedChangeListener(this);
            sendSalarySlipBtn.setOnClickListener(this);

            if (person != null) {
                nameText.setText(person.getName());
                mobileText.setText(person.getMobileNo());
                workTypeText.setText(person.getWorkType());
                amountText.setText(AppUtils.formatAmount(String.valueOf(person.getAmount())));
                calcAmountCurrency1.setText(person.getCurrencySymbol());
                calcAmountCurrency2.setText(person.getCurrencySymbol());
                calcAmountCurrency3.setText(person.getCurrencySymbol());
            }

            SimpleDateFormat monthYearSDF = new SimpleDateFormat(AppConstants.MONTH_YEAR_FORMAT, Locale.US);
            SimpleDateFormat monthSDF = new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US);
            SimpleDateFormat daySDF = new SimpleDateFormat(AppConstants.DAY_FORMAT, Locale.US);
            Calendar calendar = Calendar.getInstance();
            Date date = null;

            // For a month other than the current one, the calendar is moved to that month. For the
            // current month it stays on today, which is enough because only the month length is
            // read from it next.
            if (!monthYear.equalsIgnoreCase(monthYearSDF.format(new Date()))) {
                try {
                    date = monthYearSDF.parse(monthYear);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // from the 1st, so that a shorter month does not roll over into the next one
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, date.getMonth());
                calendar.set(Calendar.YEAR, date.getYear() + 1900);
            }

            // The last day of the month equals the number of days in it, for example 29 for a
            // leap-year February. That figure becomes the divisor for the daily rate.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            totalDaysText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

            // For the current month, the attended-days figure is today's day of the month, so on
            // the 12th it shows 12. For any other month it is element 0 of the array returned by
            // WorkingDaysCalculator.calculateDays, called with the upper-cased month name and the
            // day text.
            if (monthYear.equalsIgnoreCase(monthYearSDF.format(new Date()))) {
                int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                attendedDaysText.setText(String.valueOf(dayOfMonth));
            } else {
                try {
                    date = monthYearSDF.parse(monthYear);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date != null) {
                    int[] days = WorkingDaysCalculator.calculateDays(monthSDF.format(date).toUpperCase(), daySDF.format(date));
                    attendedDaysText.setText(String.valueOf(days[0]));
                }
            }

            // All counters are doubles because half days count 0.5, and the results are displayed
            // with String.valueOf, for example "1.5".
            double totalPresent = 0;
            double totalHalfDay = 0;
            double totalHoliday = 0;
            double totalNonWorkingDay = 0;
            double totalOverTimeInMinutes = 0;

            // Out-pending records are left out of every day count. Full days add 1 and half days
            // add 0.5. Present-but-leave records add nothing, and any other type is counted
            // nowhere. Holidays and non-working days get their own totals. Overtime is added for
            // every record, including out-pending ones, because that line sits outside the type
            // checks.
            if (attendanceList.size() > 0) {
                for (AttendanceModel attendance : attendanceList) {
                    if (!attendance.getType().equalsIgnoreCase(getString(R.string.label_out_pending))) {
                        if (attendance.getType().equalsIgnoreCase(getString(R.string.label_full_days))) {
                            totalPresent++;
                        } else if (attendance.getType().equalsIgnoreCase(getString(R.string.label_half_days))) {
                            totalHalfDay += 0.5;
                        } else if (!attendance.getType().equalsIgnoreCase(getString(R.string.label_present_but_leave))) {
                            if (attendance.getType().equalsIgnoreCase(getString(R.string.label_public_holiday))) {
                                totalHoliday++;
                            } else if (attendance.getType().equalsIgnoreCase(getString(R.string.label_non_working_day))) {
                                totalNonWorkingDay++;
                            }
                        }
                    }
                    totalOverTimeInMinutes += attendance.getOverTimeInMinutes();
                }
            }
            presentDaysText.setText(String.valueOf(totalPresent));
            halfDaysText.setText(String.valueOf(totalHalfDay));
            publicHolidaysText.setText(String.valueOf(totalHoliday));
            nonWorkingDaysText.setText(String.valueOf(totalNonWorkingDay));

            // Working days are attended days minus holidays and non-working days. For example, 30
            // attended with 1 holiday and 4 non-working days gives 25.0.
            double totalActualWorkingDays = Double.valueOf(attendedDaysText.getText().toString().trim()) - (totalHoliday + totalNonWorkingDay);
            workingDaysText.setText(String.valueOf(totalActualWorkingDays));

            // Paid days count only full and half days. Holidays and non-working days are added
            // later through the checkboxes. Continuing the example, 20 full days and 3 half days
            // give 21.5 paid and 25 − 21.5 = 3.5 absent.
            double totalPaidDays = totalPresent + totalHalfDay;
            double totalAbsentDays = totalActualWorkingDays - totalPaidDays;
            absentDaysText.setText(String.valueOf(totalAbsentDays));

            paidDaysInput.setText(String.valueOf(totalPaidDays));

            // The rate divides by every day in the month, not by working days. For example, an
            // amount of 30000 in a 30-day month gives 1000 per day, and 21.5 paid days give 21500.
            double amountPerDay = person.getAmount() / Double.valueOf(Integer.valueOf(totalDaysText.getText().toString().trim()));
            // No watcher is attached yet, so this setText leaves dailyRate holding the exact
            // quotient rather than the rounded text.
            amountPerDayInput.setText(AppConstants.AMOUNT_FORMAT.format(amountPerDay));
            dailyRate = amountPerDay;

            double totalAmountToPay = amountPerDay * totalPaidDays;
            amountToPayText.setText(AppUtils.formatAmount(AppConstants.AMOUNT_FORMAT.format(totalAmountToPay)));

            // Added only after the initial values are set, so filling the fields above does not
            // fire it. An empty field shows 0. Otherwise the total is recomputed from dailyRate,
            // but only while the rate field is non-empty.
            paidDaysInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().length() == 0) {
                        amountToPayText.setText(String.valueOf(0));
                    } else {
                        String amountPerDayStr = amountPerDayInput.getText().toString().trim();
                        if (amountPerDayStr.trim().length() > 0) {
                            double amountPerDayDouble = dailyRate;
                            double paidDayDouble = AppUtils.toDouble(s.toString());
                            String amountToPayStr = AppConstants.AMOUNT_FORMAT.format(amountPerDayDouble * paidDayDouble);
                            amountToPayText.setText(AppUtils.formatAmount(amountToPayStr));
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Whenever this field holds text, it replaces dailyRate with the typed value, so later
            // paid-days edits and checkbox toggles use the rate the admin entered. Clearing the
            // field shows 0 and keeps the previous dailyRate.
            amountPerDayInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().length() == 0) {
                        amountToPayText.setText(String.valueOf(0));
                    } else {
                        dailyRate = AppUtils.toDouble(s.toString());
                        String paidDaysStr = paidDaysInput.getText().toString().trim();
                        if (paidDaysStr.trim().length() > 0) {
                            double paidDayDouble = AppUtils.toDouble(paidDaysStr);
                            double amountPerDayDouble = AppUtils.toDouble(s.toString());
                            String amountToPayStr = AppConstants.AMOUNT_FORMAT.format(amountPerDayDouble * paidDayDouble);
                            amountToPayText.setText(AppUtils.formatAmount(amountToPayStr));
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The minutes are summed as a double and truncated to an int before formatting.
            overTimeText.setText(AppUtils.formatMinutes((int) totalOverTimeInMinutes));
        }
    }

    /**
     * The toolbar is made the action bar, with an up arrow that calls onBackPressed, only when the
     * host is AdminDashboardActivity. With any other host, it only gets its title.
     */
    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_amount_calculation));
        if (getActivity() instanceof AdminDashboardActivity) {
            ((AdminDashboardActivity) getActivity()).setSupportActionBar(toolbar);
            ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * Every value is read from the views rather than recomputed. As a result, paid days and rate
     * edited by hand, the totals those edits produced, and the two checkbox states all go into the
     * slip as shown. It depends on bindData having assigned these fields.
     */
    private void generateSalarySlip() {
        String strTotalDays = totalDaysText.getText().toString();
        String strDaysAttended = attendedDaysText.getText().toString();
        String strTotalWorkingDays = workingDaysText.getText().toString();
        String strTotalPresents = presentDaysText.getText().toString();
        String strTotalHalfDays = halfDaysText.getText().toString();
        String strAbsentDays = absentDaysText.getText().toString();
        String strTotalHolidays = publicHolidaysText.getText().toString();
        String strNonWorkingDays = nonWorkingDaysText.getText().toString();
        String strTotalPaidDays = paidDaysInput.getText().toString();
        String strAmountPerDay = amountPerDayInput.getText().toString();
        String strTotalAmountToPay = amountToPayText.getText().toString();

        // Exceptions of the caught type are printed, and the user is told the slip was not saved.
        try {
            new AppUtils()
                    .createSalarySlip(getActivity(), person, attendanceList, monthYear, strTotalDays, strDaysAttended, strTotalWorkingDays,
                            strTotalPresents, strTotalHalfDays, strAbsentDays, strTotalHolidays, strNonWorkingDays,
                            strTotalPaidDays, strAmountPerDay, strTotalAmountToPay, publicHolidaysCheckBox.isChecked(),
                            nonWorkingDaysCheckBox.isChecked());
        } catch (com.itextpdf.text.DocumentException e) {
            e.printStackTrace();
            AppUtils.showAlert(getActivity(), getString(R.string.title_salary_slip), getString(R.string.msg_salary_slip_not_saved));
        }
    }

    /**
     * The ad is shown from onAdLoaded rather than where it is requested, because loading is
     * asynchronous. A failed load only calls through to super, so the screen works the same
     * without the ad.
     */
    private void loadInterstitialAd() {
        Context mContext = getActivity();
        final InterstitialAd interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTITIAL_ID_FOR_CALCULATE_AMOUNT));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Show the ad as soon as it has finished loading
                if (interstitialAd.b()) {
                    interstitialAd.c();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_calculate_month_wise_salary_by_admin, container, false);
        // Consume touches so they don't reach the views underneath this fragment
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorDivider));
        // The reveal is started from a layout listener because it needs the view's final size. The
        // listener removes itself first, so the animation runs only on the first layout. Its
        // radius is the diagonal to the right and bottom edges, which is 2202 for 1080 by 1920, so
        // the circle spreading from (20, 20) ends up covering the view.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                int cx = 20;
                int cy = 20;

                int radius = (int) Math.hypot(right, bottom);

                Animator reveal = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, radius);
                reveal.setInterpolator(new DecelerateInterpolator(2f));
                reveal.setDuration(1000);
                reveal.start();
            }
        });
        // The toolbar is set up before bindData so that it is configured even when there are no
        // arguments and bindData returns without filling anything.
        setupToolbar(view);
        bindData(view);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, final int[] grantResults) {
        // 102 matches the code passed to requestPermissions in onClick. Only the first result is
        // checked, because a single permission is requested. If it is denied, nothing happens and
        // the admin has to press the button again.
        if (requestCode == 102) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                generateSalarySlip();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!AppUtils.isAdFree()) {
            loadInterstitialAd();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem shareItem = menu.findItem(R.id.item_share);
        if (shareItem != null) {
            shareItem.setVisible(false);
        }
        MenuItem infoItem = menu.findItem(R.id.item_info);
        if (infoItem != null) {
            infoItem.setVisible(false);
        }
        MenuItem itemList = menu.findItem(R.id.item_list);
        if (itemList != null) {
            itemList.setVisible(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the system would not call onPrepareOptionsMenu for this fragment, and
        // the items above would stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before the view goes, because either EditText may still hold
        // focus when the screen is left.
        AppUtils.hideKeyboard(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_total_public_holidays:
                String strTotalPaidDays = paidDaysInput.getText().toString().trim();
                String strTotalHolidays = publicHolidaysText.getText().toString().trim();
                double paidDays = AppUtils.toDouble(strTotalPaidDays);
                double totalHoliday = Double.valueOf(strTotalHolidays);
                if (isChecked) {
                    paidDaysInput.setText(String.valueOf(paidDays + totalHoliday));
                } else {
                    paidDaysInput.setText(String.valueOf(paidDays - totalHoliday));
                }
                break;
            case R.id.cb_total_non_working_days:
                strTotalPaidDays = paidDaysInput.getText().toString().trim();
                String strNonWorkingDays = nonWorkingDaysText.getText().toString().trim();
                paidDays = AppUtils.toDouble(strTotalPaidDays);
                double totalNonWorkingDay = Double.valueOf(strNonWorkingDays);
                if (isChecked) {
                    paidDaysInput.setText(String.valueOf(paidDays + totalNonWorkingDay));
                } else {
                    paidDaysInput.setText(String.valueOf(paidDays - totalNonWorkingDay));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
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
            case R.id.ll_total_amount_per_day:
                AppUtils.showAlert(getActivity(), getString(R.string.label_amount_per_day), getString(R.string.msg_info_salary_calc_total_amount_per_day));
                break;
            case R.id.ll_total_amount_to_pay:
                AppUtils.showAlert(getActivity(), getString(R.string.label_total_amount_to_pay), getString(R.string.msg_info_salary_calc_total_amount_to_pay));
                break;
            case R.id.btn_send_salary_slip:
                // If the permission is already granted, the slip is generated at once. If a
                // rationale should be shown, a dialog explains the need first. Otherwise the
                // permission is requested directly, and the result comes back to
                // onRequestPermissionsResult in this fragment.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.alert_title_storage_permission));
                        builder.setMessage(getString(R.string.alert_msg_storage_permission));
                        builder.setPositiveButton(getString(R.string.action_ok), null);
                        builder.setNegativeButton(getString(R.string.action_cancel), null);
                        final AlertDialog dialog = builder.create();
                        // The button handlers are attached in onShowListener because getButton
                        // returns the buttons only once the dialog exists. Setting them there
                        // replaces the default dismiss-only behaviour, so OK can dismiss the
                        // dialog and then request the permission.
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                positiveBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                                , 102);
                                    }
                                });

                                negativeBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                        // Neither back nor an outside tap can close the dialog, so it ends only
                        // through OK or Cancel.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                102);
                    }
                } else {
                    generateSalarySlip();
                }
                break;
        }
    }
}
