/*
 * Robolectric tests of phone-mapping requests: an employee asks to register this phone, whose
 * ANDROID_ID is set to "phone-1", and an admin approves or rejects the request from a list.
 * signedInEmployee seeds ACME and Asha under the fixed key "asha" and signs her in. sendRequest
 * fills and sends the form from her dashboard. adminRequestList sets the admin flag and launches
 * again so the request list opens from the admin dashboard. Each test checks both the screen and
 * the deviceMapping and persons nodes read back from the database.
 */
package in.belralia.dailygeofencebasedattendance.phonemapping;

import static in.belralia.dailygeofencebasedattendance.AppDriver.seedCompany;
import static in.belralia.dailygeofencebasedattendance.AppDriver.answer;
import static in.belralia.dailygeofencebasedattendance.AppDriver.click;
import static in.belralia.dailygeofencebasedattendance.AppDriver.dialogMessage;
import static in.belralia.dailygeofencebasedattendance.AppDriver.idle;
import static in.belralia.dailygeofencebasedattendance.AppDriver.launch;
import static in.belralia.dailygeofencebasedattendance.AppDriver.read;
import static in.belralia.dailygeofencebasedattendance.AppDriver.rowText;
import static in.belralia.dailygeofencebasedattendance.AppDriver.signIn;
import static in.belralia.dailygeofencebasedattendance.AppDriver.string;
import static in.belralia.dailygeofencebasedattendance.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.DeviceMappingInputModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class PhoneMappingTest {

    /** Company ACME, branch Pune, employee Asha; this phone's id is "phone-1"; Asha signs in. */
    private static Activity signedInEmployee() {
        // The id is set before any screen reads it, so every request sent in these tests carries
        // "phone-1".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        seedCompany();
        PersonModel person = new PersonModel();
        person.setName("Asha");
        person.setWorkForBranchName("Pune");
        person.setMobileNo("9800000001");
        person.setEmailId("asha@acme.in");
        person.setPassword("secret");
        person.setUserType_emailId("Employee-asha@acme.in");
        // A fixed child key instead of push() lets tests read Asha's record back and match it
        // against the request's personFireBaseKey.
        AttendanceApplication.personsReference.child("ACME").child("asha").setValue(person);
        idle();
        return signIn("ACME", "asha@acme.in", "secret");
    }

    private static void clickRow(Activity activity, int listId, int position, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        idle();
    }

    /** Asha opens phone registration (tile 7) and sends a request with this reason. */
    private static void sendRequest(Activity dashboard, String reason) {
        // Module position 5 on the employee dashboard opens the request form.
        clickRow(dashboard, R.id.rv_modules, 5, 0);
        type(dashboard, R.id.et_reason, reason);
        click(dashboard, R.id.btn_send_request);
    }

    /** The admin of ACME starts the app and opens phone mapping (tile 9). */
    private static Activity adminRequestList() {
        // Only the admin flag is set here; the assertion then checks that launch() lands on the
        // admin dashboard.
        PrefsHelper.putBooleanPref("KEY_IS_ADMIN_USER", true);
        Activity dashboard = launch();
        assertTrue(dashboard instanceof AdminDashboardActivity);
        // Module position 7 on the admin dashboard opens the request list.
        clickRow(dashboard, R.id.rv_modules, 7, 0);
        return dashboard;
    }

    @Test
    public void anEmployeeSendsARequestForThisPhoneAndAnEmptyReasonIsRefused() {
        Activity dashboard = signedInEmployee();
        // A reason of only spaces is refused like an empty one, and nothing is written under ACME.
        sendRequest(dashboard, "  ");
        assertEquals(string(R.string.msg_enter_phone_mapping_reason), ShadowToast.getTextOfLatestToast());
        assertFalse(read(AttendanceApplication.deviceMappingReference.child("ACME")).exists());

        // The form is still open after the refusal, so the reason can be typed again on the same
        // screen.
        type(dashboard, R.id.et_reason, "My old phone broke");
        click(dashboard, R.id.btn_send_request);
        assertEquals(string(R.string.msg_phone_mapping_request_sent), ShadowToast.getTextOfLatestToast());
        DataSnapshot requests = read(AttendanceApplication.deviceMappingReference.child("ACME"));
        assertEquals(1, count(requests));
        DataSnapshot sent = requests.getChildren().iterator().next();
        DeviceMappingInputModel request = sent.getValue(DeviceMappingInputModel.class);
        assertEquals("Asha", request.getName());
        assertEquals("Pune", request.getBranch());
        assertEquals("9800000001", request.getMobileNo());
        assertEquals("asha@acme.in", request.getEmailId());
        assertEquals("phone-1", request.getDeviceId());
        assertEquals("My old phone broke", request.getReason());
        assertEquals("asha", request.getPersonFireBaseKey());
        // The request stores its own generated key, so the value equals the key of the node it was
        // written under.
        assertEquals(sent.getKey(), request.getFireBaseKey());
        // The date-time is day-month-year, then hours, minutes and seconds, then a non-empty
        // suffix.
        assertTrue(request.getDateTime().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d .+"));
        // After a successful send the form is gone from the dashboard.
        assertNull(dashboard.findViewById(R.id.btn_send_request));
    }

    @Test
    public void theAdminApprovesARequestSoTheEmployeeGetsThisPhoneThenOffersToTellThem() {
        sendRequest(signedInEmployee(), "New phone");
        Activity admin = adminRequestList();
        assertEquals("Asha", rowText(admin, R.id.rv_phone_request_list, 0, R.id.tv_person_name));
        assertEquals("phone-1", rowText(admin, R.id.rv_phone_request_list, 0, R.id.tv_device_id));

        clickRow(admin, R.id.rv_phone_request_list, 0, R.id.iv_approve);
        assertEquals(string(R.string.alert_message_delete_phone_mapping_approve), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Approval writes the requested device id onto the requester's record and removes the
        // request.
        PersonModel asha = read(AttendanceApplication.personsReference.child("ACME").child("asha")).getValue(PersonModel.class);
        assertEquals("phone-1", asha.getDeviceId());
        assertFalse(read(AttendanceApplication.deviceMappingReference.child("ACME")).exists());
        // With the only request gone, row 0 becomes the empty-list message instead of a request.
        assertEquals(string(R.string.label_no_phone_mapping_request_found), rowText(admin, R.id.rv_phone_request_list, 0, R.id.tvAlertMessage));

        assertEquals(String.format(string(R.string.msg_phone_mapping_request_approved_successfully), "Asha"), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        // The started activity is a chooser; the mail intent is the one carried in its
        // EXTRA_INTENT extra.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("asha@acme.in", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("approved"));
        answer(DialogInterface.BUTTON_NEUTRAL);
        // Closing the last dialog with the neutral button also leaves the request list.
        assertNull(admin.findViewById(R.id.rv_phone_request_list));
    }

    @Test
    public void theAdminRejectsTheSecondRequestAndOnlyItDisappears() {
        Activity employee = signedInEmployee();
        sendRequest(employee, "First");
        sendRequest(employee, "Second");
        Activity admin = adminRequestList();
        // Rows follow the order the requests were sent, so the second request is row 1.
        assertEquals("Second", rowText(admin, R.id.rv_phone_request_list, 1, R.id.tv_mapping_request_reason));

        clickRow(admin, R.id.rv_phone_request_list, 1, R.id.iv_reject);
        assertEquals(string(R.string.alert_message_delete_phone_mapping_request), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(String.format(string(R.string.msg_phone_mapping_request_rejected_successfully), "Asha"), dialogMessage());
        RecyclerView list = admin.findViewById(R.id.rv_phone_request_list);
        // Only the rejected request disappears, from the list and from the database; the first one
        // stays at row 0.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("First", rowText(admin, R.id.rv_phone_request_list, 0, R.id.tv_mapping_request_reason));
        DataSnapshot left = read(AttendanceApplication.deviceMappingReference.child("ACME"));
        assertEquals(1, count(left));
        assertEquals("First", left.getChildren().iterator().next().getValue(DeviceMappingInputModel.class).getReason());
        // Rejecting never assigns the phone, so Asha's device id stays null.
        assertNull(read(AttendanceApplication.personsReference.child("ACME").child("asha")).getValue(PersonModel.class).getDeviceId());
    }

    @Test
    public void approvingAPhoneThatAnotherEmployeeHoldsWarnsFirst() {
        Activity employee = signedInEmployee();
        PersonModel ravi = new PersonModel();
        ravi.setName("Ravi");
        // Ravi already holds phone-1, so approving Asha's request for it has to warn first.
        ravi.setDeviceId("phone-1");
        AttendanceApplication.personsReference.child("ACME").child("ravi").setValue(ravi);
        sendRequest(employee, "Shared phone");
        Activity admin = adminRequestList();

        clickRow(admin, R.id.rv_phone_request_list, 0, R.id.iv_approve);
        assertEquals(string(R.string.msg_phone_already_mapped_with_other_employee), dialogMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Declining the warning ends the flow: no further dialog appears and the request is still
        // stored.
        assertNull(dialogMessage());
        assertTrue(read(AttendanceApplication.deviceMappingReference.child("ACME")).exists());
    }

    /**
     * Counts the direct children of a snapshot by iterating getChildren.
     */
    private static int count(DataSnapshot snapshot) {
        int n = 0;
        for (DataSnapshot ignored : snapshot.getChildren()) {
            n++;
        }
        return n;
    }
}
