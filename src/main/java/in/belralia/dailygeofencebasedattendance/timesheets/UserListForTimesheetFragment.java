/*
 * Shows the employees of one location, each with the hours logged in a chosen month, and opens a
 * person's calendar when tapped. onCreateView reads the LocationModel argument and then builds the
 * toolbar and the list; building the list starts loadData. loadData chains two kinds of query
 * Flowable. queryEmployees emits one list of persons, each person goes through fetchMonthlyHours,
 * and the resulting pairs are gathered into one list that replaces the adapter's contents. Picking
 * a month changes selectedDate and runs loadData again. The search box filters the adapter, and a
 * banner ad is added for users who are not premium.
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PerMonthTimeSheetEntryDaysModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserListForTimesheetFragment extends Fragment implements View.OnClickListener {

    private TextView dateTextView;
    /**
     * Set from the fragment arguments in onCreateView. Its name titles the toolbar and labels the
     * adapter, and its code selects which employees are queried.
     */
    private LocationModel location;
    /**
     * Stays null until setupViews runs, which is why loadData and onDestroyView check it before
     * use.
     */
    private EmployeeAdapter employeeAdapter;
    private String selectedDate;
    /**
     * Created only for users who are not premium, so every lifecycle method checks it for null.
     */
    private com.google.android.gms.ads.AdView adView;

    public UserListForTimesheetFragment() {
        // Starts as today's month in AppConstants.MONTH_FORMAT. The month picker replaces it later,
        // and it is used as the child key of the timesheet query, so both must use the same
        // format.
        selectedDate = new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * Needs location to be set and the host activity to be an AdminDashboardActivity. The
     * navigation arrow hands off to the activity's back handling.
     */
    private void setupToolbar(View v) {
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setTitle(location.getName());
        ((AdminDashboardActivity) getActivity()).setSupportActionBar(toolbar);
        ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AdminDashboardActivity) getActivity()).onBackPressed();
            }
        });
    }

    /**
     * Wraps the employee query in a Flowable. The emitter d_ is handed to a PersonListListener,
     * which either emits one list and completes or, if the query is cancelled, only completes. The
     * query is built from the stored company code, which is an empty string when unset, and the
     * location's code.
     */
    private Flowable<List<PersonModel>> queryEmployees() {
        return Flowable.create(d_ -> AttendanceApplication.personsReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .c("workForBranchCode").b(location.getCode()).a(new PersonListListener(UserListForTimesheetFragment.this, d_)), BackpressureStrategy.DROP);

    }

    @SuppressLint("CheckResult")
    private void loadData() {
        // When offline, only a message is shown and the list keeps its old contents. Otherwise the
        // progress indicator stays up until the subscriber below runs.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showProgress(getActivity());
            // Each person's timesheet query starts as that person arrives. toList emits only after
            // every per-person Flowable has completed. Each one completes after a single pair, so
            // the list holds one pair per person, in the order the results arrived and not in
            // query order.
            queryEmployees()
                    .flatMap((List<PersonModel> customerModels) -> Flowable.fromIterable(customerModels))
                    .flatMap((PersonModel personModel) -> fetchMonthlyHours(personModel))
                    .toList()
                    .subscribe((List<Pair<PersonModel, PerMonthTimeSheetEntryDaysModel>> list) -> {
                        ArrayList<PersonModel> persons = new ArrayList<>();
                        for (Pair<PersonModel, PerMonthTimeSheetEntryDaysModel> item : list) {
                            PersonModel model = item.first;
                            PerMonthTimeSheetEntryDaysModel dailyMonthlyModel = item.second;
                            // A null summary comes from a cancelled timesheet query. That person
                            // is still listed, with whatever monthly total the model already held.
                            if (dailyMonthlyModel != null && model != null)
                                model.setTotalMonthlyFilledHours(dailyMonthlyModel.getTotalDailyFilledHours());
                            persons.add(model);
                        }
                        // The adapter is null when the view was never set up. In that case the
                        // results are dropped, but the progress indicator is still hidden.
                        if(employeeAdapter!=null)
                            employeeAdapter.setPersons(persons);
                        AppUtils.hideProgress();
                    });
        } else AppUtils.showNoInternetMessage(getActivity());

    }

    /**
     * Emits one pair for the given person, built by TimesheetSummaryListener from a query on the
     * company code, the person's key and selectedDate. selectedDate is read when the Flowable is
     * subscribed, so a month picked later affects only the next loadData.
     */
    private Flowable<Pair<PersonModel, PerMonthTimeSheetEntryDaysModel>> fetchMonthlyHours(PersonModel model) {
        return Flowable.create(d_ -> AttendanceApplication.timeSheetReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .e(model.getFirebaseKey()).e(selectedDate).a(new TimesheetSummaryListener(UserListForTimesheetFragment.this, model, d_)), BackpressureStrategy.DROP);

    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, @androidx.annotation.Nullable Bundle bundle) {
        View v = layoutInflater.inflate(R.layout.fragment_user_list_for_timesheet, viewGroup, false);
        // Returning true consumes every touch that reaches this root view, so touches do not fall
        // through to views behind the fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        Bundle bundle1 = getArguments();
        // Without arguments, location stays null and neither the toolbar nor the list is set up,
        // so nothing is loaded.
        if (bundle1 != null) {
            location = (LocationModel) bundle1.getSerializable("LocationModel");
            setupToolbar(v);
            setupViews(v);
        }
        return v;
    }

    /**
     * Must run after location is set. It ends by calling loadData, so the first load begins as
     * soon as the list and adapter exist.
     */
    private void setupViews(View v) {
        dateTextView = (TextView) v.findViewById(R.id.tv_select_date);
        // Shows the month currently held in selectedDate. The month picker updates this same view.
        dateTextView.setText(selectedDate);
        RecyclerView recyclerView = v.findViewById(R.id.rv_employee_present);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
        // Tapping a person opens CalenderActivity and passes the tapped PersonModel as a
        // serializable extra under "PersonModel".
        EmployeeAdapter.EmployeeClickListener listener = new EmployeeAdapter.EmployeeClickListener() {
            @Override
            public void onPersonClick(PersonModel model, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("PersonModel", model);
                Intent intent = new Intent(getActivity(), CalenderActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        };
        // The adapter starts empty and is filled only by loadData. A new adapter is made each time
        // the view is built.
        employeeAdapter = new EmployeeAdapter(getActivity(), location.getName(), new ArrayList<>(), listener);
        recyclerView.setAdapter(employeeAdapter);
        dateTextView.setOnClickListener(this);
        loadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The banner is added here rather than in onCreateView because setupAdBanner finds its
        // container through getView(), which returns the view only after onCreateView has
        // returned.
        if (!AppUtils.isPremiumUser()) {
            setupAdBanner();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the logout item while this fragment's options menu is shown.
        MenuItem item = menu.findItem(R.id.item_logout);
        item.setVisible(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView;
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Removing the width limit lets the expanded search box span the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Both typing and submitting apply the current text as the adapter's filter. Returning
        // false leaves the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                employeeAdapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                employeeAdapter.getFilter().filter(s);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Creates the banner ad and loads it into the ad container.
     */
    private void setupAdBanner() {
        adView = new com.google.android.gms.ads.AdView(getActivity());
        adView.setAdSize(com.google.android.gms.ads.AdSize.j);
        adView.setAdUnitId(getString(R.string.BANNER_ID_FOR_EMPLOYEE_LIST));
        // getView() must be non-null here, which is why this is called from onActivityCreated and
        // not earlier.
        RelativeLayout adContainer = getView().findViewById(R.id.rl_adContainer);
        adContainer.addView(adView);

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().a();
        adView.a(adRequest);
    }

    /**
     * Fragment lifecycle callbacks that pause, resume and destroy the ad banner.
     */

    @Override
    public void onPause() {
        if (adView != null) {
            adView.b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.c();
        }
    }

    @Override
    public void onDestroyView() {
        if (adView != null) {
            adView.a();
        }
        // Clears the people held by this view's adapter, since setupViews creates a new adapter
        // the next time the view is built.
        if (employeeAdapter != null)
            employeeAdapter.clearPersons();
        super.onDestroyView();
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_date:
                final Calendar calendar = Calendar.getInstance();
                // The dialog's callback rebuilds selectedDate from the chosen month and year and
                // reloads the list.
                com.whiteelephant.monthpicker.MonthPickerDialog.Builder builder = new com.whiteelephant.monthpicker.MonthPickerDialog.Builder(getActivity(), new com.whiteelephant.monthpicker.MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        Date date = null;
                        try {
                            // The picker's month is zero-based. Month 0 therefore becomes "1-"
                            // followed by the year, which "MM-yyyy" parses to the first day of
                            // January of that year.
                            String dateString = String.valueOf(selectedMonth + 1).concat("-").concat(String.valueOf(selectedYear));
                            date = new SimpleDateFormat("MM-yyyy", Locale.US).parse(dateString);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Reformatting with MONTH_FORMAT gives selectedDate the same shape as the
                        // value set in the constructor. The next loadData uses it for every
                        // person's timesheet query.
                        selectedDate = new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US).format(date);
                        dateTextView.setText(selectedDate);
                        loadData();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
                // The dialog opens on the current month and year, and the year range ends at the
                // current year, so later months of the current year can still be picked.
                builder.setActivatedMonth(calendar.get(Calendar.MONTH));
                builder.setMinYear(2019);
                builder.setActivatedYear(calendar.get(Calendar.YEAR));
                builder.setMaxYear(calendar.get(Calendar.YEAR));
                builder.setMinMonth(Calendar.JANUARY);
                builder.setTitle("Select month");
                builder.setMonthRange(Calendar.JANUARY, Calendar.DECEMBER);

                builder.setOnMonthChangedListener(new com.whiteelephant.monthpicker.MonthPickerDialog.OnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(int i) {

                    }
                });

                builder.setOnYearChangedListener(new com.whiteelephant.monthpicker.MonthPickerDialog.OnYearChangedListener() {
                    @Override
                    public void onYearChanged(int i) {
                    }
                });
                builder.build().show();
                break;
        }
    }
}
