/*
 * Lists attendance summaries for an employee, one row per period, or a single "nothing found" row
 * when there are none. Each row shows out-pending and full-day counts, plus either working hours
 * or half-day and present-but-leave counts, depending on employeeType. Rows are appended with
 * addItem or all removed with clear. Tapping a row hands its model to the ValueSelectListener.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ValueSelectListener;
import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.PerformanceModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PerformanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This empty list is replaced by the constructor's list. The adapter then adds to and clears
     * the caller's list directly.
     */
    private ArrayList<PerformanceModel> performances = new ArrayList<>();
    private final Activity activity;
    private final ValueSelectListener listener;
    private final String employeeType;

    /**
     * Lenient parsing with the "mm" pattern reads the total as minutes past midnight, so "135"
     * becomes 02:15 in the same time zone. The hours shown are worked out from the total itself.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("mm",
            Locale.US);

    public PerformanceAdapter(Activity context, ValueSelectListener listener, String employeeType, ArrayList<PerformanceModel> performances) {
        this.activity = context;
        this.listener = listener;
        this.employeeType = employeeType;
        this.performances = performances;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, which is the placeholder row.
        return performances.size() > 0 ? performances.size() : 1;
    }


    public void addItem(PerformanceModel attendance) {
        this.performances.add(attendance);
        // The first row takes the placeholder's place; any other is inserted at the last index.
        if (performances.size() == 1) notifyItemChanged(0);
        else notifyItemInserted(performances.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (performances.size() == 0) {
            // 77777 marks the placeholder type. Real rows get the default type from super, which
            // is 0.
            return 77777;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        switch (viewType) {
            case 77777:
                return new EmptyViewHolder(inflater.inflate(R.layout.nothing_yet, viewGroup, false));

            default:
                return new PerformanceViewHolder(inflater.inflate(R.layout.row_employee_performance, viewGroup, false));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Checked first, so the placeholder holder is never cast to PerformanceViewHolder.
        if (getItemViewType(position) == 77777) {

            ((EmptyViewHolder) viewholder).messageView.setText(activity.getString(R.string.label_not_attendance_found));
            return;
        }

        PerformanceViewHolder holder = (PerformanceViewHolder) viewholder;
        PerformanceModel model = performances.get(position);

        holder.monthYearView.setText(model.getDate());
        // A zero count shows "-" instead of 0. The conditional yields either the number or the
        // dash, and String.valueOf turns either into text.
        holder.outPendingView.setText(String.valueOf(model.getOutPending() != 0 ? model.getOutPending() : "-"));
        holder.fullDaysView.setText(String.valueOf(model.getFullDay() != 0 ? model.getFullDay() : "-"));

        // Working-hours employees get hours in place of half-day and present-but-leave. Visibility
        // is set in both branches because holders are recycled across rows.
        if (employeeType.equalsIgnoreCase(AppConstants.TYPE_WORKING_HOURS)) {
            holder.halfDaysView.setVisibility(View.GONE);
            holder.presentButLeaveView.setVisibility(View.GONE);
            holder.workingHoursView.setVisibility(View.VISIBLE);

            // A zero total shows "-" and skips parsing.
            if (model.getTotalMinutes() != 0) {
                Date date = null;
                try {
                    // The parsed date only decides whether the hours text is set, and the text is
                    // set only when parsing succeeds.
                    date = dateFormat.parse(String.valueOf(model.getTotalMinutes()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (date != null) {
                    // The whole total in hours and minutes, two digits each at least: a time of
                    // day would drop whole days, so 1500 minutes shows 25 h 00 m.
                    String[] hrsMin = String.format(Locale.US, "%02d:%02d", model.getTotalMinutes() / 60, model.getTotalMinutes() % 60).split(":");
                    // With a 135-minute total, the label's two placeholders receive "02" and "15".
                    holder.workingHoursView.setText(String.format(activity.getString(R.string.label_hours_minutes), hrsMin[0], hrsMin[1]));
                }
            } else {
                holder.workingHoursView.setText("-");
            }
        } else {
            holder.halfDaysView.setVisibility(View.VISIBLE);
            holder.presentButLeaveView.setVisibility(View.VISIBLE);
            holder.workingHoursView.setVisibility(View.GONE);
            holder.halfDaysView.setText(String.valueOf(model.getHalfDay() != 0 ? model.getHalfDay() : "-"));
            holder.presentButLeaveView.setText(String.valueOf(model.getPresentButLeave() != 0 ? model.getPresentButLeave() : "-"));
        }

        // A new listener on every bind captures this row's model.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onValueSelected(model);
            }
        });
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView messageView;

        public EmptyViewHolder(View view) {
            super(view);
            messageView = view.findViewById(R.id.tvAlertMessage);
        }
    }

    class PerformanceViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initialisers run after super(view) has set itemView, so these lookups find the
         * row's views.
         */
        RelativeLayout rootView = itemView.findViewById(R.id.root);
        TextView monthYearView = itemView.findViewById(R.id.tv_month_year);
        TextView outPendingView = itemView.findViewById(R.id.tv_out_pending);
        TextView fullDaysView = itemView.findViewById(R.id.tv_full_days);
        TextView halfDaysView = itemView.findViewById(R.id.tv_half_days);
        TextView presentButLeaveView = itemView.findViewById(R.id.tv_present_but_leave);
        TextView workingHoursView = itemView.findViewById(R.id.tv_working_hours);

        public PerformanceViewHolder(View view) {
            super(view);
        }
    }

    public void clear() {

        // After clearing, the count falls back to one and the placeholder row shows again.
        if (performances != null) {
            performances.clear();
            notifyDataSetChanged();
        }

    }
}
