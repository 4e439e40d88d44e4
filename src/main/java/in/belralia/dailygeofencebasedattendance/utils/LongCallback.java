package in.belralia.dailygeofencebasedattendance.utils;

/**
 * Called with a time in milliseconds, e.g. on each tick of a DigitalClock.
 */
public interface LongCallback {

    void accept(long timeInMillis);
}
