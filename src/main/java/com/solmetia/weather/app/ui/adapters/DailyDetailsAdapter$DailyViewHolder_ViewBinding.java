/*
 * Binds the fourteen views of a daily-detail row into a DailyDetailsAdapter.DailyViewHolder and
 * releases them again. The constructor looks up every view by id in the row view as soon as it
 * runs, so the row layout must contain all fourteen ids with matching view types. unbind clears
 * the same fields and may run only once, because it nulls target before clearing them.
 */
package com.solmetia.weather.app.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weatherteam.rainy.forecast.radar.widgets.R;

public class DailyDetailsAdapter$DailyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; a null value marks the bindings as already cleared.
   */
  private DailyDetailsAdapter.DailyViewHolder target;

  @UiThread
  public DailyDetailsAdapter$DailyViewHolder_ViewBinding(DailyDetailsAdapter.DailyViewHolder target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent from source or the view has
    // a different type, and puts the quoted field name in the error message.
    target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", TextView.class);
    target.textTemperature = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textTemperature'", TextView.class);
    target.textWeather = Utils.findRequiredViewAsType(source, R.id.text_weather, "field 'textWeather'", TextView.class);
    target.textPrecipitation = Utils.findRequiredViewAsType(source, R.id.text_precipitation, "field 'textPrecipitation'", TextView.class);
    target.textWindSpeed = Utils.findRequiredViewAsType(source, R.id.text_wind_speed, "field 'textWindSpeed'", TextView.class);
    target.textWindDirection = Utils.findRequiredViewAsType(source, R.id.text_wind_direction, "field 'textWindDirection'", TextView.class);
    target.textCloudCover = Utils.findRequiredViewAsType(source, R.id.text_cloud_cover, "field 'textCloudCover'", TextView.class);
    target.textSunRise = Utils.findRequiredViewAsType(source, R.id.text_sun_rise, "field 'textSunRise'", TextView.class);
    target.textSunSet = Utils.findRequiredViewAsType(source, R.id.text_sun_set, "field 'textSunSet'", TextView.class);
    target.textMoonPhase = Utils.findRequiredViewAsType(source, R.id.text_moon_phase, "field 'textMoonPhase'", TextView.class);
    target.textThunderstorm = Utils.findRequiredViewAsType(source, R.id.text_thunderstorm, "field 'textThunderstorm'", TextView.class);
    target.textRainProbability = Utils.findRequiredViewAsType(source, R.id.text_rain_probability, "field 'textRainProbability'", TextView.class);
    target.textSnowProbability = Utils.findRequiredViewAsType(source, R.id.text_snow_probability, "field 'textSnowProbability'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyDetailsAdapter.DailyViewHolder target = this.target;
    // A second unbind fails here rather than silently nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer keeps the
    // holder alive.
    this.target = null;

    // Each view field is set to null so the holder stops referencing the row's views; the fields
    // must be bound again before the holder is used.
    target.iconWeather = null;
    target.textDate = null;
    target.textTemperature = null;
    target.textWeather = null;
    target.textPrecipitation = null;
    target.textWindSpeed = null;
    target.textWindDirection = null;
    target.textCloudCover = null;
    target.textSunRise = null;
    target.textSunSet = null;
    target.textMoonPhase = null;
    target.textThunderstorm = null;
    target.textRainProbability = null;
    target.textSnowProbability = null;
  }
}
