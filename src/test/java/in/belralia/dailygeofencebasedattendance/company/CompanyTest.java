/*
 * Drives the company screens end to end under Robolectric: validating a code that is already in
 * the database, refusing an empty or unknown code, and registering a new company with its admin.
 * Each test starts from the launched first screen and acts only through typed text and clicks. It
 * then checks what was stored in preferences, what toast or dialog appeared, the rows written to
 * the database and which activity opens next. The first test writes its company row before
 * launching, so the lookup has something to find.
 */
package in.belralia.dailygeofencebasedattendance.company;

import static in.belralia.dailygeofencebasedattendance.AppDriver.click;
import static in.belralia.dailygeofencebasedattendance.AppDriver.dialogMessage;
import static in.belralia.dailygeofencebasedattendance.AppDriver.follow;
import static in.belralia.dailygeofencebasedattendance.AppDriver.idle;
import static in.belralia.dailygeofencebasedattendance.AppDriver.launch;
import static in.belralia.dailygeofencebasedattendance.AppDriver.readAll;
import static in.belralia.dailygeofencebasedattendance.AppDriver.register;
import static in.belralia.dailygeofencebasedattendance.AppDriver.string;
import static in.belralia.dailygeofencebasedattendance.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.CompanyVerificationActivity;
import in.belralia.dailygeofencebasedattendance.activity.SignInActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.CompanyRegistrationInputModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    @Test
    public void validatingAKnownCodeSavesTheCompanyAndOpensSignIn() {
        // The stored code is upper case, while the code typed below is lower case with a trailing
        // space.
        CompanyRegistrationInputModel company = new CompanyRegistrationInputModel();
        company.setCode("ACME");
        company.setName("Acme Ltd");
        company.setTotalBuyEmployees(7);
        // The row goes under the key key1, which the test later expects back as the saved FCM key
        // preference.
        AttendanceApplication.databaseReference.child("key1").setValue(company);
        // The write and this idle() both come before launch, so the screen starts with the row
        // already in place.
        idle();

        Activity screen = launch();
        assertTrue(screen instanceof CompanyVerificationActivity);
        // The lower-case "acme " with a space must still match "ACME": the saved code asserted
        // below is trimmed and upper-cased.
        type(screen, R.id.et_company_code, "acme ");
        click(screen, R.id.fab_validate_company);

        assertEquals("ACME", PrefsHelper.getString("KEY_COMPANY_CODE", ""));
        assertEquals("Acme Ltd", PrefsHelper.getStringPref("KEY_COMPANY_NAME", ""));
        // The company's database key, key1 here, is what ends up saved as the FCM key.
        assertEquals("key1", PrefsHelper.getStringPref("KEY_COMPANY_FCM_KEY", ""));
        assertEquals(7, PrefsHelper.getIntPref("KEY_TOTAL_BUY_EMPLOYEES", 0));
        assertTrue(follow(screen) instanceof SignInActivity);
    }

    @Test
    public void anEmptyCodeAsksForOneAndAnUnknownCodeAsksToRegister() {
        Activity screen = launch();
        // A code of only spaces counts as empty and gets the enter-a-code toast, not a lookup.
        type(screen, R.id.et_company_code, "  ");
        click(screen, R.id.fab_validate_company);
        assertEquals(string(R.string.msg_enter_company_code), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_company_code, "NOPE");
        click(screen, R.id.fab_validate_company);
        // An unknown code is answered with a dialog rather than a toast, and no company code is
        // saved.
        assertEquals(string(R.string.msg_register_company_first), dialogMessage());
        assertEquals("", PrefsHelper.getString("KEY_COMPANY_CODE", ""));
    }

    @Test
    public void registeringACompanyMakesTheUserItsSignedInAdmin() {
        Activity screen = launch();
        click(screen, R.id.btn_register_company);
        type(screen, R.id.et_register_company_code, "beta");
        type(screen, R.id.et_register_company_name, "Beta Works");
        click(screen, R.id.btn_register);
        // With email and password still blank, code and name alone only produce the all-fields
        // toast.
        assertEquals(string(R.string.msg_all_fields_required), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_register_admin_email, "boss");
        type(screen, R.id.et_register_admin_password, "secret");
        click(screen, R.id.btn_register);
        // "boss" fails the email check, and the empty saved code proves nothing was registered on
        // that attempt.
        assertEquals(string(R.string.msg_enter_valid_email_id), ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefsHelper.getString("KEY_COMPANY_CODE", ""));
        type(screen, R.id.et_register_admin_email, "boss@beta.in");
        click(screen, R.id.btn_register);

        // The typed "beta" is stored upper-cased as BETA, while the name "Beta Works" keeps its
        // case.
        assertEquals("BETA", PrefsHelper.getString("KEY_COMPANY_CODE", ""));
        assertEquals("Beta Works", PrefsHelper.getString("KEY_COMPANY_NAME", ""));
        assertTrue(PrefsHelper.getBooleanPref("KEY_IS_ADMIN_USER", false));
        assertTrue(PrefsHelper.getBooleanPref("KEY_IS_USER_LOGGED_IN", false));
        // No key was typed or seeded for this company, yet one must be saved after registering.
        String key = PrefsHelper.getString("KEY_COMPANY_FCM_KEY", "");
        assertFalse(key.isEmpty());
        // Persons are stored under the company code, and the admin's type-and-email field is
        // "Admin-" followed by the email.
        PersonModel admin = readAll(AttendanceApplication.personsReference.child("BETA"), PersonModel.class).get(0);
        assertEquals("Admin-boss@beta.in", admin.getUserType_emailId());
        assertEquals("secret", admin.getPassword());

        // a second company can't take the same code
        PrefsHelper.putStringPref("KEY_COMPANY_CODE", "");
        // BETA is taken now, so even with a different name and admin email the attempt ends in the
        // already-exists dialog.
        register("BETA", "Other", "other@beta.in", "secret");
        assertEquals(string(R.string.msg_company_code_already_exist), dialogMessage());
    }
}
