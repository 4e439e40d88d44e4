/*
 * Shows app modules as rows built from a layout the caller chooses, each row with a name, a
 * description, an icon picked by module id and a badge. The adapter keeps the caller's list and
 * click listener. onCreateViewHolder inflates a row, and onBindViewHolder passes the model at that
 * position to the holder's bind, which fills the views and wires the row's tap to the listener.
 * Every row uses one holder type, because the view type is left at the default.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.AppModuleModel;

import java.util.List;

public class AppModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    /**
     * The layout inflated for every row; it must contain the four view ids the holder looks up, or
     * those fields stay null and bind throws when it touches them.
     */
    int layoutResId;
    /**
     * The caller's list object itself is stored, and both item count and binding read it directly.
     */
    List<AppModuleModel> modules;
    private final ModuleClickListener listener;

    public AppModuleAdapter(Activity activity, int layoutResId, List<AppModuleModel> modules, ModuleClickListener listener) {
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.modules = modules;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's own params are applied.
        return new AppModuleViewHolder(layoutInflater.inflate(layoutResId, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AppModuleModel module = modules.get(position);
        // The cast holds because onCreateViewHolder only ever returns an AppModuleViewHolder.
        AppModuleViewHolder modView = (AppModuleViewHolder) holder;
        modView.bind(module, position, listener);
    }

    public interface ModuleClickListener {
        void onModuleClick(AppModuleModel module, int position);
    }

    class AppModuleViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView, newBadgeView;
        TextView nameView, descriptionView;

        AppModuleViewHolder(View itemView) {
            super(itemView);
            // Clickability is turned off here, but setOnClickListener in bind makes the view
            // clickable again, so rows still respond to taps.
            itemView.setClickable(false);
            iconView = itemView.findViewById(R.id.iv_module);
            nameView = itemView.findViewById(R.id.tv_module_name);
            descriptionView = itemView.findViewById(R.id.tv_module_description);
            newBadgeView = itemView.findViewById(R.id.iv_new_features);
        }

        void bind(final AppModuleModel module, final int position, final ModuleClickListener listener) {
            // Only a version code equal to 21 shows the badge, and every other value hides it with
            // GONE so it takes no space. Both branches set visibility, which matters because a
            // recycled holder keeps the last row's state.
            if (module.getVersionCode() == 21)
                newBadgeView.setVisibility(View.VISIBLE);
            else
                newBadgeView.setVisibility(View.GONE);

            nameView.setText(module.getModuleName());
            descriptionView.setText(module.getModuleDesc());

            // Ids 1 to 7 each pick their own drawable. Any other id sets nothing, so a recycled
            // holder keeps whatever icon it showed before.
            if (module.getModuleId() == 1) {
                iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_leave));
            } else if (module.getModuleId() == 2) {
                iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_user_profile));
            } else if (module.getModuleId() == 3) {
                iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_mark_attendance));
            } else if (module.getModuleId() == 4) {
                iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_view_attendance));
            } else if (module.getModuleId() == 5) {
                iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_performance));
            } else if (module.getModuleId() == 6) {
                iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_change_password));
            } else if (module.getModuleId() == 7) {
                iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_device_registration));
            }

            // Each bind sets a new listener that replaces the holder's previous one, and it
            // reports the module and the position captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onModuleClick(module, position);
                }
            });
        }
    }
}
