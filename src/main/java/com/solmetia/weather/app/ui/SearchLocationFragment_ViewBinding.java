/*
 * Assigns the four views a SearchLocationFragment needs from its inflated layout, failing at bind
 * time if any is missing or of the wrong type. unbind nulls those fields again. No click listeners
 * are set here, so the fragment wires its toolbar and search view itself in onCreateView.
 */
package com.solmetia.weather.app.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmetia.weather.app.ui.views.AVLoadingIndicatorView;
import com.weatherteam.rainy.forecast.radar.widgets.R;

public class SearchLocationFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null on the first unbind; a repeated unbind detects this and throws.
   */
  private SearchLocationFragment target;

  @UiThread
  public SearchLocationFragment_ViewBinding(SearchLocationFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_indicator_view, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
    // Every field must be bound before the fragment's onCreateView goes on, because it uses all
    // four views right after binding.
    target.rvLocation = Utils.findRequiredViewAsType(source, R.id.rv_location, "field 'rvLocation'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchView = null;
    target.loadingIndicatorView = null;
    target.rvLocation = null;
  }
}
