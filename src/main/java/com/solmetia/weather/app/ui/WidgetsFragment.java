/*
 * Hosts two tabs, the widget list and the notification icon picker, below a toolbar and an ad
 * banner. It applies the saved background color when the "hide_background" flag is set and loads a
 * banner ad into fl_ad_banner. A TabLayout is linked to a ViewPager whose adapter creates one tab
 * fragment per position.
 */
package com.solmetia.weather.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bsoft.core.AdHelper;
import com.google.android.material.tabs.TabLayout;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.weatherteam.rainy.forecast.radar.widgets.R;

public class WidgetsFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_widgets, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mainBackground = view.findViewById(R.id.main_background);
        // Same rule as the color picker screen: only when the flag is true is the saved color, or
        // #18465e by default, painted over the layout background.
        if (AppPreferences.getInstance().getBoolean("hide_background", false)) {
            mainBackground.setBackgroundColor(AppPreferences.getInstance().getInt("background_color", Color.parseColor("#18465e")));
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view1 -> navigateBack());

        FrameLayout flAdBanner = view.findViewById(R.id.fl_ad_banner);
        AdHelper.with(requireActivity(), flAdBanner).setAdUnitId(getString(R.string.admob_banner_id)).load();

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager makes the tab fragments nested in this fragment, so their
        // lifecycle follows this one rather than the activity's.
        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // Tabs are built from the adapter's count and titles, and selecting one moves the pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    private class TabsAdapter extends FragmentPagerAdapter {

        /**
         * Shared by getPageTitle and getItem, so titles and fragments stay paired by index.
         */
        private static final int TAB_WIDGETS = 0;
        private static final int TAB_NOTIFICATION = 1;

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TAB_WIDGETS:
                    return getString(R.string.widget);
                case TAB_NOTIFICATION:
                    return getString(R.string.notification);
                default:
                    // Unreachable for positions below getCount.
                    return null;
            }
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_WIDGETS:
                    // A fresh fragment is created only when the pager has none for this position
                    // yet, since FragmentPagerAdapter reuses existing ones by position.
                    return new WidgetListFragment();
                case TAB_NOTIFICATION:
                    return new NotificationTabFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem(). A larger count would reach its null default.
            return 2;
        }
    }
}
