/*
 * Stand-in for Calendar-Day-View's event view (EventView), under the short name the app uses: one
 * event of the day view, a box with the event's time and description. A tap on the box calls the
 * listener's a(EventView, IEvent) (onEventClick) and b(View, EventView, IEvent); a tap on its text
 * calls a(View, EventView, IEvent) (onEventViewClick); a long press calls b(EventView, IEvent).
 * The two b(...) callbacks come from the app's copy of the library and have no published name.
 */
package com.framgia.library.calendardayview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.framgia.library.calendardayview.i.a_2;

public class b_2 extends FrameLayout {

    public interface e_2 {

        void a(b_2 view, a_2 event);

        void b(b_2 view, a_2 event);

        void a(View view, b_2 eventView, a_2 event);

        void b(View view, b_2 eventView, a_2 event);
    }


    public b_2(Context context, final a_2 event, final e_2 listener) {
        super(context);
        setBackgroundColor(Color.parseColor("#BBDEFB"));
        TextView text = new TextView(context);
        text.setTextColor(Color.parseColor("#0D47A1"));
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(com.framgia.library.calendardayview.k.a_2.b(event.getStartDateTime()) + " - " + com.framgia.library.calendardayview.k.a_2.b(event.getEndDateTime())
                + "  " + event.getDescription());
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (listener == null) {
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.a(b_2.this, event);
                listener.b(view, b_2.this, event);
            }
        });
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.a(view, b_2.this, event);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.b(b_2.this, event);
                return true;
            }
        });
    }
}
