/*
 * Stand-in for Calendar-Day-View's day view (CalendarDayView, not served): a column of hours from
 * the limit's start to its end, with each event as a box (EventView) placed by its start and end.
 * getDecoration() holds the listeners the boxes call.
 */
package com.framgia.library.calendardayview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.framgia.library.calendardayview.data.IEvent;
import com.framgia.library.calendardayview.decoration.CdvDecorationDefault;
import com.framgia.library.calendardayview.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lays out one grey line and one label per hour, from startHour through endHour and 60 dp apart,
 * behind the event boxes. setEvents places each event box at its start's minutes past startHour,
 * scaled to that height, and makes it at least a quarter hour tall. drawHours removes only
 * children that are not event boxes, so setLimitTime redraws the hours but leaves the boxes where
 * setEvents last put them.
 */
public class CalendarDayView extends FrameLayout {

    private final CdvDecorationDefault decoration = new CdvDecorationDefault();
    private final List<EventView> eventViews = new ArrayList<>();
    private final int hourHeight;
    private final int labelWidth;
    private int startHour = 0;
    private int endHour = 24;

    public CalendarDayView(Context context) {
        this(context, null);
    }

    public CalendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        hourHeight = (int) (60 * density);
        labelWidth = (int) (56 * density);
        drawHours();
    }

    /** Shows the hours from start to end (0 to 24). */
    public void setLimitTime(int start, int end) {
        startHour = start;
        endHour = end;
        drawHours();
    }

    public CdvDecorationDefault getDecoration() {
        return decoration;
    }

    /** Shows these events, in place of the ones shown before. */
    public void setEvents(List<? extends IEvent> events) {
        for (EventView view : eventViews) {
            removeView(view);
        }
        eventViews.clear();
        for (IEvent event : new ArrayList<>(events)) {
            int top = offsetOf(TimeUtils.parseDateTime(event.getStartDateTime()));
            int bottom = Math.max(top + hourHeight / 4, offsetOf(TimeUtils.parseDateTime(event.getEndDateTime())));
            EventView view = new EventView(getContext(), event, decoration.getOnEventClickListener());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, bottom - top);
            params.topMargin = top;
            params.leftMargin = labelWidth;
            addView(view, params);
            eventViews.add(view);
        }
    }

    private int offsetOf(Date time) {
        if (time == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) - startHour * 60;
        return Math.max(0, minutes) * hourHeight / 60;
    }

    private void drawHours() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!(getChildAt(i) instanceof EventView)) {
                removeViewAt(i);
            }
        }
        for (int hour = startHour; hour <= endHour; hour++) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.LTGRAY);
            LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            lineParams.topMargin = (hour - startHour) * hourHeight;
            lineParams.leftMargin = labelWidth;
            addView(line, 0, lineParams);
            TextView label = new TextView(getContext());
            label.setText(hour + ":00");
            label.setTextColor(Color.DKGRAY);
            LayoutParams labelParams = new LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
            labelParams.topMargin = (hour - startHour) * hourHeight;
            addView(label, 0, labelParams);
        }
        setMinimumHeight((endHour - startHour) * hourHeight + hourHeight / 2);
    }
}
