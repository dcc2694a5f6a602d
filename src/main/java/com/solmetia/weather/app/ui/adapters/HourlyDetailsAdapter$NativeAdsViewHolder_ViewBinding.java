/*
 * Extends the hourly row binding for ad rows. The parent constructor fills the fourteen weather
 * fields first, then this one binds the native ad view. Unbind clears the ad view before handing
 * the rest to the parent.
 */
package com.solmetia.weather.app.ui.adapters;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weatherteam.rainy.forecast.radar.widgets.R;

public class HourlyDetailsAdapter$NativeAdsViewHolder_ViewBinding extends HourlyDetailsAdapter$HourlyViewHolder_ViewBinding {
    /**
     * Separate from the parent's private target; each class checks and clears its own.
     */
    private HourlyDetailsAdapter.NativeAdsViewHolder target;

    @UiThread
    public HourlyDetailsAdapter$NativeAdsViewHolder_ViewBinding(HourlyDetailsAdapter.NativeAdsViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", UnifiedNativeAdView.class);
    }

    @Override
    public void unbind() {
        HourlyDetailsAdapter.NativeAdsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adView = null;

        // The parent's unbind runs last and performs its own already-cleared check and field
        // clearing.
        super.unbind();
    }
}
