/*
 * Runs a screen where a person records the day's punch-in and punch-out. The punch is accepted
 * only when their position is within the radius read from the person model after
 * AppUtils.setNearestLocation. Startup looks up today's attendance record and then checks location
 * settings. A location read there is turned into a distance, and if a punch was requested the
 * person confirms it in a dialog. handlePunch then builds an AttendanceModel and savePunch stores
 * it. Shared state (attendanceFetched, the two punch request flags, locationReady, todayAttendance
 * and person) links these callbacks, and a punch is confirmed only after the lookup has set
 * attendanceFetched.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.work.Data;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.UserDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.AttendanceModel;
import in.belralia.dailygeofencebasedattendance.model.LatLong;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.model.ShopTimingModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.DigitalClock;
import in.belralia.dailygeofencebasedattendance.utils.LongCallback;
import in.belralia.dailygeofencebasedattendance.utils.NotificationHandler;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is itself the click, connection, location and map callback, so every callback reads
 * and writes the same fields below.
 */
public class MarkAttendanceGeofenceFragment extends Fragment
        implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    /**
     * The clock's displayed text doubles as the punch time: updateLocation passes clock.getText()
     * to confirmPunch, and that string ends up in the saved record.
     */
    private DigitalClock clock;
    private TextView punchTypeText;
    private TextView currentDateText;
    private TextView  distanceText;
    private TextView  distanceIcon;
    private TextView punchInTimeText;
    private TextView punchOutTimeText;
    private ImageView punchInImage;
    private ImageView punchOutImage;
    private ImageView punchCompleteImage;
    /**
     * The floating button calls refreshLocation through onClick.
     */
    private FloatingActionButton refreshFab;
    /**
     * These three labels are rewritten by every non-null location that reaches a(Location),
     * whatever locationReady is.
     */
    private TextView accuracyText;
    private TextView latitudeText;
    private TextView longitudeText;

    /**
     * Read from the fragment arguments in initViews. Its latLong list is filled later on a
     * background thread, and the distance code reads its latitude, longitude and radius right
     * after calling AppUtils.setNearestLocation with that list.
     */
    private PersonModel person;
    private GoogleMap googleMap;
    /**
     * Set to true only by a lookup that returns data, and cleared by resetPunchState(false). It
     * gates confirmPunch, and it decides whether onClick and refreshLocation go straight to
     * checkLocationSettings or repeat the lookup first.
     */
    private boolean attendanceFetched = false;
    /**
     * Set by a tap on a punch image and read by confirmPunch and handlePunch to pick punch in or
     * out. resetPunchFlags clears both when an attempt is declined, out of range, offline or
     * cancelled.
     */
    boolean punchInRequested = false;
    boolean punchOutRequested = false;

    private LocationRequest locationRequest;
    private GoogleApiClient googleApiClient;
    private Location currentLocation;
    /**
     * While false, the next a(Location) call only fills the accuracy and coordinate labels and
     * then sets it to true. So after onClick or refreshLocation clears it, distance updates from
     * that callback start with the second location.
     */
    private boolean locationReady = false;

    /**
     * Coordinates of the last location used for a distance; checkLocationSettings puts both back
     * to 0.
     */
    private double latitude = 0d;
    private double longitude = 0d;

    /**
     * The last computed distance. The placeholder label is built from it, and
     * checkLocationSettings compares the label against that same text.
     */
    private float distanceMeters = 0f;
    /**
     * Both strings are formatted once, when this instance is created. punchDate is the key the
     * lookup filters on, and monthKey is the node records are stored under. Once onCreate has
     * called setRetainInstance(true), the same instance and strings survive a configuration
     * change.
     */
    private String punchDate = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).format(Calendar.getInstance().getTime());
    private String monthKey = new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US).format(Calendar.getInstance().getTime());

    /**
     * The first record the lookup returned for punchDate, or null. When set, savePunch updates
     * that record's key instead of creating a new one, and a punch out copies its punch-in fields.
     */
    private AttendanceModel todayAttendance = null;
    /**
     * Replaced in initViews by AppUtils.getShopTimings unless the work type is
     * WORK_TYPE_WITHOUT_TIMING. It is searched by weekday name when a punch out is scored and when
     * a punch-in alarm is scheduled.
     */
    private ArrayList<ShopTimingModel> shopTimings = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The client and location request are built here, before initViews, so they already exist
        // when onStart and the permission and settings paths use them.
        View view = inflater.inflate(R.layout.fragment_mark_attendance_geofence_wise, container, false);
        // Returning true consumes every touch on the root view, so taps on empty parts of this
        // screen do not reach views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        // Build Google API Client
        buildGoogleApiClient();

        // Create location request
        createLocationRequest();

        // Load toolbar
        setupToolbar(view);

        // Initiate views
        initViews(view);
        return view;
    }

    /**
     * With both flags false, confirmPunch returns at once, so later location reads only update the
     * label and never open a punch dialog.
     */
    final void resetPunchFlags() {
        punchInRequested = false;
        punchOutRequested = false;
    }

    /**
     * Reads the person, starts shop-timing loading and location matching, asks for the map and
     * binds the view fields. onActivityCreated uses these fields, so it relies on this having run
     * with the arguments present.
     */
    private void initViews(View view) {
        // Everything below, including the view fields, is set up only when getArguments() is non-null and
        // carries a serialized PersonModel under "PersonModel".
        if (getArguments() != null) {
            person = (PersonModel) getArguments().getSerializable("PersonModel");
            // The work type is compared ignoring case. Only people whose type differs from
            // WORK_TYPE_WITHOUT_TIMING load branch timings, and only they can see the
            // missing-timing alert.
            if (!person.getWorkType().equalsIgnoreCase(AppConstants.WORK_TYPE_WITHOUT_TIMING)) {
                // Collect shop timings
                shopTimings = AppUtils.getShopTimings(
                        person.getWorkForBranchCode());
                if (shopTimings == null || shopTimings.size() == 0) {
                    // The alert is posted through the activity's runOnUiThread and shows when the
                    // branch returns null or an empty list.
                    getActivity()
                            .runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showShopTimingMissingAlert(getActivity());
                                }
                            });
                }
            }

            // Collect and set radius, latitude, longitude to person model
            // Run background thread
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Get all location from preferences
                    ArrayList<LocationModel> locations = new ArrayList<>();
                    // KEY_LOCATIONS_LIST holds every known location as JSON. A blank value skips
                    // parsing, and a parse exception is printed while locations stays the empty
                    // list created above.
                    String json = PrefsHelper.getStringPref("KEY_LOCATIONS_LIST", "");
                    if (json.trim().length() > 0) {
                        try {
                            Type listType = new TypeToken<List<LocationModel>>() {
                            }.getType();
                            locations = new Gson().fromJson(json, listType);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Get all mapped location from employee
                    ArrayList<LocationModel> assignedLocations = new ArrayList<>();
                    // The person's mapped locations are parsed into assignedLocations the same
                    // way, with the same handling of blank text and parse errors.
                    String mappedLocationJson = person.getMappedLocations();
                    if (mappedLocationJson.trim().length() > 0) {
                        try {
                            Type listType = new TypeToken<List<LocationModel>>() {
                            }.getType();
                            assignedLocations = new Gson().fromJson(mappedLocationJson, listType);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Compare over both and collect matching
                    ArrayList<LatLong> latLongs = new ArrayList<>();
                    // A stored location is kept when its code equals the code of any mapped
                    // location. The inner break keeps each stored location at most once, in stored
                    // order, and the coordinates and radius come from the stored list. For stored
                    // codes A, B, C and mapped codes C, A the result is A then C. If either list
                    // is null or empty, the person gets an empty list.
                    if (assignedLocations != null && assignedLocations.size() > 0 &&
                            locations != null && locations.size() > 0) {
                        int total = locations.size();
                        int assigned_total = assignedLocations.size();
                        for (int i = 0; i < total; i++) {
                            for (int j = 0; j < assigned_total; j++) {
                                if (locations.get(i).getCode().
                                        equals(assignedLocations.get(j).getCode())) {
                                    LatLong latLong = new LatLong();
                                    latLong.setLat(locations.get(i).getLatitude());
                                    latLong.setLng(locations.get(i).getLongitude());
                                    latLong.setRadius(locations.get(i).getRadius());
                                    latLong.setBranchCode(locations.get(i).getCode());
                                    latLongs.add(latLong);
                                    break;
                                }
                            }
                        }
                    }

                    // The list is replaced even when nothing matched, so later steps see an empty
                    // list rather than an earlier value.
                    person.setLatLong(latLongs);
                }
            });

            // Load map
            ((SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map))
                    .getMapAsync(this);

            // Initialize with views
            punchInImage = (ImageView) view.findViewById(R.id.imgVAttendancePunchIn);
            punchOutImage = (ImageView) view.findViewById(R.id.imgVAttendancePunchOut);
            punchCompleteImage = (ImageView) view.findViewById(R.id.imgVAttendancePunchComplete);
            punchTypeText = (TextView) view.findViewById(R.id.tvAttendancePunchType);
            clock = (DigitalClock) view.findViewById(R.id.tvAttendanceCurrentTime);
            TextView clockIcon = (TextView) view.findViewById(R.id.tvAttendanceCurrentTimeIcon);
            distanceText = (TextView) view.findViewById(R.id.tvAttendanceDist);
            distanceIcon = (TextView) view.findViewById(R.id.tvAttendanceDistIcon);
            currentDateText = (TextView) view.findViewById(R.id.tvAttendanceCurrentDate);
            punchInTimeText = (TextView) view.findViewById(R.id.tvAttendancePunchInTime);
            punchOutTimeText = (TextView) view.findViewById(R.id.tvAttendancePunchOutTime);
            refreshFab = (FloatingActionButton) view.findViewById(R.id.fab_refresh_location);
            accuracyText = (TextView) view.findViewById(R.id.tv_current_location_accuracy);
            latitudeText = (TextView) view.findViewById(R.id.tv_current_location_latitude);
            longitudeText = (TextView) view.findViewById(R.id.tv_current_location_longitude);
        }
    }

    /**
     * Casts the host activity to UserDashboardActivity for the action bar and for back navigation,
     * so the host must be that activity. The toolbar's navigation icon routes to the activity's
     * onBackPressed.
     */
    private void setupToolbar(View view) {
        // Setup toolbar
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_mark_attendance));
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

    /**
     * Runs once the views exist. It wires the listeners, sets the placeholder state and starts the
     * lookup, while the permission answer arrives separately in onRequestPermissionsResult.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Load ad only when ads are not disabled
        if (!AppUtils.isAdFree()) {
            // Skipped entirely when AppUtils.isAdFree() returns true.
            loadInterstitialAd();
        }

        // Request user to allow the permission
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            showLocationPermissionRationale();
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    15);
        }

        refreshFab.setOnClickListener(this);
        punchInImage.setOnClickListener(this);
        punchOutImage.setOnClickListener(this);

        // Initial State
        punchInImage.setVisibility(View.VISIBLE);
        punchOutImage.setVisibility(View.GONE);
        punchCompleteImage.setVisibility(View.GONE);

        // Initial text
        distanceText.setText("No Network (" +
                AppUtils.round(distanceMeters, 1) + " M)");
        distanceIcon.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        // Shows punchDate as formatted when the instance was created, not a freshly read date.
        currentDateText.setText(punchDate);
        punchInTimeText.setText(AppConstants.DEFAULT_PUNCH_IN_TIME);
        punchOutTimeText.setText(AppConstants.DEFAULT_PUNCH_OUT_TIME);

        // Start clock
        startClock();

        // Fetch today attendance
        fetchTodayAttendance();
    }

    /**
     * Each of these three helpers leaves exactly one punch image visible and sets the prompt text
     * to match.
     */
    private void showPunchInState() {
        punchInImage.setVisibility(View.VISIBLE);
        punchOutImage.setVisibility(View.GONE);
        punchCompleteImage.setVisibility(View.GONE);
        punchTypeText.setText(getResources().getString(R.string.frag_attendance_punch_in_now));
    }

    private void showPunchOutState() {
        punchInImage.setVisibility(View.GONE);
        punchOutImage.setVisibility(View.VISIBLE);
        punchCompleteImage.setVisibility(View.GONE);
        punchTypeText.setText(getResources().getString(R.string.frag_attendance_punch_out_now));
    }

    private void showPunchCompleteState() {
        punchInImage.setVisibility(View.GONE);
        punchOutImage.setVisibility(View.GONE);
        punchCompleteImage.setVisibility(View.VISIBLE);
        punchTypeText.setText(getResources().getString(R.string.frag_attendance_good_bye));
    }

    /**
     * Seeds the DigitalClock with the device time, both as text formatted with TIME_FORMAT and
     * through setServerDate. Because punch times are read from this text, the stored punch-in and
     * punch-out times use TIME_FORMAT too.
     */
    private void startClock() {
        try {
            Date date = new Date();
            long initialServerTime = date.getTime();
            String format = new SimpleDateFormat(AppConstants.TIME_FORMAT,
                    Locale.US).format(initialServerTime);
            clock.setText(format);
            clock.setServerDate(initialServerTime);
            // The tick listener has an empty body. Any exception while setting up the clock is
            // printed and the clock keeps whatever it showed.
            clock.setClockTickEventListener(new LongCallback() {
                @Override
                public void accept(long timeInMillis) {}
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If the lookup has succeeded, resetPunchState(true) changes nothing, so attendanceFetched
     * stays set: the client gets d() then c(), requests are cleared and settings are checked
     * again. If it has not, state is cleared and the lookup repeats, and it ends in its own
     * settings check.
     */
    private void refreshLocation() {
        locationReady = false;
        if (attendanceFetched) {
            resetPunchState(true);

            // Reconnect with google API
            if (googleApiClient != null) {
                googleApiClient.d();
                googleApiClient.c();
            }

            resetPunchFlags();
            checkLocationSettings();
        } else {
            resetPunchState(false);
            fetchTodayAttendance();
        }
    }

    /**
     * The ad gets its unit id from a string resource before it is requested.
     */
    private void loadInterstitialAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTITIAL_ID_FOR_MARK_ATTENDANCE));

        // The AdListener's onAdLoaded calls c() on the ad only when b() returns true.
        // onAdFailedToLoad only defers to the superclass, so a failed load shows nothing.
        interstitialAd.a(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.b()) {
                    interstitialAd.c();
                }
            }
        });

        // The AdRequest is built with no extra settings and handed to the ad's a method after the
        // listener is set.
        AdRequest adRequest = new AdRequest.Builder().a();
        interstitialAd.a(adRequest);
    }

    /**
     * The positive button's listener is replaced in onShow so that a tap only dismisses. With
     * cancelling and outside-touch cancelling turned off, that button is the only way to close the
     * dialog.
     */
    private void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
        builder.setTitle(getString(R.string.alert_title_information));
        // The info message is read as HTML through Html.fromHtml.
        builder.setMessage(Html.fromHtml(
                getString(R.string.alert_message_info_for_mark_attendance_from_geofence)));
        builder.setPositiveButton(getString(R.string.action_got_it), null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the logout entry while this screen is shown, if the menu has one.
        MenuItem item = menu.findItem(R.id.item_logout);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the info item that onOptionsItemSelected turns into showInfoDialog. These menu
        // callbacks run because onCreate calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_info, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.item_info:
                showInfoDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * OK repeats the permission request with code 15. Cancel only dismisses, and the dialog cannot
     * be cancelled any other way.
     */
    private void showLocationPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setPositiveButton(getString(R.string.action_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                15);
                    }
                });

        builder.setNegativeButton(getString(R.string.action_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        builder.setCancelable(false);
        builder.setMessage(getString(R.string.msg_requirement_of_location_permission));
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 15, the fine-location request, is handled. Other codes are ignored.
        if (requestCode == 15) {

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                    // After a grant the map gets a(true) and b().c(true), the same two calls
                    // a(GoogleMap) makes when permission is already held.
                    googleMap.a(true);
                    googleMap.b().c(true);

                    if (googleApiClient != null &&
                            googleApiClient.g()) {
                        // The client's location result is stored in currentLocation. When it is
                        // non-null, updateLocation(false) shows the distance and, if a punch was
                        // pending, the confirmation; location updates start in either case.
                        currentLocation = LocationServices.d.a(googleApiClient);
                        if (currentLocation != null) {
                            updateLocation(false);
                        }
                    }

                    startLocationUpdates();
                }
            } else {
                // A denial where no rationale should be shown gets only a toast. Otherwise the
                // rationale dialog appears again, so each denial of that kind brings it back.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Toast.makeText(getActivity(), "permission denied.",
                            Toast.LENGTH_LONG).show();
                } else {
                    showLocationPermissionRationale();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Request code 0 is the one checkLocationSettings passes to startResolutionForResult,
            // and only a RESULT_OK answer is handled.
            if (requestCode == 0) {
                // Pending requests are cleared before the location is read, so accepting the
                // settings dialog updates the distance label but opens no confirmation; the person
                // has to tap the punch image again.
                resetPunchFlags();
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                if (googleApiClient != null &&
                        googleApiClient.g()) {
                    currentLocation = LocationServices.d.a(googleApiClient);
                    if (currentLocation != null)
                        updateLocation(false);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the app is not ready, the method returns without retaining the instance or enabling
        // the options menu.
        if (!AppUtils.isAppReady(getActivity()))
            return;

        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    /**
     * This request is used only by startLocationUpdates; checkLocationSettings builds its own
     * requests for the settings query.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.b(5000L);
        locationRequest.a(5000L);
        locationRequest.a(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.c(10000L);
    }

    /**
     * Does nothing without fine-location permission, or while g() on the client is false.
     * Otherwise it passes the client, locationRequest and this fragment to LocationServices.d.a.
     */
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (googleApiClient != null &&
                googleApiClient.g())
            LocationServices.d.a(googleApiClient,
                    locationRequest,
                    this);
    }

    /**
     * Same client guard as startLocationUpdates, but with no permission check, and it passes the
     * client and this fragment.
     */
    private void stopLocationUpdates() {
        if (googleApiClient != null &&
                googleApiClient.g())
            LocationServices.d.a(googleApiClient,
                    this);
    }

    /**
     * The fragment registers as both the connection and the failure callback, and
     * LocationServices.c is the only API added. onStart and onStop act on this client.
     */
    private synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .a(LocationServices.c)
                .a((GoogleApiClient.ConnectionCallbacks) this)
                .a((GoogleApiClient.OnConnectionFailedListener) this)
                .a();
    }


    /**
     * Clears the current location and distance and shows the placeholder before the settings
     * query, so no old distance stays on screen while the answer is pending. The query runs with
     * the shared client, and its callback handles three status codes.
     */
    private void checkLocationSettings() {
        currentLocation = null;

        // Reset values
        latitude = 0;
        longitude = 0;
        distanceMeters = 0f;
        distanceText.setText("No Network (" +
                AppUtils.round(distanceMeters, 1) + " M)");
        distanceIcon.setTextColor(ContextCompat.getColor(getActivity(),
                android.R.color.holo_red_dark));

        LocationRequest mLocationRequestHighAccuracy = new LocationRequest();
        LocationRequest mLocationRequestBalancedPowerAccuracy = new LocationRequest();
        mLocationRequestHighAccuracy.a(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequestBalancedPowerAccuracy.a(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .a(mLocationRequestHighAccuracy)
                .a(mLocationRequestBalancedPowerAccuracy);

        // The builder's a(true) call is made before the request is built and sent.
        builder.a(true);

        LocationServices.e.a(googleApiClient, builder.a())
                .a(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void a(@NonNull LocationSettingsResult locationSettingsResult) {
                // Status codes other than the three cases below fall through the switch, and
                // nothing happens for them.
                final Status status = locationSettingsResult.d();
                switch (status.g()) {

                    case LocationSettingsStatusCodes.SUCCESS:
                        // Without permission the SUCCESS case returns with currentLocation left
                        // null.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        if (googleApiClient != null &&
                                googleApiClient.g()) {
                            currentLocation = LocationServices.d.a(googleApiClient);
                            // With no location yet, a toast shows if a punch is pending. It also
                            // shows if the lookup is done and the label still reads the
                            // placeholder built from the current distanceMeters. Otherwise nothing
                            // is shown.
                            if (currentLocation == null) {
                                if (punchInRequested || punchOutRequested) {
                                    Toast.makeText(getActivity(),
                                            getString(R.string.msg_application_not_able_to_resolve_location),
                                            Toast.LENGTH_SHORT).show();
                                } else if (attendanceFetched && distanceText.getText().toString().
                                equalsIgnoreCase("No Network (" +
                                        AppUtils.round(distanceMeters, 1) + " M)")) {
                                    Toast.makeText(getActivity(),
                                            getString(R.string.msg_application_not_able_to_resolve_location),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A non-null location goes through updateLocation(false), which
                                // opens the confirmation when a punch is pending and the lookup is
                                // done.
                                updateLocation(false);
                            }
                        }

                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. Show the user a dialog to
                        // upgrade location settings
                        try {
                            // Show the dialog and check the result in onActivityResult
                            status.startResolutionForResult(getActivity(), 0);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        break;

                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        googleApiClient.d();
                        break;
                }
            }
        });
    }


    @Override
    public void h(@Nullable Bundle bundle) {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (googleApiClient != null &&
                googleApiClient.g()) {
            currentLocation = LocationServices.d.a(googleApiClient);
            if (currentLocation != null)
                updateLocation(true);

            startLocationUpdates();
        }
    }

    @Override
    public void e(int i) {
        googleApiClient.c();
    }

    @Override
    public void a(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopLocationUpdates checks the client itself, so this call is harmless when onPause
        // already stopped updates or the client is not ready.
        stopLocationUpdates();
    }

    @Override
    public void onDestroyView() {
        // The map gets a() only if one was received in a(GoogleMap); this happens before the
        // superclass tears the view down.
        if (googleMap != null) {
            googleMap.a();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates are stopped here and restarted in onResume, in both cases only while the client is
        // connected.
        if (googleApiClient != null &&
                googleApiClient.g())
            stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (googleApiClient != null &&
                googleApiClient.g())
            startLocationUpdates();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (googleApiClient != null)
            googleApiClient.c();
    }

    @Override
    public void onStop() {
        if (googleApiClient != null &&
                googleApiClient.g())
            googleApiClient.d();
        super.onStop();
    }

    /**
     * Measures the distance from currentLocation to the nearest assigned location and colours the
     * label. With labelOnly false and the lookup done, it goes on to confirmPunch, which acts
     * only when a punch was requested.
     */
    private void updateLocation(boolean labelOnly) {
        // Callers set currentLocation just before calling, and a null value makes the call do
        // nothing.
        if (currentLocation != null) {
            try {
                latitude = currentLocation.getLatitude();
                longitude = currentLocation.getLongitude();

                LatLong currentLabDataModel = new LatLong();
                currentLabDataModel.setLat(latitude);
                currentLabDataModel.setLng(longitude);

                AppUtils appUtils = new AppUtils();
                // The person's latLong list and the current point go to setNearestLocation, which
                // writes into the same person; its latitude, longitude and radius are read next.
                // The current coordinates pass through String.valueOf and Float.valueOf, so
                // distanceBetween receives them as floats.
                appUtils.setNearestLocation(person.getLatLong(), currentLabDataModel, person);

                distanceMeters = AppUtils.distanceBetween(
                        Float.valueOf(person.getLatitude()).floatValue(),
                        Float.valueOf(person.getLongitude()).floatValue(),
                        Float.valueOf(String.valueOf(latitude)).floatValue(),
                        Float.valueOf(String.valueOf(longitude)).floatValue());

                // Inform user
                if (distanceMeters > person.getRadius()) {
                    distanceIcon.setTextColor(ContextCompat.getColor(getActivity(),
                            android.R.color.holo_red_dark));
                    distanceText.setText(getString(R.string.label_out_of_range) + " (" +
                            AppUtils.round(distanceMeters, 1) + " M)");
                } else {
                    distanceIcon.setTextColor(ContextCompat.getColor(getActivity(),
                            android.R.color.holo_green_dark));
                    distanceText.setText(getString(R.string.label_with_in_range) + " (" +
                            AppUtils.round(distanceMeters, 1) + " M)");
                }

                // A true labelOnly stops here, and so does an unfinished lookup. The clock's
                // current text becomes the punch time, and the point built above becomes the punch
                // coordinates.
                if (attendanceFetched && !labelOnly) {
                    // Confirm for Punch in or out
                    confirmPunch(distanceMeters,
                            clock.getText().toString(), currentLabDataModel);
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                distanceText.setText(getString(R.string.label_location_resovle_issue) +
                        " (" +
                        AppUtils.round(0f, 1) + " M)");
                distanceIcon.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
            }
        }
    }

    @Override
    public void a(Location plocation) {

        if (plocation != null) {
            accuracyText.setText(String.format(getString(R.string.label_location_accuracy), plocation.getAccuracy()));
            latitudeText.setText(String.format("%f", plocation.getLatitude()));
            longitudeText.setText(String.format("%f", plocation.getLongitude()));
        }
        if (locationReady && plocation != null) {

            // Reset values
            distanceMeters = 0f;
            distanceText.setText("No Network (" +
                    AppUtils.round(distanceMeters, 1) + " M)");
            distanceIcon.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));

            try {
                latitude = plocation.getLatitude();
                longitude = plocation.getLongitude();

                LatLong currentLabDataModel = new LatLong();
                currentLabDataModel.setLat(latitude);
                currentLabDataModel.setLng(longitude);

                AppUtils appUtils = new AppUtils();
                appUtils.setNearestLocation(person.getLatLong(), currentLabDataModel, person);
                distanceMeters = AppUtils.distanceBetween(
                        Float.valueOf(person.getLatitude()).floatValue(),
                        Float.valueOf(person.getLongitude()).floatValue(),
                        Float.valueOf(String.valueOf(latitude)).floatValue(),
                        Float.valueOf(String.valueOf(longitude)).floatValue());


                // Inform user
                if (distanceMeters > person.getRadius()) {
                    distanceIcon.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
                    distanceText.setText(getString(R.string.label_out_of_range) + " (" +
                            AppUtils.round(distanceMeters, 1) + " M)");
                } else {
                    distanceIcon.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_green_dark));
                    distanceText.setText(getString(R.string.label_with_in_range) + " (" +
                            AppUtils.round(distanceMeters, 1) + " M)");
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();

                distanceText.setText(getString(R.string.label_location_resovle_issue) +
                        " (" +
                        AppUtils.round(0f, 1) + " M)");
                distanceIcon.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
            }
        }
        locationReady = true;
    }

    /**
     * Returns at once unless a punch was requested, and punch in wins when both flags are set. The
     * distance, time and point are captured as finals, so a later location cannot change what gets
     * saved.
     */
    private void confirmPunch(final float distance, final String punchTime,
                              final LatLong currentLabDataModel) {
        if (!punchInRequested && !punchOutRequested) {
            resetPunchFlags();
            return;
        }

        String title = "";
        String message = "";
        if (punchInRequested) {
            title = getString(R.string.alert_title_punch_in);
            // punchTime is formatted into the message string, which Html.fromHtml then reads as
            // HTML.
            message = String.format(getString(R.string.alert_msg_punch_in), punchTime);
        } else {
            title = getString(R.string.alert_title_punch_out);
            message = String.format(getString(R.string.alert_msg_punch_out), punchTime);
        }
        Spanned spanned = Html.fromHtml(message);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.CustomDialogTheme);

        builder.setTitle(title);
        builder.setMessage(spanned);

        builder.setPositiveButton(getString(R.string.action_yes), null);
        builder.setNegativeButton(getString(R.string.action_no), null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialogInterface) {
                        // The buttons get their listeners in onShow, replacing the default
                        // dismiss-only behaviour. This lets Yes check the network before anything
                        // happens, and the dialog cannot be cancelled any other way.
                        Button yesButton =
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button noButton =
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                                // Offline, the request is dropped, so the person must tap the
                                // punch image again. Online, handlePunch gets the label that
                                // matches the flag that is set.
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    AppUtils.showNoInternetMessage(getActivity());
                                    resetPunchFlags();
                                } else {
                                    // Actual punch
                                    if (punchInRequested) {
                                        handlePunch("Punch In", distance, punchTime, currentLabDataModel);
                                    } else if (punchOutRequested) {
                                        handlePunch("Punch Out", distance, punchTime, currentLabDataModel);
                                    }
                                }
                            }
                        });

                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                resetPunchFlags();
                            }
                        });
                    }
                });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * From API 18 the answer comes from currentLocation.isFromMockProvider, and a null
     * currentLocation gives false. Below that it reads the ALLOW_MOCK_LOCATION setting and treats
     * any value other than "0" as enabled. An exception leaves the result false.
     */
    private boolean isMockLocationEnabled() {
        boolean isMockLocation = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return currentLocation != null && currentLocation.isFromMockProvider();
            } else {
                String mockLocation = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
                isMockLocation = !mockLocation.equals("0");
            }
        } catch (Exception e) {

        }
        return isMockLocation;
    }

    private void showMockLocationAlert() {
        // From API 23 it shows a plain alert through AppUtils. Below that, the OK button of its
        // own dialog also opens the developer settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppUtils.showAlertDialog(getActivity(),
                    getString(R.string.title_alert),
                    getString(R.string.alert_msg_disable_mock_location),
                    getResources().getString(
                            R.string.action_ok));
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                    R.style.CustomDialogTheme);
            builder.setTitle(getString(R.string.title_alert));
            builder.setMessage(getString(R.string.alert_msg_disable_mock_location));
            builder.setPositiveButton(getString(R.string.action_ok), null);

            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(
                    new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(final DialogInterface dialogInterface) {
                            Button positive =
                                    dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // Start developer setting
                                    startActivity(new Intent(
                                            Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                                }
                            });
                        }
                    });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Checks for a mock location, then checks range against the person's radius from the latest
     * distance step, then builds the record. Punch in is saved directly. Punch out for a timed
     * work type first shows its day-count dialog, and untimed punch out is saved directly.
     */
    private void handlePunch(final String punchType, final float distance, final String punchTime,
                     final LatLong currentLabDataModel) {
        // Avoid to use mock location
        if (!isMockLocationEnabled()) {

            float radius = person.getRadius();
            String message = "";
            // Out of range, nothing is saved: the alert's only button dismisses and clears both
            // requests.
            if (distance > radius) {
                if (punchType.equals("Punch In")) {
                    message = getString(R.string.alert_msg_out_of_range_while_punch_in);
                } else if (punchType.equals("Punch Out")) {
                    message = getString(R.string.alert_msg_out_of_range_while_punch_out);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                        R.style.CustomDialogTheme);
                builder.setTitle(getString(R.string.alert_title_out_of_range));
                builder.setMessage(message);
                builder.setPositiveButton(getString(R.string.action_ok), null);

                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(
                        new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(final DialogInterface dialogInterface) {

                                Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        resetPunchFlags();
                                    }
                                });
                            }
                        });
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                // The day's millis come from parsing punchDate back with DATE_FORMAT. A parse
                // failure is printed, leaves punchDateGlobal null, and the millis are then not
                // set.
                Date punchDateGlobal = null;
                try {
                    punchDateGlobal = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).parse(punchDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                final AttendanceModel model = new AttendanceModel();
                if (punchType.equals("Punch In")) {
                    model.setPersonName(person.getName());
                    model.setPersonMobileNo(person.getMobileNo());

                    model.setPersonFirebaseKey(person.getFirebaseKey());
                    model.setPunchDate(punchDate);
                    if (punchDateGlobal != null)
                        model.setPunchDateInMillis(punchDateGlobal.getTime());
                    model.setPunchInTime(punchTime);
                    model.setPresentDay(-1);
                    // The punch-in location code is whatever the latest distance step left on the
                    // person, and the coordinates are those captured when confirmPunch ran.
                    model.setPunchInLocationCode(person.getBranchCode());
                    model.setPunchInLatitude(currentLabDataModel.getLat());
                    model.setPunchInLongitude(currentLabDataModel.getLng());
                    model.setPunchInBy("User");

                } else if (punchType.equals("Punch Out")) {
                    model.setPersonName(person.getName());
                    model.setPersonMobileNo(person.getMobileNo());
                    model.setPersonFirebaseKey(person.getFirebaseKey());
                    model.setPunchDate(punchDate);

                    // Pick from here or punch in date
                    if (todayAttendance == null) {
                        if (punchDateGlobal != null)
                            model.setPunchDateInMillis(punchDateGlobal.getTime());
                    } else {
                        model.setPunchDateInMillis(todayAttendance.getPunchDateInMillis());
                        model.setPunchInTime(todayAttendance.getPunchInTime()); // As it is
                        model.setPunchInLocationCode(todayAttendance.getPunchInLocationCode());
                    }
                    model.setPunchOutTime(punchTime);
                    if (todayAttendance != null) {
                    // Get from before
                    model.setPunchInLocationCode(todayAttendance.getPunchInLocationCode());
                    model.setPunchInLatitude(todayAttendance.getPunchInLatitude());
                    model.setPunchInLongitude(todayAttendance.getPunchInLongitude());
                    model.setPunchInBy(todayAttendance.getPunchInBy());
                    }

                    // Get new
                    model.setPunchOutLocationCode(person.getBranchCode());
                    model.setPunchOutLatitude(currentLabDataModel.getLat());
                    model.setPunchOutLongitude(currentLabDataModel.getLng());
                    model.setPunchOutBy("User");

                    if (todayAttendance != null) {
                        // Working hours are the difference between the stored punch-in time and
                        // this punch time, both in the clock's text format, passed through
                        // AppUtils.formatDuration.
                        model.setTotalWorkingHours(AppUtils.
                                formatDuration(AppUtils.getTimeDifference(todayAttendance.getPunchInTime(),
                                        punchTime)));

                        // Calculate and update present day
                        if (person.getWorkType().equalsIgnoreCase(
                                AppConstants.WORK_TYPE_WITHOUT_TIMING)) {
                            // An untimed work type always counts as one present day, and this path
                            // shows no dialog.
                            model.setPresentDay(1);
                        } else {
                            // Now get shop timing for this mentioned week day
                            ShopTimingModel timingModel = null;
                            if (shopTimings.size() > 0) {
                                // Today's timing is the first whose day equals, ignoring case, the
                                // upper-case English weekday name of the device date, for example
                                // MONDAY. If none matches, presentDay is left unset and the
                                // message stays empty.
                                String weekDayName = new SimpleDateFormat(
                                        "EEEE", Locale.US).format(new Date());
                                weekDayName = weekDayName.toUpperCase();

                                for (ShopTimingModel shopTimingModel : shopTimings) {
                                    if (shopTimingModel.getDay().equalsIgnoreCase(weekDayName)) {
                                        timingModel = shopTimingModel;
                                        break;
                                    }
                                }

                                if (timingModel != null) {
                                    // Count the day from the punch in and punch out times
                                    double[] defaultHalfDayDay = AppUtils.getPresentDayStatus(timingModel,
                                            todayAttendance.getPunchInTime(),
                                            punchTime);

                                    if (defaultHalfDayDay[0] == 1) {
                                        message = getString(R.string.msg_punch_day_count_as_full_day);
                                        model.setOverTimeInMinutes(defaultHalfDayDay[1]);
                                    } else if (defaultHalfDayDay[0] == 0.5) {
                                        message = getString(R.string.msg_punch_day_count_as_half_day);
                                    } else if (defaultHalfDayDay[0] == 0) {
                                        // For a zero day, the message depends on whether the
                                        // timing allows half days.
                                        message = timingModel.isHalfDayAllow() ?
                                                getString(R.string.msg_punch_day_count_as_present_but_leave) :
                                                getString(R.string.msg_punch_day_count_as_present_but_leave_);
                                    }
                                    model.setPresentDay(defaultHalfDayDay[0]);
                                }
                            }
                        }
                    } else {
                        model.setPresentDay(0);
                        message = getString(R.string.msg_punch_day_count_as_miss_punch);
                    }


                    // For timed work types the dialog shows the day-count message, which may be
                    // empty, and the method returns. Only its mark-punch-out button saves, and
                    // cancel clears both requests.
                    if (!person.getWorkType().equalsIgnoreCase(AppConstants.WORK_TYPE_WITHOUT_TIMING)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                                R.style.CustomDialogTheme);
                        builder.setTitle(getString(R.string.alert_title_warning));
                        builder.setMessage(Html.fromHtml(message));
                        builder.setPositiveButton(getString(R.string.action_mark_punch_out), null);
                        builder.setNegativeButton(
                                getString(R.string.action_cancel), null);

                        final AlertDialog dialog = builder.create();
                        dialog.setOnShowListener(
                                new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(final DialogInterface dialogInterface) {
                                        Button ok =
                                                dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                        Button cancel =
                                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                                        ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();

                                                // Now save punch out details
                                                savePunch(punchType, model);
                                            }
                                        });

                                        cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                resetPunchFlags();
                                            }
                                        });
                                    }
                                });
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        return;
                    }
                } else {
                    // A punch type other than the two labels returns without saving anything.
                    return;
                }

                // Now save punch details
                savePunch(punchType, model);
            }

        } else {
            // Show alert
            showMockLocationAlert();
        }
    }

    /**
     * Offline, only the no-internet message shows and the request flags stay as they were. Online,
     * a progress dialog covers the save until either listener hides it.
     */
    private void savePunch(final String punchType, final AttendanceModel model) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showProgressDialog(getActivity());

            DatabaseReference databaseReference;
            // With no record today, a new key is made under the company code from
            // KEY_COMPANY_CODE, the person's key and monthKey. Otherwise the existing record's key
            // under the same path is used. push().getKey() makes the key on the device; the first
            // chain exists only to obtain it, and the second points at it.
            if (todayAttendance == null) {
                // Create new entry
                String keyForPunch = AttendanceApplication.attendanceReference.
                        e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", "")).
                        e(person.getFirebaseKey()).e(monthKey).push().getKey();

                databaseReference = AttendanceApplication.attendanceReference.
                        e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", "")).
                        e(person.getFirebaseKey()).e(monthKey).e(keyForPunch);
            } else {
                databaseReference = AttendanceApplication.attendanceReference.
                        e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", "")).
                        e(person.getFirebaseKey()).e(monthKey).e(todayAttendance.getFirebaseKey());
            }

            // On failure, the exception message is toasted and the request flags are not cleared.
            databaseReference.a(model).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    AppUtils.hideProgressDialog();
                    // Set by punch out: the day is done. While it is true, both punch images
                    // ignore taps and the lookup shows the complete image.
                    PrefsHelper.putBooleanPref("KEY_IS_PUNCH", punchType.equals("Punch Out"));
                    // The remaining work uses getActivity() and is skipped when it returns null.
                    if (getActivity() != null) {
                        // Punch in stores its time and date in preferences and, for timed work,
                        // schedules the reminder. Punch out cancels that reminder by the person's
                        // key.
                        if (punchType.equals("Punch In")) {
                            // Save punch in time and date
                            PrefsHelper.putStringPref("KEY_PUNCH_IN_TIME",
                                    model.getPunchInTime());
                            PrefsHelper.putStringPref("KEY_PUNCH_IN_DATE",
                                    model.getPunchDate());

                            if (!person.getWorkType().equalsIgnoreCase(AppConstants.WORK_TYPE_WITHOUT_TIMING)) {
                                // Check time
                                Date criteriaTime = null;
                                // The reminder needs a timing for today's weekday whose full-day
                                // hours parse with HOURS_FORMAT. Those hours are saved to
                                // preferences whenever a timing matches, even if parsing fails.
                                if (shopTimings.size() > 0) {
                                    String weekDayName = new SimpleDateFormat(
                                            "EEEE", Locale.US).format(new Date());
                                    weekDayName = weekDayName.toUpperCase();

                                    ShopTimingModel timingModel = null;
                                    for (ShopTimingModel shopTimingModel : shopTimings) {
                                        if (shopTimingModel.getDay().equalsIgnoreCase(weekDayName)) {
                                            timingModel = shopTimingModel;
                                            break;
                                        }
                                    }

                                    if (timingModel != null) {
                                        String hoursForFullDay = timingModel.getHoursForFullDay();

                                        try {

                                            criteriaTime = new SimpleDateFormat(
                                                    AppConstants.HOURS_FORMAT, Locale.US).parse(hoursForFullDay);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        PrefsHelper.putStringPref("KEY_EMPLOYEE_FULL_DAY_HOURS",
                                                hoursForFullDay);
                                    }
                                }
                                // No alarm when no shop timing matches today.
                                if (criteriaTime != null) {
                                String criteriaTimeStr = new SimpleDateFormat(
                                        "mm", Locale.US).format(criteriaTime);
                                // The parsed full-day value is turned back into minutes from its
                                // minute and 24-hour fields. A value of 8 hours 30 minutes gives
                                // 30 + 60 × 8 = 510, so the delay is 510 minutes from now, about
                                // 30,600,000 ms, less the moment between the two clock reads.
                                int getMinutes = Integer.valueOf(criteriaTimeStr) + 60 * Integer.valueOf(
                                        new SimpleDateFormat("H", Locale.US).format(criteriaTime));

                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.MINUTE, getMinutes);
                                long finalTime = calendar.getTimeInMillis() - System.currentTimeMillis();

                                Data.Builder builder = new Data.Builder();
                                // The scheduled work receives the person's name under "UserName"
                                // and is keyed by the person's key, the same key used to cancel
                                // it.
                                builder.putString("UserName", person.getName());
                                Data data = builder.build();
                                NotificationHandler.schedulePunchOutAlarm(finalTime, data, person.getFirebaseKey());
                                }
                            }

                            Toast.makeText(getActivity(),
                                    getString(R.string.msg_punch_in_successfully),
                                    Toast.LENGTH_SHORT).show();

                        } else if (punchType.equals("Punch Out")) {
                            NotificationHandler.cancelPunchOutAlarm(person.getFirebaseKey());
                            Toast.makeText(getActivity(),
                                    getString(R.string.msg_punch_out_successfully),
                                    Toast.LENGTH_SHORT).show();
                        }

                        // After either punch, notifyPunch receives the model and type. When the
                        // host is a UserDashboardActivity, its onBackPressed then leaves this
                        // screen.
                        AppUtils.notifyPunch(getActivity(), person, model, punchType);

                        if (getActivity() instanceof UserDashboardActivity)
                            ((UserDashboardActivity)getActivity()).onBackPressed();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    AppUtils.hideProgressDialog();
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            AppUtils.showNoInternetMessage(getActivity());
        }
    }

    private void fetchTodayAttendance() {
        // Offline, state is cleared (which also drops pending punch requests), a connection toast
        // shows and the settings check still runs. Any exception thrown while setting up the
        // lookup is only printed.
        try {
            if (AppUtils.isNetworkAvailable(getActivity())) {

                AppUtils.showProgressDialog(getActivity());
                // The query filters this month's records for the person by punchDate.
                AttendanceApplication.attendanceReference.
                        e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", "")).
                        e(person.getFirebaseKey()).e(monthKey).
                        c("punchDate").
                        b(punchDate).a(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        attendanceFetched = true;
                        AppUtils.hideProgressDialog();
                        // Only the first child is read because of the break at the end of the
                        // loop, so when several records share the date the first one decides the
                        // state.
                        if (dataSnapshot.a()) {
                            for (DataSnapshot child :
                                    dataSnapshot.b()) {
                                todayAttendance = child.a(AttendanceModel.class);
                                todayAttendance.setFirebaseKey(child.d());

                                String punchIn = AppConstants.DEFAULT_PUNCH_IN_TIME;
                                if (todayAttendance.getPunchInTime() != null) {
                                    punchIn = todayAttendance.getPunchInTime().toUpperCase();
                                }
                                String punchOut = AppConstants.DEFAULT_PUNCH_OUT_TIME;
                                if (todayAttendance.getPunchOutTime() != null) {
                                    punchOut = todayAttendance.getPunchOutTime().toUpperCase();
                                }

                                punchInTimeText.setText(punchIn);
                                punchOutTimeText.setText(punchOut);
                                // Both times present shows the complete state, no punch-in time
                                // shows the punch-in state, and a punch-in time alone shows the
                                // punch-out state.
                                if (todayAttendance.getPunchInTime() != null &&
                                        todayAttendance.getPunchOutTime() != null) {
                                    showPunchCompleteState();
                                } else if (todayAttendance.getPunchInTime() == null) {
                                    showPunchInState();
                                } else if (todayAttendance.getPunchOutTime() == null) {
                                    showPunchOutState();
                                }
                                // A true KEY_IS_PUNCH overrides the record and shows only the
                                // complete image.
                                if (PrefsHelper.getBooleanPref(
                                        "KEY_IS_PUNCH", false)) {
                                    punchCompleteImage.setVisibility(View.VISIBLE);
                                    punchInImage.setVisibility(View.GONE);
                                    punchOutImage.setVisibility(View.GONE);
                                }
                                break;
                            }
                        } else {
                            PrefsHelper.putBooleanPref("KEY_IS_PUNCH", false); // no punch yet today
                            String punchIn = AppConstants.DEFAULT_PUNCH_IN_TIME;
                            String punchOut = AppConstants.DEFAULT_PUNCH_OUT_TIME;
                            punchInTimeText.setText(punchIn);
                            punchOutTimeText.setText(punchOut);
                            showPunchInState();
                        }
                        // Running the settings check after the lookup lets a punch tap made before
                        // the lookup continue to the confirmation once a location is read.
                        checkLocationSettings();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        resetPunchState(false); // Keep default
                        checkLocationSettings();

                        AppUtils.hideProgressDialog();
                        // The error text from databaseError.b() is formatted into the failure
                        // alert after the progress dialog is hidden.
                        AppUtils.showAlertDialog(getActivity(),
                                getString(R.string.title_alert),
                                String.format(
                                        getString(R.string.msg_issue_while_fetching_attendance),
                                        databaseError.b()),
                                getString(R.string.action_ok));
                    }
                });
            } else {
                resetPunchState(false); // Keep default
                Toast.makeText(getActivity(),
                        getString(R.string.alert_msg_connectionError),
                        Toast.LENGTH_LONG)
                        .show();
                checkLocationSettings();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * false clears attendanceFetched and both requests, so the next tap or refresh repeats the
     * lookup. true leaves everything as it is.
     */
    private void resetPunchState(boolean continuePunch) {
        if (!continuePunch) {
            attendanceFetched = false;
            resetPunchFlags();
        }
    }

    @Override
    public void a(GoogleMap googleMap) {
        // Stores the map for onRequestPermissionsResult and onDestroyView, then adds map content
        // for each entry in the person's latLong list as it stands at this moment. A null or empty
        // list adds nothing.
        this.googleMap = googleMap;

        ArrayList<LatLong> latLongs = person.getLatLong();
        if (latLongs != null && latLongs.size() > 0) {
            int size = latLongs.size();
            for (int i=0; i<size; i++) {
                LatLong latLong = latLongs.get(i);

                LatLng latLng = new LatLng(latLong.getLat(), latLong.getLng());
                CircleOptions circleOptions = new CircleOptions();
                circleOptions.a(5.0f);
                circleOptions.b(Color.RED);
                circleOptions.a(Color.parseColor("#40FF4500"));
                // Each entry gets a marker built from its point and branch code, and a circle
                // built from its point and its radius cast to double. The camera calls run once
                // per entry.
                this.googleMap.a(
                        new MarkerOptions().a(latLng).b(latLong.getBranchCode()));
                this.googleMap.b(CameraUpdateFactory.a(latLng));
                circleOptions.a(latLng);
                circleOptions.a((double) latLong.getRadius());
                this.googleMap.a(circleOptions);
                this.googleMap.a(CameraUpdateFactory.a(circleOptions.f(), 13.0f));
            }
        }

        // From API 23, the two calls below are skipped when fine-location permission is missing;
        // onRequestPermissionsResult makes them after a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        googleMap.a(true);
        googleMap.b().c(true);
    }

    @Override
    public void onClick(View view) {
        // Both punch taps are ignored while KEY_IS_PUNCH is true. Otherwise the request flag is
        // set and locationReady cleared, and the confirmation later opens from
        // updateLocation(false) once a location is read.
        if (view.getId() == R.id.imgVAttendancePunchIn) {

            if (PrefsHelper.getBooleanPref(
                    "KEY_IS_PUNCH", false)) {
                return;
            }

            punchInRequested = true;
            locationReady = false;
            // If the lookup has succeeded, the settings check runs at once. If not, the lookup
            // runs first and calls the settings check itself when it answers.
            if (attendanceFetched) {
                checkLocationSettings();   // Now granted and now move ahead
            } else {
                fetchTodayAttendance();    // Fetch attendance
            }
        } else if (view.getId() == R.id.imgVAttendancePunchOut) {

            if (PrefsHelper.getBooleanPref(
                    "KEY_IS_PUNCH", false)) {
                return;
            }

            punchOutRequested = true;
            locationReady = false;
            if (attendanceFetched) {
                checkLocationSettings();   // Now granted and now move ahead
            } else {
                fetchTodayAttendance();    // Fetch attendance
            }
        }  else if (view.getId() == R.id.fab_refresh_location) {
            // Refresh clears locationReady and either re-checks settings or repeats the lookup,
            // depending on attendanceFetched.
            refreshLocation();
        }
    }
}
