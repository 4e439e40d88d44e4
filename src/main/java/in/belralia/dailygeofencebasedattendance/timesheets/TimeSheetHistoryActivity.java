/*
 * Shows one person's time-sheet entries for a single day on an hourly calendar and lets the user
 * open, add or delete them. onCreate reads the person and date from the launching intent and
 * derives the month from that date. It then builds the toolbar and the calendar, and setupCalendar
 * ends by calling loadEvents, which empties the shared events list and refills it from a database
 * path of company code, person key, month and date. Entry taps and the add button open
 * TimeSheetEntryDialog through showEntryDialog. deleteEntry and refreshEntries set dataChanged,
 * which finishWithResult turns into the result code returned with the date.
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.framgia.library.calendardayview.CalendarDayView;
import com.framgia.library.calendardayview.PopupView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.model.TimeSheetEntryHistoryModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the click listener for the add button only; entry taps go through the calendar
 * decoration's listeners.
 */
public class TimeSheetHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in setupCalendar; loadEvents and deleteEntry push the events list into it after
     * each change, so loadEvents can only run once setupCalendar has assigned it.
     */
    CalendarDayView calendarView;

    /**
     * In this class the list is only cleared and refilled, never reassigned, so the
     * timeSheetEvents alias keeps pointing at the same list the calendar shows.
     */
    public ArrayList<com.framgia.library.calendardayview.data.IEvent> events = new ArrayList<>();
    ArrayList<com.framgia.library.calendardayview.data.IPopup> quotes = new ArrayList<>();

    /**
     * Taken from the intent and used as the last path segment, the toolbar title, the day stamped
     * on each loaded entry and the extra returned to the caller.
     */
    public String selectedDate;
    /**
     * The intent's value is replaced in onCreate by the month formatted from selectedDate, so only
     * the derived month reaches the database path.
     */
    public String selectedMonth;
    public PersonModel person;

    /**
     * Set by a successful delete or save. It decides whether finishWithResult returns RESULT_OK or
     * RESULT_CANCELED.
     */
    public boolean dataChanged = false;

    /** TimeSheetEntryDialog reaches the members above under these names. */
    public final ArrayList<com.framgia.library.calendardayview.data.IEvent> timeSheetEvents = events;
    public PersonModel selectedUser;
    public String monthKey;
    public boolean isEntryChanged;

    /** After a save: reloads the day and, like a delete, reports the change to the caller. */
    public void refreshEntries() {
        // The OR keeps an earlier true from a delete: with dataChanged true and isEntryChanged
        // false, dataChanged stays true.
        dataChanged |= isEntryChanged;
        loadEvents();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putString("Date", selectedDate);
    }

    @Override
    public void onBackPressed() {
        // The back key and the toolbar's up arrow both end here, so the caller gets the date and a
        // result code either way.
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timsheet_history);

        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            person = (PersonModel) arguments.getSerializable("PersonModel");
            selectedMonth = arguments.getString("SelectedMonth");
            selectedDate = arguments.getString("SelectedDate");
            // Entries are kept under their own day's month, whichever month the caller shows.
            selectedMonth = new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US).format(AppUtils.parseDate(selectedDate));
            selectedUser = person;
            monthKey = selectedMonth;
        } else {
            finish();
        }
        setupToolbar();
        setupCalendar();

        if (!AppUtils.shouldShowAds()) {
            loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        events.clear();
        quotes.clear();
        super.onDestroy();
        System.gc();
    }

    private void finishWithResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("SelectedDate", selectedDate);
        // True after a delete, or after a save that set isEntryChanged, gives RESULT_OK; otherwise
        // RESULT_CANCELED. The date is sent back in both cases.
        setResult(dataChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(getResources().getInteger(R.integer.dimen_spacing_between_toolbar_icon_and_title));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        toolbar.setTitle(selectedDate);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupCalendar() {
        calendarView = (CalendarDayView) findViewById(R.id.calendar);
        // Limits the visible range to hours 0 through 24, the whole day.
        calendarView.setLimitTime(0, 24);
        ((com.framgia.library.calendardayview.decoration.CdvDecorationDefault) calendarView.getDecoration()).setOnEventClickListener(new com.framgia.library.calendardayview.EventView.OnEventClickListener() {
            @Override
            public void onEventClick(com.framgia.library.calendardayview.EventView dayView, com.framgia.library.calendardayview.data.IEvent event) {

            }

            @Override
            public void onEventLongClick(com.framgia.library.calendardayview.EventView dayView, com.framgia.library.calendardayview.data.IEvent event) {

            }

            @Override
            public void onEventViewClick(View viewClicked, com.framgia.library.calendardayview.EventView calendarDayView, com.framgia.library.calendardayview.data.IEvent event) {
                Log.e("TAG", "onEventViewClick:" + event.getDescription());
                // Only TimeSheetEntryHistoryModel entries open the dialog, and the entry is passed
                // serialized under "TimeSheetEntryModel".
                if (event instanceof TimeSheetEntryHistoryModel) {
                    TimeSheetHistoryActivity.this.calendarView.setEvents(TimeSheetHistoryActivity.this.events);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TimeSheetEntryModel", ((TimeSheetEntryHistoryModel) event));
                    showEntryDialog(bundle);
                }
            }

            @Override
            public void onEventBoxClick(View viewClicked, com.framgia.library.calendardayview.EventView calendarDayView, com.framgia.library.calendardayview.data.IEvent event) {
                if (event instanceof TimeSheetEntryHistoryModel) {
                    // contains compares with equals, but the loop below compares by identity; if
                    // no element is the very same object, no dialog opens.
                    if (events.contains(event)) {
                        int len = events.size();
                        for (int i = 0; i < len; i++) {
                            if (events.get(i) == event) {
                                TimeSheetHistoryActivity.this.calendarView.setEvents(TimeSheetHistoryActivity.this.events);
                                // Opens the tapped entry
                                if (i > 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("TimeSheetEntryModel", ((TimeSheetEntryHistoryModel) events.get(i)));
                                    showEntryDialog(bundle);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("TimeSheetEntryModel", ((TimeSheetEntryHistoryModel) events.get(i)));
                                    showEntryDialog(bundle);
                                }
                                // Stops at the first identical element, so one tap opens at most
                                // one dialog.
                                break;
                            }
                        }
                    }
                }
            }

        });
        ((com.framgia.library.calendardayview.decoration.CdvDecorationDefault) calendarView.getDecoration()).setOnPopupClickListener(new PopupView.OnEventPopupClickListener() {
            @Override
            public void onQuoteClick(PopupView calendarView, com.framgia.library.calendardayview.data.IPopup event) {
                Log.e("TAG", "onQuoteClick:" + event.getDescription());
            }

            @Override
            public void onPopupClick(PopupView calendarView, com.framgia.library.calendardayview.data.IPopup event) {
                Log.e("TAG", "onPopupClick:" + event.getDescription());
            }

            @Override
            public void onLoadData(PopupView calendarView, ImageView leftArrow, ImageView rightArrow, com.framgia.library.calendardayview.data.IPopup event) {

            }
        });
        FloatingActionButton fabAddNewTimeSheetEntry = (FloatingActionButton) findViewById(R.id.fab_add_timesheet_row);
        // The button may be missing from the layout, so the listener is set only when it is found.
        if (fabAddNewTimeSheetEntry != null) {
            fabAddNewTimeSheetEntry.setOnClickListener(this);
        }

        // Runs after calendarView is assigned above, which loadEvents needs.
        loadEvents();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_add_timesheet_row) {
            // Passes no bundle, unlike entry taps, which pass the tapped entry under
            // "TimeSheetEntryModel".
            showEntryDialog((Bundle) null);
        }
    }

    private void showEntryDialog(Bundle arguments) {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragmentWithTag = fragmentManager.findFragmentByTag("fragment_dialog");
        // Removes any dialog still registered under the shared tag, so the tag then refers to the
        // new dialog that dismissEntryDialog looks up.
        if (fragmentWithTag != null) {
            fragmentManager.beginTransaction().remove(fragmentWithTag).commit();
        }

        DialogFragment dialog = TimeSheetEntryDialog.newInstance(arguments);
        dialog.show(fragmentManager, "fragment_dialog");
        // Not cancelable, so the back key and outside taps do not close it.
        dialog.setCancelable(false);
    }

    public void dismissEntryDialog() {
        Fragment fragmentWithTag = getFragmentManager().findFragmentByTag("fragment_dialog");
        if (fragmentWithTag != null) {
            // The cast relies on showEntryDialog being the one place that uses this tag.
            TimeSheetEntryDialog dialog = (TimeSheetEntryDialog) fragmentWithTag;
            // Dismisses only while shown; a hidden dialog is left as it is.
            if (dialog != null && dialog.isVisible()) {
                dialog.dismiss();
            }
        }
    }

    public void loadEvents() {
        // Clears both the list and the calendar at once, so the old day's entries are not shown
        // while the query runs.
        events.clear();
        calendarView.setEvents(events);

        // The progress indicator stays up until either callback below hides it.
        AppUtils.showProgress(this);
        // The path is company code, person key, month, then date; the company code falls back to
        // an empty default when the preference is absent.
        AttendanceApplication.timeSheetReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .e(person.getFirebaseKey())
                .e(selectedMonth)
                .e(selectedDate)
                .a(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // When the day has no data, the list stays empty from the clear above and
                        // the calendar is not set again.
                        if (dataSnapshot.a()) {
                            for (DataSnapshot child : dataSnapshot.b()) {
                                TimeSheetEntryHistoryModel entry = child.getValue(TimeSheetEntryHistoryModel.class);
                                // The id set here is what deleteEntry appends to the path to
                                // remove this entry.
                                entry.setFireBaseId(child.d());

                                // The day comes from selectedDate, not from the stored entry, and
                                // the start and end strings are parsed into Calendar values.
                                entry.setDate(selectedDate);
                                entry.setEntryDateConverted(AppUtils.toCalendar(AppUtils.parseDate(selectedDate)));
                                entry.setStartDateTimeConverted(AppUtils.toCalendar(AppUtils.parseDateTime(entry.getStartDateTime())));
                                entry.setEndDateTimeConverted(AppUtils.toCalendar(AppUtils.parseDateTime(entry.getEndDateTime())));

                                // Entries are appended in the order the snapshot yields its
                                // children.
                                events.add(entry);
                            }
                            calendarView.setEvents(events);
                        }
                        AppUtils.hideProgress();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        AppUtils.hideProgress();
                        // Reports the failure in a short toast; the calendar stays cleared from
                        // the start of loadEvents.
                        Toast.makeText(TimeSheetHistoryActivity.this, databaseError.b(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void loadAd() {
        // Declared final so the listener below can reach the same ad object.
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTITIAL_ID_FOR_TIMESHEET_HISTORY));
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (mInterstitialAd.b()) {
                    mInterstitialAd.c();
                }
            }
        };
        mInterstitialAd.setAdListener(adListener);
        AdRequest adRequest = new AdRequest.Builder()
                .a();
        mInterstitialAd.loadAd(adRequest);
    }

    public void deleteEntry(final TimeSheetEntryHistoryModel entry) {
        // A null entry is ignored without any message.
        if (entry == null) {
            return;
        }

        // Offline, nothing is deleted and only the no-internet message appears.
        if (AppUtils.isOnline(this)) {
            // Same path as loadEvents, plus the entry's id as the last segment.
            AttendanceApplication.timeSheetReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                    .e(person.getFirebaseKey())
                    .e(selectedMonth)
                    .e(selectedDate)
                    .e(entry.getFireBaseId())
                    .f()
                    .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // The entry leaves the list and the calendar only after the delete
                            // succeeds.
                            events.remove(entry);
                            calendarView.setEvents(events);

                            // Marks the change for finishWithResult, then closes the entry dialog
                            // if it is still shown.
                            dataChanged = true;
                            dismissEntryDialog();
                        }
                    });
        } else {
            AppUtils.showNoInternetMessage(this);
        }
    }
}
