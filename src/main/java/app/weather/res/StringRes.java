/*
 * Maps the request URL formats to constant resource ids; fetchers fill them through
 * Context.getString(id, args), e.g. DailyForecasts passes five arguments with daily_weather_15.
 */
package app.weather.res;

import com.weatherteam.rainy.forecast.radar.widgets.R;

/**
 * The request URL formats, as string resource ids (values in res/values/urls.xml).
 */
public final class StringRes {
    public static final int hourly_weather_24 = R.string.hourly_weather_24;
    public static final int hourly_weather_72 = R.string.hourly_weather_72;
    public static final int hourly_weather_120 = R.string.hourly_weather_120;
    public static final int hourly_weather_240 = R.string.hourly_weather_240;
    public static final int daily_weather_15 = R.string.daily_weather_15;
    public static final int current_conditions = R.string.current_conditions;
    public static final int url_history_hourly = R.string.url_history_hourly;
    public static final int geo_position_search = R.string.geo_position_search;
    public static final int url_autocomplete_search = R.string.url_autocomplete_search;
    public static final int url_autocomplete_search_by_en = R.string.url_autocomplete_search_by_en;
    public static final int translated_location_google = R.string.translated_location_google;

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private StringRes() {
    }
}
