/*
 * Screen where an admin creates a branch, or edits the one passed in the arguments: name, address,
 * coordinates, radius, code, and opening hours for each weekday with full-day hours and optional
 * half-day hours. The weekday widgets are driven by two listener callbacks. Checking a day fills
 * default hours and unchecking it runs resetDay. Tapping a day row records pickedDayIndex before
 * opening the activity's time-slot drawer, and the public showDuration writes into the day that
 * index names. saveBranch reads every widget back as text, validates it, rejects a point near
 * another branch and, after a Yes/No dialog, sends a LocationModel to
 * AttendanceApplication.locationsReference under the company code from preferences. On success it
 * caches the branch list and navigates back.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.animation.Animator;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.ShopTimingModel;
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
import java.util.Objects;

/**
 * Each weekday has its own copy of the same widget group, and every switch repeats the same steps
 * per day instead of looping, so a change to one day's handling has to be repeated in all seven
 * cases of each switch.
 */
public class AddBranchFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Free-text branch inputs; saveBranch trims each one and refuses to go on unless all six are
     * non-empty.
     */
    private EditText branchNameInput;
    private EditText branchAddressInput;
    private EditText latitudeInput;
    private EditText longitudeInput;
    private EditText radiusInput;
    /**
     * Disabled in edit mode, so the code sent back and used to skip the branch itself in the
     * overlap check stays the stored one.
     */
    private EditText branchCodeInput;

    /**
     * Day enable boxes. saveBranch needs at least one checked before it builds any timings.
     * bindViews attaches their listeners last, after the form has been loaded.
     */
    private CheckBox mondayCheck;
    private CheckBox tuesdayCheck;
    private CheckBox wednesdayCheck;
    private CheckBox thursdayCheck;
    private CheckBox fridayCheck;
    private CheckBox saturdayCheck;
    private CheckBox sundayCheck;

    /**
     * Start times held as clock text such as "10:00 AM". The label_set string marks an unset
     * value, and saveBranch turns it into an empty string.
     */
    private TextView mondayFromText;
    private TextView tuesdayFromText;
    private TextView wednesdayFromText;
    private TextView thursdayFromText;
    private TextView fridayFromText;
    private TextView saturdayFromText;
    private TextView sundayFromText;

    /**
     * End times, with the same label_set convention as the start times.
     */
    private TextView mondayToText;
    private TextView tuesdayToText;
    private TextView wednesdayToText;
    private TextView thursdayToText;
    private TextView fridayToText;
    private TextView saturdayToText;
    private TextView sundayToText;

    /**
     * Full-day duration as "HH:mm" text. "00:00" is the reset marker, which saveBranch stores as
     * empty, and pickTime compares half-day picks against this value.
     */
    private TextView mondayFullDayHours;
    private TextView tuesdayFullDayHours;
    private TextView wednesdayFullDayHours;
    private TextView thursdayFullDayHours;
    private TextView fridayFullDayHours;
    private TextView saturdayFullDayHours;
    private TextView sundayFullDayHours;

    /**
     * Half-day allow boxes, enabled only while their day is checked. Checking one makes its hours
     * view clickable; unchecking one clears that view through resetHalfDay.
     */
    private CheckBox mondayHalfDayAllow;
    private CheckBox tuesdayHalfDayAllow;
    private CheckBox wednesdayHalfDayAllow;
    private CheckBox thursdayHalfDayAllow;
    private CheckBox fridayHalfDayAllow;
    private CheckBox saturdayHalfDayAllow;
    private CheckBox sundayHalfDayAllow;

    /**
     * Half-day duration text, empty until picked. A checked day that allows half days must have it
     * set, or saveBranch shows an alert instead of saving.
     */
    private TextView mondayHalfDayHours;
    private TextView tuesdayHalfDayHours;
    private TextView wednesdayHalfDayHours;
    private TextView thursdayHalfDayHours;
    private TextView fridayHalfDayHours;
    private TextView saturdayHalfDayHours;
    private TextView sundayHalfDayHours;

    /**
     * Day that the next drawer result or time pick applies to: 1 for Monday through 7 for Sunday,
     * and -1 before any pick. onClick sets it before opening the drawer or the picker, and
     * pickTime and showDuration read it.
     */
    private int pickedDayIndex = -1;
    /**
     * timeParser reads "hours:minutes" durations in pickTime, and timeDisplayFormat formats clock
     * times in showDuration. Both are fixed to Locale.US, so their output does not change with the
     * device language.
     */
    private SimpleDateFormat timeParser = new SimpleDateFormat(AppConstants.FULL_DAY_HOURS_FORMAT, Locale.US);
    private SimpleDateFormat timeDisplayFormat = new SimpleDateFormat(AppConstants.SHOP_TIME_FORMAT, Locale.US);
    /**
     * Other branches of the company: a copy of the argument list without the edited entry. It is
     * checked for overlap and cached again after a save, and stays null when no arguments were
     * given.
     */
    private ArrayList<LocationModel> branchList = null;
    /**
     * The branch being edited, or null in add mode. It selects the dialog texts and the save path,
     * and it locks the code field.
     */
    private LocationModel editBranch = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_add_branch, container, false);
        // Consume touches so they do not reach the screen underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.colorDivider));
        // The circular reveal runs once, on the first layout when the view's size is known. It
        // grows from point (20,20), and the listener removes itself first so later layouts do not
        // replay the animation.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                // Radius that reaches the far corner: right=1080 and bottom=1920 give a hypot of
                // about 2202.9, cast to 2202 pixels.
                int finalRadius = (int) Math.hypot(right, bottom);
                Animator circularReveal = ViewAnimationUtils.createCircularReveal(v, 20, 20, 0, finalRadius);
                circularReveal.setInterpolator(new DecelerateInterpolator(2f));
                circularReveal.setDuration(1000);
                circularReveal.start();
            }
        });
        // Edit mode: "BranchModel" holds the branch to edit and "BranchList" holds all branches.
        // The list is cloned (ArrayList.clone is a shallow copy), so removing the edited entry
        // leaves the caller's list unchanged.
        if (getArguments() != null) {
            editBranch = (LocationModel) getArguments().getSerializable("BranchModel");
            branchList = (ArrayList<LocationModel>) ((ArrayList<LocationModel>) getArguments().getSerializable("BranchList")).clone();
            // remove finds the edited entry through LocationModel.equals. Taking it out means
            // addBranchToList later appends the updated model in its place rather than beside the
            // old one.
            if (branchList != null && branchList.size() > 0)
                branchList.remove(editBranch);
        }
        // Runs after the arguments are read because bindViews uses editBranch to decide whether to
        // prefill the form.
        setupToolbar(rootView);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The interstitial is loaded only when AppUtils.isAdFree() returns false. It needs the
        // activity, which is attached by the time this callback runs.
        super.onActivityCreated(savedInstanceState);
        if (!AppUtils.isAdFree()) {
            loadInterstitialAd();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the submit menu and forces its info item visible for this screen.
        inflater.inflate(R.menu.menu_submit, menu);
        menu.findItem(R.id.item_info).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Submit runs the saveBranch validation chain and info shows the help dialog. Any other
        // item is passed to the base class.
        switch (item.getItemId()) {
            case R.id.item_submit:
                saveBranch();
                return true;

            case R.id.item_info:
                showInfoDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while the activity is still reachable, before the view is torn
        // down.
        if (getActivity() != null)
            AppUtils.hideKeyboard(getActivity());
        super.onDestroyView();
        // Only a request to the runtime, which may run a collection later or not at all.
        System.gc();
    }

    /**
     * Finds every widget, wires the listeners, puts all seven days into their reset state and
     * then, in edit mode, loads editBranch into the form. The order of these steps decides which
     * setChecked calls reach onCheckedChanged.
     */
    private void bindViews(View rootView) {
        branchNameInput = rootView.findViewById(R.id.et_company_branch_name);
        branchAddressInput = rootView.findViewById(R.id.et_company_branch_address);
        latitudeInput = rootView.findViewById(R.id.et_company_branch_latitude);
        longitudeInput = rootView.findViewById(R.id.et_company_branch_longitude);
        radiusInput = rootView.findViewById(R.id.et_company_branch_radius);
        branchCodeInput = rootView.findViewById(R.id.et_company_branch_code);
        // Kept only as a local; its click opens MapFragment in onClick.
        TextView searchLocationInMap = rootView.findViewById(R.id.tv_search_location_in_map);

        mondayCheck = rootView.findViewById(R.id.chk_monday);
        tuesdayCheck = rootView.findViewById(R.id.chk_tuesday);
        wednesdayCheck = rootView.findViewById(R.id.chk_wednesday);
        thursdayCheck = rootView.findViewById(R.id.chk_thuresday);
        fridayCheck = rootView.findViewById(R.id.chk_friday);
        saturdayCheck = rootView.findViewById(R.id.chk_saturday);
        sundayCheck = rootView.findViewById(R.id.chk_sunday);

        LinearLayout monday = rootView.findViewById(R.id.ll_select_shop_time_for_monday);
        LinearLayout tuesday = rootView.findViewById(R.id.ll_select_shop_time_for_tuesday);
        LinearLayout wednesday = rootView.findViewById(R.id.ll_select_shop_time_for_wednesday);
        LinearLayout thursday = rootView.findViewById(R.id.ll_select_shop_time_for_thuresday);
        LinearLayout friday = rootView.findViewById(R.id.ll_select_shop_time_for_friday);
        LinearLayout saturday = rootView.findViewById(R.id.ll_select_shop_time_for_saturday);
        LinearLayout sunday = rootView.findViewById(R.id.ll_select_shop_time_for_sunday);

        mondayFromText = rootView.findViewById(R.id.tv_shop_time_from_monday);
        tuesdayFromText = rootView.findViewById(R.id.tv_shop_time_from_tuesday);
        wednesdayFromText = rootView.findViewById(R.id.tv_shop_time_from_wednesday);
        thursdayFromText = rootView.findViewById(R.id.tv_shop_time_from_thuresday);
        fridayFromText = rootView.findViewById(R.id.tv_shop_time_from_friday);
        saturdayFromText = rootView.findViewById(R.id.tv_shop_time_from_saturday);
        sundayFromText = rootView.findViewById(R.id.tv_shop_time_from_sunday);

        mondayToText = rootView.findViewById(R.id.tv_shop_time_to_monday);
        tuesdayToText = rootView.findViewById(R.id.tv_shop_time_to_tuesday);
        wednesdayToText = rootView.findViewById(R.id.tv_shop_time_to_wednesday);
        thursdayToText = rootView.findViewById(R.id.tv_shop_time_to_thuresday);
        fridayToText = rootView.findViewById(R.id.tv_shop_time_to_friday);
        saturdayToText = rootView.findViewById(R.id.tv_shop_time_to_saturday);
        sundayToText = rootView.findViewById(R.id.tv_shop_time_to_sunday);

        mondayFullDayHours = rootView.findViewById(R.id.tv_full_day_hours_for_monday);
        tuesdayFullDayHours = rootView.findViewById(R.id.tv_full_day_hours_for_tuesday);
        wednesdayFullDayHours = rootView.findViewById(R.id.tv_full_day_hours_for_wednesday);
        thursdayFullDayHours = rootView.findViewById(R.id.tv_full_day_hours_for_thuresday);
        fridayFullDayHours = rootView.findViewById(R.id.tv_full_day_hours_for_friday);
        saturdayFullDayHours = rootView.findViewById(R.id.tv_full_day_hours_for_saturday);
        sundayFullDayHours = rootView.findViewById(R.id.tv_full_day_hours_for_sunday);

        mondayHalfDayAllow = rootView.findViewById(R.id.chk_half_day_allow_for_monday);
        tuesdayHalfDayAllow = rootView.findViewById(R.id.chk_half_day_allow_for_tuesday);
        wednesdayHalfDayAllow = rootView.findViewById(R.id.chk_half_day_allow_for_wednesday);
        thursdayHalfDayAllow = rootView.findViewById(R.id.chk_half_day_allow_for_thuresday);
        fridayHalfDayAllow = rootView.findViewById(R.id.chk_half_day_allow_for_friday);
        saturdayHalfDayAllow = rootView.findViewById(R.id.chk_half_day_allow_for_saturday);
        sundayHalfDayAllow = rootView.findViewById(R.id.chk_half_day_allow_for_sunday);

        mondayHalfDayHours = rootView.findViewById(R.id.tv_half_day_hours_for_monday);
        tuesdayHalfDayHours = rootView.findViewById(R.id.tv_half_day_hours_for_tuesday);
        wednesdayHalfDayHours = rootView.findViewById(R.id.tv_half_day_hours_for_wednesday);
        thursdayHalfDayHours = rootView.findViewById(R.id.tv_half_day_hours_for_thuresday);
        fridayHalfDayHours = rootView.findViewById(R.id.tv_half_day_hours_for_friday);
        saturdayHalfDayHours = rootView.findViewById(R.id.tv_half_day_hours_for_saturday);
        sundayHalfDayHours = rootView.findViewById(R.id.tv_half_day_hours_for_sunday);

        // AllCaps upper-cases letters as they are typed, so a code typed "br01" is stored, checked
        // for duplicates and compared for overlap as "BR01".
        branchNameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        branchAddressInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        branchCodeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // The map text and the seven day rows all share onClick, which branches on the view id.
        searchLocationInMap.setOnClickListener(this);
        monday.setOnClickListener(this);
        tuesday.setOnClickListener(this);
        wednesday.setOnClickListener(this);
        thursday.setOnClickListener(this);
        friday.setOnClickListener(this);
        saturday.setOnClickListener(this);
        sunday.setOnClickListener(this);

        // These listeners are attached before fillTimeSlots runs, so restoring a checked half-day
        // box fires onCheckedChanged and makes its hours view clickable.
        mondayHalfDayAllow.setOnCheckedChangeListener(this);
        tuesdayHalfDayAllow.setOnCheckedChangeListener(this);
        wednesdayHalfDayAllow.setOnCheckedChangeListener(this);
        thursdayHalfDayAllow.setOnCheckedChangeListener(this);
        fridayHalfDayAllow.setOnCheckedChangeListener(this);
        saturdayHalfDayAllow.setOnCheckedChangeListener(this);
        sundayHalfDayAllow.setOnCheckedChangeListener(this);

        // setOnClickListener also marks these views clickable, so resetDay below must run after it
        // to turn them off again until half day is allowed.
        mondayHalfDayHours.setOnClickListener(this);
        tuesdayHalfDayHours.setOnClickListener(this);
        wednesdayHalfDayHours.setOnClickListener(this);
        thursdayHalfDayHours.setOnClickListener(this);
        fridayHalfDayHours.setOnClickListener(this);
        saturdayHalfDayHours.setOnClickListener(this);
        sundayHalfDayHours.setOnClickListener(this);

        // Every day starts unchecked with "00:00" full-day hours. In edit mode, fillTimeSlots then
        // overwrites the days that have stored times.
        resetDay("MONDAY");
        resetDay("TUESDAY");
        resetDay("WEDNESDAY");
        resetDay("THURSDAY");
        resetDay("FRIDAY");
        resetDay("SATURDAY");
        resetDay("SUNDAY");

        if (editBranch != null) {
            // Prefills the text inputs from the stored branch. String.valueOf on an ordinary
            // double always includes a ".", so the coordinates pass saveBranch's "." check
            // unchanged.
            branchNameInput.setText(editBranch.getName());
            branchAddressInput.setText(editBranch.getAddress());
            latitudeInput.setText(String.valueOf(editBranch.getLatitude()));
            longitudeInput.setText(String.valueOf(editBranch.getLongitude()));
            radiusInput.setText(String.valueOf(editBranch.getRadius()));
            branchCodeInput.setText(editBranch.getCode());
            // Loads stored timings while the day listeners are still detached, so checking a day
            // here does not replace its times with defaults.
            fillTimeSlots(editBranch.getTimeSlotList());
            // The code cannot change while editing; the add path is the only one that checks codes
            // for duplicates.
            branchCodeInput.setEnabled(false);
        }

        // The day listeners come last, so the setChecked calls made by resetDay and fillTimeSlots
        // do not run onCheckedChanged, whose defaults and resets would overwrite the values just
        // loaded.
        mondayCheck.setOnCheckedChangeListener(this);
        tuesdayCheck.setOnCheckedChangeListener(this);
        wednesdayCheck.setOnCheckedChangeListener(this);
        thursdayCheck.setOnCheckedChangeListener(this);
        fridayCheck.setOnCheckedChangeListener(this);
        saturdayCheck.setOnCheckedChangeListener(this);
        sundayCheck.setOnCheckedChangeListener(this);
    }

    /**
     * Public entry point for a point chosen on the map. It fills latitude and longitude and
     * replaces the address with the first line of the first geocoder result. With no point, or no
     * result, the address becomes an empty string.
     */
    public void setLocationFromMap(LatLng latLng) {
        String address = "";
        String city = "";
        String state = "";
        if (latLng != null) {
            // "%f" with Locale.US gives six decimals and a "." separator: 12.9716 becomes
            // "12.971600", which passes saveBranch's "." check.
            latitudeInput.setText(String.format(Locale.US, "%f", latLng.latitude));
            longitudeInput.setText(String.format(Locale.US, "%f", latLng.longitude));
            // Only the first Address in the result is read; a null or empty list leaves address as
            // "".
            List<Address> addresses = AppUtils.getAddresses(getActivity(), latLng.latitude, latLng.longitude);
            if (addresses != null && addresses.size() > 0) {
                if (addresses.get(0).getAddressLine(0) != null)
                    address = addresses.get(0).getAddressLine(0);
                if (addresses.get(0).getLocality() != null)
                    city = addresses.get(0).getLocality();
                if (addresses.get(0).getAdminArea() != null)
                    state = addresses.get(0).getAdminArea();
            }
        } else {
            // Clears both coordinates when no point was chosen.
            latitudeInput.setText("");
            longitudeInput.setText("");
        }
        // Runs in both branches, so a null point or an empty lookup also blanks the address field.
        branchAddressInput.setText(address);
    }

    /**
     * The casts require the host to be AdminDashboardActivity. The Up arrow is made visible and
     * hands back navigation to that activity's onBackPressed.
     */
    private void setupToolbar(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_add_branch));
        ((AdminDashboardActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AdminDashboardActivity) getActivity()).getSupportActionBar()).setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(((AdminDashboardActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdminDashboardActivity) Objects.requireNonNull(getActivity())).onBackPressed();
            }
        });
    }

    /**
     * Returns one day to its unchecked state: label_set in from and to, "00:00" full-day hours,
     * half day unchecked and disabled, and its hours blank and not clickable. Day names must be
     * upper case, such as "MONDAY"; any other string matches no case and changes nothing.
     */
    private void resetDay(String day) {
        switch (day) {
            case "MONDAY":
                // CompoundButton notifies only on an actual change, so when onCheckedChanged calls
                // this for an unchecked box, this setChecked(false) does not fire the listener
                // again.
                mondayCheck.setChecked(false);
                mondayFromText.setText(getString(R.string.label_set));
                mondayToText.setText(getString(R.string.label_set));
                mondayHalfDayAllow.setChecked(false);
                mondayHalfDayAllow.setEnabled(false);
                // "00:00" is the marker that saveBranch stores as an empty full-day value.
                mondayFullDayHours.setText("00:00");
                mondayHalfDayHours.setText("");
                mondayHalfDayHours.setHint(getString(R.string.label_set));
                // Set after the text is cleared, so the hours view ignores taps until its allow
                // box is checked again.
                mondayHalfDayHours.setClickable(false);
                break;

            case "TUESDAY":
                tuesdayCheck.setChecked(false);
                tuesdayFromText.setText(getString(R.string.label_set));
                tuesdayToText.setText(getString(R.string.label_set));
                tuesdayHalfDayAllow.setChecked(false);
                tuesdayHalfDayAllow.setEnabled(false);
                tuesdayFullDayHours.setText("00:00");
                tuesdayHalfDayHours.setText("");
                tuesdayHalfDayHours.setHint(getString(R.string.label_set));
                tuesdayHalfDayHours.setClickable(false);
                break;

            case "WEDNESDAY":
                wednesdayCheck.setChecked(false);
                wednesdayFromText.setText(getString(R.string.label_set));
                wednesdayToText.setText(getString(R.string.label_set));
                wednesdayHalfDayAllow.setChecked(false);
                wednesdayHalfDayAllow.setEnabled(false);
                wednesdayFullDayHours.setText("00:00");
                wednesdayHalfDayHours.setText("");
                wednesdayHalfDayHours.setHint(getString(R.string.label_set));
                wednesdayHalfDayHours.setClickable(false);
                break;

            case "THURSDAY":
                thursdayCheck.setChecked(false);
                thursdayFromText.setText(getString(R.string.label_set));
                thursdayToText.setText(getString(R.string.label_set));
                thursdayHalfDayAllow.setChecked(false);
                thursdayHalfDayAllow.setEnabled(false);
                thursdayFullDayHours.setText("00:00");
                thursdayHalfDayHours.setText("");
                thursdayHalfDayHours.setHint(getString(R.string.label_set));
                thursdayHalfDayHours.setClickable(false);
                break;

            case "FRIDAY":
                fridayCheck.setChecked(false);
                fridayFromText.setText(getString(R.string.label_set));
                fridayToText.setText(getString(R.string.label_set));
                fridayHalfDayAllow.setChecked(false);
                fridayHalfDayAllow.setEnabled(false);
                fridayFullDayHours.setText("00:00");
                fridayHalfDayHours.setText("");
                fridayHalfDayHours.setHint(getString(R.string.label_set));
                fridayHalfDayHours.setClickable(false);
                break;

            case "SATURDAY":
                saturdayCheck.setChecked(false);
                saturdayFromText.setText(getString(R.string.label_set));
                saturdayToText.setText(getString(R.string.label_set));
                saturdayHalfDayAllow.setChecked(false);
                saturdayHalfDayAllow.setEnabled(false);
                saturdayFullDayHours.setText("00:00");
                saturdayHalfDayHours.setText("");
                saturdayHalfDayHours.setHint(getString(R.string.label_set));
                saturdayHalfDayHours.setClickable(false);
                break;

            case "SUNDAY":
                sundayCheck.setChecked(false);
                sundayFromText.setText(getString(R.string.label_set));
                sundayToText.setText(getString(R.string.label_set));
                sundayHalfDayAllow.setChecked(false);
                sundayHalfDayAllow.setEnabled(false);
                sundayFullDayHours.setText("00:00");
                sundayHalfDayHours.setText("");
                sundayHalfDayHours.setHint(getString(R.string.label_set));
                sundayHalfDayHours.setClickable(false);
                break;
        }
    }

    /**
     * Clears only the half-day part and leaves the allow box enabled, so the user can check it
     * again. Called from onCheckedChanged after the box is unchecked, so its own setChecked(false)
     * fires nothing.
     */
    private void resetHalfDay(String day) {
        switch (day) {
            case "MONDAY":
                mondayHalfDayAllow.setChecked(false);
                mondayHalfDayHours.setText("");
                mondayHalfDayHours.setHint(getString(R.string.label_set));
                // Once the view is not clickable, pickTime can no longer be opened from it.
                mondayHalfDayHours.setClickable(false);
                break;

            case "TUESDAY":
                tuesdayHalfDayAllow.setChecked(false);
                tuesdayHalfDayHours.setText("");
                tuesdayHalfDayHours.setHint(getString(R.string.label_set));
                tuesdayHalfDayHours.setClickable(false);
                break;

            case "WEDNESDAY":
                wednesdayHalfDayAllow.setChecked(false);
                wednesdayHalfDayHours.setText("");
                wednesdayHalfDayHours.setHint(getString(R.string.label_set));
                wednesdayHalfDayHours.setClickable(false);
                break;

            case "THURSDAY":
                thursdayHalfDayAllow.setChecked(false);
                thursdayHalfDayHours.setText("");
                thursdayHalfDayHours.setHint(getString(R.string.label_set));
                thursdayHalfDayHours.setClickable(false);
                break;

            case "FRIDAY":
                fridayHalfDayAllow.setChecked(false);
                fridayHalfDayHours.setText("");
                fridayHalfDayHours.setHint(getString(R.string.label_set));
                fridayHalfDayHours.setClickable(false);
                break;

            case "SATURDAY":
                saturdayHalfDayAllow.setChecked(false);
                saturdayHalfDayHours.setText("");
                saturdayHalfDayHours.setHint(getString(R.string.label_set));
                saturdayHalfDayHours.setClickable(false);
                break;

            case "SUNDAY":
                sundayHalfDayAllow.setChecked(false);
                sundayHalfDayHours.setText("");
                sundayHalfDayHours.setHint(getString(R.string.label_set));
                sundayHalfDayHours.setClickable(false);
                break;
        }
    }

    /**
     * The positive button gets no builder listener; DismissButtonOnShowListener attaches the click
     * handler once the dialog shows. Back and outside touches are disabled, so that button is the
     * only way to close the dialog.
     */
    private void showInfoDialog() {
        Context context = Objects.requireNonNull(getActivity());
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.CustomDialogTheme);
        alertDialog.setTitle(getString(R.string.alert_title_information));
        alertDialog.setMessage(getString(R.string.alert_msg_info_add_location));
        alertDialog.setPositiveButton(getString(R.string.action_got_it), null);
        AlertDialog dialog = alertDialog.create();
        dialog.setOnShowListener(new DismissButtonOnShowListener(this, dialog));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens the activity's time-slot drawer only when the host is AdminDashboardActivity. Callers
     * set pickedDayIndex first, so later results know which day they belong to.
     */
    private void openDrawer() {
        if (getActivity() != null && getActivity() instanceof AdminDashboardActivity)
            ((AdminDashboardActivity) getActivity()).openTimeSlotDrawer();
    }

    /**
     * Shows a 24-hour TimePickerDialog that starts at the current time. The pick is written into
     * timeEntryText only when it is shorter than the chosen day's full-day hours.
     */
    private void pickTime(TextView timeEntryText) {
        final TextView timeEntry = timeEntryText;
        // The dialog opens on the device's current hour and minute, not on any value already in
        // the field.
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Pads both parts to two digits: hour 4 and minute 5 become "04" and "05", joined
                // as "04:05".
                String hourInOneDigit = "";
                String minuteInOneDigit = "";
                if ((hourOfDay < 10))
                    hourInOneDigit = "0" + String.valueOf(hourOfDay);
                else
                    hourInOneDigit = String.valueOf(hourOfDay);
                if ((minute < 10))
                    minuteInOneDigit = "0" + String.valueOf(minute);
                else
                    minuteInOneDigit = String.valueOf(minute);
                String fullDayHrsPrev = "";
                Date fullDay = null;
                // pickedDayIndex chooses which full-day text to compare against. Any value outside
                // 1 to 7, including -1, leaves fullDayHrsPrev empty and the pick is dropped.
                switch (pickedDayIndex) {
                    case 1:
                        fullDayHrsPrev = mondayFullDayHours.getText().toString().trim();
                        break;
                    case 2:
                        fullDayHrsPrev = tuesdayFullDayHours.getText().toString().trim();
                        break;

                    case 3:
                        fullDayHrsPrev = wednesdayFullDayHours.getText().toString().trim();
                        break;

                    case 4:
                        fullDayHrsPrev = thursdayFullDayHours.getText().toString().trim();
                        break;

                    case 5:
                        fullDayHrsPrev = fridayFullDayHours.getText().toString().trim();
                        break;

                    case 6:
                        fullDayHrsPrev = saturdayFullDayHours.getText().toString().trim();
                        break;

                    case 7:
                        fullDayHrsPrev = sundayFullDayHours.getText().toString().trim();
                        break;
                }
                // Skips days without a full-day value. "00:00" passes this guard, but no pick can
                // then be strictly earlier, so every pick shows the toast.
                if (fullDayHrsPrev.trim().length() > 0 && !fullDayHrsPrev.equalsIgnoreCase(getString(R.string.label_set))) {
                    try {
                        // A parse failure leaves fullDay null, and the pick is then dropped
                        // without a message.
                        fullDay = timeParser.parse(fullDayHrsPrev);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Date fullDayHours = null;
                    try {
                        // Parses the picked value as a duration in the same format as the full-day
                        // text, so the two Dates can be compared directly.
                        fullDayHours = timeParser.parse(String.valueOf(hourInOneDigit).concat(":").concat(String.valueOf(minuteInOneDigit)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Strict comparison: with full-day hours "09:00", a pick of 04:30 is written
                    // as "04:30", while 09:00 or 10:15 shows the toast and keeps the old text.
                    if (fullDay != null && fullDayHours != null) {
                        if (fullDayHours.before(fullDay)) {
                            timeEntry.setText(String.valueOf(hourInOneDigit).concat(":").concat(String.valueOf(minuteInOneDigit)));
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.mgs_half_day_hours_always_smaller_than_full_day_hours), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast or an alert. The
     * checks are: all six fields filled, an address of at least 15 characters, coordinates
     * containing ".", a radius from 150 to 1000, no nearby branch, at least one day checked, and
     * half-day hours set wherever half day is allowed. Only then does the Yes/No dialog appear,
     * and the request is sent from its Yes button.
     */
    private void saveBranch() {
        String companyBranchName = branchNameInput.getText().toString().trim();
        String companyBranchAddress = branchAddressInput.getText().toString().trim();
        String companyBranchLatitude = latitudeInput.getText().toString().trim();
        String companyBranchLongitude = longitudeInput.getText().toString().trim();
        String companyBranchRadius = radiusInput.getText().toString().trim();
        String companyBranchCode = branchCodeInput.getText().toString().trim();
        if (!companyBranchName.isEmpty() &&
                !companyBranchAddress.isEmpty() && !companyBranchLatitude.isEmpty() && !companyBranchLongitude.isEmpty() && !companyBranchRadius.isEmpty() &&
                !companyBranchCode.isEmpty()) {

            // Length is counted on the trimmed text, so padding a 14-character address with spaces
            // still fails.
            if (companyBranchAddress.length() < 15) {
                Toast.makeText(getActivity(), getString(R.string.msg_enter_proper_address), Toast.LENGTH_SHORT).show();
            } else if (!companyBranchLatitude.contains(".")) {
                Toast.makeText(getActivity(), getString(R.string.msg_enter_valid_latitude), Toast.LENGTH_SHORT).show();
            } else if (!companyBranchLongitude.contains(".")) {
                Toast.makeText(getActivity(), getString(R.string.enter_valid_longitude), Toast.LENGTH_SHORT).show();
            } else if (Integer.valueOf(companyBranchRadius) < 150 || Integer.valueOf(companyBranchRadius) > 1000) {
                Toast.makeText(getActivity(), getString(R.string.msg_enter_valid_radius), Toast.LENGTH_SHORT).show();
            } else {

                // The candidate is built from the entered coordinates and code. The check is
                // skipped entirely when there are no other branches.
                LocationModel overlappedLocation = null;
                if (branchList != null && branchList.size() > 0) {
                    overlappedLocation = findOverlappingBranch(branchList, new LocationModel(Double.valueOf(companyBranchLatitude), Double.valueOf(companyBranchLongitude), companyBranchCode));
                }
                // A null result means no nearby branch, and validation continues with the day
                // checks.
                if (overlappedLocation == null) {

                    // At least one checked day is required; otherwise the msg_set_time_slot_value
                    // toast is shown.
                    if (mondayCheck.isChecked() || tuesdayCheck.isChecked() || wednesdayCheck.isChecked()
                            || thursdayCheck.isChecked() || fridayCheck.isChecked() || saturdayCheck.isChecked() || sundayCheck.isChecked()) {

                        boolean halfDayOptionNotChecked = false;
                        String alertMsg = "";
                        // halfDayOptionNotChecked records the first day, from Monday to Sunday,
                        // that allows half days but has no half-day hours. That day's model is not
                        // added, later days skip the check and are still added, and nothing is
                        // sent because the alert is shown instead.
                        ArrayList<ShopTimingModel> timingModels = new ArrayList<>();

                        // Every day is stored; a day that is not checked keeps empty timings.
                        if (mondayCheck.isChecked() && mondayHalfDayAllow.isChecked() && mondayHalfDayHours.getText().toString().trim().length() == 0) {
                            alertMsg = String.format(getString(R.string.msg_select_half_day_hours), getString(R.string.label_monday));
                            halfDayOptionNotChecked = true;
                        } else {
                            String timeForMonday = "";
                            String timeForMondayTo = "";
                            String fullDayHoursForMonday = "";
                            boolean isHalfDayAllow = false;
                            String halfDayHoursForMonday = "";
                            // label_set and "00:00" are the reset markers; they become empty
                            // strings, so unset values are stored as "".
                            if (!mondayFromText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForMonday = mondayFromText.getText().toString().trim();
                            }
                            if (!mondayToText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForMondayTo = mondayToText.getText().toString().trim();
                            }
                            if (!mondayFullDayHours.getText().toString().trim().equalsIgnoreCase("00:00")) {
                                fullDayHoursForMonday = mondayFullDayHours.getText().toString().trim();
                            }

                            // Half-day hours are stored even when empty, which happens when the
                            // allow box is unchecked, because resetHalfDay clears the text.
                            isHalfDayAllow = mondayHalfDayAllow.isChecked();
                            halfDayHoursForMonday = mondayHalfDayHours.getText().toString().trim();

                            // Day names are stored in upper case, which is the form resetDay
                            // matches when fillTimeSlots passes back a slot without times.
                            timingModels.add(new ShopTimingModel("MONDAY", timeForMonday, timeForMondayTo, fullDayHoursForMonday,
                                    isHalfDayAllow, halfDayHoursForMonday));
                        }

                        // Same check and model building as Monday, guarded by
                        // !halfDayOptionNotChecked so only the first incomplete day is reported.
                        if (!halfDayOptionNotChecked && tuesdayCheck.isChecked() && tuesdayHalfDayAllow.isChecked() && tuesdayHalfDayHours.getText().toString().trim().length() == 0) {
                            halfDayOptionNotChecked = true;
                            alertMsg = String.format(getString(R.string.msg_select_half_day_hours), getString(R.string.label_tuesday));
                        } else {
                            String timeForTuesday = "";
                            String timeForTuesdayTo = "";
                            String fullDayHoursForTuesday = "";
                            boolean isHalfDayAllow = false;
                            String halfDayHoursForTuesday = "";
                            if (!tuesdayFromText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForTuesday = tuesdayFromText.getText().toString().trim();
                            }
                            if (!tuesdayToText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForTuesdayTo = tuesdayToText.getText().toString().trim();
                            }
                            if (!tuesdayFullDayHours.getText().toString().trim().equalsIgnoreCase("00:00")) {
                                fullDayHoursForTuesday = tuesdayFullDayHours.getText().toString().trim();
                            }
                            isHalfDayAllow = tuesdayHalfDayAllow.isChecked();
                            halfDayHoursForTuesday = tuesdayHalfDayHours.getText().toString().trim();

                            timingModels.add(new ShopTimingModel("TUESDAY", timeForTuesday, timeForTuesdayTo, fullDayHoursForTuesday,
                                    isHalfDayAllow, halfDayHoursForTuesday));
                        }

                        // Wednesday follows the same guarded check and build.
                        if (!halfDayOptionNotChecked && wednesdayCheck.isChecked() && wednesdayHalfDayAllow.isChecked() && wednesdayHalfDayHours.getText().toString().trim().length() == 0) {
                            halfDayOptionNotChecked = true;
                            alertMsg = String.format(getString(R.string.msg_select_half_day_hours), getString(R.string.label_wednesday));
                        } else {
                            String timeForWednesday = "";
                            String timeForWednesdayTo = "";
                            String fullDayHoursForWednesday = "";
                            boolean isHalfDayAllow = false;
                            String halfDayHoursForWednesday = "";
                            if (!wednesdayFromText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForWednesday = wednesdayFromText.getText().toString().trim();
                            }
                            if (!wednesdayToText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForWednesdayTo = wednesdayToText.getText().toString().trim();
                            }
                            if (!wednesdayFullDayHours.getText().toString().trim().equalsIgnoreCase("00:00")) {
                                fullDayHoursForWednesday = wednesdayFullDayHours.getText().toString().trim();
                            }
                            isHalfDayAllow = wednesdayHalfDayAllow.isChecked();
                            halfDayHoursForWednesday = wednesdayHalfDayHours.getText().toString().trim();
                            timingModels.add(new ShopTimingModel("WEDNESDAY", timeForWednesday, timeForWednesdayTo, fullDayHoursForWednesday,
                                    isHalfDayAllow, halfDayHoursForWednesday));
                        }

                        // Thursday follows the same guarded check and build; its label resource is
                        // label_thuresady.
                        if (!halfDayOptionNotChecked && thursdayCheck.isChecked() && thursdayHalfDayAllow.isChecked() && thursdayHalfDayHours.getText().toString().trim().length() == 0) {
                            halfDayOptionNotChecked = true;
                            alertMsg = String.format(getString(R.string.msg_select_half_day_hours), getString(R.string.label_thuresady));
                        } else {
                            String timeForThursday = "";
                            String timeForThursdayTo = "";
                            String fullDayHoursForThursday = "";
                            boolean isHalfDayAllow = false;
                            String halfDayHoursForThursday = "";
                            if (!thursdayFromText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForThursday = thursdayFromText.getText().toString().trim();
                            }
                            if (!thursdayToText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForThursdayTo = thursdayToText.getText().toString().trim();
                            }
                            if (!thursdayFullDayHours.getText().toString().trim().equalsIgnoreCase("00:00")) {
                                fullDayHoursForThursday = thursdayFullDayHours.getText().toString().trim();
                            }
                            isHalfDayAllow = thursdayHalfDayAllow.isChecked();
                            halfDayHoursForThursday = thursdayHalfDayHours.getText().toString().trim();

                            timingModels.add(new ShopTimingModel("THURSDAY", timeForThursday, timeForThursdayTo, fullDayHoursForThursday,
                                    isHalfDayAllow, halfDayHoursForThursday));
                        }

                        // Friday follows the same guarded check and build.
                        if (!halfDayOptionNotChecked && fridayCheck.isChecked() && fridayHalfDayAllow.isChecked() && fridayHalfDayHours.getText().toString().trim().length() == 0) {
                            halfDayOptionNotChecked = true;
                            alertMsg = String.format(getString(R.string.msg_select_half_day_hours), getString(R.string.label_friday));
                        } else {
                            String timeForFriday = "";
                            String timeForFridayTo = "";
                            String fullDayHoursForFriday = "";
                            boolean isHalfDayAllow = false;
                            String halfDayHoursForFriday = "";
                            if (!fridayFromText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForFriday = fridayFromText.getText().toString().trim();
                            }
                            if (!fridayToText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForFridayTo = fridayToText.getText().toString().trim();
                            }
                            if (!fridayFullDayHours.getText().toString().trim().equalsIgnoreCase("00:00")) {
                                fullDayHoursForFriday = fridayFullDayHours.getText().toString().trim();
                            }
                            isHalfDayAllow = fridayHalfDayAllow.isChecked();
                            halfDayHoursForFriday = fridayHalfDayHours.getText().toString().trim();

                            timingModels.add(new ShopTimingModel("FRIDAY", timeForFriday, timeForFridayTo, fullDayHoursForFriday,
                                    isHalfDayAllow, halfDayHoursForFriday));
                        }

                        // Saturday follows the same guarded check and build.
                        if (!halfDayOptionNotChecked && saturdayCheck.isChecked() && saturdayHalfDayAllow.isChecked() && saturdayHalfDayHours.getText().toString().trim().length() == 0) {
                            halfDayOptionNotChecked = true;
                            alertMsg = String.format(getString(R.string.msg_select_half_day_hours), getString(R.string.label_saturday));
                        } else {
                            String timeForSaturday = "";
                            String timeForSaturdayTo = "";
                            String fullDayHoursForSaturday = "";
                            boolean isHalfDayAllow = false;
                            String halfDayHoursForSaturday = "";
                            if (!saturdayFromText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForSaturday = saturdayFromText.getText().toString().trim();
                            }
                            if (!saturdayToText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForSaturdayTo = saturdayToText.getText().toString().trim();
                            }
                            if (!saturdayFullDayHours.getText().toString().trim().equalsIgnoreCase("00:00")) {
                                fullDayHoursForSaturday = saturdayFullDayHours.getText().toString().trim();
                            }
                            isHalfDayAllow = saturdayHalfDayAllow.isChecked();
                            halfDayHoursForSaturday = saturdayHalfDayHours.getText().toString().trim();

                            timingModels.add(new ShopTimingModel("SATURDAY", timeForSaturday, timeForSaturdayTo, fullDayHoursForSaturday,
                                    isHalfDayAllow, halfDayHoursForSaturday));
                        }

                        // Sunday follows the same guarded check and build, completing the list in
                        // Monday-to-Sunday order.
                        if (!halfDayOptionNotChecked && sundayCheck.isChecked() && sundayHalfDayAllow.isChecked() && sundayHalfDayHours.getText().toString().trim().length() == 0) {
                            halfDayOptionNotChecked = true;
                            alertMsg = String.format(getString(R.string.msg_select_half_day_hours), getString(R.string.label_sunday));
                        } else {
                            String timeForSunday = "";
                            String timeForSundayTo = "";
                            String fullDayHoursForSunday = "";
                            boolean isHalfDayAllow = false;
                            String halfDayHoursForSunday = "";
                            if (!sundayFromText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForSunday = sundayFromText.getText().toString().trim();
                            }
                            if (!sundayToText.getText().toString().trim().equalsIgnoreCase(getString(R.string.label_set))) {
                                timeForSundayTo = sundayToText.getText().toString().trim();
                            }
                            if (!sundayFullDayHours.getText().toString().trim().equalsIgnoreCase("00:00")) {
                                fullDayHoursForSunday = sundayFullDayHours.getText().toString().trim();
                            }
                            isHalfDayAllow = sundayHalfDayAllow.isChecked();
                            halfDayHoursForSunday = sundayHalfDayHours.getText().toString().trim();
                            timingModels.add(new ShopTimingModel("SUNDAY", timeForSunday, timeForSundayTo, fullDayHoursForSunday,
                                    isHalfDayAllow, halfDayHoursForSunday));
                        }

                        // A single alert names the first incomplete day, and nothing is sent.
                        if (halfDayOptionNotChecked) {
                            AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), alertMsg, getString(R.string.action_ok));
                        } else {
                            String alertTitle = "";
                            String alertMsg1 = "";
                            // The title and message differ between update and add mode; the
                            // request itself is chosen again inside the Yes handler.
                            if (editBranch != null) {
                                alertTitle = getString(R.string.alert_title_update_branch);
                                alertMsg1 = getString(R.string.alert_msg_update_branch);
                            } else {
                                alertTitle = getString(R.string.alert_title_add_branch);
                                alertMsg1 = getString(R.string.alert_msg_add_branch);
                            }
                            Context context = Objects.requireNonNull(getActivity());
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.CustomDialogTheme);
                            alertDialog.setTitle(alertTitle);
                            alertDialog.setMessage(alertMsg1);

                            // Both buttons get null listeners here; their real handlers are set in
                            // onShow below.
                            alertDialog.setPositiveButton(getString(R.string.action_yes), null);
                            alertDialog.setNegativeButton(getString(R.string.action_no), null);

                            final AlertDialog dialog = alertDialog.create();

                            // Copies of the inputs for use inside the anonymous listeners below.
                            final String finalCompanyBranchCode = companyBranchCode;
                            final String finalCompanyBranchRadius = companyBranchRadius;
                            final String finalCompanyBranchLongitude = companyBranchLongitude;
                            final String finalCompanyBranchLatitude = companyBranchLatitude;
                            final String finalCompanyBranchAddress = companyBranchAddress;
                            final String finalCompanyBranchName = companyBranchName;
                            // getButton returns the buttons only once the dialog is showing, which
                            // is why the handlers are set here. A handler set this way does not
                            // close the dialog unless it calls dismiss, so Yes leaves the dialog
                            // up when the device is offline.
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {

                                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    positiveButton.setOnClickListener(new View.OnClickListener() {


                                        @Override
                                        public void onClick(View v) {
                                            // Network is checked first. When offline, the
                                            // no-internet message is shown and the confirmation
                                            // stays open for another try.
                                            if (AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                                                dialog.dismiss();
                                                // The progress dialog stays up until one of the
                                                // callbacks below hides it; each outcome calls
                                                // hideProgressDialog.
                                                AppUtils.showProgressDialog(getActivity());
                                                // Edit path: a fresh LocationModel built from the
                                                // form goes to the entry reached through the company
                                                // code from preferences and editBranch's Firebase
                                                // key. The code field is disabled in this mode, so
                                                // the code matches the stored one.
                                                if (editBranch != null) {
                                                    final LocationModel locationModel = new LocationModel();
                                                    locationModel.setName(finalCompanyBranchName);
                                                    locationModel.setAddress(finalCompanyBranchAddress);
                                                    locationModel.setLatitude(Double.valueOf(finalCompanyBranchLatitude));
                                                    locationModel.setLongitude(Double.valueOf(finalCompanyBranchLongitude));
                                                    locationModel.setRadius(Integer.valueOf(finalCompanyBranchRadius));
                                                    locationModel.setCode(finalCompanyBranchCode);
                                                    // The list holds a model for each day that passed
                                                    // its half-day check, in Monday-to-Sunday order.
                                                    locationModel.setTimeSlotList(timingModels);
                                                    AttendanceApplication.locationsReference
                                                            .e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                                                            .e(editBranch.getFirebaseKey())
                                                            .a(locationModel)
                                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                @Override
                                                                public void onSuccess(Void result) {
                                                                    // On success the progress dialog is hidden, the list
                                                                    // is cached, a toast confirms the update, the branch
                                                                    // list fragment is asked to reload, and the screen
                                                                    // goes back.
                                                                    AppUtils.hideProgressDialog();
                                                                    addBranchToList(locationModel);
                                                                    Toast.makeText(getActivity(), getString(R.string.msg_location_updated_successfully), Toast.LENGTH_SHORT).show();
                                                                    if (getActivity() != null && getActivity() instanceof AdminDashboardActivity) {
                                                                        // With more than one back-stack entry, the name of
                                                                        // entry 0 is used as a fragment tag. The fragment
                                                                        // found is asked to reload only when it is a
                                                                        // BranchListFragment.
                                                                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                                                                            String firstFragmentTag = getFragmentManager().getBackStackEntryAt(0).getName();
                                                                            Fragment firstFragment = getFragmentManager().findFragmentByTag(firstFragmentTag);
                                                                            if (firstFragment instanceof BranchListFragment) {
                                                                                ((BranchListFragment) firstFragment).loadLocations();
                                                                            }
                                                                        }
                                                                        ((AdminDashboardActivity) getActivity()).onBackPressed();
                                                                    }
                                                                }
                                                            })
                                                            .addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(Exception e) {
                                                                    // On failure the exception message is formatted into
                                                                    // msg_issue_while_updating_branch_details. The form
                                                                    // keeps its values, so the user can retry.
                                                                    AppUtils.hideProgressDialog();
                                                                    AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), String.format(getString(R.string.msg_issue_while_updating_branch_details), e.getMessage()),
                                                                            getString(R.string.action_ok));
                                                                }
                                                            });
                                                } else {
                                                    // Add path: first a lookup through the company code,
                                                    // "code" and the entered branch code. When a() on
                                                    // the snapshot returns false the add goes ahead;
                                                    // when it returns true the already-exists alert is
                                                    // shown.
                                                    AttendanceApplication.locationsReference
                                                            .e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                                                            .c("code")
                                                            .b(finalCompanyBranchCode)
                                                            .a(new ValueEventListener() {
                                                                @Override
                                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                                    if (!dataSnapshot.a()) {
                                                                        // Network is checked again because the lookup took
                                                                        // time. When offline, the progress dialog is hidden
                                                                        // and the no-internet message is shown.
                                                                        if (AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                                                                            // The model is built just as in the edit path; only
                                                                            // the place it is sent to differs.
                                                                            final LocationModel locationModel = new LocationModel();
                                                                            locationModel.setName(finalCompanyBranchName);
                                                                            locationModel.setAddress(finalCompanyBranchAddress);
                                                                            locationModel.setLatitude(Double.valueOf(finalCompanyBranchLatitude));
                                                                            locationModel.setLongitude(Double.valueOf(finalCompanyBranchLongitude));
                                                                            locationModel.setRadius(Integer.valueOf(finalCompanyBranchRadius));
                                                                            locationModel.setCode(finalCompanyBranchCode);
                                                                            locationModel.setTimeSlotList(timingModels);
                                                                            // push() creates a new child with a generated key
                                                                            // under the company's node, so each added branch
                                                                            // gets a distinct key.
                                                                            AttendanceApplication.locationsReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                                                                                    .push()
                                                                                    .a(locationModel)
                                                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                        @Override
                                                                                        public void onSuccess(Void result) {
                                                                                            AppUtils.hideProgressDialog();
                                                                                            // The new branch is appended to the cached list
                                                                                            // before navigating back.
                                                                                            addBranchToList(locationModel);
                                                                                            Toast.makeText(getActivity(), getString(R.string.msg_location_added_successfully), Toast.LENGTH_SHORT).show();
                                                                                            if (getActivity() != null && getActivity() instanceof AdminDashboardActivity) {
                                                                                                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                                                                                                    String firstFragmentTag = getFragmentManager().getBackStackEntryAt(0).getName();
                                                                                                    Fragment firstFragment = getFragmentManager().findFragmentByTag(firstFragmentTag);
                                                                                                    if (firstFragment instanceof BranchListFragment) {
                                                                                                        ((BranchListFragment) firstFragment).loadLocations();
                                                                                                    }
                                                                                                }
                                                                                                ((AdminDashboardActivity) getActivity()).onBackPressed();
                                                                                            }
                                                                                        }
                                                                                    })
                                                                                    .addOnFailureListener(new OnFailureListener() {
                                                                                        @Override
                                                                                        public void onFailure(Exception e) {
                                                                                            // The add failure is reported through
                                                                                            // msg_issue_while_adding_branch_details with the
                                                                                            // exception message; the form stays filled.
                                                                                            AppUtils.hideProgressDialog();
                                                                                            AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), String.format(getString(R.string.msg_issue_while_adding_branch_details), e.getMessage()),
                                                                                                    getString(R.string.action_ok));
                                                                                        }
                                                                                    });
                                                                        } else {
                                                                            AppUtils.hideProgressDialog();
                                                                            AppUtils.showNoInternetMessage(getActivity());
                                                                        }
                                                                    } else {
                                                                        // The code is already in use: the progress dialog is
                                                                        // hidden and nothing is added.
                                                                        AppUtils.hideProgressDialog();
                                                                        AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), getString(R.string.msg_branch_code_already_exist),
                                                                                getString(R.string.action_ok));
                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancelled(DatabaseError databaseError) {
                                                                    // A cancelled lookup hides the progress dialog and
                                                                    // formats the result of b() on the error into
                                                                    // msg_issue_while_checking_branch_code.
                                                                    AppUtils.hideProgressDialog();
                                                                    AppUtils.showAlertDialog(getActivity(), getString(R.string.title_alert), String.format(getString(R.string.msg_issue_while_checking_branch_code), databaseError.b()),
                                                                            getString(R.string.action_ok));
                                                                }
                                                            });
                                                }
                                            } else {
                                                // No network at Yes time: the dialog stays open and
                                                // nothing is sent.
                                                AppUtils.showNoInternetMessage(getActivity());
                                            }
                                        }

                                    });
                                    // No only closes the dialog; the form keeps its values.
                                    negativeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                            // Back and outside touches cannot close the confirmation; only Yes,
                            // when a request is started, or No closes it.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    } else {
                        // Reached when no day is checked.
                        Toast.makeText(getActivity(), getString(R.string.msg_set_time_slot_value), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The alert names the first nearby branch as NAME(CODE), for example
                    // "MAIN(B01)".
                    AppUtils.showAlert(getActivity(), getString(R.string.title_alert), String.format(getString(R.string.msg_location_overlapping), overlappedLocation.getName().concat("(").concat(overlappedLocation.getCode()).concat(")")));
                }
            }
        } else {
            // Reached when any of the six trimmed fields is empty.
            Toast.makeText(getActivity(), getString(R.string.msg_all_fields_required), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the first branch, in list order, that is closer than 4000 by
     * AppUtils.distanceBetween and has a different code (compared ignoring case). Returns null
     * when there is no match or the list is null. For example, candidate "B02" at 3500 from branch
     * "B01" returns B01, while a candidate coded "b01" skips B01 at any distance.
     */
    private LocationModel findOverlappingBranch(ArrayList<LocationModel> branchList, LocationModel locationModel) {
        if (branchList != null)
            for (LocationModel branch : branchList) {
                // Each coordinate is narrowed to float through its string form before the distance
                // call, so the comparison uses float precision.
                double distance = AppUtils.distanceBetween(Float.valueOf(String.valueOf(locationModel.getLatitude())),
                        Float.valueOf(String.valueOf(locationModel.getLongitude())),
                        Float.valueOf(String.valueOf(branch.getLatitude())),
                        Float.valueOf(String.valueOf(branch.getLongitude())));
                // The code comparison keeps a branch from matching itself, even if an entry with
                // its own code is still in the list.
                if (distance < 4000 && !locationModel.getCode().equalsIgnoreCase(branch.getCode()))
                    return branch;
            }
        return null;
    }

    /**
     * Appends the saved model and writes the whole list as JSON under KEY_LOCATIONS_LIST. In edit
     * mode the old entry was removed in onCreateView, so the cache holds the updated one in its
     * place. With no list from the arguments, the cache ends up holding only this branch.
     */
    private void addBranchToList(LocationModel branch) {
        if (branchList == null) {
            branchList = new ArrayList<>();
        }
        branchList.add(branch);
        // The full list is serialised again on every save, replacing the previous preference
        // value.
        PrefsHelper.putStringPref("KEY_LOCATIONS_LIST", new Gson().toJson(branchList));
    }

    /**
     * Loads stored slots into the day widgets, matching day names ignoring case. Only a slot with
     * non-empty from and to times turns its day on; any other slot goes through resetDay with its
     * stored day name. A null or empty list leaves every day in its reset state.
     */
    private void fillTimeSlots(ArrayList<ShopTimingModel> timingModels) {
        if (timingModels != null && timingModels.size() > 0) {
            for (int i = 0; i < timingModels.size(); i++) {
                ShopTimingModel timeSlot = timingModels.get(i);
                // Both times must be non-null and non-blank; a day saved while unchecked has empty
                // times and falls to the resetDay branch.
                if (timeSlot.getFromTime() != null && timeSlot.getFromTime().trim().length() > 0 && timeSlot.getToTime() != null && timeSlot.getToTime().trim().length() > 0) {
                    if (timeSlot.getDay().equalsIgnoreCase("MONDAY")) {
                        mondayCheck.setChecked(true);
                        mondayFromText.setText(timeSlot.getFromTime());
                        mondayToText.setText(timeSlot.getToTime());
                        // Stored full-day hours are shown as they are. A day saved with "00:00"
                        // comes back empty rather than as "00:00".
                        mondayFullDayHours.setText(timeSlot.getHoursForFullDay());
                        mondayHalfDayAllow.setEnabled(true);
                        // Checking the allow box here fires its listener, which makes the hours
                        // view clickable. When half day is not allowed, the view is made
                        // non-clickable just below.
                        mondayHalfDayAllow.setChecked(timeSlot.isHalfDayAllow());
                        // Empty stored half-day hours leave the label_set hint showing.
                        if (timeSlot.getHoursForHalfDay().trim().length() > 0)
                            mondayHalfDayHours.setText(timeSlot.getHoursForHalfDay().trim());
                        else
                            mondayHalfDayHours.setHint(getString(R.string.label_set));
                        if (!timeSlot.isHalfDayAllow())
                            mondayHalfDayHours.setClickable(false);
                    } else if (timeSlot.getDay().equalsIgnoreCase("TUESDAY")) {
                        tuesdayCheck.setChecked(true);
                        tuesdayFromText.setText(timeSlot.getFromTime());
                        tuesdayToText.setText(timeSlot.getToTime());
                        tuesdayFullDayHours.setText(timeSlot.getHoursForFullDay());
                        tuesdayHalfDayAllow.setEnabled(true);
                        tuesdayHalfDayAllow.setChecked(timeSlot.isHalfDayAllow());
                        if (timeSlot.getHoursForHalfDay().trim().length() > 0)
                            tuesdayHalfDayHours.setText(timeSlot.getHoursForHalfDay().trim());
                        else
                            tuesdayHalfDayHours.setHint(getString(R.string.label_set));
                        if (!timeSlot.isHalfDayAllow())
                            tuesdayHalfDayHours.setClickable(false);
                    } else if (timeSlot.getDay().equalsIgnoreCase("WEDNESDAY")) {
                        wednesdayCheck.setChecked(true);
                        wednesdayFromText.setText(timeSlot.getFromTime());
                        wednesdayToText.setText(timeSlot.getToTime());
                        wednesdayFullDayHours.setText(timeSlot.getHoursForFullDay());
                        wednesdayHalfDayAllow.setEnabled(true);
                        wednesdayHalfDayAllow.setChecked(timeSlot.isHalfDayAllow());
                        if (timeSlot.getHoursForHalfDay().trim().length() > 0)
                            wednesdayHalfDayHours.setText(timeSlot.getHoursForHalfDay().trim());
                        else
                            wednesdayHalfDayHours.setHint(getString(R.string.label_set));
                        if (!timeSlot.isHalfDayAllow())
                            wednesdayHalfDayHours.setClickable(false);
                    } else if (timeSlot.getDay().equalsIgnoreCase("THURSDAY")) {
                        thursdayCheck.setChecked(true);
                        thursdayFromText.setText(timeSlot.getFromTime());
                        thursdayToText.setText(timeSlot.getToTime());
                        thursdayFullDayHours.setText(timeSlot.getHoursForFullDay());
                        thursdayHalfDayAllow.setEnabled(true);
                        thursdayHalfDayAllow.setChecked(timeSlot.isHalfDayAllow());
                        if (timeSlot.getHoursForHalfDay().trim().length() > 0)
                            thursdayHalfDayHours.setText(timeSlot.getHoursForHalfDay().trim());
                        else
                            thursdayHalfDayHours.setHint(getString(R.string.label_set));
                        if (!timeSlot.isHalfDayAllow())
                            thursdayHalfDayHours.setClickable(false);
                    } else if (timeSlot.getDay().equalsIgnoreCase("FRIDAY")) {
                        fridayCheck.setChecked(true);
                        fridayFromText.setText(timeSlot.getFromTime());
                        fridayToText.setText(timeSlot.getToTime());
                        fridayFullDayHours.setText(timeSlot.getHoursForFullDay());
                        fridayHalfDayAllow.setEnabled(true);
                        fridayHalfDayAllow.setChecked(timeSlot.isHalfDayAllow());
                        if (timeSlot.getHoursForHalfDay().trim().length() > 0)
                            fridayHalfDayHours.setText(timeSlot.getHoursForHalfDay().trim());
                        else
                            fridayHalfDayHours.setHint(getString(R.string.label_set));
                        if (!timeSlot.isHalfDayAllow())
                            fridayHalfDayHours.setClickable(false);
                    } else if (timeSlot.getDay().equalsIgnoreCase("SATURDAY")) {
                        saturdayCheck.setChecked(true);
                        saturdayFromText.setText(timeSlot.getFromTime());
                        saturdayToText.setText(timeSlot.getToTime());
                        saturdayFullDayHours.setText(timeSlot.getHoursForFullDay());
                        saturdayHalfDayAllow.setEnabled(true);
                        saturdayHalfDayAllow.setChecked(timeSlot.isHalfDayAllow());
                        if (timeSlot.getHoursForHalfDay().trim().length() > 0)
                            saturdayHalfDayHours.setText(timeSlot.getHoursForHalfDay().trim());
                        else
                            saturdayHalfDayHours.setHint(getString(R.string.label_set));
                        if (!timeSlot.isHalfDayAllow())
                            saturdayHalfDayHours.setClickable(false);
                    } else if (timeSlot.getDay().equalsIgnoreCase("SUNDAY")) {
                        sundayCheck.setChecked(true);
                        sundayFromText.setText(timeSlot.getFromTime());
                        sundayToText.setText(timeSlot.getToTime());
                        sundayFullDayHours.setText(timeSlot.getHoursForFullDay());
                        sundayHalfDayAllow.setEnabled(true);
                        sundayHalfDayAllow.setChecked(timeSlot.isHalfDayAllow());
                        if (timeSlot.getHoursForHalfDay().trim().length() > 0)
                            sundayHalfDayHours.setText(timeSlot.getHoursForHalfDay().trim());
                        else
                            sundayHalfDayHours.setHint(getString(R.string.label_set));
                        if (!timeSlot.isHalfDayAllow())
                            sundayHalfDayHours.setClickable(false);
                    }
                } else {
                    // resetDay matches upper-case names only, so a slot whose day is in another
                    // case resets nothing.
                    resetDay(timeSlot.getDay());
                }
            }
        }
    }

    /**
     * Public; writes a start and an end time into the day chosen by pickedDayIndex. The start and
     * end are shown as clock text, and their difference is shown as "HH:mm" full-day hours. Any
     * half-day hours are cleared, since they were checked against the old full day. If formatting
     * throws, the texts fall back to "10:00 AM" and "07:00 PM".
     */
    public void showDuration(Date time1, Date time2) {
        String formattedTime1 = "10:00 AM";
        String formattedTime2 = "07:00 PM";
        try {
            // Formatting errors are caught separately for each time, so one bad value keeps only
            // its own default.
            formattedTime1 = timeDisplayFormat.format(time1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            formattedTime2 = timeDisplayFormat.format(time2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long different = time2.getTime() - time1.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        // Whole days are removed with %, and the rest is split into hours and minutes. A gap of 26
        // h 30 min gives "02:30", and 10:00 AM to 07:00 PM on the same day gives "09:00".
        different %= daysInMilli;
        long elapsedHours = (different / hoursInMilli);
        different %= hoursInMilli;
        long elapsedMinutes = (different) / minutesInMilli;

        String elapsedHoursInOneDigit = "";
        String elapsedMinuteInOneDigit = "";
        // Pads to two digits, so 9 hours becomes "09", matching the "HH:mm" form that pickTime
        // parses.
        if (elapsedHours < 10)
            elapsedHoursInOneDigit = "0" + String.valueOf(elapsedHours);
        else
            elapsedHoursInOneDigit = String.valueOf(elapsedHours);
        if (elapsedMinutes < 10)
            elapsedMinuteInOneDigit = "0" + String.valueOf(elapsedMinutes);
        else
            elapsedMinuteInOneDigit = String.valueOf(elapsedMinutes);

        // An index outside 1 to 7, including -1, writes nothing.
        switch (pickedDayIndex) {
            case 1:
                mondayFromText.setText(formattedTime1);
                mondayToText.setText(formattedTime2);
                mondayFullDayHours.setText(elapsedHoursInOneDigit.concat(":").concat(elapsedMinuteInOneDigit));
                // The half-day hours are cleared, but the allow box keeps its state, so saveBranch
                // asks for new hours if half day is still allowed.
                mondayHalfDayHours.setText("");
                mondayHalfDayHours.setHint(getString(R.string.label_set));
                break;
            case 2:
                tuesdayFromText.setText(formattedTime1);
                tuesdayToText.setText(formattedTime2);
                tuesdayFullDayHours.setText(elapsedHoursInOneDigit.concat(":").concat(elapsedMinuteInOneDigit));
                tuesdayHalfDayHours.setText("");
                tuesdayHalfDayHours.setHint(getString(R.string.label_set));
                break;

            case 3:
                wednesdayFromText.setText(formattedTime1);
                wednesdayToText.setText(formattedTime2);
                wednesdayFullDayHours.setText(elapsedHoursInOneDigit.concat(":").concat(elapsedMinuteInOneDigit));
                wednesdayHalfDayHours.setText("");
                wednesdayHalfDayHours.setHint(getString(R.string.label_set));
                break;

            case 4:
                thursdayFromText.setText(formattedTime1);
                thursdayToText.setText(formattedTime2);
                thursdayFullDayHours.setText(elapsedHoursInOneDigit.concat(":").concat(elapsedMinuteInOneDigit));
                thursdayHalfDayHours.setText("");
                thursdayHalfDayHours.setHint(getString(R.string.label_set));
                break;

            case 5:
                fridayFromText.setText(formattedTime1);
                fridayToText.setText(formattedTime2);
                fridayFullDayHours.setText(elapsedHoursInOneDigit.concat(":").concat(elapsedMinuteInOneDigit));
                fridayHalfDayHours.setText("");
                fridayHalfDayHours.setHint(getString(R.string.label_set));
                break;

            case 6:
                saturdayFromText.setText(formattedTime1);
                saturdayToText.setText(formattedTime2);
                saturdayFullDayHours.setText(elapsedHoursInOneDigit.concat(":").concat(elapsedMinuteInOneDigit));
                saturdayHalfDayHours.setText("");
                saturdayHalfDayHours.setHint(getString(R.string.label_set));
                break;

            case 7:
                sundayFromText.setText(formattedTime1);
                sundayToText.setText(formattedTime2);
                sundayFullDayHours.setText(elapsedHoursInOneDigit.concat(":").concat(elapsedMinuteInOneDigit));
                sundayHalfDayHours.setText("");
                sundayHalfDayHours.setHint(getString(R.string.label_set));
                break;
        }
    }

    /**
     * Day rows open the drawer only for checked days and otherwise show a toast. Half-day hour
     * views set the index and open pickTime; they receive taps only while clickable, which follows
     * their allow box.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_shop_time_for_monday:
                if (mondayCheck.isChecked()) {
                    // The index is set before the drawer opens, so a later showDuration call
                    // writes to this day.
                    pickedDayIndex = 1;
                    openDrawer();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.msg_enable_checkbox_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_select_shop_time_for_tuesday:
                if (tuesdayCheck.isChecked()) {
                    pickedDayIndex = 2;
                    openDrawer();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.msg_enable_checkbox_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_select_shop_time_for_wednesday:
                if (wednesdayCheck.isChecked()) {
                    pickedDayIndex = 3;
                    openDrawer();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.msg_enable_checkbox_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_select_shop_time_for_thuresday:
                if (thursdayCheck.isChecked()) {
                    pickedDayIndex = 4;
                    openDrawer();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.msg_enable_checkbox_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_select_shop_time_for_friday:
                if (fridayCheck.isChecked()) {
                    pickedDayIndex = 5;
                    openDrawer();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.msg_enable_checkbox_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_select_shop_time_for_saturday:
                if (saturdayCheck.isChecked()) {
                    pickedDayIndex = 6;
                    openDrawer();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.msg_enable_checkbox_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_select_shop_time_for_sunday:
                if (sundayCheck.isChecked()) {
                    pickedDayIndex = 7;
                    openDrawer();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.msg_enable_checkbox_first), Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens MapFragment through the host activity, passing null as the second argument.
            case R.id.tv_search_location_in_map:
                if (getActivity() != null && getActivity() instanceof AdminDashboardActivity) {
                    ((AdminDashboardActivity) getActivity()).loadFragment(new MapFragment(), null);
                }
                break;
            // Half-day taps set the index first because pickTime reads it to find the full-day
            // hours to compare against.
            case R.id.tv_half_day_hours_for_monday:
                pickedDayIndex = 1;
                pickTime(mondayHalfDayHours);
                break;
            case R.id.tv_half_day_hours_for_tuesday:
                pickedDayIndex = 2;
                pickTime(tuesdayHalfDayHours);
                break;
            case R.id.tv_half_day_hours_for_wednesday:
                pickedDayIndex = 3;
                pickTime(wednesdayHalfDayHours);
                break;
            case R.id.tv_half_day_hours_for_thuresday:
                pickedDayIndex = 4;
                pickTime(thursdayHalfDayHours);
                break;
            case R.id.tv_half_day_hours_for_friday:
                pickedDayIndex = 5;
                pickTime(fridayHalfDayHours);
                break;
            case R.id.tv_half_day_hours_for_saturday:
                pickedDayIndex = 6;
                pickTime(saturdayHalfDayHours);
                break;
            case R.id.tv_half_day_hours_for_sunday:
                pickedDayIndex = 7;
                pickTime(sundayHalfDayHours);
                break;
        }
    }

    /**
     * Checking a day loads 10:00 AM to 07:00 PM with "09:00" full-day hours and enables its
     * half-day box; unchecking a day wipes it with resetDay. A half-day box makes its hours view
     * clickable or clears it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.chk_monday:
                // The defaults match the fallbacks in showDuration, and "09:00" is their
                // difference. The half-day hours view stays non-clickable until its allow box is
                // checked.
                if (isChecked) {
                    mondayFromText.setText("10:00 AM");
                    mondayToText.setText("07:00 PM");
                    mondayFullDayHours.setText("09:00");
                    mondayHalfDayAllow.setEnabled(true);
                } else {
                    // Unchecking discards the day's times, so checking it again starts from the
                    // defaults.
                    resetDay("MONDAY");
                }
                break;
            case R.id.chk_tuesday:
                if (isChecked) {
                    tuesdayFromText.setText("10:00 AM");
                    tuesdayToText.setText("07:00 PM");
                    tuesdayFullDayHours.setText("09:00");
                    tuesdayHalfDayAllow.setEnabled(true);
                } else {
                    resetDay("TUESDAY");
                }
                break;
            case R.id.chk_wednesday:
                if (isChecked) {
                    wednesdayFromText.setText("10:00 AM");
                    wednesdayToText.setText("07:00 PM");
                    wednesdayFullDayHours.setText("09:00");
                    wednesdayHalfDayAllow.setEnabled(true);
                } else {
                    resetDay("WEDNESDAY");
                }
                break;
            case R.id.chk_thuresday:
                if (isChecked) {
                    thursdayFromText.setText("10:00 AM");
                    thursdayToText.setText("07:00 PM");
                    thursdayFullDayHours.setText("09:00");
                    thursdayHalfDayAllow.setEnabled(true);
                } else {
                    resetDay("THURSDAY");
                }
                break;
            case R.id.chk_friday:
                if (isChecked) {
                    fridayFromText.setText("10:00 AM");
                    fridayToText.setText("07:00 PM");
                    fridayFullDayHours.setText("09:00");
                    fridayHalfDayAllow.setEnabled(true);
                } else {
                    resetDay("FRIDAY");
                }
                break;
            case R.id.chk_saturday:
                if (isChecked) {
                    saturdayFromText.setText("10:00 AM");
                    saturdayToText.setText("07:00 PM");
                    saturdayFullDayHours.setText("09:00");
                    saturdayHalfDayAllow.setEnabled(true);
                } else {
                    resetDay("SATURDAY");
                }
                break;
            case R.id.chk_sunday:
                if (isChecked) {
                    sundayFromText.setText("10:00 AM");
                    sundayToText.setText("07:00 PM");
                    sundayFullDayHours.setText("09:00");
                    sundayHalfDayAllow.setEnabled(true);
                } else {
                    resetDay("SUNDAY");
                }
                break;
            case R.id.chk_half_day_allow_for_monday:
                // Checking only enables taps on the hours view; the hours themselves must still be
                // picked before saveBranch accepts the day.
                if (isChecked)
                    mondayHalfDayHours.setClickable(true);
                else
                    resetHalfDay("MONDAY");
                break;
            case R.id.chk_half_day_allow_for_tuesday:
                if (isChecked)
                    tuesdayHalfDayHours.setClickable(true);
                else
                    resetHalfDay("TUESDAY");
                break;

            case R.id.chk_half_day_allow_for_wednesday:
                if (isChecked)
                    wednesdayHalfDayHours.setClickable(true);
                else
                    resetHalfDay("WEDNESDAY");
                break;

            case R.id.chk_half_day_allow_for_thuresday:
                if (isChecked)
                    thursdayHalfDayHours.setClickable(true);
                else
                    resetHalfDay("THURSDAY");
                break;
            case R.id.chk_half_day_allow_for_friday:
                if (isChecked)
                    fridayHalfDayHours.setClickable(true);
                else
                    resetHalfDay("FRIDAY");
                break;
            case R.id.chk_half_day_allow_for_saturday:
                if (isChecked)
                    saturdayHalfDayHours.setClickable(true);
                else
                    resetHalfDay("SATURDAY");
                break;
            case R.id.chk_half_day_allow_for_sunday:
                if (isChecked)
                    sundayHalfDayHours.setClickable(true);
                else
                    resetHalfDay("SUNDAY");
                break;
        }

    }


    /**
     * Builds an interstitial with the unit id from resources and starts loading it. The listener
     * acts only in onAdLoaded, where c() is called when b() returns true. A failed load only
     * reaches the base class, so the screen carries on without the ad.
     */
    public void loadInterstitialAd() {
        final Context context = Objects.requireNonNull(getActivity());
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        // The unit id comes from the INTERSTITIAL_ID_FOR_ADD_NEW_BRANCH string resource.
        interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTITIAL_ID_FOR_ADD_NEW_BRANCH));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.b()) {
                    interstitialAd.c();
                }
            }
        });
        // The request passed to loadAd comes from a() on a new AdRequest.Builder.
        interstitialAd.loadAd(new AdRequest.Builder().a());
    }
}
