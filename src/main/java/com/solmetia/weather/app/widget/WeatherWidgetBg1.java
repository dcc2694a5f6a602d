package com.solmetia.weather.app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.weatherteam.rainy.forecast.radar.widgets.R;

/**
 * The 4x2 widget over a background image that follows the current weather.
 */
public class WeatherWidgetBg1 extends BaseWidget {
    /**
     * Time and date are set first, so even a partial push carries them.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_bg_1);
        setTimeAndDate(views, "EEE, MMM dd");
        // A time-only or loading update leaves the place, weather and click handlers as they were.
        if (updatePartly(appWidgetManager, appWidgetId, views)) {
            return;
        }
        views.setTextViewText(R.id.text_location, getLocationName());
        // Passing true also sets the background from the weather icon.
        setCurrentWeather(context, views, true);
        setClickIntents(context, views);
        // Only this full update re-attaches the click intents.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
