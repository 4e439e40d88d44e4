/*
 * Shows one person's timesheet summary for a month: days filled, missed days, average and
 * projected hours, and a horizontal bar chart of hours per work area. onCreate reads the person
 * from the intent extras, then setupToolbar and initViews build the screen. initViews ends with
 * resetFilters and refreshDateRange, which turn the chosen filter (this month, last week or today)
 * into an optional date range and call loadMonthlyTimesheets. That method reads the month's node
 * from the database, fills the summary views in its callback and calls renderBarChart. The filter
 * dialog, the return from TimeSheetHistoryActivity and refresh all repeat the same
 * reset-then-refresh pair, so each load starts from cleared values.
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;
import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.gordonwong.materialsheetfab.MaterialSheetFabEventListener;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.DataModel;
import in.belralia.dailygeofencebasedattendance.model.PerMonthTimeSheetEntryDaysModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.model.TimeSheetEntryHistoryModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both month buttons are handed to CalendarHelper when clicked; initViews attaches listeners
     * only if the layout contains them.
     */
    public ImageView previousButton;
    public ImageView nextButton;
    /**
     * Its text is the month key that loadMonthlyTimesheets puts in the database path and that the
     * date rows pass to the history screen; it starts as the current month in
     * AppConstants.MONTH_FORMAT.
     */
    TextView monthName;
    /**
     * Set in onCreate from the "PersonModel" extra and read by the toolbar title, the database
     * path and every screen this one opens.
     */
    private PersonModel person;
    private TextView totalTimesheetFilledMonthWise, filterWorkAreaText, filterDateRangeText, totalHoursText,
            missedDaysText, averageHoursText, filterButton;
    private HorizontalBarChart chart;
    private ImageView workAreaIcon;
    /**
     * onBackPressed and onActivityResult check whether this sheet is showing and close it before
     * doing anything else.
     */
    private MaterialSheetFab<Fab> fab;
    /**
     * Only a This Month load fills it, and only while it is empty, so after each resetFilters it
     * takes the work areas of the first such load.
     */
    private ArrayList<DataModel> workAreaList = new ArrayList<>();
    /**
     * The labels double as filter keys: the dialog offers them, filterText holds one, and
     * refreshDateRange compares against them without regard to case. filterText can start as
     * thisMonthLabel because that field is declared earlier in the same statement.
     */
    private String thisMonthLabel = "This Month", lastWeekLabel = "Last Week", todayLabel = "Today", filterText = thisMonthLabel;
    /**
     * Holds the color that was showing when the sheet opened, so onHideSheet can put it back.
     */
    private int statusBarColor;

    /**
     * Returns 0 below Lollipop, where the window has no status bar color call; applyStatusBarColor
     * likewise does nothing there.
     */
    private int currentStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getWindow().getStatusBarColor() : 0;
    }

    /**
     * resetFilters touches the chart and the summary text views, so it may only run after they are
     * found. refreshDateRange reads CalendarHelper's current day, month and year, so
     * CalendarHelper.initialize is called before it.
     */
    private void initViews() {
        previousButton = (ImageView) findViewById(R.id.material_calendar_previous);
        if (previousButton != null) {
            previousButton.setOnClickListener(this);
        }
        nextButton = (ImageView) findViewById(R.id.material_calendar_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        totalTimesheetFilledMonthWise = (TextView) findViewById(R.id.tv_total_timesheet_filled_month_wise);
        CalendarHelper.initialize(this);
        monthName = (TextView) findViewById(R.id.material_calendar_month_name);
        if (monthName != null) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US);
            String date = sdf.format(calendar.getTime());
            monthName.setText(date);
        }

        TextView toggleCalendar = (TextView) findViewById(R.id.tv_toggle_calendar);
        if (toggleCalendar != null) {
            toggleCalendar.setOnClickListener(this);
        }

        filterButton = (TextView) findViewById(R.id.tv_Filter);
        if (filterButton != null) {
            filterButton.setOnClickListener(this);
        }
        filterWorkAreaText = (TextView) findViewById(R.id.tv_filter_work_area);
        filterDateRangeText = (TextView) findViewById(R.id.tv_filter_date_range);
        missedDaysText = (TextView) findViewById(R.id.tv_missed_days);
        averageHoursText = (TextView) findViewById(R.id.tv_average_hours_per_day);
        totalHoursText = (TextView) findViewById(R.id.tv_total_hours);
        Fab addTimeSheet = (Fab) findViewById(R.id.fab_add_timesheet);
        final View sheetView = findViewById(R.id.fab_sheet);
        View overlay = findViewById(R.id.overlay);
        // Admin users get the add-timesheet button hidden; Fab.hide makes it invisible.
        boolean isAdminUser = PrefsHelper.getBooleanPref("KEY_IS_ADMIN_USER", false);
        if (isAdminUser) {
            addTimeSheet.hide();
        }
        // Existing rows are removed first, so building the menu again does not duplicate them.
        LinearLayout llFabMenu = (LinearLayout) findViewById(R.id.ll_fab_menu);
        llFabMenu.removeAllViews();
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SimpleDateFormat sdf = new SimpleDateFormat("E, dd-MMM-yy", Locale.US);
        // The cast requires the add icon resource to be a bitmap drawable; the bitmap is scaled to
        // 30 by 30 pixels for the row icon.
        Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_add_white_24dp)).getBitmap();
        final Drawable addIcon = new BitmapDrawable(getResources(),
                Bitmap.createScaledBitmap(icon, 30, 30, true));
        TextView baseBtn;
        // Seven rows: i = 7 is a "SELECT DATE" header with no click handler, and i = 6 down to 1
        // are dates (i - 1) days back. So i = 6 puts five days ago at the top and i = 1 puts today
        // at the bottom; each row's id is i.
        for (int i = 7; i > 0; i--) {
            baseBtn = new TextView(this);
            if (i == 7) {
                baseBtn.setText("SELECT DATE");
                baseBtn.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, ((i - 1) * -1));
                baseBtn.setText(sdf.format(new Date(calendar.getTimeInMillis())));
                baseBtn.setCompoundDrawablesWithIntrinsicBounds(addIcon, null, null, null);
                baseBtn.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                // The click handler reads this tag back as a Long of epoch milliseconds, so the
                // tag type must stay Long.
                baseBtn.setTag(calendar.getTimeInMillis());
                baseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Long selectedDateTime = (Long) v.getTag();
                        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US);
                        String selectedDate = sdf.format(new Date(selectedDateTime));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PersonModel", person);
                        // The history screen gets the displayed month text and the chosen date in
                        // AppConstants.DATE_FORMAT, together with the person.
                        bundle.putString("SelectedMonth", monthName.getText().toString().trim());
                        bundle.putString("SelectedDate", selectedDate);
                        Intent intent = new Intent(DashboardActivity.this, TimeSheetHistoryActivity.class);
                        intent.putExtras(bundle);
                        // Request code 12 is the one onActivityResult checks before it reloads.
                        startActivityForResult(intent, 12);
                    }
                });
            }
            baseBtn.setLayoutParams(params);
            baseBtn.setGravity(Gravity.CENTER);
            baseBtn.setTextSize(14);
            baseBtn.setPadding(15, 15, 15, 10);
            baseBtn.setId(i);
            llFabMenu.addView(baseBtn);
        }

        int sheetColor = getResources().getColor(R.color.colorAccent);
        int fabColor = getResources().getColor(R.color.colorPrimaryDark);

        // Create material sheet FAB
        fab = new MaterialSheetFab<>(addTimeSheet, sheetView, overlay, sheetColor, fabColor);
        fab.setEventListener(new MaterialSheetFabEventListener() {
            @Override
            public void onHideSheet() {
                // Restore the saved status bar color
                applyStatusBarColor(statusBarColor);
            }

            @Override
            public void onShowSheet() {
                // Save the current status bar color, then switch to the dark primary color
                DashboardActivity.this.statusBarColor = currentStatusBarColor();
                applyStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        });

        chart = (HorizontalBarChart) findViewById(R.id.barchart_work_area);
        workAreaIcon = (ImageView) findViewById(R.id.iv_view_work_area);
        workAreaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<DataModel> dataModels = (ArrayList<DataModel>) v.getTag();
                if (dataModels != null) {
                    int size = dataModels.size();
                }
            }
        });
        // Opening the screen therefore clears the summary and loads the displayed month with the
        // This Month filter.
        resetFilters();
        refreshDateRange();
    }

    /**
     * This Month loads the displayed month with no range. Last Week and Today build day/month/year
     * strings and load again with a range, but only when the start string parses.
     */
    private void refreshDateRange() {

        // Both stay empty for This Month, so both parses below fail and the range load is skipped;
        // This Month is thus loaded once, by the call above.
        String fromDate = "", toDate = "";
        if (filterText.equalsIgnoreCase(thisMonthLabel)) {
            loadMonthlyTimesheets(monthName.getText().toString().trim(), null, null);
        } else if (filterText.equalsIgnoreCase(lastWeekLabel)) {
            Calendar currentDate = Calendar.getInstance();
            // Walks from six days ago toward today and takes the first day in the current month,
            // so the range never starts in the previous month. On the 3rd, days six to three back
            // fall in the previous month and the loop stops two days back, at the 1st, giving
            // 1/M/Y.
            for (int i = 6; i >= 0; i--) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, (i * -1));
                if (calendar.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH)) {
                    fromDate = calendar.get(Calendar.DATE) + "/"
                            + (calendar.get(Calendar.MONTH) + 1) +
                            "/" + calendar.get(Calendar.YEAR);
                    break;
                }
            }
            // CalendarHelper.currentMonth is 0-based like Calendar.MONTH, hence the +1; day 5 of
            // month 0 gives "5/1/Y", which "dd/MM/yyyy" still parses.
            toDate = CalendarHelper.currentDay + "/" + (CalendarHelper.currentMonth + 1) + "/" + CalendarHelper.currentYear;
        } else if (filterText.equalsIgnoreCase(todayLabel)) {
            // From and to are the same day. The load drops a day only if it is before from or
            // after to, so only a day whose parsed key equals this date is kept.
            fromDate = CalendarHelper.currentDay + "/" + (CalendarHelper.currentMonth + 1) + "/" + CalendarHelper.currentYear;
            toDate = CalendarHelper.currentDay + "/" + (CalendarHelper.currentMonth + 1) + "/" + CalendarHelper.currentYear;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date1 = null, date2 = null;
        try {
            date1 = sdf.parse(fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date2 = sdf.parse(toDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The query still goes to the displayed month, so a range only narrows that month's days.
        if (date1 != null) {
            loadMonthlyTimesheets(monthName.getText().toString().trim(), date1, date2);
            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                String val = sdf1.format(date1);
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
        if (date2 != null) {
            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                String val = sdf1.format(date2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the filter back to This Month, empties workAreaList so the next This Month load refills
     * it, and sets the summary texts to zero or blank. Every reload path calls this before
     * refreshDateRange; the filter dialog then overwrites filterText with the chosen label.
     */
    private void resetFilters() {
        chart.e();
        filterText = thisMonthLabel;
        workAreaList.clear();
        totalTimesheetFilledMonthWise.setText("");
        missedDaysText.setText("0");
        averageHoursText.setText("0");
        totalHoursText.setText("0");
        filterWorkAreaText.setText("");
        filterDateRangeText.setText(filterText);

    }

    /**
     * person must already be set: the title is the name plus "'s timesheet" and the subtitle is
     * the branch name. The navigation icon goes through onBackPressed, so an open sheet closes
     * first.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(person.getName().concat("'s timesheet"));
        toolbar.setSubtitle(person.getWorkForBranchName());
        toolbar.setContentInsetStartWithNavigation(getResources().getInteger(R.integer.dimen_spacing_between_toolbar_icon_and_title));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashboardActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Draws one bar per work area, in list order. A null or empty list leaves a 60-pixel chart
     * with "No data found". Each bar's index i is also the position of its label, so values and
     * labels must be added in step.
     */
    private void renderBarChart(ArrayList<DataModel> aList, HorizontalBarChart chart) {
        chart.e();
        chart.clearAnimation();
        if (aList != null && aList.size() > 0) {
            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(true);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setPinchZoom(false);
            chart.setClickable(false);
            chart.setFocusable(false);
            chart.setDescription("");
            chart.getLegend().a(false);
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.b(false);
            xAxis.c(false);
            xAxis.a(ContextCompat.getColor(this, android.R.color.black));
            xAxis.b(ContextCompat.getColor(this, android.R.color.transparent));
            xAxis.c(false);
            xAxis.a(12f);
            AxisBase yAxis = chart.getAxisLeft();
            yAxis.b(false);
            yAxis.c(false);
            yAxis.d(false);
            yAxis.c(false);
            yAxis.b(ContextCompat.getColor(this, android.R.color.transparent));
            AxisBase rightYAxis = chart.getAxisRight();
            rightYAxis.b(false);
            rightYAxis.c(false);
            rightYAxis.d(false);
            rightYAxis.c(false);
            rightYAxis.b(ContextCompat.getColor(this, android.R.color.transparent));
            ArrayList<BarEntry> valueSet = new ArrayList<>();
            ArrayList<String> lables = new ArrayList<>();
            int dataSize = aList.size();
            for (int i = 0; i < dataSize; i++) {
                // The bar value is the time in hours, minutes as a fraction of an hour. For example,
                // 7 hours and 45 minutes becomes 7.75, and 7 hours and 5 minutes about 7.08.
                aList.get(i).setTotalWorkHours(String.valueOf(aList.get(i).getTotalHours() + aList.get(i).getTotalMinutes() / 60f));
                // The string written above is read back as a float, so the bar length is that
                // hours-plus-fraction figure. setTotalWorkHours changes the same DataModel objects
                // that workAreaIcon's tag holds and that workAreaList receives afterwards.
                BarEntry barEntry = new BarEntry(Float.valueOf(aList.get(i).getTotalWorkHours()).floatValue(), i);
                valueSet.add(barEntry);
                String val = aList.get(i).getName();
                // Names longer than 15 characters after trimming keep their first 15 characters
                // and gain "..."; "Northern Warehouse Site" becomes "Northern Wareho...".
                if (val.trim().length() > 15) {
                    val = val.substring(0, 15).concat("...");
                }
                lables.add(val);
            }
            BarDataSet barDataSet = new BarDataSet(valueSet, "");
            barDataSet.g(ContextCompat.getColor(this, R.color.colorPrimary));
            barDataSet.a(14f);
            barDataSet.a(false);
            barDataSet.d(ContextCompat.getColor(this, android.R.color.darker_gray));
            BarData barData = new BarData(lables, barDataSet);
            // The minimum height grows by 110 pixels per bar, so three work areas give 330.
            chart.setMinimumHeight((lables.size() * 110));
            chart.setData(barData);
            chart.a(2000, 2000);
            chart.invalidate();
        } else {
            chart.setMinimumHeight(60);
            chart.setNoDataText("No data found");
        }
    }

    /** The month's timesheets; with a range (from, to), only the days within it count. */
    private void loadMonthlyTimesheets(String monthName, Date from, Date to) {
        // Progress stays up until a callback runs; onDataChange and onCancelled both hide it.
        AppUtils.showProgress(this);
        // The path is the company code from preferences, then the person's key, then the month
        // text, so the month string must match the stored keys exactly.
        AttendanceApplication.timeSheetReference
                .child(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .child(person.getFirebaseKey())
                .child(monthName)
                .a(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // When this check fails, only the progress indicator changes, so the
                        // summary keeps the values resetFilters set.
                        if (dataSnapshot.a()) {
                            ArrayList<PerMonthTimeSheetEntryDaysModel> timeSheetDetailList = new ArrayList();
                            ArrayList<DataModel> workAreaWiseTotalHoursMinutes = new ArrayList<>();
                            Iterator<DataSnapshot> snapshotIterator = dataSnapshot.getChildren().iterator();
                            // Hours and minutes are summed separately and minutes are never
                            // carried into hours; all later code combines them as totalHrs * 60 +
                            // totalMins.
                            long totalHrs = 0, totalMins = 0;
                            while (snapshotIterator.hasNext()) {
                                ArrayList<TimeSheetEntryHistoryModel> timeSheetEntryHistoryList = new ArrayList<>();
                                PerMonthTimeSheetEntryDaysModel perMonthTimeSheetEntryDaysModel = new PerMonthTimeSheetEntryDaysModel();
                                DataSnapshot snapshot1 = snapshotIterator.next();
                                // Each child key is one day. It is stored as both id and date and
                                // parsed with AppConstants.DATE_FORMAT.
                                perMonthTimeSheetEntryDaysModel.setFireBaseId(snapshot1.getKey());
                                perMonthTimeSheetEntryDaysModel.setDate(snapshot1.getKey());
                                Date date = null;
                                SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US);
                                SimpleDateFormat sdfDay = new SimpleDateFormat(AppConstants.DAY_FORMAT, Locale.US);
                                try {
                                    date = sdf.parse(snapshot1.getKey());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // A key that fails to parse skips both the range test and setDay,
                                // yet its day is still counted as filled.
                                if (date != null) {
                                    // A day is kept when from <= date <= to; with from null, every
                                    // day is kept.
                                    if (from != null && (date.before(from) || date.after(to))) {
                                        continue;
                                    }
                                    // This day number is what the missed-days count compares with
                                    // CalendarHelper.currentDay.
                                    perMonthTimeSheetEntryDaysModel.setDay(Integer.valueOf(sdfDay.format(date)));
                                }
                                perMonthTimeSheetEntryDaysModel.setTimeSheetFilled(true);
                                Iterator<DataSnapshot> snapshot11 = snapshot1.getChildren().iterator();
                                while (snapshot11.hasNext()) {
                                    DataSnapshot snapshot12 = snapshot11.next();
                                    TimeSheetEntryHistoryModel timeSheetEntryHistoryModel = snapshot12.getValue(TimeSheetEntryHistoryModel.class);
                                    timeSheetEntryHistoryModel.setFireBaseId(snapshot12.getKey());
                                    timeSheetEntryHistoryModel.setDate(perMonthTimeSheetEntryDaysModel.getDate());
                                    timeSheetEntryHistoryList.add(timeSheetEntryHistoryModel);
                                    // get individual workArea hours and minutes
                                    Date date1 = AppUtils.parseDateTime(timeSheetEntryHistoryModel.getStartDateTime());
                                    Date date2 = AppUtils.parseDateTime(timeSheetEntryHistoryModel.getEndDateTime());
                                    long diff = date2.getTime() - date1.getTime();
                                    // Start 09:00 and end 17:45 give 31,500,000 ms, so diffMinutes
                                    // = 525 % 60 = 45 and diffHours = 8 % 24 = 8. Only the hours
                                    // within a day are kept, so an entry of 25 hours counts as 1.
                                    long diffMinutes = diff / (60 * 1000) % 60;
                                    long diffHours = diff / (60 * 60 * 1000) % 24;
                                    totalHrs = totalHrs + diffHours;
                                    totalMins = totalMins + diffMinutes;
                                    boolean flag = false;
                                    // Work areas are matched by exact name. The first entry for a
                                    // name creates its DataModel below and later entries add to
                                    // it, so each name appears once, in the order first seen.
                                    for (DataModel workAreaModel : workAreaWiseTotalHoursMinutes) {
                                        if (workAreaModel.getName().equals(timeSheetEntryHistoryModel.getWorkAreaName())) {
                                            flag = true;
                                            workAreaModel.setTotalHours(workAreaModel.getTotalHours() + diffHours);
                                            workAreaModel.setTotalMinutes(workAreaModel.getTotalMinutes() + diffMinutes);
                                            break;
                                        }
                                    }
                                    // add new workArea for per month total hrs
                                    if (!flag) {
                                        DataModel workAreaModel = new DataModel();
                                        workAreaModel.setName(timeSheetEntryHistoryModel.getWorkAreaName());
                                        workAreaModel.setTotalHours(diffHours);
                                        workAreaModel.setTotalMinutes(diffMinutes);
                                        workAreaWiseTotalHoursMinutes.add(workAreaModel);
                                    }
                                }
                                perMonthTimeSheetEntryDaysModel.setTimeSheetEntryHistoryList(timeSheetEntryHistoryList);
                                timeSheetDetailList.add(perMonthTimeSheetEntryDaysModel);
                            }
                            // This minute parse only picks the label branch: a parsed count adds
                            // the hours from AppUtils.formatHours, and a failed parse leaves just
                            // "Filled for N days".
                            Date outParseDate = null;
                            try {
                                SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.US);
                                long totalMinutes = totalHrs * 60;
                                totalMinutes += totalMins;
                                outParseDate = minuteFormat.parse(String.valueOf(totalMinutes));
                            } catch (ParseException err) {
                                err.printStackTrace();
                            }
                            // N is the number of days kept after range filtering, counting keys
                            // that failed to parse.
                            String totalDaysFilledMonthWise = "Filled for ".concat(String.valueOf(timeSheetDetailList.size()));
                            if (outParseDate != null) {
                                SimpleDateFormat outDateFormat = new SimpleDateFormat("HH.mm", Locale.US);
                                totalDaysFilledMonthWise = totalDaysFilledMonthWise.concat(" days ( ").concat(AppUtils.formatHours(totalHrs * 60 + totalMins)).concat(" Hours )");
                            } else {
                                totalDaysFilledMonthWise = totalDaysFilledMonthWise.concat(" days");
                            }
                            totalTimesheetFilledMonthWise.setText(totalDaysFilledMonthWise);

                            // missed days calculation
                            String fromDate = "", toDate = "";
                            // Missed days run from the 1st of CalendarHelper's current month up
                            // to, but not including, its current day. The count is those days
                            // minus the days filled before today. On the 10th with 6 of them
                            // filled, that is 9 - 6 = 3, whether or not today is filled.
                            // With a range, they run from its first day.
                            fromDate = 1 + "/" + (CalendarHelper.currentMonth + 1) + "/" + CalendarHelper.currentYear;
                            toDate = CalendarHelper.currentDay + "/" + (CalendarHelper.currentMonth + 1) + "/" + CalendarHelper.currentYear;

                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                            Date date1 = null, date2 = null;
                            try {
                                date1 = sdf.parse(fromDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            try {
                                date2 = sdf.parse(toDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (from != null) {
                                date1 = from;
                            }
                            long diffMillis = date2.getTime() - date1.getTime();
                            long diffDays = (diffMillis / (1000 * 60 * 60 * 24));
                            int filledBeforeToday = 0;
                            for (PerMonthTimeSheetEntryDaysModel filledDay : timeSheetDetailList) {
                                if (filledDay.getDay() < CalendarHelper.currentDay) {
                                    filledBeforeToday++;
                                }
                            }
                            missedDaysText.setText(String.valueOf(diffDays - filledBeforeToday));

                            // calculate average hours per day
                            long filledforHRS = (totalHrs * 60) + totalMins;
                            // The average is total minutes over filled days. Using at least 1 as
                            // the divisor makes an empty list give 0 rather than a division by
                            // zero; 250 minutes over 2 days gives 125.
                            long dayHrsMins = filledforHRS / Math.max(1, timeSheetDetailList.size());
                            try {
                                SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.US);
                                // The lenient "mm" parse of "125" rolls the extra minutes into
                                // hours, giving 02:05, which "HH.mm" shows as 02.05. An average of
                                // 1,440 minutes or more loses its whole days.
                                outParseDate = minuteFormat.parse(String.valueOf(dayHrsMins));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (outParseDate != null) {
                                SimpleDateFormat outDateFormat = new SimpleDateFormat("HH.mm", Locale.US);
                                averageHoursText.setText(outDateFormat.format(outParseDate));
                            }
                            // project total hours calculation
                            Calendar mycal = Calendar.getInstance();
                            int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
                            mycal.set(Calendar.DAY_OF_MONTH, daysInMonth);
                            Date lastDayOfMonth = mycal.getTime();
                            // lastDayOfMonth keeps the current time of day while date2 is
                            // midnight, so the quotient floors to the whole days after today and
                            // the +1 adds today. On the 10th of a 30-day month that is 20 + 1 =
                            // 21; an average of 125 and 250 logged give 125 * 21 + 250 = 2,875
                            // minutes.
                            diffMillis = lastDayOfMonth.getTime() - date2.getTime();
                            diffDays = (diffMillis / (1000 * 60 * 60 * 24));
                            diffDays = diffDays + 1;
                            diffDays = dayHrsMins * diffDays;
                            diffDays = diffDays + (totalHrs * 60) + totalMins;
                            // 2,875 minutes gives pHr 47 and pMin 55, shown as "47.55". Values
                            // under 10 get a leading zero, so 5 hours 3 minutes shows "05.03".
                            int pHr = (int) diffDays / 60;
                            int pMin = (int) diffDays % 60;
                            String outHrs = String.valueOf(0), outMNs = String.valueOf(0);
                            if (pHr < 10) {
                                outHrs = "0".concat(String.valueOf(pHr));
                            } else {
                                outHrs = String.valueOf(pHr);
                            }
                            if (pMin < 10) {
                                outMNs = "0".concat(String.valueOf(pMin));
                            } else {
                                outMNs = String.valueOf(pMin);
                            }
                            totalHoursText.setText(outHrs.concat(".").concat(outMNs));
                            // The icon's click listener reads back this same list, the one also
                            // passed to renderBarChart.
                            workAreaIcon.setTag(workAreaWiseTotalHoursMinutes);
                            renderBarChart(workAreaWiseTotalHoursMinutes, chart);
                            // Only a This Month load into an empty workAreaList fills that list
                            // and the work area text. Range loads leave both as resetFilters set
                            // them.
                            if (filterText.equalsIgnoreCase(thisMonthLabel)
                                    && (workAreaList == null || workAreaList.size() == 0)) {
                                workAreaList.addAll(workAreaWiseTotalHoursMinutes);
                                int fieldSize = workAreaWiseTotalHoursMinutes.size();
                                String val = "";
                                if (fieldSize > 0) {
                                    // Names are joined with commas and no spaces, as in "Site
                                    // A,Site B".
                                    for (int i = 0; i < fieldSize; i++) {
                                        if (i == 0) {
                                            val = workAreaWiseTotalHoursMinutes.get(i).getName();
                                        } else {
                                            val = val + "," + workAreaWiseTotalHoursMinutes.get(i).getName();
                                        }
                                    }
                                }
                                filterWorkAreaText.setText(val);
                                filterDateRangeText.setText(filterText);
                            }
                        }
                        AppUtils.hideProgress();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed read hides progress and shows a short toast; the summary keeps
                        // its reset values.
                        AppUtils.hideProgress();
                        Toast.makeText(DashboardActivity.this, databaseError.b(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The person extra has to be read before setupToolbar and initViews, since both use
        // person.
        setContentView(R.layout.activity_dashboard);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            person = (PersonModel) extras.getSerializable("PersonModel");
        } else {
            finish();
        }
        setupToolbar();
        initViews();
    }

    private void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar navigation also lands here, so back first closes an open sheet and only a
        // second press leaves the screen.
        if (fab.isSheetVisible()) {
            fab.hideSheet();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.material_calendar_previous:
                    // Month navigation goes to CalendarHelper together with monthName; no load is
                    // started here.
                    CalendarHelper.showPreviousMonth(previousButton, monthName, null, null);
                    break;
                case R.id.material_calendar_next:
                    CalendarHelper.showNextMonth(nextButton, monthName, null, null);
                    break;
                case R.id.tv_toggle_calendar:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PersonModel", person);
                    Intent intent = new Intent(DashboardActivity.this, CalenderActivity.class);
                    intent.putExtras(bundle);
                    // Opens the calendar view for the same person and finishes this screen, so
                    // back does not return here.
                    startActivity(intent);
                    finish();
                    break;
                case R.id.tv_Filter:
                    // The filters refreshDateRange knows; a choice starts from a cleared summary.
                    final String[] filters = {thisMonthLabel, lastWeekLabel, todayLabel};
                    new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                            .setTitle(filterButton.getText())
                            .setItems(filters, (dialog, which) -> {
                                resetFilters();
                                filterText = filters[which];
                                filterDateRangeText.setText(filterText);
                                refreshDateRange();
                            })
                            .show();
                    break;

            }
        }
    }

    /**
     * Reloads with the same reset-then-refresh pair, which also sets the filter back to This
     * Month.
     */
    public void refresh() {
        resetFilters();
        refreshDateRange();
    }

    @Override
    protected void onDestroy() {
        // resetFilters runs before super.onDestroy, while the views are still held.
        resetFilters();
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the date rows' request 12, with RESULT_OK and a "SelectedDate" extra, can trigger a
        // reload.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            if (data.getExtras().containsKey("SelectedDate")) {
                if (fab != null && fab.isSheetVisible()) {
                    fab.hideSheet();
                }
                String selectedDateString = data.getExtras().getString("SelectedDate");
                Date selectedScheduledDate = AppUtils.parseDate(selectedDateString);
                // Date.getMonth is 0-based like CalendarHelper.currentMonth. A date in another
                // month only closes the sheet and does not reload.
                if (CalendarHelper.currentMonth == (selectedScheduledDate.getMonth())) {
                    resetFilters();
                    refreshDateRange();
                }
            }
        }
    }
}
