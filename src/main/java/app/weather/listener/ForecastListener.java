package app.weather.listener;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.DailyForecastModel;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.bstech.weatherlib.models.WeatherDetail;

import java.util.List;

/**
 * Receives the fetchers' results for one location; registered in ListenerRegistry under the
 * location's id. Callbacks come on the fetch thread.
 */
public interface ForecastListener {
    /**
     * Called once per parse, so a cache read followed by a request calls it twice. Implementations
     * must move UI work to the main thread themselves.
     */
    void onCurrentWeatherLoaded(CurrentWeather currentWeather, LocationModel location);

    /** The short hourly list (24 entries). */
    void onHourlyForecastLoaded(List<HourlyForecast> forecasts, LocationModel location);

    /** Hourly details: the next hours, or the hours of one day. */
    void onWeatherDetailsLoaded(List<WeatherDetail> details, LocationModel location);

    /** Past hours, oldest first. */
    void onHistoryDetailsLoaded(List<WeatherDetail> details, LocationModel location);

    /** The short daily list. */
    void onDailyForecastLoaded(List<DailyForecast> forecasts, LocationModel location);

    /** Daily details. */
    void onDailyForecastModelsLoaded(List<DailyForecastModel> forecasts, LocationModel location);
}
