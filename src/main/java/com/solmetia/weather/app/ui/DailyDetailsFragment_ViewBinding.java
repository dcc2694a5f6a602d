/*
 * Binds the Daily screen's view fields to views found by id in the inflated layout and clears them
 * again on unbind. The constructor fills the six fields, and unbind nulls the same six after
 * detaching from the target.
 */
package com.solmetia.weather.app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmetia.weather.app.ui.views.AVLoadingIndicatorView;
import com.weatherteam.rainy.forecast.radar.widgets.R;

public class DailyDetailsFragment_ViewBinding implements Unbinder {
    private DailyDetailsFragment target;

    @UiThread
    public DailyDetailsFragment_ViewBinding(DailyDetailsFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field when the id is absent or the view
        // has another type; the daily list field is looked up by the rv_hourly id.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rvDaily = Utils.findRequiredViewAsType(source, R.id.rv_hourly, "field 'rvDaily'", RecyclerView.class);
        target.flBannerAd = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner, "field 'flBannerAd'", FrameLayout.class);
        target.flBannerAdTop = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner_top, "field 'flBannerAdTop'", FrameLayout.class);
        target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_indicator_view, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
        target.imageBackground = Utils.findRequiredViewAsType(source, R.id.image_background, "field 'imageBackground'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DailyDetailsFragment target = this.target;
        // A second unbind throws, because the target reference is cleared before the fields are
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rvDaily = null;
        target.flBannerAd = null;
        target.flBannerAdTop = null;
        target.loadingIndicatorView = null;
        target.imageBackground = null;
    }
}
