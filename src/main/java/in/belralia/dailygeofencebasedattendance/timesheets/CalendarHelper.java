package in.belralia.dailygeofencebasedattendance.timesheets;

import android.content.Context;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The month that the timesheet calendar and dashboard show, and where its days sit in the month
 * grid: 7 weekday headers (Sunday first), monthStartOffset blank cells, then the days of the
 * month, so day d is at position 6 + monthStartOffset + d.
 */
public final class CalendarHelper {

    /** The month shown, zero-based like Calendar.MONTH, and its year. */
    public static int month = -1, year = -1;
    /** Today; currentMonth is zero-based. */
    public static int currentDay, currentMonth, currentYear;
    /** Blank cells before day 1 of the month shown; the calendar screen calls it firstWeekdayOffset. */
    public static int monthStartOffset = -1, firstWeekdayOffset = -1;
    /** The number of days of the month shown (the cells after the blanks). */
    public static int daysInMonth = -1;
    /** Today's day number while this month is shown, else -1. */
    public static int todayOffset = -1;
    /** The chosen day of the month shown, or -1. */
    public static int selectedDay = -1;

    private CalendarHelper() {
    }

    /** Shows this month on the calendar screen, with today chosen. */
    public static void init(CalenderActivity activity) {
        showThisMonth();
    }

    /** Shows this month on the dashboard. */
    public static void initialize(DashboardActivity activity) {
        showThisMonth();
    }

    private static void showThisMonth() {
        Calendar today = Calendar.getInstance();
        currentDay = today.get(Calendar.DAY_OF_MONTH);
        currentMonth = today.get(Calendar.MONTH);
        currentYear = today.get(Calendar.YEAR);
        setMonth(currentYear, currentMonth);
    }

    /** A month out of range rolls into the next or previous year. */
    private static Calendar setMonth(int newYear, int newMonth) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(newYear, newMonth, 1);
        year = first.get(Calendar.YEAR);
        month = first.get(Calendar.MONTH);
        monthStartOffset = firstWeekdayOffset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        todayOffset = year == currentYear && month == currentMonth ? currentDay : -1;
        selectedDay = todayOffset;
        return first;
    }

    public static void showNextMonth(ImageView button, TextView monthName, GridView grid, CalendarGridAdapter adapter) {
        showMonth(1, monthName, grid, adapter);
    }

    public static void showPreviousMonth(ImageView button, TextView monthName, GridView grid, CalendarGridAdapter adapter) {
        showMonth(-1, monthName, grid, adapter);
    }

    /**
     * Moves by step months, writes the month's name (the key its entries are stored under) and has
     * the screen holding monthName load that month.
     */
    private static void showMonth(int step, TextView monthName, GridView grid, CalendarGridAdapter adapter) {
        Calendar first = setMonth(year, month + step);
        monthName.setText(new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US).format(first.getTime()));
        if (grid != null) {
            grid.clearChoices();
            if (selectedDay != -1) {
                grid.setItemChecked(6 + monthStartOffset + selectedDay, true);
            }
        }
        Context context = monthName.getContext();
        if (context instanceof CalenderActivity) {
            CalenderActivity calendar = (CalenderActivity) context;
            calendar.refreshHistoryAdapter();
            if (selectedDay == -1) {
                calendar.hideAddButton();
            } else if (!PrefsHelper.getBooleanPref("KEY_IS_ADMIN_USER", false)) {
                calendar.showAddButton();
            }
            calendar.loadTimesheets();
        } else if (context instanceof DashboardActivity) {
            ((DashboardActivity) context).refresh();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Takes the day at a grid position as the chosen day; a header or blank cell chooses none. */
    public static void selectDay(CalendarGridAdapter adapter, int position) {
        int day = position - 6 - monthStartOffset;
        selectedDay = day >= 1 && day <= daysInMonth ? day : -1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
