package com.solmetia.weather.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bstech.weatherlib.models.LocationModel;
import com.solmetia.weather.app.AppHost;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.prefs.TemperatureFormat;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.weather.res.StringRes;
import app.weather.util.FileHelper;

/**
 * The main screens as the app starts them (splash, first-run unit setup, home page by a network
 * fix or the IP lookup) with the weather server stand-in answering: the home page's weather,
 * refresh and errors, the details screens, the drawer and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Latitude, longitude pairs, passed to host.locate as the device's fix.
     */
    private static final double[] PARIS = {48.8566, 2.3522};
    private static final double[] TOKYO = {35.6762, 139.6503};
    private AppHost host;
    private MainActivity main;

    /** Starts the app for the first time: the unit setup shows first; then as {@link #open}. */
    private void start(boolean grantLocation, double[] place) throws Exception {
        host = new AppHost(grantLocation);
        // start is used only on first runs, so open must have met and passed the unit setup.
        assertTrue(open(place));
    }

    /**
     * Launches the app: the splash hands over to MainActivity; on a first run its unit setup shows
     * (then Next, and true is returned); the device's fix at place (none when null) until the home
     * page shows its weather.
     */
    private boolean open(double[] place) throws Exception {
        Activity splash = host.launch();
        assertTrue(splash instanceof SplashActivity);
        // The splash must hand over to MainActivity within 15 s and be finishing by then.
        assertTrue(host.run(() -> host.current() instanceof MainActivity, 15000));
        assertTrue(splash.isFinishing());
        main = (MainActivity) host.current();
        // The setup fragment on top right after MainActivity appears is the only sign of a first
        // run here.
        boolean setup = top() instanceof SetupUnitValueFragment;
        if (setup) main.findViewById(R.id.btn_next).performClick();
        await(() -> {
            // The fix is given again on every poll, since the app may not have asked for one yet
            // when the wait begins.
            if (place != null) host.locate(place[0], place[1]);
            return loaded();
        });
        return setup;
    }

    /** Lets the app work (due tasks, started activities and services) without moving the clock, until cond holds. */
    private void await(BooleanSupplier cond) throws InterruptedException {
        // The bound is 1000 rounds of at least 20 ms each, so about 20 s of wall time before
        // "timed out".
        for (int i = 0; !cond.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            host.deliver();
            // The real sleep lets work on other threads, such as network replies, finish between
            // rounds.
            Thread.sleep(20);
        }
    }

    private boolean loaded() {
        TextView t = main.findViewById(R.id.text_temperature);
        // An empty temperature counts as not loaded; refresh and the location steps clear it to
        // wait for a redraw.
        return t != null && t.length() > 0;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
    }

    private LocationManager locationManager() {
        return (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
    }

    private static String format(String pattern, TimeZone zone, long millis) {
        // Default locale, with the zone set explicitly, so the text follows the place's zone
        // rather than the JVM's.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
        f.setTimeZone(zone);
        return f.format(new Date(millis));
    }

    /** The clock as a page shows it: now or (just past a minute's turn) a minute ago. */
    private static boolean showsNow(String shown, String pattern, TimeZone zone) {
        long now = System.currentTimeMillis();
        // At 9:06:00.3, "9:05 AM" still passes, because the page may have drawn just before the
        // minute turned.
        return shown.equals(format(pattern, zone, now)) || shown.equals(format(pattern, zone, now - 60000));
    }

    /** The IP-location service's city for this device, as the stand-in answers it. */
    private static String ipCity() throws Exception {
        AppHost.server();
        try (InputStream in = new URL("http://ip-api.com/json").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("city");
        }
    }

    private static boolean dialogShows(int title) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog counts only while showing and only if its view tree holds the title, so a
        // dismissed one does not match.
        return d != null && d.isShowing()
                && AppHost.texts(d.getWindow().getDecorView()).contains(d.getContext().getString(title));
    }

    /** First start, home by the device fix in the place's zone, tick, exit; restart without setup. */
    @Test
    public void firstStartHomeByDeviceFixTickExitAndRestart() throws Exception {
        start(true, TOKYO);
        TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
        assertEquals("Tokyo", text(R.id.text_location));
        assertTrue(((RecyclerView) main.findViewById(R.id.rv_hourly)).getAdapter().getItemCount() >= 12);
        assertTrue(((RecyclerView) main.findViewById(R.id.rv_daily)).getAdapter().getItemCount() >= 10);
        // Time and AM/PM are separate views; joined with a space they match "h:mm a".
        assertTrue(showsNow(text(R.id.text_time) + " " + text(R.id.text_am_pm), "h:mm a", tokyo));
        assertEquals(format("EEE, MMM dd", tokyo, System.currentTimeMillis()), text(R.id.text_date));
        ImageView wallpaper = main.findViewById(R.id.iv_wallpaper);
        // Compares the resource the wallpaper was created from with the one chosen for the saved
        // weather's icon.
        assertEquals(AppUtils.getWallpaperResource(FileHelper.getCurrentWeather(main).weatherIcon),
                shadowOf(wallpaper.getDrawable()).getCreatedFromResId());

        // The minute tick redraws the page clock (here in the newly chosen 24 h format)
        AppPreferences.getInstance().putBoolean(AppPreferences.IS_24H_FORMAT, true);
        // AM/PM is checked visible before the tick, so its hiding afterwards comes from the tick.
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_am_pm).getVisibility());
        main.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Idling delivers the broadcast to receivers on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.text_am_pm).getVisibility());
        assertTrue(showsNow(text(R.id.text_time), "HH:mm", tokyo));

        // Back on the home page leaves through the back ad (which never fills)
        main.onBackPressed();
        // Back on the home page must finish the activity at once, with no dialog.
        assertTrue(main.isFinishing());

        // A second start: no unit setup; the saved weather may show before the fix names the place
        assertFalse(open(TOKYO));
        // loaded() can already hold from saved weather, so the place name is awaited on its own.
        await(() -> {
            host.locate(TOKYO[0], TOKYO[1]);
            return "Tokyo".equals(text(R.id.text_location));
        });
    }

    /** The location permission denied in Dexter's request: the place comes from the IP lookup. */
    @Test
    public void deniedPermissionLocatesByIp() throws Exception {
        // Permission denied and no fix given, so only the IP lookup can name the place.
        start(false, null);
        String city = ipCity();
        assertEquals(city, text(R.id.text_location));
        assertEquals(city, AppPreferences.getInstance().getString(AppPreferences.CUR_CITY_NAME, null));
        // A denied permission must not lead to any network-provider request.
        assertTrue(shadowOf(locationManager()).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    /** The user pulls the page down. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout has no getter for its listener; this relies on the library's private
        // field name.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // The spinner is turned on first, as a real pull would, so the wait for it to stop means
        // something.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /**
     * Pulls the home page down; with a place, the app must ask for a fix (given there); returns once
     * the refresh has ended with the weather shown again.
     */
    private void refresh(double[] place) throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        ((TextView) main.findViewById(R.id.text_temperature)).setText("");
        pull(swipe);
        if (place != null) {
            // The fix is given only once the app has asked, so it answers this refresh's request.
            await(() -> !shadowOf(locationManager()).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
            host.locate(place[0], place[1]);
        }
        await(() -> !swipe.isRefreshing() && loaded());
    }

    /**
     * Pull to refresh locates anew, and within 60 s of that fix reuses the saved home;
     * without network the dialog shows; the location button re-locates; a place the API cannot
     * find falls back to the IP lookup, and with location switched off meanwhile the no-data
     * dialog shows.
     */
    @Test
    public void refreshRelocateAndLocationErrors() throws Exception {
        String ipCity = ipCity();
        // moveTo is the city the IP lookup does not name, so the IP fallback below is told apart
        // from it; with an IP city of Tokyo, moveTo is Paris and home Tokyo.
        double[] moveTo = "Tokyo".equals(ipCity) ? PARIS : TOKYO;
        double[] home = moveTo == TOKYO ? PARIS : TOKYO;
        start(true, home);
        LocationManager lm = locationManager();
        refresh(home);
        // This pull comes within 60 s of the fix, so it must reuse the saved home and ask for no
        // location.
        refresh(null);
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected Wi-Fi network replaces the active one; the original is kept to restore
        // below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        pull(swipe);
        // Without network the pull must end at once, spinner off.
        assertFalse(swipe.isRefreshing());
        assertTrue(dialogShows(R.string.network_not_found));
        ShadowDialog.getLatestDialog().dismiss();
        // Restores the network so the following steps can fetch.
        shadowOf(cm).setActiveNetworkInfo(online);

        String target = moveTo == TOKYO ? "Tokyo" : "Paris";
        ((TextView) main.findViewById(R.id.text_temperature)).setText("");
        main.findViewById(R.id.btn_location).performClick();
        await(() -> {
            host.locate(moveTo[0], moveTo[1]);
            return target.equals(text(R.id.text_location)) && loaded();
        });
        // Within 60 s of the last load, the far place shows and saves its own weather as the stand-in answers it
        LocationModel saved = AppUtils.parseLocationModel(AppPreferences.getInstance().getString(AppPreferences.HOME_LOCATION_MODEL, null));
        // The saved home's zone must follow the new place.
        assertEquals(moveTo == TOKYO ? "Asia/Tokyo" : "Europe/Paris", saved.timeZoneId);
        String answer = FileHelper.fetchUrl(main.getString(StringRes.current_conditions, saved.getKey(), "YOUR_API_KEY", FileHelper.getLanguage(main), "true"));
        // The cached file must hold exactly the server's answer for the saved home's key.
        assertEquals(answer, FileHelper.readFile(new File(FileHelper.getStorageDir(main), "home_current.json").getPath()));
        assertEquals(TemperatureFormat.formatTemperature(FileHelper.getCurrentWeather(main).temperature) + "", text(R.id.text_temperature));
        main.findViewById(R.id.btn_location).performClick();
        await(() -> {
            // NaN coordinates make a place the API cannot find; the app must fall back to the IP
            // city.
            host.locate(Double.NaN, Double.NaN);
            return ipCity.equals(text(R.id.text_location)) && loaded();
        });

        main.findViewById(R.id.btn_location).performClick();
        await(() -> !shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        host.locate(Double.NaN, Double.NaN);
        // Idling lets the app take the failed fix before location is switched off, so the fallback
        // meets a disabled location.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lm).setLocationEnabled(false);
        await(() -> dialogShows(R.string.title_no_data));
        // The loading view must be hidden when the dialog shows.
        assertEquals(View.GONE, main.findViewById(R.id.layout_loading).getVisibility());
    }

    /** Taps the link or row; returns the details screen's list once it has loaded. */
    private RecyclerView details(View tap) throws Exception {
        tap.performClick();
        // The details screen is ready once its loading indicator is gone.
        await(() -> top() instanceof BaseFragment && top().getView() != null
                && top().getView().findViewById(R.id.loading_indicator_view).getVisibility() == View.GONE);
        return top().getView().findViewById(R.id.rv_hourly);
    }

    /** The text a list row shows in the view textId. */
    @SuppressWarnings("unchecked")
    private static String row(RecyclerView list, int position, int textId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A fresh holder is created and bound, so any position can be read whether or not it is
        // laid out.
        RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(textId)).getText().toString();
    }

    private void back() {
        main.onBackPressed();
        // Idling runs the fragment pop started by Back.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof MainFragment);
    }

    /** Checks a day's hourly details: its first row is the day's midnight, its last 23:00. */
    private void assertWholeDay(RecyclerView list, TimeZone zone, int day) {
        // Example: on a 23-hour clock-change day the last row is still the next midnight minus
        // 3600000 ms, so 23:00.
        Calendar c = Calendar.getInstance(zone);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Midnight is set before adding days, so the add moves whole calendar days in the place's
        // zone.
        c.add(Calendar.DAY_OF_MONTH, day);
        String pattern = "hh:'00' a EEE, MMM dd";
        assertEquals(format(pattern, zone, c.getTimeInMillis()), row(list, 0, R.id.text_date_time));
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(format(pattern, zone, c.getTimeInMillis() - 3600000),
                row(list, list.getAdapter().getItemCount() - 1, R.id.text_date_time));
    }

    /** The "more" links and the day rows open their details screens; Back pops each. */
    @Test
    public void detailScreens() throws Exception {
        start(true, PARIS);
        TimeZone paris = TimeZone.getTimeZone("Europe/Paris");
        long now = System.currentTimeMillis();
        RecyclerView list = details(main.findViewById(R.id.next_24_hours));
        // The 24-hour details hold 24 rows.
        assertEquals(24, list.getAdapter().getItemCount());
        // The first row is the next whole hour: at 14:37, (now / 3600000 + 1) * 3600000 gives
        // 15:00. This epoch-based rounding fits only zones with whole-hour offsets, as Paris has.
        assertEquals(format("hh:'00' a EEE, MMM dd", paris, (now / 3600000 + 1) * 3600000),
                row(list, 0, R.id.text_date_time));
        // Each hour's precipitation is the stand-in's liquid amount (rows 0, 3, 6... are ads)
        JSONArray hours = new JSONArray(FileHelper.fetchUrl(main.getString(StringRes.hourly_weather_24,
                AppUtils.parseLocationModel(AppPreferences.getInstance().getString(AppPreferences.HOME_LOCATION_MODEL, null)).getKey(),
                "YOUR_API_KEY", FileHelper.getLanguage(main), "true", "true")));
        Map<String, String> amounts = new HashMap<>();
        for (int i = 0; i < hours.length(); i++) {
            // EpochDateTime is in seconds; × 1000 gives milliseconds.
            amounts.put(format("hh:'00' a EEE, MMM dd", paris, hours.getJSONObject(i).getLong("EpochDateTime") * 1000),
                    TemperatureFormat.formatPrecipitation(hours.getJSONObject(i).getJSONObject("TotalLiquid").getDouble("Value")));
        }
        for (int i = 1; i < 24; i++) {
            if (i % 3 == 0) continue;
            // Matched through the row's own time text, so row order need not line up with the
            // array.
            assertTrue(row(list, i, R.id.text_precipitation).endsWith(" " + amounts.get(row(list, i, R.id.text_date_time))));
        }
        back();

        list = details(main.findViewById(R.id.next_10_days));
        // The ten-day link's list holds 15 rows.
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(format("EEE, MMM dd", paris, now), row(list, 0, R.id.text_date));
        back();

        RecyclerView daily = main.findViewById(R.id.rv_daily);
        // Today: the hours already past come first, from midnight on
        list = details(daily.findViewHolderForAdapterPosition(0).itemView);
        assertWholeDay(list, paris, 0);
        back();
        // Adapter position 2 is the day after tomorrow, hence day 2.
        list = details(daily.findViewHolderForAdapterPosition(2).itemView);
        assertWholeDay(list, paris, 2);
        back();
    }

    /** Does action; waits until the drawer is open or closed (Robolectric draws no frames: computeScroll stands in). */
    private void drawer(Runnable action, boolean open) throws Exception {
        action.run();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(host.run(() -> {
            // Without drawn frames, each poll calls computeScroll to move the drawer's settling
            // along.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        }, 5000));
    }

    /** Opens the drawer and taps item; returns the activity intent it started (the drawer closes). */
    private Intent navTap(int item) throws Exception {
        drawer(() -> main.findViewById(R.id.btn_nav).performClick(), true);
        // A one-element array lets the lambda hand back the intent.
        Intent[] started = new Intent[1];
        drawer(() -> {
            main.findViewById(item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Read right after the tap and idle, before waiting for the drawer to close.
            started[0] = shadowOf(host.app).getNextStartedActivity();
        }, false);
        return started[0];
    }

    /** Feedback, share, more apps and pro version start their intents; Back closes the drawer. */
    @Test
    public void drawerActionsAndBackClosesDrawer() throws Exception {
        start(true, PARIS);
        // Feedback and share start a chooser; the intent checked is its EXTRA_INTENT.
        Intent mail = navTap(R.id.nav_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        assertEquals(main.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent share = navTap(R.id.nav_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + main.getPackageName()));

        Intent more = navTap(R.id.nav_more_app);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("market://dev?id="));

        Intent pro = navTap(R.id.nav_pro_version);
        assertEquals(Intent.ACTION_VIEW, pro.getAction());
        assertEquals("market://details?id=" + main.getPackageName() + ".pro", pro.getDataString());

        drawer(() -> main.findViewById(R.id.btn_nav).performClick(), true);
        drawer(main::onBackPressed, false);
        // Back with the drawer open must close it and not finish the activity.
        assertFalse(main.isFinishing());
    }
}
