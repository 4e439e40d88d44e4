/*
 * Stand-in for Calendar-Day-View's event view (EventView): one event of the day view, a box with
 * the event's time and description. A tap on the box calls the listener's onEventClick and
 * onEventBoxClick; a tap on its text calls onEventViewClick; a long press calls onEventLongClick.
 * onEventBoxClick and onEventLongClick come from the app's copy of the library and have no
 * published name; they are named after what calls them here.
 */
package com.framgia.library.calendardayview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.framgia.library.calendardayview.data.IEvent;
import com.framgia.library.calendardayview.utils.TimeUtils;

public class EventView extends FrameLayout {

    public interface OnEventClickListener {

        void onEventClick(EventView view, IEvent event);

        void onEventLongClick(EventView view, IEvent event);

        void onEventViewClick(View view, EventView eventView, IEvent event);

        void onEventBoxClick(View view, EventView eventView, IEvent event);
    }

    public EventView(Context context, final IEvent event, final OnEventClickListener listener) {
        super(context);
        setBackgroundColor(Color.parseColor("#BBDEFB"));
        TextView text = new TextView(context);
        text.setTextColor(Color.parseColor("#0D47A1"));
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(TimeUtils.timeOfDay(event.getStartDateTime()) + " - " + TimeUtils.timeOfDay(event.getEndDateTime())
                + "  " + event.getDescription());
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (listener == null) {
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEventClick(EventView.this, event);
                listener.onEventBoxClick(view, EventView.this, event);
            }
        });
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEventViewClick(view, EventView.this, event);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onEventLongClick(EventView.this, event);
                return true;
            }
        });
    }
}
