/*
 * Shows locations as rows that can be checked, each with name, code, address, coordinates and
 * radius, and shows a message row when there are none. Ticking a box writes the selected flag
 * straight into the model in the shared list, so the list returned by getSelectedLocations carries
 * each row's current choice. Item count, view type and holder creation all depend on whether the
 * list is empty.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;

import java.util.ArrayList;

public class LocationSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View type shown when there are no locations
    private static final int EMPTY_VIEW = 77777;
    private final Activity activity;
    /**
     * The constructor replaces this with the caller's list, and selection flags are written into
     * those same model objects.
     */
    ArrayList<LocationModel> locations = new ArrayList<>();

    public LocationSelectAdapter(Activity activity, ArrayList<LocationModel> locations) {
        this.activity = activity;
        this.locations = locations;
    }

    @Override
    public int getItemCount() {
        // An empty list reports one row so the placeholder message can be shown; for example, 0
        // locations gives 1 and 5 gives 5.
        return locations.size() > 0 ? locations.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (locations.size() == 0)
            return EMPTY_VIEW;
        else
            return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        if (viewType == EMPTY_VIEW)
            return new EmptyLocationViewHolder(layoutInflater.inflate(R.layout.nothing_yet, viewGroup, false));
        return new LocationViewHolder(layoutInflater.inflate(R.layout.row_select_location, viewGroup, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == EMPTY_VIEW) {
            EmptyLocationViewHolder location = (EmptyLocationViewHolder) holder;
            location.messageView.setText(activity.getString(R.string.msg_no_location_added_yet));
        } else {
            final LocationViewHolder locationHolder = (LocationViewHolder) holder;
            final LocationModel model = locations.get(position);
            locationHolder.nameView.setText(model.getName());
            locationHolder.codeView.setText(model.getCode());
            locationHolder.addressView.setText(model.getAddress());
            locationHolder.latitudeView.setText(String.valueOf(model.getLatitude()));
            locationHolder.longitudeView.setText(String.valueOf(model.getLongitude()));
            // The text is the radius as String.valueOf renders it, followed by " M".
            locationHolder.radiusView.setText(String.valueOf(model.getRadius()) + " M");

            // Checked state is restored from the model on every bind, because a recycled CheckBox
            // still holds the previous row's tick.
            locationHolder.selectBox.setChecked(model.isSelected());
            locationHolder.selectBox.setTag(position);

            // A click listener rather than a change listener, so the setChecked call made during
            // binding above does not trigger a write.
            locationHolder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from the tag set in this bind. By the time onClick runs the
                    // box has already toggled, so isChecked gives the new state.
                    int index = (int) v.getTag();
                    locations.get(index).setSelected(locationHolder.selectBox.isChecked());
                }
            });
        }
    }

    /**
     * Returns the whole list, not only the ticked entries; each model's isSelected reflects the
     * last tap on its box.
     */
    public ArrayList<LocationModel> getSelectedLocations() {
        return locations;
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        CheckBox selectBox;
        TextView nameView, codeView, addressView, latitudeView, longitudeView, radiusView;

        public LocationViewHolder(View itemView) {
            super(itemView);
            selectBox = itemView.findViewById(R.id.cb_select);
            nameView = itemView.findViewById(R.id.tv_branch_name);
            codeView = itemView.findViewById(R.id.tv_branch_code);
            addressView = itemView.findViewById(R.id.tv_branch_address);
            latitudeView = itemView.findViewById(R.id.tv_branch_latitude);
            longitudeView = itemView.findViewById(R.id.tv_branch_longitude);
            radiusView = itemView.findViewById(R.id.tv_branch_radius);
        }
    }

    public class EmptyLocationViewHolder extends RecyclerView.ViewHolder {
        public TextView messageView;

        public EmptyLocationViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tvAlertMessage);
        }
    }
}
