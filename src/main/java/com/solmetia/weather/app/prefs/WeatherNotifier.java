/*
 * Builds and posts the app's notifications on top of a wrapped Context: an ongoing loading notice,
 * an ongoing current-weather notification with optional expanded forecasts, and a one-off warning.
 * createWeatherNotification picks layouts from the NOTIFICATION_POSITION preference and falls back
 * to the saved home_current.json when no weather is passed in. It then fills the views through
 * fillCurrentWeather and the forecast fillers, which read stored forecasts through FileHelper. The
 * creators only return a Notification; showWeatherWarning decides from stored thresholds and posts
 * directly.
 */
package com.solmetia.weather.app.prefs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.solmetia.weather.app.services.WeatherService;
import com.solmetia.weather.app.ui.SplashActivity;
import com.solmetia.weather.app.widget.WeatherWidgetDaily;
import com.solmetia.weather.app.widget.WeatherWidgetHourly;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.weather.util.FileHelper;

public class WeatherNotifier extends ContextWrapper {
    /**
     * The weather channel is registered in the constructor; the warning channel is registered each
     * time a warning is posted.
     */
    private static final String WEATHER_CHANNEL_ID = "weather";
    private static final String WARNING_CHANNEL_ID = "weather_warning";
    /**
     * A fixed id for warnings, so a new warning replaces one that is still shown.
     */
    private static final int NOTIFICATION_ID = 1234;

    /**
     * Fetched lazily by getNotificationManager; go through that getter rather than this field.
     */
    private NotificationManager notificationManager;

