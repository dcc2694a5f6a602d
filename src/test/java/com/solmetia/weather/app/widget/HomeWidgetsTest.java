/*
 * Robolectric tests that place one of each of the seven home-screen widget providers through
 * ShadowAppWidgetManager and check what their views show. The providers are checked before any
 * weather is cached, after WeatherService has loaded weather for a home location, during a reload,
 * and after a minute tick. In setUp, each ids[i] is created from WIDGETS[i] and LAYOUTS[i], so one
 * index names the provider, its layout and its placed widget everywhere. Expected values are read
 * back from the JSON the service cached, not hard-coded. Index 2 (the 4x4 widget) is
 * special-cased: its temperature has no unit letter and its clock is split into hour and minute
 * views.
 */
package com.solmetia.weather.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.weather.util.FileHelper;

import com.bstech.weatherlib.models.LocationModel;
import com.solmetia.weather.app.AppHost;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.services.WeatherService;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The seven home-screen widgets placed on the home screen, fed by the app's home weather. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {
    /**
     * WIDGETS and LAYOUTS are parallel lists. A new widget needs an entry in both at the same
     * position, and the 4x4 widget must stay third because the tests single out index 2.
     */
    private static final List<Class<? extends BaseWidget>> WIDGETS = List.of(WeatherWidget4x1.class,
            WeatherWidget4x2.class, WeatherWidget4x4.class, WeatherWidgetBg1.class, WeatherWidgetBg2.class,
            WeatherWidgetDaily.class, WeatherWidgetHourly.class);
    private static final int[] LAYOUTS = {R.layout.weather_widget4x1, R.layout.weather_widget4x2,
            R.layout.weather_widget4x4, R.layout.weather_widget_bg_1, R.layout.weather_widget_bg_2,
            R.layout.weather_widget_daily, R.layout.weather_widget_hourly};

    private AppHost host;
    private ShadowAppWidgetManager widgets;
    /**
     * Sized from LAYOUTS and filled in setUp. Each entry is the id the shadow manager returns for
     * the widget at that index.
     */
    private final int[] ids = new int[LAYOUTS.length];

    /** Units and place pref as a first run has them; one widget of each kind placed. */
    @Before
    public void setUp() throws Exception {
        host = new AppHost(false);
        // isLoading is static state read by every widget. It is cleared here so each test starts
        // in the not-loading state that assertLoading(false) expects.
        BaseWidget.isLoading = false;
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putBoolean(AppPreferences.IS_CELSIUS_UNIT, true);
        prefs.putBoolean(AppPreferences.IS_24H_FORMAT, false);
        prefs.putString(AppPreferences.CUR_CITY_NAME, "");
        widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        for (int i = 0; i < ids.length; i++) {
            // Placing the widget runs the provider's first update. That update alone produces the
            // clock and "--" placeholders the no-cache test checks.
            ids[i] = widgets.createWidget(WIDGETS.get(i), LAYOUTS[i]);
        }
    }

    @Test
    public void eachWidgetShowsCachedHomeWeatherAndItsButtonsWork() throws Exception {
        loadHome();
        // The service caches the current conditions as a JSON array in the app's storage dir, and
        // element 0 is read. Expected texts therefore follow whatever the weather source returned.
        String json = new String(Files.readAllBytes(new File(FileHelper.getStorageDir(host.app), "home_current.json").toPath()));
        JSONObject cur = new JSONArray(json).getJSONObject(0);
        // Rounded to the nearest degree. For example, a Value of 12.6 gives "13°", and the widgets
        // other than the 4x4 add "C" because setUp chose Celsius, giving "13°C".
        String temp = Math.round(cur.getJSONObject("Temperature").getJSONObject("Metric").getDouble("Value")) + "°";
        int icon = FileHelper.getWeatherIcon(host.app, cur.getInt("WeatherIcon"), false);
        for (int i = 0; i < ids.length; i++) {
            View v = widgets.getViewFor(ids[i]);
            List<String> texts = texts(v);
            String all = String.join("|", texts);
            String name = WIDGETS.get(i).getSimpleName();
            // The place only has to appear somewhere in the joined text, but the condition text
            // must equal one whole text view.
            assertTrue(name + ": " + all, all.contains("Paris") && texts.contains(cur.getString("WeatherText")));
            // clock, date and every slot (max/min, five days, five hours) filled: no layout default left
            assertFalse(name + ": " + all, all.contains("--"));
            assertEquals(name, i == 2 ? temp : temp + "C", text(v, R.id.text_temperature));
            assertEquals(name, icon, shadowOf(((ImageView) v.findViewById(R.id.icon_weather)).getDrawable()).getCreatedFromResId());

            // getNextStartedActivity and getNextStartedService take the next queued intent, so
            // each loop pass checks the intent its own clicks produced.
            v.findViewById(R.id.layout_widget).performClick();
            Intent open = shadowOf(host.app).getNextStartedActivity();
            assertEquals(name, host.app.getPackageName(), open.getComponent().getPackageName());
            v.findViewById(R.id.btn_reload).performClick();
            Intent reload = shadowOf(host.app).getNextStartedService();
            assertEquals(name, WeatherService.class.getName(), reload.getComponent().getClassName());
            assertEquals(name, WeatherService.ACTION_RELOAD_WIDGET, reload.getAction());
        }
    }

    @Test
    public void reloadShowsLoadingStateAndMinuteTickRedrawsOnlyTheClock() throws Exception {
        loadHome();
        // Kept to prove later that the minute tick and the view rebuild leave the weather text as
        // it was.
        String weather = text(widgets.getViewFor(ids[0]), R.id.text_weather);
        widgets.getViewFor(ids[0]).findViewById(R.id.btn_reload).performClick();
        // handed to the service without letting the main loop run, so the reload cannot end yet
        host.service.get().onStartCommand(shadowOf(host.app).getNextStartedService(), 0, 2);
        assertLoading(true);
        // Waits, with a limit of 20000, until the static loading flag clears, and fails the test
        // if it never does.
        assertTrue(host.run(() -> !BaseWidget.isLoading, 20000));
        assertLoading(false);

        // Switching to 24-hour time before the tick means a clock in HH:mm with the am/pm view
        // gone can only come from a redraw done by the tick.
        AppPreferences.getInstance().putBoolean(AppPreferences.IS_24H_FORMAT, true);
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Times are taken before and after the broadcast, so a minute that rolls over during the
        // test still matches one of them.
        String before = hhmm.format(new Date());
        host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        String after = hhmm.format(new Date());
        for (int i = 0; i < ids.length; i++) {
            View v = widgets.getViewFor(ids[i]);
            String clock = i == 2 ? text(v, R.id.text_hour) + ":" + text(v, R.id.text_minute) : text(v, R.id.text_time);
            String name = WIDGETS.get(i).getSimpleName();
            assertTrue(name + ": " + clock, clock.equals(before) || clock.equals(after));
            assertEquals(name, View.GONE, v.findViewById(R.id.text_am_pm).getVisibility());
            assertEquals(name, weather, text(v, R.id.text_weather));
            // the host rebuilds the widget from what was last pushed, as on a rotation
            widgets.reconstructWidgetViewAsIfPhoneWasRotated(ids[i]);
            assertEquals(name, weather, text(widgets.getViewFor(ids[i]), R.id.text_weather));
        }
    }

    @Test
    public void withoutCachedWeatherWidgetsShowClockAndPlaceholders() {
        // loadHome is not called here, so no weather is cached. The regex accepts both the 4x4
        // hour view ("9") and a full clock ("9:41" or "21:41").
        for (int i = 0; i < ids.length; i++) {
            View v = widgets.getViewFor(ids[i]);
            String name = WIDGETS.get(i).getSimpleName();
            assertTrue(name, text(v, i == 2 ? R.id.text_hour : R.id.text_time).matches("\\d{1,2}(:\\d\\d)?"));
            assertEquals(name, "--", text(v, R.id.text_temperature));
            assertNull(name, ((ImageView) v.findViewById(R.id.icon_weather)).getDrawable());
            assertEquals(name, View.VISIBLE, v.findViewById(R.id.btn_reload).getVisibility());
        }
    }

    /** The app's service loads the weather of a device fix at Paris, as MainActivity asks it to. */
    private void loadHome() throws Exception {
        LocationModel home = new LocationModel();
        home.setIndex(0);
        home.setId("home");
        home.setLatitude(48.8566);
        home.setLongitude(2.3522);
        host.service.withIntent(new Intent(host.app, WeatherService.class).setAction(WeatherService.ACTION_WEATHER_HOME)
                .putExtra(WeatherService.EXTRA_LOCATION_MODEL, home)).startCommand(0, 1);
        // Only the first widget is polled. The tests then take the other widgets as updated too.
        assertTrue(host.run(() -> text(widgets.getViewFor(ids[0]), R.id.text_weather).length() > 0, 20000));
    }

    private void assertLoading(boolean loading) {
        for (int i = 0; i < ids.length; i++) {
            View v = widgets.getViewFor(ids[i]);
            String name = WIDGETS.get(i).getSimpleName();
            // While loading, the progress bar shows and the reload button is gone; once loading
            // ends, the two swap.
            assertEquals(name, loading ? View.VISIBLE : View.GONE, v.findViewById(R.id.pb_loading).getVisibility());
            assertEquals(name, loading ? View.GONE : View.VISIBLE, v.findViewById(R.id.btn_reload).getVisibility());
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Texts of the visible text views (the widget view is not attached to a window). */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // The view is not attached to a window, so isShown cannot tell what is visible. Each
        // view's own visibility is checked instead, and a hidden group drops its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Empty text views are skipped, so only filled text and the "--" placeholders reach the
        // list.
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
