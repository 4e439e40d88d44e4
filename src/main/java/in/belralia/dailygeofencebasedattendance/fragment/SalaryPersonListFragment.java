/*
 * Shows the employees of one branch to an admin and, for the tapped person, opens either a salary
 * flow or a performance screen, chosen by the module id in the fragment arguments. onCreateView
 * reads "LocationModel" and "ModuleId" from the arguments before building the toolbar and list,
 * because both of them and every later data read depend on selectedLocation. Building the list
 * starts the person fetch, which fills the adapter when it returns. For module 6, a month picker
 * leads to loadMonth, which reads that month's attendance, then the branch's holidays, adds the
 * off days from offDays, and only then opens the salary screen with everything in one bundle. A
 * search menu filters the adapter, and a banner ad is set up only when AppUtils.isAdFree() is
 * false.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import app.adapter.PersonListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import in.belralia.dailygeofencebasedattendance.model.AttendanceModel;
import in.belralia.dailygeofencebasedattendance.model.HolidayModel;
import in.belralia.dailygeofencebasedattendance.model.ShopTimingModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;

public class SalaryPersonListFragment extends Fragment {
    /**
     * Null until onCreateView reads it from the arguments; the toolbar, the adapter, the holiday
     * path and isClosed all dereference it, so they assume arguments were supplied.
     */
    private LocationModel selectedLocation = null;
    private PersonListAdapter personAdapter;
    private AdView adView;
    /**
     * -1 means no "ModuleId" argument, and the click handler then shows a toast. Only 6 (salary
     * month) and 7 (performance) do anything; any other value makes a tap do nothing.
     */
    private int moduleId = -1;

    private void setupRecyclerView(View view) {
        RecyclerView rv = view.findViewById(R.id.rv_persons);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), llm.getOrientation()));
        // The adapter starts with an empty list and the selected branch; loadPersons later
        // replaces its contents through setPeople.
        personAdapter = new PersonListAdapter(getActivity(), selectedLocation, new ArrayList<>(),
                new PersonListAdapter.PersonClickListener() {
                    @Override
                    public void onPersonClick(PersonModel personModel, int position) {
                        // Checked before the AdminDashboardActivity casts below, so a tap while
                        // detached or in another host is ignored instead of failing the cast.
                        if (getActivity() != null && getActivity() instanceof AdminDashboardActivity) {
                            if (moduleId>-1){
                                Bundle bundle = new Bundle();
                                // Both destinations receive the person under "PersonModel"; in the
                                // salary path chooseMonth and loadMonth add "List" and "MonthYear"
                                // to this same bundle.
                                bundle.putSerializable("PersonModel", personModel);
                                switch (moduleId){
                                    case 6:
                                        chooseMonth(personModel, bundle);
                                        break;
                                    case 7:
                                        ((AdminDashboardActivity) getActivity()).loadFragment(new EmployeePerformanceFragment(),bundle);
                                        break;
                                }
                            }else {
                                Toast.makeText(getActivity(), "Parent module id not found.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        rv.setAdapter(personAdapter);
        // Runs after personAdapter is assigned, so the fetch callback has an adapter to fill.
        loadPersons();
    }

    /**
     * The month to pay (month picker, from 2019 to this year), then its attendance and the branch's
     * holidays, handed on as "List" and "MonthYear" to the salary screen of the person's work type.
     */
    private void chooseMonth(final PersonModel personModel, final Bundle bundle) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the current year and month, and the picked month goes to
        // Calendar.set unchanged, the same way Calendar.MONTH was passed in as its start value.
        com.whiteelephant.monthpicker.MonthPickerDialog.Builder builder = new com.whiteelephant.monthpicker.MonthPickerDialog.Builder(getActivity(),
                (selectedMonth, selectedYear) -> {
                    Calendar chosen = Calendar.getInstance();
                    // clear() drops the time fields taken from "now", so the formatted key depends
                    // only on the picked year and month.
                    chosen.clear();
                    chosen.set(selectedYear, selectedMonth, 1);
                    loadMonth(personModel, bundle,
                            new SimpleDateFormat(AppConstants.MONTH_YEAR_FORMAT, Locale.US).format(chosen.getTime()));
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        builder.setMinYear(2019);
        builder.setMaxYear(calendar.get(Calendar.YEAR));
        builder.setTitle(getString(R.string.title_select_month));
        builder.build().show();
    }

    private void loadMonth(final PersonModel personModel, final Bundle bundle, final String monthYear) {
        // The company code comes from preferences, empty if never stored, and is the first path
        // segment of both reads below.
        final String companyCode = PrefsHelper.getStringPref("KEY_COMPANY_CODE", "");
        // This dialog stays up across both reads; only the holiday callback, the detached check,
        // or showError hides it.
        AppUtils.showProgressDialog(getActivity());
        // The path is company code, the person's key (set in loadPersons) and the month key, so
        // monthYear must match the stored key format exactly.
        AttendanceApplication.attendanceReference.child(companyCode).child(personModel.getFirebaseKey()).child(monthYear)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot records) {
                        // When the fragment has been detached, the holiday read never starts, so
                        // the dialog has to be hidden here.
                        if (getActivity() == null) {
                            AppUtils.hideProgressDialog();
                            return;
                        }
                        final ArrayList<AttendanceModel> list = new ArrayList<>();
                        for (DataSnapshot child : records.getChildren()) {
                            list.add(AttendanceHistoryFragment.readRecord(getActivity(), child));
                        }
                        // Nested inside the attendance callback so the list is complete before
                        // holidays are added. Every holiday of the branch is read, and the month
                        // filter is applied below.
                        AttendanceApplication.holidaysReference.child(companyCode).child(selectedLocation.getCode())
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot holidays) {
                                        // Hidden before the detached check so the dialog closes in
                                        // both cases.
                                        AppUtils.hideProgressDialog();
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        List<String> holidayDates = new ArrayList<>();
                                        for (DataSnapshot child : holidays.getChildren()) {
                                            HolidayModel holiday = child.getValue(HolidayModel.class);
                                            // Case-insensitive match on the month key; only
                                            // matching holidays pass their date string on to
                                            // offDays.
                                            if (monthYear.equalsIgnoreCase(holiday.getMonthYear())) {
                                                holidayDates.add(holiday.getDate());
                                            }
                                        }
                                        // Off-day rows are appended after all attendance rows, so
                                        // the list handed on is not ordered by date here.
                                        list.addAll(offDays(monthYear, holidayDates));
                                        bundle.putSerializable("List", list);
                                        // A work type equal to WORK_TYPE_MONTH_WISE, ignoring
                                        // case, opens CalculateMonthWiseSalaryFragment. Any other
                                        // value, including null (equalsIgnoreCase(null) is false),
                                        // opens SalaryCalculationFragment.
                                        bundle.putString("MonthYear", monthYear);
                                        ((AdminDashboardActivity) getActivity()).loadFragment(
                                                AppConstants.WORK_TYPE_MONTH_WISE.equalsIgnoreCase(personModel.getWorkType())
                                                        ? new CalculateMonthWiseSalaryFragment() : new SalaryCalculationFragment(), bundle);
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        // Failures at either stage share showError, which also
                                        // hides the dialog.
                                        showError(databaseError);
                                    }
                                });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showError(databaseError);
                    }
                });
    }

    private void showError(DatabaseError databaseError) {
        AppUtils.hideProgressDialog();
        AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert),
                databaseError.getMessage(), getString(R.string.action_ok));
    }

    /**
     * The month's holidays and non-working days (weekdays the branch's shop timing leaves closed) as
     * rows of the salary list, over the days the salary screens count: up to today in the current
     * month, else the whole month. A holiday on a closed day counts once, as a holiday.
     */
    private ArrayList<AttendanceModel> offDays(String monthYear, List<String> holidayDates) {
        ArrayList<AttendanceModel> rows = new ArrayList<>();
        SimpleDateFormat monthFormat = new SimpleDateFormat(AppConstants.MONTH_YEAR_FORMAT, Locale.US);
        Calendar day = Calendar.getInstance();
        try {
            // Parsing yields the first day of that month; an unparseable key returns an empty
            // list, so only attendance rows are passed on.
            day.setTime(monthFormat.parse(monthYear));
        } catch (ParseException e) {
            e.printStackTrace();
            return rows;
        }
        // If monthYear is the current month and today is the 14th, lastDay is 14; for any other
        // month it is that month's length, such as 28 for February in a non-leap year.
        int lastDay = monthYear.equalsIgnoreCase(monthFormat.format(new Date()))
                ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : day.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US);
        for (int d = 1; d <= lastDay; d++) {
            // The same Calendar is moved day by day, staying inside the parsed month.
            day.set(Calendar.DAY_OF_MONTH, d);
            String date = dateFormat.format(day.getTime());
            // Holidays match only when the stored date string equals this day formatted with
            // DATE_FORMAT; 0 marks an ordinary working day that gets no row.
            int type = holidayDates.contains(date) ? R.string.label_public_holiday
                    : isClosed(day) ? R.string.label_non_working_day : 0;
            if (type != 0) {
                AttendanceModel row = new AttendanceModel();
                row.setDate(date);
                row.setDay(d);
                // The row carries the resolved label text, not the resource id.
                row.setType(getString(type));
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Whether the branch is closed on this day's weekday: its timing has no from or to, or the
     * weekday has none. A branch without shop timings has no closed day.
     */
    private boolean isClosed(Calendar day) {
        List<ShopTimingModel> timings = selectedLocation.getTimeSlotList();
        if (timings == null || timings.isEmpty()) {
            return false;
        }
        // Locale.US gives English weekday names such as "Monday", which are compared with the
        // timing's day ignoring case.
        String weekDay = new SimpleDateFormat("EEEE", Locale.US).format(day.getTime());
        for (ShopTimingModel timing : timings) {
            if (timing.getDay().equalsIgnoreCase(weekDay)) {
                // For example, a Sunday entry with from "10:00" and to " " counts as closed,
                // because the trimmed to-time is empty.
                return timing.getFromTime() == null || timing.getFromTime().trim().isEmpty()
                        || timing.getToTime() == null || timing.getToTime().trim().isEmpty();
            }
        }
        // A weekday missing from a non-empty timing list counts as closed.
        return true;
    }

    private void setupToolbar(View view) {
        final Toolbar toolbar_iv = view.findViewById(R.id.toolbar);
        toolbar_iv.setTitle(getString(R.string.toolbar_title_person));
        // The subtitle shows the branch name, so selectedLocation must already be set.
        toolbar_iv.setSubtitle(selectedLocation.getName());
        ((AdminDashboardActivity) getActivity()).setSupportActionBar(toolbar_iv);
        ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow uses the activity's back handling, the same as the system back
        // key.
        toolbar_iv.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AdminDashboardActivity) getActivity()).onBackPressed();
            }
        });
    }

    private void loadPersons() {
        // When offline, only a message is shown and the list stays empty.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showProgressDialog(getActivity());
            // The chain is given the company code from preferences, the field name
            // "workForBranchCode" and the branch code; the listener below receives the result.
            AttendanceApplication.personsReference.
                    e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                    .c("workForBranchCode").b(selectedLocation.getCode())
                    .a(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            AppUtils.hideProgressDialog();
                            // When dataSnapshot.a() is false, nothing is set and the adapter keeps
                            // its current list.
                            if (dataSnapshot.a()) {
                                ArrayList<PersonModel> ps = new ArrayList<>();
                                for (DataSnapshot child : dataSnapshot.b()) {
                                    PersonModel personModel = child.getValue(PersonModel.class);
                                    // The value of child.d() is stored as the person's key;
                                    // loadMonth later uses it as the attendance path segment.
                                    personModel.setFirebaseKey(child.d());
                                    ps.add(personModel);
                                }
                                if (null != personAdapter)
                                    personAdapter.setPeople(ps);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            AppUtils.hideProgressDialog();
                            AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert),
                                    databaseError.b(), getString(R.string.action_ok));
                        }
                    });
        } else {
            AppUtils.showNoInternetMessage(getActivity());
        }
    }

    private void setupAdView() {
        // The banner is built in code and added to rl_adContainer; getView() is only non-null
        // after onCreateView, which is why this runs from onActivityCreated.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.j);
        adView.setAdUnitId(getString(R.string.BANNER_ID_FOR_EMPLOYEE_LIST));
        ((RelativeLayout) getView().findViewById(R.id.rl_adContainer)).addView(adView);
        AdRequest adRequest = new AdRequest.Builder().a();
        adView.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list_for_calculate_salary,
                container, false);
        // Returning true consumes every touch, so touches on this view never pass to views behind
        // it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // An opaque white background keeps anything behind the fragment from showing through.
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so the reveal plays only on the first layout.
                view.removeOnLayoutChangeListener(this);
                // The radius reaches the far corner; a 1080 by 1920 layout gives hypot ≈ 2202 px,
                // starting from the origin at (20, 20).
                int finalRadius = (int) Math.hypot(right, bottom);

                Animator anim = ViewAnimationUtils.createCircularReveal(view, 20, 20, 0,
                        finalRadius);
                anim.setInterpolator(new DecelerateInterpolator(2f));
                anim.setDuration(1000);
                anim.start();
            }
        });
        Bundle args = getArguments();
        // Without arguments the toolbar and list are never set up and selectedLocation stays null.
        if (null != args) {
            selectedLocation = (LocationModel) getArguments().getSerializable("LocationModel");
            moduleId = args.getInt("ModuleId", -1);
            setupToolbar(view);
            setupRecyclerView(view);
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.
                SEARCH_SERVICE);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.
                getSearchableInfo(getActivity().getComponentName()));
        // Integer.MAX_VALUE lets the search field use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke; returning false leaves SearchView's default handling
                // in place.
                personAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                personAdapter.getFilter().filter(query);
                // Once a query is submitted the field loses focus; returning false still lets
                // SearchView run its default submit action.
                searchView.clearFocus();
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!AppUtils.isAdFree()) {
            setupAdView();
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared and hides the item_logout entry while this fragment
        // is shown.
        menu.findItem(R.id.item_logout).setVisible(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the framework would not call onCreateOptionsMenu or
        // onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        //release resource
        if (null != adView)
            adView.a();
        // The people are cleared with the view; the next onCreateView builds a new adapter and
        // fetches them again.
        if (null != personAdapter)
            personAdapter.clearPeople();
        super.onDestroyView();
        System.gc();
    }

    @Override
    public void onPause() {
        // adView is null when ads were never set up, so these lifecycle calls are skipped.
        if (null != adView) {
            adView.b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != adView) {
            adView.c();
        }
    }

}
