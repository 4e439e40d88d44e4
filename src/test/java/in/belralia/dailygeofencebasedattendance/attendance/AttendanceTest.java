/*
 * End-to-end Robolectric tests of marking attendance. Each test seeds a company, branch and
 * employee in the database and signs in through the screens with AppDriver. It then places the
 * device with a simulated location, opens the mark-attendance tile and punches through the
 * confirmation dialog. Finally it checks toasts, dialogs, this month's records read back from the
 * database, and the punch-out alarm held by WorkManager. setUp runs before each test: it installs
 * a WorkManager that works on the calling thread and grants location permission.
 */
package in.belralia.dailygeofencebasedattendance.attendance;

import static in.belralia.dailygeofencebasedattendance.AppDriver.seedCompany;
import static in.belralia.dailygeofencebasedattendance.AppDriver.answer;
import static in.belralia.dailygeofencebasedattendance.AppDriver.click;
import static in.belralia.dailygeofencebasedattendance.AppDriver.dialogMessage;
import static in.belralia.dailygeofencebasedattendance.AppDriver.follow;
import static in.belralia.dailygeofencebasedattendance.AppDriver.idle;
import static in.belralia.dailygeofencebasedattendance.AppDriver.readAll;
import static in.belralia.dailygeofencebasedattendance.AppDriver.signIn;
import static in.belralia.dailygeofencebasedattendance.AppDriver.string;
import static in.belralia.dailygeofencebasedattendance.AppDriver.text;
import static in.belralia.dailygeofencebasedattendance.AppDriver.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.PunchOutAlarmActivity;
import in.belralia.dailygeofencebasedattendance.activity.UserDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.AttendanceModel;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.model.ShopTimingModel;
import in.belralia.dailygeofencebasedattendance.service.SendFCMNotificationService;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * Centre of branch PUN; deviceAt offsets the latitude from these values.
     */
    private static final double BRANCH_LAT = 18.52;
    private static final double BRANCH_LNG = 73.85;
    /**
     * Robolectric's application, used for system services, shadows and WorkManager lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // WorkManager as the device has it (its schedulers: JobScheduler and a main-looper timer),
        // running its work on the calling thread with an in-memory database.
        Configuration configuration = new Configuration.Builder()
                .setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // setDelegate makes WorkManager.getInstance return this instance everywhere, including in
        // NotificationHandler. A punch's scheduling or cancelling is therefore visible as soon as
        // the punch returns.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        // Location permission is held before any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The usual case: the branch is open today and the employee marks within the geofence.
     */
    private Activity signedInEmployee() {
        return signedInEmployee(true, true);
    }

    /**
     * Company ACME, its branch PUN (200 m; 8 hours a full day, every day or every day but today; 4 a
     * half day for one who marks within PUN, none for one from anywhere) and its employee Asha,
     * signed in, who marks attendance within PUN or from anywhere.
     */
    private Activity signedInEmployee(boolean openToday, boolean fromGeofence) {
        // Today's weekday in upper case, e.g. "MONDAY", in the same form as the timing day names
        // so it can be left out.
        String today = new SimpleDateFormat("EEEE", Locale.US).format(new Date()).toUpperCase(Locale.US);
        seedCompany();
        LocationModel branch = new LocationModel(BRANCH_LAT, BRANCH_LNG, "PUN");
        branch.setName("Pune");
        branch.setRadius(200);
        ArrayList<ShopTimingModel> timings = new ArrayList<>();
        for (String day : new String[]{"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"}) {
            // With openToday false, exactly one of the seven days is skipped, so the branch has no
            // timing for today.
            if (openToday || !day.equals(today)) {
                // The employee's geofence flag also decides whether there is a half day: "04:00"
                // when marking within PUN, none otherwise.
                timings.add(new ShopTimingModel(day, "09:00 AM", "06:00 PM", "08:00", fromGeofence, fromGeofence ? "04:00" : ""));
            }
        }
        branch.setTimeSlotList(timings);
        AttendanceApplication.locationsReference.child("ACME").push().setValue(branch);
        PersonModel person = new PersonModel();
        person.setName("Asha");
        person.setEmailId("asha@acme.in");
        person.setPassword("secret");
        person.setUserType_emailId("Employee-asha@acme.in");
        person.setWorkType(AppConstants.WORK_TYPE_PER_DAY);
        person.setWorkForBranchCode("PUN");
        // Only a geofence employee gets PUN as a mapped location, stored as a Gson JSON list
        // holding that single branch.
        if (fromGeofence) {
            person.setAllowToMarkAttendanceFromGeoFence(true);
            person.setMappedLocations(new Gson().toJson(Collections.singletonList(branch)));
        }
        person.setNotifyAdminForPunchIn(true);
        AttendanceApplication.personsReference.child("ACME").push().setValue(person);
        // Lets the database writes settle before the sign-in screens read them.
        idle();

        // The screen after sign-in is the user dashboard that the tests tap tiles on.
        return signIn("ACME", "asha@acme.in", "secret");
    }

    /** The device reports a fix, metres north of the branch's centre. */
    private void deviceAt(double metresNorth, boolean mock) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // About 111,000 m per degree of latitude. For example, 50 m gives 18.52 + 0.00045 ≈
        // 18.52045, well inside the 200 m radius, while 500 m falls outside it.
        fix.setLatitude(BRANCH_LAT + metresNorth / 111_000d);
        fix.setLongitude(BRANCH_LNG);
        fix.setAccuracy(5f);
        // A location needs both a wall-clock time and an elapsed-realtime stamp to count as
        // complete, so both are set to now.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setMock(mock);
        // Hands the reading to whatever listeners the app registered on the LocationManager; idle
        // then delivers it.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
    }

    /** The employee's "mark attendance" tile; the screen reads the mapped branches off the main thread. */
    private void openMarkAttendance(Activity dashboard) throws InterruptedException {
        tile(dashboard, 2);
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask.execute runs on the serial executor, so this countDown only runs after the
        // screen's background read, queued earlier, has finished.
        AsyncTask.execute(done::countDown);
        // A 10-second cap makes a stuck read fail the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        idle();
    }

    private void punch(Activity dashboard, int image) {
        click(dashboard, image);
        // Each punch opens a confirmation dialog; its positive button confirms the punch.
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    private List<AttendanceModel> thisMonthsRecords() {
        // Records sit under attendance/ACME/<user key>/<month>, where the month is today formatted
        // with AppConstants.MONTH_FORMAT.
        String month = new SimpleDateFormat(AppConstants.MONTH_FORMAT, Locale.US).format(Calendar.getInstance().getTime());
        // The user's database key is the one sign-in stored in KEY_USER_FIREBASE_KEY.
        return readAll(AttendanceApplication.attendanceReference.child("ACME")
                .child(PrefsHelper.getStringPref("KEY_USER_FIREBASE_KEY", "")).child(month), AttendanceModel.class);
    }

    private WorkInfo punchOutAlarm() throws Exception {
        // The alarm is unique work named after the user's key, the tag NotificationHandler
        // schedules under. get(0) throws when nothing was ever scheduled.
        return WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(PrefsHelper.getStringPref("KEY_USER_FIREBASE_KEY", "")).get().get(0);
    }

    @Test
    public void insideTheBranchAnEmployeePunchesInThenOutAndTheDayHoldsBothTimesAndItsStatus() throws Exception {
        Activity dashboard = signedInEmployee();
        deviceAt(50, false);
        openMarkAttendance(dashboard);
        assertEquals(string(R.string.frag_attendance_punch_in_now), text(dashboard, R.id.tvAttendancePunchType));
        assertTrue(text(dashboard, R.id.tvAttendanceDist).startsWith(string(R.string.label_with_in_range)));

        punch(dashboard, R.id.imgVAttendancePunchIn);
        assertEquals(string(R.string.msg_punch_in_successfully), ShadowToast.getTextOfLatestToast());
        AttendanceModel in = thisMonthsRecords().get(0);
        assertEquals(new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).format(new Date()), in.getPunchDate());
        assertNotNull(in.getPunchInTime());
        assertNull(in.getPunchOutTime());
        // A presentDay of -1 marks a day that is still open after a punch in.
        assertEquals(-1, in.getPresentDay(), 0);
        assertEquals(WorkInfo.State.ENQUEUED, punchOutAlarm().getState());

        // the same day, the screen offers the punch out
        openMarkAttendance(dashboard);
        assertEquals(string(R.string.frag_attendance_punch_out_now), text(dashboard, R.id.tvAttendancePunchType));
        assertEquals(in.getPunchInTime(), text(dashboard, R.id.tvAttendancePunchInTime));
        punch(dashboard, R.id.imgVAttendancePunchOut);
        // left long before the 4 hours of a half day
        assertTrue(dialogMessage().startsWith("Your half day hours are not complete"));
        answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals(string(R.string.msg_punch_out_successfully), ShadowToast.getTextOfLatestToast());
        List<AttendanceModel> records = thisMonthsRecords();
        assertEquals(1, records.size());
        AttendanceModel day = records.get(0);
        assertEquals(in.getPunchInTime(), day.getPunchInTime());
        assertNotNull(day.getPunchOutTime());
        // Out came minutes after in, so the worked time rounds to "00:00" and, being under the
        // 4-hour half day, gives a presentDay of 0.
        assertEquals(0, day.getPresentDay(), 0);
        assertEquals("00:00", day.getTotalWorkingHours());
        assertEquals("PUN", day.getPunchOutLocationCode());
        // the punch out cancels the alarm
        assertEquals(WorkInfo.State.CANCELLED, punchOutAlarm().getState());
        // Cancelling the unique work also removes its pending JobScheduler job.
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());

        openMarkAttendance(dashboard);
        // With both punches made today, the screen offers neither punch.
        assertEquals(string(R.string.frag_attendance_good_bye), text(dashboard, R.id.tvAttendancePunchType));
    }

    @Test
    public void aPointOutsideTheRadiusAndAMockLocationAreRefused() throws Exception {
        Activity dashboard = signedInEmployee();
        // At 500 m the device is outside the 200 m radius.
        deviceAt(500, false);
        openMarkAttendance(dashboard);
        assertTrue(text(dashboard, R.id.tvAttendanceDist).startsWith(string(R.string.label_out_of_range)));
        punch(dashboard, R.id.imgVAttendancePunchIn);
        assertEquals(string(R.string.alert_msg_out_of_range_while_punch_in), dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);

        // A position inside the radius is refused as well, because the location is marked as mock.
        deviceAt(50, true);
        punch(dashboard, R.id.imgVAttendancePunchIn);
        assertEquals(string(R.string.alert_msg_disable_mock_location), dialogMessage());

        // Neither refused punch leaves a record for the month.
        assertTrue(thisMonthsRecords().isEmpty());
    }

    @Test
    public void anEmployeeWhoMarksFromAnywherePunchesInAndOutFarFromTheBranch() throws Exception {
        Activity dashboard = signedInEmployee(true, false);
        // Roughly 900 km north; an employee who may mark from anywhere is not held to the radius.
        deviceAt(900_000, false);
        openMarkAttendance(dashboard);
        punch(dashboard, R.id.imgVAttendancePunchIn);
        assertEquals(string(R.string.msg_punch_in_successfully), ShadowToast.getTextOfLatestToast());

        openMarkAttendance(dashboard);
        punch(dashboard, R.id.imgVAttendancePunchOut);
        // the status from PUN's shop timing, which has no half days for this employee
        assertTrue(dialogMessage().startsWith("Your working hours are not complete"));
        answer(AlertDialog.BUTTON_POSITIVE);
        AttendanceModel day = thisMonthsRecords().get(0);
        // Both location codes come out as the employee's own branch, PUN, even though the device
        // is far away.
        assertEquals("PUN", day.getPunchInLocationCode());
        assertEquals("PUN", day.getPunchOutLocationCode());
        assertEquals(0, day.getPresentDay(), 0);
    }

    @Test
    public void theClockShowsTheTimeAndMovesOn() throws Exception {
        Activity dashboard = signedInEmployee();
        openMarkAttendance(dashboard);
        SimpleDateFormat format = new SimpleDateFormat(AppConstants.TIME_FORMAT, Locale.US);
        long shown = format.parse(text(dashboard, R.id.tvAttendanceCurrentTime)).getTime();
        long now = format.parse(format.format(new Date())).getTime();
        // Only the time of day survives parsing, so floorMod over one day handles midnight. For
        // example, shown 23:59:50 and now 00:00:10 give -86,380,000 ms, which floorMod turns into
        // 20,000 ms, inside the 60-second limit.
        assertTrue(Math.floorMod(now - shown, TimeUnit.DAYS.toMillis(1)) < 60_000);

        // Advances Robolectric's clock by 90 seconds and runs every tick the clock posted in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        long later = format.parse(text(dashboard, R.id.tvAttendanceCurrentTime)).getTime();
        // a tick's text shows at the next frame, which can leave the last second unturned
        assertEquals(90_000, Math.floorMod(later - shown, TimeUnit.DAYS.toMillis(1)), 1_000);
    }

    @Test
    public void afterPunchInTheAlarmComesWhenTheDaysHoursAreDone() throws Exception {
        // Gives any data source empty media info, so Robolectric's media player accepts whatever
        // source is set during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Activity dashboard = signedInEmployee();
        deviceAt(50, false);
        openMarkAttendance(dashboard);
        punch(dashboard, R.id.imgVAttendancePunchIn);

        WorkInfo alarm = punchOutAlarm();
        assertEquals(WorkInfo.State.ENQUEUED, alarm.getState());
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        // The job waits about the branch's 8-hour full day, give or take one minute.
        assertEquals(TimeUnit.HOURS.toMillis(8), job.getMinLatencyMillis(), TimeUnit.MINUTES.toMillis(1));

        // the device's scheduler starts the work once the 8 hours have passed
        // (the screen asked for the location permission, granted here)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        // Runs the alarm work now instead of after 8 hours. With calling-thread executors, doWork
        // has started the alarm screen by the time this returns.
        WorkManagerImpl.getInstance(app).startWork(alarm.getId().toString());
        idle();
        Activity alarmScreen = follow(dashboard);
        assertTrue(alarmScreen instanceof PunchOutAlarmActivity);
        // The name reaches the alarm screen as the work's "UserName" input.
        assertTrue(text(alarmScreen, R.id.tv_label).startsWith("Hi Asha,"));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        click(alarmScreen, R.id.btnOk);
        assertTrue(follow(alarmScreen) instanceof UserDashboardActivity);
    }

    @Test
    public void withNoShopTimingForTodayAPunchInIsSavedWithoutAnAlarm() throws Exception {
        Activity dashboard = signedInEmployee(false, true);
        deviceAt(50, false);
        openMarkAttendance(dashboard);
        punch(dashboard, R.id.imgVAttendancePunchIn);

        assertEquals(string(R.string.msg_punch_in_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, thisMonthsRecords().size());
        // With no timing for today, nothing is scheduled under the user's key.
        assertTrue(WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(PrefsHelper.getStringPref("KEY_USER_FIREBASE_KEY", "")).get().isEmpty());
    }

    @Test
    public void aPunchInReachesTheAdminThroughThePushEndpoint() throws Exception {
        List<String> received = new ArrayList<>();
        // Port 0 lets the system pick a free loopback port; the endpoint is built from the port
        // actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fcm/send", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 answers 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Activity dashboard = signedInEmployee();
            // Set after sign-in and before the punch; FcmClient reads the endpoint at send time.
            PrefsHelper.putStringPref("KEY_PUSH_ENDPOINT",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/fcm/send");
            deviceAt(50, false);
            openMarkAttendance(dashboard);
            punch(dashboard, R.id.imgVAttendancePunchIn);

            // Robolectric records started services without running them, so the test runs the
            // service here on its own thread, where the blocking post can complete.
            Intent sent = shadowOf(app).getNextStartedService();
            assertEquals(SendFCMNotificationService.class.getName(), sent.getComponent().getClassName());
            Robolectric.buildIntentService(SendFCMNotificationService.class, sent).create().handleIntent();

            assertEquals(1, received.size());
            JSONObject push = new JSONObject(received.get(0));
            // The topic form shows that no device token was set; the topic is the company code.
            assertEquals("/topics/ACME", push.getString("to"));
            assertEquals(string(R.string.alert_title_punch_in), push.getJSONObject("notification").getString("title"));
            assertEquals("Asha punched in at " + thisMonthsRecords().get(0).getPunchInTime(),
                    push.getJSONObject("notification").getString("body"));
        } finally {
            // Stops at once, and sits in finally so the port is freed even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
