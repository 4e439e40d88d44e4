/*
 * Lets a user buy extra employee slots from a grid of in-app packs, then stores the raised total
 * both in the remote database and in local preferences. onCreate colours the status bar, and
 * setupToolbar and setupViews build the layout and create billingProcessor. When the override p
 * runs, it fills a two-column grid with the packs. Tapping a pack hands its id and this activity
 * to billingProcessor.a. onActivityResult offers results to billingProcessor first. The override
 * a(String, i_2) passes a product id to updateEmployeeLimit. That method reads the stored count,
 * adds the pack size, writes the sum back, refreshes the subtitle and plays an animation that
 * closes the screen. billingInitialized is shared by p and the grid's click listener, and it
 * blocks taps that arrive before p has run.
 */
package in.belralia.dailygeofencebasedattendance.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;

import d.a.a.a.a.c_2;
import d.a.a.a.a.h_2;
import d.a.a.a.a.i_2;
import com.google.android.gms.tasks.OnSuccessListener;

import app.adapter.PurchasePlanAdapter;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.CompanyRegistrationInputModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncreaseEmployeeLimitActivity extends AppCompatActivity implements c_2.c_3 {

    /**
     * Set to true only inside p. Until then the plan click listener shows a toast and returns
     * without calling billingProcessor.
     */
    private boolean billingInitialized = false;
    private SubtitleCollapsingToolbarLayout collapsingToolbar;

    private RecyclerView recyclerView;
    /**
     * Created in setupViews and given g() in onDestroy. onActivityResult uses it without a null
     * check, so it must exist before any activity result arrives.
     */
    private c_2 billingProcessor;

    /**
     * Stays in the layout's initial state until a database write succeeds. The end of its
     * animation is what closes the activity.
     */
    private LottieAnimationView lottieView;

    //region Toolbar Setup
    private void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Routes the navigation icon through onBackPressed, so it behaves the same as the system
        // back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    //endregion

    private void updateSubtitle() {
        // Reads the locally cached total, or 0 when nothing is stored yet. onSuccess rewrites this
        // key before calling here again, so the subtitle shows the new count.
        int noOfEmployees = PrefsHelper.getIntPref("KEY_TOTAL_BUY_EMPLOYEES", 0);
        collapsingToolbar.setSubtitle((String.format(getString(R.string.label_employee_in_your_account), noOfEmployees)));
    }

    //region Two View With IDs, Recycler View and Adapter
    private void setupViews() {
        collapsingToolbar = findViewById(R.id.subtitlecollapsingtoolbarlayout);
        collapsingToolbar.setTitle(getString(R.string.toolbar_title_add_employee));
        updateSubtitle();
        lottieView = findViewById(R.id.lottie);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        // Two columns, so the packs appear two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The toast is only a warning. Setup carries on and billingProcessor is created whether or
        // not this check passes.
        if (!c_2.a(this)) {
            Toast.makeText(this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_SHORT).show();
        }
        billingProcessor = c_2.a(this, "YOUR_PLAY_LICENSE_KEY", this);
        billingProcessor.c();
    }
    //endregion

    //region Call Firebase API to Update database
    private void updateEmployeeLimit(final String premiumPackageName) {
        // The loader is hidden again in onSuccess of the write or in onCancelled of the read.
        AppUtils.showLoader(this);
        // The read is keyed by the company code cached in preferences, or an empty string when
        // none is stored.
        AttendanceApplication.databaseReference.c("code")
                .b(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .a(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        // Starts at 0, so when the check below fails the new total is just the
                        // pack size. Example: buying the ten pack gives 0 + 10 = 10.
                        int remainingEmployees = 0;
                        if (dataSnapshot.a()) {
                            // Each child overwrites remainingEmployees, so when several children
                            // come back, the last one's totalBuyEmployees is the base that gets
                            // increased.
                            for (DataSnapshot snapshot : dataSnapshot.b()) {
                                CompanyRegistrationInputModel companyRegistrationInputModel = snapshot.a(CompanyRegistrationInputModel.class);
                                remainingEmployees = companyRegistrationInputModel.getTotalBuyEmployees();
                            }
                        }

                        // stays 0 when the product id matches none of the packs below
                        int updatedEmployees = 0;
                        // The base id and its _2nd and _3rd variants add the same count. Example:
                        // a stored total of 7 with "managed_employee_count_two_2nd" lands here in
                        // the second branch and gives 7 + 2 = 9.
                        if (premiumPackageName.equalsIgnoreCase("managed_employee_count_one") ||
                                premiumPackageName.equalsIgnoreCase("managed_employee_count_one_2nd") ||
                                premiumPackageName.equalsIgnoreCase("managed_employee_count_one_3rd")) {
                            updatedEmployees = remainingEmployees + 1;
                        } else if (premiumPackageName.equalsIgnoreCase("managed_employee_count_two") ||
                                premiumPackageName.equalsIgnoreCase("managed_employee_count_two_2nd") ||
                                premiumPackageName.equalsIgnoreCase("managed_employee_count_two_3rd")) {
                            updatedEmployees = remainingEmployees + 2;
                        } else if (premiumPackageName.equalsIgnoreCase("managed_employee_count_three") ||
                                premiumPackageName.equalsIgnoreCase("managed_employee_count_three_2nd") ||
                                premiumPackageName.equalsIgnoreCase("managed_employee_count_three_3rd")) {
                            updatedEmployees = remainingEmployees + 3;
                        } else if (premiumPackageName.equalsIgnoreCase("managed_employee_count_four") ||
                                premiumPackageName.equalsIgnoreCase("managed_employee_count_four_2nd") ||
                                premiumPackageName.equalsIgnoreCase("managed_employee_count_four_3rd")) {
                            updatedEmployees = remainingEmployees + 4;
                        } else if (premiumPackageName.equalsIgnoreCase("managed_employee_count_five_2nd")) {
                            updatedEmployees = remainingEmployees + 5;
                        } else if (premiumPackageName.equalsIgnoreCase("managed_employee_count_ten")) {
                            updatedEmployees = remainingEmployees + 10;
                        } else if (premiumPackageName.equalsIgnoreCase("managed_employee_count_fifteen")) {
                            updatedEmployees = remainingEmployees + 15;
                        } else if (premiumPackageName.equalsIgnoreCase("managed_employee_count_twenty")) {
                            updatedEmployees = remainingEmployees + 20;
                        } else if (premiumPackageName.equalsIgnoreCase("managed_employee_count_twenty_five")) {
                            updatedEmployees = remainingEmployees + 25;
                        } else if (premiumPackageName.equalsIgnoreCase("managed_employee_count_thirty")) {
                            updatedEmployees = remainingEmployees + 30;
                        } else if (premiumPackageName.equalsIgnoreCase("managed_employee_count_thirty_five")) {
                            updatedEmployees = remainingEmployees + 35;
                        } else if (premiumPackageName.equalsIgnoreCase("managed_employee_count_fourty")) {
                            updatedEmployees = remainingEmployees + 40;
                        } else if (premiumPackageName.equalsIgnoreCase("managed_employee_count_fourty_five")) {
                            updatedEmployees = remainingEmployees + 45;
                        } else if (premiumPackageName.equalsIgnoreCase("managed_employee_count_fifty")) {
                            updatedEmployees = remainingEmployees + 50;
                        }

                        // Copied into a final local so the anonymous success listener below can
                        // read it.
                        final int rEmployees = updatedEmployees;
                        Map<String, Object> map = new HashMap<>();
                        // The map carries only the new total, under the key totalBuyEmployees.
                        map.put("totalBuyEmployees", rEmployees);
                        // The write is addressed with the cached KEY_COMPANY_FCM_KEY value, not
                        // the company code used for the read above.
                        AttendanceApplication.databaseReference.e(PrefsHelper.getStringPref("KEY_COMPANY_FCM_KEY", ""))
                                .a(map)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void v) {
                                        AppUtils.hideLoader();
                                        // The local cache is updated only after the remote write
                                        // succeeds, so the subtitle refreshed next matches what
                                        // was written.
                                        PrefsHelper.putIntPref("KEY_TOTAL_BUY_EMPLOYEES", rEmployees);
                                        updateSubtitle();
                                        lottieView.setVisibility(View.VISIBLE);
                                        // A new listener is attached on each successful write. Its
                                        // onAnimationEnd hides the view and finishes the activity,
                                        // returning the user to the previous screen.
                                        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                lottieView.setVisibility(View.GONE);
                                                finish();
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        });
                                        lottieView.playAnimation();
                                    }
                                });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // The empty-string prefix turns the error value into a String for the
                        // toast. The loader is hidden here because the write path never runs.
                        Toast.makeText(IncreaseEmployeeLimitActivity.this, "" + databaseError.b(), Toast.LENGTH_SHORT).show();
                        AppUtils.hideLoader();
                    }
                });
    }
    //endregion

    // region Billing Responses
    @Override
    public void n() {

    }

    @Override
    public void a(String productId, i_2 details) {
        // The employee limit is raised only when billingProcessor.c returns true for this product
        // id. Otherwise the call does nothing.
        if (billingProcessor.c(productId)) {
            updateEmployeeLimit(productId);
        }
    }

    // Lists the employee packs that are not yet owned, cheapest first
    @Override
    public void p() {
        billingInitialized = true;
        final List<h_2> donationList = new ArrayList<>();
        if (billingProcessor != null) {
            // These are the product ids sent to billingProcessor.a. Their order here does not
            // matter, because the returned details are sorted below.
            ArrayList<String> donations = new ArrayList<>();

            donations.add("managed_employee_count_one");
            donations.add("managed_employee_count_one_2nd");

            donations.add("managed_employee_count_two");
            donations.add("managed_employee_count_two_2nd");

            donations.add("managed_employee_count_three");
            donations.add("managed_employee_count_three_2nd");

            donations.add("managed_employee_count_four");
            donations.add("managed_employee_count_four_2nd");

            donations.add("managed_employee_count_five_2nd");

            donations.add("managed_employee_count_ten");
            donations.add("managed_employee_count_fifteen");
            donations.add("managed_employee_count_twenty");
            donations.add("managed_employee_count_twenty_five");
            donations.add("managed_employee_count_thirty");
            donations.add("managed_employee_count_thirty_five");

            donations.add("managed_employee_count_fourty");
            donations.add("managed_employee_count_fourty_five");

            donations.add("managed_employee_count_fifty");

            List<h_2> donationsDetails = billingProcessor.a(donations);
            if (donationsDetails != null) {
                Collections.sort(donationsDetails, new Comparator<h_2>() {
                    @Override
                    public int compare(h_2 skuDetails, h_2 t1) {
                        // Sorts ascending by field q. Collections.sort is stable, so equal values
                        // keep the order billingProcessor.a returned them in.
                        return skuDetails.q < t1.q ? -1 : (skuDetails.q > t1.q) ? 1 : 0;
                    }
                });
                for (h_2 skuDetails : donationsDetails) {
                    if (billingProcessor != null) {
                        // f() is called once per pack, right before that pack's id is checked.
                        // Packs whose id makes c return true are left out of donationList.
                        billingProcessor.f();
                        if (!billingProcessor.c(skuDetails.d)) {
                            donationList.add(skuDetails);
                        }
                    }
                }
            }
            // The click position indexes into the same donationList the adapter displays, so that
            // list must not change after the adapter is built. If billingProcessor.a returned
            // null, the grid is built empty.
            final PurchasePlanAdapter adapter = new PurchasePlanAdapter(this, donationList, new PurchasePlanAdapter.PlanSelectListener() {
                @Override
                public void onPlanSelected(int position) {
                    if (!billingInitialized) {
                        Toast.makeText(IncreaseEmployeeLimitActivity.this, "Billing not initialized.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (billingProcessor != null) {
                        // When e() returns false, no purchase call is made and the user only sees
                        // a toast.
                        if (billingProcessor.e()) {
                            billingProcessor.a(IncreaseEmployeeLimitActivity.this, donationList.get(position).d);
                        } else {
                            Toast.makeText(IncreaseEmployeeLimitActivity.this, "One time purchase is not supported.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void a(int errorCode, Throwable error) {
        // Codes without a branch below keep the raw number. For example, code 5 shows
        // "onBillingError: 5".
        String errorMessage = "onBillingError: " + Integer.toString(errorCode);
        if (errorCode == 1) {
            errorMessage = "User cancelled.";
        } else if (errorCode == 2) {
            errorMessage = "Network connection is down.";
        } else if (errorCode == 3) {
            errorMessage = "Billing API version is not supported for the type requested.";
        } else if (errorCode == 4) {
            errorMessage = "Requested product is not available for purchase.";
        } else if (errorCode == 7) {
            errorMessage = "Failure to purchase since item is already owned.";
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result reaches the superclass only when billingProcessor.a reports it did not handle
        // it by returning false.
        if (!billingProcessor.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from Lollipop on, so older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added
            // because the window only paints a custom status bar colour with both set that way.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.holo_orange_dark));
        }

        setContentView(R.layout.activity_increase_employee_limit);
        setupToolbar();
        // setupViews must run after setContentView, because it looks up views and builds the
        // billing object that the later callbacks use.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // g() is called only when setupViews has created billingProcessor.
        if (billingProcessor != null) {
            billingProcessor.g();
        }
        super.onDestroy();
        System.gc();
    }
}
