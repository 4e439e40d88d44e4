/*
 * Binds colour-headed module tiles from a caller's list of AppModuleModel into one caller-chosen
 * layout. onBindViewHolder takes the model at the position and calls HeaderViewHolder.bind, which
 * paints the ll_header background from the model's colour string, sets name and description, picks
 * an icon by id and sets a click handler that reports model and position to
 * OnHeaderModuleClickListener. The list is kept by reference and getItemCount reads its current
 * size.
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

/**
 * Same shape as ModuleAdapter, with each row's header coloured from the model. Icons cover ids
 * 31 to 33.
 */
public class HeaderModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    int layoutId;
    List<AppModuleModel> modules;
    private final OnHeaderModuleClickListener listener;

    public HeaderModuleAdapter(Activity context, int layoutId, List<AppModuleModel> modules, OnHeaderModuleClickListener listener)
    {
        this.activity = context;
        this.layoutId = layoutId;
        this.modules = modules;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The base class returns 0, so every row uses the single holder type.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() { return modules.size(); }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutId, parent, false);
        // Every row gets a HeaderViewHolder, which the cast in onBindViewHolder relies on.
        RecyclerView.ViewHolder viewHolder = new HeaderViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position1) {
        AppModuleModel model = modules.get(position1);
        ((HeaderViewHolder) holder).bind(model, position1, listener);
    }

    public interface OnHeaderModuleClickListener {
        void onModuleClick(AppModuleModel module, int position);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView name, description;
        ImageView icon;
        LinearLayout header;

        HeaderViewHolder(View v) {
            super(v);
            // setOnClickListener in bind makes the view clickable again, so this only lasts until
            // the first bind.
            v.setClickable(false);
            header = v.findViewById(R.id.ll_header);
            icon = v.findViewById(R.id.iv_module);
            name = v.findViewById(R.id.tv_module_name);
            description = v.findViewById(R.id.tv_module_description);
        }

        void bind(final AppModuleModel model, final int position, final OnHeaderModuleClickListener listener) {

            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on text it cannot read, so getModuleColor must return a
            // valid colour string.
            header.setBackgroundColor(Color.parseColor(model.getModuleColor()));
            name.setText(model.getModuleName());
            description.setText(model.getModuleDesc());

            // An id such as 34 reaches no branch and sets no drawable in this method.
            if(model.getModuleId() == 31){
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_broadcast_message));

            }else if(model.getModuleId() == 32){
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_notes));

            }else if(model.getModuleId() == 33){
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_module_income_expense));
            }

            // Replaced on every bind, so a tap reports the latest model and position bound to this
            // holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onModuleClick(model, position);
                }
            });
        }
    }
}
