package in.belralia.dailygeofencebasedattendance.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats and type values shared by the screens. Where one value is read under several names
 * (a writer and its readers), the names hold the same value so that they agree.
 */
public final class AppConstants {

    private AppConstants() {
    }

    // Dates: day keys and punch dates are written and parsed with one pattern.
    public static final String DATE_FORMAT = "dd-MM-yyyy";
    public static final String DATE_KEY_FORMAT = DATE_FORMAT;
    public static final String SERVER_DATE_FORMAT = DATE_FORMAT;
    public static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy, EEE";
    public static final String DOB_DATE_FORMAT = "dd-MM-yyyy";
    public static final String REGISTRATION_DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";

    // Months: attendance and timesheet month keys, and the salary month, use one pattern.
    public static final String MONTH_FORMAT = "MMMM-yyyy";
    public static final String MONTH_NAME_FORMAT = MONTH_FORMAT;
    public static final String MONTH_YEAR_FORMAT = MONTH_FORMAT;
    public static final String YEAR_FORMAT = "yyyy";
    public static final String DAY_FORMAT = "dd";

    // Times
    public static final String TIME_FORMAT = "hh:mm:ss a";
    public static final String HOURS_FORMAT = "HH:mm";
    public static final String FULL_DAY_HOURS_FORMAT = HOURS_FORMAT;
    public static final String SHOP_TIME_FORMAT = "hh:mm a";
    public static final String DEFAULT_PUNCH_IN_TIME = "--:--";
    public static final String DEFAULT_PUNCH_OUT_TIME = "--:--";

    // No grouping, so that a formatted amount parses back with Double.valueOf.
    public static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    // Work types: AddPersonFragment writes the *_WISE values, the profile reads the PER_* ones.
    public static final String WORK_TYPE_DAY_WISE = "Per Day";
    public static final String WORK_TYPE_MONTH_WISE = "Per Month";
    public static final String WORK_TYPE_PER_DAY = WORK_TYPE_DAY_WISE;
    public static final String WORK_TYPE_PER_MONTH = WORK_TYPE_MONTH_WISE;
    public static final String WORK_TYPE_PER_HOUR = "Per Hour";
    public static final String WORK_TYPE_WITHOUT_TIMING = "Without Timing";
    public static final String HOUR_WISE_TYPE = WORK_TYPE_PER_HOUR;
    public static final String TYPE_WORKING_HOURS = WORK_TYPE_PER_HOUR;

    // User types: employees are written as USER_TYPE_PERSON and looked up as USER_TYPE_EMPLOYEE.
    public static final String USER_TYPE_PERSON = "Employee";
    public static final String USER_TYPE_EMPLOYEE = USER_TYPE_PERSON;
    public static final String USER_TYPE_ADMIN = "Admin";
}
