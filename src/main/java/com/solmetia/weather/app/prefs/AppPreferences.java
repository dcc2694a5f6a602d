/*
 * Wraps one private preference file, named by PREF_FILE_NAME, in a process-wide object. Callers
 * get it from getInstance and read or write typed values under the string keys declared here. Each
 * write uses its own editor and apply(). apply() updates the in-memory values at once and saves
 * them in the background, so a read right after a put sees the new value. Reads return the
 * caller's default when a key is absent.
 */
package com.solmetia.weather.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetia.weather.app.MyApplication;

/**
 * Helper class for wrapping SharedPreferences get and set functionality.
 * Handles instantiating and retrieving the correct SharedPreference file.
 */
public class AppPreferences {
    /**
     * Keys for the stored values. A key must always be used with the same typed getter and setter,
     * because SharedPreferences throws ClassCastException when a key holds a value of another
     * type.
     */
    public static final String FIRST_LAUNCH_APP = "first_launch_app";

    public static final String REQUEST_ENABLE_GPS = "request_enable_gps";

    public static final String ENABLE_NOTIFICATION = "enable_notification";

    public static final String IS_CELSIUS_UNIT = "is_celsius_unit";

    public static final String IS_24H_FORMAT = "is_24h_format";

    public static final String IS_KM_UNIT = "is_km_unit";

    public static final String SPEED_UNIT = "speed_unit";

    public static final String PRESSURE_UNIT = "pressure_unit";

    public static final String IS_MM_UNIT = "is_mm_unit";

    public static final String CUR_LOCATION_NAME = "cur_location_name";

    public static final String CUR_CITY_NAME = "cur_city_name";

    public static final String HOME_LOCATION_MODEL = "home_location_model";

    public static final String LAST_TIME_GET_HOME_LOCATION = "last_time_get_home_location";

    public static final String SETUP_UNIT_VALUE = "setup_unit_value";

    public static final String LANGUAGE = "language";

    public static final String WALLPAPER_NUMBER = "wallpaper_number";

    public static final String LAST_INTERVAL_TIME = "last_interval_time";

    public static final String DISPLAY_COUNT = "display_count";

    public static final String IS_PREMIUM = "is_premium";

    public static final String LAST_TIME_UPDATE = "last_time_update";

    public static final String ENABLE_WARNING_NOTIFICATION = "enable_warning_notification";

    public static final String ENABLE_NOTIFICATION_VIBRATE = "enable_notification_vibrate";

    public static final String ENABLE_NOTIFICATION_RINGTONE = "enable_notification_ringtone";

    public static final String WARNING_TIME_OF_DAY = "warning_time_of_day";

    public static final String WARNING_TIME_REPEAT = "warning_time_repeat";

    public static final String ALARM_TIME_OF_DAY = "alarm_time_of_day";

    public static final String TIME_NOTIFY_WARNING = "time_notify_warning";

    public static final String NEW_WARNING_FEATURE = "new_warning_feature";

    public static final String NEW_RADAR_FEATURE = "new_radar_feature";

    /**
     * WeatherNotifier reads this as an int that picks the notification layout: 1, 2 and 3 each
     * select a layout, and every other value, including the default 0, falls to layout 1.
     */
    public static final String NOTIFICATION_POSITION = "notification_position";

    public static final String LAUNCH_APP_COUNT = "launch_app_count";

    public static final String HIDE_BACKGROUND = "hide_background";

    public static final String BACKGROUND_COLOR = "background_color";

    public static final String BACKGROUND_COLOR_CODE = "background_color_code";

    /**
     * WeatherNotifier reads the four ENABLE_ flags with a default of true. Each flag turns on one
     * warning line, which is checked against its VALUE_ threshold.
     */
    public static final String ENABLE_UMBRELLA = "enable_umbrella";

    public static final String ENABLE_COAT = "enable_coat";

    public static final String ENABLE_HIGH_TEMP = "enable_high_temp";

    public static final String ENABLE_LOW_TEMP = "enable_low_temp";

    /**
     * Integer thresholds, read with defaults 50, 16, 35 and 0. The first is the precipitation
     * probability in percent for the umbrella line; the others are the temperatures for the coat,
     * high and low lines.
     */
    public static final String VALUE_UMBRELLA = "value_umbrella";

    public static final String VALUE_COAT_TEMP = "value_coat_temp";

    public static final String VALUE_HIGH_TEMP = "value_high_temp";

    public static final String VALUE_LOW_TEMP = "value_low_temp";

    /**
     * Created lazily on the first getInstance call. The method is synchronized, so concurrent
     * first calls still end with one shared instance.
     */
    private static AppPreferences instance;

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }

        return instance;
    }

    private SharedPreferences prefs;

    // SharedPreference file name
    private static final String PREF_FILE_NAME = "weather_pref";

    /**
     * Opens the file through whatever MyApplication.getInstance() returns, so that object must
     * exist before the first AppPreferences is built.
     */
    public AppPreferences() {
        prefs = MyApplication.getInstance().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each put opens its own editor, so setting several keys performs several separate apply()
     * calls rather than one batched write.
     */
    public void putBoolean(String id, boolean value) {
        prefs.edit().putBoolean(id, value).apply();
    }

    public void putInt(String id, int value) {
        prefs.edit().putInt(id, value).apply();
    }

    public void putLong(String id, long value) {
        prefs.edit().putLong(id, value).apply();
    }

    public boolean getBoolean(String id, boolean defaultValue) {
        return prefs.getBoolean(id, defaultValue);
    }

    public void putString(String id, String value) {
        prefs.edit().putString(id, value).apply();
    }

    public int getInt(String id, int defaultValue) {
        return prefs.getInt(id, defaultValue);
    }

    public long getLong(String id, long defaultValue) {
        return prefs.getLong(id, defaultValue);
    }

    public String getString(String id, String defaultValue) {
        return prefs.getString(id, defaultValue);
    }
}
