/*
 * Shows managed branch locations with code, address, coordinates and radius, plus a menu to edit
 * or delete each one. An empty list yields one placeholder row with the no-location message, using
 * the same size test in getItemCount, getItemViewType and onBindViewHolder. Each filled row's
 * options button opens a PopupMenu from menu_branches whose Edit and Delete items call
 * LocationAdapterListener with the row's model and bind position. getLocationList gives the caller
 * the backing list to change before notifying the adapter.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final Activity activity;
    final LocationAdapterListener listener;
    ArrayList<LocationModel> locations = new ArrayList<>();

    /**
     * The list reference is kept, not copied, and getLocationList returns that same instance.
     */
    public LocationAdapter(Activity activity, ArrayList<LocationModel> locations, LocationAdapterListener listener) {
        this.activity = activity;
        this.locations = locations;
        this.listener = listener;
    }

    /**
     * Passes a null listener; each menu call checks for null, so rows still show and open the menu
     * but Edit and Delete do nothing.
     */
    public LocationAdapter(Activity activity, ArrayList<LocationModel> locations) {
        this(activity, locations, null);
    }

    @Override
    public int getItemViewType(int position) {
        // 77777 marks the placeholder row shown when the list is empty
        if(locations.size() == 0){
            return 77777;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Four locations give four rows; an empty list gives one, the placeholder.
        return locations.size() > 0 ? locations.size() : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // This type comes from getItemViewType and so appears only while the list is empty.
        if(viewType == 77777){
            return new AlertViewHolder(inflater.inflate(R.layout.nothing_yet, parent, false));
        }else{
            return new BranchViewHolder(inflater.inflate(R.layout.row_branch_list, parent, false));
        }
    }

    /**
     * The lint check is suppressed because the radius text below is built by concatenation.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            // Same size test as onCreateViewHolder, so each cast matches the holder created for
            // this type.
            if(getItemViewType(position) == 77777){
                ((AlertViewHolder) holder).message.setText(activity.getString(R.string.msg_no_location_added_yet));
            }else{
                final BranchViewHolder branchViewHolder = (BranchViewHolder) holder;
                final LocationModel model = locations.get(position);
                branchViewHolder.name.setText(model.getName());
                branchViewHolder.code.setText(model.getCode());
                branchViewHolder.address.setText(model.getAddress());
                branchViewHolder.latitude.setText(String.valueOf(model.getLatitude()));
                branchViewHolder.longitude.setText(String.valueOf(model.getLongitude()));
                branchViewHolder.radius.setText(String.valueOf(model.getRadius()).concat(" M"));

                // The status view shows only when the slot list is null or empty; a branch with
                // two slots hides it. The null test comes first so size() is never called on null.
                if(model.getTimeSlotList() != null && model.getTimeSlotList().size() != 0){
                    branchViewHolder.timeSlotStatus.setVisibility(View.GONE);
                }else{
                    branchViewHolder.timeSlotStatus.setVisibility(View.VISIBLE);
                }

                // Replaced on every bind; the handler captures this bind's holder, model and
                // position.
                branchViewHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new PopupMenu is built on each tap, anchored to this row's options
                        // button.
                        PopupMenu popup = new PopupMenu(activity, branchViewHolder.optionsButton);
                        popup.inflate(R.menu.menu_branches);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {

                                    case R.id.item_edit:
                                        // position is the one captured at bind time, not read
                                        // again when the item is picked.
                                        if(listener != null){
                                            listener.onBranchEdit(model, position);
                                        }
                                        break;

                                    case R.id.item_delete:
                                        if(listener != null){
                                            listener.onBranchDelete(model, position);
                                        }
                                        break;
                                }
                                // false tells PopupMenu the click was not consumed by this
                                // handler.
                                return false;
                            }
                        });
                        popup.show();
                    }
                });
            }
    }

    /**
     * Edits through the returned list show only after the caller notifies the adapter; emptying it
     * switches the view to the placeholder row once notified.
     */
    public ArrayList<LocationModel> getLocationList(){
        return this.locations;
    }

    public static interface LocationAdapterListener{
        void onBranchEdit(LocationModel model, int position);
        void onBranchDelete(LocationModel model, int position);
    }

    public class BranchViewHolder extends RecyclerView.ViewHolder {
        /**
         * timeSlotStatus is the only view whose visibility changes per row.
         */
        TextView name, code, address, latitude, longitude, radius, timeSlotStatus;
        Button optionsButton;

        public BranchViewHolder(View itemView) {
            super(itemView);
            LinearLayout container = itemView.findViewById(R.id.ll_branch_code);
            name = itemView.findViewById(R.id.tv_branch_name);
            code = itemView.findViewById(R.id.tv_branch_code);
            address = itemView.findViewById(R.id.tv_branch_address);
            latitude = itemView.findViewById(R.id.tv_branch_latitude);
            longitude = itemView.findViewById(R.id.tv_branch_longitude);
            radius = itemView.findViewById(R.id.tv_branch_radius);
            timeSlotStatus = itemView.findViewById(R.id.tv_time_slot_status);
            optionsButton = itemView.findViewById(R.id.btn_options);
        }
    }

    public class AlertViewHolder extends RecyclerView.ViewHolder{
        public TextView message;

        public AlertViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.tvAlertMessage);
        }
    }
}
