package com.solmetia.weather.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.weather.util.FileHelper;

import com.bstech.weatherlib.models.CurrentWeather;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.prefs.TemperatureFormat;
import com.solmetia.weather.app.services.WeatherService;
import com.solmetia.weather.app.ui.SplashActivity;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The home-screen widgets. The static flags updateTimeOnly and isLoading decide how much of a
 * widget is refreshed: only its time and date, its loading state, or everything.
 */
public abstract class BaseWidget extends AppWidgetProvider {
    /** Set for the minute tick: the widgets then redraw only their time and date. */
    public static boolean updateTimeOnly = false;
    /** Set while the service reloads the weather: the widgets show their spinner. */
    public static boolean isLoading = false;

    /**
     * Redraws every placed widget of the seven types at once, on the calling (main) thread. With
     * timeOnly, only the time and date are redrawn; otherwise the widgets show the loading state
     * or the cached home weather, as isLoading says.
     */
    public static void updateAll(Context context, boolean timeOnly) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Every widget type must be listed here, or updateAll never redraws it. The instances
        // exist only to call onUpdate.
        BaseWidget[] widgets = {new WeatherWidget4x1(), new WeatherWidget4x2(), new WeatherWidget4x4(),
                new WeatherWidgetBg1(), new WeatherWidgetBg2(), new WeatherWidgetDaily(), new WeatherWidgetHourly()};
        // The flag is set before any onUpdate because updatePartly reads it. The finally resets it
        // even if one widget throws, so later full updates are not stuck on time-only.
        updateTimeOnly = timeOnly;
        try {
            for (BaseWidget widget : widgets) {
                int[] ids = manager.getAppWidgetIds(new ComponentName(context, widget.getClass()));
                // A type with no placed widget is skipped, so no empty update is sent.
                if (ids != null && ids.length > 0) {
                    widget.onUpdate(context, manager, ids);
                }
            }
        } finally {
            updateTimeOnly = false;
        }
    }

    /**
     * An update addressed to another widget class (as MainFragment sends one to each) is not for
     * this one: a host that matches receivers by action alone would otherwise redraw the other
     * class's widgets with this layout.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName target = intent.getComponent();
        // An intent with no component, such as an action-only broadcast, goes to the normal
        // handling. Only one aimed at a different class is dropped.
        if (target != null && !target.getClassName().equals(getClass().getName())) {
            return;
        }
        super.onReceive(context, intent);
    }

    /**
     * Puts the clock into text_time (and its AM/PM marker into text_am_pm in 12-hour mode) and
     * today's date into text_date.
     */
    static void setTimeAndDate(RemoteViews views, String datePattern) {
        String time = new SimpleDateFormat(AppUtils.getTimePattern(), Locale.getDefault()).format(new Date());
        // Only the first space splits. "2:05 PM" gives "2:05" and "PM", and "2:05 p. m." gives
        // "2:05" and "p. m.". With no space, or in 24-hour mode, the whole text goes into
        // text_time and the marker is hidden.
        int space = time.indexOf(' ');
        if (AppPreferences.getInstance().getBoolean("is_24h_format", false) || space < 0) {
            views.setTextViewText(R.id.text_time, time);
            views.setViewVisibility(R.id.text_am_pm, View.GONE);
        } else {
            views.setTextViewText(R.id.text_time, time.substring(0, space));
            views.setTextViewText(R.id.text_am_pm, time.substring(space + 1));
            views.setViewVisibility(R.id.text_am_pm, View.VISIBLE);
        }
        views.setTextViewText(R.id.text_date, new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date()));
    }

    /**
     * Pushes the views and returns true on a time-only refresh or while loading (spinner shown,
     * reload button hidden); otherwise shows the reload button and returns false, so the caller
     * goes on with the weather.
     */
    static boolean updatePartly(AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views) {
        if (updateTimeOnly) {
            // A partial update merges into what the widget already shows, so the place, weather
            // and click handlers of the last full update stay.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
            return true;
        } else if (isLoading) {
            views.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            views.setViewVisibility(R.id.btn_reload, View.GONE);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
            return true;
        }
        // Nothing is pushed on this path. The caller must finish with updateAppWidget itself.
        views.setViewVisibility(R.id.pb_loading, View.GONE);
        views.setViewVisibility(R.id.btn_reload, View.VISIBLE);
        return false;
    }

    /** The home place: the city from the IP lookup, else the location name. */
    static String getLocationName() {
        // With both names unset, the result is "".
        String city = AppPreferences.getInstance().getString("cur_city_name", "");
        if (TextUtils.isEmpty(city))
            city = AppPreferences.getInstance().getString("cur_location_name", "");
        return city;
    }

    /**
     * Shows the cached home weather (temperature, icon, text, background image) and returns it;
     * with none cached, the views keep their layout defaults and null is returned.
     */
    static CurrentWeather setCurrentWeather(Context context, RemoteViews views, boolean background) {
        CurrentWeather weather = FileHelper.getCurrentWeather(context);
        if (weather != null) {
            // The unit comes from TemperatureFormat, so it follows the chosen scale.
            views.setTextViewText(R.id.text_temperature, TemperatureFormat.formatTemperature(weather.temperature) + TemperatureFormat.getTemperatureUnit(context));
            views.setImageViewResource(R.id.icon_weather, FileHelper.getWeatherIcon(context, weather.weatherIcon, false));
            views.setTextViewText(R.id.text_weather, weather.weatherText);
            // Only the Bg widgets pass true. Without cached weather, the layout's image stays.
            if (background)
                views.setImageViewResource(R.id.iv_background, AppUtils.getWallpaperResource(weather.weatherIcon));
        }
        return weather;
    }

    /** A tap on the widget opens the app; the reload button asks the service to reload. */
    static void setClickIntents(Context context, RemoteViews views) {
        Intent openIntent = new Intent(context, SplashActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every widget share one PendingIntent per
        // target, updated in place.
        views.setOnClickPendingIntent(R.id.layout_widget, PendingIntent.getActivity(context, 0, openIntent,
                AppUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)));

        Intent reloadIntent = new Intent(context, WeatherService.class);
        reloadIntent.setAction("action_reload_widget");
        views.setOnClickPendingIntent(R.id.btn_reload, PendingIntent.getService(context, 0, reloadIntent,
                AppUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)));
    }
}
