/*
 * Drives the app's launch, company check, sign-in and sign-out screens end to end under
 * Robolectric, using the shared AppDriver helpers to type, click and follow each started activity.
 * Each test seeds the company nodes under AttendanceApplication's references, walks the screens,
 * and then checks the activity reached, the messages shown, and the login flags in PrefsHelper.
 * The prefs written at sign-in decide which screen a later launch() opens, so tests sign in,
 * relaunch, and then sign out in that order.
 */
package in.belralia.dailygeofencebasedattendance.session;

import static in.belralia.dailygeofencebasedattendance.AppDriver.seedCompany;
import static in.belralia.dailygeofencebasedattendance.AppDriver.click;
import static in.belralia.dailygeofencebasedattendance.AppDriver.dialogMessage;
import static in.belralia.dailygeofencebasedattendance.AppDriver.follow;
import static in.belralia.dailygeofencebasedattendance.AppDriver.idle;
import static in.belralia.dailygeofencebasedattendance.AppDriver.launch;
import static in.belralia.dailygeofencebasedattendance.AppDriver.launcherIntent;
import static in.belralia.dailygeofencebasedattendance.AppDriver.register;
import static in.belralia.dailygeofencebasedattendance.AppDriver.rowText;
import static in.belralia.dailygeofencebasedattendance.AppDriver.signIn;
import static in.belralia.dailygeofencebasedattendance.AppDriver.start;
import static in.belralia.dailygeofencebasedattendance.AppDriver.string;
import static in.belralia.dailygeofencebasedattendance.AppDriver.type;
import static in.belralia.dailygeofencebasedattendance.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.activity.CompanyVerificationActivity;
import in.belralia.dailygeofencebasedattendance.activity.SignInActivity;
import in.belralia.dailygeofencebasedattendance.activity.UserDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** A company ACME with one branch and one employee, as the admin's screens would leave them. */
    static void seedCompanyWithEmployee() {
        seedCompany();
        LocationModel branch = new LocationModel(18.52, 73.85, "PUN");
        branch.setName("Pune");
        AttendanceApplication.locationsReference.child("ACME").push().setValue(branch);
        PersonModel person = new PersonModel();
        person.setName("Asha");
        person.setEmailId("asha@acme.in");
        person.setPassword("secret");
        // The role and the email are stored joined as "Employee-" plus the email, matching the
        // emailId set above.
        person.setUserType_emailId("Employee-asha@acme.in");
        AttendanceApplication.personsReference.child("ACME").push().setValue(person);
        // One idle() after both pushes, so the branch and the person are both in place before any
        // screen reads them.
        idle();
    }

    /**
     * Types the company code on the launch screen and validates it, returning whichever activity
     * that starts. The callers treat it as the sign-in screen, so the company must already be
     * seeded.
     */
    static Activity signInScreen() {
        Activity company = launch();
        type(company, R.id.et_company_code, "ACME");
        click(company, R.id.fab_validate_company);
        return follow(company);
    }

    @Test
    public void theFirstStartShowsTheIntroPagesThenTheCompanyScreen() {
        Activity splash = start(launcherIntent());
        ViewPager pager = view(splash, R.id.vp_intro);
        // The intro pager holds exactly three pages.
        assertEquals(3, pager.getAdapter().getCount());
        click(splash, R.id.btn_get_started);
        assertTrue(follow(splash) instanceof CompanyVerificationActivity);
        // the intro is shown once
        assertTrue(follow(start(launcherIntent())) instanceof CompanyVerificationActivity);
    }

    @Test
    public void aRegisteredAdminSeesTheDashboardTilesSignsOutAndSignsInAgain() {
        Activity dashboard = register("BETA", "Beta Works", "boss@beta.in", "secret");

        assertTrue(dashboard instanceof AdminDashboardActivity);
        RecyclerView tiles = view(dashboard, R.id.rv_modules);
        // The admin dashboard has nine module tiles, with branches first; its separate timesheet
        // row has two.
        assertEquals(9, tiles.getAdapter().getItemCount());
        assertEquals(string(R.string.module_branches), rowText(dashboard, R.id.rv_modules, 0, R.id.tv_module_name));
        RecyclerView timesheetTiles = view(dashboard, R.id.rv_more_modules);
        assertEquals(2, timesheetTiles.getAdapter().getItemCount());

        shadowOf(dashboard).clickMenuItem(R.id.item_logout);
        idle();
        // The default passed is true, so assertFalse only passes if sign-out actually stored
        // false, not if it merely left the key unset.
        assertFalse(PrefsHelper.getBooleanPref("KEY_IS_USER_LOGGED_IN", true));
        assertFalse(PrefsHelper.getBooleanPref("KEY_IS_ADMIN_USER", true));
        Activity signIn = follow(dashboard);
        assertTrue(signIn instanceof SignInActivity);

        type(signIn, R.id.et_mobile_no, "boss@beta.in");
        type(signIn, R.id.et_password, "wrong");
        // The admin box is ticked only once here; the second attempt below reaches the admin
        // dashboard without another click, so the box stays checked after a failed sign-in.
        click(signIn, R.id.cb_sign_in_as_admin);
        click(signIn, R.id.btn_sign_in);
        // A wrong password gives a dialog rather than a toast, which is why dialogMessage() is
        // read here instead of ShadowToast.
        assertEquals(string(R.string.msg_invalid_user), dialogMessage());
        type(signIn, R.id.et_password, "secret");
        click(signIn, R.id.btn_sign_in);
        assertTrue(follow(signIn) instanceof AdminDashboardActivity);
        assertTrue(PrefsHelper.getBooleanPref("KEY_IS_ADMIN_USER", false));
        // A fresh launch after an admin sign-in opens the admin dashboard directly.
        assertTrue(launch() instanceof AdminDashboardActivity);
    }

    @Test
    public void anEmployeeSignsInToTheirDashboardAndIsSignedInAgainOnTheNextStart() {
        seedCompanyWithEmployee();
        Activity dashboard = signIn("ACME", "asha@acme.in", "secret");

        assertTrue(dashboard instanceof UserDashboardActivity);
        // The dashboard receives the signed-in PersonModel as a serializable extra under the key
        // "PersonModel".
        assertEquals("Asha", ((PersonModel) dashboard.getIntent().getSerializableExtra("PersonModel")).getName());
        RecyclerView tiles = view(dashboard, R.id.rv_modules);
        assertEquals(6, tiles.getAdapter().getItemCount());
        assertTrue(PrefsHelper.getBooleanPref("KEY_IS_USER_LOGGED_IN", false));
        // The branch list is cached as a string at sign-in, so the seeded branch code must appear
        // in it.
        assertTrue(PrefsHelper.getStringPref("KEY_LOCATIONS_LIST", "").contains("PUN"));

        assertTrue(launch() instanceof UserDashboardActivity);

        shadowOf(dashboard).clickMenuItem(R.id.item_logout);
        idle();
        // With "" as the default, this passes whether sign-out removed the email or blanked it.
        assertEquals("", PrefsHelper.getStringPref("KEY_USER_EMAIL_ID", ""));
        assertTrue(follow(dashboard) instanceof SignInActivity);
    }

    @Test
    public void signInRefusesEmptyFieldsABadEmailAndAWrongPassword() {
        seedCompanyWithEmployee();
        Activity signIn = signInScreen();
        // Both fields are still empty, so the all-fields toast comes first, before any email
        // format check.
        click(signIn, R.id.btn_sign_in);
        assertEquals(string(R.string.msg_all_fields_required), ShadowToast.getTextOfLatestToast());

        // "asha" has no domain, so it fails the email check even though the password is right.
        type(signIn, R.id.et_mobile_no, "asha");
        type(signIn, R.id.et_password, "secret");
        click(signIn, R.id.btn_sign_in);
        assertEquals(string(R.string.msg_enter_valid_email_id), ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.et_mobile_no, "asha@acme.in");
        type(signIn, R.id.et_password, "wrong");
        click(signIn, R.id.btn_sign_in);
        assertEquals(string(R.string.msg_invalid_user), dialogMessage());
        // A failed sign-in leaves the logged-in flag unset or false.
        assertFalse(PrefsHelper.getBooleanPref("KEY_IS_USER_LOGGED_IN", false));
    }
}
