/*
 * Loads hourly forecast and history data for a location on the shared executor, and pushes the
 * parsed lists to the ForecastListener registered under the location's id instead of returning
 * them. loadHourly and refreshHourly share one JSON cache file per location: they read it first
 * and fetch from the network when it is missing, stale or unreadable. fetchHourlyByDays and
 * fetchHistoryHourly always fetch. Two entry shapes are parsed: the short HourlyForecast through
 * parseHourlyEntry and the full WeatherDetail through parseHourlyObject. Each parser catches
 * exceptions, prints them and returns false, so a failure reaches the listener only as the absence
 * of a delivery.
 */
package app.weather.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.bstech.weatherlib.models.WeatherDetail;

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

public class HourlyForecasts {
    private static final String TAG = "e";

    // Parse the first 24 hourly entries.
    private static boolean parseHourly24(String data, LocationModel location, boolean fetch72h){
        try {
            JSONArray dataArray = new JSONArray(data);
            int entries;
            entries = 24;

            List<HourlyForecast> forecastList = new ArrayList<>();

            // Exactly 24 entries are read. A 12-entry array throws at index 12, so false is
            // returned and the listener is not called, while a 72-entry array is cut to its first
            // 24.
            for (int i=0; i < entries; i++){
                JSONObject object = dataArray.getJSONObject(i);
                HourlyForecast forecast = parseHourlyEntry(object);
                // Each entry's time zone comes from CurrentConditions.zoneFor with the location
                // and the raw DateTime string; a throw there also aborts the whole parse.
                forecast.timeZone = CurrentConditions.zoneFor(location, forecast.dateTime);
                forecastList.add(forecast);
            }

            // The listener is looked up by location id only after parsing, so whatever is
            // registered at that moment receives the list.
            ForecastListener listener = ListenerRegistry.getInstance().getForecastListener(location.getId());
            if (listener != null) {
                listener.onHourlyForecastLoaded(forecastList, location);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    // Parse all the details from hourly request.
    private static boolean parseHourlyAll(String data, LocationModel location, boolean fetch72h){
        try {
            JSONArray dataArray = new JSONArray(data);
            // Every entry is read, so an array of n entries yields n details, and an empty array
            // still delivers an empty list.
            int entries = dataArray.length();

            List<WeatherDetail> hourlyWeatherList = new ArrayList<>();

            for (int i=0; i < entries; i++){
                JSONObject object = dataArray.getJSONObject(i);
                hourlyWeatherList.add(parseHourlyObject(object));
            }

            ForecastListener listener = ListenerRegistry.getInstance().getForecastListener(location.getId());
            if (listener != null) {
                listener.onWeatherDetailsLoaded(hourlyWeatherList, location);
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
     * Returns the executor's Future so a caller can cancel or wait for the load; since the task is
     * a Runnable, its result value is null.
     */
    public static Future<?> loadHourly(final Context context, final LocationModel model, final boolean fetch72h){
        return ExecutorHolder.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                String fileKey;
                // The home location (position 0) uses a fixed file name and any other location a
                // name built from its key, so the home file name does not depend on the key.
                if (model.getPosition() == 0)
                    fileKey = "home_hourly.json";
                else
                    fileKey = model.getKey() + "_hourly.json";

                File file = new File(FileHelper.getStorageDir(context), fileKey);
                boolean fromNetwork = true;

                // cacheMode 2 skips the file entirely, 1 uses any existing file and never
                // refetches, and any other value refetches unless the file was modified within the
                // last 60 000 ms. Whenever the file is read, it is parsed and delivered first, so
                // a stale file gives the listener two deliveries: cached, then fresh.
                if (model.cacheMode != 2 && file.exists()) {
                    if (model.cacheMode == 1) {
                        fromNetwork = false;
                    } else if ((System.currentTimeMillis() > file.lastModified() && (System.currentTimeMillis() - file.lastModified()) <= (60 * 1000))) {
                        fromNetwork = false;
                    }

                    try {
                        String data = FileHelper.readFile(file.getAbsolutePath());
                        // The parse result is not checked here, so a cache file that fails to
                        // parse does not by itself trigger a network fetch.
                        if (data != null && data.length() > 1)
                            parseHourly24(data, model, fetch72h);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An unreadable file forces a fetch even in cacheMode 1.
                        fromNetwork = true;
                    }
                }

                if (fromNetwork) {
                    int urlRes;
                    // fetch72h only chooses between the 72-hour and 24-hour URL resources;
                    // parseHourly24 still keeps 24 entries either way.
                    if (fetch72h)
                        urlRes = StringRes.hourly_weather_72;
                    else
                        urlRes = StringRes.hourly_weather_24;

                    // The five values are format arguments for the chosen string resource, with
                    // the location key first, then the device language and two literal true flags.
                    String response = FileHelper.fetchUrl(context.getString(urlRes, model.getKey(),
                            "YOUR_API_KEY", FileHelper.getLanguage(context), "true", "true"));

                    // A null or one-character response counts as a failed fetch and leaves any
                    // existing file untouched.
                    if (response != null && response.length() > 1) {
                        try {
                            // The response is written before it is parsed; a response that fails
                            // to parse is deleted again, so the next load fetches anew.
                            FileHelper.writeFile(response, file.getAbsolutePath());
                            if (!parseHourly24(response, model, fetch72h))
                                file.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On a write error the file is removed, so the next load does not read
                            // a partial or older copy.
                            if (file.exists())
                                file.delete();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as loadHourly but delivers every entry through onWeatherDetailsLoaded and ignores
     * cacheMode. It shares the same cache file, so the two methods overwrite each other's data.
     */
    public static void refreshHourly(final Context context, final LocationModel model, final boolean fetch72h){
        ExecutorHolder.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                String fileKey;
                if (model.getPosition() == 0)
                    fileKey = "home_hourly.json";
                else
                    fileKey = model.getKey() + "_hourly.json";

                File file = new File(FileHelper.getStorageDir(context), fileKey);

                boolean fromNetwork = true;

                // There is no cacheMode here: any existing file is parsed and delivered, and only
                // the 60-second freshness rule decides whether a fetch follows.
                if (file.exists()){

                    if ((System.currentTimeMillis() > file.lastModified() && (System.currentTimeMillis() - file.lastModified()) <= (60*1000))){
                        fromNetwork = false;
                    }
                    try {
                        String data = FileHelper.readFile(file.getAbsolutePath());
                        if (data != null && data.length() > 1)
                            parseHourlyAll(data, model, fetch72h);
                    } catch (IOException e) {
                        e.printStackTrace();
                        fromNetwork = true;
                    }
                }

                if (fromNetwork) {
                    int urlRes;
                    if (fetch72h)
                        urlRes = StringRes.hourly_weather_72;
                    else
                        urlRes = StringRes.hourly_weather_24;

                    String response = FileHelper.fetchUrl(context.getString(urlRes, model.getKey(),
                            "YOUR_API_KEY", FileHelper.getLanguage(context), "true", "true"));

                    if (response != null && response.length() > 1){
                        // The response is written only after it parses, so a bad response never
                        // replaces the cached file; loadHourly instead writes first and deletes on
                        // failure.
                        if(parseHourlyAll(response, model, fetch72h)){
                            try {
                                FileHelper.writeFile(response, file.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (file.exists())
                                    file.delete();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Collects up to 24 entries whose yyyyMMdd date in the location's time zone equals that of
     * dateSeconds, and delivers the list even when it is empty.
     */
    private static boolean parseHourlyForDay(String data, LocationModel model, long dateSeconds){
        try {
            JSONArray jsonArray = new JSONArray(data);
            // Both dates are formatted in the model's timeZone, so the day boundary is the
            // location's local midnight, not the device's. For example, 23:30 UTC on one day is
            // already the next day at UTC+2.
            String dateNeededInZone = FileHelper.formatDate(model.timeZone, dateSeconds, "yyyyMMdd");


            List<WeatherDetail> list = new ArrayList<>();

            int counter = 0;
            for (int i=0; i < jsonArray.length(); i++){

                // Scanning stops once 24 matching entries, one full day of hourly data, have been
                // collected.
                if (counter == 24)
                    break;

                JSONObject object = jsonArray.getJSONObject(i);
                long dateTime = object.getLong("EpochDateTime");

                if ((dateSeconds - dateTime <= 86400L)|| (dateTime - dateSeconds <= 86400L)) {

                    String dateComparedInZone = FileHelper.formatDate(model.timeZone, dateTime, "yyyyMMdd");

                    // Keep only entries that fall on the requested local date.
                    if (dateNeededInZone.equals(dateComparedInZone)){
                        list.add(parseHourlyObject(object));
                        counter++;
                    }
                }
            }

            ForecastListener listener = ListenerRegistry.getInstance().getForecastListener(model.getId());
            if (listener != null){
                listener.onWeatherDetailsLoaded(list, model);
            }
            return true;
        }catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Maps days to a URL resource. Days 0 to 2 use the 72-hour resource, 3 and 4 the 120-hour one,
     * and 5 or more, as well as negative values, the 240-hour one. For example, days = 4 fetches
     * the 120-hour response, and parseHourlyForDay then keeps only the requested date's entries.
     */
    public static void fetchHourlyByDays(final Context context, final LocationModel model, final long dateSeconds, int days, String data){

        final int urlRes;
        switch (days){
            case 0:
            case 1:
            case 2:
                urlRes = StringRes.hourly_weather_72;
                break;

            case 3:
            case 4:
                urlRes = StringRes.hourly_weather_120;
                break;

            default:
                urlRes = StringRes.hourly_weather_240;
        }


        ExecutorHolder.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {

                // No cache is read or written; every call makes a request.
                String response = FileHelper.fetchUrl(context.getString(urlRes, model.getKey(),
                        "YOUR_API_KEY", FileHelper.getLanguage(context), "true", "true"));

                if(response != null && response.length() > 1){
                    parseHourlyForDay(response, model, dateSeconds);
                }
            }
        });
    }


    /**
     * Fetches past observations without any cache; the result goes to onHistoryDetailsLoaded of
     * the location's listener.
     */
    public static void fetchHistoryHourly(final Context context, final LocationModel model){
        ExecutorHolder.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                String response = FileHelper.fetchUrl(context.getString(StringRes.url_history_hourly, model.getKey(), "YOUR_API_KEY", FileHelper.getLanguage(context)));

                if (response != null && response.length() > 1) {
                    parseHistoryHourly(response, model);
                }
            }
        });
    }


    /**
     * Builds a full WeatherDetail from one forecast entry; any missing key throws JSONException to
     * the caller, which then drops the whole list. Temperatures are cast to int, truncating toward
     * zero, so 21.7 becomes 21 and -3.6 becomes -3, while dew point, wind and precipitation keep
     * their decimals.
     */
    private static WeatherDetail parseHourlyObject(JSONObject object) throws JSONException {
        WeatherDetail detail = new WeatherDetail();
        detail.epochDateTime = object.getLong("EpochDateTime");

        detail.weatherIcon = object.getInt("WeatherIcon");
        detail.description = object.getString("IconPhrase");

        detail.temperature = (int) object.getJSONObject("Temperature").getDouble("Value");
        detail.realFeelTemperature = (int) object.getJSONObject("RealFeelTemperature").getDouble("Value");
        detail.dewPoint = object.getJSONObject("DewPoint").getDouble("Value");
        detail.windSpeed = object.getJSONObject("Wind").getJSONObject("Speed").getDouble("Value");

        String windDirection = object.getJSONObject("Wind").getJSONObject("Direction").getString("Localized");
        // An empty localized wind direction falls back to the English text.
        detail.windDirection = TextUtils.isEmpty(windDirection) ?
                object.getJSONObject("Wind").getJSONObject("Direction").getString("English")
                : windDirection;


        detail.windGust = object.getJSONObject("WindGust").getJSONObject("Speed").getDouble("Value");

        detail.humidity = object.getInt("RelativeHumidity");
        detail.visibility = object.getJSONObject("Visibility").getInt("Value");
        detail.precipitation = object.getJSONObject("TotalLiquid").getDouble("Value");
        detail.cloudCover = object.getInt("CloudCover");
        detail.uvIndex = object.getInt("UVIndex");

        detail.rainProbability = object.getInt("RainProbability");
        detail.snowProbability = object.getInt("SnowProbability");

        return detail;
    }


    // Parse past hourly observations; the resulting list is in reverse order of the response.
    private static boolean parseHistoryHourly(String data, LocationModel model){
        try {
            JSONArray dataArray = new JSONArray(data);
            JSONObject object;
            // Start of the location's current day in seconds, so it can be compared with the
            // epoch seconds in the response.
            long fromSeconds = FileHelper.getStartOfDayMillis(model.timeZone) / 1000;

            List<WeatherDetail> dataList = new ArrayList<WeatherDetail>();

            for (int i=0; i < dataArray.length(); i++){

                object = dataArray.getJSONObject(i);
                WeatherDetail detail = new WeatherDetail();

                // Observation time shifted by ten minutes.
                detail.epochDateTime = object.getLong("EpochTime") + (10*60);


                // Stop at the first entry older than the start of the location's day.
                if (detail.epochDateTime < fromSeconds)
                    break;

                detail.weatherIcon = object.getInt("WeatherIcon");
                detail.description = object.getString("WeatherText");

                // History entries nest each measurement under Metric, so metric values are taken,
                // whereas parseHourlyObject reads Value directly.
                detail.temperature = (int) object.getJSONObject("Temperature").getJSONObject("Metric").getDouble("Value");
                detail.realFeelTemperature = (int) object.getJSONObject("RealFeelTemperature").getJSONObject("Metric").getDouble("Value");
                detail.dewPoint = object.getJSONObject("DewPoint").getJSONObject("Metric").getDouble("Value");
                detail.windSpeed = object.getJSONObject("Wind").getJSONObject("Speed").getJSONObject("Metric").getDouble("Value");

                String windDirection = object.getJSONObject("Wind").getJSONObject("Direction").getString("Localized");
                detail.windDirection = TextUtils.isEmpty(windDirection) ?
                        object.getJSONObject("Wind").getJSONObject("Direction").getString("English")
                        : windDirection;
                detail.windGust = object.getJSONObject("WindGust").getJSONObject("Speed").getJSONObject("Metric").getDouble("Value");
                detail.humidity = object.getInt("RelativeHumidity");
                detail.visibility = object.getJSONObject("Visibility").getJSONObject("Metric").getInt("Value");
                // Precipitation comes from Precip1hr, and rain and snow probability are not set
                // for history entries.
                detail.precipitation = object.getJSONObject("Precip1hr").getJSONObject("Metric").getDouble("Value");
                detail.cloudCover = object.getInt("CloudCover");
                detail.uvIndex = object.getInt("UVIndex");

                // Inserting at index 0 reverses the response order, so a newest-first response is
                // delivered oldest to newest. Entries after the first one older than the start of
                // the day are never read.
                dataList.add(0, detail);
            }

            ForecastListener listener = ListenerRegistry.getInstance().getForecastListener(model.getId());
            if (listener != null) {
                listener.onHistoryDetailsLoaded(dataList, model);
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return  false;
    }


    // Getting hour forecast item without specific details from given JsonObject.
    public static HourlyForecast parseHourlyEntry(JSONObject hourJson) throws JSONException {
        // Reads only the time, icon, temperature and precipitation fields, and keeps DateTime as
        // the raw string that parseHourly24 later passes to CurrentConditions.zoneFor. Being
        // public, it is also reachable from outside this class.
        HourlyForecast forecast = new HourlyForecast();

        forecast.dateTime = hourJson.getString("DateTime");
        forecast.epochDateTime = hourJson.getLong("EpochDateTime");

        forecast.weatherIcon = hourJson.getInt("WeatherIcon");
        forecast.iconPhrase = hourJson.getString("IconPhrase");
        forecast.temperature = (int) hourJson.getJSONObject("Temperature").getDouble("Value");

        // Precipitation data.
        forecast.precipitationProbability = hourJson.getDouble("PrecipitationProbability");
        // PrecipitationProbability is read as a double, while rain and snow probability are read
        // as ints, so a fractional rain value would throw here.
        forecast.rainProbability = hourJson.getInt("RainProbability");
        forecast.snowProbability = hourJson.getInt("SnowProbability");

        return forecast;
    }

}
