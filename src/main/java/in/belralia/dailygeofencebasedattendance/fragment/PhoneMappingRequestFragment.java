/*
 * Shows an admin the phone mapping requests stored under the company code kept in preferences, and
 * lets the admin approve or reject each one. onCreateView inflates and animates the screen, sets
 * up the toolbar and loads the requests into a RecyclerView. The list's adapter sends Reject to
 * showDeleteConfirmation and Approve to checkMappingAndConfirm, which then opens
 * showApproveConfirmation. After a successful write, both paths remove the row from the shared
 * adapter field and open showSendRequestOptions, so the employee can be told by mail or SMS. A
 * banner ad is added in onActivityCreated unless the app is ad-free, and the lifecycle callbacks
 * pass calls on to the ad only when it exists.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.adapter.DeviceMappingRequestAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.DeviceMappingInputModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Objects;

public class PhoneMappingRequestFragment extends Fragment {

    /**
     * Stays null when AppUtils.isAdFree() is true, because loadBannerAd is the only place that
     * assigns it; that is why the lifecycle methods check it for null.
     */
    private AdView adView;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance every time the request list is delivered. The approve and reject
     * callbacks read it later to remove rows, and check it for null first.
     */
    DeviceMappingRequestAdapter adapter;

    public PhoneMappingRequestFragment() {
        // Required empty public constructor
    }

    /**
     * Building the view also starts loading the requests through initRecyclerView, so the list is
     * fetched again each time the view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState){
        View root=inflater.inflate(R.layout.fragment_phone_mapping_request_list,container,false);

        //Consume touches so they do not reach the views underneath
        root.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // requireNonNull throws if the fragment has no activity; during onCreateView it is
        // attached, so the color lookup has a context.
        root.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()),R.color.colorDivider));
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing the listener first makes the reveal run once, on the first layout pass,
                // and not again on later layout changes.
                v.removeOnLayoutChangeListener(this);
                // The reveal grows from the point (20, 20) out to hypot(right, bottom). For right
                // 1080 and bottom 1920 that is about 2202.9, cast to 2202, which covers the view
                // when it sits at its parent's origin.
                Animator anim = ViewAnimationUtils.createCircularReveal(v, 20, 20, 0.0f,(int) Math.hypot(right, bottom));
                anim.setInterpolator(new DecelerateInterpolator(2f));
                anim.setDuration(1000);
                anim.start();
            }
        });

        setupToolbar(root);

        initRecyclerView(root);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The ad is loaded here rather than in onCreateView because loadBannerAd finds its
        // container through getView(), which returns the root only after onCreateView has
        // returned.
        if(!AppUtils.isAdFree()){
            loadBannerAd();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the activity's logout item while this screen is shown; the null check covers a
        // menu that has no such item.
        MenuItem logoutIcon=menu.findItem(R.id.item_logout);
        if(logoutIcon!=null){
            logoutIcon.setVisible(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this call the framework does not invoke onPrepareOptionsMenu for this fragment,
        // so the logout item would stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView(){
        // Runs only when loadBannerAd created the ad view, and before super.onDestroyView tears
        // the fragment's view down.
        if(adView!=null) {
            adView.a();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause(){
        // Passed to the ad before super.onPause, while onResume does it after super.onResume, so
        // the ad call sits inside the fragment's resumed period on both ends.
        if(adView!=null) {
            adView.b();
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        if(adView!=null) {
            adView.c();
        }
    }

    /**
     * Requires the host to be AdminDashboardActivity; any other host makes the casts throw
     * ClassCastException. The toolbar becomes the activity's action bar with the up arrow shown,
     * and tapping the arrow runs the activity's back handling.
     */
    private void setupToolbar(View root){
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_phone_mapping_request_approval));
        ((AdminDashboardActivity)Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AdminDashboardActivity)getActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdminDashboardActivity)Objects.requireNonNull(getActivity())).onBackPressed();
            }
        });
    }

    private void loadBannerAd(){

        this.adView=new AdView(Objects.requireNonNull(getActivity()));
        this.adView.setAdSize(AdSize.j);
        this.adView.setAdUnitId(getString(R.string.BANNER_ID_FOR_PHONE_MAPPING_REQUESTS));

        // The ad container is looked up through getView(), not the inflated root. If rl_adContainer is
        // missing, addView throws NullPointerException.
        RelativeLayout ll_adContainer=getView().findViewById(R.id.rl_adContainer);
        ll_adContainer.addView(this.adView);

        // The request is built with nothing added to the builder.
        final AdRequest adRequest=new AdRequest.Builder().a();
        // Load ads into Banner Ad
        this.adView.loadAd(adRequest);

    }

    private void initRecyclerView(View root){
        this.recyclerView = root.findViewById(R.id.rv_phone_request_list);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // measuring itself again when rows are removed.
        this.recyclerView.setHasFixedSize(true);
        @SuppressLint("WrongConstant") LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(mLayoutManager);
        loadPhoneMappingRequests();
    }

    private void loadPhoneMappingRequests(){
        // When offline, the method returns with a message before any progress is shown. Otherwise
        // the progress shown next is hidden in both listener callbacks.
        if(!AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))){
            AppUtils.showNoInternetMessage(getActivity());
            return;
        }
        AppUtils.showProgress(getActivity());
        // The request records are looked up with the company code saved in preferences, or an
        // empty string when none is stored.
        AttendanceApplication.deviceMappingReference.e(PrefsHelper.getString("KEY_COMPANY_CODE",""))
                .a(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        AppUtils.hideProgress();
                        // A new list is built on every callback. When dataSnapshot.a() is false it
                        // stays empty, so the screen shows an empty list instead of keeping the
                        // old rows.
                        ArrayList<DeviceMappingInputModel> deviceMappingInputModelArrayList= new ArrayList<>();
                        if(dataSnapshot.a()) {
                            for (DataSnapshot ds : dataSnapshot.b()) {
                                DeviceMappingInputModel model = ds.getValue(DeviceMappingInputModel.class);
                                // The value of ds.d() is kept on the model as its FireBaseKey. It
                                // is later passed back into the reference chain to address this
                                // exact record when the request is approved or rejected.
                                String key = ds.d();
                                model.setFireBaseKey(key);
                                deviceMappingInputModelArrayList.add(model);
                            }

                        }
                        // The model and position each callback receives are carried through the
                        // dialogs unchanged and finally handed to removeRequest.
                        adapter =new DeviceMappingRequestAdapter(getActivity(), deviceMappingInputModelArrayList, new DeviceMappingRequestAdapter.RequestActionListener() {
                            @Override
                            public void onReject(DeviceMappingInputModel model, int position) {
                                showDeleteConfirmation(model,position);
                            }

                            @Override
                            public void onApprove(DeviceMappingInputModel model, int position) {
                                checkMappingAndConfirm(model,position);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        AppUtils.hideProgress();
                        // Shows the error's b() text in an alert. The list keeps whatever adapter
                        // it had before, which is none on the first load.
                        AppUtils.showAlertDialog(getActivity(),getString(R.string.title_alert),databaseError.b(),getString(R.string.action_ok));
                    }
                });
    }

    /*Checks whether the requested device id is already mapped to another employee
     and asks for approval with the matching title and message
     * */
    private void checkMappingAndConfirm(DeviceMappingInputModel model, int position) {
        if(!AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))){
            AppUtils.showNoInternetMessage(getActivity());
            return;
        }
        AppUtils.showProgress(getActivity());

        // The lookup is built from the company code, the "deviceId" field name and this request's
        // device id. When the result's a() is true, the dialog gets the warning title and message
        // instead of the plain approval ones; in both cases the admin can still approve.
        AttendanceApplication.personsReference.e(PrefsHelper.getString("KEY_COMPANY_CODE",""))
                .c("deviceId").b(model.getDeviceId())
                .a(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.a()) {
                            showApproveConfirmation(model, position, getString(R.string.alert_title_phone_mapped_with_other),getString(R.string.msg_phone_already_mapped_with_other_employee));
                        }
                        else
                        {
                            showApproveConfirmation(model, position, getString(R.string.alert_title_delete_phone_mapping_approve),getString(R.string.alert_message_delete_phone_mapping_approve));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Only this error path hides the progress. On success the indicator stays
                        // shown behind the dialog until Yes completes or No is pressed.
                        AppUtils.hideProgress();
                        Toast.makeText(getActivity(),databaseError.b(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Approval makes two dependent writes: first to the person record, then to the request record.
     * The dialog closes only when both succeed.
     */
    private void showApproveConfirmation(final DeviceMappingInputModel model, final int position, String dialogTitle, String alertMessage) {
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        dialogBuilder.setTitle(dialogTitle);
        dialogBuilder.setMessage(alertMessage);
        dialogBuilder.setPositiveButton(getString(R.string.action_yes),null);
        dialogBuilder.setNegativeButton(getString(R.string.action_no),null);
        final AlertDialog dialog=dialogBuilder.create();
        //This is to prevent the dialog to get dismissed when buttons are clicked
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The listeners are attached in onShow because getButton returns null until the
                // dialog has been shown.
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // When offline, the click returns without dismissing, so the admin can
                        // retry from the same dialog.
                        if(!AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))){
                            AppUtils.showNoInternetMessage(getActivity());
                            return;
                        }
                        AppUtils.showProgress(getActivity());
                        // First step: under the company code and the person's FireBaseKey, the
                        // "deviceId" entry is given this request's device id.
                        AttendanceApplication.personsReference
                                .e(PrefsHelper.getString("KEY_COMPANY_CODE",""))
                                .e(model.getPersonFireBaseKey()).e("deviceId")
                                .a((Object) model.getDeviceId())
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Runs only after the first write succeeded, addressing
                                        // the request record by its FireBaseKey. If this step
                                        // fails, the person record already holds the new device id
                                        // while the request stays in the list.
                                        AttendanceApplication.deviceMappingReference
                                                .e(PrefsHelper.getString("KEY_COMPANY_CODE",""))
                                                .e(model.getFireBaseKey())
                                                .f()
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        dialog.dismiss();
                                                        AppUtils.hideProgress();
                                                        Toast.makeText(getActivity(),getString(R.string.msg_phone_mapping_request_removed_successfully),Toast.LENGTH_SHORT).show();
                                                        //Remove this item from the adapter instead of reloading the whole request list
                                                        if(adapter!=null){
                                                            // removeRequest gets both the model and its
                                                            // position, so the position taken when the button
                                                            // was tapped is expected to still point at this
                                                            // model.
                                                            adapter.removeRequest(model,position);
                                                        }
                                                        //Offer to send the approval by mail or message
                                                        showSendRequestOptions(getString(R.string.alert_title_success), String.format(getString(R.string.msg_phone_mapping_request_approved_successfully),model.getName()),model,"Hi "+model.getName()+",\n\n Note that your device registration request has been approved by Admin.");
                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                        // The dialog is not dismissed on failure, so Yes can
                                                        // be pressed again.
                                                        AppUtils.hideProgress();
                                                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
                                                    }
                                                });

                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        AppUtils.hideProgress();
                                        // A failure here means neither record changed, and the
                                        // dialog stays open for another try.
                                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }
                });

                Button noButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                noButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Hides the progress that checkMappingAndConfirm left showing on its
                        // success path.
                        AppUtils.hideProgress();
                    }
                });
            }
        });
        // With both flags false, neither the back key nor a tap outside can close the dialog; only
        // its buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Mail and Message do not dismiss the dialog, so both can be used one after the other. Only
     * Cancel closes it, and then it also leaves the screen.
     */
    private void showSendRequestOptions(String alertTitle, String alertMessage, final DeviceMappingInputModel model, final String messageBody) {

        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        dialogBuilder.setTitle(alertTitle);
        dialogBuilder.setMessage(alertMessage);
        dialogBuilder.setPositiveButton(getString(R.string.action_via_mail),null);
        dialogBuilder.setNegativeButton(getString(R.string.action_via_message),null);
        dialogBuilder.setNeutralButton(getString(R.string.action_cancel),null);
        final AlertDialog dialog=dialogBuilder.create();
        //This is to prevent the dialog to get dismissed when buttons are clicked
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonMail = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button buttonMsg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

                buttonMail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The recipient is the email address carried on the request model.
                        String[] TO = {model.getEmailId()};
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setData(Uri.parse("mailto:"));
                        // setType clears the data set on the line above, so the intent keeps only
                        // the text/plain type and the chooser lists any app that accepts such
                        // sends. The recipient travels in EXTRA_EMAIL.
                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                        // The subject is "[Phone Mapping] " followed by the company name from
                        // preferences, or nothing after the prefix when none is stored.
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Phone Mapping] "+PrefsHelper.getString("KEY_COMPANY_NAME",""));
                        emailIntent.putExtra(Intent.EXTRA_TEXT,messageBody);

                        try {
                            // If no activity can take the intent, startActivity throws
                            // ActivityNotFoundException, which is caught to show a toast instead.
                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                buttonMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // For a mobile number of 12345 the URI becomes "smsto:12345"; the message
                        // text goes in the sms_body extra.
                        String uri = String.format("smsto:%s", model.getMobileNo());
                        Intent msgIntent = new Intent(Intent.ACTION_SENDTO);
                        msgIntent.setData(Uri.parse(uri));
                        msgIntent.putExtra("sms_body", messageBody);

                        // resolveActivity returns null when no installed app handles the SENDTO
                        // intent. Checking first keeps startActivity from throwing in that case.
                        if (msgIntent.resolveActivity(Objects.requireNonNull(getActivity()).getPackageManager()) != null) {
                            startActivity(msgIntent);
                        } else {
                            Toast.makeText(getActivity(),
                                    "Can't resolve app for ACTION_SEND_TO Intent", Toast.LENGTH_SHORT)
                                    .show();

                        }

                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // By the time Cancel is pressed the fragment may be detached, so getActivity() is
                        // checked for null and for the expected host type.
                        if(getActivity()!=null) {
                            if (getActivity() instanceof AdminDashboardActivity) {
                                ((AdminDashboardActivity) getActivity()).onBackPressed();
                            }

                        }

                    }
                });
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Rejection makes a single call: the request record is addressed by its FireBaseKey and f() is
     * called on it, and the person record is not touched.
     */
    private void showDeleteConfirmation(final DeviceMappingInputModel model, final int position) {

        Context context= Objects.requireNonNull(getActivity());
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(context);
        dialogBuilder.setTitle(getString(R.string.alert_title_delete_phone_mapping_request));
        dialogBuilder.setMessage(getString(R.string.alert_message_delete_phone_mapping_request));
        dialogBuilder.setPositiveButton(getString(R.string.action_yes),null);
        dialogBuilder.setNegativeButton(getString(R.string.action_no),null);
        final AlertDialog dialog=dialogBuilder.create();
        //This is to prevent the dialog to get dismissed when buttons are clicked
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if(!AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))){
                            AppUtils.showNoInternetMessage(getActivity());
                            return;
                        }
                        // Progress starts only after Yes is pressed, so the No button has nothing
                        // to hide.
                        AppUtils.showProgress(getActivity());
                        AttendanceApplication.deviceMappingReference
                                .e(PrefsHelper.getString("KEY_COMPANY_CODE",""))
                                .e(model.getFireBaseKey())
                                .f()
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        dialog.dismiss();
                                        AppUtils.hideProgress();
                                        //Remove this item from the adapter instead of reloading the whole request list
                                        if(adapter!=null){
                                            // Removes only this row, at the position captured when
                                            // Reject was tapped.
                                            adapter.removeRequest(model,position);
                                        }
                                        // Same follow-up as approval, but with the rejection
                                        // message and notification text.
                                        showSendRequestOptions(getString(R.string.alert_title_success), String.format(getString(R.string.msg_phone_mapping_request_rejected_successfully),model.getName()), model,"Hi "+model.getName()+",\n\n Note that your device registration request has been rejected by Admin.");
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        AppUtils.hideProgress();
                                        // On failure the dialog stays open and the row stays in
                                        // the list, so the rejection can be retried.
                                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                });

                Button noButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                noButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Closing here leaves both the request record and the list untouched.
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
