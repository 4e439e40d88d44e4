/*
 * Backs a RecyclerView of work areas that the user can delete, and shows one explanatory row when
 * the list is empty. An empty list reports a single item of the sentinel type 77777, which creates
 * and binds an EmptyStateViewHolder; otherwise every row uses the default type and a
 * WorkAreaViewHolder. Every change to the list, whether from addItem, addItems or a delete tap,
 * calls notifyDataSetChanged, so all rows are rebound. The list passed to the constructor is the
 * one that gets changed and that getWorkAreas returns.
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.WorkAreaModel;

import java.util.ArrayList;

public class WorkAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<WorkAreaModel> workAreas;
    private final Activity activity;

    public WorkAreaAdapter(Activity activity, ArrayList<WorkAreaModel> workAreas) {
        this.activity = activity;
        this.workAreas = workAreas;
    }

    @Override
    public int getItemCount() {
        // When the list is empty, one row is still reported so that the empty-state message has a
        // place to show.
        return workAreas.size() > 0 ? workAreas.size() : 1;
    }

    public void addItem(WorkAreaModel model) {
        workAreas.add(model);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<WorkAreaModel> items) {
        workAreas.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on the position. All real rows
        // share the default type.
        if (workAreas.size() == 0) {
            return 77777;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == 77777)
            return new EmptyStateViewHolder(inflater.inflate(R.layout.nothing_yet, parent, false));
        return new WorkAreaViewHolder(inflater.inflate(R.layout.row_work_area, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the list rather than read from the holder. The two agree
        // because the list changes only together with a full rebind.
        if (getItemViewType(position) == 77777) {
            EmptyStateViewHolder vh = (EmptyStateViewHolder) holder;
            vh.messageView.setText("No work area added yet.\nWork Area means type of name which uniquely identify your task.\n\n" +
                    "For example below are some work areas for software development companies.\n" +
                    "1) Development\n" +
                    "2) Form Design\n" +
                    "3) Testing");
        } else {
            WorkAreaViewHolder vh = (WorkAreaViewHolder) holder;
            WorkAreaModel item = workAreas.get(position);
            vh.descriptionView.setText(item.getName());
            // The tag holds the row's position at bind time. Every removal rebinds all rows, so
            // the tags are refreshed after each delete. Deleting the last work area brings the
            // empty-state row back.
            vh.deleteButton.setTag(position);
            vh.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    workAreas.remove(index);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns the adapter's own list, so it reflects every add and delete made through the
     * adapter.
     */
    public ArrayList<WorkAreaModel> getWorkAreas() {
        return workAreas;
    }

    public class WorkAreaViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        ImageView deleteButton;

        WorkAreaViewHolder(View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.tv_desc);
            deleteButton = itemView.findViewById(R.id.iv_delete);
        }
    }

    public class EmptyStateViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        EmptyStateViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tvAlertMessage);
        }
    }
}
