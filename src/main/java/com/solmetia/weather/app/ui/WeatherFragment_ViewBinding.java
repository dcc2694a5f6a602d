package com.solmetia.weather.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weatherteam.rainy.forecast.radar.widgets.R;

/**
 * Binds WeatherFragment's views. The constructor finds each view by id, stores it in the
 * fragment's matching field and wires the two "more" links to their click methods. unbind nulls
 * every one of those fields and removes the two click listeners again.
 */
public class WeatherFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  private WeatherFragment target;

  /**
   * Kept so unbind can detach the 24-hour link's click listener.
   */
  private View hourlyDetailsView;

  /**
   * Kept so unbind can detach the 10-day link's click listener.
   */
  private View dailyDetailsView;

  @UiThread
  public WeatherFragment_ViewBinding(final WeatherFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so
    // fragment_weather must hold every id bound here.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.textTemperature = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textTemperature'", TextView.class);
    target.textTempUnit = Utils.findRequiredViewAsType(source, R.id.text_temp_unit, "field 'textTempUnit'", TextView.class);
    target.textWeather = Utils.findRequiredViewAsType(source, R.id.text_weather, "field 'textWeather'", TextView.class);
    target.textWind = Utils.findRequiredViewAsType(source, R.id.text_wind, "field 'textWind'", TextView.class);
    target.textTempMinMax = Utils.findRequiredViewAsType(source, R.id.text_temp_max_min, "field 'textTempMinMax'", TextView.class);
    target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
    target.iconWeather2 = Utils.findRequiredViewAsType(source, R.id.icon_weather_2, "field 'iconWeather2'", ImageView.class);
    target.textHumidity = Utils.findRequiredViewAsType(source, R.id.text_humidity, "field 'textHumidity'", TextView.class);
    target.textVisibility = Utils.findRequiredViewAsType(source, R.id.text_visibility, "field 'textVisibility'", TextView.class);
    target.textDewPoint = Utils.findRequiredViewAsType(source, R.id.text_dew_point, "field 'textDewPoint'", TextView.class);
    target.textCloudCover = Utils.findRequiredViewAsType(source, R.id.text_cloud_cover, "field 'textCloudCover'", TextView.class);
    target.textUVIndex = Utils.findRequiredViewAsType(source, R.id.text_uv_index, "field 'textUVIndex'", TextView.class);
    target.textPressure = Utils.findRequiredViewAsType(source, R.id.text_pressure, "field 'textPressure'", TextView.class);
    View view;
    // This view serves both as a field and as a click target. It is found once, then cast to
    // TextView for the field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.next_24_hours, "field 'textNext24hour' and method 'next24HoursDetails'");
    target.textNext24hour = Utils.castView(view, R.id.next_24_hours, "field 'textNext24hour'", TextView.class);
    hourlyDetailsView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens the hourly details once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls into the fragment, whose own checks decide whether a detail screen opens.
        target.next24HoursDetails();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_10_days, "field 'textNext10days' and method 'next10DayDetails'");
    target.textNext10days = Utils.castView(view, R.id.next_10_days, "field 'textNext10days'", TextView.class);
    dailyDetailsView = view;
    // Same wiring as the 24-hour link, but routed to next10DayDetails.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next10DayDetails();
      }
    });
    target.textAmPm = Utils.findRequiredViewAsType(source, R.id.text_am_pm, "field 'textAmPm'", TextView.class);
    target.rvHourly = Utils.findRequiredViewAsType(source, R.id.rv_hourly, "field 'rvHourly'", RecyclerView.class);
    target.rvDaily = Utils.findRequiredViewAsType(source, R.id.rv_daily, "field 'rvDaily'", RecyclerView.class);
    target.nativeAdView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'nativeAdView'", UnifiedNativeAdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherFragment target = this.target;
    // A second unbind call throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.textDate = null;
    target.textTime = null;
    target.textTemperature = null;
    target.textTempUnit = null;
    target.textWeather = null;
    target.textWind = null;
    target.textTempMinMax = null;
    target.iconWeather = null;
    target.iconWeather2 = null;
    target.textHumidity = null;
    target.textVisibility = null;
    target.textDewPoint = null;
    target.textCloudCover = null;
    target.textUVIndex = null;
    target.textPressure = null;
    target.textNext24hour = null;
    target.textNext10days = null;
    target.textAmPm = null;
    target.rvHourly = null;
    target.rvDaily = null;
    // The ad view field is nulled like the others; WeatherFragment.onDestroyView also clears it.
    target.nativeAdView = null;

    // The listeners are removed because they refer to target, so the views no longer keep the
    // fragment reachable once unbound.
    hourlyDetailsView.setOnClickListener(null);
    hourlyDetailsView = null;
    dailyDetailsView.setOnClickListener(null);
    dailyDetailsView = null;
  }
}
