/*
 * Fills the 4x4 home-screen widget's RemoteViews: clock and date on every call, then, from the
 * static flags updateTimeOnly and isLoading, either a partial update or a full one with city,
 * cached weather and two click intents. onUpdate runs this for each widget id.
 */
package com.solmetia.weather.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bstech.weatherlib.models.CurrentWeather;
import com.solmetia.weather.app.services.WeatherService;
import com.solmetia.weather.app.ui.SplashActivity;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.prefs.TemperatureFormat;
import com.solmetia.weather.app.prefs.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.weather.util.FileHelper;

public class WeatherWidget4x4 extends BaseWidget {
    /**
     * Only the full path reaches the click intents and updateAppWidget; both early returns send a
     * partial update, which keeps whatever intents the widget already had.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget4x4);
        SimpleDateFormat timeFormat = new SimpleDateFormat(AppUtils.getTimePattern(), Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM EEE", Locale.getDefault());
        String time = timeFormat.format(new Date());
        // Expects text like "14:05". A missing colon makes timeParts[1] throw.
        if (AppPreferences.getInstance().getBoolean("is_24h_format", false)) {
            String[] timeParts = time.split(":");
            views.setTextViewText(R.id.text_hour, timeParts[0]);
            views.setTextViewText(R.id.text_minute, timeParts[1]);
            views.setViewVisibility(R.id.text_am_pm, View.GONE);
        } else {
            // Twelve-hour text "2:05 PM" splits into "2:05" and "PM", giving hour 2, minute 05 and
            // marker PM; a marker with a space such as "p. m." gives three parts, rejoined with a
            // space.
            String[] timeParts = time.split(" ");
            String[] hourMinute = timeParts[0].split(":");
            views.setTextViewText(R.id.text_hour, hourMinute[0]);
            views.setTextViewText(R.id.text_minute, hourMinute[1]);
            if (timeParts.length == 2)
                views.setTextViewText(R.id.text_am_pm, timeParts[1]);
            else if (timeParts.length == 3)
                views.setTextViewText(R.id.text_am_pm, timeParts[1] + " " + timeParts[2]);

            // With a single part no marker text is set, yet the view is still shown.
            views.setViewVisibility(R.id.text_am_pm, View.VISIBLE);
        }
        views.setTextViewText(R.id.text_date, dateFormat.format(new Date()));
        if (updateTimeOnly) {
            // Only hour, minute, marker and date change; the rest of the widget keeps its last
            // content.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
            return;
        } else if (isLoading) {
            // The spinner replaces the reload button until a later call with isLoading false swaps
            // them back.
            views.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            views.setViewVisibility(R.id.btn_reload, View.GONE);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
            return;
        } else {
            views.setViewVisibility(R.id.pb_loading, View.GONE);
            views.setViewVisibility(R.id.btn_reload, View.VISIBLE);
            String city = AppPreferences.getInstance().getString("cur_city_name", "");
            if (TextUtils.isEmpty(city))
                city = AppPreferences.getInstance().getString("cur_location_name", "");
            // Names over 10 characters keep the first 10 plus "…", so a 14-character name shows as
            // 11 characters.
            if (city.length() > 10)
                city = city.substring(0, 10) + "…";
            views.setTextViewText(R.id.text_location, city);
            CurrentWeather weather = FileHelper.getCachedWeather(context);
            // Without a cached forecast the weather views are not set, and since updateAppWidget
            // replaces the whole view set they show their layout values.
            if (weather != null) {
                // %d needs formatTemperature to return an integer type; any other type makes
                // String.format throw.
                views.setTextViewText(R.id.text_temp_max_min,
                        String.format(Locale.getDefault(), "%d°/%d°"
                                , TemperatureFormat.formatTemperature(weather.maxTemperature)
                                , TemperatureFormat.formatTemperature(weather.minTemperature)));

                views.setTextViewText(R.id.text_temperature, TemperatureFormat.formatTemperature(weather.temperature) + "°");
                views.setImageViewResource(R.id.icon_weather, FileHelper.getWeatherIcon(context, weather.weatherIcon, false));
                views.setTextViewText(R.id.text_weather, weather.weatherText);
            }
        }

        Intent openIntent = new Intent(context, SplashActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent;
        // the flags pass through AppUtils.getPendingIntentFlags first.
        PendingIntent openPendingIntent = PendingIntent.getActivity(context, 0, openIntent, AppUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.layout_widget, openPendingIntent);

        Intent reloadIntent = new Intent(context, WeatherService.class);
        reloadIntent.setAction("action_reload_widget");
        // From Android O on, the reload goes through getForegroundService, which requires
        // WeatherService to call startForeground soon after it starts.
        PendingIntent reloadPendingIntent = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ?
                PendingIntent.getService(context, 0, reloadIntent, AppUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)) :
                PendingIntent.getForegroundService(context, 0, reloadIntent, AppUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id gets the same content, built separately.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
