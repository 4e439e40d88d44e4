/*
 * Backs an expandable list of branches, with each branch's employees as its children, and narrows
 * that list by a name search. groups is what the list shows, while allGroups keeps the full set
 * given at construction, so each filter call rebuilds groups from it. Every child row gets a
 * ChildMenuClickListener that holds this adapter, through which the popup menu reaches the
 * activity and the EmployeeClickListener.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.callback.EmployeeClickListener;
import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.MasterEmployeeModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

import java.util.ArrayList;

public class EmployeeExpandableAdapter extends BaseExpandableListAdapter {
    final EmployeeClickListener listener;
    Activity activity;
    /**
     * Both lists are new lists holding the same branch objects as the caller's list. Clearing
     * groups therefore leaves allGroups and the caller's list intact.
     */
    private ArrayList<MasterEmployeeModel> groups;
    private final ArrayList<MasterEmployeeModel> allGroups;

    public EmployeeExpandableAdapter(Activity context, ArrayList<MasterEmployeeModel> masterEmployeeModels, EmployeeClickListener listener) {
        this.activity = context;
        this.listener = listener;

        this.groups = new ArrayList<>();
        this.groups.addAll(masterEmployeeModels);

        this.allGroups = new ArrayList<>();
        this.allGroups.addAll(masterEmployeeModels);
    }

    // Keeps only the employees whose name contains the given text, grouped by branch
    public void filter(String charText) {
        // The query and each name are both lower-cased, so matching ignores case: "ra" matches
        // "Rahul" and "KIRAN".
        charText = charText.toLowerCase();
        // groups is emptied before refilling, so results never pile up across calls.
        groups.clear();
        // An empty query brings back every branch, including branches that have no employees.
        if (charText.isEmpty())
            groups.addAll(allGroups);
        else {
            ArrayList<PersonModel> userProfiles;

            for (MasterEmployeeModel group : allGroups) {

                userProfiles = group.getEmployeeList();

                ArrayList<PersonModel> matchedProfile = new ArrayList<>();
                for (PersonModel person : userProfiles) {
                    if (person.getName().toLowerCase().contains(charText))
                        matchedProfile.add(person);
                }

                // Branches with no matches are dropped. A matching branch is copied with only its
                // matched employees, so the branch in allGroups keeps its full list.
                if (matchedProfile.size() > 0) {
                    MasterEmployeeModel inventory = new MasterEmployeeModel();
                    inventory.setFirebaseKey(group.getFirebaseKey());
                    inventory.setBranchCode(group.getBranchCode());
                    inventory.setBranchName(group.getBranchName());
                    inventory.setEmployeeList(matchedProfile);
                    groups.add(inventory);
                }
            }
        }

        // Redraws the list with the new groups; without this the view keeps showing stale rows.
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getEmployeeList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its index within its branch.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {

        final PersonModel model = (PersonModel) getChild(groupPosition, childPosition);
        // A recycled row is reused and only an empty slot inflates a new layout. Every view below
        // is set on each call, so values left from a previous employee are overwritten.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_employee_list_child_view, null);
        }

        ImageView ivUserProfile = convertView.findViewById(R.id.iv_user_profile_image);
        TextView personNameView = convertView.findViewById(R.id.tv_person_name);
        TextView personDesignationView = convertView.findViewById(R.id.tv_person_designation);
        Button btnOptions = convertView.findViewById(R.id.btn_options);

        personNameView.setText(model.getName());
        personDesignationView.setText(model.getDesignation());

        // A null, empty or whitespace-only image path falls back to the default picture. Both
        // branches pass the same placeholder drawable.
        if (model.getProfileImage() != null && model.getProfileImage().trim().length() > 0)
            AppUtils.loadImage(activity, model.getProfileImage(), ivUserProfile, ContextCompat.getDrawable(activity, R.drawable.img_module_user_profile));
        else
            AppUtils.loadDefaultImage(activity, ivUserProfile, ContextCompat.getDrawable(activity, R.drawable.img_module_user_profile));

        // A new listener is made on every bind, so a recycled row's button acts on the employee
        // shown now. These positions index the filtered groups, not allGroups.
        btnOptions.setOnClickListener(new ChildMenuClickListener(this, btnOptions, groupPosition, childPosition, model));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getEmployeeList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The branch's own id, kept through filtering, so an expanded branch stays expanded as it moves
        return ((MasterEmployeeModel) getGroup(groupPosition)).getBranchCode().hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MasterEmployeeModel group = (MasterEmployeeModel) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_employee_list_header_view, null);
        }

        TextView branchNameView = convertView.findViewById(R.id.tv_branch_name);
        TextView branchCodeView = convertView.findViewById(R.id.tv_branch_code);
        TextView noOfEmployeesView = convertView.findViewById(R.id.tv_no_of_employees);

        branchNameView.setText(group.getBranchName().trim());
        branchCodeView.setText(group.getBranchCode().trim());
        // Shows how many employees the branch currently lists, which after filtering is the match
        // count.
        noOfEmployeesView.setText(String.valueOf(group.getEmployeeList().size()));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
