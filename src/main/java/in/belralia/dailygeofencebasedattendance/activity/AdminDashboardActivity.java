package in.belralia.dailygeofencebasedattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.adapter.CommonBranchAdapter;
import app.adapter.AdminModuleAdapter;
import app.adapter.TimesheetModuleAdapter;
import app.callback.ValueSelectListener;
import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.fragment.AddBranchFragment;
import in.belralia.dailygeofencebasedattendance.fragment.AddPersonFragment;
import in.belralia.dailygeofencebasedattendance.fragment.BranchListForHolidayFragment;
import in.belralia.dailygeofencebasedattendance.fragment.BranchListFragment;
import in.belralia.dailygeofencebasedattendance.fragment.PhoneMappingRequestFragment;
import in.belralia.dailygeofencebasedattendance.fragment.PresentEmployeeListFragment;
import in.belralia.dailygeofencebasedattendance.fragment.SalaryPersonListFragment;
import in.belralia.dailygeofencebasedattendance.fragment.ViewAllEmployeesFragment;
import in.belralia.dailygeofencebasedattendance.model.AppModuleModel;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.timesheets.AddWorkAreaActivity;
import in.belralia.dailygeofencebasedattendance.timesheets.UserListForTimesheetFragment;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

/**
 * The admin's home: a tile per module, and the screens the tiles open, added over the tiles on
 * the back stack under their class name.
 */
