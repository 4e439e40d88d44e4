/*
 * Lists branch locations for the user to pick one, with a single message row when the list is
 * empty. getItemCount and getItemViewType both test the list size, so an empty list produces one
 * row of the placeholder type, which onCreateViewHolder inflates from nothing_yet and
 * onBindViewHolder fills with the no-location text. A filled list shows name and code per row, and
 * a tap passes that row's LocationModel to the ValueSelectListener.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ValueSelectListener;
import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;

import java.util.List;

public class CommonBranchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Activity activity;
    private List<LocationModel> branches;
    private final ValueSelectListener listener;

    public CommonBranchAdapter(Activity activity, List<LocationModel> branches, ValueSelectListener listener) {
        this.activity = activity;
        this.branches = branches;
        this.listener = listener;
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
        // Three branches give three rows; zero branches give one row, the placeholder, so the
        // message stays on screen.
        return branches.size() > 0 ? branches.size() : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // This type arrives only while the list is empty, since it comes from getItemViewType.
        if(viewType == 77777){
            return new CommonAlertViewHolder(inflater.inflate(R.layout.nothing_yet, parent, false));
        }else {
            return new CommonBranchViewHolder(inflater.inflate(R.layout.row_common_branch_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both this check and the one in onCreateViewHolder use the list size, so the cast below
        // matches the holder created for it.
        if(getItemViewType(position) == 77777){
            ((CommonAlertViewHolder) holder).message.setText(activity.getString(R.string.msg_no_location_added_yet));
        }
        else {
            CommonBranchViewHolder branchViewHolder = (CommonBranchViewHolder) holder;
            // final lets the click handler capture this row's model.
            final LocationModel model = branches.get(position);
            branchViewHolder.name.setText(model.getName());
            branchViewHolder.code.setText(model.getCode());
            // The tap is taken on the rl_root view found by the holder, and each bind replaces the
            // previous handler.
            branchViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onValueSelected(model);
                }
            });
        }
    }

    public class CommonBranchViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView name, code;

        public CommonBranchViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_root);
            name = itemView.findViewById(R.id.tv_branch_name);
            code = itemView.findViewById(R.id.tv_branch_code);
        }
    }

    public class CommonAlertViewHolder extends RecyclerView.ViewHolder{
        public TextView message;

        public CommonAlertViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.tvAlertMessage);
        }
    }
}
