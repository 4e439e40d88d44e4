package in.belralia.dailygeofencebasedattendance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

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
 * An employee's performance ("PersonModel"): a row per month of attendance, newest first, counting
 * the month's days by their status and the minutes worked.
 */
public class EmployeePerformanceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_list, container, false);
        final PersonModel person = (PersonModel) requireArguments().getSerializable("PersonModel");
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.module_performance);
        toolbar.setSubtitle(person.getName());
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        final RecyclerView list = view.findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));

        AttendanceApplication.attendanceReference.child(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .child(person.getFirebaseKey())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (getActivity() == null) {
                            return;
                        }
                        ArrayList<PerformanceModel> months = new ArrayList<>();
                        for (DataSnapshot month : dataSnapshot.getChildren()) {
                            months.add(count(month));
                        }
                        final SimpleDateFormat monthFormat = new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US);
                        months.sort((a, b) -> {
                            try {
                                return monthFormat.parse(b.getDate()).compareTo(monthFormat.parse(a.getDate()));
                            } catch (ParseException e) {
                                return b.getDate().compareTo(a.getDate());
                            }
                        });
                        list.setAdapter(new PerformanceAdapter(getActivity(), value -> {
                        }, person.getWorkType(), months));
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

    /** Counts one month's records: presentDay 1, 0.5, -1 (out pending) or 0, and the "H:M" hours. */
    private static PerformanceModel count(DataSnapshot month) {
        PerformanceModel performance = new PerformanceModel();
        performance.setDate(month.getKey());
        for (DataSnapshot child : month.getChildren()) {
            AttendanceModel record = child.getValue(AttendanceModel.class);
            if (record.getPresentDay() == 1) {
                performance.setFullDay(performance.getFullDay() + 1);
            } else if (record.getPresentDay() == 0.5) {
                performance.setHalfDay(performance.getHalfDay() + 1);
            } else if (record.getPresentDay() == -1) {
                performance.setOutPending(performance.getOutPending() + 1);
            } else if (record.getPresentDay() == 0) {
                performance.setPresentButLeave(performance.getPresentButLeave() + 1);
            }
            if (record.getTotalWorkingHours() != null) {
                String[] hoursMinutes = record.getTotalWorkingHours().split(":");
                performance.setTotalMinutes(performance.getTotalMinutes()
                        + Long.parseLong(hoursMinutes[0].trim()) * 60 + Long.parseLong(hoursMinutes[1].trim()));
            }
        }
        return performance;
    }
}