public class AdminDashboardActivity extends HomeDashboardActivity
        implements AdminModuleAdapter.OnModuleClickListener, TimesheetModuleAdapter.OnTimesheetModuleClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpHome(PrefsHelper.getStringPref("KEY_COMPANY_NAME", getString(R.string.app_name)));

        RecyclerView modules = findViewById(R.id.rv_modules);
        modules.setLayoutManager(new GridLayoutManager(this, 2));
        modules.setAdapter(new AdminModuleAdapter(this, R.layout.row_module, Arrays.asList(
                new AppModuleModel(1, getString(R.string.module_branches), getString(R.string.module_branches_desc), "#1E88E5", 1),
                new AppModuleModel(2, getString(R.string.module_holidays), getString(R.string.module_holidays_desc), "#E53935", 1),
                new AppModuleModel(3, getString(R.string.module_add_employee), getString(R.string.module_add_employee_desc), "#43A047", 1),
                new AppModuleModel(4, getString(R.string.module_employees), getString(R.string.module_employees_desc), "#FF7043", 1),
                new AppModuleModel(5, getString(R.string.module_today_presence), getString(R.string.module_today_presence_desc), "#7CB342", 1),
                new AppModuleModel(6, getString(R.string.module_salary), getString(R.string.module_salary_desc), "#F4511E", 1),
                new AppModuleModel(7, getString(R.string.module_performance), getString(R.string.module_performance_desc), "#D81B60", 1),
                new AppModuleModel(9, getString(R.string.module_phone_mapping), getString(R.string.module_phone_mapping_desc), "#00897B", 1),
                new AppModuleModel(10, getString(R.string.module_plan), getString(R.string.module_plan_desc), "#FB8C00", 1)),
                this));

        RecyclerView timesheetModules = findViewById(R.id.rv_more_modules);
        timesheetModules.setLayoutManager(new LinearLayoutManager(this));
        timesheetModules.setAdapter(new TimesheetModuleAdapter(this, R.layout.row_header_module, Arrays.asList(
                new AppModuleModel(21, getString(R.string.module_timesheet), getString(R.string.module_timesheet_desc), "#00ACC1", 21),
                new AppModuleModel(22, getString(R.string.module_work_areas), getString(R.string.module_work_areas_desc), "#5E35B1", 21)),
                this));
    }

    @Override
    public void onModuleClick(AppModuleModel module, int position) {
        switch (module.getModuleId()) {
            case 1:
                loadFragment(new BranchListFragment(), null);
                break;
            case 2:
                loadFragment(new BranchListForHolidayFragment(), null);
                break;
            case 3:
                openPersonForm(new Bundle());
                break;
            case 4:
                loadFragment(new ViewAllEmployeesFragment(), null);
                break;
            case 5:
                chooseBranch(value -> {
                    Bundle args = new Bundle();
                    args.putSerializable("LocationModel", (LocationModel) value);
                    loadFragment(new PresentEmployeeListFragment(), args);
                });
                break;
            case 6:
            case 7:
                chooseBranch(branch -> {
                    Bundle salaryArgs = new Bundle();
                    salaryArgs.putSerializable("LocationModel", (LocationModel) branch);
                    salaryArgs.putInt("ModuleId", module.getModuleId());
                    loadFragment(new SalaryPersonListFragment(), salaryArgs);
                });
                break;
            case 9:
                loadFragment(new PhoneMappingRequestFragment(), null);
                break;
            case 10:
                startActivity(new Intent(this, IncreaseEmployeeLimitActivity.class));
                break;
            case 21:
                chooseBranch(branch -> {
                    Bundle timesheetArgs = new Bundle();
                    timesheetArgs.putSerializable("LocationModel", (LocationModel) branch);
                    loadFragment(new UserListForTimesheetFragment(), timesheetArgs);
                });
                break;
            case 22:
                startActivity(new Intent(this, AddWorkAreaActivity.class));
                break;
            default:
                break;
        }
    }

    /** Lets the admin pick one of the company's branches, then hands it on. */
    void chooseBranch(final ValueSelectListener listener) {
        AttendanceApplication.instance.getLocationsRef(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<LocationModel> branches = new ArrayList<>();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            LocationModel branch = child.getValue(LocationModel.class);
                            branch.setFirebaseKey(child.getKey());
                            branches.add(branch);
                        }
                        RecyclerView list = new RecyclerView(AdminDashboardActivity.this);
                        list.setLayoutManager(new LinearLayoutManager(AdminDashboardActivity.this));
                        final AlertDialog dialog = new AlertDialog.Builder(AdminDashboardActivity.this, R.style.CustomDialogTheme)
                                .setTitle(R.string.title_choose_branch)
                                .setView(list)
                                .create();
                        list.setAdapter(new CommonBranchAdapter(AdminDashboardActivity.this, branches, value -> {
                            dialog.dismiss();
                            listener.onValueSelected(value);
                        }));
                        dialog.show();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        AppUtils.showAlertDialog(AdminDashboardActivity.this, getString(R.string.title_alert),
                                databaseError.getMessage(), getString(R.string.action_ok));
                    }
                });
    }

    /**
     * Opens the employee form (AddPersonFragment) with these arguments and the company's branches,
     * read from the locations node, under "BranchList".
     */
    public void openPersonForm(final Bundle args) {
        AttendanceApplication.instance.getLocationsRef(PrefsHelper.getStringPref("KEY_COMPANY_CODE", ""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<LocationModel> branches = new ArrayList<>();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            LocationModel branch = child.getValue(LocationModel.class);
                            branch.setFirebaseKey(child.getKey());
                            branches.add(branch);
                        }
                        args.putSerializable("BranchList", branches);
                        loadFragment(new AddPersonFragment(), args);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        AppUtils.showAlertDialog(AdminDashboardActivity.this, getString(R.string.title_alert),
                                databaseError.getMessage(), getString(R.string.action_ok));
                    }
                });
    }

    /**
     * The shop-time drawer of the branch form: the day's opening and closing time; the form gets
     * them through AddBranchFragment.showDuration. A closing time before the opening one is on the
     * next day.
     */
    public void openTimeSlotDrawer() {
        final BottomSheetDialog drawer = new BottomSheetDialog(this);
        drawer.setContentView(R.layout.drawer_time_slot);
        final TimePicker from = drawer.findViewById(R.id.tp_from);
        final TimePicker to = drawer.findViewById(R.id.tp_to);
        from.setIs24HourView(true);
        to.setIs24HourView(true);
        from.setHour(10);
        from.setMinute(0);
        to.setHour(19);
        to.setMinute(0);
        drawer.findViewById(R.id.btn_set_time_slot).setOnClickListener(v -> {
            Calendar opening = Calendar.getInstance();
            opening.set(Calendar.HOUR_OF_DAY, from.getHour());
            opening.set(Calendar.MINUTE, from.getMinute());
            opening.set(Calendar.SECOND, 0);
            opening.set(Calendar.MILLISECOND, 0);
            Calendar closing = (Calendar) opening.clone();
            closing.set(Calendar.HOUR_OF_DAY, to.getHour());
            closing.set(Calendar.MINUTE, to.getMinute());
            if (closing.before(opening)) {
                closing.add(Calendar.DAY_OF_MONTH, 1);
            }
            Fragment form = getSupportFragmentManager().findFragmentByTag(AddBranchFragment.class.getSimpleName());
            if (form instanceof AddBranchFragment) {
                ((AddBranchFragment) form).showDuration(opening.getTime(), closing.getTime());
            }
            drawer.dismiss();
        });
        drawer.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        drawer.show();
    }

    public void loadFragment(Fragment fragment, Bundle bundle) {
        openFragment(fragment, bundle);
    }
}
