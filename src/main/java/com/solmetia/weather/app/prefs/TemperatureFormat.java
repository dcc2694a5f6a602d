package com.solmetia.weather.app.prefs;

import android.content.Context;

import java.util.Locale;

/**
 * Turns the API's metric values into the units the user picked on the unit screens: temperature
 * (is_celsius_unit), distance (is_km_unit), speed (speed_unit: kph, mph, km/h, m/s, knots, ft/s),
 * pressure (pressure_unit: mBar, inHg, psi, bar, mmHg) and precipitation (is_mm_unit). The defaults
 * are the unit screens' defaults.
 */
public class TemperatureFormat {

    private static AppPreferences prefs() {
        return AppPreferences.getInstance();
    }

    private static boolean isCelsius() {
        // Unset means Fahrenheit.
        return prefs().getBoolean(AppPreferences.IS_CELSIUS_UNIT, false);
    }

    /** A Celsius value, rounded, in the chosen temperature unit. */
    public static int formatTemperature(double celsius) {
        if (isCelsius()) {
            return (int) Math.round(celsius);
        }
        // For example, 21.5 °C gives 70.7, which rounds to 71 °F. Math.round rounds halves up, so
        // -0.5 gives 0.
        return (int) Math.round(celsius * 9 / 5 + 32);
    }

    public static String getTemperatureUnit(Context context) {
        return isCelsius() ? "°C" : "°F";
    }

    /** A speed in km/h, with its unit. */
    public static String formatWindSpeed(double kmh) {
        // The default 2 and any unknown value show km/h. Case 0 shows the same number labelled
        // kph.
        switch (prefs().getInt(AppPreferences.SPEED_UNIT, 2)) {
            case 0:
                return format("%.0f kph", kmh);
            case 1:
                return format("%.0f mph", kmh * 0.621371);
            case 3:
                // For example, 36 km/h gives 10.0 m/s.
                return format("%.1f m/s", kmh / 3.6);
            case 4:
                return format("%.0f knots", kmh * 0.539957);
            case 5:
                return format("%.0f ft/s", kmh * 0.911344);
            default:
                return format("%.0f km/h", kmh);
        }
    }

    /** A pressure in mb, with its unit. */
    public static String formatPressure(double mb) {
        // 0 and unknown values show the mb value unchanged. For example, 1013 mb gives 29.91 inHg.
        switch (prefs().getInt(AppPreferences.PRESSURE_UNIT, 0)) {
            case 1:
                return format("%.2f inHg", mb * 0.0295300);
            case 2:
                return format("%.2f psi", mb * 0.0145038);
            case 3:
                return format("%.3f bar", mb / 1000);
            case 4:
                return format("%.0f mmHg", mb * 0.750062);
            default:
                return format("%.0f mBar", mb);
        }
    }

    /** A distance in km, with its unit. */
    public static String formatVisibility(double km) {
        // Unset means miles. For example, 10 km gives 6.2 mi.
        if (prefs().getBoolean(AppPreferences.IS_KM_UNIT, false)) {
            return format("%.1f km", km);
        }
        return format("%.1f mi", km * 0.621371);
    }

    /** A depth of rain in mm, with its unit. */
    public static String formatPrecipitation(double mm) {
        if (prefs().getBoolean(AppPreferences.IS_MM_UNIT, false)) {
            return format("%.1f mm", mm);
        }
        // For example, 5 mm gives 0.20 in.
        return format("%.2f in", mm * 0.0393701);
    }

    private static String format(String pattern, double value) {
        // Uses the device locale, so the decimal separator may be a comma. The result is for
        // display and cannot be parsed back reliably.
        return String.format(Locale.getDefault(), pattern, value);
    }
}
