/*
 * Lists the employees assigned to one branch with today's punch times. The company's persons are
 * read once, filtered by workForBranchCode equal to the branch code, and shown at once. Each
 * employee then gets its own query for today's records in its month node, and the result is copied
 * onto that employee's PersonModel before the adapter redraws. Rows can open a punch location in a
 * maps app, and the toolbar search filters the adapter as the text changes.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.adapter.PresentEmployeeAdapter;
import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.AttendanceModel;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

/**
 * Today's presence in one branch ("LocationModel"): the branch's employees with today's punch-in
 * and punch-out, searchable by name.
 */
public class PresentEmployeeListFragment extends Fragment {

    /**
     * Read when the fragment object is constructed, so the company code must be saved before this
     * screen is created.
     */
    private final String companyCode = PrefsHelper.getStringPref("KEY_COMPANY_CODE", "");
    /**
     * One instant fixes both the month node and the date used by the punch queries, so the two
     * always agree. "Today" stays the moment the fragment was created, even if the screen stays
     * open past midnight.
     */
    private final Date now = new Date();
    /**
     * Created in onCreateView and used by both the punch loaders and the search filter.
     */
    private PresentEmployeeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_list, container, false);
        LocationModel branch = (LocationModel) requireArguments().getSerializable("LocationModel");
        // Without this call the search menu below is not inflated for this fragment.
        setHasOptionsMenu(true);
        RecyclerView list = AttendanceHistoryFragment.setUpList(this, view, R.string.module_today_presence, branch.getName());
        adapter = new PresentEmployeeAdapter(requireActivity(), branch.getName(), new ArrayList<>(), this::viewInMap);
        list.setAdapter(adapter);

        AttendanceApplication.personsReference.child(companyCode)
                .orderByChild("workForBranchCode").equalTo(branch.getCode())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<PersonModel> people = new ArrayList<>();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            PersonModel person = child.getValue(PersonModel.class);
                            person.setFirebaseKey(child.getKey());
                            people.add(person);
                            // This makes one extra query per employee. Rows appear first and fill
                            // in as each query returns.
                            loadTodayPunches(person);
                        }
                        // The punch loaders write later into the PersonModel objects held in this
                        // list.
                        adapter.setEmployees(people);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showError(databaseError);
                    }
                });
        return view;
    }

    /** Puts today's punches from the employee's month node on the employee's row. */
    private void loadTodayPunches(final PersonModel person) {
        AttendanceApplication.attendanceReference.child(companyCode).child(person.getFirebaseKey())
                .child(new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US).format(now))
                .orderByChild("punchDate").equalTo(new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).format(now))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // If an employee has several records today, each one overwrites the fields
                        // in turn, so the row shows the last one read.
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            AttendanceModel today = child.getValue(AttendanceModel.class);
                            person.setPunchDate(today.getPunchDate());
                            person.setPunchInTime(today.getPunchInTime());
                            person.setPunchOutTime(today.getPunchOutTime());
                            person.setPunchInLatitude(today.getPunchInLatitude());
                            person.setPunchInLongitude(today.getPunchInLongitude());
                            person.setPunchOutLatitude(today.getPunchOutLatitude());
                            person.setPunchOutLongitude(today.getPunchOutLongitude());
                        }
                        // Runs once for each employee's answered query, so the list is redrawn
                        // that many times.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showError(databaseError);
                    }
                });
    }

    /** Opens the last recorded punch point of the day in a maps app. */
    private void viewInMap(AttendanceModel model) {
        // A punch-out counts as recorded when either coordinate is non-zero. For example, punch-in
        // 12.5,77.1 with punch-out 0,0 opens the punch-in point.
        boolean out = model.getPunchOutLatitude() != 0 || model.getPunchOutLongitude() != 0;
        String point = out ? model.getPunchOutLatitude() + "," + model.getPunchOutLongitude()
                : model.getPunchInLatitude() + "," + model.getPunchInLongitude();
        // The geo URI with a q parameter, such as "geo:12.5,77.1?q=12.5,77.1", asks a maps app to
        // centre on and mark that point.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
    }

    private void showError(DatabaseError databaseError) {
        // Errors that arrive after the fragment has left its activity are dropped.
        if (getActivity() != null) {
            AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert),
                    databaseError.getMessage(), getString(R.string.action_ok));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting and typing run the same filter, so the results follow every
                // keystroke. Returning false keeps the SearchView's default handling.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
}
