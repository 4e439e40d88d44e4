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

import java.util.ArrayList;

public class SalaryPersonListFragment extends Fragment {
    private LocationModel selectedLocation = null;
    private PersonListAdapter personAdapter;
    private AdView adView;
    private int moduleId = -1;

    private void setupRecyclerView(View view) {
        RecyclerView rv = view.findViewById(R.id.rv_persons);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(p());
        rv.setLayoutManager(llm);
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), llm.I()));
        personAdapter = new PersonListAdapter(p(), selectedLocation, new ArrayList<>(),
                new PersonListAdapter.PersonClickListener() {
                    @Override
                    public void onPersonClick(PersonModel personModel, int position) {
                        if (p() != null && p() instanceof AdminDashboardActivity) {
                            if (moduleId>-1){
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("PersonModel", personModel);
                                switch (moduleId){
                                    case 6:
                                        ((AdminDashboardActivity) p()).loadFragment(new SalaryCalculationFragment(),bundle);
                                        break;
                                    case 7:
                                        ((AdminDashboardActivity) p()).loadFragment(new EmployeePerformanceFragment(),bundle);
                                        break;
                                }
                            }else {
                                Toast.makeText(p(), "Parent module id not found.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        rv.setAdapter(personAdapter);
        loadPersons();
    }

    private void setupToolbar(View view) {
        final Toolbar toolbar_iv = view.findViewById(R.id.toolbar);
        toolbar_iv.setTitle(b(R.string.toolbar_title_person));
        toolbar_iv.setSubtitle(selectedLocation.getName());
        ((AdminDashboardActivity) p()).setSupportActionBar(toolbar_iv);
        ((AdminDashboardActivity) p()).x().e(true);
        ((AdminDashboardActivity) p()).x().d(true);
        toolbar_iv.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AdminDashboardActivity) p()).onBackPressed();
            }
        });
    }

    private void loadPersons() {
        if (AppUtils.isNetworkAvailable(p())) {
            AppUtils.showProgressDialog(p());
            AttendanceApplication.personsReference.
                    e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                    .c("workForBranchCode").b(selectedLocation.getCode())
                    .a(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            AppUtils.hideProgressDialog();
                            if (dataSnapshot.a()) {
                                ArrayList<PersonModel> ps = new ArrayList<>();
                                for (DataSnapshot child : dataSnapshot.b()) {
                                    PersonModel personModel = child.getValue(PersonModel.class);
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
                            AppUtils.showAlertDialog(p(), b(R.string.title_alert),
                                    databaseError.b(), b(R.string.action_ok));
                        }
                    });
        } else {
            AppUtils.showNoInternetMessage(p());
        }
    }

    private void setupAdView() {
        adView = new AdView(p());
        adView.setAdSize(AdSize.j);
        adView.setAdUnitId(b(R.string.BANNER_ID_FOR_EMPLOYEE_LIST));
        ((RelativeLayout) P().findViewById(R.id.rl_adContainer)).addView(adView);
        AdRequest adRequest = new AdRequest.Builder().a();
        adView.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list_for_calculate_salary,
                container, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.setBackgroundColor(ContextCompat.a(p(), android.R.color.white));
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                view.removeOnLayoutChangeListener(this);
                int finalRadius = (int) Math.hypot(right, bottom);

                Animator anim = ViewAnimationUtils.createCircularReveal(view, 20, 20, 0,
                        finalRadius);
                anim.setInterpolator(new DecelerateInterpolator(2f));
                anim.setDuration(1000);
                anim.start();
            }
        });
        Bundle args = u();
        if (null != args) {
            selectedLocation = (LocationModel) u().getSerializable("LocationModel");
            moduleId = args.getInt("ModuleId", -1);
            setupToolbar(view);
            setupRecyclerView(view);
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) p().getSystemService(Context.
                SEARCH_SERVICE);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.
                getSearchableInfo(p().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean a(String query) {
                personAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean b(String query) {
                personAdapter.getFilter().filter(query);
                searchView.clearFocus();
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        if (!AppUtils.isAdFree()) {
            setupAdView();
        }
    }


    @Override
    public void b(Menu menu) {
        menu.findItem(R.id.item_logout).setVisible(false);
    }


    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        g(true);
    }

    @Override
    public void c0() {
        //release resource
        if (null != adView)
            adView.a();
        if (null != personAdapter)
            personAdapter.clearPeople();
        super.c0();
        System.gc();
    }

    @Override
    public void e0() {
        if (null != adView) {
            adView.b();
        }
        super.e0();
    }

    @Override
    public void f0() {
        super.f0();
        if (null != adView) {
            adView.c();
        }
    }

}
