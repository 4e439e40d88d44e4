/*
 * Screen where an admin adds a new person or edits an existing one; which mode applies depends on
 * whether a PersonModel arrives in the arguments. onCreateView inflates and wires the form.
 * onActivityCreated then fills the branch spinner and the location checklist, and in edit mode
 * every field. The submit menu item validates the input and asks for confirmation. It then either
 * uploads a newly picked photo first or goes straight to saveToDatabase. Saving runs through the
 * listener classes in this package, which call back into saveToDatabase, showCredentialsDialog and
 * the package-visible fields person and profileImageFileName.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import app.adapter.LocationSpinnerAdapter;
import app.adapter.LocationSelectAdapter;

import com.google.android.gms.tasks.OnFailureListener;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.activity.ImagePickerActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.model.ShopTimingModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements both listener interfaces itself. onCheckedChanged handles the work-type radio group,
 * and onClick handles the photo view and the date-of-birth label registered in initViews.
 */
public class AddPersonFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Null when adding; set from the "PersonModel" argument in onActivityCreated when editing.
     * Every add-versus-update choice below tests this field: dialog texts, the photo rule, the
     * device ID, the registration date and which value listener is used. UpdateValueListener also
     * reads its Firebase key.
     */
    PersonModel person;
    private ImageView profileImageView;
    /**
     * Stays null until onActivityResult accepts a picked image of at most 100 KB. A non-null value
     * means submitPerson uploads the photo before saving the record.
     */
    private Uri selectedImageUri = null;
    private EditText nameField, addressField, mobileField, emailField, amountField,
            passwordField, designationField, dobField, currencySymbolField;
    private TextView amountSuffixView;
    private CheckBox notifyPunchInCheck, notifyPunchOutCheck;
    private Spinner branchSpinner;
    private RadioButton dayWiseRadio, monthWiseRadio;
    /**
     * Backs the branch spinner. onActivityCreated inserts a placeholder with code "-1" at index 0,
     * so spinner positions are the same numbers as indexes into this list.
     */
    private ArrayList<LocationModel> branches = new ArrayList<>();
    /**
     * Filled from the same argument list in initViews, before the placeholder is inserted, so the
     * location checklist never shows the placeholder. ArrayList.addAll stores the same
     * LocationModel references, so in edit mode the selection flags set here are on the objects
     * the spinner list also holds. They are set before the checklist adapter is built.
     */
    private ArrayList<LocationModel> selectableBranches = new ArrayList<>();

    /**
     * Hidden on creation and on every branch change; only showTimeSlots makes it visible again,
     * and only for a non-empty slot list.
     */
    private CardView timeSlotCard;
    private TextView mondayView, tuesdayView, wednesdayView, thursdayView, fridayView, saturdayView, sundayView;

    private TextView mondayFromTimeView, tuesdayFromTimeView, wednesdayFromTimeView, thursdayFromTimeView,
            fridayFromTimeView, saturdayFromTimeView, sundayFromTimeView,

    mondayToTimeView, tuesdayToTimeView, wednesdayToTimeView, thursdayToTimeView,
            fridayToTimeView, saturdayToTimeView, sundayToTimeView,

    mondayFullDayHoursView, tuesdayFullDayHoursView, wednesdayFullDayHoursView, thursdayFullDayHoursView,
            fridayFullDayHoursView, saturdayFullDayHoursView, sundayFullDayHoursView;

    /**
     * Disabled in initViews, so these boxes only display each day's half-day setting from the
     * branch and cannot be changed on this screen.
     */
    private CheckBox mondayHalfDayCheck, tuesdayHalfDayCheck, wednesdayHalfDayCheck, thursdayHalfDayCheck,
                fridayHalfDayCheck, saturdayHalfDayCheck, sundayHalfDayCheck;

    private TextView mondayHalfDayHoursView, tuesdayHalfDayHoursView, wednesdayHalfDayHoursView, thursdayHalfDayHoursView,
            fridayHalfDayHoursView, saturdayHalfDayHoursView, sundayHalfDayHoursView;
    /**
     * Builds timestamp-based file names for newly uploaded profile images in uploadImageAndSave;
     * the US locale keeps month abbreviations independent of the device language.
     */
    private SimpleDateFormat fileNameFormat;
    private LinearLayout geofenceLayout;

    /**
     * On markFromGeofenceToggle, position 0 means attendance only at mapped locations and position
     * 1 means from anywhere. On phoneToggle, position 0 means any phone and position 1 means the
     * person's own device; submitPerson writes both meanings into the model.
     */
    private ToggleSwitch markFromGeofenceToggle, phoneToggle;
    private CountryCodePicker countryCodePicker;
    private LocationSelectAdapter adapter;
    private RecyclerView locationsList;
    /**
     * Name under which the photo is stored. uploadImageAndSave sets it, and DownloadUrlListener
     * reads it after the upload, which is why it is package-visible rather than private.
     */
    String profileImageFileName = "";

    /**
     * Requests an interstitial ad using the unit ID from string resources. The listener acts only
     * once loading succeeds; a failed load is passed to the superclass and not retried. It is
     * called from onCreateView only for users who are not premium.
     */
    private void loadInterstitialAd() {
        final InterstitialAd interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.INTERSTITIAL_ID_FOR_NEW_EMPLOYEE_REGISTRATION));
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitial.b())
                    interstitial.c();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().a();
        interstitial.loadAd(adRequest);
    }
    /**
     * Asks for camera and external-storage permissions through Dexter and opens the image picker
     * only when every requested permission is granted. A partial or full denial ends without any
     * message. When a rationale is due, the request simply continues without showing an
     * explanation first.
     */
    private void requestCameraPermissions() {
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            openImagePicker();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }


    /**
     * Inflates the form, adds the touch guard and reveal animation, then runs setupToolbar and
     * initViews before returning. initViews must run here because onActivityCreated later fills
     * the spinner and checklist views it finds. The ad is loaded only when
     * AppUtils.isPremiumUser() returns false.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_person, container, false);

        // Returning true consumes every touch that reaches the root view, so taps on empty parts
        // of this screen are not passed on to views lying behind it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorDivider));
        // Plays the circular reveal once, on the first layout pass. The listener removes itself
        // first, so later layout changes do not replay it. The circle starts at (20, 20) with
        // radius 0 and grows to hypot(right, bottom); for right 1080 and bottom 1920 that is about
        // 2202 pixels, reached over one second on a decelerating curve.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                view.removeOnLayoutChangeListener(this);
                Animator anim = ViewAnimationUtils.createCircularReveal(view, 20, 20, 0, (int) Math.hypot(right, bottom));
                anim.setInterpolator(new DecelerateInterpolator(2f));
                anim.setDuration(1000);
                anim.start();
            }
        });
        setupToolbar(view);
        initViews(view);
        if(!AppUtils.isPremiumUser())
            loadInterstitialAd();
        return view;
    }

    /**
     * Reads the branch list argument, finds every form view and registers listeners. The last
     * steps depend on order: listeners are attached before the default selections they react to
     * are made.
     */
    private void initViews(View view) {
        // Without arguments, both branch lists stay empty, and the spinner later shows only the
        // placeholder while the checklist is empty.
        if (getArguments() != null) {
            branches = (ArrayList<LocationModel>) getArguments().getSerializable("BranchList");
            selectableBranches.addAll(branches);
        }
        fileNameFormat = new SimpleDateFormat("ddMMMyyyy_HHmmssddMMMyyyy_HHmmss", Locale.US);
        profileImageView = view.findViewById(R.id.iv_user_profile_image);
        nameField = view.findViewById(R.id.et_person_name);
        addressField = view.findViewById(R.id.et_person_address);
        TextView dobTextView = view.findViewById(R.id.tv_person_dob_temp);
        dobField = view.findViewById(R.id.et_person_dob);
        countryCodePicker = view.findViewById(R.id.ccp);
        mobileField = view.findViewById(R.id.et_person_mobile_no);
        emailField = view.findViewById(R.id.et_person_email_id);
        passwordField = view.findViewById(R.id.et_person_password);
        designationField = view.findViewById(R.id.et_person_designation);
        notifyPunchInCheck = view.findViewById(R.id.cb_notifiy_for_punch_in);
        notifyPunchOutCheck = view.findViewById(R.id.cb_notifiy_for_punch_out);
        branchSpinner = view.findViewById(R.id.ms_work_for_branch);
        RadioGroup workTypeRadioGroup = view.findViewById(R.id.rg_work_Type_selection);
        dayWiseRadio = view.findViewById(R.id.rb_work_type_day_wise);
        monthWiseRadio = view.findViewById(R.id.rb_work_type_month_wise);
        amountField = view.findViewById(R.id.et_amount);
        amountSuffixView = view.findViewById(R.id.tv_amount_suffix);

        // The card stays hidden until a branch with time slots is chosen, so no stale or empty
        // week is shown on open.
        timeSlotCard = view.findViewById(R.id.cv_time_slot);
        timeSlotCard.setVisibility(View.GONE);

        mondayView = view.findViewById(R.id.tv_monday);
        tuesdayView = view.findViewById(R.id.tv_tuesday);
        wednesdayView = view.findViewById(R.id.tv_wednesday);
        thursdayView = view.findViewById(R.id.tv_thursday);
        fridayView = view.findViewById(R.id.tv_friday);
        saturdayView = view.findViewById(R.id.tv_saturday);
        sundayView = view.findViewById(R.id.tv_sunday);

        mondayFromTimeView = view.findViewById(R.id.tv_shop_time_from_monday);
        tuesdayFromTimeView = view.findViewById(R.id.tv_shop_time_from_tuesday);
        wednesdayFromTimeView = view.findViewById(R.id.tv_shop_time_from_wednesday);
        thursdayFromTimeView = view.findViewById(R.id.tv_shop_time_from_thuresday);
        fridayFromTimeView = view.findViewById(R.id.tv_shop_time_from_friday);
        saturdayFromTimeView = view.findViewById(R.id.tv_shop_time_from_saturday);
        sundayFromTimeView = view.findViewById(R.id.tv_shop_time_from_sunday);

        mondayToTimeView = view.findViewById(R.id.tv_shop_time_to_monday);
        tuesdayToTimeView = view.findViewById(R.id.tv_shop_time_to_tuesday);
        wednesdayToTimeView = view.findViewById(R.id.tv_shop_time_to_wednesday);
        thursdayToTimeView = view.findViewById(R.id.tv_shop_time_to_thuresday);
        fridayToTimeView = view.findViewById(R.id.tv_shop_time_to_friday);
        saturdayToTimeView = view.findViewById(R.id.tv_shop_time_to_saturday);
        sundayToTimeView = view.findViewById(R.id.tv_shop_time_to_sunday);

        mondayFullDayHoursView = view.findViewById(R.id.tv_full_day_hours_for_monday);
        tuesdayFullDayHoursView = view.findViewById(R.id.tv_full_day_hours_for_tuesday);
        wednesdayFullDayHoursView = view.findViewById(R.id.tv_full_day_hours_for_wednesday);
        thursdayFullDayHoursView = view.findViewById(R.id.tv_full_day_hours_for_thuresday);
        fridayFullDayHoursView = view.findViewById(R.id.tv_full_day_hours_for_friday);
        saturdayFullDayHoursView = view.findViewById(R.id.tv_full_day_hours_for_saturday);
        sundayFullDayHoursView = view.findViewById(R.id.tv_full_day_hours_for_sunday);

        mondayHalfDayCheck = view.findViewById(R.id.chk_half_day_allow_for_monday);
        tuesdayHalfDayCheck = view.findViewById(R.id.chk_half_day_allow_for_tuesday);
        wednesdayHalfDayCheck = view.findViewById(R.id.chk_half_day_allow_for_wednesday);
        thursdayHalfDayCheck = view.findViewById(R.id.chk_half_day_allow_for_thuresday);
        fridayHalfDayCheck = view.findViewById(R.id.chk_half_day_allow_for_friday);
        saturdayHalfDayCheck = view.findViewById(R.id.chk_half_day_allow_for_saturday);
        sundayHalfDayCheck = view.findViewById(R.id.chk_half_day_allow_for_sunday);

        mondayHalfDayHoursView = view.findViewById(R.id.tv_half_day_hours_for_monday);
        tuesdayHalfDayHoursView = view.findViewById(R.id.tv_half_day_hours_for_tuesday);
        wednesdayHalfDayHoursView = view.findViewById(R.id.tv_half_day_hours_for_wednesday);
        thursdayHalfDayHoursView = view.findViewById(R.id.tv_half_day_hours_for_thuresday);
        fridayHalfDayHoursView = view.findViewById(R.id.tv_half_day_hours_for_friday);
        saturdayHalfDayHoursView = view.findViewById(R.id.tv_half_day_hours_for_saturday);
        sundayHalfDayHoursView = view.findViewById(R.id.tv_half_day_hours_for_sunday);

        mondayHalfDayCheck.setEnabled(false);
        tuesdayHalfDayCheck.setEnabled(false);
        wednesdayHalfDayCheck.setEnabled(false);
        thursdayHalfDayCheck.setEnabled(false);
        fridayHalfDayCheck.setEnabled(false);
        saturdayHalfDayCheck.setEnabled(false);
        sundayHalfDayCheck.setEnabled(false);

        currencySymbolField = view.findViewById(R.id.et_currency_symbol);
        TextView notePersonUsePlatformTextView = view.findViewById(R.id.tv_note);
        markFromGeofenceToggle = view.findViewById(R.id.toggle_mark_attendance_from);
        geofenceLayout = view.findViewById(R.id.ll_mark_attendance_from_geofence);

        // A fixed-size vertical list for the selectable locations; its adapter is attached only in
        // onActivityCreated, once any mapped locations have been marked.
        locationsList = view.findViewById(R.id.rv_locations);
        locationsList.setHasFixedSize(true);
        locationsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        final TextView markAttendanceFromAnywareTextView = view.findViewById(R.id.tv_mark_attendance_from_anyware);

        phoneToggle = view.findViewById(R.id.toggle_which_phone_used_to_mark_attendance);
        final TextView markAttendanceFromAnyMobileTextView = view.findViewById(R.id.tv_mark_attendance_from_any_mobile);
        final LinearLayout markAttendanceFromOwnMobileLinearLayout = view.findViewById(R.id.ll_mark_attendance_from_own_mobile);
        // AllCaps upper-cases typed text. Because TextView filters also apply to setText, text
        // restored in edit mode and dates written by the date picker are upper-cased too.
        nameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        dobField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        addressField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        designationField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        workTypeRadioGroup.setOnCheckedChangeListener(this);
        // Checked after the group listener is registered, so onCheckedChanged runs and the amount
        // suffix starts with the per-month label.
        monthWiseRadio.setChecked(true);
        profileImageView.setOnClickListener(this);
        dobTextView.setOnClickListener(this);

        // On every branch change the time-slot card is hidden first, and only a real branch at a
        // position above 0 can show it again. Selecting the placeholder therefore just clears the
        // card.
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                timeSlotCard.setVisibility(View.GONE);
                // Removes the padding of the view the spinner is currently showing as its selected
                // item.
                parent.getChildAt(0).setPadding(0,0,0,0);
                if(position > 0)
                {
                    // Indexing branches with the spinner position works because the spinner
                    // adapter is built over this same list, with the placeholder at index 0.
                    LocationModel selectedBranch = branches.get(position);
                    ArrayList<ShopTimingModel> timeSlotList = selectedBranch.getTimeSlotList();
                    // A branch without any time slots cannot stay selected: the alert names it and
                    // the selection is reset. findBranchPosition receives the hint text in place
                    // of a code. When no branch code equals that text, it returns 0, the
                    // placeholder, and that selection then stops at the position check above.
                    if(timeSlotList == null || timeSlotList.size() == 0)
                    {
                        AppUtils.showAlert(getActivity(), getString(R.string.alert_title_time_slot_not_set_for_branch),
                                String.format(getString(R.string.alert_msg_time_slot_not_set_for_branch), selectedBranch.getName()));
                        branchSpinner.setSelection(findBranchPosition(branchSpinner, getString(R.string.hint_select)));
                        return;
                    }
                    // Only reached for a branch with at least one slot entry, so the card will be
                    // shown.
                    showTimeSlots(timeSlotList);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        markFromGeofenceToggle.setOnToggleSwitchChangeListener(new belka.us.androidtoggleswitch.widgets.BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                if (position == 0) {
                    geofenceLayout.setVisibility(View.VISIBLE);
                    markAttendanceFromAnywareTextView.setVisibility(View.GONE);
                } else {
                    geofenceLayout.setVisibility(View.GONE);
                    markAttendanceFromAnywareTextView.setVisibility(View.VISIBLE);
                }
            }
        });
        phoneToggle.setOnToggleSwitchChangeListener(new belka.us.androidtoggleswitch.widgets.BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                if(position == 0) {
                    markAttendanceFromAnyMobileTextView.setVisibility(View.VISIBLE);
                    markAttendanceFromOwnMobileLinearLayout.setVisibility(View.GONE);
                }
                else {
                    markAttendanceFromAnyMobileTextView.setVisibility(View.GONE);
                    markAttendanceFromOwnMobileLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        phoneToggle.setCheckedTogglePosition(0);
    }

    /**
     * Fills the weekly time-slot card from a branch's list. A null or empty list does nothing at
     * all, not even reveal the card. Each entry updates only its own day's row, and days missing
     * from the list keep whatever the previous branch left there. The half-day boxes are
     * display-only, because initViews disabled them.
     */
    private void showTimeSlots(ArrayList<ShopTimingModel> timeSlotList) {
        if(timeSlotList != null && timeSlotList.size() > 0)
        {
            timeSlotCard.setVisibility(View.VISIBLE);
            for(int index = 0, count = timeSlotList.size(); index < count; index++)
            {
                ShopTimingModel timingModel = timeSlotList.get(index);
                // An entry counts as open only when both times are present after trimming. For
                // example, from "09:00" with to "  " falls into the closed-day branch below.
                if((timingModel.getFromTime() != null && timingModel.getFromTime().trim().length() > 0) &&
                        (timingModel.getToTime() != null && timingModel.getToTime().trim().length() > 0))
                {

                    // Here day names are matched ignoring case. The closed-day switch below needs
                    // exact upper-case names, so a closed entry named "Monday" changes nothing on
                    // the card.
                    if(timingModel.getDay().equalsIgnoreCase("MONDAY"))
                    {
                        mondayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        mondayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        mondayFromTimeView.setText(timingModel.getFromTime());
                        mondayToTimeView.setText(timingModel.getToTime());
                        mondayFullDayHoursView.setText(timingModel.getHoursForFullDay());
                        mondayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                        // getHoursForHalfDay is trimmed without a null check, so open entries must
                        // carry a non-null value. For example, "04:00" is shown as it is, while ""
                        // or "  " shows 00:00.
                        if(timingModel.getHoursForHalfDay().trim().length() > 0)
                            mondayHalfDayHoursView.setText(timingModel.getHoursForHalfDay().trim());
                        else
                            mondayHalfDayHoursView.setText("00:00");
                    }
                    else if(timingModel.getDay().equalsIgnoreCase("TUESDAY"))
                    {
                        tuesdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        tuesdayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        tuesdayFromTimeView.setText(timingModel.getFromTime());
                        tuesdayToTimeView.setText(timingModel.getToTime());
                        tuesdayFullDayHoursView.setText(timingModel.getHoursForFullDay());
                        tuesdayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                        if(timingModel.getHoursForHalfDay().trim().length() > 0)
                            tuesdayHalfDayHoursView.setText(timingModel.getHoursForHalfDay().trim());
                        else
                            tuesdayHalfDayHoursView.setText("00:00");
                    }
                    else if(timingModel.getDay().equalsIgnoreCase("WEDNESDAY"))
                    {
                        wednesdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        wednesdayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        wednesdayFromTimeView.setText(timingModel.getFromTime());
                        wednesdayToTimeView.setText(timingModel.getToTime());
                        wednesdayFullDayHoursView.setText(timingModel.getHoursForFullDay());
                        wednesdayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                        if(timingModel.getHoursForHalfDay().trim().length() > 0)
                            wednesdayHalfDayHoursView.setText(timingModel.getHoursForHalfDay().trim());
                        else
                            wednesdayHalfDayHoursView.setText("00:00");
                    }
                    else if(timingModel.getDay().equalsIgnoreCase("THURSDAY"))
                    {
                        thursdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        thursdayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        thursdayFromTimeView.setText(timingModel.getFromTime());
                        thursdayToTimeView.setText(timingModel.getToTime());
                        thursdayFullDayHoursView.setText(timingModel.getHoursForFullDay());
                        thursdayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                        if(timingModel.getHoursForHalfDay().trim().length() > 0)
                            thursdayHalfDayHoursView.setText(timingModel.getHoursForHalfDay().trim());
                        else
                            thursdayHalfDayHoursView.setText("00:00");
                    }
                    else if(timingModel.getDay().equalsIgnoreCase("FRIDAY"))
                    {
                        fridayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        fridayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        fridayFromTimeView.setText(timingModel.getFromTime());
                        fridayToTimeView.setText(timingModel.getToTime());
                        fridayFullDayHoursView.setText(timingModel.getHoursForFullDay());
                        fridayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                        if(timingModel.getHoursForHalfDay().trim().length() > 0)
                            fridayHalfDayHoursView.setText(timingModel.getHoursForHalfDay().trim());
                        else
                            fridayHalfDayHoursView.setText("00:00");
                    }
                    else if(timingModel.getDay().equalsIgnoreCase("SATURDAY"))
                    {
                        saturdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        saturdayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        saturdayFromTimeView.setText(timingModel.getFromTime());
                        saturdayToTimeView.setText(timingModel.getToTime());
                        saturdayFullDayHoursView.setText(timingModel.getHoursForFullDay());
                        saturdayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                        if(timingModel.getHoursForHalfDay().trim().length() > 0)
                            saturdayHalfDayHoursView.setText(timingModel.getHoursForHalfDay().trim());
                        else
                            saturdayHalfDayHoursView.setText("00:00");
                    }
                    else if(timingModel.getDay().equalsIgnoreCase("SUNDAY"))
                    {
                        sundayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_selected_day));
                        sundayView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        sundayFromTimeView.setText(timingModel.getFromTime());
                        sundayToTimeView.setText(timingModel.getToTime());
                        sundayFullDayHoursView.setText(timingModel.getHoursForFullDay());
                        sundayHalfDayCheck.setChecked(timingModel.isHalfDayAllow());
                        if(timingModel.getHoursForHalfDay().trim().length() > 0)
                            sundayHalfDayHoursView.setText(timingModel.getHoursForHalfDay().trim());
                        else
                            sundayHalfDayHoursView.setText("00:00");
                    }
                }
                else
                {
                    // A switch on a String compares with equals, so only the exact upper-case
                    // names listed here take effect. Any other day value falls through without
                    // changing the card.
                    switch (timingModel.getDay())
                    {
                        case "MONDAY":
                            // A closed day gets the unselected style, the close label for both
                            // times, an unticked half-day box and zero hours, so nothing from an
                            // earlier branch remains on that row.
                            mondayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            mondayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            mondayFromTimeView.setText(getString(R.string.label_close));
                            mondayToTimeView.setText(getString(R.string.label_close));
                            mondayHalfDayCheck.setChecked(false);
                            mondayFullDayHoursView.setText("00:00");
                            mondayHalfDayHoursView.setText("00:00");
                            break;
                        case "TUESDAY":
                            tuesdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            tuesdayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            tuesdayFromTimeView.setText(getString(R.string.label_close));
                            tuesdayToTimeView.setText(getString(R.string.label_close));
                            tuesdayHalfDayCheck.setChecked(false);
                            tuesdayFullDayHoursView.setText("00:00");
                            tuesdayHalfDayHoursView.setText("00:00");
                            break;
                        case "WEDNESDAY":
                            wednesdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            wednesdayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            wednesdayFromTimeView.setText(getString(R.string.label_close));
                            wednesdayToTimeView.setText(getString(R.string.label_close));
                            wednesdayHalfDayCheck.setChecked(false);
                            wednesdayFullDayHoursView.setText("00:00");
                            wednesdayHalfDayHoursView.setText("00:00");
                            break;
                        case "THURSDAY":
                            thursdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            thursdayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            thursdayFromTimeView.setText(getString(R.string.label_close));
                            thursdayToTimeView.setText(getString(R.string.label_close));
                            thursdayHalfDayCheck.setChecked(false);
                            thursdayFullDayHoursView.setText("00:00");
                            thursdayHalfDayHoursView.setText("00:00");
                            break;
                        case "FRIDAY":
                            fridayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            fridayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            fridayFromTimeView.setText(getString(R.string.label_close));
                            fridayToTimeView.setText(getString(R.string.label_close));
                            fridayHalfDayCheck.setChecked(false);
                            fridayFullDayHoursView.setText("00:00");
                            fridayHalfDayHoursView.setText("00:00");
                            break;
                        case "SATURDAY":
                            saturdayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            saturdayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            saturdayFromTimeView.setText(getString(R.string.label_close));
                            saturdayToTimeView.setText(getString(R.string.label_close));
                            saturdayHalfDayCheck.setChecked(false);
                            saturdayFullDayHoursView.setText("00:00");
                            saturdayHalfDayHoursView.setText("00:00");
                            break;
                        case "SUNDAY":
                            sundayView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_unselected_day));
                            sundayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
                            sundayFromTimeView.setText(getString(R.string.label_close));
                            sundayToTimeView.setText(getString(R.string.label_close));
                            sundayHalfDayCheck.setChecked(false);
                            sundayFullDayHoursView.setText("00:00");
                            sundayHalfDayHoursView.setText("00:00");
                            break;
                    }
                }
            }
        }
    }

    /**
     * Installs this screen's toolbar as the activity's action bar, with an up arrow that calls the
     * activity's back handling. The casts require the host activity to be an
     * AdminDashboardActivity.
     */
    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_add_person));
        ((AdminDashboardActivity) getActivity()).setSupportActionBar(toolbar);
        ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdminDashboardActivity) getActivity()).onBackPressed();
            }
        });
    }

    /**
     * Loads an image into the profile view through AppUtils, passing the account-circle drawable
     * along. It receives either a stored remote URL, in edit mode, or a local URI string just
     * returned by the picker.
     */
    private void showProfileImage(String imageUrl) {
        AppUtils.loadImage(getActivity(), imageUrl, profileImageView,
                ContextCompat.getDrawable(getActivity(), R.drawable.baseline_account_circle_black));
    }

    /**
     * Handles the result from ImagePickerActivity; request code 253 must match the code both
     * picker launchers use. The image is accepted only if its size, divided by 1024 with integer
     * division, is at most 100. For example, 103,423 bytes gives 100 and is accepted; 103,424
     * bytes gives 101 and shows the retake toast, keeping any earlier choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 253 && resultCode == Activity.RESULT_OK) {
            // Both catches log and swallow any failure and leave selectedImageUri unchanged.
            // Examples are a null result intent, or a missing "path" extra, which makes uri null.
            try {
                Uri uri = data.getParcelableExtra("path");
                try {
                    File file = new File(uri.getPath());
                    long length = file.length();
                    length = length / 1024;
                    Log.e("KB Size", String.valueOf(length));
                    if (length > 100) {
                        Toast.makeText(getActivity(), getString(R.string.msg_capture_shop_owner_image_proper), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedImageUri = uri;

                    // loading profile image from local cache
                    showProfileImage(uri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the submit item, which onOptionsItemSelected sends to submitPerson. Android calls this
     * only because onCreate turns on setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_submit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs after onCreateView, so every view found in initViews exists. It reads the person
     * argument, prepends the placeholder branch and attaches the spinner adapter. In edit mode it
     * then fills the form, and it finally builds the location checklist. The spinner adapter must
     * be set before findBranchPosition, which reads its items from the spinner.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            person = (PersonModel) getArguments().getSerializable("PersonModel");
        }

        // The placeholder's code "-1" is the value submitPerson compares against to detect that no
        // branch was chosen, and the hint text is what the spinner shows for it.
        try {
            LocationModel defaultBranch = new LocationModel();
            defaultBranch.setName(getString(R.string.hint_select));
            defaultBranch.setCode(String.valueOf(-1));
            branches.add(0, defaultBranch);
            LocationSpinnerAdapter branchSpinnerAdapter = new LocationSpinnerAdapter(getActivity(),
                    R.layout.dropdown_hint_item, branches);
            branchSpinner.setAdapter(branchSpinnerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Edit mode copies each stored value into its control. The branch and both toggles are set
        // through positions, so their listeners and the time-slot card follow the restored choice.
        if (person != null) {
            if (person.getProfileImage() != null && person.getProfileImage().trim().length() > 0)
                showProfileImage(person.getProfileImage());
            nameField.setText(person.getName());
            addressField.setText(person.getAddress());
            countryCodePicker.setCountryForNameCode(person.getCountryCode());
            mobileField.setText(person.getMobileNo());
            designationField.setText(person.getDesignation());
            emailField.setText(person.getEmailId());
            passwordField.setText(person.getPassword());
            dobField.setText(person.getDob());
            notifyPunchInCheck.setChecked(person.isNotifyAdminForPunchIn());
            notifyPunchOutCheck.setChecked(person.isNotifyAdminForPunchOut());
            // findBranchPosition also fills the time-slot card on a match. If the stored branch
            // code is no longer in the list, position 0, the placeholder, is selected.
            branchSpinner.setSelection(findBranchPosition(branchSpinner, person.getWorkForBranchCode()));
            // The amount is a number on the model and becomes plain text here; for example, 500 is
            // shown as "500" and read back in submitPerson.
            amountField.setText(String.valueOf(person.getAmount()));

            // A stored work type equal to neither constant leaves month-wise checked, the default
            // set in initViews.
            if (person.getWorkType().equalsIgnoreCase(AppConstants.WORK_TYPE_DAY_WISE))
                dayWiseRadio.setChecked(true);
            else if (person.getWorkType().equalsIgnoreCase(AppConstants.WORK_TYPE_MONTH_WISE))
                monthWiseRadio.setChecked(true);

            // Position 0 here means attendance only from mapped geofence locations, so it matches
            // isAllowToMarkAttendanceFromGeoFence being true.
            if (person.isAllowToMarkAttendanceFromGeoFence())
                markFromGeofenceToggle.setCheckedTogglePosition(0);
            else
                markFromGeofenceToggle.setCheckedTogglePosition(1);

            currencySymbolField.setText(person.getCurrencySymbol());

            // On this toggle position 1 means the person's own device. This is the opposite
            // mapping to the geofence toggle above, where 0 means allowed.
            if (person.isAllowToMarkAttendanceFromPersonalDevice())
                phoneToggle.setCheckedTogglePosition(1);
            else
                phoneToggle.setCheckedTogglePosition(0);

            // Mapped locations are stored as a Gson JSON array of LocationModel. A parse failure
            // is logged and leaves the list empty. getMappedLocations is trimmed directly, so it
            // must not be null here.
            ArrayList<LocationModel> alreadyMappedLocations = new ArrayList<>();
            String mappedLocationJson = person.getMappedLocations();
            if (mappedLocationJson.trim().length() > 0) {
                try {
                    Type listType = new com.google.gson.reflect.TypeToken<List<LocationModel>>() {
                    }.getType();
                    alreadyMappedLocations = new com.google.gson.Gson().fromJson(mappedLocationJson, listType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Marks every selectable branch whose code equals the code of any mapped location. For
            // example, selectable codes A, B and C with mapped B leave only B ticked. The inner
            // loop stops at the first match, and a mapped code missing from the branch list is
            // ignored.
            if (alreadyMappedLocations != null && alreadyMappedLocations.size() > 0 &&
                    selectableBranches != null && selectableBranches.size() > 0) {
                int size1 = selectableBranches.size();
                int size2 = alreadyMappedLocations.size();
                for (int index1 = 0; index1 < size1; index1++) {
                    for (int index2 = 0; index2 < size2; index2++) {
                        if (selectableBranches.get(index1).getCode().equals(alreadyMappedLocations.get(index2).getCode())) {
                            selectableBranches.get(index1).setSelected(true);
                            break;
                        }
                    }
                }
            }
        }

        // Built after the selection flags are set, so the checklist opens with the already mapped
        // locations ticked.
        if (locationsList != null) {
            adapter = new LocationSelectAdapter(getActivity(), selectableBranches);
            locationsList.setAdapter(adapter);
        }
    }

    /**
     * Returns the index of the first spinner item whose code equals branchCode ignoring case, or 0
     * when none does. On a match it also calls showTimeSlots for that branch, so callers get the
     * card filled as a side effect. It reads the slot list from branches at the same index, which
     * relies on the spinner items being that list.
     */
    private int findBranchPosition(Spinner branchSpinner, String branchCode) {
        int brPosition = 0;
        int size = branchSpinner.getCount();
        for (int index = 0; index < size; index++) {
            if (((LocationModel) branchSpinner.getItemAtPosition(index)).getCode()
                    .equalsIgnoreCase(branchCode)) {
                brPosition = index;
                showTimeSlots(branches.get(index).getTimeSlotList());
                break;
            }
        }
        return brPosition;
    }
    /**
     * Hides the logout item without checking for it, so the inflated menu must contain it; the
     * search item is hidden only when it is present.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.item_logout).setVisible(false);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null)
            searchItem.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the submit item; every other item goes to the default handling.
        if (item.getItemId() == R.id.item_submit) {
            submitPerson();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads and trims every field and collects the ticked locations. It then runs the checks in a
     * fixed order and shows only the first failing message. When every check passes, it asks for
     * confirmation and then builds and saves a fresh PersonModel. The spinner's selected item is
     * cast directly, so the adapter from onActivityCreated must already be set.
     */
    private void submitPerson() {
        String name = nameField.getText().toString().trim();
        String address = addressField.getText().toString().trim();
        String mobile = mobileField.getText().toString().trim();
        String emailId = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String dob = dobField.getText().toString().trim();
        String designation = designationField.getText().toString().trim();
        String workForBranchName = ((LocationModel) branchSpinner.getSelectedItem()).getName();
        String workForBranchCode = ((LocationModel) branchSpinner.getSelectedItem()).getCode();
        String amount = amountField.getText().toString().trim();
        String currencySymbol = currencySymbolField.getText().toString().trim();
        final ArrayList<LocationModel> locationModels = new ArrayList<>();
        // Keeps only the entries that report isSelected, even among the list the adapter returns.
        if (adapter != null) {
            ArrayList<LocationModel> temp = adapter.getSelectedLocations();
            for (int index = 0, size = temp.size(); index < size; index++) {
                if (temp.get(index).isSelected())
                    locationModels.add(temp.get(index));
            }
        }

        // The branch check compares with the placeholder's "-1" code, so leaving the spinner on
        // its hint counts as an empty field.
        if (name.isEmpty() || address.isEmpty() || mobile.isEmpty() || designation.isEmpty() ||
                emailId.isEmpty() || password.isEmpty() || dob.isEmpty() || amount.isEmpty() ||
                workForBranchCode.equalsIgnoreCase(String.valueOf(-1)) || currencySymbol.trim().length() == 0) {
            Toast.makeText(getActivity(), getString(R.string.msg_all_fields_required), Toast.LENGTH_LONG).show();
        } else if (markFromGeofenceToggle.getCheckedTogglePosition() == 0 &&
                locationModels.size() == 0) {
            // Geofence mode needs at least one mapped location; the from-anywhere position skips
            // this check.
            Toast.makeText(getActivity(), getString(R.string.msg_map_location_with_person), Toast.LENGTH_LONG).show();
        } else if (address.length() < 15) {
            // The address must have at least 15 characters after trimming; for example, "12 MAIN
            // ST" has 10 and is refused.
            Toast.makeText(getActivity(), getString(R.string.msg_enter_proper_address), Toast.LENGTH_LONG).show();
        } else if (mobile.length() < 10) {
            // The mobile number needs at least 10 characters. The country dialer code comes from
            // the picker, not from this field.
            Toast.makeText(getActivity(), getString(R.string.msg_enter_valid_mobile_no), Toast.LENGTH_LONG).show();
        } else if (!AppUtils.isValidEmail(emailId)) {
            Toast.makeText(getActivity(), getString(R.string.msg_enter_valid_email_id), Toast.LENGTH_LONG).show();
        } else if (person == null && selectedImageUri == null || person != null && (person.getProfileImage() == null ||
                person.getProfileImage().trim().length() == 0) && selectedImageUri == null) {
            // A new person needs a freshly picked photo, and an existing person needs either a
            // stored image or a new one. Passing this check means person is non-null whenever
            // selectedImageUri is null, which the save step below depends on.
            Toast.makeText(getActivity(), getString(R.string.msg_capture_employee_photo), Toast.LENGTH_LONG).show();
        } else if(mobile.contains("+"))
        {
            // A dialer code typed into the field is refused, because the picker supplies it
            // separately; focus returns to the field so it can be corrected.
            Toast.makeText(getActivity(), getString(R.string.msg_remove_mobile_dialer_code), Toast.LENGTH_LONG).show();
            mobileField.requestFocus();
        }
        else {
            String alertTitle = "", alertMsg = "";
            if (person != null) {
                alertTitle = getString(R.string.alert_title_person_update);
                alertMsg = getString(R.string.alert_msg_person_update);
            } else {
                alertTitle = getString(R.string.alert_title_person_add);
                alertMsg = getString(R.string.alert_msg_person_add);
            }

            // The buttons get null listeners here and real ones in onShow, where getButton can
            // return them. Back presses and outside taps are ignored, so only Yes or No closes the
            // dialog.
            final AlertDialog alert = new AlertDialog.Builder(getActivity())
                    .setTitle(alertTitle)
                    .setMessage(alertMsg)
                    .setPositiveButton(getString(R.string.action_yes), null)
                    .setNegativeButton(getString(R.string.action_no), null)
                    .create();
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override

                public void onShow(DialogInterface dialogInterface) {
                    Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is dismissed first, so any toast from the checks below
                            // appears with the dialog already gone.
                            alert.dismiss();
                            // Zero is refused only after confirmation: "0" shows the
                            // invalid-amount toast and nothing is saved, while "500" continues.
                            // The field was already checked to be non-empty.
                            if (Integer.valueOf(amount) == 0) {
                                Toast.makeText(getActivity(), getString(R.string.msg_enter_valid_amount), Toast.LENGTH_SHORT).show();
                            } else {
                                PersonModel personModel = new PersonModel();
                                personModel.setName(name);
                                personModel.setAddress(address);
                                personModel.setMobileNo(mobile);
                                // The dialer code, country name code and country name all come
                                // from the picker. In edit mode, the picker was restored from the
                                // stored country code.
                                personModel.setMobileDialerCode(countryCodePicker.getSelectedCountryCodeWithPlus());
                                personModel.setCountryCode(countryCodePicker.getSelectedCountryNameCode());
                                personModel.setCountryName(countryCodePicker.getSelectedCountryName());
                                personModel.setEmailId(emailId);
                                personModel.setPassword(password);
                                personModel.setWorkForBranchCode(workForBranchCode);
                                personModel.setWorkForBranchName(workForBranchName);
                                personModel.setDob(dob);
                                personModel.setDesignation(designation);
                                personModel.setNotifyAdminForPunchIn(notifyPunchInCheck.isChecked());
                                personModel.setNotifyAdminForPunchOut(notifyPunchOutCheck.isChecked());
                                personModel.setUserType(AppConstants.USER_TYPE_PERSON);
                                personModel.setCurrencySymbol(currencySymbol);
                                // Mapped locations are saved as JSON only in geofence mode.
                                // Otherwise an empty string is stored, which onActivityCreated's
                                // trim check later treats as no mapped locations.
                                personModel.setAllowToMarkAttendanceFromGeoFence(markFromGeofenceToggle.getCheckedTogglePosition() == 0);
                                if (markFromGeofenceToggle.getCheckedTogglePosition() == 0)
                                    personModel.setMappedLocations(new com.google.gson.Gson().toJson(locationModels));
                                else
                                    personModel.setMappedLocations("");
                                // The device ID is blanked for any-phone mode. For own-device
                                // mode, an edit keeps the stored ID (null becomes empty), while a
                                // new person gets no ID here.
                                personModel.setAllowToMarkAttendanceFromPersonalDevice(phoneToggle.getCheckedTogglePosition() == 0 ? false : true);
                                if( phoneToggle.getCheckedTogglePosition() == 0)
                                    personModel.setDeviceId("");
                                else
                                {
                                    if(person != null)
                                    {
                                        personModel.setDeviceId(person.getDeviceId() == null ? "" : person.getDeviceId());
                                    }
                                }
                                // The compound keys join the person user-type constant, a hyphen
                                // and the value. userType_mobileNo must be set before
                                // uploadImageAndSave, which uses it as a storage folder name.
                                personModel.setUserType_mobileNo(AppConstants.USER_TYPE_PERSON + "-" + mobile);
                                personModel.setUserType_emailId(AppConstants.USER_TYPE_PERSON + "-" + emailId);
                                // Parses the amount text already checked to be non-zero; for
                                // example, "500" stores 500.
                                personModel.setAmount(Integer.valueOf(amount));
                                // Month-wise is checked in initViews, and radios in a group cannot
                                // be cleared by tapping, so one of these branches always sets the
                                // work type.
                                if (dayWiseRadio.isChecked())
                                    personModel.setWorkType(AppConstants.WORK_TYPE_DAY_WISE);
                                else if (monthWiseRadio.isChecked())
                                    personModel.setWorkType(AppConstants.WORK_TYPE_MONTH_WISE);

                                // Upload the newly picked photo first, otherwise keep the existing one
                                if (selectedImageUri != null)
                                    uploadImageAndSave(selectedImageUri, personModel);
                                else {
                                    // person is non-null here, because the photo rule above
                                    // refuses a missing pick when adding; the stored image URL and
                                    // name are carried over unchanged.
                                    personModel.setProfileImage(person.getProfileImage());
                                    personModel.setProfileImageName(person.getProfileImageName());
                                    saveToDatabase(personModel);
                                }
                            }
                        }
                    });

                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alert.dismiss();
                        }
                    });
                }
            });
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    /**
     * Called from submitPerson, or by DownloadUrlListener after an upload. Without a network it
     * only shows the no-internet message. Otherwise it shows progress and sets the registration
     * date. It then passes the KEY_COMPANY_CODE value, the field name "mobileNo" and the entered
     * number through the personsReference chain, with UpdateValueListener or AddValueListener.
     * Their callbacks hide the progress indicator.
     */
    void saveToDatabase(final PersonModel personModel) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showProgress(getActivity());
            if (person != null) {
                // An edit keeps the original registration date, because the model being saved is a
                // fresh object without one.
                personModel.setRegistrationDate(person.getRegistrationDate());
                AttendanceApplication.personsReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                        .c("mobileNo").b(personModel.getMobileNo())
                        .a(new UpdateValueListener(this, personModel));
            } else {
                // A new person gets the current time formatted with REGISTRATION_DATE_FORMAT in
                // the US locale.
                personModel.setRegistrationDate(new SimpleDateFormat(AppConstants.REGISTRATION_DATE_FORMAT, Locale.US).format(Calendar.getInstance().getTime()));
                AttendanceApplication.personsReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                        .c("mobileNo").b(personModel.getMobileNo())
                        .a(new AddValueListener(this, personModel));
            }
        } else
            AppUtils.showNoInternetMessage(getActivity());
    }

    /**
     * Uploads the picked image to Firebase Storage at a path made of the company code, then the
     * model's userType_mobileNo, then the file name. It continues through ImageUploadListener and
     * DownloadUrlListener to saveToDatabase. A failed upload hides progress and toasts the error
     * text, and nothing is saved.
     */
    private void uploadImageAndSave(Uri file, final PersonModel model) {
        AppUtils.showProgress(getActivity());
        // When editing with a stored image name, that name is reused so the new file goes to the
        // same storage path. Otherwise a name is made from the current time plus ".jpg". The
        // result stays in the field for DownloadUrlListener.
        profileImageFileName = person != null && person.getProfileImageName() != null ? person.getProfileImageName() :
                fileNameFormat.format(new Date()).toString() + ".jpg";
        final com.google.firebase.storage.StorageReference imageRef =
                AttendanceApplication.storageReference.child(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                        .child(model.getUserType_mobileNo())
                        .child(profileImageFileName);
        com.google.firebase.storage.UploadTask uploadTask = imageRef.putFile(file);
        uploadTask.addOnSuccessListener(new ImageUploadListener(this, imageRef, model));
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AppUtils.hideProgress();
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called by the add and update success listeners with "Add" or "Update"; any other action
     * leaves both the greeting and the success text empty. It builds a message holding the company
     * code, mobile number, email and password, and offers to send it by mail or SMS. The task list
     * mentions phone mapping only when own-device marking is allowed. The mail and SMS buttons
     * keep the dialog open so both can be used.
     */
    void showCredentialsDialog(String action, PersonModel model) {
        String alertMessage = "", link = "";
        if (action.equals("Add")) {
            alertMessage = "Hi " + model.getName() +
                    ",\n\nYou are now registered with '" + PrefsHelper.getStringPref("KEY_COMPANY_NAME", "") + "' company.";
        } else if (action.equals("Update")) {
            alertMessage = "Hi " + model.getName() +
                    ",\n\nSome of your details getting updated. Kindly check it once.";
        }
        link = "\n\nKindly download '" + getActivity().getString(R.string.app_name) + "' app" +
                " from below link and start marking attendance using below credentials : ";
        // The message is built once and shared by the mail and SMS buttons, so both channels send
        // the same text.
        final String message = alertMessage + link + "\nCompany Code : " + PrefsHelper.getStringPref("KEY_COMPANY_CODE", "") +
                "\nMobile No : " + model.getMobileNo() + "\nEmail Id : " + model.getEmailId() +
                "\nPassword : " + model.getPassword() + "\nApplication Link : https://download.example/attendance-app" +
                (model.isAllowToMarkAttendanceFromPersonalDevice() ? "\n\nPerform Below Task : " +
                        "\n1)Change your password from 'CHANGE PASSWORD' option if needed." +
                        "\n2)Send Phone Mapping request from 'Phone Mapping' option." : "\n\nPerform Below Task : " +
                        "1)Change your password from 'CHANGE PASSWORD' option if needed.");
        String alertMsg = "";
        if (action.equals("Add"))
            alertMsg = String.format(getString(R.string.msg_person_added_successfully), model.getName());
        else if (action.equals("Update"))
            alertMsg = String.format(getString(R.string.msg_person_detail_updated_successfully), model.getName());
        // The title is the same for add and update; only the message text set above differs.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.alert_title_person_added_success))
                .setMessage(alertMsg)
                .setPositiveButton(getString(R.string.action_via_mail), null)
                .setNegativeButton(getString(R.string.action_via_message), null)
                .setNeutralButton(getString(R.string.action_cancel), null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialg) {
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Addresses the mail to the person's email, with the company name in the
                        // subject. A chooser lets the admin pick a client, and a device with no
                        // mail client gets a toast.
                        String to = model.getEmailId();
                        String[] TO = {to};
                        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Attendance] " + PrefsHelper.getStringPref("KEY_COMPANY_NAME", ""));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, message);

                        try {
                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(),
                                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The SMS recipient is the dialer code joined to the number; for example,
                        // "+91" and "9876543210" give "smsto:+919876543210". The intent starts
                        // only if some app can handle it.
                        String smsNumber = String.format("smsto:%s", model.getMobileDialerCode().concat(model.getMobileNo()));
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(smsNumber));
                        intent.putExtra("sms_body", message);
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                            startActivity(intent);
                        else {
                            Toast.makeText(getActivity(), "Can't resolve app for ACTION_SEND_TO Intent",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Only Cancel dismisses the dialog. It then returns to the previous screen when
                // the host is an AdminDashboardActivity.
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (getActivity() != null && getActivity() instanceof AdminDashboardActivity)
                            ((AdminDashboardActivity) getActivity()).onBackPressed();
                    }
                });
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the submit item and the menu callbacks in this class would not be
        // used.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks ImagePickerActivity to clear its temporary images whenever this view is destroyed.
        ImagePickerActivity.clearTempImages(getActivity());
    }

    /**
     * Keeps the amount suffix in line with the chosen work type, per day or per month.
     * submitPerson reads the radios again to set the work type.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
        switch (radioButtonId) {
            case R.id.rb_work_type_day_wise:
                amountSuffixView.setText(getString(R.string.label_amount_suffix_per_day));
                break;
            case R.id.rb_work_type_month_wise:
                amountSuffixView.setText(getString(R.string.label_amount_suffix_per_month));
                break;
        }
    }

    /**
     * Tapping the photo starts the permission-then-picker flow; tapping the date-of-birth label
     * opens a date picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_user_profile_image:
                requestCameraPermissions();
                break;
            case R.id.tv_person_dob_temp:
                // The picker opens on today's date. The chosen year, month and day replace those
                // fields of the current time, and the result is written with DOB_DATE_FORMAT in
                // the US locale.
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        dobField.setText(new SimpleDateFormat(AppConstants.DOB_DATE_FORMAT, Locale.US).format(c.getTime()));
                    }
                };
                DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), datePickerListener, year, month, day);

                dpDialog.show();
        }

    }

    /**
     * Lets the user choose camera or gallery. Each choice launches ImagePickerActivity for a
     * result with request code 253, which onActivityResult checks.
     */
    private void openImagePicker() {
        ImagePickerActivity.open(getActivity(), new ImagePickerActivity.PickerListener() {
            @Override
            public void onCameraSelected() {
                openCameraPicker();
            }

            @Override
            public void onGallerySelected() {
                openGalleryPicker();
            }
        });
    }

    /**
     * Camera capture is cropped to a locked 1:1 ratio and scaled to at most 1000 by 1000 pixels.
     * Intent extras are looked up by exact string, so the capital Y in "aspect_ratio_Y" is part of
     * the key.
     */
    private void openCameraPicker() {
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, 253);
    }

    /**
     * Gallery picks get the same 1:1 crop but no size cap, so the 100 KB check in onActivityResult
     * is what refuses large images.
     */
    private void openGalleryPicker() {
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, 253);
    }
}
