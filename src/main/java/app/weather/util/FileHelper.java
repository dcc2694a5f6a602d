/*
 * Collects static helpers for the fetch tasks and the UI: a blocking HTTP GET that returns a body
 * or null, UTF-8 file reads and writes in the app's files dir, formatting of epoch seconds in a
 * zone name, and a switch from the API's icon codes to drawables. Several public methods are plain
 * aliases of another. The home-weather readers load home_current.json, home_daily.json or
 * home_hourly.json from the dir the fetchers write to, and rebuild models through the fetchers'
 * public parsers. They return null on a missing file or bad JSON.
 */
package app.weather.util;

import android.content.Context;
import android.text.TextUtils;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import app.weather.fetch.CurrentConditions;
import app.weather.fetch.DailyForecasts;
import app.weather.fetch.HourlyForecasts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weather library's helpers: HTTP GET, the one data dir and its files, time formatting in a
 * location's zone, weather icons by the API's icon code, and the cached home weather.
 */
public class FileHelper {
    private static final int TIMEOUT_MS = 15000;

    // ====================== Network ======================

    /**
     * GETs the URL and returns the body, or null when the request fails or the answer is not 200.
     */
    public static String fetchUrl(String url) {
        HttpURLConnection connection = null;
        try {
            // Blocks the caller: connecting and each read may each wait up to 15 s.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            // Any status other than 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return new String(readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any exception, such as a bad URL, a timeout or an I/O error, is printed and gives
            // null, so callers only need a null check.
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // The finally disconnects on every path, including the early null return.
                connection.disconnect();
            }
        }
    }

    public static String download(String url) {
        return fetchUrl(url);
    }

    /**
     * The request language, e.g. "en-us".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        if (TextUtils.isEmpty(locale.getCountry())) {
            return language;
        }
        // The country is lower-cased in the US locale: language en with country US gives "en-us",
        // and with no country only "en" is returned.
        return language + "-" + locale.getCountry().toLowerCase(Locale.US);
    }

    // ====================== Files ======================

    /**
     * The one data dir of the weather cache files.
     */
    public static File getStorageDir(Context context) {
        // App-private internal storage; every cache file lives directly in this directory.
        return context.getFilesDir();
    }

    public static File getHomeDirectory(Context context) {
        return getStorageDir(context);
    }

    public static File getDataDir(Context context) {
        return getStorageDir(context);
    }

    /**
     * Reads the whole file and decodes it as UTF-8; a missing file throws FileNotFoundException.
     */
    public static String readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static String readFileText(String path) throws IOException {
        return readFile(path);
    }

    public static void writeFile(String data, String path) throws IOException {
        // FileOutputStream truncates an existing file, so the file holds only the new data; a
        // failed write may leave it partly written.
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1; the stream is closed by the caller.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    // ====================== Time ======================

    /**
     * The TimeZone id for an API zone name; the device zone when there is none.
     */
    public static String toTimeZoneId(String timeZone) {
        if (TextUtils.isEmpty(timeZone)) {
            return TimeZone.getDefault().getID();
        }
        // TimeZone.getTimeZone maps an unknown id to GMT, so a bad name gives "GMT" rather than an
        // error, while a custom id such as "GMT+02:00" from zoneFor is kept.
        return TimeZone.getTimeZone(timeZone).getID();
    }

    private static TimeZone zone(String timeZone) {
        return TimeZone.getTimeZone(toTimeZoneId(timeZone));
    }

    /**
     * Formats epoch seconds in the zone.
     */
    public static String formatTime(String timeZone, long epochSeconds, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone(timeZone));
        // Epoch seconds are scaled to millis: 3600 becomes 3600000, which is 01:00 UTC, and
        // pattern "HH:mm" in zone "GMT+02:00" formats it as "03:00".
        return format.format(new Date(epochSeconds * 1000L));
    }

    public static String formatDate(String timeZone, long epochSeconds, String pattern) {
        return formatTime(timeZone, epochSeconds, pattern);
    }

    /**
     * Formats the present moment in the zone.
     */
    public static String formatTime(String timeZone, String pattern) {
        // Truncates the current millis to whole seconds before formatting.
        return formatTime(timeZone, System.currentTimeMillis() / 1000L, pattern);
    }

    /**
     * Epoch millis of the start (00:00) of the current day in the zone.
     */
    public static long getStartOfDayMillis(String timeZone) {
        // Starts from the current instant in the zone and clears the time fields, e.g. 15:30 local
        // gives 00:00 of that same local day, not of the device's day.
        Calendar calendar = Calendar.getInstance(zone(timeZone));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // ====================== Weather icons ======================

    /**
     * The icon drawable for the API's icon code (1-44; 33-44 are night codes). isNight shows the
     * clear and partly cloudy day codes with the night icon.
     */
    public static int getWeatherIcon(Context context, int code, boolean isNight) {
        // Codes with no case (9, 10, 27, 28 and anything outside 1-44) fall to the default, which
        // picks like codes 1 and 2; codes 33-44 and the cloudy, precipitation and other non-clear
        // codes ignore isNight.
        switch (code) {
            case 1: case 2:
                return isNight ? R.drawable.ic_weather_night : R.drawable.ic_weather_sunny;
            case 3: case 4: case 5:
                return isNight ? R.drawable.ic_weather_night_cloudy : R.drawable.ic_weather_partly_sunny;
            case 6: case 7: case 8:
                return R.drawable.ic_weather_cloudy;
            case 11:
                return R.drawable.ic_weather_fog;
            case 12: case 13: case 14: case 18: case 39: case 40:
                return R.drawable.ic_weather_rain;
            case 15: case 16: case 17: case 41: case 42:
                return R.drawable.ic_weather_storm;
            case 19: case 20: case 21: case 22: case 23: case 43: case 44:
                return R.drawable.ic_weather_snow;
            case 24: case 25: case 26: case 29:
                return R.drawable.ic_weather_ice;
            case 30:
                return R.drawable.ic_weather_hot;
            case 31:
                return R.drawable.ic_weather_cold;
            case 32:
                return R.drawable.ic_weather_windy;
            case 33: case 34:
                return R.drawable.ic_weather_night;
            case 35: case 36: case 37: case 38:
                return R.drawable.ic_weather_night_cloudy;
            default:
                return isNight ? R.drawable.ic_weather_night : R.drawable.ic_weather_sunny;
        }
    }

    /**
     * An alias of getWeatherIcon, as are the next two methods.
     */
    public static int getIconResource(Context context, int code, boolean isNight) {
        return getWeatherIcon(context, code, isNight);
    }

    public static int getWeatherIconRes(Context context, int code, boolean isNight) {
        return getWeatherIcon(context, code, isNight);
    }

    public static int getWeatherIconDrawable(Context context, int code, boolean isNight) {
        return getWeatherIcon(context, code, isNight);
    }

    // ====================== JSON and the cached home weather ======================

    /**
     * Reads name.Metric.Value, e.g. readDouble(json, "Temperature").
     */
    public static double readDouble(JSONObject json, String name) throws JSONException {
        // Throws JSONException when name, its Metric object or Value is missing; the fetchers let
        // that abort their parse.
        return json.getJSONObject(name).getJSONObject("Metric").getDouble("Value");
    }

    private static String readHomeFile(Context context, String name) {
        File file = new File(getStorageDir(context), name);
        // A missing file or a read error gives null, which each caller passes straight on.
        if (!file.exists()) {
            return null;
        }
        try {
            return readFile(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The cached current weather of the home location, or null.
     */
    public static CurrentWeather getCurrentWeather(Context context) {
        String data = readHomeFile(context, "home_current.json");
        if (data == null) {
            return null;
        }
        try {
            // No location is passed, so the weather has no zone; an empty cached array also gives
            // null.
            return CurrentConditions.parseCurrent(data, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static CurrentWeather getCachedWeather(Context context) {
        return getCurrentWeather(context);
    }

    /**
     * The cached daily forecasts of the home location, or null.
     */
    public static List<DailyForecast> getDailyForecasts(Context context) {
        String data = readHomeFile(context, "home_daily.json");
        if (data == null) {
            return null;
        }
        try {
            // Returns every cached day, not just the first ten that loadDaily delivers; the copy
            // retypes the list as DailyForecast.
            return new ArrayList<DailyForecast>(DailyForecasts.parseDaily(data, null));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The cached hourly forecasts of the home location, or null.
     */
    public static List<HourlyForecast> getHourlyForecasts(Context context) {
        String data = readHomeFile(context, "home_hourly.json");
        if (data == null) {
            return null;
        }
        try {
            // The hourly cache is read as a top-level JSON array, and any bad entry discards the
            // whole list.
            JSONArray array = new JSONArray(data);
            List<HourlyForecast> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(HourlyForecasts.parseHourlyEntry(array.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
