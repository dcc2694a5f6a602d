/*
 * Shows hourly weather for one location, either the next 24 hours or all hours of one chosen day,
 * depending on which newInstance built the arguments. onCreateView sets up background, banner,
 * list and title, registers the fragment in ListenerRegistry under a fresh LocationModel id, then
 * starts a request through HourlyForecasts. Results arrive in onWeatherDetailsLoaded; for day
 * index 0 it chains a history fetch whose entries onHistoryDetailsLoaded prepends before anything
 * is shown. Each finished load posts a message so the handler refreshes the adapter and hides the
 * spinner, and onDestroyView unregisters and nulls the handler.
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

import app.weather.fetch.HourlyForecasts;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.ForecastListener;
import app.weather.util.FileHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bsoft.core.AdHelper;
import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.DailyForecastModel;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.bstech.weatherlib.models.WeatherDetail;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.ui.adapters.HourlyDetailsAdapter;
import com.solmetia.weather.app.ui.views.AVLoadingIndicatorView;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.ArrayList;
import java.util.List;

public class HourlyDetailsFragment extends BaseFragment implements ForecastListener {
    /**
     * The only code the handler acts on.
     */
    private static final int HOURLY_LOADED_MESSAGE = 11;
    private static final String NEXT_24_HOURS_KEY = "next_24_hours";
    private static final String EPOCH_DATE_TIME_KEY = "epoch_date_time";
    private static final String DAY_NUMBER_KEY = "day_number";
    @BindView(R.id.rv_hourly)
    RecyclerView rvHourly;
    @BindView(R.id.loading_indicator_view)
    AVLoadingIndicatorView loadingIndicatorView;
    @BindView(R.id.fl_ad_banner)
    FrameLayout flBannerAd;
    @BindView(R.id.fl_ad_banner_top)
    FrameLayout flBannerAdTop;
    @BindView(R.id.image_background)
    ImageView imageBackground;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Runs on the Looper of the thread that created the fragment and is the only place the adapter
     * is notified and the spinner hidden.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HOURLY_LOADED_MESSAGE) {
                adapter.notifyDataSetChanged();
                loadingIndicatorView.hide();
            }
            super.handleMessage(msg);
        }
    };

    private HourlyDetailsAdapter adapter;
    private LocationModel location = new LocationModel();
    private List<WeatherDetail> forecasts;
    /**
     * Stays -1 for the 24-hour view; 0 marks the current day, the one case that also loads earlier
     * hours.
     */
    private int dayNumber = -1;

    @Override
    public void onWeatherDetailsLoaded(List<WeatherDetail> forecasts, LocationModel location) {
        // For day index 0 no message is sent yet: the spinner stays until the history callback has
        // prepended earlier entries, so the day is drawn once in full. Any other day, or the
        // 24-hour view with -1, is shown at once.
        if (handler != null) {
            this.forecasts.clear();
            this.forecasts.addAll(forecasts);
            if (this.dayNumber == 0) {
                HourlyForecasts.fetchHistoryHourly(getActivity(), location);
            } else {
                handler.sendEmptyMessage(HOURLY_LOADED_MESSAGE);
            }
        }
    }

    @Override
    public void onHistoryDetailsLoaded(List<WeatherDetail> forecasts, LocationModel location) {
        // Reached from the history fetch started in onWeatherDetailsLoaded. Example: the shown
        // list starts at epoch 1000 and the history ends at 1000, so that last history entry is
        // removed and the rest go in front; at most one entry is dropped, and the incoming list
        // itself is modified.
        if (handler != null) {
            // Drop the last earlier entry when it overlaps the first entry already shown
            if (this.forecasts.size() > 0 && forecasts.size() > 0 && this.forecasts.get(0).epochDateTime <= forecasts.get(forecasts.size() - 1).epochDateTime) {
                forecasts.remove(forecasts.get(forecasts.size() - 1));
            }
            // Inserting at index 0 puts the earlier hours before those already loaded.
            this.forecasts.addAll(0, forecasts);
            handler.sendEmptyMessage(HOURLY_LOADED_MESSAGE);
        }
    }

    @Override
    public void onCurrentWeatherLoaded(CurrentWeather currentWeather, LocationModel locationModel) {
    }

    @Override
    public void onHourlyForecastLoaded(List<HourlyForecast> forecasts, LocationModel location) {
    }

    @Override
    public void onDailyForecastModelsLoaded(List<DailyForecastModel> forecasts, LocationModel location) {
    }

    @Override
    public void onDailyForecastLoaded(List<DailyForecast> dailyForecasts, LocationModel location) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_details, container, false);
        ButterKnife.bind(this, v);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v1 -> navigateBack());
        if (getArguments() != null) {
            if (AppPreferences.getInstance().getBoolean("hide_background", false)) {
                imageBackground.setBackgroundColor(AppPreferences.getInstance().getInt("background_color", Color.parseColor("#18465e")));
            } else {
                imageBackground.setImageResource(AppUtils.getWallpaperResource(getArguments().getInt("weather_icon")));
            }
            String timeZoneId = getArguments().getString("time_zone_id");
            AdHelper.create(requireActivity(), flBannerAd)
                    .setAdUnitId(getString(R.string.admob_banner_id))
                    .load();

            // Created before addListener so a delivered result has a list to fill.
            forecasts = new ArrayList<>();
            adapter = new HourlyDetailsAdapter(getActivity(), forecasts, timeZoneId);
            rvHourly.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvHourly.setAdapter(adapter);
            String locationKey = getArguments().getString("location_key");
            boolean next24Hours = getArguments().getBoolean(NEXT_24_HOURS_KEY);
            // For the 24-hour view no day is chosen, so the epoch is 0 and dayNumber is -1;
            // otherwise both come from the per-day newInstance.
            long epochDateTime = next24Hours ? 0 : getArguments().getLong(EPOCH_DATE_TIME_KEY);
            dayNumber = next24Hours ? -1 : getArguments().getInt(DAY_NUMBER_KEY);

            // The title is the next-24-hours string, the today string for index 0, or the chosen
            // epoch formatted in the location's zone as short weekday, month and day.
            toolbar.setTitle(next24Hours ? getString(R.string.next_24_hours)
                    : (dayNumber == 0 ? getString(R.string.today) : FileHelper.formatDate(timeZoneId, epochDateTime, "EEE, MMM dd")));
            location.timeZoneId = timeZoneId;
            // The day filter and the history read the zone as timeZone.
            location.timeZone = timeZoneId;
            // This id keys both addListener below and removeListener in onDestroyView.
            location.setId(String.valueOf(System.currentTimeMillis()));
            location.setLocationKey(locationKey);

            ListenerRegistry.getInstance().addListener(this, location.getId());

            // Only the 24-hour path reads tab_, which the per-day newInstance never writes.
            if (next24Hours) {
                location.setTab(getArguments().getInt("tab_"));
                HourlyForecasts.refreshHourly(getContext(), location, false);
            } else {
                // Offline, a per-day screen sends no request and no message will arrive, so the
                // spinner is hidden here; the 24-hour path requests either way.
                if (AppUtils.isNetworkAvailable(requireContext())) {
                    HourlyForecasts.fetchHourlyByDays(getContext(), location, epochDateTime, dayNumber, timeZoneId);

                } else {
                    loadingIndicatorView.hide();
                }
            }

            if (!AppUtils.isNetworkAvailable(requireContext())) {
                Toast.makeText(getContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        if (location != null && location.getId() != null)
            ListenerRegistry.getInstance().removeListener(location.getId());
        // With the handler null, both result callbacks drop late results.
        handler = null;
        flBannerAd = null;

        super.onDestroyView();
    }

    /**
     * Arguments for the next-24-hours view; no day index or epoch is stored, since that path
     * ignores them.
     */
    public static HourlyDetailsFragment newInstance(int tab, String locationKey, String timeZoneId, int weatherIcon) {
        Bundle args = new Bundle();
        args.putInt("tab_", tab);
        args.putString("location_key", locationKey);
        args.putBoolean(NEXT_24_HOURS_KEY, true);
        args.putString("time_zone_id", timeZoneId);
        args.putInt("weather_icon", weatherIcon);
        HourlyDetailsFragment fragment = new HourlyDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments for one day's hours; tab_ and weather_icon are absent, so weather_icon reads as 0
     * when the background is picked.
     */
    public static HourlyDetailsFragment newInstance(String locationKey, String timeZoneId, long epochDateTime, int dayIndex) {
        Bundle args = new Bundle();
        args.putString("location_key", locationKey);
        args.putInt(DAY_NUMBER_KEY, dayIndex);
        args.putBoolean(NEXT_24_HOURS_KEY, false);
        args.putString("time_zone_id", timeZoneId);
        args.putLong(EPOCH_DATE_TIME_KEY, epochDateTime);
        HourlyDetailsFragment fragment = new HourlyDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
