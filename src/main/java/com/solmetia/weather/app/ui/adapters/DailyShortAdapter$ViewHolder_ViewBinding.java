/*
 * Binds the five views of a short daily row into DailyShortAdapter.ViewHolder and nulls them on
 * unbind. All lookups happen in the constructor and throw if an id is missing or has the wrong
 * view type. The textTemp field is bound from the view with id text_temperature. unbind works only
 * once, because target is cleared first.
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

public class DailyShortAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what makes a repeated unbind throw.
   */
  private DailyShortAdapter.ViewHolder target;

  @UiThread
  public DailyShortAdapter$ViewHolder_ViewBinding(DailyShortAdapter.ViewHolder target, View source) {
    this.target = target;

    target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", TextView.class);
    target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
    target.ivChance = Utils.findRequiredViewAsType(source, R.id.iv_chance, "field 'ivChance'", ImageView.class);
    target.textChance = Utils.findRequiredViewAsType(source, R.id.text_chance, "field 'textChance'", TextView.class);
    // The field name differs from the id: textTemp reads the view with id text_temperature.
    target.textTemp = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textTemp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyShortAdapter.ViewHolder target = this.target;
    // A second unbind is rejected instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textDate = null;
    target.iconWeather = null;
    target.ivChance = null;
    target.textChance = null;
    target.textTemp = null;
  }
}
