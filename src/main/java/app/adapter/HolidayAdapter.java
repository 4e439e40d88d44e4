/*
 * Lists public holidays, one row per HolidayModel with date, description and a coloured marker. It
 * has no empty-state row and no click handling, so an empty list shows nothing and rows only
 * display data.
 */
package app.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.HolidayModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<HolidayModel> holidays;

    public HolidayAdapter(Activity activity, List<HolidayModel> holidays) {
        this.activity = activity;
        this.holidays = holidays;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // No placeholder here: zero holidays give zero rows.
        return holidays.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return new HolidayViewHolder(inflater.inflate(R.layout.row_public_holiday_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only HolidayViewHolder instances.
        HolidayViewHolder holidayViewHolder = (HolidayViewHolder) holder;
        HolidayModel model = holidays.get(position);
        holidayViewHolder.description.setText(model.getDescription());
        holidayViewHolder.date.setText(model.getDate());
        // Html.fromHtml turns the numeric character entity into the character itself, so the view
        // shows one glyph rather than the escape text.
        holidayViewHolder.dot.setText(Html.fromHtml("&#8226;"));
        // The colour comes from AppUtils.getColor with the key "400" and is the same on every row.
        holidayViewHolder.dot.setTextColor(AppUtils.getColor(activity, "400"));
    }

    public class HolidayViewHolder extends RecyclerView.ViewHolder {
        TextView dot, date, description;

        public HolidayViewHolder(View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.tv_dot);
            date = itemView.findViewById(R.id.tv_date);
            description = itemView.findViewById(R.id.tv_description);
        }
    }
}
