/*
 * Shows locations as a multi-select list. Tapping a row flips the selected flag on its
 * LocationModel and shows or hides the row's check image. The adapter keeps the list it is given
 * and stores selection in those same model objects, so getSelectedLocations reads the flags back
 * in list order.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;

import java.util.ArrayList;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationViewHolder> {
    private ArrayList<LocationModel> locations;
    private Context context;

    public LocationListAdapter(Context context, ArrayList<LocationModel> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int i) {
        holder.bind(locations.get(i));
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.row_location, viewGroup, false);
        return new LocationViewHolder(v);
    }

    /**
     * Returns a new list, which is empty when nothing is selected.
     */
    public ArrayList<LocationModel> getSelectedLocations() {
        ArrayList<LocationModel> selectedLocations = new ArrayList<>();
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).isSelected())
                selectedLocations.add(locations.get(i));
        }
        return selectedLocations;
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView imageView;

        LocationViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_location_name);
            imageView = itemView.findViewById(R.id.imageView);
        }

        void bind(final LocationModel location) {

            // Set on every bind because a recycled holder still shows the previous row's state.
            // INVISIBLE keeps the image's space, so the name does not shift.
            imageView.setVisibility(location.isSelected() ? View.VISIBLE:View.INVISIBLE);

            // For example, name "Head Office" with code "HO" shows "Head Office ( HO )".
            nameView.setText(location.getName().concat(" ( ").concat(location.getCode()).concat(" )"));
            // The listener is replaced on every bind, so it always flips the model now bound to
            // this holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    location.setSelected(!location.isSelected());

                    // Updates the image in place instead of notifying the adapter, so the row is
                    // not rebound.
                    imageView.setVisibility(location.isSelected() ? View.VISIBLE:View.INVISIBLE);
                }
            });
        }
    }
}
