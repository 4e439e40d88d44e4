/*
 * Robolectric tests of raising a company's employee limit by buying a pack. dashboard() stores
 * company ACME with 3 employees bought under the key "acmeKey" and sets the prefs so launch()
 * opens a signed-in admin dashboard. plans() opens module 8 and follows into the activity it
 * starts. After a plan is chosen, the test reads back the stored total, the pref copy and the
 * label on screen.
 */
package in.belralia.dailygeofencebasedattendance.plan;

import static in.belralia.dailygeofencebasedattendance.AppDriver.follow;
import static in.belralia.dailygeofencebasedattendance.AppDriver.idle;
import static in.belralia.dailygeofencebasedattendance.AppDriver.launch;
import static in.belralia.dailygeofencebasedattendance.AppDriver.read;
import static in.belralia.dailygeofencebasedattendance.AppDriver.rowText;
import static in.belralia.dailygeofencebasedattendance.AppDriver.tile;
import static in.belralia.dailygeofencebasedattendance.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import d.a.a.a.a.c_2;
import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.IncreaseEmployeeLimitActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.CompanyRegistrationInputModel;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /**
     * This is the adapter position of the five-employee pack; its row title "5" is checked before
     * it is chosen.
     */
    private static final int PACK_OF_FIVE = 8;

    /** Company ACME with 3 employees bought, its admin signed in: the app starts at the dashboard. */
    private static Activity dashboard() {
        CompanyRegistrationInputModel company = new CompanyRegistrationInputModel();
        company.setCode("ACME");
        company.setName("Acme Ltd");
        company.setTotalBuyEmployees(3);
        // The record's key matches the KEY_COMPANY_FCM_KEY pref set below, and storedCount reads
        // that same node back.
        AttendanceApplication.databaseReference.child("acmeKey").setValue(company);
        idle();
        PrefsHelper.putStringPref("KEY_COMPANY_CODE", "ACME");
        PrefsHelper.putStringPref("KEY_COMPANY_FCM_KEY", "acmeKey");
        PrefsHelper.putIntPref("KEY_TOTAL_BUY_EMPLOYEES", 3);
        PrefsHelper.putBooleanPref("KEY_IS_ADMIN_USER", true);
        PrefsHelper.putBooleanPref("KEY_IS_USER_LOGGED_IN", true);
        return launch();
    }

    /** Tile 10, the plans. */
    private static Activity plans(Activity dashboard) {
        tile(dashboard, 8);
        return follow(dashboard);
    }

    private static int storedCount() {
        return read(AttendanceApplication.databaseReference.child("acmeKey"))
                .getValue(CompanyRegistrationInputModel.class).getTotalBuyEmployees();
    }

    /**
     * A depth-first walk that is true only when some TextView's whole text equals the given
     * string, so a label merely containing it does not match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void choosePlan(Activity plans, int position) {
        RecyclerView list = view(plans, R.id.rv);
        // The row is scrolled into view first; a row that is not laid out has no view holder to
        // click.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void aPaidPackOfFiveRaisesTheCompanysEmployeesByFive() {
        Activity dashboard = dashboard();
        Activity plans = plans(dashboard);
        assertTrue(plans instanceof IncreaseEmployeeLimitActivity);
        View screen = plans.getWindow().getDecorView();
        assertTrue(shows(screen, "3 employees in your account"));
        RecyclerView list = view(plans, R.id.rv);
        assertEquals(18, list.getAdapter().getItemCount());
        list.scrollToPosition(PACK_OF_FIVE);
        idle();
        assertEquals("5", rowText(plans, R.id.rv, PACK_OF_FIVE, R.id.tv_plan_title));

        choosePlan(plans, PACK_OF_FIVE);
        // The purchase has to complete before the count changes; the idle afterwards lets the
        // update settle before reading.
        assertTrue(c_2.completePurchase());
        idle();

        // 3 bought + 5 from the pack = 8, in the database, in the pref copy and in the on-screen
        // label alike.
        assertEquals(8, storedCount());
        assertEquals(8, PrefsHelper.getIntPref("KEY_TOTAL_BUY_EMPLOYEES", 0));
        assertTrue(shows(screen, "8 employees in your account"));
        // a bought pack is not offered again
        assertEquals(17, ((RecyclerView) view(plans(dashboard), R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void anUnpaidChoiceLeavesTheCountAsItWas() {
        Activity plans = plans(dashboard());
        choosePlan(plans, PACK_OF_FIVE);

        // Without a completed purchase the total stays 3 everywhere and the plan screen stays
        // open.
        assertEquals(3, storedCount());
        assertEquals(3, PrefsHelper.getIntPref("KEY_TOTAL_BUY_EMPLOYEES", 0));
        assertTrue(shows(plans.getWindow().getDecorView(), "3 employees in your account"));
        assertFalse(plans.isFinishing());
    }
}
