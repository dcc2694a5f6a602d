/*
 * Fills the large-clock layout in a fixed order. setTimeAndDate writes the clock and a long date
 * such as "Monday, March 04". updatePartly then either pushes only that, on a time-only or loading
 * refresh, or lets the rest follow: the place, the cached current weather with its background, the
 * day's max/min line and the click intents, all sent in one updateAppWidget. onUpdate runs this
 * for each id it receives.
 */
package com.solmetia.weather.app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.bstech.weatherlib.models.CurrentWeather;
import com.solmetia.weather.app.prefs.TemperatureFormat;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.Locale;

/**
 * The large-clock widget over a background image that follows the current weather, with the
 * day's highest and lowest temperature.
 */
public class WeatherWidgetBg2 extends BaseWidget {
    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_bg_2);
        setTimeAndDate(views, "EEEE, MMMM dd");
        // A true result means the views were already sent with partiallyUpdateAppWidget, so
        // returning here keeps the texts and click handlers of the last full update.
        if (updatePartly(appWidgetManager, appWidgetId, views)) {
            return;
        }
        views.setTextViewText(R.id.text_location, getLocationName());
        CurrentWeather weather = setCurrentWeather(context, views, true);
        if (weather != null) {
            // Only set when a weather is cached; with none, the layout's default text stays.
            // Formatted values 21 and 12 give "21°/12°".
            views.setTextViewText(R.id.text_temp_max_min, String.format(Locale.getDefault(), "%d°/%d°",
                    TemperatureFormat.formatTemperature(weather.maxTemperature),
                    TemperatureFormat.formatTemperature(weather.minTemperature)));
        }
        setClickIntents(context, views);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
