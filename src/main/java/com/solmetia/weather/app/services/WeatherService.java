package com.solmetia.weather.app.services;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.solmetia.weather.app.prefs.AppLogger;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.prefs.WeatherNotifier;
import com.solmetia.weather.app.ui.MainActivity;
import com.solmetia.weather.app.widget.BaseWidget;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.weather.fetch.CurrentConditions;
import app.weather.fetch.DailyForecasts;
import app.weather.fetch.HourlyForecasts;
import app.weather.fetch.LocationDetails;
import app.weather.util.FileHelper;

/**
 * Loads the weather of a place for its page (the fetchers hand it to the listener registered
 * under the place's id) and, for the home place, keeps the ongoing notification, the home-screen
 * widgets and the weather warning up to date. Bound by MainActivity and started with these
 * actions: "action_weather_home" (extra "LocationModel"), "action_start_notification",
 * "action_reload_notification", "action_reload_widget". While it runs, the widgets' clock is
 * refreshed every minute.
 */
public class WeatherService extends Service {
    private static final String TAG = "WeatherService";

    public static final String ACTION_WEATHER_HOME = "action_weather_home";
    public static final String ACTION_START_NOTIFICATION = "action_start_notification";
    public static final String ACTION_RELOAD_NOTIFICATION = "action_reload_notification";
    public static final String ACTION_RELOAD_WIDGET = "action_reload_widget";
    public static final String EXTRA_LOCATION_MODEL = "LocationModel";

    /** Id of the ongoing weather notification (the warning has its own). */
    public static final int NOTIFICATION_ID = 123;

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Waits for the home fetches, off the fetchers' own pool. */
    private final ExecutorService waiter = Executors.newSingleThreadExecutor();

    private WeatherNotifier notifier;
    private BroadcastReceiver timeTickReceiver;
    /**
     * Blocks only the ongoing notification. Widgets and the weather warning are still updated
     * while paused.
     */
    private boolean paused = false;
    /**
     * True only while this service has called startForeground itself. onHomeWeatherLoaded uses it
     * to leave foreground when the notification is off.
     */
    private boolean foreground = false;

