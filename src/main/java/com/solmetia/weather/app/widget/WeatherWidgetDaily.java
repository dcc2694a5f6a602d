/*
 * Fills the daily layout. After the shared clock and partial-update check, it writes the home
 * place and the cached current weather without a background image. It then copies the cached daily
 * forecast list, in list order, into the five DAILY_VIEWS slots through fillDailyItem. It ends
 * with one full updateAppWidget that carries the click intents. onUpdate repeats this for each
 * widget id.
 */
package com.solmetia.weather.app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import app.weather.util.FileHelper;

import com.bstech.weatherlib.models.DailyForecast;
import com.solmetia.weather.app.prefs.TemperatureFormat;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The current weather and the next five days of the cached home forecast.
 */
public class WeatherWidgetDaily extends BaseWidget {
    /** Day name, icon and temperature views of the five slots. */
    private static final int[][] DAILY_VIEWS = {
            {R.id.text_daily_1, R.id.icon_daily_1, R.id.text_temp_daily_1},
            {R.id.text_daily_2, R.id.icon_daily_2, R.id.text_temp_daily_2},
            {R.id.text_daily_3, R.id.icon_daily_3, R.id.text_temp_daily_3},
            {R.id.text_daily_4, R.id.icon_daily_4, R.id.text_temp_daily_4},
            {R.id.text_daily_5, R.id.icon_daily_5, R.id.text_temp_daily_5}};

    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_daily);
        setTimeAndDate(views, "EEE, MMM dd");
        if (updatePartly(appWidgetManager, appWidgetId, views)) {
            return;
        }
        views.setTextViewText(R.id.text_location, getLocationName());
        setCurrentWeather(context, views, false);

        // One formatter serves all five slots; "EEE" gives the short day name in the device
        // locale, e.g. "Mon".
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        List<DailyForecast> forecasts = FileHelper.getDailyForecasts(context);
        // Slots with no forecast keep their layout defaults.
        if (forecasts != null) {
            // Both bounds matter: a list of three days fills slots 1 to 3 and leaves 4 and 5 as
            // the layout has them, and a list of ten stops after slot 5. Days are not filtered by
            // date, so slot 1 shows whatever day the cached list starts with.
            for (int i = 0; i < forecasts.size() && i < DAILY_VIEWS.length; i++) {
                fillDailyItem(context, views, forecasts.get(i), dateFormat,
                        DAILY_VIEWS[i][0], DAILY_VIEWS[i][1], DAILY_VIEWS[i][2]);
            }
        }
        setClickIntents(context, views);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Shows one day: its name in textId, its weather icon in iconId and "max°/min°" in tempId.
     */
    public static void fillDailyItem(Context context, RemoteViews views, DailyForecast forecast,
                                     SimpleDateFormat dateFormat, int textId, int iconId, int tempId) {
        // epochDateTime is in seconds and Date takes milliseconds, hence the factor 1000.
        views.setTextViewText(textId, dateFormat.format(new Date(forecast.epochDateTime * 1000)));
        views.setImageViewResource(iconId, FileHelper.getWeatherIcon(context, forecast.weatherIcon, false));
        // The same "max°/min°" form as the large-clock widget, e.g. "18°/9°", with no unit letter.
        views.setTextViewText(tempId, String.format(Locale.getDefault(), "%d°/%d°",
                TemperatureFormat.formatTemperature(forecast.maxTemperature),
                TemperatureFormat.formatTemperature(forecast.minTemperature)));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
