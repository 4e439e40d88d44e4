/*
 * Fills a month grid whose first seven cells are bold weekday names, followed by blank leading
 * cells and then numbered day cells. The month layout comes from the static CalendarHelper fields
 * monthStartOffset, daysInMonth and todayOffset. The selection comes from the GridView's checked
 * items, and the filled hours come from the monthEntries list of the context, which is cast to
 * CalenderActivity. getView inflates or reuses a cell, stores its holder in the shared holder
 * field, marks the selection, and then calls bindDayCell and bindHoursCell, which both write
 * through that field.
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.model.PerMonthTimeSheetEntryDaysModel;

/**
 * A grid adapter that handles the layout, state, and data for the material design calendar view.
 */
public class CalendarGridAdapter extends BaseAdapter {
    /**
     * Length of the header row, and so also the index of the first cell after it.
     */
    int daysInWeek = 7;
    /**
     * Subtracted from daysInWeek to give 6, the last header index; day n of the month then sits at
     * 6 + monthStartOffset + n, so with an offset of 3, day 1 is at position 10.
     */
    int firstDayNumber = 1;
    /**
     * Kept per adapter. The bind helpers read whichever holder getView assigned last, so
     * they must run right after that assignment.
     */
    private DayViewHolder holder;
    /**
     * Used for resources and animations, and cast to CalenderActivity in bindHoursCell to reach
     * its monthEntries.
     */
    private Context context;

    public CalendarGridAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {


        // -1 means the month layout is not known yet, and then only the header row is shown.
        // Otherwise the count is 7 + monthStartOffset + daysInMonth, e.g. 7 + 3 + 30 = 40.
        if (CalendarHelper.monthStartOffset != -1 && CalendarHelper.daysInMonth != -1) {
            Log.d("GRID_COUNT", String.valueOf(daysInWeek + CalendarHelper.monthStartOffset + CalendarHelper.daysInMonth));
            return daysInWeek + CalendarHelper.monthStartOffset + CalendarHelper.daysInMonth;
        }

        return daysInWeek;
    }

    @Override
    public Object getItem(int i) {
        // Cells are built from the position alone, so no item object or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new cell is inflated and its holder is kept as the view's tag; a recycled cell gets
        // its holder back from that tag, so every step below must reset whatever a previous
        // position left in it.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.layout_material_day_timesheet, viewGroup, false);

            holder = new DayViewHolder();
            // If inflation gives no view, the holder keeps null fields, and each null check below
            // then skips that binding step.
            if (view != null) {
                holder.selectedDayMarker = view.findViewById(R.id.material_calendar_selected_day);
                holder.currentDayMarker = view.findViewById(R.id.material_calendar_current_day);
                holder.dayNumberText = view.findViewById(R.id.material_calendar_day);
                holder.totalHoursText = view.findViewById(R.id.tv_total_hours);

                view.setTag(holder);
            }
        } else {
            holder = (DayViewHolder) view.getTag();
        }

        if (holder.selectedDayMarker != null) {
            // The cast requires the parent to be a GridView; checked state comes from that grid's
            // choice mode.
            GridView grid = (GridView) viewGroup;

            Log.d("ITEM_CHECKED_POSITION", String.valueOf(grid.isItemChecked(position)));

            // The selected cell shows its marker and replays the feedback animation each time it
            // is bound; other cells hide it with INVISIBLE, which keeps the cell's layout space.
            if (grid.isItemChecked(position)) {
                Animation selectedDayAnimation = AnimationUtils
                        .loadAnimation(context, R.anim.selected_day_feedback);
                holder.selectedDayMarker.setVisibility(View.VISIBLE);
                if (selectedDayAnimation != null) {
                    holder.selectedDayMarker.startAnimation(selectedDayAnimation);
                }
            } else {
                holder.selectedDayMarker.setVisibility(View.INVISIBLE);
            }
        }

        // bindDayCell must run before bindHoursCell, because bindHoursCell may recolour the day
        // number that bindDayCell has just set.
        if (holder.dayNumberText != null) {
            bindDayCell(position);
        }

        if (holder.totalHoursText != null) {
            bindHoursCell(position);
        }

