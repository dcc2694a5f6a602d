/*
 * Runs the main weather screen, which has a ViewPager with one WeatherFragment per place, a
 * navigation drawer whose entries open screens over the activity, and a banner area. initViews
 * builds the list of places with a home entry at index 0 followed by the saved places. It hands
 * that same list object to WeatherPagerAdapter, so any insert or removal here changes the pager's
 * count and must be followed by updateFragments. ManagerLocationFragment reports added, removed
 * and selected places through the LocationChangeListener methods, and it uses pager indices when
 * it does. Pages are found by index through the adapter's map, which holds only pages that
 * currently exist, so a lookup can return null.
 */
package com.solmetia.weather.app.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bsoft.core.AdHelper;
import com.bsoft.core.DialogHelper;
import com.bstech.weatherlib.models.LocationModel;
import com.solmetia.weather.app.prefs.AppLogger;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.widget.WeatherWidget4x1;
import com.solmetia.weather.app.widget.WeatherWidget4x2;
import com.solmetia.weather.app.widget.WeatherWidget4x4;
import com.solmetia.weather.app.widget.WeatherWidgetBg1;
import com.solmetia.weather.app.widget.WeatherWidgetBg2;
import com.solmetia.weather.app.widget.WeatherWidgetDaily;
import com.solmetia.weather.app.widget.WeatherWidgetHourly;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

public class MainFragment extends Fragment implements ManagerLocationFragment.LocationChangeListener {

