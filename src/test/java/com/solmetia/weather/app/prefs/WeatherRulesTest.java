/*
 * Checks the rules the app's pages, notifications and widgets use, against a new AppHost and the
 * shared AppPreferences that each test changes. The warning checks go through WeatherNotifier and
 * read back the text of the notification with id 1234. The unit checks set preference flags and
 * indices and compare the strings that TemperatureFormat and AppUtils return. The location check
 * adds places through the manage screen's onLocationSelected and reads them back with
 * AppUtils.loadLocations.
 */
package com.solmetia.weather.app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.solmetia.weather.app.AppHost;
import com.solmetia.weather.app.ui.ManagerLocationFragment;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the pages, notifications and widgets rest on: warning rules, units, saved locations. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {
    private AppHost host;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The same argument LaunchApp passes when -Ddeny=true is given.
        host = new AppHost(false);
        // warningRules and unitConversions first assert default values, so they expect these
        // preferences to hold no setting from an earlier test when they start.
        prefs = AppPreferences.getInstance();
    }

    /** The warning text posted for this weather, or null when none is posted. */
    private String warn(double temperature, Integer rainChance) {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first means a call that posts nothing leaves id 1234 empty, so the helper
        // returns null rather than an earlier call's warning.
        nm.cancelAll();
        CurrentWeather current = new CurrentWeather();
        current.temperature = temperature;
        // A null rain chance passes no hourly forecast at all; the assertions expect that to give
        // no umbrella line, as warn(0, null) shows.
        HourlyForecast hour = null;
        if (rainChance != null) {
            hour = new HourlyForecast();
            hour.precipitationProbability = rainChance;
        }
        new WeatherNotifier(host.app).showWeatherWarning(current, hour);
        Notification n = shadowOf(nm).getNotification(1234);
        // Only EXTRA_TEXT is compared; the warning lines are joined with a newline in umbrella,
        // coat, low, high order.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The weather warning rule table: each rule on and off, default and set thresholds, order of lines. */
    @Test
    public void warningRules() {
        // The umbrella line is the message, a newline, the rain-probability label and a space; the
        // tests append the chance and a percent sign, so 50 gives that prefix plus "50%".
        String umbrella = host.app.getString(R.string.msg_need_umbrella) + "\n"
                + host.app.getString(R.string.rain_probability) + " ";
        String coat = host.app.getString(R.string.msg_need_coat);
        String low = host.app.getString(R.string.msg_low_temperature);
        String high = host.app.getString(R.string.msg_high_temperature);
        // Default thresholds: rain >= 50 %, coat <= 16, low <= 0, high >= 35
        assertNull(warn(16.5, 49));
        assertNull(warn(34.9, null));
        assertEquals(umbrella + "50%", warn(20, 50));
        assertEquals(coat, warn(16, 10));
        // 0 is both <= 16 and <= 0, so coat and low appear together, coat first.
        assertEquals(coat + "\n" + low, warn(0, null));
        assertEquals(high, warn(35, 0));
        // -3 at 90 % meets umbrella, coat and low, giving three lines in that order.
        assertEquals(umbrella + "90%\n" + coat + "\n" + low, warn(-3, 90));

        // All four hold at once when high is set below the temperature; each switch drops its line
        prefs.putInt(AppPreferences.VALUE_HIGH_TEMP, -20);
        String[] keys = {AppPreferences.ENABLE_UMBRELLA, AppPreferences.ENABLE_COAT,
                AppPreferences.ENABLE_LOW_TEMP, AppPreferences.ENABLE_HIGH_TEMP};
        String[] lines = {umbrella + "60%", coat, low, high};
        // With high set to -20, a reading of -10 at 60 % meets all four rules: 60 >= 50, -10 <=
        // 16, -10 <= 0 and -10 >= -20.
        assertEquals(String.join("\n", lines), warn(-10, 60));
        // Each switch is turned off alone and back on after its check, so the expected text is the
        // four lines without line i, joined with no leading newline.
        for (int i = 0; i < keys.length; i++) {
            prefs.putBoolean(keys[i], false);
            StringBuilder expected = new StringBuilder();
            for (int j = 0; j < lines.length; j++) {
                if (j != i) expected.append(expected.length() == 0 ? "" : "\n").append(lines[j]);
            }
            // The preference key is the assertion message, which names the switch that failed.
            assertEquals(keys[i], expected.toString(), warn(-10, 60));
            prefs.putBoolean(keys[i], true);
        }
        // With all four switches off, nothing is posted even at 100 % and -10.
        for (String key : keys) prefs.putBoolean(key, false);
        assertNull(warn(-10, 100));

        // Set thresholds
        for (String key : keys) prefs.putBoolean(key, true);
        // With thresholds 80 %, 10, -5 and 30: 11 at 79 % meets none; -4 meets only coat, since -4
        // > -5; -5 at 80 % meets umbrella, coat and low; 30 meets only high.
        prefs.putInt(AppPreferences.VALUE_UMBRELLA, 80);
        prefs.putInt(AppPreferences.VALUE_COAT_TEMP, 10);
        prefs.putInt(AppPreferences.VALUE_LOW_TEMP, -5);
        prefs.putInt(AppPreferences.VALUE_HIGH_TEMP, 30);
        assertNull(warn(11, 79));
        assertEquals(coat, warn(-4, 79));
        assertEquals(umbrella + "80%\n" + coat + "\n" + low, warn(-5, 80));
        assertEquals(high, warn(30, 0));
    }

    /** Metric data shown in the units of the unit screens (fresh install: °F, mi, in, km/h, mBar, 12 h). */
    @Test
    public void unitConversions() {
        // A fresh install reports °F: 20 gives 68, and -0.6 gives 30.92, which rounds to 31, so
        // the value is converted before rounding.
        assertEquals(68, TemperatureFormat.formatTemperature(20));
        assertEquals(31, TemperatureFormat.formatTemperature(-0.6));
        assertEquals("°F", TemperatureFormat.getTemperatureUnit(host.app));
        assertEquals("100 km/h", TemperatureFormat.formatWindSpeed(100));
        assertEquals("1000 mBar", TemperatureFormat.formatPressure(1000));
        // 10 km is 6.2 mi to one decimal, and 25.4 mm is exactly 1.00 in.
        assertEquals("6.2 mi", TemperatureFormat.formatVisibility(10));
        assertEquals("1.00 in", TemperatureFormat.formatPrecipitation(25.4));
        assertEquals("h:mm a", AppUtils.getTimePattern());

        prefs.putBoolean(AppPreferences.IS_CELSIUS_UNIT, true);
        prefs.putBoolean(AppPreferences.IS_KM_UNIT, true);
        prefs.putBoolean(AppPreferences.IS_MM_UNIT, true);
        prefs.putBoolean(AppPreferences.IS_24H_FORMAT, true);
        // In Celsius -0.6 rounds to -1.
        assertEquals(-1, TemperatureFormat.formatTemperature(-0.6));
        assertEquals("°C", TemperatureFormat.getTemperatureUnit(host.app));
        assertEquals("10.0 km", TemperatureFormat.formatVisibility(10));
        assertEquals("25.4 mm", TemperatureFormat.formatPrecipitation(25.4));
        assertEquals("HH:mm", AppUtils.getTimePattern());

        // Label order of the unit screens: kph, mph, km/h, m/s, knots, ft/s; mBar, inHg, psi, bar, mmHg
        String[] speeds = {"100 kph", "62 mph", "100 km/h", "27.8 m/s", "54 knots", "91 ft/s"};
        // The index stored under SPEED_UNIT picks the unit; 100 km/h is also 62 mph, 27.8 m/s, 54
        // knots and 91 ft/s, and index 0 prints the same number with the label kph.
        for (int i = 0; i < speeds.length; i++) {
            prefs.putInt(AppPreferences.SPEED_UNIT, i);
            assertEquals(speeds[i], TemperatureFormat.formatWindSpeed(100));
        }
        // 1000 mBar is 29.53 inHg, 14.50 psi, 1.000 bar and 750 mmHg, each printed with its own
        // number of decimals.
        String[] pressures = {"1000 mBar", "29.53 inHg", "14.50 psi", "1.000 bar", "750 mmHg"};
        for (int i = 0; i < pressures.length; i++) {
            prefs.putInt(AppPreferences.PRESSURE_UNIT, i);
            assertEquals(pressures[i], TemperatureFormat.formatPressure(1000));
        }
    }

    /** Locations added on the manage screen are saved there and read back as pager pages 1.. with their ids. */
    @Test
    public void locationListRoundTrip() throws Exception {
        // A fresh install has no saved pages.
        assertEquals(0, AppUtils.loadLocations(host.app).size());
        // The listener interface is found by its binary name and the factory is called by
        // reflection, with a proxy that answers every call with null passed as the listener.
        Class<?> listenerType = Class.forName(ManagerLocationFragment.class.getName() + "$LocationChangeListener");
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType}, (p, m, a) -> null);
        ManagerLocationFragment screen = (ManagerLocationFragment) ManagerLocationFragment.class
                .getMethod("newInstance", listenerType).invoke(null, listener);
        // The fragment is added to a plain AppCompatActivity with commitNow, so it is attached
        // before onLocationSelected is called.
        androidx.fragment.app.FragmentActivity activity = org.robolectric.Robolectric
                .buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        // Each row is key, address and id; the third row repeats Paris's key 623 under a new id.
        String[][] picked = {{"623", "Paris", "search_623"}, {"328328", "London", "search_328328"}, {"623", "Paris", "again"}};
        for (String[] p : picked) {
            LocationModel place = new LocationModel(p[0], p[1], "City", 0);
            place.setId(p[2]);
            screen.onLocationSelected(place);
        }
        List<LocationModel> pages = AppUtils.loadLocations(host.app);
        assertEquals("a key already listed is not added twice", 2, pages.size());
        // Pages keep the order they were picked in and the id given with the first pick of a key,
        // and are numbered from 1.
        for (int i = 0; i < 2; i++) {
            assertEquals(picked[i][0], pages.get(i).getKey());
            assertEquals(picked[i][1], pages.get(i).address);
            assertEquals(picked[i][2], pages.get(i).getId());
            assertEquals(i + 1, pages.get(i).getPosition());
        }
    }
}
