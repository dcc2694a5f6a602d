/*
 * Handles taps in the widget list grid. Positions 0 to 6 ask the launcher to pin the matching
 * widget provider; where pinning is unavailable, WidgetGuideFragment opens over the main layout
 * instead. Position 7 opens or offers a separate app.
 */
package com.solmetia.weather.app.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.DialogHelper;
import com.solmetia.weather.app.ui.adapters.WidgetAdapter;
import com.solmetia.weather.app.widget.WeatherWidget4x1;
import com.solmetia.weather.app.widget.WeatherWidget4x2;
import com.solmetia.weather.app.widget.WeatherWidget4x4;
import com.solmetia.weather.app.widget.WeatherWidgetBg1;
import com.solmetia.weather.app.widget.WeatherWidgetBg2;
import com.solmetia.weather.app.widget.WeatherWidgetDaily;
import com.solmetia.weather.app.widget.WeatherWidgetHourly;
import com.weatherteam.rainy.forecast.radar.widgets.R;

public class WidgetListFragment extends BaseFragment implements WidgetAdapter.OnWidgetClickListener {

    /**
     * Seven providers indexed by list position 0 to 6, so their order decides which widget a
     * tapped item pins.
     */
    private Class<?>[] widgetClasses = new Class<?>[]{WeatherWidget4x1.class, WeatherWidget4x2.class, WeatherWidgetHourly.class, WeatherWidgetDaily.class,
            WeatherWidget4x4.class, WeatherWidgetBg2.class, WeatherWidgetBg1.class};

    @Override
    public void onWidgetSelected(int position) {
        // Position 7 is not a widget: it launches an external app when it is installed
        if (position == 7) {
            // When the app is installed, it is started through its launch intent, which can be
            // null if the package has no launcher entry. Otherwise DialogHelper.openAppPage is
            // called for the package.
            if (DialogHelper.isAppInstalled("com.bsoftstudio.airforce", requireActivity())) {
                Intent launchIntent = requireActivity().getPackageManager().getLaunchIntentForPackage("com.bsoftstudio.airforce");
                if (launchIntent != null) startActivity(launchIntent);
            } else {
                DialogHelper.openAppPage(requireActivity(), "com.bsoftstudio.airforce");
            }
        } else {
            // requestPinAppWidget exists only from API 26, and the launcher must also report
            // pinning support, so both are checked first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppWidgetManager.getInstance(getContext()).isRequestPinAppWidgetSupported()) {
                ComponentName componentName = new ComponentName(requireActivity(), widgetClasses[position]);
                // Sent with empty extras and no success callback, so this fragment is not told
                // whether the user accepted.
                AppWidgetManager.getInstance(getContext()).requestPinAppWidget(componentName, new Bundle(), null);
            } else {
                // Without widget pinning support, show the manual setup guide
                requireActivity().getSupportFragmentManager().beginTransaction().add(R.id.layout_main, new WidgetGuideFragment()).addToBackStack(null).commit();
                // Runs on about half of the guide openings, depending only on whether the current
                // millisecond count is even.
                if (System.currentTimeMillis() % 2 == 0) {
                    ((MainActivity) requireActivity()).clearCache();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widgets, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout flAdBanner = view.findViewById(R.id.fl_ad_banner);
        // Two items per row; the adapter is given this fragment as its listener for
        // onWidgetSelected.
        WidgetAdapter adapter = new WidgetAdapter(getActivity(), this);
        RecyclerView rvWidget = view.findViewById(R.id.rv_widgets);
        rvWidget.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvWidget.setAdapter(adapter);
    }
}
