/*
 * Builds the employee's home from the PersonModel passed in the intent: a two-column grid of
 * module tiles and, below it, a one-row list holding the timesheet entry. Both adapters call back
 * into the same onModuleClick, which picks a screen by the module id, so each id given to an
 * AppModuleModel here must match a case in that switch. Tiles open fragments through openFragment
 * with the person in their arguments. The timesheet entry instead starts CalenderActivity with the
 * same extras.
 */
package in.belralia.dailygeofencebasedattendance.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import app.adapter.AppModuleAdapter;
import app.adapter.ModuleAdapter;
import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.fragment.AttendanceHistoryFragment;
import in.belralia.dailygeofencebasedattendance.fragment.BranchListForHolidayFragment;
import in.belralia.dailygeofencebasedattendance.fragment.EmployeePerformanceFragment;
import in.belralia.dailygeofencebasedattendance.fragment.MarkAttendanceGeofenceFragment;
import in.belralia.dailygeofencebasedattendance.fragment.SendPhoneMappingRequestFragment;
import in.belralia.dailygeofencebasedattendance.fragment.UserProfileFragment;
import in.belralia.dailygeofencebasedattendance.model.AppModuleModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.timesheets.CalenderActivity;

/**
 * The employee's home, opened by sign-in with the employee under "PersonModel": a tile per module,
 * and the screens the tiles open, added over the tiles on the back stack.
 */
public class UserDashboardActivity extends HomeDashboardActivity
        implements AppModuleAdapter.ModuleClickListener, ModuleAdapter.ModuleClickListener {

    /**
     * The signed-in employee, read once in onCreate. When the intent carries no "PersonModel" it
     * is null, and the title falls back to the app name.
     */
    PersonModel person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        person = (PersonModel) getIntent().getSerializableExtra("PersonModel");
        setUpHome(person != null ? person.getName() : getString(R.string.app_name));

        // The grid tiles use ids 1 to 5 and 7. A tile whose id has no case in onModuleClick would
        // still be drawn but would do nothing when tapped.
        RecyclerView modules = findViewById(R.id.rv_modules);
        modules.setLayoutManager(new GridLayoutManager(this, 2));
        modules.setAdapter(new AppModuleAdapter(this, R.layout.row_module, Arrays.asList(
                new AppModuleModel(1, getString(R.string.module_holidays), getString(R.string.module_holidays_desc), "#E53935", 1),
                new AppModuleModel(2, getString(R.string.module_profile), getString(R.string.module_profile_desc), "#546E7A", 1),
                new AppModuleModel(3, getString(R.string.module_mark_attendance), getString(R.string.module_mark_attendance_desc), "#3949AB", 1),
                new AppModuleModel(4, getString(R.string.module_view_attendance), getString(R.string.module_view_attendance_desc), "#039BE5", 1),
                new AppModuleModel(5, getString(R.string.module_performance), getString(R.string.module_my_performance_desc), "#D81B60", 1),
                new AppModuleModel(7, getString(R.string.module_device_registration), getString(R.string.module_device_registration_desc), "#00897B", 1)),
                this));

        // A separate list for the header-style module rows. Its only entry, id 21, is handled by
        // starting an activity rather than opening a fragment.
        RecyclerView moreModules = findViewById(R.id.rv_more_modules);
        moreModules.setLayoutManager(new LinearLayoutManager(this));
        moreModules.setAdapter(new ModuleAdapter(this, R.layout.row_header_module, Arrays.asList(
                new AppModuleModel(21, getString(R.string.module_timesheet), getString(R.string.module_my_timesheet_desc), "#00ACC1", 21)),
                this));
    }

    @Override
    public void onModuleClick(AppModuleModel module, int position) {
        // One argument bundle is built per click and shared by every case that needs the employee.
        // The holidays screen is opened with no arguments at all.
        Bundle personArgs = new Bundle();
        personArgs.putSerializable("PersonModel", person);
        switch (module.getModuleId()) {
            case 1:
                openFragment(new BranchListForHolidayFragment(), null);
                break;
            case 2:
                openFragment(new UserProfileFragment(), personArgs);
                break;
            case 3:
                openFragment(new MarkAttendanceGeofenceFragment(), personArgs);
                break;
            case 4:
                openFragment(new AttendanceHistoryFragment(), personArgs);
                break;
            case 5:
                openFragment(new EmployeePerformanceFragment(), personArgs);
                break;
            case 7:
                openFragment(new SendPhoneMappingRequestFragment(), personArgs);
                break;
            case 21:
                // putExtras copies the bundle's "PersonModel" entry into the intent, so the
                // timesheet activity finds it in its extras under the same key.
                startActivity(new Intent(this, CalenderActivity.class)
                        .putExtras(personArgs));
                break;
            // Ids without a case are ignored.
            default:
                break;
        }
    }

}
