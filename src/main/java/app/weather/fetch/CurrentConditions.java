/*
 * Loads a location's current conditions on the shared pool: a task picks a cache file, may parse
 * and deliver its contents, and may then GET fresh JSON, write it to the file, then parse and
 * deliver again, so a listener can receive two results from one load. parseCurrent turns the first
 * array entry into a CurrentWeather. Through zoneFor it writes a zone onto the shared
 * LocationModel when the location has none. FileHelper also calls parseCurrent to read the cached
 * home weather.
 */
package app.weather.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.LocationModel;

import app.weather.res.StringRes;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.ForecastListener;
import app.weather.executor.ExecutorHolder;
import app.weather.util.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches, caches and parses the current conditions off the calling thread, then hands the
 * weather to the ForecastListener registered for the location's id.
 */
public class CurrentConditions {

    /**
     * Returns true only when the data held an entry, parsed without error and the listener, if
     * any, returned normally; an exception thrown by the listener is caught here too and gives
     * false, which makes loadCurrent delete a freshly written file.
     */
    private static boolean parseCurrentConditions(String data, LocationModel location) {
        try {
            CurrentWeather weather = parseCurrent(data, location);
            if (weather == null)
                return false;

            ForecastListener listener = ListenerRegistry.getInstance().getForecastListener(location.getId());
            if (listener != null) {
                listener.onCurrentWeatherLoaded(weather, location);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses the first entry of a current-conditions response (a JSON array); a null location
     * leaves timeZone unset.
     */
    public static CurrentWeather parseCurrent(String data, LocationModel location) throws JSONException {
        // The top level must be a JSON array, else JSONException; an empty array gives null, which
        // the caller treats as a failed parse.
        JSONArray dataArray = new JSONArray(data);
        if (dataArray.length() == 0)
            return null;
        JSONObject object = dataArray.getJSONObject(0);

        CurrentWeather weather = new CurrentWeather();
        // Each get call throws JSONException when its field is missing, which aborts the whole
        // parse; only IsDayTime is optional and defaults to daytime.
        weather.epochTime = object.getLong("EpochTime");
        weather.weatherIcon = object.getInt("WeatherIcon");
        weather.weatherText = object.getString("WeatherText");
        weather.isDayTime = object.optBoolean("IsDayTime", true);

        weather.temperature = FileHelper.readDouble(object, "Temperature");
        weather.realFeelTemperature = FileHelper.readDouble(object, "RealFeelTemperature");
        weather.dewPoint = FileHelper.readDouble(object, "DewPoint");
        weather.humidity = object.getInt("RelativeHumidity");

        JSONObject wind = object.getJSONObject("Wind");
        weather.windSpeed = FileHelper.readDouble(wind, "Speed");
        String windDirection = wind.getJSONObject("Direction").getString("Localized");
        // An empty localized direction falls back to the English name of the same Direction
        // object.
        weather.windDirection = TextUtils.isEmpty(windDirection) ?
                wind.getJSONObject("Direction").getString("English") : windDirection;

        weather.uvIndex = object.getInt("UVIndex");
        weather.visibility = FileHelper.readDouble(object, "Visibility");
        weather.cloudCover = object.getInt("CloudCover");
        weather.pressure = FileHelper.readDouble(object, "Pressure");

        JSONObject range = object.getJSONObject("TemperatureSummary").getJSONObject("Past24HourRange");
        weather.maxTemperature = FileHelper.readDouble(range, "Maximum");
        weather.minTemperature = FileHelper.readDouble(range, "Minimum");

        // Done last, so a parse that throws earlier never writes a zone onto the location.
        if (location != null)
            weather.timeZone = zoneFor(location, object.optString("LocalObservationDateTime", null));
        return weather;
    }

    /**
     * The location's zone name. A location known only by its key (a searched place) has none
     * yet: its zone is then the UTC offset of a local date-time of the response
     * ("2024-05-01T14:00:00+02:00" gives "GMT+02:00"), kept on the model for the other fetchers.
     */
    static String zoneFor(LocationModel location, String localDateTime) {
        // Needs at least 25 characters, the length of a date-time with seconds and a +hh:mm
        // offset, and takes the last six as the offset. A location that already has a zone keeps
        // it, so the first response that supplies one fixes it for later parses.
        if (TextUtils.isEmpty(location.timeZone) && localDateTime != null && localDateTime.length() >= 25) {
            location.timeZone = "GMT" + localDateTime.substring(localDateTime.length() - 6);
        }
        return location.timeZone;
    }

    /**
     * Returns the pool's Future; a usable cache file is parsed and delivered before any network
     * request, and the listener is looked up again for each delivery.
     */
    public static Future<?> loadCurrent(final Context context, final LocationModel model) {
        return ExecutorHolder.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                String fileKey;
                // Position 0 always shares one cache file, as for the hourly forecasts.
                if (model.getPosition() == 0)
                    fileKey = "home_current.json";
                else
                    fileKey = model.getKey() + "_current.json";

                File file = new File(FileHelper.getStorageDir(context), fileKey);
                boolean fromNetwork = true;

                // cacheMode 2 skips the cache; 1 uses any existing file; other values reuse the
                // file only if it is at most 60 seconds old.
                if (model.cacheMode != 2 && file.exists()) {
                    if (model.cacheMode == 1) {
                        fromNetwork = false;
                    } else if ((System.currentTimeMillis() > file.lastModified() && (System.currentTimeMillis() - file.lastModified()) <= (60 * 1000))) {
                        // Reached when the file was modified in the past and no more than 60000 ms
                        // ago: a file written 45 s earlier is reused, while one written 61 s
                        // earlier or stamped in the future is refetched, though it is still
                        // delivered first below.
                        fromNetwork = false;
                    }

                    try {
                        String data = FileHelper.readFile(file.getAbsolutePath());
                        // Contents of one character or fewer are not parsed, and the fetch
                        // decision made above still stands.
                        if (data != null && data.length() > 1)
                            parseCurrentConditions(data, model);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A cache that cannot be read falls back to the network, even with
                        // cacheMode 1.
                        fromNetwork = true;
                    }
                }

                if (fromNetwork) {
                    String response = FileHelper.fetchUrl(context.getString(StringRes.current_conditions, model.getKey(),
                            "YOUR_API_KEY", FileHelper.getLanguage(context), "true"));

                    if (response != null && response.length() > 1) {
                        try {
                            // The response is written before parsing; if it does not parse into a
                            // delivered result, the file is removed so the next load does not
                            // reuse it.
                            FileHelper.writeFile(response, file.getAbsolutePath());
                            if (!parseCurrentConditions(response, model))
                                file.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed write removes whatever file is there, and nothing is parsed
                            // or delivered.
                            if (file.exists())
                                file.delete();
                        }
                    }
                }
            }
        });
    }
}
