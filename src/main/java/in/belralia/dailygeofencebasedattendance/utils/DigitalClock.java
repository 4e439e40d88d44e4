package in.belralia.dailygeofencebasedattendance.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A text view that shows the time (AppConstants.TIME_FORMAT). It starts from the time given to
 * setServerDate and moves on each second by the time that passed on the device since, telling the
 * tick listener the time it shows.
 */
public class DigitalClock extends AppCompatTextView {

    private long serverTime;
    private long startedAt;
    private boolean started;
    private LongCallback tickListener;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public DigitalClock(Context context) {
        super(context);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setServerDate(long timeInMillis) {
        serverTime = timeInMillis;
        startedAt = SystemClock.elapsedRealtime();
        started = true;
        removeCallbacks(ticker);
        tick();
    }

    public void setClockTickEventListener(LongCallback listener) {
        tickListener = listener;
    }

    private void tick() {
        long now = serverTime + SystemClock.elapsedRealtime() - startedAt;
        setText(new SimpleDateFormat(AppConstants.TIME_FORMAT, Locale.US).format(now));
        if (tickListener != null) {
            tickListener.accept(now);
        }
        postDelayed(ticker, 1000 - now % 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            removeCallbacks(ticker);
            tick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
