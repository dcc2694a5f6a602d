/*
 * Fills the hourly layout in the same order as the other widgets. It runs the clock and
 * partial-update check, then writes the place and the cached current weather without a background.
 * From the cached hourly list it takes entries no more than an hour old, up to five, and fills the
 * HOURLY_VIEWS slots with them through fillHourlyItem. A single updateAppWidget with the click
 * intents finishes the update. onUpdate repeats this for each widget id.
 */
package com.solmetia.weather.app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import app.weather.util.FileHelper;

import com.bstech.weatherlib.models.HourlyForecast;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.prefs.TemperatureFormat;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The current weather and the next five hours of the cached home forecast.
 */
public class WeatherWidgetHourly extends BaseWidget {
    /** Time, icon and temperature views of the five slots. */
    private static final int[][] HOURLY_VIEWS = {
            {R.id.text_hourly_1, R.id.icon_hourly_1, R.id.text_temp_hourly_1},
            {R.id.text_hourly_2, R.id.icon_hourly_2, R.id.text_temp_hourly_2},
            {R.id.text_hourly_3, R.id.icon_hourly_3, R.id.text_temp_hourly_3},
            {R.id.text_hourly_4, R.id.icon_hourly_4, R.id.text_temp_hourly_4},
            {R.id.text_hourly_5, R.id.icon_hourly_5, R.id.text_temp_hourly_5}};

    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_hourly);
        setTimeAndDate(views, "EEE, MMM dd");
        if (updatePartly(appWidgetManager, appWidgetId, views)) {
            return;
        }
        views.setTextViewText(R.id.text_location, getLocationName());
        setCurrentWeather(context, views, false);

        // The pattern the widget clock is formatted with, so the slot times match the clock; here
        // the AM/PM part stays in the same text and is not split off.
        SimpleDateFormat timeFormat = new SimpleDateFormat(AppUtils.getTimePattern(), Locale.getDefault());
        List<HourlyForecast> forecasts = FileHelper.getHourlyForecasts(context);
        // The cached list may start hours ago: the slots begin with the current hour. Slots with
        // no forecast keep their layout defaults.
        if (forecasts != null) {
            // The cutoff is in epoch seconds, one hour back. At 14:20 the cutoff is 13:20: a 13:00
            // entry is skipped by the <= test, while 14:00, the hour now running, is kept.
            long hourAgo = System.currentTimeMillis() / 1000 - 3600;
            int slot = 0;
            // i walks the list while slot counts only the filled views, so skipped entries leave
            // no gaps. The loop ends when the list runs out or all five slots are filled.
            for (int i = 0; i < forecasts.size() && slot < HOURLY_VIEWS.length; i++) {
                HourlyForecast forecast = forecasts.get(i);
                if (forecast.epochDateTime <= hourAgo) {
                    continue;
                }
                fillHourlyItem(context, views, forecast, timeFormat,
                        HOURLY_VIEWS[slot][0], HOURLY_VIEWS[slot][1], HOURLY_VIEWS[slot][2]);
                slot++;
            }
        }
        setClickIntents(context, views);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Shows one hour: its time in textId, its weather icon in iconId and its temperature in tempId.
     */
    public static void fillHourlyItem(Context context, RemoteViews views, HourlyForecast forecast,
                                      SimpleDateFormat timeFormat, int textId, int iconId, int tempId) {
        // Seconds times 1000 give the milliseconds that Date expects.
        views.setTextViewText(textId, timeFormat.format(new Date(forecast.epochDateTime * 1000)));
        views.setImageViewResource(iconId, FileHelper.getWeatherIcon(context, forecast.weatherIcon, false));
        // Only a degree sign is appended, unlike the current temperature, which gets the unit from
        // TemperatureFormat.getTemperatureUnit.
        views.setTextViewText(tempId, TemperatureFormat.formatTemperature(forecast.temperature) + "°");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
