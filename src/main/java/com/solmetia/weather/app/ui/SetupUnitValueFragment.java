/*
 * Lets the user choose display units during setup and saves each choice to AppPreferences as soon
 * as a switch changes. onCreateView binds the views, fetches the preference store and then calls
 * setupSwitches. That order is needed because setupSwitches reads the switch fields and prefs.
 * setupSwitches loads the saved positions before attaching any listener. The next button writes
 * false to setup_unit_value and then notifies the OnNextListener given to newInstance.
 */
package com.solmetia.weather.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.ui.views.toggleswitch.BaseToggleSwitch;
import com.solmetia.weather.app.ui.views.toggleswitch.ToggleSwitch;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.ArrayList;

public class SetupUnitValueFragment extends Fragment {

  @BindView(R.id.switch_temperature)
  ToggleSwitch switchTemperature;

  @BindView(R.id.switch_time_format)
  ToggleSwitch switchTimeFormat;

  @BindView(R.id.switch_distance)
  ToggleSwitch switchDistance;

  @BindView(R.id.switch_speed)
  ToggleSwitch switchSpeed;

  @BindView(R.id.switch_pressure)
  ToggleSwitch switchPressure;

  @BindView(R.id.switch_precipitation)
  ToggleSwitch switchPrecipitation;

  private OnNextListener listener;

  /**
   * Assigned in onCreateView; onNext and every switch listener use it, so they only work after the
   * view exists.
   */
  private AppPreferences prefs;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_setup_unit_value, container, false);
    ButterKnife.bind(this, view);

    prefs = AppPreferences.getInstance();

    setupSwitches(view);

    return view;
  }

  @OnClick(R.id.btn_next)
  public void onNext() {
    // The flag is written before the callback, so it is saved even when no listener was supplied.
    prefs.putBoolean("setup_unit_value", false);
    if (listener != null) {
      listener.onNextClicked();
    }
  }

  public static SetupUnitValueFragment newInstance(OnNextListener listener) {
    SetupUnitValueFragment fragment = new SetupUnitValueFragment();
    fragment.listener = listener;
    return fragment;
  }

  private void setupSwitches(View view) {
    ArrayList<String> speedLabels = new ArrayList<>();
    speedLabels.add("kph");
    speedLabels.add("mph");
    speedLabels.add("km/h");
    speedLabels.add("m/s");
    speedLabels.add("knots");
    speedLabels.add("ft/s");
    // Label order defines the stored index: speed_unit 0 is kph, 1 mph, 2 km/h, 3 m/s, 4 knots, 5
    // ft/s.
    switchSpeed.setLabels(speedLabels);

    ArrayList<String> pressureLabels = new ArrayList<>();
    pressureLabels.add("mBar");
    pressureLabels.add("inHg");
    pressureLabels.add("psi");
    pressureLabels.add("bar");
    pressureLabels.add("mmHg");
    // pressure_unit follows this order too, from 0 for mBar to 4 for mmHg.
    switchPressure.setLabels(pressureLabels);

    // Two-way units read a true flag as position 0, so a missing is_celsius_unit, which reads as
    // false, shows position 1.
    switchTemperature.setCheckedTogglePosition(
        !prefs.getBoolean("is_celsius_unit", false) ? 1 : 0);
    // Time format is the exception: a true flag is position 1.
    switchTimeFormat.setCheckedTogglePosition(
        prefs.getBoolean("is_24h_format", false) ? 1 : 0);
    switchDistance.setCheckedTogglePosition(
        !prefs.getBoolean("is_km_unit", false) ? 1 : 0);
    // With nothing stored, speed starts at index 2 (km/h) and pressure at index 0 (mBar).
    switchSpeed.setCheckedTogglePosition(prefs.getInt("speed_unit", 2));
    switchPressure.setCheckedTogglePosition(prefs.getInt("pressure_unit", 0));
    switchPrecipitation.setCheckedTogglePosition(
        !prefs.getBoolean("is_mm_unit", false) ? 1 : 0);

    // Positions were set while no listener existed, so loading saved values cannot write them
    // back.
    switchTemperature.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChanged) {
        // Mirrors the read above: position 0 stores true and position 1 stores false.
        prefs.putBoolean("is_celsius_unit", position == 0);
      }
    });
    switchTimeFormat.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChanged) {
        prefs.putBoolean("is_24h_format", position == 1);
      }
    });
    switchDistance.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChanged) {
        prefs.putBoolean("is_km_unit", position == 0);
      }
    });
    switchSpeed.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChanged) {
        prefs.putInt("speed_unit", position);
      }
    });
    switchPressure.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChanged) {
        prefs.putInt("pressure_unit", position);
      }
    });
    switchPrecipitation.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
      @Override
      public void onToggleSwitchChanged(int position, boolean isChanged) {
        prefs.putBoolean("is_mm_unit", position == 0);
      }
    });
  }

  /**
   * Notified when next is tapped, after the setup flag has been saved.
   */
  public interface OnNextListener {
    void onNextClicked();
  }
}
