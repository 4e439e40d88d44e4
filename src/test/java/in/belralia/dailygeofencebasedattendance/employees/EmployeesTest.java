/*
 * Exercises the admin's employee screens end to end under Robolectric. It covers adding an
 * employee with photo, branch and geofence choices, the add form's checks in order, editing, and
 * the branch-grouped list with search, call and delete. It also covers the list of employees whose
 * branch is gone, and an employee's own sign-in and profile. Static helpers seed ACME's database,
 * open the admin dashboard, fill and submit the form, answer dialogs and read ACME's persons back.
 * Tests chain them: adminDashboard first, then addEmployee or seedEmployee, then the tile under
 * test. A @Before/@After pair turns Robolectric's spinner selection mode on for each test and off
 * again.
 */
package in.belralia.dailygeofencebasedattendance.employees;

import static in.belralia.dailygeofencebasedattendance.AppDriver.signInAdmin;
import static in.belralia.dailygeofencebasedattendance.AppDriver.seedCompany;
import static in.belralia.dailygeofencebasedattendance.AppDriver.signIn;
import static in.belralia.dailygeofencebasedattendance.AppDriver.answer;
import static in.belralia.dailygeofencebasedattendance.AppDriver.chooseOption;
import static in.belralia.dailygeofencebasedattendance.AppDriver.click;
import static in.belralia.dailygeofencebasedattendance.AppDriver.dialogMessage;
import static in.belralia.dailygeofencebasedattendance.AppDriver.follow;
import static in.belralia.dailygeofencebasedattendance.AppDriver.idle;
import static in.belralia.dailygeofencebasedattendance.AppDriver.launch;
import static in.belralia.dailygeofencebasedattendance.AppDriver.read;
import static in.belralia.dailygeofencebasedattendance.AppDriver.string;
import static in.belralia.dailygeofencebasedattendance.AppDriver.submit;
import static in.belralia.dailygeofencebasedattendance.AppDriver.tile;
import static in.belralia.dailygeofencebasedattendance.AppDriver.type;
import static in.belralia.dailygeofencebasedattendance.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.ImagePickerActivity;
import in.belralia.dailygeofencebasedattendance.activity.UserDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.model.ShopTimingModel;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class EmployeesTest {

    /**
     * A spinner tells of a selection after its next layout, as on a device (Robolectric's own
     * spinner tells at once, before it has rows, where the employee form's listener reads its first
     * row).
     */
    @Before
    public void selectLikeADevice() {
        // The property is set for each test and cleared afterwards, so test classes that run later
        // keep Robolectric's default spinner behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void selectLikeRobolectric() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The signed-in admin of ACME with the branches Pune (PUN, open on Monday) and Mumbai (MUM, no timing). */
    static Activity adminDashboard() {
        seedCompany();
        // Pune's single Monday slot is where the "10:00 AM" expected on the Monday shop-time
        // fields comes from.
        seedBranch("Pune", "PUN", new ShopTimingModel("MONDAY", "10:00 AM", "07:00 PM", "09:00", false, ""));
        // Mumbai has no timing, so choosing it in the form raises the time-slot-not-set alert
        // instead of keeping the selection.
        seedBranch("Mumbai", "MUM", null);
        PrefsHelper.putStringPref("KEY_COMPANY_NAME", "Acme Ltd");
        signInAdmin();
        // Camera and storage are granted up front, so tapping the photo leads straight to the
        // chooser dialog that pickPhoto answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the admin signed in, the launched activity is the dashboard whose tiles the tests
        // open.
        return launch();
    }

    /**
     * Every branch gets the same coordinates 18.52, 73.85 and a radius of 200 under ACME. The
     * tests rely on Pune sitting at spinner position 1 and Mumbai at 2, after a first row at 0.
     */
    static void seedBranch(String name, String code, ShopTimingModel timing) {
        LocationModel branch = new LocationModel(18.52, 73.85, code);
        branch.setName(name);
        branch.setAddress("1 STATION ROAD, " + name);
        branch.setRadius(200);
        // With null timing the time slot list is left unset, and that is the state the form's
        // branch check refuses.
        if (timing != null) {
            branch.setTimeSlotList(new ArrayList<>(Collections.singletonList(timing)));
        }
        AttendanceApplication.locationsReference.child("ACME").push().setValue(branch);
    }

    /** An employee of this branch (null: of no branch). */
    static void seedEmployee(String name, String mobile, String branchCode) {
        // The person is built and pushed directly, bypassing the form and its checks. The password
        // is "pass-" plus the mobile, so NINA signs in with "pass-9000000001".
        PersonModel person = new PersonModel();
        person.setName(name);
        person.setAddress("4 LAKE VIEW ROAD, PUNE");
        person.setMobileNo(mobile);
        person.setMobileDialerCode("+91");
        person.setCountryCode("IN");
        person.setEmailId(name.toLowerCase() + "@acme.in");
        person.setPassword("pass-" + mobile);
        person.setDob("01-01-1990");
        person.setDesignation("CLERK");
        person.setWorkType("Per Month");
        person.setAmount(9000);
        person.setCurrencySymbol("INR");
        person.setUserType("Employee");
        // The type-prefixed keys follow the form's own pattern, for example "Employee-9000000001",
        // so sign-in and the list treat seeded and added employees alike.
        person.setUserType_mobileNo("Employee-" + mobile);
        person.setUserType_emailId("Employee-" + name.toLowerCase() + "@acme.in");
        person.setProfileImage("file:///photo.jpg");
        // Either null or a code whose branch was deleted, such as MUM, leaves the person with no
        // branch.
        person.setWorkForBranchCode(branchCode);
        AttendanceApplication.personsReference.child("ACME").push().setValue(person);
        idle();
    }

    static Fragment screen(Activity activity, String tag) {
        // Returns null when no fragment with that tag is attached, as after the form has closed.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    static View screenView(Activity activity, String tag, int id) {
        // This fails with a NullPointerException if the tagged fragment is absent, so call it only
        // while that screen is showing.
        return screen(activity, tag).getView().findViewById(id);
    }

    /** A real small picture in a file, as a gallery would hand one out. */
    static Uri pictureFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // An 8×8 bitmap filled with a single colour is enough for the app to decode and store a
        // real image file.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1565C0);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The photo tap: permissions granted, "Choose from gallery", the picker, the gallery's answer. */
    static void pickPhoto(Activity dashboard) throws IOException {
        click(dashboard, R.id.iv_user_profile_image);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        // The dashboard starts the picker for a result, and that request is taken here so it can
        // be answered below.
        ShadowActivity.IntentForResult toPicker = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        // The picker is built from that same intent, so any extras the dashboard set reach it;
        // setup() runs it through to resumed.
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker.intent).setup().get();
        ShadowActivity.IntentForResult toGallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toGallery.intent.getAction());
        // The gallery's answer is fed back as RESULT_OK with the picture file's Uri as data.
        shadowOf(picker).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(pictureFile("gallery.png")));
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent become the dashboard's answer to its earlier
        // request, closing the loop.
        shadowOf(dashboard).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // Drains the queue of started activities, so later getNextStartedActivity calls in a test
        // see only intents started after the photo.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the picker and the gallery were answered here: nothing is left to start
        }
    }

    /** Fills the open employee form with valid details for one branch of the spinner, photo included. */
    static void fill(Activity dashboard, String name, String mobile, int branchPosition) throws IOException {
        type(dashboard, R.id.et_person_name, name);
        type(dashboard, R.id.et_person_address, "12 MG ROAD, SHIVAJI NAGAR");
        type(dashboard, R.id.et_person_dob, "05-06-1992");
        type(dashboard, R.id.et_person_mobile_no, mobile);
        type(dashboard, R.id.et_person_email_id, name.split(" ")[0].toLowerCase() + "@acme.in");
        // The password is "pw" plus the mobile from index 6 on: "9876543210" gives "pw3210". The
        // mobile needs at least six characters.
        type(dashboard, R.id.et_person_password, "pw" + mobile.substring(6));
        type(dashboard, R.id.et_person_designation, "Cashier");
        type(dashboard, R.id.et_currency_symbol, "INR");
        type(dashboard, R.id.et_amount, "15000");
        Spinner branches = view(dashboard, R.id.ms_work_for_branch);
        // In adminDashboard's data, position 1 is Pune and 2 is Mumbai. The listener runs after
        // the next layout, which idle() lets happen.
        branches.setSelection(branchPosition);
        idle();
        // The photo is picked last, after every text field, so it does not disturb the typed
        // values.
        pickPhoto(dashboard);
    }

    /** Admin tile 3, a whole valid form for Pune "from anywhere", Yes; then the share dialog is closed. */
    static void addEmployee(Activity dashboard, String name, String mobile) throws IOException {
        // Tile index 2 is the third dashboard tile, which opens the add-employee form.
        tile(dashboard, 2);
        fill(dashboard, name, mobile, 1);
        // Toggle 1 selects marking attendance from anywhere, so no geofence location has to be
        // ticked.
        toggle(view(dashboard, R.id.toggle_mark_attendance_from), 1);
        submit(dashboard);
        // Positive confirms the add. Neutral then closes the success dialog, whose positive and
        // negative buttons send the credentials by mail and SMS, as the first test shows.
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_NEUTRAL);
    }

    /** Taps toggle number `position` of a toggle switch. */
    static void toggle(View toggleSwitch, int position) {
        ((android.view.ViewGroup) toggleSwitch).getChildAt(position).performClick();
        idle();
    }

    static List<DataSnapshot> children(DatabaseReference reference) {
        List<DataSnapshot> found = new ArrayList<>();
        // Copies the snapshot's children in order; a reference with no data gives an empty list.
        read(reference).getChildren().forEach(found::add);
        return found;
    }

    /** ACME's employees in the database (the admin left out). */
    static List<PersonModel> persons() {
        List<PersonModel> persons = new ArrayList<>();
        for (DataSnapshot child : children(AttendanceApplication.personsReference.child("ACME"))) {
            PersonModel person = child.getValue(PersonModel.class);
            // The key is taken from the snapshot, so tests can compare an employee's key before
            // and after an edit and find their attendance node.
            person.setFirebaseKey(child.getKey());
            // Only rows typed exactly "Admin" are dropped; a row with a null type is still counted
            // as an employee.
            if (!"Admin".equals(person.getUserType())) {
                persons.add(person);
            }
        }
        return persons;
    }

    static PersonModel person(String name) {
        for (PersonModel person : persons()) {
            // The match is exact and case-sensitive. The form stores names upper-cased, so added
            // employees are looked up as "ASHA RAO", seeded ones as given.
            if (person.getName().equals(name)) {
                return person;
            }
        }
        return null;
    }

    /** Types into the employee list's search field. */
    static void search(Activity dashboard, String query) {
        Toolbar toolbar = (Toolbar) screenView(dashboard, "ViewAllEmployeesFragment", R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
        idle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theAdminAddsAnEmployeeWithPhotoAndMappedBranchThenOffersTheCredentials() throws IOException {
        Activity dashboard = adminDashboard();
        tile(dashboard, 2);
        Spinner branches = view(dashboard, R.id.ms_work_for_branch);
        // Three rows: Pune at 1 and Mumbai at 2, so position 0 holds an extra first row.
        assertEquals(3, branches.getCount());
        fill(dashboard, "Asha Rao", "9876543210", 1);
        // Choosing Pune fills the time slot card from its seeded Monday slot.
        assertEquals(View.VISIBLE, view(dashboard, R.id.cv_time_slot).getVisibility());
        assertEquals("10:00 AM", text(view(dashboard, R.id.tv_shop_time_from_monday)));
        View geofence = view(dashboard, R.id.toggle_mark_attendance_from);
        // Toggle 0 selects the geofence option, which reveals the list of locations to map.
        toggle(geofence, 0);
        assertEquals(View.VISIBLE, view(dashboard, R.id.ll_mark_attendance_from_geofence).getVisibility());
        RecyclerView locations = view(dashboard, R.id.rv_locations);
        // Ticks the first location row. The assertions on the saved person show this is Pune: PUN
        // is mapped and MUM is not.
        locations.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select).performClick();
        submit(dashboard);
        assertEquals(string(R.string.alert_msg_person_add), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        // The success message shows the name upper-cased, as "ASHA RAO".
        assertEquals(String.format(string(R.string.msg_person_added_successfully), "ASHA RAO"), dialogMessage());
        PersonModel saved = person("ASHA RAO");
        assertEquals("Employee-asha@acme.in", saved.getUserType_emailId());
        assertEquals("Employee-9876543210", saved.getUserType_mobileNo());
        assertEquals("PUN", saved.getWorkForBranchCode());
        assertEquals("Per Month", saved.getWorkType());
        assertEquals(15000, saved.getAmount());
        // No dialer code was typed, yet "+1" is saved, and it prefixes the tel and smsto numbers
        // used later.
        assertEquals("+1", saved.getMobileDialerCode());
        assertTrue(saved.isAllowToMarkAttendanceFromGeoFence());
        // Mapped locations are saved as one string holding the location data, so they are checked
        // by substring.
        assertTrue(saved.getMappedLocations().contains("\"code\":\"PUN\""));
        assertFalse(saved.getMappedLocations().contains("MUM"));
        File photo = new File(Uri.parse(saved.getProfileImage()).getPath());
        // The photo is copied into a path ending in company code, then type-and-mobile, then the
        // image name, and that file must exist.
        assertTrue(photo.getPath().endsWith("ACME/Employee-9876543210/" + saved.getProfileImageName()));
        assertTrue(photo.exists());

        // the credentials by mail, then by SMS
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The mail intent arrives wrapped in a chooser under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("asha@acme.in", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String message = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The message carries the company code, the mobile without its dialer code, the email and
        // the password "pw3210" that fill derived.
        assertTrue(message.contains("Company Code : ACME\nMobile No : 9876543210\nEmail Id : asha@acme.in\nPassword : pw3210"));
        Intent toSms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+19876543210"));
        ResolveInfo smsApp = new ResolveInfo();
        smsApp.activityInfo = new ActivityInfo();
        smsApp.activityInfo.packageName = "sms.app";
        smsApp.activityInfo.name = "sms.app.Compose";
        // Registers a handler for exactly this smsto intent, so the package manager can resolve
        // the app's SMS intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(toSms, smsApp);
        answer(DialogInterface.BUTTON_NEGATIVE);
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(toSms.getData(), sms.getData());
        // The SMS body is the same text the mail carried.
        assertEquals(message, sms.getStringExtra("sms_body"));

        answer(DialogInterface.BUTTON_NEUTRAL);
        // After the dialog closes, the form fragment is no longer attached.
        assertNull(screen(dashboard, "AddPersonFragment"));
    }

    @Test
    public void theAddFormRefusesWhatItsChecksRefuse() throws IOException {
        Activity dashboard = adminDashboard();
        // Asha is added first, so her mobile 9876543210 is already taken when Ravi reuses it at
        // the end.
        addEmployee(dashboard, "Asha Rao", "9876543210");
        tile(dashboard, 2);

        // a branch without shop timing can't be chosen
        Spinner branches = view(dashboard, R.id.ms_work_for_branch);
        branches.setSelection(2);
        idle();
        assertEquals(String.format(string(R.string.alert_msg_time_slot_not_set_for_branch), "Mumbai"), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the alert is answered, the selection falls back to position 0.
        assertEquals(0, branches.getSelectedItemPosition());

        // The expected toast for each pass, in the order the form checks: name alone, then
        // everything typed but no branch, no location mapped, an address without a comma, a short
        // mobile, an email without @, no photo, and a mobile typed with its dialer code.
        int[] expected = {R.string.msg_all_fields_required, R.string.msg_all_fields_required,
                R.string.msg_map_location_with_person, R.string.msg_enter_proper_address, R.string.msg_enter_valid_mobile_no,
                R.string.msg_enter_valid_email_id, R.string.msg_capture_employee_photo, R.string.msg_remove_mobile_dialer_code};
        type(dashboard, R.id.et_person_name, "Ravi Kumar");
        // Each pass fixes only what lets the next check be reached. Wrong values such as the
        // mobile "98765", the email "ravi.acme.in" and amount 0 are left in on purpose for later
        // checks.
        for (int check = 0; check < expected.length; check++) {
            switch (check) {
                case 1:
                    type(dashboard, R.id.et_person_address, "12 MG ROAD, PUNE");
                    type(dashboard, R.id.et_person_dob, "05-06-1992");
                    type(dashboard, R.id.et_person_mobile_no, "98765");
                    type(dashboard, R.id.et_person_email_id, "ravi.acme.in");
                    type(dashboard, R.id.et_person_password, "pw1");
                    type(dashboard, R.id.et_person_designation, "Cashier");
                    type(dashboard, R.id.et_currency_symbol, "INR");
                    type(dashboard, R.id.et_amount, "0");
                    break;
                case 2:
                    // Picks Pune and the geofence option but ticks no location, which trips the
                    // mapping check.
                    branches.setSelection(1);
                    idle();
                    toggle(view(dashboard, R.id.toggle_mark_attendance_from), 0);
                    break;
                case 3:
                    toggle(view(dashboard, R.id.toggle_mark_attendance_from), 1);
                    // Switches to "from anywhere" so the mapping check passes, and drops the comma
                    // to trip the address check.
                    type(dashboard, R.id.et_person_address, "12 MG ROAD");
                    break;
                case 4:
                    type(dashboard, R.id.et_person_address, "12 MG ROAD, PUNE");
                    break;
                case 5:
                    type(dashboard, R.id.et_person_mobile_no, "9876543210");
                    break;
                case 6:
                    type(dashboard, R.id.et_person_email_id, "ravi@acme.in");
                    break;
                case 7:
                    pickPhoto(dashboard);
                    // The photo is now picked, so the photo check passes, and the mobile typed
                    // with "+91" trips the last check.
                    type(dashboard, R.id.et_person_mobile_no, "+919876543210");
                    break;
            }
            submit(dashboard);
            // The "check n" message tells which pass gave the wrong toast.
            assertEquals("check " + check, string(expected[check]), ShadowToast.getTextOfLatestToast());
        }

        // all checks pass: No leaves it unsaved, a 0 amount is refused after Yes, a used mobile number too
        type(dashboard, R.id.et_person_mobile_no, "9876543210");
        submit(dashboard);
        answer(DialogInterface.BUTTON_NEGATIVE);
        submit(dashboard);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Amount 0 still passes every form check and is only refused after Yes is pressed.
        assertEquals(string(R.string.msg_enter_valid_amount), ShadowToast.getTextOfLatestToast());
        type(dashboard, R.id.et_amount, "12000");
        submit(dashboard);
        answer(DialogInterface.BUTTON_POSITIVE);
        // 9876543210 is Asha's number, so the save is refused with a dialog and only she remains.
        assertEquals(string(R.string.msg_person_is_already_exist), dialogMessage());
        assertEquals(1, persons().size());
    }

    @Test
    public void editingAnEmployeeOverwritesThatEmployee() throws IOException {
        Activity dashboard = adminDashboard();
        addEmployee(dashboard, "Asha Rao", "9876543210");
        addEmployee(dashboard, "Ravi Kumar", "9123456780");
        PersonModel before = person("RAVI KUMAR");
        tile(dashboard, 0);
        dashboard.onBackPressed();
        idle();

        tile(dashboard, 3);
        // The lower-case "ravi" finds "RAVI KUMAR", so the search is not case-sensitive.
        search(dashboard, "ravi");
        ExpandableListView list = view(dashboard, R.id.expandableListView);
        // Row 0 is the Pune group header and row 1 the only match. Option 1 opens the form in edit
        // mode.
        chooseOption(list.getChildAt(1).findViewById(R.id.btn_options), 1);
        assertEquals("RAVI KUMAR", text(view(dashboard, R.id.et_person_name)));
        // The form comes back with the saved branch PUN already selected.
        assertEquals("PUN", ((LocationModel) ((Spinner) view(dashboard, R.id.ms_work_for_branch)).getSelectedItem()).getCode());
        type(dashboard, R.id.et_person_designation, "Manager");
        type(dashboard, R.id.et_amount, "18000");
        submit(dashboard);
        // An edit asks with the update alert rather than the add alert.
        assertEquals(string(R.string.alert_msg_person_update), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(String.format(string(R.string.msg_person_detail_updated_successfully), "RAVI KUMAR"), dialogMessage());

        // There are still two persons: the edit overwrote Ravi's row instead of adding a new one.
        assertEquals(2, persons().size());
        PersonModel after = person("RAVI KUMAR");
        assertEquals(before.getFirebaseKey(), after.getFirebaseKey());
        // "Manager" is stored upper-cased, just as "Cashier" was.
        assertEquals("MANAGER", after.getDesignation());
        assertEquals(18000, after.getAmount());
        // Fields the form did not change, the registration date and the photo, carry over
        // unchanged.
        assertEquals(before.getRegistrationDate(), after.getRegistrationDate());
        assertEquals(before.getProfileImage(), after.getProfileImage());
        assertEquals("CASHIER", person("ASHA RAO").getDesignation());
    }

    @Test
    public void theListGroupsEmployeesByBranchAndASearchedDeleteRemovesTheOneFound() throws IOException {
        Activity dashboard = adminDashboard();
        addEmployee(dashboard, "Asha Rao", "9876543210");
        addEmployee(dashboard, "Ravi Kumar", "9123456780");
        seedEmployee("NINA", "9000000001", null);
        PersonModel ravi = person("RAVI KUMAR");
        for (PersonModel person : persons()) {
            // One attendance entry is pushed under each of the three employees' keys, so deleting
            // one employee should leave two nodes.
            AttendanceApplication.attendanceReference.child("ACME").child(person.getFirebaseKey()).push().setValue("punch");
        }
        // Ravi's photo path is kept to check afterwards that the delete also removes the file.
        File raviPhoto = new File(Uri.parse(ravi.getProfileImage()).getPath());

        tile(dashboard, 3);
        ExpandableListView list = view(dashboard, R.id.expandableListView);
        // Two groups, Pune and Mumbai. NINA has no branch and appears in neither.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // The list's views alternate headers and rows: Pune's header with count 2, then Asha and
        // Ravi, then Mumbai's header with count 0.
        assertEquals("Pune", text(list.getChildAt(0).findViewById(R.id.tv_branch_name)));
        assertEquals("2", text(list.getChildAt(0).findViewById(R.id.tv_no_of_employees)));
        assertEquals("ASHA RAO", text(list.getChildAt(1).findViewById(R.id.tv_person_name)));
        assertEquals("RAVI KUMAR", text(list.getChildAt(2).findViewById(R.id.tv_person_name)));
        assertEquals("Mumbai", text(list.getChildAt(3).findViewById(R.id.tv_branch_name)));
        assertEquals("0", text(list.getChildAt(3).findViewById(R.id.tv_no_of_employees)));

        // Option 0 dials the number with the "+1" dialer code in front of the mobile.
        chooseOption(list.getChildAt(2).findViewById(R.id.btn_options), 0);
        assertEquals(Uri.parse("tel:+19123456780"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        search(dashboard, "ravi");
        // With the filter on, the empty Mumbai group is dropped and Ravi shows as the first row
        // under Pune.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("RAVI KUMAR", text(list.getChildAt(1).findViewById(R.id.tv_person_name)));

        // the one found is the second of its branch: the delete must not touch the first
        chooseOption(list.getChildAt(1).findViewById(R.id.btn_options), 2);
        assertEquals(string(R.string.alert_message_delete_person), dialogMessage());
        int toasts = ShadowToast.shownToastCount();
        answer(DialogInterface.BUTTON_POSITIVE);
        // one delete: "deleted", then "attendance history removed"
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(string(R.string.msg_person_attendance_history_removed_successfully), ShadowToast.getTextOfLatestToast());
        assertNull(person("RAVI KUMAR"));
        assertEquals(2, persons().size());
        // Ravi's attendance node is gone, while Asha's and Nina's nodes remain.
        assertTrue(children(AttendanceApplication.attendanceReference.child("ACME").child(ravi.getFirebaseKey())).isEmpty());
        assertEquals(2, children(AttendanceApplication.attendanceReference.child("ACME")).size());
        assertFalse(raviPhoto.exists());
        // The filtered Pune group is emptied at once, without reopening the list.
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));

        search(dashboard, "");
        // Clearing the search restores the full list, where Asha is now Pune's only employee.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("ASHA RAO", text(list.getChildAt(1).findViewById(R.id.tv_person_name)));
    }

    @Test
    public void theEmployeesOfADeletedBranchAreListedWithNoBranchCalledEditedIntoABranchAndDeleted() throws IOException {
        Activity dashboard = adminDashboard();
        addEmployee(dashboard, "Asha Rao", "9876543210");
        // NINA and OMAR are placed under Mumbai, whose branch is deleted next.
        seedEmployee("NINA", "9000000001", "MUM");
        seedEmployee("OMAR", "9000000002", "MUM");
        PersonModel omar = person("OMAR");
        // Omar gets one attendance entry, so the check after deleting him can expect ACME's
        // attendance node to be empty.
        AttendanceApplication.attendanceReference.child("ACME").child(omar.getFirebaseKey()).push().setValue("punch");
        tile(dashboard, 0);
        RecyclerView branchList = view(dashboard, R.id.rv);
        // Opens the branch list and, on row 1, Mumbai, takes option 1. The positive answer that
        // follows confirms it, leaving MUM with no branch.
        chooseOption(branchList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_options), 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        dashboard.onBackPressed();
        idle();

        tile(dashboard, 3);
        click(dashboard, R.id.tv_map_employees_with_branch);
        RecyclerView pending = (RecyclerView) screenView(dashboard, "EmployeesPendingMapFragment", R.id.rv_persons);
        // Only NINA and OMAR are listed; Asha still belongs to Pune.
        assertEquals(2, pending.getAdapter().getItemCount());
        assertEquals("NINA", text(pending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_person_name)));
        assertEquals("OMAR", text(pending.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_person_name)));

        chooseOption(pending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_options), 0);
        // Seeded employees carry "+91", which is the prefix the call uses.
        assertEquals(Uri.parse("tel:+919000000001"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        // edit: the form gets the branches left to choose from
        chooseOption(pending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_options), 1);
        Spinner branches = (Spinner) screenView(dashboard, "AddPersonFragment", R.id.ms_work_for_branch);
        // With Mumbai gone, the spinner holds the first row and Pune, so Pune is at position 1.
        assertEquals(2, branches.getCount());
        branches.setSelection(1);
        idle();
        submit(dashboard);
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("PUN", person("NINA").getWorkForBranchCode());
        // Once NINA is mapped to PUN, the pending list shrinks at once to OMAR.
        assertEquals(1, pending.getAdapter().getItemCount());
        assertEquals("OMAR", text(pending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_person_name)));

        chooseOption(pending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_options), 2);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(person("OMAR"));
        // Deleting OMAR also removes his attendance, the only node under ACME.
        assertTrue(children(AttendanceApplication.attendanceReference.child("ACME")).isEmpty());
        // With nobody left without a branch, the list shows a single message row instead of
        // people.
        assertEquals(string(R.string.msg_every_employee_has_a_branch),
                text(pending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAlertMessage)));
        assertEquals(2, persons().size());
    }

    @Test
    public void anEmployeeSignsInWithTheCredentialsGivenAndSeesTheirProfile() throws IOException {
        Activity dashboard = adminDashboard();
        addEmployee(dashboard, "Asha Rao", "9876543210");
        // Logging out from the menu ends the admin session before the employee signs in.
        shadowOf(dashboard).clickMenuItem(R.id.item_logout);
        idle();
        Activity signIn = follow(dashboard);
        // The employee's email goes into the mobile field, with the password "pw3210" that fill
        // derived from the mobile.
        type(signIn, R.id.et_mobile_no, "asha@acme.in");
        type(signIn, R.id.et_password, "pw3210");
        click(signIn, R.id.btn_sign_in);
        Activity home = follow(signIn);
        assertTrue(home instanceof UserDashboardActivity);

        tile(home, 1);
        assertEquals("ASHA RAO", text(view(home, R.id.et_person_name)));
        assertEquals("12 MG ROAD, SHIVAJI NAGAR", text(view(home, R.id.et_person_address)));
        // The profile shows the mobile with the "+1" dialer code saved by the form.
        assertEquals("+19876543210", text(view(home, R.id.et_person_mobile_no)));
        assertEquals("asha@acme.in", text(view(home, R.id.et_person_email_id)));
        assertEquals("CASHIER", text(view(home, R.id.et_person_designation)));
        // The branch is shown as its name followed by its code in parentheses.
        assertEquals("Pune (PUN)", text(view(home, R.id.tv_work_for_branch)));
        assertEquals("Per Month", text(view(home, R.id.tv_selected_work_type)));
        // The amount suffix follows the "Per Month" work type.
        assertEquals(string(R.string.label_amount_suffix_per_month), text(view(home, R.id.tv_amount_suffix)));
        assertEquals("10:00 AM", text(view(home, R.id.tv_shop_time_from_monday)));
        // An employee added through addEmployee, with "from anywhere" chosen, sees both attendance
        // notes.
        assertEquals(View.VISIBLE, view(home, R.id.tv_mark_attendance_from_anyware).getVisibility());
        assertEquals(View.VISIBLE, view(home, R.id.tv_mark_attendance_from_any_mobile).getVisibility());
    }

    @Test
    public void anEmployeeLeftWithNoBranchSeesTheirProfileWithoutOne() {
        // No admin or branches are needed here, only the company and one seeded employee.
        seedCompany();
        seedEmployee("NINA", "9000000001", null);
        // Signs in with the seeded password "pass-" plus the mobile.
        Activity home = signIn("ACME", "nina@acme.in", "pass-9000000001");
        tile(home, 1);
        assertEquals("NINA", text(view(home, R.id.et_person_name)));
        // A null branch code shows as an empty branch field rather than failing.
        assertEquals("", text(view(home, R.id.tv_work_for_branch)));
    }
}
