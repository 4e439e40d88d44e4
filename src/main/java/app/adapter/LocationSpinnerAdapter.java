/*
 * Shows LocationModel entries in a spinner, drawing the same row for the closed view and the
 * dropdown. The first entry is a disabled hint. The constructor passes the raw list to
 * ArrayAdapter and also keeps it as a list of LocationModel, so callers must supply LocationModel
 * items.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.LocationModel;

import java.util.List;

public class LocationSpinnerAdapter extends ArrayAdapter<String> {
    private final Context mContext;
    private final LayoutInflater inflater;
    private final int res;
    private final List<LocationModel> locationModels;

    public LocationSpinnerAdapter(Context context, int resource, List list) {
        super(context, resource, 0, list);
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.res = resource;
        this.locationModels = list;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is never reused.
        View view = inflater.inflate(res, parent, false);
        TextView tvSpItem = view.findViewById(R.id.tv_sp_item);
        LocationModel model = locationModels.get(position);
        // A code of "-1" shows the name alone. Otherwise the code is appended in brackets with no
        // space, so "Depot" with code "D1" shows "Depot(D1)".
        tvSpItem.setText(
                model.getCode().equalsIgnoreCase(String.valueOf(-1)) ?
                        model.getName() :
                        model.getName().concat("(")
                                .concat(model.getCode()).concat(")"));

        // The first entry is a hint and is shown in the secondary colour
        if (position == 0)
            tvSpItem.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryText));
        else
            tvSpItem.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryText));

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Position 0 cannot be picked, which matches its hint styling.
        return position != 0;
    }
}
