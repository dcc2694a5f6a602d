/*
 * Drives the app from a fresh launch through its first-run unit setup into the screens reached
 * from the main screen's drawer, checking what each screen saves and shows. Each test starts with
 * start(), which builds an AppHost with location granted, launches, waits for MainActivity and its
 * setup fragment, and sets the shared host, main and prefs fields. next() then taps Next and, when
 * weather is wanted, keeps feeding a Paris fix until the home page shows a temperature. Helpers
 * read the fragment on top of layout_main, wait by polling host.run, press dialog buttons, and
 * check preferences, saved files, widgets and the notification.
 */
package com.solmetia.weather.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.weather.util.FileHelper;

import com.flask.colorpicker.ColorPickerView;
import com.solmetia.weather.app.AppHost;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.services.WeatherService;
import com.solmetia.weather.app.widget.WeatherWidget4x1;
import com.solmetia.weather.app.widget.WeatherWidgetHourly;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The screens opened from the main screen's drawer, the premium screen and the hour picker. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Set by start(), or by the premium test itself, which never touches main or prefs.
     */
    private AppHost host;
    private MainActivity main;
    /**
     * The preferences singleton, taken only once a host has been built.
     */
    private AppPreferences prefs;

    /** The six unit toggles, on the first-run setup and in unit settings; closing reformats page and widget. */
    @Test
    public void unitTogglesAreSavedAndClosingSettingsReformats() throws Exception {
        start();
        // One child index per switch, in switchAt's order (temperature, time, distance, speed,
        // pressure, precipitation); for the yes-or-no units, child 0 saves true, so these picks
        // save Celsius, 24 h, km, speed 3, pressure 1 and mm.
        int[] picks = {0, 1, 0, 3, 1, 0};
        toggle(picks);
        assertUnits(true, true, true, 3, 1, true);
        next(true);
        assertEquals("°C", text(R.id.text_temp_unit));
        // Joining every text on the pager lets one check find a unit label wherever it appears;
        // the page text is also the failure message.
        String page = String.join("|", AppHost.texts(main.findViewById(R.id.view_pager)));
        assertTrue(page, page.contains("m/s") && page.contains("inHg"));
        int celsius = Integer.parseInt(text(R.id.text_temperature));
        // The widget exists before the units change, so the later check sees it redrawn, not drawn
        // fresh.
        int widget = shadowOf(AppWidgetManager.getInstance(host.app)).createWidget(WeatherWidget4x1.class, R.layout.weather_widget4x1);

        open(R.id.nav_unit_setting, UnitSettingFragment.class);
        for (int i = 0; i < picks.length; i++) {
            assertTrue(switchAt(i).getChildAt(picks[i]).isSelected());
        }
        toggle(new int[]{1, 0, 1, 0, 4, 1});
        assertUnits(false, false, false, 0, 4, false);
        // While the settings screen is on top, the main page underneath keeps its Celsius number;
        // only closing settings reformats it.
        assertEquals(celsius, Integer.parseInt(text(R.id.text_temperature)));
        main.onBackPressed();
        assertTrue(host.run(() -> top() instanceof MainFragment, 3000));
        assertEquals("°F", text(R.id.text_temp_unit));
        int fahrenheit = Integer.parseInt(text(R.id.text_temperature));
        // Both numbers are rounded, so 1.5 °F is allowed; for example, 21 shown in °C may be
        // anything from 20.5 to 21.5, which is 68.9 to 70.7 °F, while 21 * 9 / 5.0 + 32 gives
        // 69.8.
        assertEquals(celsius * 9 / 5.0 + 32, fahrenheit, 1.5);
        page = String.join("|", AppHost.texts(main.findViewById(R.id.view_pager)));
        assertTrue(page, page.contains("kph") && page.contains("mmHg"));
        TextView widgetTemp = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widget).findViewById(R.id.text_temperature);
        // The widget is redrawn after the page, so its text is polled rather than read once.
        assertTrue(host.run(() -> widgetTemp.getText().toString().equals(fahrenheit + "°F"), 3000));
    }

    /** Search (English retry, empty text clears), pick adds and saves; open, home row, delete. */
    @Test
    @Config(qualifiers = "de")
    public void searchAddOpenAndDeleteLocation() throws Exception {
        // The German qualifier makes the app search in German first, which is why the comment
        // below relies on an English retry.
        start();
        next(true);
        ViewPager pager = main.findViewById(R.id.view_pager);
        open(R.id.nav_manager_location, ManagerLocationFragment.class);
        top().getView().findViewById(R.id.ll_add_location).performClick();
        assertTrue(host.run(() -> top() instanceof SearchLocationFragment, 3000));
        SearchView search = top().getView().findViewById(R.id.search_view);
        RecyclerView results = top().getView().findViewById(R.id.rv_location);
        // "Munich" is "München" in German: only the English retry finds it
        search.setQuery("Munich", false);
        // rowText gives an empty string while no row exists, so this polls safely until results
        // arrive.
        assertTrue(host.run(() -> rowText(results, 0).equals("Munich, Germany"), 10000));
        search.setQuery("", false);
        // Clearing the query must empty the list, not leave the old results.
        assertTrue(host.run(() -> results.getAdapter().getItemCount() == 0, 1000));
        search.setQuery("Munich", false);
        assertTrue(host.run(() -> results.getChildCount() == 1, 10000));
        results.getChildAt(0).performClick();
        assertTrue(host.run(() -> top() instanceof ManagerLocationFragment, 3000));
        // Two pages: the home page plus Munich.
        assertEquals(2, pager.getAdapter().getCount());
        // The saved list sits in the files dir; each entry's location_key names that place's
        // weather files in the data dir.
        JSONArray saved = new JSONArray(read(new File(host.app.getFilesDir(), "location_list.json")));
        assertEquals("Munich, Germany", saved.getJSONObject(0).getString("location_address"));
        String key = saved.getJSONObject(0).getString("location_key");
        File dir = FileHelper.getDataDir(host.app);
        // The weather files are fetched after the place is added, so they are polled for up to 15
        // s.
        assertTrue(host.run(() -> new File(dir, key + "_current.json").exists()
                && new File(dir, key + "_daily.json").exists(), 15000));

        RecyclerView list = top().getView().findViewById(R.id.rv_location);
        assertTrue(host.run(() -> rowText(list, 0).equals("Munich, Germany"), 2000));
        list.getChildAt(0).performClick();
        // Page 0 is always home, so the first added place opens as page 1.
        assertTrue(host.run(() -> top() instanceof MainFragment && pager.getCurrentItem() == 1, 3000));
        assertEquals("Munich, Germany", text(R.id.text_location));
        assertTrue(host.run(() -> ((TextView) pager.getChildAt(1).findViewById(R.id.text_temperature)).length() > 0, 10000));
        open(R.id.nav_manager_location, ManagerLocationFragment.class);
        // The current-location row returns to page 0, which shows the Paris fix from next().
        top().getView().findViewById(R.id.text_cur_location).performClick();
        assertTrue(host.run(() -> top() instanceof MainFragment && pager.getCurrentItem() == 0, 3000));
        assertEquals("Paris", text(R.id.text_location));

        open(R.id.nav_manager_location, ManagerLocationFragment.class);
        RecyclerView rows = top().getView().findViewById(R.id.rv_location);
        host.run(() -> rows.getChildCount() == 1, 2000);
        rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        // Negative dismisses the confirmation and deletes nothing: one row and two pages remain.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(2, pager.getAdapter().getCount());
        rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        // Positive deletes: the list and the saved JSON array become empty, only the home page
        // remains, and all three weather files for the key are gone.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("[]", read(new File(host.app.getFilesDir(), "location_list.json")));
        for (String part : new String[]{"_current", "_hourly", "_daily"}) {
            assertFalse(part, new File(dir, key + part + ".json").exists());
        }
    }

    /** Searches query from the manage screen and picks the result shown as row. */
    private void add(String query, String row) throws Exception {
        // The empty runnable makes this the plain case of the three-argument add.
        add(query, row, () -> { });
    }

    /** As {@link #add(String, String)}, with beforePick run once the result shows. */
    private void add(String query, String row, Runnable beforePick) throws Exception {
        // Called with the manage screen on top, and it ends with the manage screen on top again,
        // so calls can follow one another.
        top().getView().findViewById(R.id.ll_add_location).performClick();
        assertTrue(host.run(() -> top() instanceof SearchLocationFragment, 3000));
        RecyclerView results = top().getView().findViewById(R.id.rv_location);
        ((SearchView) top().getView().findViewById(R.id.search_view)).setQuery(query, false);
        assertTrue(host.run(() -> rowText(results, 0).equals(row), 10000));
        // Runs after the result shows but before the tap, so a test can change conditions between
        // finding a place and adding it.
        beforePick.run();
        results.getChildAt(0).performClick();
        assertTrue(host.run(() -> top() instanceof ManagerLocationFragment, 3000));
    }

    /** Deleting a place before the one on screen keeps that place on screen; page 0 stays home. */
    @Test
    public void deleteEarlierPlaceKeepsPageOnScreen() throws Exception {
        start();
        next(true);
        ViewPager pager = main.findViewById(R.id.view_pager);
        open(R.id.nav_manager_location, ManagerLocationFragment.class);
        // After both adds the rows are London then Berlin, and the pages are home, London (1) and
        // Berlin (2).
        add("London", "London, United Kingdom");
        add("Berlin", "Berlin, Germany");
        RecyclerView rows = top().getView().findViewById(R.id.rv_location);
        assertTrue(host.run(() -> rowText(rows, 1).equals("Berlin, Germany"), 2000));
        rows.getChildAt(1).performClick();
        assertTrue(host.run(() -> top() instanceof MainFragment && pager.getCurrentItem() == 2, 3000));
        open(R.id.nav_manager_location, ManagerLocationFragment.class);
        RecyclerView list = top().getView().findViewById(R.id.rv_location);
        assertTrue(host.run(() -> list.getChildCount() == 2, 2000));
        // Deletes London, the row before the place on screen; Berlin has to move from page 2 to
        // page 1 and stay shown.
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        main.onBackPressed();
        assertTrue(host.run(() -> top() instanceof MainFragment, 3000));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Berlin, Germany", text(R.id.text_location));
        // instantiateItem returns the page 0 fragment; its visible notification button shows that
        // page 0 is still the home page.
        WeatherFragment home = (WeatherFragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.btn_select_notification).getVisibility());
    }

    /** On a place whose weather could not be fetched yet, the "more" links open nothing. */
    @Test
    public void moreLinksBeforeFirstWeatherOpenNothing() throws Exception {
        start();
        next(true);
        ViewPager pager = main.findViewById(R.id.view_pager);
        open(R.id.nav_manager_location, ManagerLocationFragment.class);
        // the weather server can no longer be reached once the place is found
        String port = System.getProperty("http.proxyPort");
        add("Berlin", "Berlin, Germany", () -> System.setProperty("http.proxyPort", "1"));
        main.onBackPressed();
        // The condition never holds, so this waits the full 3 s, giving the failing fetch time to
        // end.
        host.run(() -> false, 3000);
        System.setProperty("http.proxyPort", port);
        pager.setCurrentItem(1);
        // Page 1 is Berlin, whose weather was never saved.
        View page = ((WeatherFragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        for (int link : new int[]{R.id.next_24_hours, R.id.next_10_days}) {
            page.findViewById(link).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Still the main screen: neither link pushed a details screen.
            assertTrue(top() instanceof MainFragment);
        }
    }

    /** A preset colour, a colour from the custom dialog, then the image again. */
    @Test
    public void backgroundPresetCustomColourAndImage() throws Exception {
        start();
        // No weather is needed: only the background's colour and visibility are checked.
        next(false);
        View background = main.findViewById(R.id.main_background);
        View wallpaper = main.findViewById(R.id.iv_wallpaper);
        View nav = main.findViewById(R.id.nav_layout);
        open(R.id.nav_background, ColorPickerFragment.class);
        RecyclerView grid = top().getView().findViewById(R.id.rv_color);
        // Child 1 is the second preset, the same index read from listColors below.
        host.run(() -> grid.getChildCount() > 1, 2000);
        grid.getChildAt(1).performClick();
        int preset = host.app.getResources().getIntArray(R.array.listColors)[1];
        assertBackground(preset, background, nav);
        // A colour background hides the wallpaper image.
        assertEquals(View.INVISIBLE, wallpaper.getVisibility());

        open(R.id.nav_background, ColorPickerFragment.class);
        top().getView().findViewById(R.id.btn_create_new).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ColorPickerView picker = find(d.getWindow().getDecorView(), ColorPickerView.class);
        ((ViewGroup) picker.getChildAt(1)).getChildAt(4).performClick();
        int custom = picker.getSelectedColor();
        assertNotEquals(preset, custom);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertBackground(custom, background, nav);

        open(R.id.nav_background, ColorPickerFragment.class);
        top().getView().findViewById(R.id.btn_use_image).performClick();
        assertTrue(host.run(() -> top() instanceof MainFragment, 2000));
        // The default is true, so this passes only if false was saved.
        assertFalse(prefs.getBoolean(AppPreferences.HIDE_BACKGROUND, true));
        assertEquals(View.VISIBLE, wallpaper.getVisibility());
    }

    /** The guide where pinning is unsupported, a pin request where it is, the other app's item. */
    @Test
    public void widgetsTabGuidePinAndOtherApp() throws Exception {
        start();
        next(false);
        RecyclerView widgets = tab(WidgetListFragment.class);
        // Pin requests are unsupported by default, so the first item opens the guide.
        widgets.getChildAt(0).performClick();
        assertTrue(host.run(() -> top() instanceof WidgetGuideFragment, 2000));
        TextView next = top().getView().findViewById(R.id.btn_next);
        // The guide shows Next on each of its first three pages and Got it on the last.
        for (int i = 0; i < 3; i++) {
            assertEquals(host.app.getString(R.string.next), next.getText().toString());
            next.performClick();
            host.run(() -> true, 0);
        }
        assertEquals(host.app.getString(R.string.got_it), next.getText().toString());
        next.performClick();
        assertTrue(host.run(() -> top() instanceof WidgetsFragment, 2000));

        AppWidgetManager manager = AppWidgetManager.getInstance(host.app);
        // Once pinning is supported, item 2 requests a pinned hourly widget, and the shadow
        // creates exactly one id for it.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        widgets.getChildAt(2).performClick();
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(host.app, WeatherWidgetHourly.class)).length);
        host.run(() -> true, 0);
        // A pin request leaves the widgets screen on top, unlike the guide.
        assertTrue(top() instanceof WidgetsFragment);

        String other = "com.bsoftstudio.airforce";
        // Row 7 is off screen; it has no view holder until the list scrolls to it.
        host.run(() -> { widgets.scrollToPosition(7); return widgets.findViewHolderForAdapterPosition(7) != null; }, 2000);
        View last = widgets.findViewHolderForAdapterPosition(7).itemView;
        last.performClick();
        // With the other app not installed, the tap opens its store page.
        assertEquals("market://details?id=" + other, shadowOf(host.app).getNextStartedActivity().getDataString());
        ComponentName launcher = new ComponentName(other, other + ".Main");
        // Registering a launcher activity makes the package manager report the other app as
        // installed, so the same tap then launches it.
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        last.performClick();
        assertEquals(launcher, shadowOf(host.app).getNextStartedActivity().getComponent());
    }

    /** A style applied shows the ongoing notification in it; its reload button refreshes it. */
    @Test
    public void notificationStyleAppliedAndReloaded() throws Exception {
        start();
        next(true);
        RecyclerView styles = tab(NotificationTabFragment.class);
        // Child 2 is the third style, which maps to the weather_notification_3 layouts checked
        // below.
        styles.getChildAt(2).performClick();
        host.run(() -> true, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply).performClick();
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls until the notification is posted and out of its loading state.
        assertTrue(host.run(() -> reloadShown(shown(nm)), 10000));
        Notification n = shown(nm);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.layout.weather_notification_3, n.contentView.getLayoutId());
        assertEquals(R.layout.weather_notification_3_expanded, n.bigContentView.getLayoutId());
        // The check mark moves to the applied style and leaves the first.
        assertEquals(View.VISIBLE, styles.getChildAt(2).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.GONE, styles.getChildAt(0).findViewById(R.id.iv_check).getVisibility());

        File cache = new File(FileHelper.getDataDir(host.app), "home_current.json");
        // Deleting the cached weather means the reload can pass only by fetching and saving it
        // again.
        assertTrue(cache.delete());
        n.contentView.apply(host.app, null).findViewById(R.id.btn_reload).performClick();
        // Requires a new Notification object, not the first one, and a recreated cache file.
        assertTrue(host.run(() -> cache.exists() && shown(nm) != n && reloadShown(shown(nm)), 10000));
        View reloaded = shown(nm).contentView.apply(host.app, null);
        // The reloaded notification shows the main page's temperature number followed by a degree
        // sign.
        assertEquals(text(R.id.text_temperature) + "°", ((TextView) reloaded.findViewById(R.id.text_temperature)).getText().toString());
    }

    /** The premium screen opens with its content; back leaves it. */
    @Test
    public void premiumOpensAndBackLeaves() throws Exception {
        // Location is not granted, and the premium activity starts directly without going through
        // the splash.
        host = new AppHost(false);
        FragmentActivity premium = (FragmentActivity) host.start(new Intent(host.app, PremiumActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(premium.getSupportFragmentManager().findFragmentById(R.id.main_layout) instanceof PremiumFragment);
        premium.onBackPressed();
        assertTrue(premium.isFinishing());
    }

    /** The hour picker starts at the saved hour, steps across midnight and returns the hour; cancel returns none. */
    @Test
    public void timePickerReturnsChosenHour() throws Exception {
        start();
        // 23 is shown as 11:00 PM; one step up wraps past midnight to hour 0, 12:00 AM, which is
        // what Yes passes to the callback.
        prefs.putInt(AppPreferences.WARNING_TIME_OF_DAY, 23);
        List<Integer> picked = new ArrayList<>();
        Dialog d = showPicker(picked);
        TextView time = d.findViewById(R.id.txt_time);
        assertEquals("11:00 PM", time.getText().toString());
        d.findViewById(R.id.btn_up).performClick();
        assertEquals("12:00 AM", time.getText().toString());
        d.findViewById(R.id.btn_yes).performClick();
        assertEquals(List.of(0), picked);

        d = showPicker(picked);
        // Down from the saved 23 gives 22, 10:00 PM; Cancel then adds nothing to picked.
        d.findViewById(R.id.btn_down).performClick();
        assertEquals("10:00 PM", ((TextView) d.findViewById(R.id.txt_time)).getText().toString());
        d.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertEquals(List.of(0), picked);
    }

    /** Launches the app up to the first-run unit setup. */
    private void start() throws Exception {
        // A new host means a first run, so the unit setup is expected.
        host = new AppHost(true);
        prefs = AppPreferences.getInstance();
        host.launch();
        assertTrue(host.run(() -> host.current() instanceof MainActivity, 15000));
        main = (MainActivity) host.current();
        assertTrue(host.run(() -> top() instanceof SetupUnitValueFragment, 3000));
    }

    /** Next on the unit setup; with weather, the device fix at Paris until page 0 shows it. */
    private void next(boolean weather) throws Exception {
        main.findViewById(R.id.btn_next).performClick();
        assertTrue(host.run(() -> top() instanceof MainFragment, 3000));
        assertTrue(!weather || host.run(() -> {
            // The fix is sent again on every poll because the app may ask for it only after the
            // page has appeared.
            host.locate(48.8566, 2.3522);
            return text(R.id.text_temperature).length() > 0;
        }, 30000));
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
    }

    /** Taps a drawer item (drawer not animated open) and waits for its screen. */
    private void open(int navItem, Class<? extends Fragment> screen) throws Exception {
        main.findViewById(navItem).performClick();
        assertTrue(host.run(() -> screen.isInstance(top()), 3000));
    }

    /** The list of the widgets screen's tab holding the given fragment. */
    private RecyclerView tab(Class<? extends Fragment> tab) throws Exception {
        open(R.id.nav_widgets, WidgetsFragment.class);
        ViewPager tabs = top().getView().findViewById(R.id.view_pager);
        // The notification styles are on tab 1; every other tab class used here is on tab 0.
        tabs.setCurrentItem(NotificationTabFragment.class == tab ? 1 : 0);
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(host.run(() -> {
            for (Fragment f : top().getChildFragmentManager().getFragments()) {
                if (tab.isInstance(f)) list[0] = f.getView().findViewById(R.id.rv_widgets);
            }
            // More than two rows are needed because callers tap child 2.
            return list[0] != null && list[0].getChildCount() > 2;
        }, 3000));
        return list[0];
    }

    private ViewGroup switchAt(int i) {
        // The same order as the picks arrays passed to toggle.
        int[] ids = {R.id.switch_temperature, R.id.switch_time_format, R.id.switch_distance,
                R.id.switch_speed, R.id.switch_pressure, R.id.switch_precipitation};
        return top().getView().findViewById(ids[i]);
    }

    /**
     * positions[i] is the child index to tap on switch i.
     */
    private void toggle(int[] positions) {
        for (int i = 0; i < positions.length; i++) {
            switchAt(i).getChildAt(positions[i]).performClick();
        }
    }

    private void assertUnits(boolean celsius, boolean h24, boolean km, int speed, int pressure, boolean mm) {
        // Each default is the opposite of the expected value, so a value that was never saved
        // fails.
        assertEquals(celsius, prefs.getBoolean(AppPreferences.IS_CELSIUS_UNIT, !celsius));
        assertEquals(h24, prefs.getBoolean(AppPreferences.IS_24H_FORMAT, !h24));
        assertEquals(km, prefs.getBoolean(AppPreferences.IS_KM_UNIT, !km));
        assertEquals(speed, prefs.getInt(AppPreferences.SPEED_UNIT, -1));
        assertEquals(pressure, prefs.getInt(AppPreferences.PRESSURE_UNIT, -1));
        assertEquals(mm, prefs.getBoolean(AppPreferences.IS_MM_UNIT, !mm));
    }

    private void assertBackground(int color, View background, View nav) throws Exception {
        assertTrue(host.run(() -> top() instanceof MainFragment, 2000));
        // Choosing a colour saves HIDE_BACKGROUND as true; the default of false makes an unsaved
        // flag fail.
        assertTrue(prefs.getBoolean(AppPreferences.HIDE_BACKGROUND, false));
        assertEquals(color, prefs.getInt(AppPreferences.BACKGROUND_COLOR, 0));
        assertEquals(color, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(color, ((ColorDrawable) nav.getBackground()).getColor());
    }

    private void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Works with both the AndroidX and the platform AlertDialog.
        View button = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Either button must close the dialog once the main looper is idle.
        assertFalse(d.isShowing());
    }

    private Dialog showPicker(List<Integer> picked) {
        // The callback adds the chosen hour to picked; nothing is added on cancel.
        TimePickerDialogFragment f = TimePickerDialogFragment.newInstance(picked::add);
        f.show(main.getSupportFragmentManager(), "time");
        shadowOf(Looper.getMainLooper()).idle();
        return f.getDialog();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int row) {
        View v = list.getChildAt(row);
        // An empty string when the row is not laid out yet, so polling callers need no null check.
        return v == null ? "" : ((TextView) v.findViewById(R.id.text_location)).getText().toString();
    }

    private static Notification shown(NotificationManager nm) {
        return shadowOf(nm).getNotification(WeatherService.NOTIFICATION_ID);
    }

    /** The notification is up and out of its loading state, which hides the reload button. */
    private boolean reloadShown(Notification n) {
        // apply() inflates the RemoteViews so the button's visibility can be read.
        return n != null && n.contentView.apply(host.app, null).findViewById(R.id.btn_reload).getVisibility() == View.VISIBLE;
    }

    private static String read(File f) throws Exception {
        // Decodes with the platform's default charset.
        return new String(Files.readAllBytes(f.toPath()));
    }

    /**
     * Depth-first search: returns v itself if it matches, otherwise the first match among its
     * descendants, or null.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
