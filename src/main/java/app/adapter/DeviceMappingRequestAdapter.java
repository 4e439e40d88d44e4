/*
 * Lists device mapping requests. Each row shows the requester's details, a phone number that can
 * be tapped, and approve and reject controls, and a single placeholder row appears when the list
 * is empty. getItemCount, getItemViewType and onCreateViewHolder follow the same rule: zero
 * requests means one row of the empty type, inflated from a message layout. Approve and reject
 * pass the request and its index to the caller's listener, and removeRequest drops a row
 * afterwards and keeps the stored indexes in step.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.DeviceMappingInputModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

import java.util.ArrayList;

public class DeviceMappingRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View type shown when there are no requests
    private static final int EMPTY_VIEW = 77777;
    private final Activity activity;
    private final RequestActionListener listener;
    /**
     * The constructor replaces this with the caller's list, which the adapter then reads and edits
     * in place.
     */
    ArrayList<DeviceMappingInputModel> requests = new ArrayList<>();

    public DeviceMappingRequestAdapter(Activity activity, ArrayList<DeviceMappingInputModel> requests, RequestActionListener listener) {
        this.activity = activity;
        this.requests = requests;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row so the placeholder has a slot; for example, 0
        // requests gives 1 and 3 requests gives 3.
        return requests.size() > 0 ? requests.size() : 1;
    }

    /**
     * position must be a current index, such as the one handed to onApprove or onReject. For
     * example, removing index 1 of 3 leaves 2 requests and rebinds a range starting at 1 with
     * count 2 - 1 = 1, so only the row that moved up is refreshed.
     */
    public void removeRequest(DeviceMappingInputModel request, int position) {
        if (requests != null && requests.size() > 0) {
            requests.remove(position);
            notifyItemRemoved(position);
            // The rows below move up one, so they are bound again for their tags to hold their new
            // positions. With none left, the placeholder row takes the removed row's place.
            notifyItemRangeChanged(position, requests.size() - position);
            if (requests.isEmpty()) notifyItemInserted(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Decided by list size alone, so every position has the empty type exactly when there are
        // no requests, which matches getItemCount.
        if (requests.size() == 0)
            return EMPTY_VIEW;
        else
            return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        if (viewType == EMPTY_VIEW)
            return new EmptyRequestViewHolder(layoutInflater.inflate(R.layout.nothing_yet, viewGroup, false));
        return new RequestViewHolder(layoutInflater.inflate(R.layout.row_phone_mapping_request, viewGroup, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast is chosen by view type rather than by holder class; both come from the same
        // size test, so they agree.
        if (getItemViewType(position) == EMPTY_VIEW) {
            EmptyRequestViewHolder request = (EmptyRequestViewHolder) holder;
            request.messageView.setText(activity.getString(R.string.label_no_phone_mapping_request_found));
        } else {
            RequestViewHolder req = (RequestViewHolder) holder;
            final DeviceMappingInputModel mappingModel = requests.get(position);
            req.nameView.setText(mappingModel.getName());
            req.branchView.setText(mappingModel.getBranch());
            req.mobileView.setText(mappingModel.getMobileNo());
            req.deviceIdView.setText(String.valueOf(mappingModel.getDeviceId()));
            req.reasonView.setText(String.valueOf(mappingModel.getReason()));
            req.timeView.setText(String.valueOf(mappingModel.getDateTime()));

            // Each bind overwrites this tag and the click reads it back, so the call goes to the
            // number of the request the row shows now.
            req.mobileView.setTag(mappingModel.getMobileNo());
            req.mobileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = (String) v.getTag();
                    AppUtils.callPhoneNumber(activity, str);
                }
            });

            // The tag is reset on every bind, including the rebinds removeRequest triggers, and
            // the click looks the request up in the live list at that index.
            req.approveView.setTag(position);
            req.approveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // Passing the index the listener receives to removeRequest removes this same
                    // row.
                    listener.onApprove(requests.get(index), index);
                }
            });

            req.rejectView.setTag(position);
            req.rejectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    listener.onReject(requests.get(index), index);
                }
            });
        }
    }

    public interface RequestActionListener {
        void onReject(DeviceMappingInputModel model, int index);

        void onApprove(DeviceMappingInputModel model, int index);
    }

    class RequestViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, branchView, mobileView, deviceIdView, reasonView, timeView, approveView, rejectView;

        public RequestViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_person_name);
            branchView = itemView.findViewById(R.id.tv_mapped_branch);
            mobileView = itemView.findViewById(R.id.tv_person_mobile_no);
            deviceIdView = itemView.findViewById(R.id.tv_device_id);
            reasonView = itemView.findViewById(R.id.tv_mapping_request_reason);
            timeView = itemView.findViewById(R.id.tv_mapping_request_time);
            approveView = itemView.findViewById(R.id.iv_approve);
            rejectView = itemView.findViewById(R.id.iv_reject);
        }
    }

    class EmptyRequestViewHolder extends RecyclerView.ViewHolder {
        public TextView messageView;

        public EmptyRequestViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tvAlertMessage);
        }
    }
}
