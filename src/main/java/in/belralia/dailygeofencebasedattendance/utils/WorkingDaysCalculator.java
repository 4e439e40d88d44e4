package in.belralia.dailygeofencebasedattendance.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day counts of a month for the salary screens. The month comes as the salary month's text in
 * upper case ("MARCH-2024", MONTH_FORMAT); element 0 is the number of days in that month.
 */
public final class WorkingDaysCalculator {

    private WorkingDaysCalculator() {
    }

    /** The counts of the month; the year is the month text's own, else the one given. */
    public static int[] getDayCounts(String monthUpper, String year) {
        String[] parts = monthUpper.trim().split("-");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        try {
            calendar.setTime(new SimpleDateFormat("MMMM", Locale.US).parse(parts[0]));
        } catch (ParseException e) {
            e.printStackTrace();
            return new int[]{0};
        }
        String ofYear = parts.length > 1 ? parts[1] : year;
        calendar.set(Calendar.YEAR, ofYear != null ? Integer.parseInt(ofYear.trim())
                : Calendar.getInstance().get(Calendar.YEAR));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return new int[]{calendar.getActualMaximum(Calendar.DAY_OF_MONTH)};
    }

    /** The same counts; the caller's day of the month ("01") does not change them. */
    public static int[] calculateDays(String monthUpper, String dayOfMonth) {
        return getDayCounts(monthUpper, null);
    }
}