    @BindView(R.id.circle_page_indicator)
    CircleIndicator circleIndicator;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.text_location)
    TextView textLocation;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.nav_pro_version)
    View proVersion;
    @BindView(R.id.divider_pro_version)
    View dividerProVersion;
    @BindView(R.id.fl_ad_banner)
    FrameLayout flAdBanner;
    @BindView(R.id.nav_layout)
    View navLayout;

    private WeatherPagerAdapter pagerAdapter;
    /**
     * The same list object the adapter reads its count from. Index 0 holds the home entry and the
     * later indices follow the saved order, so pager index and list index are the same.
     */
    private List<LocationModel> locations;
    /**
     * Set in onCreateView by casting the host activity. It is null before that runs.
     */
    private MainActivity activity;
    private AppPreferences prefs;

    public MainFragment() {
    }

    /**
     * Appends the place, so its page becomes the last one. updateFragments then lets the pager see
     * the larger count.
     */
    private void addLocation(LocationModel item) {
        locations.add(item);
        updateFragments();
    }

    private WeatherFragment getWeatherFragment(int position) {
        return pagerAdapter.getFragmentAt(position);
    }

    /**
     * notifyDataSetChanged does not rebuild pages that already exist, because the default item
     * position is unchanged. So this loop pushes each model into the fragment already at the same
     * index before the pager is told the count changed. Indices whose page has not been created
     * yet are skipped and get their model from getItem later.
     */
    private void updateFragments() {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i) == null) {
                continue;
            }
            WeatherFragment weatherFragment = getWeatherFragment(i);
            if (weatherFragment != null) {
                AppLogger.logDebug("xxxxx", "pager at " + i + "=" + locations.get(i));
                // A model without a key, such as the home entry built in initViews, goes through
                // setLocation. Keyed places go through refreshLocation.
                if (locations.get(i).getKey() == null) {
                    weatherFragment.setLocation(locations.get(i));
                } else {
                    weatherFragment.refreshLocation(locations.get(i));
                }
            }
        }
        pagerAdapter.notifyDataSetChanged();
        // Keeps every page alive off screen, so the adapter's map still finds pages that are not
        // next to the visible one.
        viewPager.setOffscreenPageLimit(locations.size());
    }


    /**
     * Redraws the temperature and hourly list of each existing page. It restarts the service only
     * when the notification preference is on, and that preference defaults to off.
     */
    private void refreshAllWeather() {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i) == null) {
                continue;
            }
            WeatherFragment weatherFragment = getWeatherFragment(i);
            if (weatherFragment != null) {
                weatherFragment.updateTemperature();
                weatherFragment.notifyHourlyChanged();
            }
        }
        if (prefs.getBoolean("enable_notification", false)) {
            activity.resumeWeatherService();
        }
    }

    /**
     * Each provider class is paired with the layout its RemoteViews are built from, so a new
     * widget type needs both added here.
     */
    private void updateWidgets() {
        updateWidget(WeatherWidget4x1.class, R.layout.weather_widget4x1);
        updateWidget(WeatherWidget4x2.class, R.layout.weather_widget4x2);
        updateWidget(WeatherWidget4x4.class, R.layout.weather_widget4x4);
        updateWidget(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        updateWidget(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
        updateWidget(WeatherWidgetDaily.class, R.layout.weather_widget_daily);
        updateWidget(WeatherWidgetHourly.class, R.layout.weather_widget_hourly);

    }

    /**
     * Returns true only when the start drawer was open and has now been closed, and false when
     * there was nothing to close.
     */
    boolean closeDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    /**
     * Can return null when the page at the current index has not been created or has been
     * destroyed.
     */
    WeatherFragment getCurrentFragment() {
        return pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
    }

    /**
     * A custom color is used only when the hide_background preference is set, with a default color
     * when none has been saved. Otherwise the drawer falls back to the primary color resource.
     */
    public void applyBackgroundColor() {
        if (AppPreferences.getInstance().getBoolean("hide_background", false)) {
            int color = AppPreferences.getInstance().getInt("background_color", Color.parseColor("#18465e"));
            navLayout.setBackgroundColor(color);
        } else {
            navLayout.setBackgroundResource(R.color.colorPrimary);
        }
    }

    /**
     * When the home page reports its resolved place, the model at index 0 is replaced so later
     * updateFragments calls pass the real model. The header changes only if that page is the one
     * on screen.
     */
    void updateLocationName(WeatherFragment page, LocationModel locationModel) {
        if (getWeatherFragment(0) == page) {
            locations.set(0, locationModel);
        }
        if (getCurrentFragment() == page) {
            setLocationName(locationModel.address);
        }
    }

    /**
     * Only the visible page refreshes its date and time. Nothing happens if that page does not
     * exist yet.
     */
    void refreshCurrentFragment() {
        WeatherFragment weatherFragment = getWeatherFragment(viewPager.getCurrentItem());
        if (weatherFragment != null) {
            weatherFragment.updateDateTime();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Binding must come before initViews, because initViews uses the bound views. activity and
        // prefs are set first for the same reason.
        ButterKnife.bind(this, view);
        activity = (MainActivity) getActivity();
        prefs = AppPreferences.getInstance();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.btn_location)
    void onLocationClick() {
        // Moves to the home page before asking the activity to check location permission, so the
        // result is shown on the page it updates.
        viewPager.setCurrentItem(0);
        activity.checkLocationPermission();
    }

    @OnClick(R.id.btn_nav)
    void onNavClick() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @OnClick(R.id.nav_background)
    void onNavBackgroundClick() {
        // The picker calls back after a color is chosen so the drawer background is re-read from
        // preferences.
        showFragment(ColorPickerFragment.newInstance(() -> {
            applyBackgroundColor();
        }));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_feedback)
    void onNavFeedback() {
        DialogHelper.sendFeedback(activity, getString(R.string.app_name), "feedback@mail.example");
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_manager_location)
    void onNavManagerLocation() {
        // The cache is cleared before this screen opens, as also happens for units and widgets.
        activity.clearCache();
        // Passes this fragment as the listener, so additions, removals and selections in that
        // screen arrive here as pager indices.
        showFragment(ManagerLocationFragment.newInstance(this));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_more_app)
    void onNavMoreAppClick() {
        DialogHelper.showMoreApps(requireActivity().getSupportFragmentManager());
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_pro_version)
    void onNavProVersion() {
        if (getActivity() != null) {
            DialogHelper.openStore(requireContext(), "com.weatherteam.rainy.forecast.radar.widgets.pro");
        }
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_share_app)
    void onNavShareAppClick() {
        DialogHelper.shareApp(activity, activity.getPackageName());
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_unit_setting)
    void onNavUnitSettingClick() {
        activity.clearCache();
        // Runs after units change. Every existing page redraws each value that depends on units,
        // and then all placed widgets are rebuilt.
        showFragment(UnitSettingFragment.newInstance(() -> {
            for (int i = 0; i < locations.size(); i++) {
                if (locations.get(i) == null) {
                    continue;
                }
                WeatherFragment weatherFragment = getWeatherFragment(i);
                if (weatherFragment != null) {
                    weatherFragment.updateTemperature();
                    weatherFragment.refreshDateTime();
                    weatherFragment.updateVisibility();
                    weatherFragment.updateWind();
                    weatherFragment.updatePressure();
                    weatherFragment.notifyHourlyChanged();
                    weatherFragment.notifyDailyChanged();
                }
            }
            updateWidgets();
        }));
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.nav_widgets)
    void onNavWidgetsClick() {
        activity.clearCache();
        showFragment(new WidgetsFragment());
        drawerLayout.closeDrawers();
    }

    /**
     * Does nothing before initViews has built the list, or if the list is empty. Otherwise it
     * replaces the home entry and shows it on page 0.
     */
    void setCurrentLocation(LocationModel locationModel) {

        if (locations == null || locations.isEmpty()) {
            return;
        }
        locations.set(0, locationModel);
        viewPager.setCurrentItem(0);
        // refresh current location
        WeatherFragment weatherFragment = getWeatherFragment(0);
        if (weatherFragment != null) {
            weatherFragment.setLocation(locationModel);
        }
        // The header is rewritten only while page 0 is the current item.
        if (viewPager.getCurrentItem() == 0) {
            setLocationName(locationModel.address);
        }

    }

    /**
     * Asks each existing page to rebuild its links. Null entries and pages that do not exist are
     * skipped.
     */
    void reloadFragments() {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i) == null) {
                continue;
            }
            WeatherFragment weatherFragment = getWeatherFragment(i);
            if (weatherFragment != null) {
                weatherFragment.updateMoreLinks();
            }
        }
    }

    /**
     * Hides the banner together with the drawer's pro version entry and its divider.
     */
    void hideAdBanner() {
        flAdBanner.setVisibility(View.GONE);
        proVersion.setVisibility(View.GONE);
        dividerProVersion.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        AdHelper.create(
                requireActivity(), flAdBanner)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .load();
        textLocation.setSelected(true);
        // Both overrides only call the superclass. The toggle is registered as a drawer listener
        // below.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // The cached name labels the header at once and also names the home entry before its place
        // is resolved. With nothing cached, it is an empty label rather than the app name.
        String locationName = prefs.getString("cur_location_name", "");
        setLocationName(locationName);
        // Saved places are loaded first, so inserting the home entry at 0 shifts each saved place
        // up by one index.
        locations = AppUtils.loadLocations(getContext());
        // Page 0 has a null key and is labelled with the cached name, so updateFragments treats it
        // as unresolved until its page hands on the resolved model (updateLocationName).
        locations.add(0, new LocationModel(null, locationName, "HOME", 0));
        // The list is passed by reference, not copied, which is why later changes to locations
        // change getCount.
        pagerAdapter = new WeatherPagerAdapter(getChildFragmentManager(), locations);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                WeatherFragment weatherFragment = getWeatherFragment(position);
                if (weatherFragment != null) {
                    if (locations.get(position) != null) {
                        setLocationName(locations.get(position).address);
                    }
                    weatherFragment.updateDateTime();
                    ((MainActivity) requireActivity()).applyBackground(weatherFragment.getWeatherCode());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        viewPager.setOffscreenPageLimit(locations.size());
        // The indicator is attached after the adapter is set, so it can read the page count.
        circleIndicator.setViewPager(viewPager);
    }

    @Override
    public void selectPage(int pos) {
        // pos is a pager index, and 0 is the home page.
        viewPager.setCurrentItem(pos);
    }

    @Override
    public void onLocationAdded(LocationModel item) {
        addLocation(item);
        // Tells the indicator the page count changed, so it draws one more dot.
        circleIndicator.getDataSetObserver().onChanged();
    }

    /**
     * pos is a pager index, which is already shifted by one by the manager. If the page being
     * viewed is removed, the pager moves to the previous page; if an earlier page is removed, it
     * follows the viewed place, now one index lower.
     */
    @Override
    public void onLocationRemoved(LocationModel item, int pos) {
        int current = viewPager.getCurrentItem();
        removeLocations(pos);
        // With pages home, A, B and C and C on screen at index 3, removing A at 1 moves the pager
        // to 2, where C now sits. Removing C itself while it is on screen also moves to 2, which
        // is B.
        if (current >= pos) {
            viewPager.setCurrentItem(current - 1);
        }
        circleIndicator.getDataSetObserver().onChanged();
    }

    /**
     * pos is a pager index. Each later place moves up by one, and updateFragments pushes the
     * shifted models into the existing pages.
     */
    public void insertLocation(int pos, LocationModel item) {
        locations.add(pos, item);
        updateFragments();
    }

    /**
     * Takes any number of indices. Removing index 1 from home, A and B leaves home and B. The kept
     * entries are copied back into the same list object, so the adapter's reference stays valid.
     */
    private void removeLocations(int... positions) {
        List<LocationModel> remainingLocations = new ArrayList<>();
        for (int i = 0; i < locations.size(); i++) {
            if (AppUtils.contains(positions, i)) {
                AppLogger.info("xxxxxxxxx", "xoa phan tu: " + i);
                continue;
            }
            remainingLocations.add(locations.get(i));
        }
        locations.clear();
        locations.addAll(remainingLocations);
        updateFragments();
    }

    private void updateWidget(Class<?> widgetClass, int layout) {
        Context context = requireContext();
        // The ids of every placed instance of this provider. If none are placed, nothing is sent.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, widgetClass));
        if (ids.length > 0) {
            // First resets every instance to the bare layout. The broadcast then sends
            // ACTION_APPWIDGET_UPDATE with those ids to the provider, whose onUpdate refills them.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);
            ComponentName thisWidget = new ComponentName(context, widgetClass);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(thisWidget, remoteViews);

            Intent broadcastIntent = new Intent(context, widgetClass);
            broadcastIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            broadcastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * A null name shows the app name. An empty string is shown as it is.
     */
    private void setLocationName(@Nullable String locationName) {
        if (locationName == null) {
            textLocation.setText(R.string.app_name);
        } else {
            textLocation.setText(locationName);
        }
    }

    /**
     * Adds the screen on top of the activity's main layout and puts it on the back stack, so Back
     * removes it. The commit does not throw if the activity has already saved its state.
     */
    private void showFragment(BaseFragment fragment) {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_main, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Creates one WeatherFragment per place and records each one by index, so this fragment can
     * reach pages it did not create directly.
     */
    class WeatherPagerAdapter extends FragmentStatePagerAdapter {

        private List<LocationModel> locations;
        /**
         * Keyed by the position as a string. Only pages between getItem and destroyItem are
         * present.
         */
        private Map<String, Fragment> fragments = new HashMap<>();

        WeatherPagerAdapter(FragmentManager fm, List<LocationModel> locations) {
            super(fm);
            this.locations = locations;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The page is built from the model at this index when the pager first asks for it.
            // After that, model changes reach it only through updateFragments.
            WeatherFragment fragment = WeatherFragment.newInstance(locations.get(position));
            fragments.put(position + "", fragment);
            return fragment;
        }

        /**
         * Returns null for an index with no live page, including indices beyond the list.
         */
        WeatherFragment getFragmentAt(int position) {
            Fragment fragment = fragments.get(position + "");
            if (fragment instanceof WeatherFragment) {
                return (WeatherFragment) fragment;
            }
            return null;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Removing the entry makes later lookups of a destroyed page return null, so callers
            // never act on a page that has been torn down.
            fragments.remove(position + "");
        }

        @Override
        public int getCount() {
            // Reads the shared list, so the count follows every change made in MainFragment.
            return locations.size();
        }

    }

}
