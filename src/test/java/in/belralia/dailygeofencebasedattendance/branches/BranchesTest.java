/*
 * Tests the admin's branch screens under Robolectric: the branch list reached from the first
 * dashboard tile, the add and edit form with its per-day shop timings, each row's options menu,
 * and the map picker. Tests seed branches straight into the ACME location reference before opening
 * the list. They drive the form through AppDriver's typing, clicking, submitting and dialog
 * answers. Each test then checks both the stored branches read back with readAll and the rows the
 * list shows. The form's checks are tested in the order it reports them, including the distance
 * check against existing branches and the unique branch code.
 */
package in.belralia.dailygeofencebasedattendance.branches;

import static in.belralia.dailygeofencebasedattendance.AppDriver.signInAdmin;
import static in.belralia.dailygeofencebasedattendance.AppDriver.seedCompany;
import static in.belralia.dailygeofencebasedattendance.AppDriver.answer;
import static in.belralia.dailygeofencebasedattendance.AppDriver.chooseOption;
import static in.belralia.dailygeofencebasedattendance.AppDriver.click;
import static in.belralia.dailygeofencebasedattendance.AppDriver.dialogMessage;
import static in.belralia.dailygeofencebasedattendance.AppDriver.idle;
import static in.belralia.dailygeofencebasedattendance.AppDriver.launch;
import static in.belralia.dailygeofencebasedattendance.AppDriver.readAll;
import static in.belralia.dailygeofencebasedattendance.AppDriver.rowText;
import static in.belralia.dailygeofencebasedattendance.AppDriver.string;
import static in.belralia.dailygeofencebasedattendance.AppDriver.submit;
import static in.belralia.dailygeofencebasedattendance.AppDriver.text;
import static in.belralia.dailygeofencebasedattendance.AppDriver.tile;
import static in.belralia.dailygeofencebasedattendance.AppDriver.type;
import static in.belralia.dailygeofencebasedattendance.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.ShopTimingModel;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class BranchesTest {

    /** The signed-in admin of ACME, from the start to the branch list (tile 1). */
    static Activity branchList() {
        seedCompany();
        signInAdmin();
        Activity dashboard = launch();
        // Tile index 0 is the first tile, the branch list.
        tile(dashboard, 0);
        return dashboard;
    }

    static void seedBranch(String name, String code, double latitude, double longitude) {
        LocationModel branch = new LocationModel(latitude, longitude, code);
        branch.setName(name);
        branch.setAddress("1 STATION ROAD, " + name);
        // Seeded with radius 200 and a single Monday slot; saving it again through the form turns
        // this into seven slots.
        branch.setRadius(200);
        branch.setTimeSlotList(new ArrayList<>(Collections.singletonList(
                new ShopTimingModel("MONDAY", "10:00 AM", "07:00 PM", "09:00", false, ""))));
        // Each push() gives the branch a new key under ACME.
        AttendanceApplication.locationsReference.child("ACME").push().setValue(branch);
        idle();
    }

    static List<LocationModel> savedBranches() {
        // Reads back what is stored, independently of what the list shows.
        return readAll(AttendanceApplication.locationsReference.child("ACME"), LocationModel.class);
    }

    static void fill(Activity screen, String name, String latitude, String longitude, String radius, String code) {
        // Overwrites every text field; the address always gets a 12 MG ROAD prefix followed by the
        // name.
        type(screen, R.id.et_company_branch_name, name);
        type(screen, R.id.et_company_branch_address, "12 MG ROAD, " + name);
        type(screen, R.id.et_company_branch_latitude, latitude);
        type(screen, R.id.et_company_branch_longitude, longitude);
        type(screen, R.id.et_company_branch_radius, radius);
        type(screen, R.id.et_company_branch_code, code);
    }

    /** Picks an entry of the options menu of a row of the branch list. */
    static void chooseRowOption(Activity screen, int row, int item) {
        RecyclerView list = view(screen, R.id.rv);
        // In the row menu, item 0 edits the branch and item 1 deletes it, as these tests use them.
        chooseOption(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_options), item);
    }

    @Test
    public void theAdminAddsTwoBranchesFiveKmApartAndAThirdWithinFourKmIsRefused() {
        Activity screen = branchList();
        // With no branches, the list shows a single message row.
        assertEquals(string(R.string.msg_no_location_added_yet), rowText(screen, R.id.rv, 0, R.id.tvAlertMessage));

        click(screen, R.id.fab_add_branch);
        fill(screen, "Pune", "18.520000", "73.850000", "300", "PUN");
        click(screen, R.id.chk_monday);
        // Submitting asks for confirmation first; the branch is stored only after the positive
        // answer.
        submit(screen);
        assertEquals(string(R.string.alert_msg_add_branch), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.msg_location_added_successfully), ShadowToast.getTextOfLatestToast());

        // 0.045 degrees of latitude north: 5 km
        click(screen, R.id.fab_add_branch);
        fill(screen, "Shivaji Nagar", "18.565000", "73.850000", "500", "SHV");
        click(screen, R.id.chk_tuesday);
        submit(screen);
        answer(DialogInterface.BUTTON_POSITIVE);

        List<LocationModel> saved = savedBranches();
        assertEquals(2, saved.size());
        // Index 0 of the stored list is Pune, the first branch added.
        assertEquals("PUN", saved.get(0).getCode());
        assertEquals(300, saved.get(0).getRadius());
        // The form stores seven slots, one per day; unchecked days have empty times, and a checked
        // day with no times picked gets 10:00 AM to 07:00 PM.
        assertEquals(7, saved.get(0).getTimeSlotList().size());
        assertEquals("10:00 AM", saved.get(0).getTimeSlotList().get(0).getFromTime());
        assertEquals("", saved.get(0).getTimeSlotList().get(1).getFromTime());
        assertEquals("07:00 PM", saved.get(1).getTimeSlotList().get(1).getToTime());
        // Names are stored and listed in upper case.
        assertEquals("PUNE", rowText(screen, R.id.rv, 0, R.id.tv_branch_name));
        assertEquals("SHIVAJI NAGAR", rowText(screen, R.id.rv, 1, R.id.tv_branch_name));
        // The saved branches are also cached in preferences under KEY_LOCATIONS_LIST.
        String cached = PrefsHelper.getStringPref("KEY_LOCATIONS_LIST", "");
        assertTrue(cached.contains("PUN") && cached.contains("SHV"));

        // 2.2 km from the second
        click(screen, R.id.fab_add_branch);
        fill(screen, "Aundh", "18.565000", "73.871000", "300", "AUN");
        click(screen, R.id.chk_monday);
        submit(screen);
        // The refusal names the clashing branch as NAME(CODE), and the stored count stays at two.
        assertEquals(String.format(string(R.string.msg_location_overlapping), "SHIVAJI NAGAR(SHV)"), dialogMessage());
        assertEquals(2, savedBranches().size());
    }

    @Test
    public void editingABranchOverwritesIt() {
        seedBranch("PUNE", "PUN", 18.52, 73.85);
        Activity screen = branchList();
        // Opens the form filled from row 0.
        chooseRowOption(screen, 0, 0);
        assertEquals("PUNE", text(screen, R.id.et_company_branch_name));
        // The stored Monday slot loads into the form's Monday from-time.
        assertEquals("10:00 AM", text(screen, R.id.tv_shop_time_from_monday));
        type(screen, R.id.et_company_branch_name, "Pune Camp");
        type(screen, R.id.et_company_branch_radius, "400");
        submit(screen);
        // An existing branch asks for the update confirmation instead of the add one.
        assertEquals(string(R.string.alert_msg_update_branch), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(string(R.string.msg_location_updated_successfully), ShadowToast.getTextOfLatestToast());
        List<LocationModel> saved = savedBranches();
        // Still one record, so the edit overwrote the branch; the code stays PUN and the single
        // seeded slot is rewritten as seven.
        assertEquals(1, saved.size());
        assertEquals("PUNE CAMP", saved.get(0).getName());
        assertEquals(400, saved.get(0).getRadius());
        assertEquals("PUN", saved.get(0).getCode());
        assertEquals(7, saved.get(0).getTimeSlotList().size());
        assertEquals("PUNE CAMP", rowText(screen, R.id.rv, 0, R.id.tv_branch_name));
    }

    @Test
    public void aDeletedBranchLeavesTheListAndNoLongerBlocksABranchNearIt() {
        seedBranch("PUNE", "PUN", 18.52, 73.85);
        seedBranch("MUMBAI", "MUM", 19.07, 72.87);
        Activity screen = branchList();
        // Row 1 is Mumbai, and menu item 1 deletes it.
        chooseRowOption(screen, 1, 1);
        assertEquals(string(R.string.alert_message_delete_location), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(string(R.string.msg_location_deleted_successfully), ShadowToast.getTextOfLatestToast());
        // The stored records, the list and the preferences cache all drop Mumbai.
        List<LocationModel> saved = savedBranches();
        assertEquals(1, saved.size());
        assertEquals("PUN", saved.get(0).getCode());
        assertEquals(1, ((RecyclerView) view(screen, R.id.rv)).getAdapter().getItemCount());
        assertFalse(PrefsHelper.getStringPref("KEY_LOCATIONS_LIST", "").contains("MUM"));

        // 1.1 km from the deleted one
        click(screen, R.id.fab_add_branch);
        fill(screen, "Dadar", "19.080000", "72.870000", "300", "DAD");
        click(screen, R.id.chk_monday);
        submit(screen);
        // Dadar is now saved, so the distance check reads the current branches and not the deleted
        // one.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.msg_location_added_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(2, savedBranches().size());
    }

    @Test
    public void theShopTimeDrawerSetsADaysTimingsAndHours() {
        Activity screen = branchList();
        click(screen, R.id.fab_add_branch);
        click(screen, R.id.chk_monday);
        click(screen, R.id.ll_select_shop_time_for_monday);
        // The time dialog holds both pickers and the set button.
        TimePicker from = ShadowDialog.getLatestDialog().findViewById(R.id.tp_from);
        TimePicker to = ShadowDialog.getLatestDialog().findViewById(R.id.tp_to);
        from.setHour(9);
        from.setMinute(0);
        to.setHour(18);
        to.setMinute(30);
        // Setting 9:00 to 18:30 writes 09:00 AM, 06:30 PM and a full-day length of 09:30, the nine
        // and a half hours between them.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_set_time_slot).performClick();
        idle();

        assertEquals("09:00 AM", text(screen, R.id.tv_shop_time_from_monday));
        assertEquals("06:30 PM", text(screen, R.id.tv_shop_time_to_monday));
        assertEquals("09:30", text(screen, R.id.tv_full_day_hours_for_monday));
    }

    @Test
    @Config(qualifiers = "de-rDE") // a language with a decimal comma: the form still takes a point
    public void aTouchOnTheMapFillsTheBranchsLatitudeAndLongitude() {
        FragmentActivity screen = (FragmentActivity) branchList();
        click(screen, R.id.fab_add_branch);
        click(screen, R.id.tv_search_location_in_map);
        // no camera yet: the whole world, 256 dp wide, centred on 0, 0; a quarter of it right and up
        View map = view(screen, R.id.map);
        // 64 dp, a quarter of the 256 dp world, converted to pixels.
        float quarter = 64 * screen.getResources().getDisplayMetrics().density;
        float x = map.getWidth() / 2f + quarter, y = map.getHeight() / 2f - quarter;
        // A down and an up at the same point, 10 ms apart, make a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();

        // A quarter world east is 90 degrees of longitude, and a quarter world north under the Web
        // Mercator projection is about 66.51 degrees; both are written with six decimals and a
        // point despite the German locale.
        assertEquals("66.513260", text(screen, R.id.et_company_branch_latitude));
        assertEquals("90.000000", text(screen, R.id.et_company_branch_longitude));
        // the geocoder of the test device knows no address there
        assertEquals("", text(screen, R.id.et_company_branch_address));
        // The map fragment is removed once a point is picked.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("MapFragment"));
    }

    @Test
    public void theFormRefusesIncompleteOrWrongBranchesInItsOrder() {
        seedBranch("PUNE", "PUN", 18.52, 73.85);
        Activity screen = branchList();
        click(screen, R.id.fab_add_branch);
        // An empty form is refused before any other check.
        submit(screen);
        assertEquals(string(R.string.msg_all_fields_required), ShadowToast.getTextOfLatestToast());

        fill(screen, "Nashik", "20.000000", "73.790000", "300", "NSK");
        // This address replaces the one fill typed and is refused, while fill's address passes in
        // the steps below.
        type(screen, R.id.et_company_branch_address, "NASHIK ROAD");
        submit(screen);
        assertEquals(string(R.string.msg_enter_proper_address), ShadowToast.getTextOfLatestToast());

        // A latitude of 20 with no decimals is refused, while 20.000000 passes.
        fill(screen, "Nashik", "20", "73.790000", "300", "NSK");
        submit(screen);
        assertEquals(string(R.string.msg_enter_valid_latitude), ShadowToast.getTextOfLatestToast());

        fill(screen, "Nashik", "20.000000", "73", "300", "NSK");
        submit(screen);
        assertEquals(string(R.string.enter_valid_longitude), ShadowToast.getTextOfLatestToast());

        // A radius of 100 is refused, while 300 passes.
        fill(screen, "Nashik", "20.000000", "73.790000", "100", "NSK");
        submit(screen);
        assertEquals(string(R.string.msg_enter_valid_radius), ShadowToast.getTextOfLatestToast());

        // With every field valid but no day checked, the form asks for a time slot.
        fill(screen, "Nashik", "20.000000", "73.790000", "300", "NSK");
        submit(screen);
        assertEquals(string(R.string.msg_set_time_slot_value), ShadowToast.getTextOfLatestToast());

        click(screen, R.id.chk_monday);
        // Allowing a half day on Monday without setting half-day hours is refused with a dialog
        // that names Monday.
        click(screen, R.id.chk_half_day_allow_for_monday);
        submit(screen);
        assertEquals(String.format(string(R.string.msg_select_half_day_hours), string(R.string.label_monday)), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        // Clearing the half-day box lets the form reach the confirmation; declining it saves
        // nothing.
        click(screen, R.id.chk_half_day_allow_for_monday);
        submit(screen);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, savedBranches().size());

        // Code PUN is already used by the seeded branch; the clash is reported only after
        // confirming, and nothing is saved.
        type(screen, R.id.et_company_branch_code, "PUN");
        submit(screen);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.msg_branch_code_already_exist), dialogMessage());
        assertEquals(1, savedBranches().size());
    }
}
