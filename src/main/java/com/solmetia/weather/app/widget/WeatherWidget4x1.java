/*
 * Builds the RemoteViews for the 4x1 home-screen widget: clock, date with place name, and current
 * weather read from FileHelper. Two static flags in BaseWidget choose the update type.
 * updateTimeOnly pushes only the time and date. isLoading also shows the spinner. Otherwise a full
 * update fills in the weather and sets both click actions. onUpdate just runs this build for each
 * widget id.
 */
package com.solmetia.weather.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.weather.util.FileHelper;

import com.bstech.weatherlib.models.CurrentWeather;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.prefs.TemperatureFormat;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.services.WeatherService;
import com.solmetia.weather.app.ui.MainActivity;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherWidget4x1 extends BaseWidget {
    /**
     * Reads no instance state; all shared state comes from preferences, FileHelper and the
     * BaseWidget flags.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget4x1);

        // The pattern comes from AppUtils, and the 12-hour branch below depends on its shape.
        SimpleDateFormat timeFormat = new SimpleDateFormat(AppUtils.getTimePattern(), Locale.getDefault());
        // Gives abbreviated weekday and month names in the device locale, with a two-digit day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());

        String time = timeFormat.format(new Date());
        // In 12-hour mode the formatted time must contain a space before the AM/PM marker; with no
        // space, timeParts[1] throws ArrayIndexOutOfBoundsException. For example "9:05 PM" splits
        // into "9:05" and "PM".
        if (AppPreferences.getInstance().getBoolean("is_24h_format", false)) {
            // In 24-hour mode the whole string goes into text_time and the marker view is removed
            // from the layout.
            remoteViews.setTextViewText(R.id.text_time, time);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.GONE);
        } else {
            String[] timeParts = time.split(" ");
            remoteViews.setTextViewText(R.id.text_time, timeParts[0]);
            remoteViews.setTextViewText(R.id.text_am_pm, timeParts[1]);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.VISIBLE);
        }
        // The city name is preferred, with the location name as fallback. If both are empty, the
        // date text ends with " | " and nothing after it.
        String cityName = AppPreferences.getInstance().getString("cur_city_name", "");
        // As in the 4x4 widget: a device fix saves only the location name.
        if (TextUtils.isEmpty(cityName))
            cityName = AppPreferences.getInstance().getString("cur_location_name", "");
        remoteViews.setTextViewText(R.id.text_date, dateFormat.format(new Date()) + " | " + cityName);

        // updateTimeOnly wins over isLoading. A partial update merges only what was set above into
        // the existing views, so the weather and click handlers from the last full update stay.
        if (BaseWidget.updateTimeOnly) {
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
            return;
        } else if (BaseWidget.isLoading) {
            // The spinner replaces the reload button until a later full update swaps them back.
            remoteViews.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.btn_reload, View.GONE);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
            return;
        }
        remoteViews.setViewVisibility(R.id.pb_loading, View.GONE);
        remoteViews.setViewVisibility(R.id.btn_reload, View.VISIBLE);

        // When this is null, the weather views get no values. updateAppWidget replaces the whole
        // view set, so they fall back to the layout defaults.
        CurrentWeather model = FileHelper.getCurrentWeather(context);
        if (model != null) {
            // The text is the formatted number with the unit appended directly.
            remoteViews.setTextViewText(R.id.text_temperature, TemperatureFormat.formatTemperature(model.temperature) + TemperatureFormat.getTemperatureUnit(context));
            remoteViews.setImageViewResource(R.id.icon_weather, FileHelper.getWeatherIcon(context, model.weatherIcon, false));
            remoteViews.setTextViewText(R.id.text_weather, model.weatherText);
        }

        Intent openIntent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every instance shares one PendingIntent.
        // The flags pass through AppUtils.getPendingIntentFlags first.
        PendingIntent openPendingIntent = PendingIntent.getActivity(context, 0, openIntent, AppUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, openPendingIntent);

        Intent reloadIntent = new Intent(context, WeatherService.class);
        // The action is set before getService, so the PendingIntent the button fires carries it.
        reloadIntent.setAction("action_reload_widget");
        PendingIntent reloadPendingIntent = PendingIntent.getService(context, 0, reloadIntent, AppUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id gets its own full build with fresh time and file reads.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
