/*
 * Connects the six unit switches and the next button in SetupUnitValueFragment's layout to the
 * fragment, following Butter Knife's Unbinder contract. The constructor fills each bound field and
 * fails immediately if a view is missing or of another type. It routes button clicks to onNext
 * through a debouncing listener. unbind reverses both steps and may be called only once.
 */
package com.solmetia.weather.app.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solmetia.weather.app.ui.views.toggleswitch.ToggleSwitch;
import com.weatherteam.rainy.forecast.radar.widgets.R;

public class SetupUnitValueFragment_ViewBinding implements Unbinder {
  private SetupUnitValueFragment target;

  /**
   * The button has no fragment field, so this reference is what lets unbind detach its click
   * listener.
   */
  private View viewNext;

  @UiThread
  public SetupUnitValueFragment_ViewBinding(final SetupUnitValueFragment target, View source) {
    this.target = target;

    View view;
    // All six switches must resolve here, because setupSwitches dereferences each one right after
    // binding.
    target.switchTemperature = Utils.findRequiredViewAsType(source, R.id.switch_temperature, "field 'switchTemperature'", ToggleSwitch.class);
    target.switchTimeFormat = Utils.findRequiredViewAsType(source, R.id.switch_time_format, "field 'switchTimeFormat'", ToggleSwitch.class);
    target.switchDistance = Utils.findRequiredViewAsType(source, R.id.switch_distance, "field 'switchDistance'", ToggleSwitch.class);
    target.switchSpeed = Utils.findRequiredViewAsType(source, R.id.switch_speed, "field 'switchSpeed'", ToggleSwitch.class);
    target.switchPressure = Utils.findRequiredViewAsType(source, R.id.switch_pressure, "field 'switchPressure'", ToggleSwitch.class);
    target.switchPrecipitation = Utils.findRequiredViewAsType(source, R.id.switch_precipitation, "field 'switchPrecipitation'", ToggleSwitch.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNext'");
    viewNext = view;
    // Debouncing turns a quick burst of taps into a single onNext call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupUnitValueFragment target = this.target;
    // A second call throws here, because target is set to null below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchTemperature = null;
    target.switchTimeFormat = null;
    target.switchDistance = null;
    target.switchSpeed = null;
    target.switchPressure = null;
    target.switchPrecipitation = null;

    // Clearing the listener releases the anonymous class's hold on the fragment through the
    // captured target.
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
