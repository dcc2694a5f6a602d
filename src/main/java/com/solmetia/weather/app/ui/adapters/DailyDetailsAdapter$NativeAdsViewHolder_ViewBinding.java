/*
 * Extends the detail-row binding for ad rows: super binds the fourteen detail views first, then
 * adView is bound from the same row. Because of this, both ad layouts must also contain every
 * detail-view id. unbind clears adView and then hands over to the parent's unbind, which clears
 * the rest.
 */
package com.solmetia.weather.app.ui.adapters;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weatherteam.rainy.forecast.radar.widgets.R;

public class DailyDetailsAdapter$NativeAdsViewHolder_ViewBinding extends DailyDetailsAdapter$DailyViewHolder_ViewBinding {
  /**
   * This private target is separate from the parent's; both point to the same holder, and each
   * unbind method checks and clears its own copy.
   */
  private DailyDetailsAdapter.NativeAdsViewHolder target;

  @UiThread
  public DailyDetailsAdapter$NativeAdsViewHolder_ViewBinding(DailyDetailsAdapter.NativeAdsViewHolder target,
      View source) {
    // The parent's lookups run first, so a missing detail view fails before adView is looked up.
    super(target, source);

    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", UnifiedNativeAdView.class);
  }

  @Override
  public void unbind() {
    DailyDetailsAdapter.NativeAdsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;

    // The parent's unbind is marked @CallSuper, so it is called last to clear the fourteen detail
    // fields and the parent's own target.
    super.unbind();
  }
}
