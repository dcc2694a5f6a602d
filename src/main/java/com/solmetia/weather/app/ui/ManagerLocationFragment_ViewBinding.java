/*
 * Wires a ManagerLocationFragment's inflated layout to its fields and click handlers, following
 * Butter Knife's Unbinder contract. The constructor looks up each view in the source and throws at
 * once if a required view is missing or has the wrong type. It also keeps the two clickable views
 * so that unbind can later detach their listeners. unbind nulls the fragment's view fields and may
 * run only once per binding.
 */
package com.solmetia.weather.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weatherteam.rainy.forecast.radar.widgets.R;

public class ManagerLocationFragment_ViewBinding implements Unbinder {
  private ManagerLocationFragment target;

  /**
   * Kept so unbind can remove the click listener from the current-location text view.
   */
  private View viewCurLocation;

  /**
   * The add-location view has no fragment field, so this reference is how unbind reaches it to
   * drop its listener.
   */
  private View viewAddLocation;

  @UiThread
  public ManagerLocationFragment_ViewBinding(final ManagerLocationFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvLocation = Utils.findRequiredViewAsType(source, R.id.rv_location, "field 'rvLocation'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.text_cur_location, "field 'textCurLocation' and method 'onHomeClick'");
    target.textCurLocation = Utils.castView(view, R.id.text_cur_location, "field 'textCurLocation'", TextView.class);
    viewCurLocation = view;
    // A debouncing listener collapses a burst of quick taps into a single onHomeClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeClick();
      }
    });
    target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_location, "method 'onAddLocation'");
    viewAddLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddLocation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagerLocationFragment target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvLocation = null;
    target.textCurLocation = null;
    target.ivWallpaper = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment captured through
    // the final target parameter.
    viewCurLocation.setOnClickListener(null);
    viewCurLocation = null;
    viewAddLocation.setOnClickListener(null);
    viewAddLocation = null;
  }
}
