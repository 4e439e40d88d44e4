/*
 * Reads the signed-in employee's attendance for the current month once and lists it, with rows
 * shaped by the employee's work type. The month key made from MONTH_FORMAT selects
 * attendance/{companyCode}/{personKey}/{month}. Each child of that node becomes a record through
 * readRecord, and the records go to AttendanceHistoryAdapter. The performance and presence screens
 * reuse setUpList to build the same toolbar-and-list screen.
 */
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.adapter.AttendanceHistoryAdapter;
import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.AttendanceModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

/**
 * The employee's attendance of the current month ("PersonModel"): the month's records, each with
 * the day, date and type the history rows read, day-wise or hour-wise by the work type.
 */
public class AttendanceHistoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_list, container, false);
        final PersonModel person = (PersonModel) requireArguments().getSerializable("PersonModel");
        // Locale.US keeps the month key independent of the device language. The key must use the
        // same pattern as the node the records were written under.
        String month = new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US).format(new Date());
        final RecyclerView list = setUpList(this, view, R.string.module_view_attendance, month);

        // This is a single read, not a live listener, so records added while the screen is open
        // appear only after it is reopened. A month with no records gives no rows.
        AttendanceApplication.attendanceReference.child(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .child(person.getFirebaseKey()).child(month)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The callback can arrive after the fragment has left its activity, and
                        // then there is no context to build the adapter with.
                        if (getActivity() == null) {
                            return;
                        }
                        ArrayList<AttendanceModel> records = new ArrayList<>();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            records.add(readRecord(getActivity(), child));
                        }
                        // The row click handler is empty, so rows are display-only.
                        list.setAdapter(new AttendanceHistoryAdapter(getActivity(), person.getWorkType(), records,
                                (attendanceModel, position) -> {
                                }));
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

    /** Sets up a list screen (fragment_attendance_list): its toolbar, with a back arrow, and its list. */
    static RecyclerView setUpList(Fragment fragment, View view, int title, String subtitle) {
        // Requires a layout that has the toolbar and rv_list ids, and a host that is an
        // AppCompatActivity, because of the casts below.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setSubtitle(subtitle);
        ((AppCompatActivity) fragment.requireActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) fragment.requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow behaves like the system back button and pops this screen off the back
        // stack.
        toolbar.setNavigationOnClickListener(v -> fragment.requireActivity().onBackPressed());
        RecyclerView list = view.findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        return list;
    }

    /** A record of the month with the key, date, day and type that the history rows and the salary screens read. */
    static AttendanceModel readRecord(android.content.Context context, DataSnapshot child) {
        AttendanceModel record = child.getValue(AttendanceModel.class);
        // The snapshot key is not part of the stored value, so it is copied onto the model.
        record.setFirebaseKey(child.getKey());
        record.setDate(record.getPunchDate());
        // For example, a punch date that DATE_FORMAT parses to the 7th gives day 7.
        record.setDay(dayOfMonth(record.getPunchDate()));
        record.setType(context.getString(typeLabel(record.getPresentDay())));
        return record;
    }

    /** The type label of a punched day, as the history rows name its status. */
    private static int typeLabel(double presentDay) {
        // Exact double comparisons match the stored status values: -1 is out pending, 1 is a full
        // day and 0.5 is a half day. Any other value, such as 0, is labelled present-but-leave.
        if (presentDay == -1) {
            return R.string.label_out_pending;
        } else if (presentDay == 1) {
            return R.string.label_full_days;
        } else if (presentDay == 0.5) {
            return R.string.label_half_days;
        }
        return R.string.label_present_but_leave;
    }

    private static int dayOfMonth(String punchDate) {
        // If the date does not parse, the calendar keeps the current time, so the day returned is
        // today's day of the month.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).parse(punchDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
