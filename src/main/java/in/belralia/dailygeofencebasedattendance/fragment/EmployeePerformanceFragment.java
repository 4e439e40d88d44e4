/*
 * Shows one employee's current month as per-day totals: a header row labels the columns, and each
 * day that has records gets one row below it. The month node
 * attendance/{companyCode}/{personKey}/{month} is read once. countByDay folds its records into
 * PerformanceModel rows keyed by date, so the days come out in calendar order. The employee's work
 * type decides which header columns show and is passed to PerformanceAdapter for the rows.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import app.adapter.PerformanceAdapter;
import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.AttendanceModel;
import in.belralia.dailygeofencebasedattendance.model.PerformanceModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

/**
 * An employee's performance ("PersonModel"): under a header of column labels, a row per day of the
 * current month with attendance, counting the day's records by their status and the minutes worked.
 */
public class EmployeePerformanceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_list, container, false);
        final PersonModel person = (PersonModel) requireArguments().getSerializable("PersonModel");
        String month = new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US).format(new Date());
        // The subtitle joins the employee's name and the month key, using the shared
        // toolbar-and-list setup.
        final RecyclerView list = AttendanceHistoryFragment.setUpList(this, view, R.string.module_performance, person.getName() + ", " + month);
        // Above the list, a row of its layout with each column's label; the columns the rows hide, hidden.
        View header = inflater.inflate(R.layout.row_employee_performance, (ViewGroup) view, false);
        // The divider colour sets the header apart from the data rows, which are inflated from the
        // same layout.
        header.setBackgroundResource(R.color.colorDivider);
        ((TextView) header.findViewById(R.id.tv_month_year)).setText(R.string.label_date);
        ((TextView) header.findViewById(R.id.tv_full_days)).setText(R.string.label_full_days);
        ((TextView) header.findViewById(R.id.tv_half_days)).setText(R.string.label_half_days);
        ((TextView) header.findViewById(R.id.tv_present_but_leave)).setText(R.string.label_present_but_leave);
        ((TextView) header.findViewById(R.id.tv_working_hours)).setText(R.string.label_hours);
        ((TextView) header.findViewById(R.id.tv_out_pending)).setText(R.string.label_out_pending);
        // The comparison ignores case. Hour-wise employees see a total-hours column instead of the
        // half-day and present-but-leave columns, and day-wise employees see the reverse.
        boolean hourWise = person.getWorkType().equalsIgnoreCase(AppConstants.TYPE_WORKING_HOURS);
        header.findViewById(R.id.tv_half_days).setVisibility(hourWise ? View.GONE : View.VISIBLE);
        header.findViewById(R.id.tv_present_but_leave).setVisibility(hourWise ? View.GONE : View.VISIBLE);
        header.findViewById(R.id.tv_working_hours).setVisibility(hourWise ? View.VISIBLE : View.GONE);
        ((ViewGroup) view).addView(header, 1);

        // A one-time read. An empty month node leaves only the header on screen.
        AttendanceApplication.attendanceReference.child(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .child(person.getFirebaseKey()).child(month)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // No adapter is built once the fragment has left its activity.
                        if (getActivity() == null) {
                            return;
                        }
                        // The row click handler is empty.
                        list.setAdapter(new PerformanceAdapter(getActivity(), value -> {
                        }, person.getWorkType(), countByDay(dataSnapshot)));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (getActivity() != null) {
                            AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert),
                                    databaseError.getMessage(), getString(R.string.action_ok));
                        }
                    }
                });
        return view;
    }

    /** Counts the month's records per day: presentDay 1, 0.5, -1 (out pending) or 0, and the "H:M" hours. */
    private static ArrayList<PerformanceModel> countByDay(DataSnapshot month) {
        // One formatter is reused for every record. A punchDate that does not parse with
        // DATE_FORMAT causes that record to be skipped.
        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US);
        // The TreeMap orders days by their parsed Date, so rows are chronological even though
        // children arrive in key order. Several records on one date merge into one row.
        TreeMap<Date, PerformanceModel> days = new TreeMap<>();
        for (DataSnapshot child : month.getChildren()) {
            AttendanceModel record = child.getValue(AttendanceModel.class);
            Date day;
            try {
                day = dateFormat.parse(record.getPunchDate());
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }
            PerformanceModel performance = days.get(day);
            if (performance == null) {
                performance = new PerformanceModel();
                performance.setDate(record.getPunchDate());
                days.put(day, performance);
            }
            // Each record adds to at most one status count. A presentDay other than 1, 0.5, -1 or
            // 0 adds to none of them, but its hours still count. For example, two records on the
            // 3rd with 1 and -1 give 1 full day and 1 out pending.
            if (record.getPresentDay() == 1) {
                performance.setFullDay(performance.getFullDay() + 1);
            } else if (record.getPresentDay() == 0.5) {
                performance.setHalfDay(performance.getHalfDay() + 1);
            } else if (record.getPresentDay() == -1) {
                performance.setOutPending(performance.getOutPending() + 1);
            } else if (record.getPresentDay() == 0) {
                performance.setPresentButLeave(performance.getPresentButLeave() + 1);
            }
            // "H:M" hours become minutes: "7:45" adds 7*60+45 = 465. Records without hours add
            // nothing.
            if (record.getTotalWorkingHours() != null) {
                String[] hoursMinutes = record.getTotalWorkingHours().split(":");
                performance.setTotalMinutes(performance.getTotalMinutes()
                        + Long.parseLong(hoursMinutes[0].trim()) * 60 + Long.parseLong(hoursMinutes[1].trim()));
            }
        }
        // Rows come out in ascending date order.
        return new ArrayList<>(days.values());
    }
}
