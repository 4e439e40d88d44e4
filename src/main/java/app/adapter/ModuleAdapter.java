/*
 * Shows app modules as a list, one row per model, each inflated from a layout id the caller
 * supplies. The adapter only creates holders and hands each model to ModuleViewHolder.bind. bind
 * paints the header colour, name and description, chooses an icon by module id, and routes a row
 * tap to the listener with the model and its position.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.AppModuleModel;

import java.util.List;

public class ModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    /**
     * Inflated for every item; it must contain ll_header, iv_module, tv_module_name and
     * tv_module_description, or the holder's lookups return null.
     */
    int layoutId;
    List<AppModuleModel> modules;
    private final ModuleClickListener listener;

    public interface ModuleClickListener {
        void onModuleClick(AppModuleModel moduleModel, int position);
    }

    public ModuleAdapter(Activity activity, int layoutId, List<AppModuleModel> modules, ModuleClickListener listener) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.modules = modules;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the default view type, so any holder can show any module.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        viewHolder = new ModuleViewHolder(inflater.inflate(layoutId, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppModuleModel model = modules.get(position);
        ModuleViewHolder moduleHolder = (ModuleViewHolder) holder;
        moduleHolder.bind(model, position, listener);
    }

    class ModuleViewHolder extends RecyclerView.ViewHolder {

        LinearLayout headerLayout;
        ImageView iconView;
        TextView nameView;
        TextView descriptionView;

        ModuleViewHolder(View itemView) {
            super(itemView);
            // Set false here, but the setOnClickListener call in bind makes the view clickable
            // again.
            itemView.setClickable(false);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.ll_header);
            iconView = (ImageView) itemView.findViewById(R.id.iv_module);
            nameView = (TextView) itemView.findViewById(R.id.tv_module_name);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_module_description);
        }

        void bind(AppModuleModel model, int position, ModuleClickListener listener) {
            // Color.parseColor throws IllegalArgumentException for text it cannot read, so the
            // model's colour must be in a form such as #RRGGBB.
            headerLayout.setBackgroundColor(Color.parseColor(model.getModuleColor()));
            nameView.setText(model.getModuleName());
            descriptionView.setText(model.getModuleDesc());
            // Ids 21, 22 and 23 each have their own drawable; any other id sets no icon here.
            if(model.getModuleId() == 21) {
                iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_timesheet));
            } else if(model.getModuleId() == 22) {
                iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_notes));
            } else if(model.getModuleId() == 23) {
                iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_income_expense));
            }
            // Each bind replaces the previous listener, so a tap reports this model and the
            // position from this bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onModuleClick(model, position);
                }
            });
        }
    }
}
