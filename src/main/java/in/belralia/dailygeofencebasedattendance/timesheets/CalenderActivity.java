/*
 * Shows one person's monthly timesheet as a calendar grid with a history list of entries below it.
 * onCreate reads the person from the intent extras, builds the toolbar, then initViews sets up the
 * grid through CalendarHelper and loads the month from the timesheet database node keyed by
 * company code, the person's key and the month name shown in the header. loadTimesheets fills
 * monthEntries with one model per day node and totals the hours; a grid tap looks up the tapped
 * day in monthEntries and hands its entries to the history adapter. The add button opens
 * TimeSheetHistoryActivity for the checked day, and a successful result reloads the month. Grid
 * positions and day numbers convert through CalendarHelper.firstWeekdayOffset plus six.
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.PerMonthTimeSheetEntryDaysModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.model.TimeSheetEntryHistoryModel;
import in.belralia.dailygeofencebasedattendance.model.WorkAreaModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalenderActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static int selectedPosition;
    private CalendarGridAdapter calendarAdapter;
    /**
     * Holds one model per day node of the loaded month; it is cleared and refilled by
     * loadTimesheets and searched by onItemClick to find the tapped day's entries.
     */
    public ArrayList<PerMonthTimeSheetEntryDaysModel> monthEntries = new ArrayList<>();
    private TextView monthNameText;
    private TextView totalFilledText;
    public ImageView previousButton;
    public ImageView nextButton;
    public GridView calendarGrid;
    private PersonModel person;
    private FloatingActionButton addTimesheetButton;
    public TimeSheetAdapter historyAdapter;

    /**
     * Does nothing when offline. Otherwise it listens on the company's workArea settings node and
     * caches the list in preferences as JSON.
     */
    private void loadWorkAreas() {
        if (AppUtils.isNetworkAvailable(this)) {
            AttendanceApplication.companySettingsReference.child(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                    .child("workArea").addValueEventListener(new ValueEventListener() {
                public void onDataChange(DataSnapshot snapshot) {
                    try {
                        if (snapshot.getValue() != null) {
                            // The snapshot value's toString is handed to Gson as a JSON list of
                            // WorkAreaModel.
                            String allWorkAreaString = snapshot.getValue().toString();
                            ArrayList<WorkAreaModel> workAreaList = new ArrayList<>();

                            try {
                                Type type = new TypeToken<List<WorkAreaModel>>(){}.getType();
                                // If parsing throws, workAreaList stays the empty list created
                                // above, so the preference below is written as an empty string.
                                workAreaList = new Gson().fromJson(allWorkAreaString, type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // An empty list is stored as "" rather than "[]".
                            PrefsHelper.putStringPref("KEY_WORK_AREA_LIST", workAreaList.size() > 0 ? new Gson().toJson(workAreaList) : "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A cancelled read leaves the cached preference unchanged.
                public void onCancelled(DatabaseError error) {
                }
            });
        }
    }

    private void initViews() {
        previousButton = (ImageView) findViewById(R.id.material_calendar_previous);
        if (previousButton != null) {
            previousButton.setOnClickListener(this);
        }
        nextButton = (ImageView) findViewById(R.id.material_calendar_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        addTimesheetButton = (FloatingActionButton) findViewById(R.id.fab_add_timesheet);
        if (addTimesheetButton != null) {
            addTimesheetButton.setOnClickListener(this);
        }
        // Admin users never see the add button; on this path it is hidden right after its listener
        // is set.
        if (PrefsHelper.getBooleanPref("KEY_IS_ADMIN_USER", false)) {
            addTimesheetButton.hide();
        }

        totalFilledText = (TextView) findViewById(R.id.tv_total_timesheet_filled_month_wise);
        monthNameText = (TextView) findViewById(R.id.material_calendar_month_name);
        if (monthNameText != null) {
            Calendar calendar = Calendar.getInstance();
            // The header starts at the current month. Its text is also the month key in the
            // database path used by loadTimesheets and is passed on to TimeSheetHistoryActivity,
            // so it must match how that node is named.
            monthNameText.setText(new SimpleDateFormat(AppConstants.MONTH_NAME_FORMAT, Locale.US).format(calendar.getTime()));
        }

        TextView tvToggleDashboard = (TextView) findViewById(R.id.tv_toggle_dashboard);
        if (tvToggleDashboard != null) {
            tvToggleDashboard.setOnClickListener(this);
        }
        // CalendarHelper must be initialised before loadTimesheets, which reads
        // CalendarHelper.month, and before the grid index below, which uses selectedDay and
        // firstWeekdayOffset.
        CalendarHelper.init(this);

        // totalFilledText and monthNameText are looked up above because loadTimesheets writes the
        // first and builds its query path from the second.
        loadTimesheets();

        calendarGrid = (GridView) findViewById(R.id.material_calendar_gridView);
        if (calendarGrid != null) {
            calendarGrid.setOnItemClickListener(this);
            calendarAdapter = new CalendarGridAdapter(this);
            calendarGrid.setAdapter(calendarAdapter);
            if (CalendarHelper.selectedDay != -1 &&
                    CalendarHelper.firstWeekdayOffset != -1) {
                // Grid position of the selected day: leading cells before day 1 plus the day number
                int index = (CalendarHelper.firstWeekdayOffset + 6) + CalendarHelper.selectedDay;
                calendarGrid.setItemChecked(index, true);
                if (calendarAdapter != null) {
                    calendarAdapter.notifyDataSetChanged();
                }
            }
        }

        RecyclerView eventListView = (RecyclerView) findViewById(R.id.rvTimesheetHistory);
        if (eventListView != null) {
            eventListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            eventListView.setItemAnimator(new DefaultItemAnimator());

            // Starts empty; rows are filled later through setEntries from loadTimesheets or
            // onItemClick.
            historyAdapter = new TimeSheetAdapter(this, new ArrayList<TimeSheetEntryHistoryModel>());
            eventListView.setAdapter(historyAdapter);
            Log.d("EVENTS_ADAPTER", "set adapter");
        }

        // Work areas load last and do not depend on the calendar views.
        loadWorkAreas();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Requires person to be set, which onCreate guarantees before calling this. The title
        // reads "<name>'s timesheet" and the subtitle is the branch name.
        toolbar.setTitle(person.getName().concat("'s timesheet"));
        toolbar.setSubtitle(person.getWorkForBranchName());
        toolbar.setContentInsetStartWithNavigation(getResources().getInteger(R.integer.dimen_spacing_between_toolbar_icon_and_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds a date in the calendar's shown year and month with the given day, keeping the current
     * time of day. It returns true for past days and for today, because the calendar's time is
     * taken before the new Date it is compared against.
     */
    private boolean isDayNotInFuture(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(CalendarHelper.year, CalendarHelper.month, day);
        Date selectedDate = new Date();
        selectedDate.setTime(calendar.getTimeInMillis());

        return !selectedDate.after(new Date());
    }

    /**
     * Empties the history list so that a day with no entries shows nothing rather than the
     * previously tapped day's rows.
     */
    public void refreshHistoryAdapter() {
        if (historyAdapter != null) {
            historyAdapter.clearEntries();
        }
    }

    /**
     * Clears the previous month's days and summary text before querying, so nothing stale is shown
     * while the progress dialog is up. The listener is attached to the node companyCode /
     * personKey / month name.
     */
    public void loadTimesheets() {
        if (monthEntries != null) {
            monthEntries.clear();
        }
        totalFilledText.setText("");
        AppUtils.showProgressDialog(this);
        AttendanceApplication.timeSheetReference.child(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .child(person.getFirebaseKey())
                .child(monthNameText.getText().toString().trim()).a(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                // A missing month node skips all parsing; monthEntries stays empty and the summary
                // text stays blank.
                if (snapshot.exists()) {
                    Calendar calendar = Calendar.getInstance();
                    // Only the month index is compared with today, not the year.
                    boolean isCurrentMonth = calendar.get(Calendar.MONTH) == CalendarHelper.month;
                    long totalHoursFilledMonthly = 0L;
                    long totalMinutesFilledMonthly = 0L;
                    for (DataSnapshot dayOfMonth : snapshot.getChildren()) {
                        ArrayList<TimeSheetEntryHistoryModel> timeSheetEntryHistoryList = new ArrayList<>();
                        PerMonthTimeSheetEntryDaysModel dayModel = new PerMonthTimeSheetEntryDaysModel();
                        // The day node's key serves as both the stored id and the date string of
                        // the day.
                        dayModel.setFireBaseId(dayOfMonth.getKey());
                        dayModel.setDate(dayOfMonth.getKey());
                        SimpleDateFormat keyDateFormat = new SimpleDateFormat(AppConstants.DATE_KEY_FORMAT, Locale.US);
                        SimpleDateFormat dayFormat = new SimpleDateFormat(AppConstants.DAY_FORMAT, Locale.US);
                        Date date = null;
                        try {
                            // If the key does not parse with DATE_KEY_FORMAT, the day number is
                            // never set and the model keeps its default.
                            date = keyDateFormat.parse(dayOfMonth.getKey());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (date != null) {
                            dayModel.setDay(Integer.valueOf(dayFormat.format(date)));
                        }
                        // Any day node present under the month counts as filled, whatever its
                        // children.
                        dayModel.setTimeSheetFilled(true);
                        long totalHoursFilledDaily = 0L;
                        long totalMinutesFilledDaily = 0L;
                        for (DataSnapshot timeSheetEntry : dayOfMonth.getChildren()) {
                            TimeSheetEntryHistoryModel timeSheetEntryHistoryModel = timeSheetEntry.getValue(TimeSheetEntryHistoryModel.class);
                            // Each entry takes its own node key as id and the parent day's date,
                            // which the adapter rows can use.
                            timeSheetEntryHistoryModel.setFireBaseId(timeSheetEntry.getKey());
                            timeSheetEntryHistoryModel.setDate(dayModel.getDate());
                            timeSheetEntryHistoryList.add(timeSheetEntryHistoryModel);
                            Date start = AppUtils.parseDateTime(timeSheetEntryHistoryModel.getStartDateTime());
                            Date end = AppUtils.parseDateTime(timeSheetEntryHistoryModel.getEndDateTime());
                            long diff = end.getTime() - start.getTime();
                            // Only the minutes part and the hours part within a day are kept. For
                            // example, 09:00 to 17:45 is 31,500,000 ms, giving 45 minutes and 8
                            // hours; hours stay in 0 to 23 and minutes in 0 to 59.
                            long diffMinutes = (diff / 60000) % 60;
                            long diffHours = (diff / 3600000) % 24;

                            totalHoursFilledDaily += diffHours;
                            totalMinutesFilledDaily += diffMinutes;
                            totalHoursFilledMonthly += diffHours;
                            totalMinutesFilledMonthly += diffMinutes;
                        }

                        Date totalDate = null;
                        try {
                            SimpleDateFormat mFormat = new SimpleDateFormat("mm", Locale.US);
                            // The day's total is converted to plain minutes, for example 8 h 45
                            // min to "525". It is parsed with a minutes pattern into a Date, then
                            // formatted as "HH.mm" with " H" appended. A parse failure leaves the
                            // day's total unset.
                            totalDate = mFormat.parse(String.valueOf((totalHoursFilledDaily * 60) + totalMinutesFilledDaily));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (totalDate != null) {
                            String totalHrs = new SimpleDateFormat("HH.mm", Locale.US).format(totalDate).concat(" H");
                            dayModel.setTotalDailyFilledHours(totalHrs);
                        }

                        dayModel.setTimeSheetEntryHistoryList(timeSheetEntryHistoryList);
                        monthEntries.add(dayModel);
                        // While viewing the current month, the selected day's entries go straight
                        // into the history list, so they appear without a tap.
                        if (isCurrentMonth && CalendarHelper.selectedDay == dayModel.getDay()) {
                            historyAdapter.setEntries(timeSheetEntryHistoryList);
                        }
                    }

                    Date totalDate = null;
                    try {
                        SimpleDateFormat mFormat = new SimpleDateFormat("mm", Locale.US);
                        totalDate = mFormat.parse(String.valueOf((totalHoursFilledMonthly * 60) + totalMinutesFilledMonthly));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The count is of day nodes, not of individual entries.
                    String text = "Filled for ".concat(String.valueOf(monthEntries.size()));
                    if (totalDate != null) {
                        // The month total is passed to AppUtils.formatHours as minutes; if the
                        // minute parse above failed, the text falls back to "Filled for N days".
                        String totalHrs = " days ( ".concat(AppUtils.formatHours((totalHoursFilledMonthly * 60) + totalMinutesFilledMonthly));
                        text = text.concat(totalHrs).concat(" Hours )");
                    } else {
                        text = text.concat(" days");
                    }
                    totalFilledText.setText(text);
                }

                // The dialog is hidden whether or not the month had data. The grid adapter is then
                // notified so it redraws once monthEntries has been refilled.
                AppUtils.hideProgressDialog();
                if (calendarAdapter != null) {
                    calendarAdapter.notifyDataSetChanged();
                }
            }

            public void onCancelled(DatabaseError error) {
                AppUtils.hideProgressDialog();
                // On a failed read the error message is shown. The grid is still refreshed against
                // the entries cleared at the start, so it shows no filled days.
                Toast.makeText(CalenderActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                if (calendarAdapter != null) {
                    calendarAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void hideAddButton() {
        addTimesheetButton.setVisibility(View.GONE);
    }

    public void showAddButton() {
        addTimesheetButton.setVisibility(View.VISIBLE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 matches the one used when opening TimeSheetHistoryActivity in onClick.
        // Only a RESULT_OK return triggers a reload, since the history may have changed.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            refreshHistoryAdapter();
            loadTimesheets();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.fab_add_timesheet:
                // Turns the checked grid position back into a day number, using the same offset as
                // initViews.
                // No checked cell (-1), a weekday header or a blank cell gives no day to open.
                int selectedDaySaturday = calendarGrid.getCheckedItemPosition();
                // The inverse of the index in initViews: with offset 3, checked position 19 gives
                // day 10.
                int day = selectedDaySaturday - ((CalendarHelper.firstWeekdayOffset) + 6);
                if (day < 1) {
                    return;
                }

                Calendar calendar = Calendar.getInstance();
                calendar.set(CalendarHelper.year, CalendarHelper.month, day);
                Date selectedDate = new Date();
                selectedDate.setTime(calendar.getTimeInMillis());
                DateFormat df = new SimpleDateFormat(AppConstants.DATE_KEY_FORMAT, Locale.US);
                String savedDate = null;
                try {
                    // If formatting fails, savedDate stays null and is still put in the bundle.
                    savedDate = df.format(selectedDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bundle bundle = new Bundle();
                // The next screen receives the person, the header's month key and the day's
                // key-format date.
                bundle.putSerializable("PersonModel", person);
                bundle.putString("SelectedMonth", monthNameText.getText().toString().trim());
                bundle.putString("SelectedDate", savedDate);
                Intent intent = new Intent(this, TimeSheetHistoryActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 12);
                return;
            case R.id.material_calendar_next:
                // Month navigation is handled entirely by CalendarHelper, which is given the
                // arrow, header, grid and adapter to update.
                CalendarHelper.showNextMonth(nextButton, monthNameText, calendarGrid, calendarAdapter);
                return;
            case R.id.material_calendar_previous:
                CalendarHelper.showPreviousMonth(previousButton, monthNameText, calendarGrid, calendarAdapter);
                return;
            case R.id.tv_toggle_dashboard:
                // Switches to the dashboard for the same person and finishes this activity, so
                // back does not return here.
                Bundle bndlDashboardToTimesheet = new Bundle();
                bndlDashboardToTimesheet.putSerializable("PersonModel", person);
                Intent intentDashboard = new Intent(this, DashboardActivity.class);
                intentDashboard.putExtras(bndlDashboardToTimesheet);
                startActivity(intentDashboard);
                finish();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no person, and the activity closes before any view setup, which
        // would need person.
        if (bundle != null) {
            person = (PersonModel) bundle.getSerializable("PersonModel");
        } else {
            finish();
            return;
        }

        setupToolbar();
        initViews();
    }

    protected void onDestroy() {
        // Releases the month's day models and the history rows before the activity is torn down.
        if (monthEntries.size() > 0) {
            monthEntries.clear();
        }
        refreshHistoryAdapter();

        super.onDestroy();
        System.gc();
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (parent.getId() == R.id.material_calendar_gridView) {
            // CalendarHelper records the tapped position first. The day number below uses the same
            // offset arithmetic as the add button.
            CalendarHelper.selectDay(calendarAdapter, position);
            // Checks to hide add button if day is in future
            if (CalendarHelper.firstWeekdayOffset != -1 && monthEntries != null && monthEntries.size() > 0) {
                int day = position - ((CalendarHelper.firstWeekdayOffset) + 6);
                if (isDayNotInFuture(day)) {
                    showAddButton();
                } else {
                    hideAddButton();
                }
            } else {
                hideAddButton();
            }

            // The list is cleared before the lookup, so a day without entries shows an empty
            // history.
            refreshHistoryAdapter();

            boolean entriesLoaded = false;
            if (CalendarHelper.firstWeekdayOffset != -1 && monthEntries != null && monthEntries.size() > 0) {
                int day = position - ((CalendarHelper.firstWeekdayOffset) + 6);
                Log.d("SELECTED_SAVED_DATE", String.valueOf(day));
                int entriesSize = monthEntries.size();
                for (int i = 0; i < entriesSize; i++) {
                    // Only days marked filled qualify, and loadTimesheets marks every day it adds.
                    // If several models share the day number, the last match wins.
                    if (day == monthEntries.get(i).getDay() && monthEntries.get(i).isTimeSheetFilled()) {
                        historyAdapter.setEntries(monthEntries.get(i).getTimeSheetEntryHistoryList());
                        entriesLoaded = true;
                    }
                }
            }

            if (!entriesLoaded) {
                addTimesheetButton.getVisibility();
            }
        }
    }

    protected void onResume() {
        super.onResume();

        // The location prompt is checked on every resume, so turning location off in the
        // background brings it up again on return.
        if (!AppUtils.isLocationEnabled(this)) {
            AppUtils.showEnableLocationDialog(this);
        }
    }
}
