/*
 * Lets the user change display units from the settings screen. Each switch change is saved to
 * AppPreferences immediately and also recorded as a change. onCreateView binds the views, gets the
 * preference store and calls setupViews. setupViews applies an optional plain background, wires
 * the back arrow, loads a banner ad, and sets the saved unit positions before adding listeners.
 * When the user leaves through navigateBack, the OnCloseListener is told only if at least one
 * switch fired; BaseFragment's navigateBack then runs.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bsoft.core.AdHelper;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.ui.views.toggleswitch.ToggleSwitch;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.ArrayList;

public class UnitSettingFragment extends BaseFragment {

  @BindView(R.id.toolbar)
  Toolbar toolbar;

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

  private OnCloseListener listener;

  private AppPreferences prefs;

  /**
   * Turns true on the first switch change and is never set back to false by this class.
   */
  private boolean changed = false;

  public static UnitSettingFragment newInstance(OnCloseListener listener) {
    UnitSettingFragment fragment = new UnitSettingFragment();
    fragment.listener = listener;
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_unit_setting, container, false);
    ButterKnife.bind(this, view);

    prefs = AppPreferences.getInstance();

    setupViews(view);

    return view;
  }

  private void setupViews(View view) {
    View mainBackground = view.findViewById(R.id.main_background);

    // With hide_background on, the stored background_color is used, falling back to a fixed
    // default color; otherwise the layout's own background stays.
    if (AppPreferences.getInstance().getBoolean("hide_background", false)) {
      mainBackground.setBackgroundColor(
          AppPreferences.getInstance().getInt("background_color",
              Color.parseColor("#18465e")));
    }

    toolbar.setNavigationIcon(R.drawable.ic_back);
    toolbar.setNavigationOnClickListener(v -> navigateBack());

    FrameLayout flAdBanner = view.findViewById(R.id.fl_ad_banner);
    AdHelper.with(requireActivity(), flAdBanner).setAdUnitId(getString(R.string.admob_banner_id)).load();

    ArrayList<String> speedLabels = new ArrayList<>();
    speedLabels.add("kph");
    speedLabels.add("mph");
    speedLabels.add("km/h");
    speedLabels.add("m/s");
    speedLabels.add("knots");
    speedLabels.add("ft/s");
    // Same label order as the setup screen, so a stored speed_unit index means the same unit on
    // both, from 0 for kph to 5 for ft/s.
    switchSpeed.setLabels(speedLabels);

    ArrayList<String> pressureLabels = new ArrayList<>();
    pressureLabels.add("mBar");
    pressureLabels.add("inHg");
    pressureLabels.add("psi");
    pressureLabels.add("bar");
    pressureLabels.add("mmHg");
    switchPressure.setLabels(pressureLabels);

    // A true flag reads as position 0 for every two-way unit except time format, where true is
    // position 1.
    switchTemperature.setCheckedTogglePosition(
        !prefs.getBoolean("is_celsius_unit", false) ? 1 : 0);
    switchTimeFormat.setCheckedTogglePosition(
        prefs.getBoolean("is_24h_format", false) ? 1 : 0);
    switchDistance.setCheckedTogglePosition(
        !prefs.getBoolean("is_km_unit", false) ? 1 : 0);
    // Defaults: speed index 2 (km/h) and pressure index 0 (mBar) when nothing is stored.
    switchSpeed.setCheckedTogglePosition(prefs.getInt("speed_unit", 2));
    switchPressure.setCheckedTogglePosition(prefs.getInt("pressure_unit", 0));
    switchPrecipitation.setCheckedTogglePosition(
        !prefs.getBoolean("is_mm_unit", false) ? 1 : 0);

    // Listeners are attached only after the starting positions are set, so loading saved values
    // never marks the screen as changed.
    switchTemperature.setOnToggleSwitchChangeListener((position, isChanged) -> {
      prefs.putBoolean("is_celsius_unit", position == 0);
      changed = true;
    });
    switchTimeFormat.setOnToggleSwitchChangeListener((position, isChanged) -> {
      prefs.putBoolean("is_24h_format", position == 1);
      changed = true;
    });
    switchDistance.setOnToggleSwitchChangeListener((position, isChanged) -> {
      prefs.putBoolean("is_km_unit", position == 0);
      changed = true;
    });
    switchSpeed.setOnToggleSwitchChangeListener((position, isChanged) -> {
      prefs.putInt("speed_unit", position);
      changed = true;
    });
    switchPressure.setOnToggleSwitchChangeListener((position, isChanged) -> {
      prefs.putInt("pressure_unit", position);
      changed = true;
    });
    switchPrecipitation.setOnToggleSwitchChangeListener((position, isChanged) -> {
      prefs.putBoolean("is_mm_unit", position == 0);
      changed = true;
    });
  }

  @Override
  public void navigateBack() {
    // onClose fires only when a unit was changed during this visit; otherwise leaving is silent.
    if (changed) {
      if (listener != null) {
        listener.onClose();
      }
    }

    super.navigateBack();
  }

  /**
   * Package-private; notified on back navigation only when a unit changed.
   */
  interface OnCloseListener {
    void onClose();
  }
}
