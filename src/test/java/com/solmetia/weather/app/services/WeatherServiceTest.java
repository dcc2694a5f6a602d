/*
 * Runs WeatherService through Robolectric's service controller with the intents that MainActivity
 * and the notification's reload button send, then checks what each start leaves behind. A proxy
 * ForecastListener, registered under the id home, records each two-argument delivery as a data and
 * place pair and counts down a latch of three. Results are read from saved preferences, from
 * FileHelper's stored forecasts and from the notifications posted under
 * WeatherService.NOTIFICATION_ID and 1234. tearDown removes the listener and clears
 * MainActivity.messageHandler, a static field, so neither reaches the next test.
 */
package com.solmetia.weather.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.solmetia.weather.app.AppHost;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.prefs.TemperatureFormat;
import com.solmetia.weather.app.ui.MainActivity;
import com.solmetia.weather.app.prefs.WeatherNotifier;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.weather.executor.ExecutorHolder;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.ForecastListener;
import app.weather.util.FileHelper;

/** WeatherService as MainActivity and the notification start it: home load, notification, warning. */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    private AppHost host;
    private AppPreferences prefs;
    private NotificationManager nm;
    /**
     * Counted down once per delivery; the tests wait on it, and homeNotFoundTellsMainActivity
     * checks that it never moved from 3.
     */
    private final CountDownLatch loads = new CountDownLatch(3);
    /**
     * Delivery pairs are stored flat, with the data at even indices and the place at odd ones; the
     * list is copy-on-write so the test thread can read it while deliveries are added.
     */
    private final List<Object> delivered = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The same argument LaunchApp passes when the permission is not denied.
        host = new AppHost(true);
        prefs = AppPreferences.getInstance();
        nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The page's listener: current, 24 h and daily lists count down, each with its place
        ForecastListener page = (ForecastListener) Proxy.newProxyInstance(ForecastListener.class.getClassLoader(),
                new Class<?>[]{ForecastListener.class}, (proxy, m, args) -> {
                    // Only two-argument calls are recorded; any other listener method is answered
                    // with null and ignored.
                    if (args != null && args.length == 2) {
                        delivered.add(args[0]);
                        delivered.add(args[1]);
                        loads.countDown();
                    }
                    return null;
                });
        // Registered under the same id that startHome gives the home model.
        ListenerRegistry.getInstance().addListener(page, "home");
    }

    @After
    public void tearDown() {
        ListenerRegistry.getInstance().removeListener("home");
        // Cleared so a handler set in homeNotFoundTellsMainActivity does not keep receiving
        // messages in later tests.
        MainActivity.messageHandler = null;
    }

    /** MainActivity's start: the key-less home model found by position, id "home". */
    private void startHome(double lat, double lon) {
        // The model has coordinates and an id but no key; the first test expects the delivered
        // place to come back with a non-empty key.
        LocationModel home = new LocationModel();
        home.setId("home");
        home.setLatitude(lat);
        home.setLongitude(lon);
        start(new Intent(host.app, WeatherService.class).setAction(WeatherService.ACTION_WEATHER_HOME)
                .putExtra(WeatherService.EXTRA_LOCATION_MODEL, home));
    }

    private void start(Intent intent) {
        // withIntent and startCommand are Robolectric ServiceController calls; every start here
        // uses flags 0 and start id 1.
        host.service.withIntent(intent).startCommand(0, 1);
    }

    private Notification posted(int id) {
        return shadowOf(nm).getNotification(id);
    }

    private static View inflate(RemoteViews views, Context context) {
        // A null parent inflates the RemoteViews layout on its own, so its views can be read by
        // id.
        return views.apply(context, null);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Updating means the progress bar is visible and the reload button is gone; any other
     * combination counts as not updating.
     */
    private static boolean updating(View v) {
        return v.findViewById(R.id.pb_loading).getVisibility() == View.VISIBLE
                && v.findViewById(R.id.btn_reload).getVisibility() == View.GONE;
    }

    /** The weather warning through the service: home resolved, weather delivered to its page, warning posted. */
    @Test
    public void homeLoadDeliversWeatherAndPostsWarning() throws Exception {
        // An umbrella threshold of 0 % and a coat threshold of 100 make both lines certain, and
        // low and high are off, so the warning is exactly umbrella then coat.
        prefs.putInt(AppPreferences.VALUE_UMBRELLA, 0);
        prefs.putInt(AppPreferences.VALUE_COAT_TEMP, 100);
        prefs.putBoolean(AppPreferences.ENABLE_LOW_TEMP, false);
        prefs.putBoolean(AppPreferences.ENABLE_HIGH_TEMP, false);
        startHome(48.85, 2.35);
        // Values are checked against what was delivered and stored, not against fixed numbers.
        assertTrue(loads.await(30, TimeUnit.SECONDS));
        // Steps over the pairs: a List must hold at least 5 entries, any other data must be
        // CurrentWeather, and every place must be resolved to Paris with a key and the
        // Europe/Paris time zone.
        for (int i = 0; i < delivered.size(); i += 2) {
            LocationModel place = (LocationModel) delivered.get(i + 1);
            assertEquals("Paris", place.address);
            assertTrue(place.getKey().length() > 0);
            assertEquals("Europe/Paris", place.timeZone);
            if (delivered.get(i) instanceof List) {
                assertTrue(((List<?>) delivered.get(i)).size() >= 5);
            } else {
                assertTrue(delivered.get(i) instanceof CurrentWeather);
            }
        }
        // The resolved home is saved as text under HOME_LOCATION_MODEL; it keeps the id home and
        // the given latitude, and has the key that came with the first delivery.
        LocationModel saved = AppUtils.parseLocationModel(prefs.getString(AppPreferences.HOME_LOCATION_MODEL, null));
        assertEquals("home", saved.getId());
        assertEquals(((LocationModel) delivered.get(1)).getKey(), saved.getKey());
        assertEquals(48.85, saved.getLatitude(), 1e-9);
        assertEquals("Paris", prefs.getString(AppPreferences.CUR_LOCATION_NAME, null));

        // The warning may be posted after the deliveries, so the host is run for up to 10 s until
        // id 1234 appears.
        assertTrue(host.run(() -> posted(1234) != null, 10000));
        // The rain chance in the text is the first stored hour's probability rounded, so 37.6
        // would show as 38%.
        HourlyForecast nextHour = FileHelper.getHourlyForecasts(host.app).get(0);
        assertEquals(host.app.getString(R.string.msg_need_umbrella) + "\n" + host.app.getString(R.string.rain_probability)
                        + " " + Math.round(nextHour.precipitationProbability) + "%\n" + host.app.getString(R.string.msg_need_coat),
                posted(1234).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Unlike the next two tests, this one never sets ENABLE_NOTIFICATION.
        assertNull("notification is off", posted(WeatherService.NOTIFICATION_ID));
    }

    /** A home place the API does not know: MainActivity is told, nothing is saved, no warning. */
    @Test
    public void homeNotFoundTellsMainActivity() throws Exception {
        List<Integer> messages = new CopyOnWriteArrayList<>();
        // Each message's what code is collected in a copy-on-write list, which host.run polls
        // below.
        MainActivity.messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        prefs.putBoolean(AppPreferences.ENABLE_NOTIFICATION, true);
        // NaN coordinates give a home place that cannot be resolved.
        startHome(Double.NaN, Double.NaN);
        assertTrue(host.run(() -> messages.contains(MainActivity.MSG_LOCATION_FAILED), 10000));
        assertTrue(host.run(() -> posted(WeatherService.NOTIFICATION_ID) != null, 5000));
        View v = inflate(posted(WeatherService.NOTIFICATION_ID).contentView, host.app);
        // After the failure, the notification is not in the updating state and shows an empty
        // location name.
        assertTrue(!updating(v) && text(v, R.id.text_location).isEmpty());
        assertNull(prefs.getString(AppPreferences.HOME_LOCATION_MODEL, null));
        // Still 3, so no page delivery happened.
        assertEquals(3, loads.getCount());
        assertNull(posted(1234));
    }

    /** The reload button's start, seen while its load is still under way (the fetchers' pool busy). */
    private Notification reloadWhileLoading() throws Exception {
        // The shared executor is cast to ThreadPoolExecutor and every slot up to its maximum size
        // is filled with blocking tasks, so work that the reload submits has to wait behind them.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ExecutorHolder.getInstance().getExecutor();
        CountDownLatch busy = new CountDownLatch(pool.getMaximumPoolSize());
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
            pool.submit(() -> {
                busy.countDown();
                // Each task blocks until release or for 20 s, so the pool is freed even if release
                // never happens.
                return release.await(20, TimeUnit.SECONDS);
            });
        }
        // The reload is started only once every blocking task is running.
        assertTrue(busy.await(10, TimeUnit.SECONDS));
        start(new Intent(host.app, WeatherService.class).setAction(WeatherService.ACTION_RELOAD_NOTIFICATION));
        // This is read right after startCommand and before release, so it is the notification
        // posted for the start itself, still in the updating state.
        Notification n = posted(WeatherService.NOTIFICATION_ID);
        // Released only after the read, so the load can finish; the caller then polls for the
        // updated notification.
        release.countDown();
        return n;
    }

    /** Each notification style after a load; the reload button shows updating, then the weather. */
    @Test
    public void notificationStylesAndReload() throws Exception {
        prefs.putBoolean(AppPreferences.ENABLE_NOTIFICATION, true);
        startHome(48.85, 2.35);
        assertTrue(loads.await(30, TimeUnit.SECONDS));
        assertTrue(host.run(() -> posted(WeatherService.NOTIFICATION_ID) != null
                && !updating(inflate(posted(WeatherService.NOTIFICATION_ID).contentView, host.app)), 10000));
        // Styles 2 and 3 share a collapsed layout and differ only in the expanded one; styles 0
        // and 1 have no expanded layout, recorded as 0.
        int[] layouts = {R.layout.weather_notification_1, R.layout.weather_notification_2,
                R.layout.weather_notification_3, R.layout.weather_notification_3};
        int[] expanded = {0, 0, R.layout.weather_notification_3_expanded, R.layout.weather_notification_4_expanded};
        // Each style is written to NOTIFICATION_POSITION before the reload, so the reload builds
        // the notification in that style.
        for (int style = 0; style < 4; style++) {
            prefs.putInt(AppPreferences.NOTIFICATION_POSITION, style);
            Notification n = reloadWhileLoading();
            assertEquals(layouts[style], n.contentView.getLayoutId());
            assertTrue("style " + style + " updating", updating(inflate(n.contentView, host.app)));
            assertTrue(host.run(() -> !updating(inflate(posted(WeatherService.NOTIFICATION_ID).contentView, host.app)), 10000));
            n = posted(WeatherService.NOTIFICATION_ID);
            CurrentWeather now = FileHelper.getCurrentWeather(host.app);
            // Both the collapsed and the expanded view, when present, must show the place, the
            // formatted temperature with a degree sign and the weather text.
            for (RemoteViews views : new RemoteViews[]{n.contentView, n.bigContentView}) {
                if (views == null) continue;
                View v = inflate(views, host.app);
                assertEquals("Paris", text(v, R.id.text_location));
                assertEquals(TemperatureFormat.formatTemperature(now.temperature) + "°", text(v, R.id.text_temperature));
                assertEquals(now.weatherText, text(v, R.id.text_weather));
            }
            assertEquals(expanded[style], n.bigContentView == null ? 0 : n.bigContentView.getLayoutId());
            // Style 2's first daily cell shows today's max and min as "max°/min°", so formatted
            // values of 24 and 15 read 24°/15°.
            if (style == 2) {
                DailyForecast today = FileHelper.getDailyForecasts(host.app).get(0);
                assertEquals(TemperatureFormat.formatTemperature(today.maxTemperature) + "°/"
                                + TemperatureFormat.formatTemperature(today.minTemperature) + "°",
                        text(inflate(n.bigContentView, host.app), R.id.text_temp_daily_1));
            } else if (style == 3) {
                // Style 3's fifth hourly cell, text_temp_hourly_5, shows the stored hour at index
                // 4.
                HourlyForecast hour = FileHelper.getHourlyForecasts(host.app).get(4);
                assertEquals(TemperatureFormat.formatTemperature(hour.temperature) + "°",
                        text(inflate(n.bigContentView, host.app), R.id.text_temp_hourly_5));
            }
        }
        // a temperature with no icon of its own keeps the app icon
        CurrentWeather cold = FileHelper.getCurrentWeather(host.app);
        // The stored current weather is read again and only its temperature is changed before the
        // notification is built directly, with false as the second argument.
        cold.temperature = -45;
        assertEquals(R.mipmap.ic_launcher, new WeatherNotifier(host.app).createWeatherNotification(cold, false).icon);
    }
}