        return view;
    }

    // Positions 0-6 are the weekday header row, the rest are day cells
    private void bindDayCell(int position) {
        // The header and the leading blank cells get the header text colour; with an offset of 3
        // that covers positions 0 to 9, and every later cell starts with the number colour, which
        // the default branch below may change.
        if (position <= daysInWeek - firstDayNumber + CalendarHelper.monthStartOffset) {
            holder.dayNumberText.setTextColor(context.getResources().getColor(R.color.calendar_day_text_color));
            Log.d("NO_CLICK_POSITION", String.valueOf(position));
        } else {
            holder.dayNumberText.setTextColor(context.getResources().getColor(R.color.calendar_number_text_color));
        }
        switch (position) {
            case 0:
                holder.dayNumberText.setText(context.getResources().getString(R.string.sunday));
                holder.dayNumberText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 1:
                holder.dayNumberText.setText(context.getResources().getString(R.string.monday));
                holder.dayNumberText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 2:
                holder.dayNumberText.setText(context.getResources().getString(R.string.tuesday));
                holder.dayNumberText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 3:
                holder.dayNumberText.setText(context.getResources().getString(R.string.wednesday));
                holder.dayNumberText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 4:
                holder.dayNumberText.setText(context.getResources().getString(R.string.thursday));
                holder.dayNumberText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 5:
                holder.dayNumberText.setText(context.getResources().getString(R.string.friday));
                holder.dayNumberText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 6:
                holder.dayNumberText.setText(context.getResources().getString(R.string.saturday));
                holder.dayNumberText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            // Day cells reset the typeface and hide the today marker, since a recycled header or
            // today cell may still carry them.
            default:
                holder.dayNumberText.setTypeface(Typeface.DEFAULT);
                holder.currentDayMarker.setVisibility(View.GONE);
                // Leading blanks run from 7 to 6 + monthStartOffset; an offset of 3 blanks
                // positions 7, 8 and 9.
                if (position < daysInWeek + CalendarHelper.monthStartOffset) {
                    Log.d("BLANK_POSITION", "This is a blank day");
                    holder.dayNumberText.setText("");
                } else {
                    // The day number is position - 6 - monthStartOffset, e.g. position 12 with
                    // offset 3 shows 3.
                    holder.dayNumberText
                            .setText(String.valueOf(
                                    position - (daysInWeek - firstDayNumber) - CalendarHelper.monthStartOffset));

                    // todayOffset of -1 means today is not in this month; otherwise it is the day
                    // number of today, so with offset 3 and todayOffset 5, position 14 gets white
                    // text and the today marker.
                    if (CalendarHelper.todayOffset != -1 &&
                            position == daysInWeek - firstDayNumber  + CalendarHelper.monthStartOffset + CalendarHelper.todayOffset) {
                        holder.dayNumberText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                        holder.currentDayMarker.setVisibility(View.VISIBLE);
                    } else {
                        holder.dayNumberText.setTextColor(context.getResources().getColor(R.color.calendar_time_sheet_not_filled_color));
                    }
                }
                break;
        }
    }

    /**
     * Header cells remove the hours view with GONE; day cells start empty and INVISIBLE, and show
     * hours only when a filled entry matches their day.
     */
    private void bindHoursCell(int position) {
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                holder.totalHoursText.setVisibility(View.GONE);
                holder.totalHoursText.setText("");
                break;
            default:
                // Cleared first because a recycled cell may still hold another day's hours.
                holder.totalHoursText.setVisibility(View.INVISIBLE);
                holder.totalHoursText.setText("");

                // Hours are matched only once the month layout is known and the activity has at
                // least one entry.
                if (CalendarHelper.monthStartOffset != -1 && ((CalenderActivity) context).monthEntries != null && ((CalenderActivity) context).monthEntries.size() > 0) {
                    // startDate is the position just before day 1, so an entry for day d maps to
                    // startDate + d, the same numbering bindDayCell uses.
                    int startDate = daysInWeek - firstDayNumber + CalendarHelper.monthStartOffset;
                    // Blank leading cells can never match an entry.
                    if (position > startDate) {
                        // Every entry is scanned for each cell; each match resets the hours view
                        // first, so when several entries share a day, the last one in the list
                        // decides what is shown.
                        for (int i = 0, size = ((CalenderActivity) context).monthEntries.size(); i < size; i++) {
                            PerMonthTimeSheetEntryDaysModel model = ((CalenderActivity) context).monthEntries.get(i);
                            int date = startDate + model.getDay();

                            Log.d("POSITION", String.valueOf(position));
                            Log.d("SAVED_POSITION", String.valueOf(date));

                            if (position == date) {

                                holder.totalHoursText.setVisibility(View.INVISIBLE);
                                holder.totalHoursText.setText("");

                                // Today keeps white text over its marker. When todayOffset is -1,
                                // startDate - 1 can never equal a position greater than startDate,
                                // so this branch is skipped.
                                if (position == startDate + CalendarHelper.todayOffset) {
                                    holder.dayNumberText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                                    if (model.isTimeSheetFilled()) {
                                        holder.totalHoursText.setText(model.getTotalDailyFilledHours());
                                        holder.totalHoursText.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Other days use the not-filled colour either way; only the
                                    // filled case also shows the hours text.
                                    if (model.isTimeSheetFilled()) {
                                        holder.totalHoursText.setText(model.getTotalDailyFilledHours());
                                        holder.dayNumberText.setTextColor(context.getResources().getColor(R.color.calendar_time_sheet_not_filled_color));
                                        holder.totalHoursText.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.dayNumberText.setTextColor(context.getResources().getColor(R.color.calendar_time_sheet_not_filled_color));
                                    }

                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * A view cache item, to make binding day data to the grid more efficient.
     */
    private static class DayViewHolder {
        public TextView dayNumberText;
        public ImageView selectedDayMarker;
        public ImageView currentDayMarker;
        public TextView totalHoursText;
    }
}
