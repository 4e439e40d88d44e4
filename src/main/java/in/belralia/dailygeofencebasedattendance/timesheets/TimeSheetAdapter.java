/*
 * Shows a list of time sheet entries, each with its start and end times, a duration, its work area
 * and its description. When the list is empty, a single placeholder row of type 77777 says that no
 * timesheet was entered. The duration is built from the hour and minute strings that AppUtils
 * returns, turned into total minutes and then formatted as hours and minutes.
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.TimeSheetEntryHistoryModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<TimeSheetEntryHistoryModel> entries = new ArrayList<>();

    public TimeSheetAdapter(Activity activity, ArrayList<TimeSheetEntryHistoryModel> entries) {
        // Keeps the caller's list itself, so setEntries and clearEntries also change that list in
        // place.
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty list so the placeholder can be bound.
        return entries.size() > 0 ? entries.size() : 1;
    }

    public void setEntries(ArrayList<TimeSheetEntryHistoryModel> entries) {
        // Clears and refills the held list rather than replacing the reference.
        this.entries.clear();
        this.entries.addAll(entries);
        notifyDataSetChanged();
    }

    // 77777 marks the placeholder row shown when the list is empty
    @Override
    public int getItemViewType(int position) {
        // The placeholder type is used only when there are no entries; real rows keep the default
        // type.
        if (entries.size() == 0) {
            return 77777;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == 77777) {
            holder = new TimeSheetEmptyViewHolder(inflater.inflate(R.layout.nothing_yet, parent, false));
        } else {
            holder = new TimeSheetEntryViewHolder(inflater.inflate(R.layout.layout_material_saved_event_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 77777) {
            ((TimeSheetEmptyViewHolder) holder).messageText.setText("No timesheet entered");
        } else {
            TimeSheetEntryViewHolder viewHolder = (TimeSheetEntryViewHolder) holder;
            TimeSheetEntryHistoryModel model = entries.get(position);

            String start = AppUtils.formatTime(model.getStartDateTime());
            String end = AppUtils.formatTime(model.getEndDateTime());
            String hourAndMinute[] = AppUtils.getDurationHoursAndMinutes(model);
            // Long.valueOf throws NumberFormatException if either part is not a whole number.
            long hours = Long.valueOf(hourAndMinute[0]);
            long minitue = Long.valueOf(hourAndMinute[1]);
            // Folds the duration into minutes, e.g. 2 hours and 30 minutes gives 150.
            long total_minitue = (60 * hours) + minitue;
            Date resultDate = null;
            try {
                // SimpleDateFormat is lenient by default, so "150" read as minutes rolls over into
                // 2 hours 30 minutes past midnight, which "HH.mm" then prints as 02.30.
                resultDate = new SimpleDateFormat("mm", Locale.US).parse(String.valueOf(total_minitue));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing fails, the time range text is left as it was.
            if (resultDate != null) {
                // Hours and minutes are separated by a dot, so 02.30 means two and a half hours,
                // not 2.3 hours.
                SimpleDateFormat sdf = new SimpleDateFormat("HH.mm", Locale.US);
                String resultTime = sdf.format(resultDate);
                viewHolder.timeRangeText.setText(start.concat(" - ").concat(end).concat(" (").concat(resultTime).concat(" H)"));
            }
            // String.valueOf shows null values as the text "null".
            viewHolder.workAreaText.setText(String.valueOf(model.getWorkAreaName()));
            viewHolder.descriptionText.setText(String.valueOf(model.getDescription()));
        }

    }

    public void clearEntries() {
        entries.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the views of one time sheet row.
     */
    public class TimeSheetEntryViewHolder extends RecyclerView.ViewHolder {

        public TextView timeRangeText;
        public TextView workAreaText;
        public TextView descriptionText;

        public TimeSheetEntryViewHolder(@NonNull View itemView) {
            super(itemView);
            timeRangeText = itemView.findViewById(R.id.item_timesheet_time_range);
            workAreaText = itemView.findViewById(R.id.item_work_area);
            descriptionText = itemView.findViewById(R.id.item_description);
            RelativeLayout rlDescriptionize = itemView.findViewById(R.id.llDescription);
        }
    }

    /**
     * Holds the message view of the placeholder row shown for an empty list.
     */
    public class TimeSheetEmptyViewHolder extends RecyclerView.ViewHolder {

        public TextView messageText;

        public TimeSheetEmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tvAlertMessage);
        }
    }
}
