/*
 * Loads a location's 15-day forecast on the shared pool in two forms: loadDaily delivers at most
 * the first ten days as DailyForecast, and refreshDaily delivers every parsed day as
 * DailyForecastModel. Both tasks share one cache file per location, read it first and may then GET
 * the same URL. They differ in freshness rules and in whether the response is written before or
 * after it parses. parseDaily and parseDailyEntry are public so FileHelper can rebuild the cached
 * home list, and parseDaily sets the location's zone through CurrentConditions.zoneFor.
 */
package app.weather.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.DailyForecastModel;
import com.bstech.weatherlib.models.LocationModel;

import app.weather.res.StringRes;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.ForecastListener;
import app.weather.executor.ExecutorHolder;
import app.weather.util.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches, caches and parses the 15-day forecast off the calling thread, then hands the short
 * list (loadDaily) or the detailed list (refreshDaily) to the ForecastListener registered for the
 * location's id.
 */
public class DailyForecasts {
    // Days in the short list of a page (its "next 10 days" part).
    private static final int SHORT_DAYS = 10;

    /**
     * True when the data parsed and the listener, if any, returned normally; any exception,
     * including one thrown by the listener, is printed and gives false, which makes loadDaily
     * delete a freshly written file.
     */
    private static boolean parseDailyShort(String data, LocationModel location) {
        try {
            List<DailyForecastModel> all = parseDaily(data, location);
            // Copies at most the first SHORT_DAYS entries into a new list typed as DailyForecast:
            // 15 parsed days give 10, 4 give 4, and an empty forecast array gives an empty list
            // that still counts as success.
            List<DailyForecast> forecastList = new ArrayList<>(all.subList(0, Math.min(SHORT_DAYS, all.size())));

            ForecastListener listener = ListenerRegistry.getInstance().getForecastListener(location.getId());
            if (listener != null) {
                listener.onDailyForecastLoaded(forecastList, location);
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
     * Same result rules as parseDailyShort, but the listener gets the full list as parsed; in
     * refreshDaily a false result means the response is not cached.
     */
    private static boolean parseDailyAll(String data, LocationModel location) {
        try {
            List<DailyForecastModel> forecastList = parseDaily(data, location);

            ForecastListener listener = ListenerRegistry.getInstance().getForecastListener(location.getId());
            if (listener != null) {
                listener.onDailyForecastModelsLoaded(forecastList, location);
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
     * Parses every day of a daily response; a null location leaves timeZone unset.
     */
    public static List<DailyForecastModel> parseDaily(String data, LocationModel location) throws JSONException {
        // The top level must be an object holding a DailyForecasts array; a missing key or any bad
        // entry throws and discards the whole list.
        JSONArray dataArray = new JSONObject(data).getJSONArray("DailyForecasts");
        List<DailyForecastModel> list = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject object = dataArray.getJSONObject(i);
            DailyForecastModel forecast = parseDailyEntry(object);
            // Every entry passes its Date to zoneFor, but at most the first qualifying one sets
            // the location's zone; later entries get that same zone back.
            if (location != null)
                forecast.timeZone = CurrentConditions.zoneFor(location, object.optString("Date", null));
            list.add(forecast);
        }
        return list;
    }

    // One day; the icon, text and chances are those of the day part.
    public static DailyForecastModel parseDailyEntry(JSONObject object) throws JSONException {
        DailyForecastModel forecast = new DailyForecastModel();
        // Each value read with get is required, so one missing field in any day fails the parse of
        // the whole response.
        forecast.epochDateTime = object.getLong("EpochDate");

        JSONObject temperature = object.getJSONObject("Temperature");
        forecast.minTemperature = temperature.getJSONObject("Minimum").getDouble("Value");
        forecast.maxTemperature = temperature.getJSONObject("Maximum").getDouble("Value");

        JSONObject sun = object.getJSONObject("Sun");
        forecast.sunRise = sun.getLong("EpochRise");
        forecast.sunSet = sun.getLong("EpochSet");
        forecast.moonPhase = object.getJSONObject("Moon").getString("Phase");

        JSONObject day = object.getJSONObject("Day");
        forecast.weatherIcon = day.getInt("Icon");
        forecast.weatherText = day.getString("IconPhrase");
        forecast.precipitationProbability = day.getInt("PrecipitationProbability");
        forecast.thunderstormProbability = day.getInt("ThunderstormProbability");
        forecast.rainProbability = day.getInt("RainProbability");
        forecast.snowProbability = day.getInt("SnowProbability");
        forecast.precipitation = day.getJSONObject("TotalLiquid").getDouble("Value");
        forecast.cloudCover = day.getInt("CloudCover");

        JSONObject wind = day.getJSONObject("Wind");
        forecast.windSpeed = wind.getJSONObject("Speed").getDouble("Value");
        String windDirection = wind.getJSONObject("Direction").getString("Localized");
        // An empty localized direction falls back to the English name from the same Direction
        // object.
        forecast.windDirection = TextUtils.isEmpty(windDirection) ?
                wind.getJSONObject("Direction").getString("English") : windDirection;
        return forecast;
    }

    /**
     * Position 0 maps to home_daily.json, the file FileHelper.getDailyForecasts reads for the
     * cached home list; other positions use the location key, so two locations with one key share
     * a file.
     */
    private static File cacheFile(Context context, LocationModel model) {
        // Position 0 always shares one cache file, as for the hourly forecasts.
        String fileKey;
        if (model.getPosition() == 0)
            fileKey = "home_daily.json";
        else
            fileKey = model.getKey() + "_daily.json";
        return new File(FileHelper.getStorageDir(context), fileKey);
    }

    private static String fetch(Context context, LocationModel model) {
        // Both loaders request the same 15-day URL, so the cache file one writes is the file the
        // other reads.
        return FileHelper.fetchUrl(context.getString(StringRes.daily_weather_15, model.getKey(),
                "YOUR_API_KEY", FileHelper.getLanguage(context), "true", "true"));
    }

    /**
     * The short list of a page, with the cache rules of HourlyForecasts.loadHourly.
     */
    public static Future<?> loadDaily(final Context context, final LocationModel model) {
        // Returns the pool's Future; a usable cache is parsed and delivered before any request, so
        // a stale file can lead to two deliveries.
        return ExecutorHolder.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                File file = cacheFile(context, model);
                boolean fromNetwork = true;

                // cacheMode 2 skips the cache; 1 uses any existing file; other values reuse the
                // file only if it is at most 60 seconds old.
                if (model.cacheMode != 2 && file.exists()) {
                    if (model.cacheMode == 1) {
                        fromNetwork = false;
                    } else if ((System.currentTimeMillis() > file.lastModified() && (System.currentTimeMillis() - file.lastModified()) <= (60 * 1000))) {
                        // Reached when the file was modified in the past and at most 60000 ms ago:
                        // 30 s ago passes (30000 <= 60000), while 90 s ago or a future stamp fails
                        // and triggers a fetch after the old data is delivered.
                        fromNetwork = false;
                    }

                    try {
                        String data = FileHelper.readFile(file.getAbsolutePath());
                        // Contents of one character or fewer are skipped without changing the
                        // fetch decision.
                        if (data != null && data.length() > 1)
                            parseDailyShort(data, model);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An unreadable cache falls back to the network, whatever cacheMode says.
                        fromNetwork = true;
                    }
                }

                if (fromNetwork) {
                    String response = fetch(context, model);

                    if (response != null && response.length() > 1) {
                        try {
                            // Written before parsing, then removed if parseDailyShort fails, so a
                            // bad response is not left for the next load.
                            FileHelper.writeFile(response, file.getAbsolutePath());
                            if (!parseDailyShort(response, model))
                                file.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (file.exists())
                                file.delete();
                        }
                    }
                }
            }
        });
    }

    /**
     * Every day with details for the details screen, with the cache rules of
     * HourlyForecasts.refreshHourly (cacheMode ignored; a cache at most 60 s old is enough unless
     * forceNetwork). Only a response that parses is written to the cache.
     */
    public static void refreshDaily(final Context context, final LocationModel model, final boolean forceNetwork) {
        // The Future is not returned, so callers cannot cancel or await this task.
        ExecutorHolder.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                File file = cacheFile(context, model);
                boolean fromNetwork = true;

                if (file.exists()) {
                    // forceNetwork only decides whether to fetch; a readable cache is still parsed
                    // and delivered first even when forced.
                    if (!forceNetwork && (System.currentTimeMillis() > file.lastModified() && (System.currentTimeMillis() - file.lastModified()) <= (60 * 1000))) {
                        fromNetwork = false;
                    }
                    try {
                        String data = FileHelper.readFile(file.getAbsolutePath());
                        if (data != null && data.length() > 1)
                            parseDailyAll(data, model);
                    } catch (IOException e) {
                        e.printStackTrace();
                        fromNetwork = true;
                    }
                }

                if (fromNetwork) {
                    String response = fetch(context, model);

                    if (response != null && response.length() > 1) {
                        // Parsing, and so delivery, comes before the write; a response that fails
                        // to parse is dropped and the existing cache file is left as it was.
                        if (parseDailyAll(response, model)) {
                            try {
                                FileHelper.writeFile(response, file.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed write removes the file, though the listener already has
                                // the parsed days.
                                if (file.exists())
                                    file.delete();
                            }
                        }
                    }
                }
            }
        });
    }
}
