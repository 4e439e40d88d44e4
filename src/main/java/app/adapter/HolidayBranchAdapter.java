/*
 * Lists branches as entry points to their holiday lists, with one message row when there are none.
 * Empty lists follow the same scheme as the other branch adapters: a count of 1 and the 77777 view
 * type. Tapping a branch puts its name and code in a Bundle under BranchName and BranchCode and
 * asks the hosting dashboard activity to open a new HolidayListFragment with it.
 */
package app.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.activity.UserDashboardActivity;
import in.belralia.dailygeofencebasedattendance.fragment.HolidayListFragment;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;

import java.util.List;

public class HolidayBranchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<LocationModel> branches;

    public HolidayBranchAdapter(Activity activity, List<LocationModel> branches) {
        this.activity = activity;
        this.branches = branches;
    }

    @Override
    public int getItemViewType(int position) {
        // 77777 marks the placeholder row shown when the list is empty
        if(branches.size() == 0){
            return  77777;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Five branches give five rows; none gives one placeholder row.
        return branches.size() > 0 ? branches.size() : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Reached only while the list is empty, as the type comes from getItemViewType.
        if(viewType == 77777){
            return new HolidayAlertViewHolder(inflater.inflate(R.layout.nothing_yet, parent, false));
        }else {
            return new HolidayBranchViewHolder(inflater.inflate(R.layout.row_branches_for_holiday_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the same size test as onCreateViewHolder, so the cast below matches the created
        // holder.
        if(getItemViewType(position) == 77777){
            ((HolidayAlertViewHolder) holder).message.setText(activity.getString(R.string.msg_no_location_added_yet));
        }
        else {
            HolidayBranchViewHolder branchViewHolder = (HolidayBranchViewHolder) holder;
            final LocationModel model = branches.get(position);
            branchViewHolder.name.setText(model.getName());
            branchViewHolder.code.setText(model.getCode());
            branchViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh Bundle is built per tap, so each fragment receives only this
                    // branch's name and code.
                    Bundle bundle = new Bundle();
                    bundle.putString("BranchName", model.getName());
                    bundle.putString("BranchCode", model.getCode());
                    // With a null activity or any host other than the two dashboards, the tap does
                    // nothing.
                    if(activity != null){
                        // openFragment is not an Activity method, so the host is cast to whichever
                        // dashboard class it is before the call.
                        if(activity instanceof AdminDashboardActivity){
                            ((AdminDashboardActivity) activity).openFragment(new HolidayListFragment(), bundle);

                        }else if(activity instanceof UserDashboardActivity){
                            ((UserDashboardActivity) activity).openFragment(new HolidayListFragment(), bundle);
                        }
                    }
                }
            });
        }
    }

    public class HolidayBranchViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView name, code, holidayCount;

        public HolidayBranchViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_root);
            name = itemView.findViewById(R.id.tv_branch_name);
            code = itemView.findViewById(R.id.tv_branch_code);
            holidayCount = itemView.findViewById(R.id.tv_holiday_count);
            // Hidden once at creation and never set elsewhere in this adapter, so the count never
            // shows.
            holidayCount.setVisibility(View.GONE);
        }
    }

    public class HolidayAlertViewHolder extends RecyclerView.ViewHolder{
        public TextView message;

        public HolidayAlertViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.tvAlertMessage);
        }
    }
}
