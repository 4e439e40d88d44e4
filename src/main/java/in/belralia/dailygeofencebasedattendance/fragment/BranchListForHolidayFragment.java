/*
 * Shows the company's branch locations in a full-screen list that opens with a circular reveal,
 * inside whichever dashboard activity hosts it. onCreateView wires the toolbar and a RecyclerView
 * whose adapter is given the shared locations list. The Firebase load into that list starts only
 * after a one-time public-holiday alert has been acknowledged, and a stored flag remembers that
 * acknowledgment. For non-premium users a banner ad is added once the activity exists, and the
 * fragment's resume, pause and destroy-view callbacks are passed on to it.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.adapter.HolidayBranchAdapter;
import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.activity.UserDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.HolidayMasterModel;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.util.ArrayList;

public class BranchListForHolidayFragment extends Fragment {

    private ArrayList<HolidayMasterModel> holidays = new ArrayList<>();
    /**
     * Refilled by the Firebase listener in loadLocations, handed to the adapter, and emptied in
     * onDestroyView.
     */
    private ArrayList<LocationModel> locations = new ArrayList<>();
    private HolidayBranchAdapter locationAdapter;
    /**
     * Read once when the instance is constructed, so a later change to the preference is not seen
     * by this fragment; it only picks the wording of the holiday alert.
     */
    private boolean isAdmin = PrefsHelper.getBooleanPref("KEY_IS_ADMIN_USER", false);
    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_branch_list_for_holiday, container, false);
        // Returning true consumes every touch on the root, so taps on empty areas of this
        // full-screen view do not reach views behind it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // The listener removes itself on the first layout pass, so the reveal plays once
                // and not on every later layout change.
                view.removeOnLayoutChangeListener(this);
                int cx = 20;
                int cy = 20;
                // i2 and i3 are the new right and bottom edges. For example, 1080 by 1920 gives a
                // radius of 2202, which is more than the 2175 from the centre (20,20) to the far
                // corner, so the circle ends up covering the whole view.
                int finalRadius = (int) Math.hypot(i2, i3);
                Animator anim = ViewAnimationUtils
                        .createCircularReveal(view, cx, cy, 0, finalRadius);
                anim.setInterpolator(new DecelerateInterpolator(2f));
                // The reveal lasts one second, and the interpolator factor 2 makes it start fast
                // and slow down strongly at the end.
                anim.setDuration(1000);
                anim.start();
            }
        });
        setupToolbar(rootView);
        setupRecyclerView(rootView);
        return rootView;
    }

    private void setupRecyclerView(View rootView) {
        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(rv.getContext(), layoutManager.getOrientation());
        rv.addItemDecoration(decoration);
        // The adapter is attached before any data arrives, so the listener only has to notify it
        // after refilling the list.
        locationAdapter = new HolidayBranchAdapter(getActivity(), locations);
        rv.setAdapter(locationAdapter);

        // When the alert was already acknowledged, on any earlier opening, the data loads
        // immediately. Otherwise loading waits for the OK button.
        if (PrefsHelper.getBooleanPref("KEY_DIALOG_SHOWN_FOR_PUBLIC_HOLIDAY", false)) {
            loadLocations();
        } else {
            // Admins get a message about employees not marking attendance on public holidays;
            // other users get one addressed to themselves.
            String msg = getString(isAdmin ?
                    R.string.msg_employess_are_not_allow_to_mark_attendance_on_public_holidays :
                    R.string.msg_not_allow_to_mark_attendance_on_public_holidays);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);

            // set dialog message
            alertDialogBuilder
                    .setTitle(getString(R.string.title_alert))
                    .setMessage(msg)
                    .setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // The flag is stored before loading starts, so the alert is not shown
                            // again even if this load fails or there is no network.
                            PrefsHelper.putBooleanPref("KEY_DIALOG_SHOWN_FOR_PUBLIC_HOLIDAY", true);
                            loadLocations();
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.setCancelable(false);
            // Because the dialog cannot be cancelled, OK is the only way to dismiss it, and so the
            // only route to loadLocations on this path.
            alertDialog.show();
        }
    }

    private void setupToolbar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_branches));

        // Only these two host activities get the toolbar installed as the action bar with up
        // navigation. Under any other host the toolbar keeps its title but nothing happens on
        // navigation.
        if (getActivity() instanceof AdminDashboardActivity) {
            ((AdminDashboardActivity) getActivity()).setSupportActionBar(toolbar);
            ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AdminDashboardActivity) getActivity()).onBackPressed();
                }
            });
        } else if (getActivity() instanceof UserDashboardActivity) {
            ((UserDashboardActivity) getActivity()).setSupportActionBar(toolbar);
            ((UserDashboardActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((UserDashboardActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((UserDashboardActivity) getActivity()).onBackPressed();
                }
            });
        }
    }

    /**
     * The list is cleared before the entries are added, so a second call shows each location
     * once.
     */
    private void loadLocations() {
        // Without a network only a message is shown, and the list keeps whatever it held, which is
        // empty on a first opening.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // The progress dialog opens before the listener is registered, and both callbacks
            // close it.
            AppUtils.showProgressDialog(getActivity());
            AttendanceApplication.instance.getLocationsRef(PrefsHelper.getStringPref("KEY_COMPANY_CODE", "")).a(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    locations.clear();
                    if (dataSnapshot.a()) {
                        for (DataSnapshot firebaseDataSnapshot : dataSnapshot.b()) {
                            LocationModel model = firebaseDataSnapshot.a(LocationModel.class);
                            model.setFirebaseKey(firebaseDataSnapshot.d());
                            locations.add(model);
                        }
                    }
                    // The adapter is notified before the progress dialog closes, so the refreshed
                    // rows are in place when the spinner goes away.
                    if (locationAdapter != null) {
                        locationAdapter.notifyDataSetChanged();
                    }
                    AppUtils.hideProgressDialog();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    AppUtils.hideProgressDialog();
                    // On failure the database error text is shown in an alert, and the list and
                    // adapter are left untouched.
                    AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), databaseError.b(), getString(R.string.action_ok));
                }
            });
        } else {
            AppUtils.showNoInternetMessage(getActivity());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Premium users never get an ad, so adView stays null for them, and the null checks in
        // onResume, onPause and onDestroyView depend on that.
        if (!AppUtils.isPremiumUser()) {
            loadBannerAd();
        }
    }

    /**
     * This needs getView to be non-null, which holds because it is called from onActivityCreated,
     * after onCreateView has returned the root.
     */
    private void loadBannerAd() {
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.j);
        adView.setAdUnitId(getString(R.string.BANNER_ID_FOR_BRANCH_LIST));
        ((RelativeLayout) getView().findViewById(R.id.rl_adContainer)).addView(adView);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.a(adRequest);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the host activity's logout and search items while this list is showing. Only the
        // search item is checked for null before use.
        MenuItem item = menu.findItem(R.id.item_logout);
        item.setVisible(false);

        item = menu.findItem(R.id.action_search);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onPrepareOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     */
    @Override
    public void onResume() {
        // The ad is forwarded after the superclass resumes, and in onPause before the superclass
        // pauses, so the ad calls sit inside the fragment's resumed period.
        super.onResume();
        if (adView != null) {
            adView.c();
        }
    }

    /**
     * Called when the Fragment is no longer resumed.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.b();
        }
        super.onPause();
    }

    /**
     * clear or free all your references in this callback
     */
    @Override
    public void onDestroyView() {
        if (adView != null) {
            // The view's ad is released first. The lists are then emptied, so a recreated view
            // starts blank until setupRecyclerView loads the locations again.
            adView.a();
        }
        if (holidays != null) {
            holidays.clear();
        }
        if (locations != null) {
            locations.clear();
        }
        super.onDestroyView();
    }

}
