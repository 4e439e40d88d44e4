/*
 * Keeps every setting in one private SharedPreferences file, "attendance_prefs", behind static
 * getters and setters for strings, booleans and ints. init must run before any other call, because
 * each method goes through the static field that init sets.
 */
package in.belralia.dailygeofencebasedattendance.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, one store for all keys. getString / getStringPref and putString /
 * putStringPref are the same calls under two names, as the screens use both.
 */
public final class PrefsHelper {

    /**
     * Null until init runs; it is shared by every caller in the process.
     */
    private static SharedPreferences preferences;

    private PrefsHelper() {
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences("attendance_prefs", Context.MODE_PRIVATE);
    }

    public static String getStringPref(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getStringPref(key, defaultValue);
    }

    public static void putStringPref(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a put already sees the new value. The boolean and int setters work the
        // same way.
        preferences.edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        putStringPref(key, value);
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBooleanPref(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int getIntPref(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void putIntPref(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