    public WeatherNotifier(Context base) {
        super(base);

        // Channels exist only from Android O on. Low importance keeps the persistent weather
        // notification quiet.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the channel for the notification
            NotificationChannel mChannel =
                    new NotificationChannel(WEATHER_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);

            // Set the Notification Channel color
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.enableVibration(false);

            // Submit the notification channel object to the notification manager
            getNotificationManager().createNotificationChannel(mChannel);
        }
    }

    /**
     * A minimal ongoing notice on the weather channel, at minimum priority, saying the weather is
     * being updated.
     */
    public Notification createLoadingNotification() {
        Context appContext = getApplicationContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext,
                WEATHER_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.update_weather))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true);
        return builder.build();
    }

    public Notification createWeatherNotification(CurrentWeather current, boolean updating) {
        Context context = getApplicationContext();
        // Layout choice by value: 1 uses layout 2 with no expanded view; 2 and 3 use layout 3 plus
        // the daily or hourly expanded view; 0 and anything else use layout 1 with no expanded
        // view.
        int notificationType = AppPreferences.getInstance().getInt(AppPreferences.NOTIFICATION_POSITION, 0);

        // Get the layouts to use in the custom notification
        int resId = R.layout.weather_notification_3;
        RemoteViews expandedView = null;
        switch (notificationType) {
            case 1:
                resId = R.layout.weather_notification_2;
                break;
            case 2:
                expandedView = new RemoteViews(context.getPackageName(), R.layout.weather_notification_3_expanded);
                break;
            case 3:
                expandedView = new RemoteViews(context.getPackageName(), R.layout.weather_notification_4_expanded);
                break;
            default:
                resId = R.layout.weather_notification_1;
                break;
        }

        RemoteViews weatherView = new RemoteViews(context.getPackageName(), resId);
        // Without passed-in weather, the last saved home observation is read. If the file is
        // missing or unreadable, current stays null and only the location and loading state are
        // filled.
        if(current == null) {
            File mCurrentFile = new File(FileHelper.getHomeDirectory(context), "home_current.json");
            if (mCurrentFile.exists()) {
                try {
                    String text = FileHelper.readFileText(mCurrentFile.getAbsolutePath());
                    current = parseCurrentWeather(text);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // With no weather data the temperature stays 0, so the small icon becomes the 0-degree
        // drawable, or the launcher icon if that drawable doesn't exist.
        int temperature = 0;
        if (current != null) {
            temperature = TemperatureFormat.formatTemperature(current.temperature);
        }

        // Show the current weather in notification views
        fillCurrentWeather(weatherView, current, updating);

        // Intent used when user click on notification view
        Intent launchIntent = new Intent(context, SplashActivity.class);
        // Request code 0 keeps a single pending intent per target, which is updated on each
        // rebuild.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, AppUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));

        // Intent used when user click on reload button in notification views
        Intent reloadIntent = new Intent(context, WeatherService.class);
        reloadIntent.setAction("action_reload_notification");
        PendingIntent reloadPendingIntent = PendingIntent.getService(context, 0, reloadIntent, AppUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        weatherView.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);

        // PRIORITY_MAX only counts before Android O; from O on, the channel's low importance
        // governs.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, WEATHER_CHANNEL_ID)
                .setSmallIcon(getTemperatureIconResId(context, temperature))
                .setCustomContentView(weatherView)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true);

        // If user want to show expand notification
        if (expandedView != null) {
            // The expanded view repeats the current-weather part, then adds five daily or five
            // hourly slots depending on notificationType.
            fillCurrentWeather(expandedView, current, updating);

            if (notificationType == 2)
                fillDailyForecast(expandedView);
            else {
                fillHourlyForecast(expandedView);
            }

            // The reload click must be set on each RemoteViews separately, because the collapsed
            // and expanded views are distinct layouts.
            expandedView.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);
            builder.setCustomBigContentView(expandedView);
        }

        return builder.build();
    }

    public void showNotification(int id, Notification notification) {
        getNotificationManager().notify(id, notification);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Shared by the collapsed and expanded views. The location text is always set, to an empty
     * string by default. The other fields change only when current is not null; otherwise the
     * layout's own content remains.
     */
    private void fillCurrentWeather(RemoteViews remoteViews, CurrentWeather current, boolean updating) {
        Context context = getApplicationContext();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // Update location name to notification views
        String curLocation = AppPreferences.getInstance().getString(AppPreferences.CUR_LOCATION_NAME, "");
        remoteViews.setTextViewText(R.id.text_location, curLocation);

        if (current != null) {
            // Update background image to notification views
            remoteViews.setImageViewResource(R.id.iv_background,
                    AppUtils.getWallpaperResource(current.weatherIcon));

            // Update weather icon to notification views
            int iconDrawable = FileHelper.getWeatherIconDrawable(context, current.weatherIcon, false);
            remoteViews.setImageViewResource(R.id.icon_weather, iconDrawable);

            // Update temperature to notification views
            remoteViews.setTextViewText(R.id.text_temperature,
                    TemperatureFormat.formatTemperature(current.temperature) + context.getString(R.string._do));

            // Update weather text to notification views
            remoteViews.setTextViewText(R.id.text_weather,
                    current.weatherText);

            // Update current time to notification views
            remoteViews.setTextViewText(R.id.text_time, timeFormat.format(new Date()));
        }

        // Exactly one of the progress bar and the reload button is visible, so the button is
        // hidden while an update is shown as running.
        if (updating) {
            remoteViews.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.btn_reload, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.pb_loading, View.GONE);
            remoteViews.setViewVisibility(R.id.btn_reload, View.VISIBLE);
        }
    }

    /**
     * Show the daily forecasts in notification expanded view
     *
     * @param remoteViews remote view to update
     */
    private void fillDailyForecast(RemoteViews remoteViews) {
        Context context = getApplicationContext();
        // "EEE" gives the short weekday name in the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE", Locale.getDefault());

        // Get daily forecasts from device storage
        List<DailyForecast> forecasts = FileHelper.getDailyForecasts(context);
        // Only the first five forecasts are shown, one per slot. Extra entries fall through the
        // switch, slots beyond a shorter list keep their layout content, and a null list leaves
        // every slot untouched.
        if (forecasts != null) {
            for (int i = 0; i < forecasts.size(); i++) {
                DailyForecast dailyForecast = forecasts.get(i);
                switch (i) {
                    case 0:
                        WeatherWidgetDaily.fillDailyItem(context, remoteViews, dailyForecast, dateFormat,
                                R.id.text_daily_1, R.id.icon_daily_1, R.id.text_temp_daily_1);
                        break;

                    case 1:
                        WeatherWidgetDaily.fillDailyItem(context, remoteViews, dailyForecast, dateFormat,
                                R.id.text_daily_2, R.id.icon_daily_2, R.id.text_temp_daily_2);
                        break;

                    case 2:
                        WeatherWidgetDaily.fillDailyItem(context, remoteViews, dailyForecast, dateFormat,
                                R.id.text_daily_3, R.id.icon_daily_3, R.id.text_temp_daily_3);
                        break;

                    case 3:
                        WeatherWidgetDaily.fillDailyItem(context, remoteViews, dailyForecast, dateFormat,
                                R.id.text_daily_4, R.id.icon_daily_4, R.id.text_temp_daily_4);
                        break;

                    case 4:
                        WeatherWidgetDaily.fillDailyItem(context, remoteViews, dailyForecast, dateFormat,
                                R.id.text_daily_5, R.id.icon_daily_5, R.id.text_temp_daily_5);
                        break;
                }
            }
        }
    }

    /**
     * Show the hourly forecasts in notification expanded view
     *
     * @param remoteViews remote view to update
     */
    private void fillHourlyForecast(RemoteViews remoteViews) {
        Context context = getApplicationContext();
        // The hourly labels follow whatever pattern AppUtils.getTimePattern returns.
        SimpleDateFormat timeFormat = new SimpleDateFormat(AppUtils.getTimePattern(), Locale.getDefault());

        // Get hourly forecasts from device storage
        List<HourlyForecast> forecasts = FileHelper.getHourlyForecasts(getApplicationContext());
        // Same five-slot rule as the daily view: later entries are ignored, and slots with no
        // entry stay as they were.
        if (forecasts != null) {
            for (int i = 0; i < forecasts.size(); i++) {
                HourlyForecast hourlyForecast = forecasts.get(i);
                switch (i) {
                    case 0:
                        WeatherWidgetHourly.fillHourlyItem(context, remoteViews, hourlyForecast, timeFormat,
                                R.id.text_hourly_1, R.id.icon_hourly_1, R.id.text_temp_hourly_1);
                        break;

                    case 1:
                        WeatherWidgetHourly.fillHourlyItem(context, remoteViews, hourlyForecast, timeFormat,
                                R.id.text_hourly_2, R.id.icon_hourly_2, R.id.text_temp_hourly_2);
                        break;

                    case 2:
                        WeatherWidgetHourly.fillHourlyItem(context, remoteViews, hourlyForecast, timeFormat,
                                R.id.text_hourly_3, R.id.icon_hourly_3, R.id.text_temp_hourly_3);
                        break;

                    case 3:
                        WeatherWidgetHourly.fillHourlyItem(context, remoteViews, hourlyForecast, timeFormat,
                                R.id.text_hourly_4, R.id.icon_hourly_4, R.id.text_temp_hourly_4);
                        break;

                    case 4:
                        WeatherWidgetHourly.fillHourlyItem(context, remoteViews, hourlyForecast, timeFormat,
                                R.id.text_hourly_5, R.id.icon_hourly_5, R.id.text_temp_hourly_5);
                        break;
                }
            }
        }
    }

    /**
     * Maps a rounded temperature to a drawable name: 23 gives "f23" and -5 gives "ft5".
     * getIdentifier returns 0 when no such drawable exists; the launcher icon is used then.
     */
    private static int getTemperatureIconResId(Context context, int temperature) {
        // Kept when getIdentifier throws, so a failed lookup also ends on the launcher icon.
        int iconResId = R.mipmap.ic_launcher;
        try {
            if (temperature >= 0)
                iconResId = context.getResources().getIdentifier("f" + temperature, "drawable", context.getPackageName());
            else
                iconResId = context.getResources().getIdentifier("ft" + (-temperature), "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iconResId != 0 ? iconResId : R.mipmap.ic_launcher;
    }

    /**
     * Expects a JSON array and reads only its first object. An empty array, a missing key or any
     * other exception returns null, which the caller treats the same as having no weather.
     */
    private CurrentWeather parseCurrentWeather(String text) {
        try {
            JSONArray data = new JSONArray(text);
            if (data.length() > 0) {
                JSONObject jo = data.getJSONObject(0);

                CurrentWeather current = new CurrentWeather();
                current.weatherIcon = jo.getInt("WeatherIcon");
                current.weatherText = jo.getString("WeatherText");
                current.temperature = FileHelper.readDouble(jo, "Temperature");
                return current;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Collects up to four lines, each enabled by default: umbrella when precipitation probability
     * reaches VALUE_UMBRELLA (50); coat at or below VALUE_COAT_TEMP (16); low at or below
     * VALUE_LOW_TEMP (0); high at or above VALUE_HIGH_TEMP (35). With the defaults, -2 degrees and
     * 30% rain give the coat and low lines.
     */
    public void showWeatherWarning(CurrentWeather current, HourlyForecast hourlyForecast) {
        AppPreferences appPref = AppPreferences.getInstance();
        // If enable send notification when temperature higher 35 or lower 0 degree
        // or need remember take umbrella when go outside
        // or need to remember wear jacket when weather so cold
        String message = "";
        // A null hourlyForecast skips only the umbrella check, and a null current skips the three
        // temperature checks.
        if (hourlyForecast != null && appPref.getBoolean(AppPreferences.ENABLE_UMBRELLA, true)
                && hourlyForecast.precipitationProbability >= appPref.getInt(AppPreferences.VALUE_UMBRELLA, 50)) {
            message += getString(R.string.msg_need_umbrella) + "\n"
                    + getString(R.string.rain_probability) + " " + Math.round(hourlyForecast.precipitationProbability) + "%";
        }
        if (current != null) {
            if (appPref.getBoolean(AppPreferences.ENABLE_COAT, true)
                    && current.temperature <= appPref.getInt(AppPreferences.VALUE_COAT_TEMP, 16)) {
                // A newline is added in front only when text is already there, so the message
                // never starts with a blank line.
                message += (TextUtils.isEmpty(message) ? "" : "\n") + getString(R.string.msg_need_coat);
            }

            if (appPref.getBoolean(AppPreferences.ENABLE_LOW_TEMP, true)
                    && current.temperature <= appPref.getInt(AppPreferences.VALUE_LOW_TEMP, 0)) {
                message += (TextUtils.isEmpty(message) ? "" : "\n") + getString(R.string.msg_low_temperature);
            }

            if (appPref.getBoolean(AppPreferences.ENABLE_HIGH_TEMP, true)
                    && current.temperature >= appPref.getInt(AppPreferences.VALUE_HIGH_TEMP, 35)) {
                message += (TextUtils.isEmpty(message) ? "" : "\n") + getString(R.string.msg_high_temperature);
            }
        }

        // If no line triggered, nothing is posted and any earlier warning stays as it was.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Context appContext = getApplicationContext();
        // Creating a channel again with an existing id does not fail, so this runs on every
        // warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the channel for the notification
            NotificationChannel mChannel =
                    new NotificationChannel(WARNING_CHANNEL_ID,
                            getString(R.string.prepare_your_day),
                            NotificationManager.IMPORTANCE_HIGH);

            // Set the Notification Channel color
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Submit the notification channel object to the notification manager
            getNotificationManager().createNotificationChannel(mChannel);
        }

        Intent intent = new Intent(appContext, SplashActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, AppUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        // Auto-cancel removes the warning once tapped, and the tap opens SplashActivity.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, WARNING_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.prepare_your_day))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // From Android O on, priority and sound come from the high-importance channel, so these
        // builder settings are applied only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        if (AppPreferences.getInstance().getBoolean(AppPreferences.ENABLE_NOTIFICATION_RINGTONE, true)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        }

        if (AppPreferences.getInstance().getBoolean(AppPreferences.ENABLE_NOTIFICATION_VIBRATE, true)) {
            // Durations in milliseconds, alternating pause and vibration and starting with a
            // pause: two one-second vibrations, each preceded by a one-second pause.
            builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }

        getNotificationManager().notify(NOTIFICATION_ID, builder.build());
    }
}
