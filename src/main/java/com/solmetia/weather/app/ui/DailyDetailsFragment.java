/*
 * Shows a multi-day forecast list for one location. onCreateView reads the arguments built by
 * newInstance, sets the background and banner, wires an empty list to the adapter, registers the
 * fragment in ListenerRegistry under a fresh LocationModel id and asks DailyForecasts to refresh.
 * Results come back through onDailyForecastModelsLoaded, which refills the list and posts a
 * message so the handler refreshes the adapter and hides the spinner. onDestroyView unregisters by
 * the same id and nulls the handler, which turns any later result into a no-op.
 */
package com.solmetia.weather.app.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.fetch.DailyForecasts;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.ForecastListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bsoft.core.AdHelper;
import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.DailyForecastModel;
import com.bstech.weatherlib.models.LocationModel;
import com.bstech.weatherlib.models.WeatherDetail;
import com.bstech.weatherlib.models.HourlyForecast;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.ui.adapters.DailyDetailsAdapter;
import com.solmetia.weather.app.ui.views.AVLoadingIndicatorView;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.ArrayList;
import java.util.List;

public class DailyDetailsFragment extends BaseFragment implements ForecastListener {
    /**
     * The only message code the handler acts on; any other code goes straight to the superclass.
     */
    private static final int DAILY_LOADED_MESSAGE = 12;
    @BindView(R.id.rv_hourly)
    RecyclerView rvDaily;
    @BindView(R.id.fl_ad_banner)
    FrameLayout flBannerAd;
    @BindView(R.id.fl_ad_banner_top)
    FrameLayout flBannerAdTop;
    @BindView(R.id.loading_indicator_view)
    AVLoadingIndicatorView loadingIndicatorView;
    @BindView(R.id.image_background)
    ImageView imageBackground;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the fragment; the result callback posts a message here instead of touching the adapter or
     * spinner itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DAILY_LOADED_MESSAGE) {
                adapter.notifyDataSetChanged();
                loadingIndicatorView.hide();
            }
            super.handleMessage(msg);
        }
    };

    private DailyDetailsAdapter adapter;
    private LocationModel location = new LocationModel();
    /**
     * Created in onCreateView only when arguments exist, then handed to the adapter; it is
     * refilled in place and never reassigned, and it stays null when the fragment has no
     * arguments.
     */
    private List<DailyForecastModel> forecasts;

    @Override
    public void onDailyForecastModelsLoaded(List<DailyForecastModel> forecasts, LocationModel location) {
        // A null handler means onDestroyView has run, so the result is dropped. The list is
        // cleared and refilled rather than replaced, keeping the object given to the adapter; an
        // empty result leaves an empty list once the message is handled.
        if (handler != null) {
            this.forecasts.clear();
            this.forecasts.addAll(forecasts);
            handler.sendEmptyMessage(DAILY_LOADED_MESSAGE);
        }
    }

    @Override
    public void onCurrentWeatherLoaded(CurrentWeather currentWeather, LocationModel locationModel) {

    }

    @Override
    public void onHourlyForecastLoaded(List<HourlyForecast> forecasts, LocationModel location) {
    }

    @Override
    public void onWeatherDetailsLoaded(List<WeatherDetail> weatherDetails, LocationModel locationModel) {
    }

    @Override
    public void onHistoryDetailsLoaded(List<WeatherDetail> weatherDetails, LocationModel locationModel) {
    }

    @Override
    public void onDailyForecastLoaded(List<DailyForecast> dailyForecasts, LocationModel location) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_details, container, false);
        ButterKnife.bind(this, v);
        toolbar.setTitle(R.string.next_15_days);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v1 -> navigateBack());
        // Everything below depends on the arguments.
        if (getArguments() != null) {
            // With hide_background on, a plain colour from preferences (a fixed default when
            // unset) is used instead of the wallpaper chosen from the weather_icon argument.
            if (AppPreferences.getInstance().getBoolean("hide_background", false)) {
                imageBackground.setBackgroundColor(AppPreferences.getInstance().getInt("background_color", Color.parseColor("#18465e")));
            } else {
                imageBackground.setImageResource(AppUtils.getWallpaperResource(getArguments().getInt("weather_icon")));
            }
            String timeZoneId = getArguments().getString("time_zone_id");
            AdHelper.create(requireActivity(), flBannerAd)
                    .setAdUnitId(getString(R.string.admob_banner_id))
                    .load();
            // The list and adapter must exist before addListener below, because a delivered result
            // writes straight into this list.
            forecasts = new ArrayList<>();
            adapter = new DailyDetailsAdapter(getActivity(), forecasts, timeZoneId);
            rvDaily.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvDaily.setAdapter(adapter);
            String locationKey = getArguments().getString("location_key");
            // The id is taken from the current time, so each screen instance gets a fresh
            // LocationModel id. The id is what links the screen to its listener.
            location.setId(String.valueOf(System.currentTimeMillis()));
            location.setLocationKey(locationKey);
            location.setTab(getArguments().getInt("tab_"));
            ListenerRegistry.getInstance().addListener(this, location.getId());

            // Requested only after addListener, so the result can be routed back to this fragment
            // by the location id.
            DailyForecasts.refreshDaily(getContext(), location, false);

            // The refresh is still requested when offline; the toast only tells the user the
            // network is missing.
            if (!AppUtils.isNetworkAvailable(requireContext())) {
                Toast.makeText(getContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed by the model's id, the same key used when it was added.
        if (location != null && location.getId() != null)
            ListenerRegistry.getInstance().removeListener(location.getId());
        // The result callback checks this field, so results arriving after the view is gone are
        // ignored.
        handler = null;
        flBannerAd = null;
        super.onDestroyView();
    }

    /**
     * The keys written here must match those onCreateView reads: tab_, location_key, time_zone_id
     * and weather_icon.
     */
    public static DailyDetailsFragment newInstance(int tab, String locationKey, String timeZoneId, int weatherIcon) {
        Bundle args = new Bundle();
        args.putInt("tab_", tab);
        args.putString("location_key", locationKey);
        args.putString("time_zone_id", timeZoneId);
        args.putInt("weather_icon", weatherIcon);
        DailyDetailsFragment fragment = new DailyDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
