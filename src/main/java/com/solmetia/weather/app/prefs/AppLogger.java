package com.solmetia.weather.app.prefs;

import android.util.Log;

/**
 * The app's log lines, written to the Android log.
 */
public class AppLogger {
    /**
     * Used by log() only. The other methods take the caller's tag.
     */
    private static final String TAG = "WeatherApp";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag, message);
    }
}
