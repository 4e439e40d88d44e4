package in.belralia.dailygeofencebasedattendance.fragment;

import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import d.e.e.e_2;

import app.ui.widget.listener.EmployeeClickListener;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on EmployeeListFragment's grouped list. A tap opens AddPersonFragment for that
 * person, and a long press asks to delete.
 */
class EmployeeClickHandler implements EmployeeClickListener {
    private final EmployeeListFragment fragment;

    EmployeeClickHandler(EmployeeListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onEmployeeClick(int groupPosition, int childPosition) {
        AppUtils.hideKeyboard(fragment.p());
        if(fragment.p() != null && fragment.p() instanceof AdminDashboardActivity){
            ArrayList<LocationModel> locationList = new ArrayList<>();
            // Branches come from the string BranchListFragment last saved, not from a fresh query,
            // so they are only as current as that last load.
            String locationsListInStr = PrefsHelper.getString("KEY_LOCATIONS_LIST","");
            if(locationsListInStr.trim().length() > 0){
                // A blank or unreadable string leaves the list empty, because the exception is
                // only printed. That leads to the no-branch dialog below.
                try {
                    Type type = new d.e.e.x.a_2<List<LocationModel>>(){}.b();
                    locationList = new e_2().a(locationsListInStr, type);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // No person editor opens without at least one branch; the user gets the not-found
            // message instead.
            if(locationList == null || locationList.size() == 0){
                final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.p(), R.style.CustomDialogTheme);
                builder.b(fragment.b(R.string.alert_title_branch_not_found));
                //noinspection deprecation
                builder.a(Html.fromHtml(fragment.b(R.string.alert_msg_branch_not_found)));
                builder.c(fragment.b(R.string.action_ok), null);//Set to null. We override the onclick

                final AlertDialog dialog = builder.a();

                dialog.setOnShowListener(new DismissOnShowListener(this, dialog));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return;
            }

            // groupPosition picks the group in fragment.employees and childPosition the person in
            // it. Out-of-range positions throw.
            PersonModel person = fragment.employees.get(groupPosition).getEmployeeList().get(childPosition);

            Bundle bundle = new Bundle();
            bundle.putSerializable("PersonModel", person);
            bundle.putSerializable("BranchList", locationList);
            ((AdminDashboardActivity) fragment.p()).loadFragment(new AddPersonFragment(), bundle);
        }
    }

    @Override
    public void onEmployeeLongClick(int groupPosition, int childPosition) {
        fragment.confirmDeletePerson(groupPosition, childPosition);
    }
}
