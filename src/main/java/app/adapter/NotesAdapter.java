/*
 * Binds notes to a RecyclerView using one row layout that holds a title, a description, a date and
 * a coloured bullet. The adapter keeps the caller's list, so any changes the caller makes to it
 * show once the adapter is notified.
 */
package app.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.NotesModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<NotesModel> notes;

    public NotesAdapter(Activity context, List<NotesModel> notes) {
        this.activity = context;
        this.notes = notes;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row shares one view type and the cast to
        // NoteViewHolder in onBindViewHolder always matches.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return new NoteViewHolder(inflater.inflate(R.layout.row_notes, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {

        NoteViewHolder holder = (NoteViewHolder) viewholder;
        NotesModel model = notes.get(position);

        holder.descriptionView.setText(model.getDescription());
        holder.titleView.setText(model.getTitle());
        holder.dateView.setText(model.getDate());
        // The HTML entity is parsed into a bullet character.
        holder.dotView.setText(Html.fromHtml("&#8226;"));
        // Every bullet gets the same tint, from AppUtils.getShadeColor with shade "400".
        holder.dotView.setTextColor(AppUtils.getShadeColor(activity, "400"));
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView dotView;
        TextView descriptionView;
        TextView dateView;

        public NoteViewHolder(View view) {
            super(view);
            // The views are looked up once per holder and then reused on every bind.
            dotView = itemView.findViewById(R.id.tv_dot);
            titleView = itemView.findViewById(R.id.tv_title);
            descriptionView = itemView.findViewById(R.id.tv_description);
            dateView = itemView.findViewById(R.id.tv_date);
        }
    }
}
