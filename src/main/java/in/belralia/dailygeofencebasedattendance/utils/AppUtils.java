/*
 * Gathers static helpers the screens call: network and location checks, one progress dialog,
 * alerts, image loading, parsing of dates and numbers, day credit from punch times, the nearest
 * branch, punch notifications, salary-slip PDFs and sign-out. The static progressDialog is the
 * state kept between calls: showProgressDialog replaces it and hideProgressDialog clears it. The
 * many alias methods each forward to one implementation. Shop timings come from the branch list
 * cached in PrefsHelper as JSON, and getPresentDayStatus measures punch times with
 * getTimeDifference against those timings. setNearestLocation and createSalarySlip are instance
 * methods, so callers need an AppUtils object.
 */
package in.belralia.dailygeofencebasedattendance.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.SplashActivity;
import in.belralia.dailygeofencebasedattendance.model.AttendanceModel;
import in.belralia.dailygeofencebasedattendance.model.LatLong;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.model.ShopTimingModel;
import in.belralia.dailygeofencebasedattendance.model.TimeSheetEntryHistoryModel;
import in.belralia.dailygeofencebasedattendance.service.NotificationKeys;
import in.belralia.dailygeofencebasedattendance.service.SendFCMNotificationService;

/**
 * Helpers shared by the screens. Several are called under more than one name; the aliases call
 * one implementation.
 */
public class AppUtils {

    /**
     * The dialog now on screen, or null. It is shared by every show and hide alias.
     */
    private static ProgressDialog progressDialog;

    // ---- network

    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as offline instead of throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which also reads as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNoInternetMessage(Context context) {
        // A dialog needs an Activity window, so any other context shows nothing.
        if (context instanceof Activity) {
            showAlertDialog((Activity) context, context.getString(R.string.title_alert),
                    context.getString(R.string.msg_no_internet), context.getString(R.string.action_ok));
        }
    }

    public static boolean isOnline(Activity activity) {
        return isNetworkAvailable(activity);
    }

    public static void showNoNetworkDialog(Activity activity) {
        showNoInternetMessage(activity);
    }

    // ---- progress: one dialog; hiding it twice is harmless

