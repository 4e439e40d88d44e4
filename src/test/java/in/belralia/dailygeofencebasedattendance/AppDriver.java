package in.belralia.dailygeofencebasedattendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.CompanyRegistrationInputModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

/** Drives the app the way Android would: starts activities from intents and follows where they lead. */
public final class AppDriver {

    private AppDriver() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity as the manifest's MAIN/LAUNCHER intent resolves it. */
    public static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        return main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts what the app asked to start since the last call, and so on, and returns the last activity. */
    public static Activity follow(Activity current) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            current = start(next);
        }
        return current;
    }

    /** Company ACME ("Acme Ltd") and its admin in the database, as registration leaves them. */
    public static void seedCompany() {
        CompanyRegistrationInputModel company = new CompanyRegistrationInputModel();
        company.setCode("ACME");
        company.setName("Acme Ltd");
        AttendanceApplication.databaseReference.push().setValue(company);
        PersonModel admin = new PersonModel();
        admin.setEmailId("boss@acme.in");
        admin.setPassword("secret");
        admin.setUserType("Admin");
        admin.setUserType_emailId("Admin-boss@acme.in");
        AttendanceApplication.personsReference.child("ACME").push().setValue(admin);
    }

    /** ACME's admin signed in on this device, as registration leaves the preferences. */
    public static void signInAdmin() {
        PrefsHelper.putStringPref("KEY_COMPANY_CODE", "ACME");
        PrefsHelper.putBooleanPref("KEY_IS_USER_LOGGED_IN", true);
        PrefsHelper.putBooleanPref("KEY_IS_ADMIN_USER", true);
    }

    /** Starts the app from its launcher, past the intro pages of a first start. */
    public static Activity launch() {
        Activity first = start(launcherIntent());
        if (first.findViewById(R.id.btn_get_started) != null) {
            click(first, R.id.btn_get_started);
        }
        return follow(first);
    }

    /** Registers a company from the start, with its admin's e-mail and password; the screen that follows. */
    public static Activity register(String code, String name, String adminEmail, String adminPassword) {
        Activity company = launch();
        click(company, R.id.btn_register_company);
        type(company, R.id.et_register_company_code, code);
        type(company, R.id.et_register_company_name, name);
        type(company, R.id.et_register_admin_email, adminEmail);
        type(company, R.id.et_register_admin_password, adminPassword);
        click(company, R.id.btn_register);
        return follow(company);
    }

    /** Signs an employee in from the start: the company code, then the sign-in screen; the screen that follows. */
    public static Activity signIn(String companyCode, String email, String password) {
        Activity company = launch();
        type(company, R.id.et_company_code, companyCode);
        click(company, R.id.fab_validate_company);
        Activity signIn = follow(company);
        type(signIn, R.id.et_mobile_no, email);
        type(signIn, R.id.et_password, password);
        click(signIn, R.id.btn_sign_in);
        return follow(signIn);
    }

    public static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The text of a view in row `position` of a RecyclerView. */
    public static String rowText(Activity activity, int listId, int position, int textId) {
        RecyclerView list = activity.findViewById(listId);
        TextView text = list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId);
        return text.getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the dashboard tile at this position. */
    public static void tile(Activity dashboard, int position) {
        RecyclerView tiles = dashboard.findViewById(R.id.rv_modules);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** Taps the toolbar's submit item. */
    public static void submit(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.item_submit);
        idle();
    }

    /** Picks an entry of the options popup that this button opens. */
    public static void chooseOption(View optionsButton, int item) {
        optionsButton.performClick();
        idle();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, item, 0);
        idle();
    }

    /** Taps a button of the dialog on top. */
    public static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Picks the branch at this position in the branch chooser on top. */
    public static void chooseBranch(int position) {
        RecyclerView branches = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rl_root).getParent();
        branches.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The message of the dialog shown last, or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** What the database stand-in holds at this place, read once. */
    public static DataSnapshot read(Query query) {
        DataSnapshot[] found = new DataSnapshot[1];
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                found[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return found[0];
    }

    /** The value of each child at this place of the database stand-in, in order. */
    public static <T> List<T> readAll(Query query, Class<T> type) {
        List<T> values = new ArrayList<>();
        for (DataSnapshot child : read(query).getChildren()) {
            values.add(child.getValue(type));
        }
        return values;
    }
}
