/*
 * Shows work areas in a spinner by name, using one layout for both the closed view and the
 * drop-down rows. Both view methods go through createItemView. It inflates a fresh view from the
 * given resource each time and puts the item's name into its R.id.tv_sp_item text view.
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.WorkAreaModel;

import java.util.ArrayList;
import java.util.List;

public class WorkAreaSpinnerAdapter extends ArrayAdapter<WorkAreaModel> {

    private final LayoutInflater inflater;
    private final List<WorkAreaModel> items;
    private final int resource;

    public WorkAreaSpinnerAdapter(Context context, int resource, ArrayList<WorkAreaModel> items) {
        // The text view id of 0 is never used for display because both view methods are
        // overridden. items is kept for looking up names by position.
        super(context, resource, 0, items);
        inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.items = items;
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new view. The layout passed as
        // resource must contain tv_sp_item.
        final View view = inflater.inflate(resource, parent, false);
         TextView offTypeView = view.findViewById(R.id.tv_sp_item);
        offTypeView.setText(items.get(position).getName());
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row, including any in the drop-down, can be selected.
        return true;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }
}
