/*
 * Fills a RecyclerView with module tiles from a caller's list of AppModuleModel, inflating every
 * row from the one layout id passed to the constructor. onCreateViewHolder wraps each inflated
 * view in a ModuleViewHolder, and onBindViewHolder passes the model at that position to its bind
 * method, which sets the badge, texts, icon and click handler. A tap calls OnModuleClickListener
 * with the bound model and position. The list is held by reference, so edits to it show only after
 * the caller notifies the adapter.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.AppModuleModel;

import java.util.List;

public class AdminModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    int layoutId;
    List<AppModuleModel> modules;
    private final OnModuleClickListener listener;

    /**
     * The layout must contain the four view ids ModuleViewHolder looks up; a missing one leaves
     * its field null and bind fails on it.
     */
    public AdminModuleAdapter(Activity context, int layoutId, List<AppModuleModel> modules, OnModuleClickListener listener)
    {
        this.activity = context;
        this.layoutId = layoutId;
        this.modules = modules;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The base class returns 0, so all rows share one view type and one recycled pool.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() { return modules.size(); }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the view itself; the parent is given
        // only so the layout's root LayoutParams are resolved.
        View view = inflater.inflate(layoutId, parent, false);
        RecyclerView.ViewHolder viewHolder = new ModuleViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position1) {

        AppModuleModel model = modules.get(position1);

        ((ModuleViewHolder) holder).bind(model, position1, listener);
    }

    public interface OnModuleClickListener {
        void onModuleClick(AppModuleModel module, int position);
    }

    class ModuleViewHolder extends RecyclerView.ViewHolder {

        TextView name, description;
        ImageView icon;
        ImageView newBadge;

        ModuleViewHolder(View v) {
            super(v);
            // setOnClickListener in bind makes the view clickable again, so this setting holds
            // only until the holder is first bound.
            v.setClickable(false);
            icon = v.findViewById(R.id.iv_module);
            name = v.findViewById(R.id.tv_module_name);
            description = v.findViewById(R.id.tv_module_description);
            newBadge = v.findViewById(R.id.iv_new_features);
        }

        void bind(final AppModuleModel model, final int position, final OnModuleClickListener listener) {

            // modules introduced in version code 21 are marked as new
            if(model.getVersionCode() == 21){
                // The test is an exact match: a model with version code 21 shows the badge, while
                // 20 or 22 hides it.
                newBadge.setVisibility(View.VISIBLE);
            }else{
                // Both branches set visibility, so a recycled holder never keeps the previous
                // row's badge; GONE also frees the space.
                newBadge.setVisibility(View.GONE);
            }

            name.setText(model.getModuleName());
            description.setText(model.getModuleDesc());

            // The icon is picked by exact module id from 1 to 10, so id 6 loads
            // img_module_cal_salary; any other id sets no drawable here.
            if(model.getModuleId() == 1){
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_add_location));

            }else if(model.getModuleId() == 2) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_leave));

            }else if(model.getModuleId() == 3) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_add_person));

            }else if(model.getModuleId() == 4) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_view_persons));

            }else if(model.getModuleId() == 5) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_today_presence));

            }else if(model.getModuleId() == 6) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_cal_salary));

            }else if(model.getModuleId() == 7) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_performance));

            }else if(model.getModuleId() == 8) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_change_password));

            }else if(model.getModuleId() == 9) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_device_registration));

            }else if(model.getModuleId() == 10) {
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_plan));
            }

            // A new listener replaces the old one on each bind, so a tap reports the model and
            // position from this holder's latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onModuleClick(model, position);
                }
            });
        }
    }
}
