/*
 * Shows the company's branch locations in a list and lets an admin add, edit or delete them.
 * loadLocations reads the company's node from locationsReference, using the company code saved in
 * prefs. It refills locationList, which the adapter was built with, and caches that list as JSON
 * under KEY_LOCATIONS_LIST. Add and edit open AddBranchFragment through
 * AdminDashboardActivity.loadFragment, passing the list. Delete asks for confirmation; on success
 * it calls releaseEmployees with the branch code and then reloads. The view opens with a circular
 * reveal, and a banner ad is added unless the app is ad-free.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;
import app.adapter.LocationAdapter;

import java.util.ArrayList;
import java.util.Objects;

public class BranchListFragment extends Fragment implements View.OnClickListener{
    /**
     * Null until setupRecyclerView builds it, which is why the load callbacks and onBranchEdit
     * check it before use.
     */
    private LocationAdapter adapter;
    /**
     * Given to the adapter when it is built; loadLocations clears and refills this same list in
     * place and then calls notifyDataSetChanged, instead of handing the adapter a new list.
     */
    private ArrayList<LocationModel> locationList = new ArrayList<>();
    /**
     * Stays null when the app is ad-free, so the lifecycle methods below skip it.
     */
    private AdView adView;

    /**
     * The Yes button gets its own listener in onShow instead of through the builder, so a tap can
     * check the network first: when offline the dialog stays open and a no-internet message shows.
     */
    private void showDeleteLocationDialog(LocationModel location, int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setTitle(getString(R.string.alert_title_delete_location));
        builder.setMessage(getString(R.string.alert_message_delete_location));
        builder.setPositiveButton(getString(R.string.action_yes), null);//Set to null. We override the onclick
        builder.setNegativeButton(getString(R.string.action_no), null);

        final AlertDialog dialog = builder.create();

        // getButton only returns the buttons once the dialog is showing, so the listeners are
        // attached here rather than right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button yesButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                yesButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                            dialog.dismiss();
                            AppUtils.showProgressDialog(getActivity());
                            // The path is the company code from prefs (empty string when unset),
                            // then the location's firebase key, which loadLocations set from its
                            // snapshot.
                            AttendanceApplication.locationsReference
                                    .e(PrefsHelper.getString("KEY_COMPANY_CODE", ""))
                                    .e(location.getFirebaseKey())
                                    .f()
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            AppUtils.hideProgressDialog();
                                            Toast.makeText(getActivity(), getString(R.string.msg_location_deleted_successfully), Toast.LENGTH_SHORT).show();
                                            // Employees are matched by the branch code, not the
                                            // firebase key; the reload then refetches the list and
                                            // rewrites the cached JSON.
                                            releaseEmployees(location.getCode());
                                            loadLocations();
                                        }
                                    }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    AppUtils.hideProgressDialog();
                                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            AppUtils.showNoInternetMessage(getActivity());
                        }
                    }
                });

                Button noButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                noButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // With both of these off, only Yes or No can close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_branch_list, container, false);
        // Consume touches so they don't reach the views underneath this fragment
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // White background, so the views behind this screen don't show through as the reveal
        // grows.
        view.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), android.R.color.white));
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                    View v,
                    int left,
                    int top,
                    int right,
                    int bottom,
                    int oldLeft,
                    int oldTop,
                    int oldRight,
                    int oldBottom) {
                // Removes itself first, so the reveal plays only on the first layout and not on
                // later size changes.
                v.removeOnLayoutChangeListener(this);
                // The reveal grows from 20,20 pixels near the top-left corner.
                int cx = 20;
                int cy = 20;
                // For a view at 0,0 that is 1080 wide and 1920 tall, hypot gives about 2203, more
                // than the roughly 2176 from 20,20 to the far corner, so the circle ends up
                // covering the whole view.
                float finalRadius = (float) Math.hypot(right, bottom);

                Animator circularReveal = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, (int) finalRadius);
                // A factor of 2 makes the growth slow down more sharply near the end than the
                // default; the reveal lasts 1000 ms.
                circularReveal.setInterpolator(new DecelerateInterpolator(2f));
                circularReveal.setDuration(1000);
                circularReveal.start();
            }
        });

        setupToolbar(view);

        // Besides setting up the list, this starts the first load of locations.
        setupRecyclerView(view);

        return view;
    }

    private void setupRecyclerView(View rootView) {
        FloatingActionButton fab_add_branch = rootView.findViewById(R.id.fab_add_branch);
        RecyclerView rv = rootView.findViewById(R.id.rv);

        // Tells the RecyclerView that item changes won't change its own size, so it can skip
        // relayout on notifyDataSetChanged.
        rv.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(linearLayoutManager);
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), linearLayoutManager.getOrientation()));

        // Edit opens AddBranchFragment with both the tapped location and the adapter's list;
        // delete goes through the confirmation dialog.
        adapter = new LocationAdapter(getActivity(),locationList,new LocationAdapter.LocationAdapterListener() {

            @Override
            public void onBranchEdit(LocationModel location, int position) {
                if(getActivity() != null && getActivity() instanceof AdminDashboardActivity){
                    // Stays null if there is no adapter yet, so the bundle then carries a null
                    // BranchList.
                    ArrayList<LocationModel> locations = null;
                    if(adapter != null){
                        locations = adapter.getLocationList();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BranchModel", location);
                    bundle.putSerializable("BranchList", locations);
                    ((AdminDashboardActivity) getActivity()).loadFragment(new AddBranchFragment(), bundle);
                }
            }

            @Override
            public void onBranchDelete(LocationModel location, int position) {
                showDeleteLocationDialog(location, position);
            }

        });

        rv.setAdapter(adapter);

        fab_add_branch.setOnClickListener(this);

        // Runs after setAdapter, so the results of this first load show as soon as
        // notifyDataSetChanged is called.
        loadLocations();
    }

    private void setupToolbar(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_branches));
        // Only an AdminDashboardActivity host gets the toolbar as its action bar with an up arrow;
        // other hosts only get the title.
        if(getActivity() != null && getActivity() instanceof AdminDashboardActivity) {
            ((AdminDashboardActivity) getActivity()).setSupportActionBar(toolbar);

            ActionBar actionBarRes = ((AdminDashboardActivity) getActivity()).getSupportActionBar();
            // requireNonNull throws if the activity has no action bar after setSupportActionBar.
            Objects.requireNonNull(actionBarRes).setDisplayShowHomeEnabled(true);
            actionBarRes.setDisplayHomeAsUpEnabled(true);

            // The up arrow goes back through the activity's onBackPressed, the same as the system
            // back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AdminDashboardActivity) getActivity()).onBackPressed();
                }
            });
        }
    }

    /**
     * Needs the fragment's view for rl_adContainer, so it runs from onActivityCreated, which comes
     * after onCreateView.
     */
    private void loadBannerAd() {
        adView = new AdView(Objects.requireNonNull(getActivity()));
        adView.setAdSize(AdSize.j);

        adView.setAdUnitId(getString(R.string.BANNER_ID_FOR_BRANCH_LIST));

        RelativeLayout rl_adContainer = getView().findViewById(R.id.rl_adContainer);
        rl_adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().a();
        adView.a(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onPrepareOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        // Hides logout while the branch list is shown.
        menu.findItem(R.id.item_logout).setVisible(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No AdView is created when ad-free, leaving adView null.
        if(!AppUtils.isAdFree()){
            loadBannerAd();
        }
    }

    @Override
    public void onDestroyView() {
        if(adView != null){
            adView.a();
        }
        // Empties the list the adapter shares when the view goes away.
        if(locationList != null)
            locationList.clear();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The ad is called before super here, while onResume calls it after super.
        if(adView != null){
            adView.b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null) {
            adView.c();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the add FAB registers this fragment as its click listener.
        if(view.getId() == R.id.fab_add_branch){
            if(getActivity() != null && getActivity() instanceof AdminDashboardActivity) {
                Bundle bundle = new Bundle();
                // The new branch screen gets the current list, as loaded by loadLocations.
                bundle.putSerializable("BranchList", locationList);
                ((AdminDashboardActivity) getActivity()).loadFragment(new AddBranchFragment(), bundle);
            }
        }
    }

    /** The employees of a deleted branch lose its code, so they are listed as employees with no branch. */
    private void releaseEmployees(String branchCode) {
        // Reads the company's persons through a query built from workForBranchCode and branchCode;
        // for every snapshot the result holds, the call chain runs on that person's
        // workForBranchCode child.
        AttendanceApplication.personsReference
                .e(PrefsHelper.getString("KEY_COMPANY_CODE", ""))
                .c("workForBranchCode").b(branchCode)
                .a(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for(DataSnapshot snapshot : dataSnapshot.b()){
                            AttendanceApplication.personsReference
                                    .e(PrefsHelper.getString("KEY_COMPANY_CODE", ""))
                                    .e(snapshot.d())
                                    .e("workForBranchCode")
                                    .f();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
    }

    /**
     * Clears the list first so stale rows aren't kept, shows a progress dialog, and reads the
     * company's locations; each callback path hides the progress dialog and notifies the adapter.
     */
    void loadLocations() {
        locationList.clear();
        AppUtils.showProgressDialog(getActivity());
        AttendanceApplication.locationsReference
                .e(PrefsHelper.getString("KEY_COMPANY_CODE", ""))
                .a(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Stays empty when the snapshot check fails, so the cache is overwritten
                        // with "", which EmployeeClickHandler reads as no branches.
                        String dataList = "";
                        if(dataSnapshot.a()){
                            for(DataSnapshot snapshot : dataSnapshot.b()){
                                LocationModel loc = snapshot.a(LocationModel.class);
                                // The key is kept on each model so the delete dialog can address
                                // that location's node.
                                loc.setFirebaseKey(snapshot.d());
                                locationList.add(loc);
                            }
                            // The whole list is serialised with Gson, for example two locations
                            // become a JSON array of two objects.
                            dataList = new Gson().toJson(locationList);
                        }

                        // EmployeeClickHandler.onEdit reads this cache to fill the branch choices
                        // in AddPersonFragment.
                        PrefsHelper.putString("KEY_LOCATIONS_LIST", dataList);
                        AppUtils.hideProgressDialog();
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        AppUtils.hideProgressDialog();
                        // Shows the database error's message; the list stays cleared, so the
                        // notify below leaves the screen empty.
                        AppUtils.showAlertDialog(getActivity(),
                                getString(R.string.title_alert),
                                error.b(),
                                getString(R.string.action_ok));

                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
