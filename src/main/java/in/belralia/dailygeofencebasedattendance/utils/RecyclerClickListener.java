/*
 * A GestureDetector sorts each touch into a tap or a long press. onInterceptTouchEvent passes
 * events to it and, on a tap, finds the row under the finger and calls onItemClick. Long presses
 * go through the detector's own onLongPress callback instead. The listener never takes the touch
 * stream, so the list still scrolls.
 */
package in.belralia.dailygeofencebasedattendance.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's rows into calls with the row's view and
 * adapter position.
 */
public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report true on the lift of a
                // single tap, which is the signal the intercept check tests.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long press may land between rows, so the child lookup can come back null;
                // that case is skipped.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerClickListener.this.listener != null) {
                    RecyclerClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The conditions are checked left to right, so a touch that lands on no row, or that comes
        // when no listener is set, never reaches the detector.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false lets the RecyclerView and its rows keep handling every touch.
        return false;
    }

    /**
     * Left empty because RecyclerView only routes events here after an intercept has returned
     * true, which never happens.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