    public static void showProgressDialog(Context context) {
        // Dismisses and forgets any earlier dialog first. Replacing the field alone would leave
        // that dialog on screen with nothing left to hide it.
        hideProgressDialog();
        // A finishing activity can't host a new window. progressDialog stays null, so a later hide
        // does nothing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.msg_please_wait));
        // Not cancelable, so only hideProgressDialog or one of its aliases closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // the window of its activity is already gone
                }
            }
            // Cleared even when the dialog had stopped showing, so a second hide finds null and
            // does nothing.
            progressDialog = null;
        }
    }

    public static void dismissProgressDialog() {
        hideProgressDialog();
    }

    public static void showProgress(Activity activity) {
        showProgressDialog(activity);
    }

    public static void hideProgress() {
        hideProgressDialog();
    }

    public static void showLoader(Activity activity) {
        showProgressDialog(activity);
    }

    public static void hideLoader() {
        hideProgressDialog();
    }

    // ---- alerts

    public static void showAlertDialog(Activity activity, String title, String message, String button) {
        // A null or finishing activity can't show a dialog, so the alert is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .show();
    }

    public static void showAlert(Activity activity, String title, String message) {
        // With a null activity the button text is null too, and showAlertDialog then returns
        // early.
        showAlertDialog(activity, title, message, activity == null ? null : activity.getString(R.string.action_ok));
    }

    // ---- branches

    /** The addresses the device's geocoder knows at a point; an empty list when it knows none. */
    public static List<Address> getAddresses(Context context, double latitude, double longitude) {
        try {
            // Asks for at most one address.
            List<Address> addresses =
                    new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            // A null result becomes an empty list, so callers only need isEmpty.
            return addresses != null ? addresses : new ArrayList<>();
        } catch (IOException | IllegalArgumentException e) {
            // An IOException (geocoder service unreachable) or an IllegalArgumentException
            // (latitude or longitude out of range) also gives an empty list.
            return new ArrayList<>();
        }
    }

    // ---- input

    public static boolean isValidEmail(String email) {
        // Null is not an email. Otherwise the platform's EMAIL_ADDRESS pattern must match the
        // whole string.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so the keyboard is left as it is.
        if (view != null && manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---- calls and images

    public static void dialNumber(Activity activity, String number) {
        // ACTION_DIAL opens the dialer with the number filled in but doesn't place the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void makeCall(Activity activity, String number) {
        dialNumber(activity, number);
    }

    public static void callPhoneNumber(Activity activity, String number) {
        dialNumber(activity, number);
    }

    /** Shows the image at url (a download URL or a local file), with the placeholder until it loads. */
    public static void loadImage(Context context, String url, ImageView view, Drawable placeholder) {
        // A null or empty url shows the placeholder directly instead of handing Glide nothing to
        // load.
        if (url == null || url.isEmpty()) {
            loadImage(context, view, placeholder);
        } else {
            // The placeholder also serves as the error image, so a broken link shows it too.
            Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
        }
    }

    public static void loadImage(Context context, ImageView view, Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    public static void loadDefaultImage(Context context, ImageView view, Drawable placeholder) {
        loadImage(context, view, placeholder);
    }

    public static void setDefaultImage(Context context, ImageView view, Drawable placeholder) {
        loadImage(context, view, placeholder);
    }

    public static void loadPlaceholderImage(Context context, ImageView view, Drawable placeholder) {
        loadImage(context, view, placeholder);
    }

    /** One of the material colours of the given shade ("400"), picked at random for a list's bullets. */
    public static int getColor(Context context, String shade) {
        String[] colors = {"#EF5350", "#AB47BC", "#5C6BC0", "#29B6F6", "#26A69A", "#9CCC65", "#FFCA28", "#FF7043"};
        // Only shade "400" picks from the eight colours, with a new Random on each call, so the
        // same item may get a different colour each time it is drawn. Any other shade gives grey.
        return "400".equals(shade) ? Color.parseColor(colors[new Random().nextInt(colors.length)]) : Color.GRAY;
    }

    public static int getShadeColor(Context context, String shade) {
        return getColor(context, shade);
    }

    // ---- numbers and places

    /** The distance in metres between two points. */
    public static float distanceBetween(float latitude1, float longitude1, float latitude2, float longitude2) {
        float[] results = new float[1];
        // The distance lands in results[0]. A longer array would also receive the bearings.
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }

    public static float round(float value, int places) {
        // Going through Float.toString rounds the printed decimal rather than the binary float.
        // round(2.675f, 2) gives 2.68, whereas new BigDecimal(2.675f) lies just below 2.675 and
        // would give 2.67.
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
    }

    /** A field's number; 0 while it is empty or not yet one, such as "." or "-". */
    public static double toDouble(String text) {
        try {
            // Exponents such as "1e3" and text padded with spaces still parse. Only a
            // NumberFormatException gives 0.
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount as shown: two decimals, grouped by thousands. */
    public static String formatAmount(String amount) {
        try {
            // %,.2f groups by commas, so "1234567.5" gives "1,234,567.50". Unlike
            // AppConstants.AMOUNT_FORMAT, this result doesn't parse back with Double.valueOf. Text
            // that isn't a number comes back unchanged.
            return String.format(Locale.US, "%,.2f", Double.valueOf(amount));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    // ---- ads: no purchase makes the app ad-free, so ads are always asked for (and the ads
    // stand-in loads none)

    public static boolean isAdFree() {
        return false;
    }

    public static boolean isPremiumUser() {
        return isAdFree();
    }

    public static boolean shouldShowAds() {
        return isAdFree();
    }

    // ---- attendance
    public static final SimpleDateFormat hoursMinutesFormat = new SimpleDateFormat(AppConstants.HOURS_FORMAT, Locale.US);

    /** The shop timings of the branch with this code, from the cached KEY_LOCATIONS_LIST; empty when none. */
    public static ArrayList<ShopTimingModel> getShopTimings(
            String branchCode) {
        ArrayList<ShopTimingModel> timings =
                new ArrayList<>();
        // An absent list reads as "". A null branch code or blank JSON returns the empty list
        // without parsing.
        String json = PrefsHelper.getStringPref("KEY_LOCATIONS_LIST", "");
        if (branchCode == null || json.trim().isEmpty()) {
            return timings;
        }
        // Gson builds each LocationModel, with its time slots, from the cached JSON.
        List<LocationModel> locations =
                new Gson().fromJson(json, new TypeToken<
                        List<LocationModel>>() {
                }.getType());
        for (LocationModel location : locations) {
            // Every location with a matching code adds its slots, so locations sharing a code
            // merge into one list. A location without slots adds nothing.
            if (branchCode.equals(location.getCode()) && location.getTimeSlotList() != null) {
                timings.addAll(location.getTimeSlotList());
            }
        }
        return timings;
    }

    public static void showShopTimingMissingAlert(Activity activity) {
        // With a null activity nothing is shown.
        if (activity != null) {
            showAlertDialog(activity, activity.getString(R.string.alert_title_time_slot_not_set_for_branch),
                    activity.getString(R.string.msg_shop_timing_missing), activity.getString(R.string.action_ok));
        }
    }

    /** Whether the screen's activity is there and not closing, so it may set up its menu. */
    public static boolean isAppReady(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /** Milliseconds from punch in to punch out (TIME_FORMAT), across midnight too; 0 when unreadable. */
    public static long getTimeDifference(String punchInTime, String punchOutTime) {
        SimpleDateFormat format =
                new SimpleDateFormat(AppConstants.TIME_FORMAT, Locale.US);
        try {
            // Both times parse onto the same epoch day, so only clock times count. "09:00:00 AM"
            // to "06:30:00 PM" gives 34,200,000 ms, which is 9.5 hours.
            long difference = format.parse(punchOutTime).getTime() - format.parse(punchInTime).getTime();
            // A negative difference means punch out came after midnight, so one day is added:
            // "10:00:00 PM" to "02:00:00 AM" is -20 h + 24 h = 4 h. Equal times give 0, not 24
            // hours.
            return difference < 0 ? difference + TimeUnit.DAYS.toMillis(1) : difference;
        } catch (ParseException | NullPointerException e) {
            // A null or unreadable time counts as no time worked.
            return 0;
        }
    }

    /** A duration as "HH:mm". */
    public static String formatDuration(long millis) {
        // Seconds are dropped before splitting: 5,430,000 ms is 90 minutes, shown as "01:30".
        // Hours go past 24 without wrapping.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * The day's credit for the hours worked from punch in to punch out: 1 once the full-day hours
     * are done (with the minutes beyond them), 0.5 once the half-day hours are done where half days
     * are allowed, else 0. Returns {credit, overtime minutes}.
     */
    public static double[] getPresentDayStatus(ShopTimingModel timing,
                                               String punchInTime, String punchOutTime) {
        // Leftover seconds are truncated, so 7:59:59 worked counts as 479 minutes.
        long worked = TimeUnit.MILLISECONDS.toMinutes(
                getTimeDifference(punchInTime, punchOutTime));
        // An unset or malformed full-day value becomes Long.MAX_VALUE, so no day reaches full
        // credit then.
        long fullDay = toMinutes(timing.getHoursForFullDay());
        // With a full day of "08:00" (480 minutes), 9:00 AM to 6:30 PM is 570 minutes, giving
        // credit 1 with 90 overtime minutes.
        if (worked >= fullDay) {
            return new double[]{1, worked - fullDay};
        }
        // Reached only below a full day. An empty half-day value, the model's default, is
        // Long.MAX_VALUE, so no half credit is given then. With "04:00", 300 worked minutes give
        // 0.5 and no overtime.
        if (timing.isHalfDayAllow() && worked >= toMinutes(timing.getHoursForHalfDay())) {
            return new double[]{0.5, 0};
        }
        return new double[]{0, 0};
    }

    /** Minutes of an "HH:mm" count of hours; unreachable (Long.MAX_VALUE) when unset. */
    private static long toMinutes(String hours) {
        try {
            String[] parts = hours.split(":");
            // "08:30" gives 8 × 60 + 30 = 510. A null fails on split, a value without a colon on
            // parts[1], and non-digits on parseLong; all of these are RuntimeExceptions.
            return Long.parseLong(parts[0].trim()) * 60 + Long.parseLong(parts[1].trim());
        } catch (RuntimeException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * Puts the centre, radius and code of the location nearest to current on the person; for one
     * who marks attendance from anywhere, current itself and the person's own branch.
     */
    public void setNearestLocation(ArrayList<LatLong> locations,
                                   LatLong current,
                                   PersonModel person) {
        // Without geofencing, the current position becomes the centre and the person's own branch
        // the code. The radius keeps its old value and locations is not read.
        if (!person.isAllowToMarkAttendanceFromGeoFence()) {
            person.setLatitude((float) current.getLat());
            person.setLongitude((float) current.getLng());
            person.setBranchCode(person.getWorkForBranchCode());
            return;
        }
        // A null list leaves the person unchanged, as does an empty one, since the loop never
        // runs.
        if (locations == null) {
            return;
        }
        // Starts above any real distance, so the first location is taken. The strict < below keeps
        // the earlier of two equally near locations.
        float nearest = Float.MAX_VALUE;
        for (LatLong location : locations) {
            float distance = distanceBetween((float) location.getLat(), (float) location.getLng(),
                    (float) current.getLat(), (float) current.getLng());
            if (distance < nearest) {
                nearest = distance;
                person.setLatitude((float) location.getLat());
                person.setLongitude((float) location.getLng());
                person.setRadius(location.getRadius());
                person.setBranchCode(location.getBranchCode());
            }
        }
    }

    /**
     * Tells the admin of a punch ("Punch In" / "Punch Out") when the employee's settings ask for
     * it: SendFCMNotificationService posts it to the company's topic.
     */
    public static void notifyPunch(Activity activity, PersonModel person,
                                   AttendanceModel model, String punchType) {
        // Any other punchType, null included, is handled as a punch out.
        boolean punchIn = "Punch In".equals(punchType);
        // Nothing is sent unless the person's flag for this kind of punch is set, or when activity
        // is null.
        if (activity == null || !(punchIn ? person.isNotifyAdminForPunchIn() : person.isNotifyAdminForPunchOut())) {
            return;
        }
        // Title and topic travel in static fields of NotificationKeys rather than in the intent,
        // so each call overwrites the values of the call before. Only the message goes as an
        // extra.
        NotificationKeys.title =
                activity.getString(punchIn ? R.string.alert_title_punch_in : R.string.alert_title_punch_out);
        // The topic is the stored company code, or "" when none is stored.
        NotificationKeys.topic =
                PrefsHelper.getStringPref("KEY_COMPANY_CODE", "");
        // The string takes two arguments: the person's name and the matching punch time.
        String message = activity.getString(punchIn ? R.string.msg_notify_punch_in : R.string.msg_notify_punch_out,
                person.getName(), punchIn ? model.getPunchInTime() : model.getPunchOutTime());
        activity.startService(new Intent(activity,
                SendFCMNotificationService.class)
                .putExtra("message", message));
    }

    // ---- salary

    /** Minutes as "HH:mm", e.g. 90 gives "01:30". */
    public static String formatMinutes(int minutes) {
        return formatDuration(TimeUnit.MINUTES.toMillis(minutes));
    }

    /**
     * Writes the person's salary slip for the month as a PDF in the app's files
     * (salary_slips/NAME_MONTH.pdf): the figures as the salary screen shows them, then the month's
     * days by date; then tells where it is.
     */
    public void createSalarySlip(Activity activity, PersonModel person,
                                 ArrayList<AttendanceModel> attendanceList,
                                 String monthYear, String totalDays, String daysAttended, String totalWorkingDays,
                                 String totalPresents, String totalHalfDays, String absentDays, String totalHolidays,
                                 String nonWorkingDays, String totalPaidDays, String amountPerDay, String totalAmountToPay,
                                 boolean holidaysPaid, boolean nonWorkingDaysPaid) throws DocumentException {
        File folder = new File(activity.getFilesDir(), "salary_slips");
        // Makes the folder on first use. When it already exists, mkdirs changes nothing.
        folder.mkdirs();
        // Everything but letters, digits, '_' and '-' becomes '_', so spaces or slashes in the
        // name don't reach the path. A slip for the same name and month overwrites the earlier
        // one.
        File file = new File(folder,
                (person.getName() + "_" + monthYear).replaceAll("[^A-Za-z0-9_-]", "_") + ".pdf");
        // Without a currency symbol, amounts print bare. Otherwise the symbol and a space lead
        // each amount.
        String currency = person.getCurrencySymbol() == null ? "" : person.getCurrencySymbol() + " ";
        // Added to the holiday and non-working-day labels only when their paid flags are set. The
        // figures print exactly as passed in.
        String paid = " (" + activity.getString(R.string.label_paid) + ")";
        String[][] figures = {
                {activity.getString(R.string.label_total_days_in_month), totalDays},
                {activity.getString(R.string.label_total_attended_days), daysAttended},
                {activity.getString(R.string.label_total_working_days), totalWorkingDays},
                {activity.getString(R.string.label_full_days), totalPresents},
                {activity.getString(R.string.label_half_days), totalHalfDays},
                {activity.getString(R.string.label_total_absent_days), absentDays},
                {activity.getString(R.string.label_public_holiday) + (holidaysPaid ? paid : ""), totalHolidays},
                {activity.getString(R.string.label_non_working_day) + (nonWorkingDaysPaid ? paid : ""), nonWorkingDays},
                {activity.getString(R.string.label_total_paid_days), totalPaidDays},
                {activity.getString(R.string.label_amount_per_day), currency + amountPerDay},
                {activity.getString(R.string.label_total_amount_to_pay), currency + totalAmountToPay}};
        Document document = new Document(PageSize.A4);
        // The stream is closed even when writing fails. An IOException is rethrown wrapped in
        // DocumentException, so callers catch one type.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // iText needs the writer attached before open, and content added only between open and
            // close.
            PdfWriter.getInstance(document, out);
            document.open();
            document.add(new Paragraph(PrefsHelper.getStringPref("KEY_COMPANY_NAME", ""),
                    new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD)));
            document.add(new Paragraph(activity.getString(R.string.title_salary_slip) + ", " + monthYear));
            document.add(new Paragraph(person.getName() + ", " + person.getMobileNo() + ", "
                    + person.getWorkType()));
            // Two columns, one row per figure: the label, then its value.
            PdfPTable table = new PdfPTable(2);
            table.setSpacingBefore(12);
            for (String[] figure : figures) {
                table.addCell(figure[0]);
                table.addCell(figure[1]);
            }
            document.add(table);
            List<AttendanceModel> days =
                    new ArrayList<>(attendanceList);
            Collections.sort(days, (a, b) -> Integer.compare(a.getDay(), b.getDay()));
            PdfPTable dayTable = new PdfPTable(3);
            dayTable.setSpacingBefore(12);
            for (AttendanceModel day : days) {
                dayTable.addCell(day.getDate());
                dayTable.addCell(day.getType());
                // A day without a punch in gives an empty cell. With a punch in but no punch out,
                // it gives "in - ".
                dayTable.addCell(day.getPunchInTime() == null ? "" : day.getPunchInTime() + " - "
                        + (day.getPunchOutTime() == null ? "" : day.getPunchOutTime()));
            }
            // A month without attendance entries gets only the figures table.
            if (!days.isEmpty()) {
                document.add(dayTable);
            }
            document.close();
        } catch (IOException e) {
            throw new DocumentException(e);
        }
        // Shown only after the document is closed, so a failure above throws before any message.
        showAlertDialog(activity, activity.getString(R.string.title_salary_slip),
                activity.getString(R.string.msg_salary_slip_saved, file.getAbsolutePath()), activity.getString(R.string.action_ok));
    }

    // ---- timesheets

    /** A timesheet entry's start or end as the entry dialog writes it: the day, a space, "H:mm". */
    private static final String ENTRY_DATE_TIME_FORMAT = AppConstants.DATE_FORMAT + " H:mm";

    private static Date parse(String text, String pattern) {
        try {
            // A null text and unreadable text both give null. SimpleDateFormat is lenient by
            // default, so an out-of-range day rolls into the next month instead of failing.
            return text == null ? null : new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A day key (AppConstants.DATE_FORMAT), or null. */
    public static Date parseDate(String date) {
        return parse(date, AppConstants.DATE_FORMAT);
    }

    /** An entry's start or end ("dd-MM-yyyy H:mm"), or null. */
    public static Date parseDateTime(String dateTime) {
        return parse(dateTime, ENTRY_DATE_TIME_FORMAT);
    }

    /** A time of day as "H:mm", or null. */
    public static Date parseTime(String time) {
        return parse(time, "H:mm");
    }

    /** 1 when time1 ("H:mm") is later than time2, -1 when earlier, 0 when the same or not a time. */
    public static int compareTimes(String time1, String time2) {
        Date first = parseTime(time1);
        Date second = parseTime(time2);
        // Both times parse onto the same epoch day, so compareTo orders clock times. An unreadable
        // time compares equal to anything.
        return first == null || second == null ? 0 : Integer.signum(first.compareTo(second));
    }

    public static Calendar toCalendar(Date date) {
        // A null date, such as a failed parse, passes through as null.
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /** The time part of an entry's start or end, as "HH:mm". */
    public static String formatTime(String dateTime) {
        Date date = parseDateTime(dateTime);
        // Reformats "H:mm" as zero-padded "HH:mm", so a start of "dd-MM-yyyy 9:05" gives "09:05".
        // Unreadable input gives "" instead of null.
        return date == null ? "" : new SimpleDateFormat(AppConstants.HOURS_FORMAT, Locale.US).format(date);
    }

    /** An entry's length as {hours, minutes}. */
    public static String[] getDurationHoursAndMinutes(TimeSheetEntryHistoryModel entry) {
        Date start = parseDateTime(entry.getStartDateTime());
        Date end = parseDateTime(entry.getEndDateTime());
        // If either end is unreadable, the length is zero. An entry from 9:00 to 17:45 is 525
        // minutes, giving {"8", "45"}. An end before the start gives negative parts.
        long minutes = start == null || end == null ? 0 : (end.getTime() - start.getTime()) / 60000;
        return new String[]{String.valueOf(minutes / 60), String.valueOf(minutes % 60)};
    }

    /** Minutes as hours.minutes, with no wrap at 24 hours: 9600 minutes is "160.00". */
    public static String formatHours(long minutes) {
        // %02d pads each part to at least two digits, so 65 minutes is "01.05". The part after the
        // dot is minutes from 0 to 59, not a fraction of an hour.
        return String.format(Locale.US, "%02d.%02d", minutes / 60, minutes % 60);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as enabled.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Asks to turn location on, with a way to its settings. */
    public static void showEnableLocationDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The positive button opens the system location settings. The dialog doesn't check
        // afterwards whether location was turned on.
        new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                .setTitle(R.string.title_alert)
                .setMessage(R.string.msg_enable_location)
                .setPositiveButton(R.string.action_location_settings, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }

    // ---- session


    /** Clears the signed-in user and returns to the start, which leads to sign-in. */
    public static void signOut(Activity activity) {
        // Each session key is set to "" rather than removed, so a reader with "" as its default
        // sees no user.
        for (String key : new String[]{"KEY_USER_EMAIL_ID", "KEY_USER_PASSWORD", "KEY_USER_NAME", "KEY_USER_MOBILE_NO",
                "KEY_USER_PROFILE_IMAGE", "KEY_EMPLOYEE_WORK_TYPE", "KEY_USER_FIREBASE_KEY"}) {
            PrefsHelper.putStringPref(key, "");
        }
        // Both flags are reset, so the start screen finds neither an admin nor a signed-in user.
        PrefsHelper.putBooleanPref("KEY_IS_ADMIN_USER", false);
        PrefsHelper.putBooleanPref("KEY_IS_USER_LOGGED_IN", false);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back can't return to a
        // signed-in screen.
        activity.startActivity(new Intent(activity, SplashActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}