    public class LocalBinder extends Binder {
        public WeatherService getService() {
            return WeatherService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = new WeatherNotifier(this);

        // Redraws only the widgets' time and date each minute.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_TIME_TICK reaches only receivers registered in code, so the minute
                // refresh runs only while this service exists.
                BaseWidget.updateAll(getApplicationContext(), true);
            }
        };
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which falls through to the last branch.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_WEATHER_HOME.equals(action)) {
            // A missing extra gives null, which loadWeather ignores.
            loadWeather((LocationModel) intent.getSerializableExtra(EXTRA_LOCATION_MODEL));
        } else if (ACTION_START_NOTIFICATION.equals(action) || ACTION_RELOAD_NOTIFICATION.equals(action)) {
            // Shows the updating state at once. The finished load redraws the notification through
            // onHomeWeatherLoaded.
            showWeatherNotification(true);
            reload();
        } else if (ACTION_RELOAD_WIDGET.equals(action)) {
            // The widgets' reload button starts a foreground service from Android O on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A service started in the foreground must call startForeground soon after
                // starting. With the notification off, a loading notification is used instead.
                startForeground(NOTIFICATION_ID, isNotificationEnabled()
                        ? notifier.createWeatherNotification(null, true) : notifier.createLoadingNotification());
                foreground = true;
            }
            // Widgets draw their loading state until onHomeWeatherLoaded clears this flag.
            BaseWidget.isLoading = true;
            BaseWidget.updateAll(getApplicationContext(), false);
            reload();
        } else if (isNotificationEnabled()) {
            showWeatherNotification(false);
        }
        // After the process is killed, the system restarts the service with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timeTickReceiver != null) {
            // Unregistering twice throws, hence the null check and the reset.
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
        // Stops the waiter thread and interrupts any wait in progress.
        waiter.shutdownNow();
        super.onDestroy();
    }

    /**
     * While paused the ongoing notification is not redrawn; resuming redraws it (and the
     * widgets) from the saved home weather, in the current units.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            refresh();
        }
    }

    /** Loads the saved home place's weather again, then updates notification and widgets. */
    public void reload() {
        LocationModel home = null;
        String saved = AppPreferences.getInstance().getString(AppPreferences.HOME_LOCATION_MODEL, null);
        if (!TextUtils.isEmpty(saved)) {
            try {
                home = AppUtils.parseLocationModel(saved);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A saved model that fails to parse counts as none: the notification and widgets just
        // leave the updating state.
        if (home == null || TextUtils.isEmpty(home.getKey())) {
            // No home place is known yet: the app locates it first.
            onHomeWeatherLoaded(false);
            return;
        }
        loadWeather(home);
    }

    /** Redraws the notification and the widgets from the saved home weather, without loading. */
    public void refresh() {
        if (isNotificationEnabled()) {
            showWeatherNotification(false);
        }
        BaseWidget.updateAll(getApplicationContext(), false);
    }

    /**
     * A model without key is a home place found by position (as is one that moved far, state 2):
     * its key and name are looked up first and it is saved as the home place. Then its current,
     * 24-hour and daily weather are loaded for its page; for the home place, notification,
     * widgets and warning follow.
     */
    private void loadWeather(final LocationModel model) {
        if (model == null) {
            return;
        }
        if (TextUtils.isEmpty(model.getKey()) || model.locationState == 2) {
            LocationDetails.fetchLocationDetails(getApplicationContext(), model, new LocationDetails.LocationDetailsCallback() {
                @Override
                public void onLocationDetails(LocationModel location) {
                    // A far move keeps neither the previous place's zone nor its weather in the home
                    // files; once looked up, the place is no longer far from home.
                    if (model.locationState == 2) {
                        location.timeZoneId = FileHelper.toTimeZoneId(location.timeZone);
                        // Cache mode 2 skips the cache, so the previous place's cached weather is
                        // not shown.
                        location.cacheMode = 2;
                        location.locationState = 0;
                    }
                    // Saved before the fetch, so a later reload() and the widgets use the new key.
                    saveHomeLocation(location);
                    fetchWeather(location);
                }

                @Override
                public void onNotFound() {
                    AppLogger.logWarn(TAG, "location key not found");
                    // The static handler is null when MainActivity is not around. The failure is
                    // then only logged.
                    Handler handler = MainActivity.messageHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(MainActivity.MSG_LOCATION_FAILED);
                    }
                    // Posted, so the notification and widgets are always redrawn on the main
                    // thread.
                    mainHandler.post(() -> onHomeWeatherLoaded(false));
                }
            });
        } else {
            fetchWeather(model);
        }
    }

    private void fetchWeather(LocationModel model) {
        Context context = getApplicationContext();
        final List<Future<?>> tasks = new ArrayList<>();
        // All three loads start together. The futures are kept only for the home wait below.
        tasks.add(CurrentConditions.loadCurrent(context, model));
        tasks.add(HourlyForecasts.loadHourly(context, model, false));
        tasks.add(DailyForecasts.loadDaily(context, model));
        // Other pages get their data through their listener only. Only page 0 feeds the
        // notification, widgets and warning.
        if (model.getPosition() != 0) {
            return;
        }
        // The home files are written once the three loads are done.
        waiter.submit(() -> {
            for (Future<?> task : tasks) {
                try {
                    // A failed or slow load is logged and skipped. With three loads of 2 minutes
                    // each, the home state is left after at most about 6 minutes.
                    task.get(2, TimeUnit.MINUTES);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs even when some loads failed. It reads whatever home files exist.
            mainHandler.post(() -> onHomeWeatherLoaded(true));
        });
    }

    private void saveHomeLocation(LocationModel model) {
        AppPreferences prefs = AppPreferences.getInstance();
        try {
            prefs.putString(AppPreferences.HOME_LOCATION_MODEL, AppUtils.toLocationJson(model));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored even when the JSON write failed.
        prefs.putString(AppPreferences.CUR_LOCATION_NAME, model.address);
    }

    /**
     * The home weather is saved (loaded) or could not be loaded: notification and widgets leave
     * their updating state and show the saved weather; a loaded one is checked for a warning.
     */
    private void onHomeWeatherLoaded(boolean loaded) {
        Context context = getApplicationContext();
        // Null when no weather was ever saved. In that case no warning is checked.
        CurrentWeather current = FileHelper.getCurrentWeather(context);
        if (isNotificationEnabled()) {
            showWeatherNotification(current, false);
        } else if (foreground) {
            // This is the only place the service leaves foreground. With the notification on, it
            // stays in foreground and the same id is redrawn.
            stopForeground(true);
            foreground = false;
        }

        BaseWidget.isLoading = false;
        BaseWidget.updateAll(context, false);

        if (loaded && current != null) {
            List<HourlyForecast> hourly = FileHelper.getHourlyForecasts(context);
            // The warning gets the first saved hour, or null when there is none.
            notifier.showWeatherWarning(current, hourly != null && !hourly.isEmpty() ? hourly.get(0) : null);
        }
    }

    private boolean isNotificationEnabled() {
        return AppPreferences.getInstance().getBoolean(AppPreferences.ENABLE_NOTIFICATION, false);
    }

    private void showWeatherNotification(boolean updating) {
        showWeatherNotification(null, updating);
    }

    /** The ongoing notification, in the notification_position style, from the given or saved weather. */
    private void showWeatherNotification(CurrentWeather current, boolean updating) {
        // Nothing is posted while paused, not even the updating state. setPaused(false) redraws.
        if (paused) {
            return;
        }
        Notification notification = notifier.createWeatherNotification(current, updating);
        // Same id as startForeground, so this replaces the foreground notification instead of
        // adding a second one.
        notifier.showNotification(NOTIFICATION_ID, notification);
    }
}
