/*
 * Edit reads the branch list that BranchListFragment.loadLocations caches as JSON under
 * KEY_LOCATIONS_LIST. When that list holds at least one branch, it opens AddPersonFragment with
 * the chosen person and the list. With none, it shows a branch-not-found alert whose OK only
 * closes it. Delete calls straight into the fragment's confirmDeletePerson.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import app.callback.EmployeeClickListener;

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
 * Handles the Edit and Delete popup items of ViewAllEmployeesFragment's grouped list. Edit opens
 * AddPersonFragment for that person, and Delete asks to delete.
 */
class EmployeeClickHandler implements EmployeeClickListener {
    /**
     * Supplies the activity, strings and grouped adapter used by both actions.
     */
    private final ViewAllEmployeesFragment fragment;

    EmployeeClickHandler(ViewAllEmployeesFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onEdit(int groupPosition, int childPosition) {
        AppUtils.hideKeyboard(fragment.getActivity());
        if(fragment.getActivity() != null && fragment.getActivity() instanceof AdminDashboardActivity){
            // Starts empty, so a blank cache or a parse error that is caught leads to the
            // branch-not-found alert.
            ArrayList<LocationModel> locationList = new ArrayList<>();
            String locationsListInStr = PrefsHelper.getString("KEY_LOCATIONS_LIST","");
            // A blank or whitespace-only cache skips parsing; for example, the "" that
            // loadLocations stores when the company has no locations.
            if(locationsListInStr.trim().length() > 0){
                try {
                    // The TypeToken keeps the List<LocationModel> element type for Gson, which
                    // builds an ArrayList for a List target.
                    Type type = new com.google.gson.reflect.TypeToken<List<LocationModel>>(){}.getType();
                    locationList = new Gson().fromJson(locationsListInStr, type);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // A cache holding JSON null gives null and "[]" gives an empty list; both end here.
            if(locationList == null || locationList.size() == 0){
                final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), R.style.CustomDialogTheme);
                builder.setTitle(fragment.getString(R.string.alert_title_branch_not_found));
                //noinspection deprecation
                builder.setMessage(Html.fromHtml(fragment.getString(R.string.alert_msg_branch_not_found)));
                builder.setPositiveButton(fragment.getString(R.string.action_ok), null);//Set to null. We override the onclick

                final AlertDialog dialog = builder.create();

                dialog.setOnShowListener(new DismissOnShowListener(this, dialog));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Returns so AddPersonFragment is never opened without any branch to assign.
                return;
            }

            // groupPosition picks the group the list shows (filtered by a search or not) and
            // childPosition the person in it. Out-of-range positions throw.
            PersonModel person = (PersonModel) fragment.adapter.getChild(groupPosition, childPosition);

            Bundle bundle = new Bundle();
            // The person and the full branch list go to the edit screen together.
            bundle.putSerializable("PersonModel", person);
            bundle.putSerializable("BranchList", locationList);
            ((AdminDashboardActivity) fragment.getActivity()).loadFragment(new AddPersonFragment(), bundle);
        }
    }

    @Override
    public void onDelete(int groupPosition, int childPosition) {
        // All of the confirmation and deletion is left to the fragment.
        fragment.confirmDeletePerson(groupPosition, childPosition);
    }
}
