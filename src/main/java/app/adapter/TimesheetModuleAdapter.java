/*
 * Binds timesheet module tiles from a caller's list of AppModuleModel into one caller-chosen
 * layout, with a coloured header per row. onBindViewHolder passes the model at the position to
 * TimesheetViewHolder.bind, which sets the header colour, name, description and an icon by id,
 * then sets a click handler that reports model and position to OnTimesheetModuleClickListener. The
 * list is held by reference, so changes show after the caller notifies the adapter.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.AppModuleModel;

import java.util.List;

public class TimesheetModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    int layoutId;
    List<AppModuleModel> modules;
    private final OnTimesheetModuleClickListener listener;

    public TimesheetModuleAdapter(Activity context, int layoutId, List<AppModuleModel> modules, OnTimesheetModuleClickListener listener)
    {
        this.activity = context;
        this.layoutId = layoutId;
        this.modules = modules;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The base class returns 0, giving one view type for all rows.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() { return modules.size(); }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutId, parent, false);
        RecyclerView.ViewHolder viewHolder = new TimesheetViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position1) {
        AppModuleModel model = modules.get(position1);
        ((TimesheetViewHolder) holder).bind(model, position1, listener);
    }

    public interface OnTimesheetModuleClickListener {
        void onModuleClick(AppModuleModel module, int position);
    }

    class TimesheetViewHolder extends RecyclerView.ViewHolder {

        TextView name, description;
        ImageView icon;
        LinearLayout header;

        TimesheetViewHolder(View v) {
            super(v);
            // setOnClickListener in bind makes the view clickable again, so this lasts only until
            // the first bind.
            v.setClickable(false);
            header = v.findViewById(R.id.ll_header);
            icon = v.findViewById(R.id.iv_module);
            name = v.findViewById(R.id.tv_module_name);
            description = v.findViewById(R.id.tv_module_description);
        }

        void bind(final AppModuleModel model, final int position, final OnTimesheetModuleClickListener listener) {

            // Color.parseColor throws IllegalArgumentException on text it cannot read as a colour,
            // so getModuleColor must supply a form like #RRGGBB.
            header.setBackgroundColor(Color.parseColor(model.getModuleColor()));
            name.setText(model.getModuleName());
            description.setText(model.getModuleDesc());

            // Only ids 21 and 22 get an icon; id 22 loads img_module_timesheet_category, and any
            // other id sets no drawable here.
            if(model.getModuleId() == 21){
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_timesheet));

            }else if(model.getModuleId() == 22) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_timesheet_category));
            }

            // Each bind replaces the handler, so a tap reports the holder's latest model and
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onModuleClick(model, position);
                }
            });
        }
    }
}
