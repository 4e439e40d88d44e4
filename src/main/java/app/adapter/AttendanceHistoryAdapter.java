/*
 * Shows a person's attendance history in a RecyclerView. An empty list gives a single empty-state
 * row; otherwise there is a header row followed by one row per record, ordered by day. The
 * attendance type given at construction picks hour-wise or day-wise behaviour throughout: which
 * header layout is inflated, whether the total column shows hours and minutes or a day count, and
 * whether holiday, non-working and absent records get their own rendering. onBindViewHolder fills
 * those three special types itself and sends every other record to bindRow, which fills the punch
 * times, the total and a coloured status label, and wires the row tap to the listener.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.AttendanceModel;
import in.belralia.dailygeofencebasedattendance.utils.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AttendanceHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared case-insensitively with AppConstants.HOUR_WISE_TYPE; any other value gives day-wise
     * behaviour.
     */
    private final String attendanceType;
    /**
     * After the constructor this is the caller's own list, sorted in place; the initial empty list
     * is replaced there.
     */
    List<AttendanceModel> records = new ArrayList<>();
    private final Activity activity;
    private final AttendanceClickListener listener;
    /**
     * Both formats use Locale.US so parsing and output do not depend on the device locale;
     * parseFormat reads server dates and displayFormat produces the row's date text.
     */
    private final SimpleDateFormat displayFormat;
    private final SimpleDateFormat parseFormat;

    /**
     * Receives the tapped record and its adapter position; because row 0 is the header, the first
     * record arrives as position 1.
     */
    public interface AttendanceClickListener {
        void onAttendanceClick(AttendanceModel attendanceModel, int position);
    }

    /**
     * The sort runs on the list the caller passed, so the caller also sees it reordered; days 3,
     * 1, 2 become 1, 2, 3 before the list is stored.
     */
    public AttendanceHistoryAdapter(Activity activity, String attendanceType, ArrayList<AttendanceModel> records, AttendanceClickListener listener) {
        //Sort the attendance list by day
        Collections.sort(records, new Comparator<AttendanceModel>() {
            @Override
            public int compare(AttendanceModel o1, AttendanceModel o2) {
                // Negative, zero or positive as o1's day comes before, equals or follows o2's day.
                return o1.getDay() - o2.getDay();
            }
        });

        this.activity = activity;
        this.attendanceType = attendanceType;
        this.records = records;
        this.listener = listener;
        this.parseFormat = new SimpleDateFormat(AppConstants.SERVER_DATE_FORMAT, Locale.US);
        this.displayFormat = new SimpleDateFormat(AppConstants.DISPLAY_DATE_FORMAT, Locale.US);
    }

    /**
     * Fills a normal record row, driven by getPresentDay: -1 marks a punch out still pending and 1
     * a full day, and in day-wise mode 0 and 0.5 map to the present-but-leave and half-day labels.
     */
    private void bindRow(AttendanceViewHolder attendanceViewHolder, final AttendanceModel attendanceModel, final int position) {
        Date parsedDate = null;
        try {
            // Reads the punch date, while the special rows in onBindViewHolder read getDate
            // instead; if parsing fails the date text is not set here.
            parsedDate = parseFormat.parse(attendanceModel.getPunchDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (parsedDate != null) {
            attendanceViewHolder.dateView.setText(displayFormat.format(parsedDate));
        }
        double presentFullOrHalf = attendanceModel.getPresentDay();
        attendanceViewHolder.punchInView.setText(attendanceModel.getPunchInTime());
        // -1 means no punch out yet, so the punch-out cell shows a dash and the total shows 0.
        if (presentFullOrHalf == -1) {
            attendanceViewHolder.punchOutView.setText("-");
            attendanceViewHolder.totalDaysView.setText(String.valueOf(0));
        } else {
            attendanceViewHolder.punchOutView.setText(attendanceModel.getPunchOutTime());
            if (attendanceType.equalsIgnoreCase(AppConstants.HOUR_WISE_TYPE)) {
                // Expects "H:M" text with at least one colon. For example, "08:30" fills the label
                // with "08" and "30".
                // A punch out with no punch in records no hours, which shows "0 h 0 m".
                String[] hourMinTokensOfTotalWorkingHours = (attendanceModel.getTotalWorkingHours() != null ? attendanceModel.getTotalWorkingHours() : "0:0").split(":");
                attendanceViewHolder.totalDaysView.setText(String.format(activity.getString(R.string.label_hours_minutes),
                        hourMinTokensOfTotalWorkingHours[0], hourMinTokensOfTotalWorkingHours[1]));
            } else {
                // The fractional part picks the text: 1.0 shows as "1", while 0.5 shows as "0.5".
                double totalDays = attendanceModel.getPresentDay() % 1;
                attendanceViewHolder.totalDaysView.setText(totalDays == 0 ? String.valueOf((int) attendanceModel.getPresentDay()) :
                        String.valueOf(attendanceModel.getPresentDay()));
            }
        }
        if (attendanceModel.getPresentDay() == -1) {
            attendanceViewHolder.typeView.setText(activity.getString(R.string.label_out_pending));
            attendanceViewHolder.dateView.setTextColor(ContextCompat.getColor(activity, R.color.colorMissPunch));
        } else {
            // A value of 1 is labelled full day in both modes. In hour-wise mode, any other value
            // clears the type label and date colour, which a recycled row would otherwise keep.
            if (attendanceModel.getPresentDay() == 1) {
                attendanceViewHolder.typeView.setText(activity.getString(R.string.label_full_days));
                attendanceViewHolder.dateView.setTextColor(ContextCompat.getColor(activity, R.color.colorFullDayPresent));
            } else {
                // In day-wise mode only 0 and 0.5 set a label here; any other value leaves the
                // label and colour as they were.
                if (!attendanceType.equalsIgnoreCase(AppConstants.HOUR_WISE_TYPE)) {
                    if (attendanceModel.getPresentDay() == 0) {
                        attendanceViewHolder.typeView.setText(activity.getString(R.string.label_present_but_leave));
                        attendanceViewHolder.dateView.setTextColor(ContextCompat.getColor(activity, R.color.colorPresentButLeaveBefore));
                    } else if (attendanceModel.getPresentDay() == 0.5) {
                        attendanceViewHolder.typeView.setText(activity.getString(R.string.label_half_days));
                        attendanceViewHolder.dateView.setTextColor(ContextCompat.getColor(activity, R.color.colorHalfDayPresent));
                    }
                } else {
                    attendanceViewHolder.typeView.setText("");
                    attendanceViewHolder.dateView.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryText));
                }
            }
        }
        // A new listener on every bind, so a tap reports this record and the position it was bound
        // at.
        attendanceViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAttendanceClick(attendanceModel, position);
            }
        });
    }

    /**
     * Shifts by one for the header, so adapter position 1 reads the first record; valid only when
     * records is non-empty and position is at least 1.
     */
    private AttendanceModel getItem(int position) {
        return records.get(position - 1);
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so 5 records give 6 rows; an empty list gives one row, the
        // empty-state row, with no header.
        return records.size() > 0 ? records.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 77777: empty-state row, 77778: list header row
        if (records.size() == 0)
            return 77777;
        else if (isHeaderPosition(position))
            return 77778;
        else
            return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The empty-state row reuses HeaderViewHolder on the nothing_yet layout so it can reach
        // tvAlertMessage; header rows choose their layout by attendance type, and any other type
        // is a record row.
        if (viewType == 77777) {
            viewHolder = new HeaderViewHolder(inflater.inflate(R.layout.nothing_yet, parent, false));
        } else if (viewType == 77778) {
            viewHolder = new HeaderViewHolder((attendanceType.equalsIgnoreCase(AppConstants.HOUR_WISE_TYPE) ?
                    inflater.inflate(R.layout.row_header_for_hour_wise, parent, false) :
                    inflater.inflate(R.layout.row_header_for_day_wise, parent, false))
            );
        } else {
            viewHolder = new AttendanceViewHolder(inflater.inflate(R.layout.row_user_attendance_history, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed to route the row: empty-state rows get the not-found
        // message, header rows stay as inflated, and record rows are filled below.
        if (getItemViewType(position) == 77777) {
            ((HeaderViewHolder) holder).alertView.setText(activity.getString(R.string.label_not_attendance_found));
        } else if (getItemViewType(position) != 77778) {
            final AttendanceViewHolder attendanceViewHolder = ((AttendanceViewHolder) holder);
            final AttendanceModel attendanceModel = getItem(position);
            // Only in day-wise mode do records whose type matches the public holiday, non-working
            // day or absent label text (case-insensitive, taken from string resources) skip
            // bindRow; they show their date, dashes for both punches, 0 as the total, and their
            // own label and colour.
            if (!attendanceType.equalsIgnoreCase(AppConstants.HOUR_WISE_TYPE) && (
                    attendanceModel.getType().equalsIgnoreCase(activity.getString(R.string.label_public_holiday))
                            || attendanceModel.getType().equalsIgnoreCase(activity.getString(R.string.label_non_working_day))
                            || attendanceModel.getType().equalsIgnoreCase(activity.getString(R.string.label_absent_day)))
            ) {
                Date parsedDate = null;
                try {
                    parsedDate = parseFormat.parse(attendanceModel.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (parsedDate != null) {
                    attendanceViewHolder.dateView.setText(displayFormat.format(parsedDate));
                }
                attendanceViewHolder.punchInView.setText("-");
                attendanceViewHolder.punchOutView.setText("-");
                attendanceViewHolder.totalDaysView.setText(String.valueOf(0));
                if (attendanceModel.getType().equalsIgnoreCase(activity.getString(R.string.label_public_holiday))) {
                    attendanceViewHolder.typeView.setText(activity.getString(R.string.label_public_holiday));
                    attendanceViewHolder.dateView.setTextColor(ContextCompat.getColor(activity, R.color.colorPublicHoliday));
                } else if (attendanceModel.getType().equalsIgnoreCase(activity.getString(R.string.label_non_working_day))) {
                    attendanceViewHolder.typeView.setText(activity.getString(R.string.label_non_working_day));
                    attendanceViewHolder.dateView.setTextColor(ContextCompat.getColor(activity, R.color.colorNonWorkingDay));
                } else if (attendanceModel.getType().equalsIgnoreCase(activity.getString(R.string.label_absent_day))) {
                    attendanceViewHolder.typeView.setText(activity.getString(R.string.label_absent_day));
                    attendanceViewHolder.dateView.setTextColor(ContextCompat.getColor(activity, R.color.colorAbsentDay));
                }
            } else {
                bindRow(attendanceViewHolder, attendanceModel, position);
            }
        }
    }

    /**
     * Holds both the header and the empty-state row; alertView is written only for the empty-state
     * row.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView alertView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            alertView = itemView.findViewById(R.id.tvAlertMessage);
        }
    }

    /**
     * Caches the record row's views, looked up once when the row is inflated.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;
        TextView dateView;
        TextView totalDaysView;
        TextView punchInView;
        TextView punchOutView;
        TextView typeView;

        public AttendanceViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.ll_root);
            dateView = itemView.findViewById(R.id.tv_date);
            totalDaysView = itemView.findViewById(R.id.tv_total_days);
            punchInView = itemView.findViewById(R.id.tv_punch_in_time);
            punchOutView = itemView.findViewById(R.id.tv_punch_out_time);
            typeView = itemView.findViewById(R.id.tv_type);
        }
    }
}
