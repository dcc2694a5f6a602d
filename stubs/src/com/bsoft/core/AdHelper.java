// Stand-in for the ad library's com.bsoft.core.AdHelper (not served here): loads a banner into a
// frame. The stand-in ads never fill, so load() leaves the frame empty.
package com.bsoft.core;

import android.app.Activity;
import android.widget.FrameLayout;

public final class AdHelper {
    private final Activity activity;
    private final FrameLayout adContainer;
    private String adUnitId;

    private AdHelper(Activity activity, FrameLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    public static AdHelper create(Activity activity, FrameLayout adContainer) {
        return new AdHelper(activity, adContainer);
    }

    public static AdHelper with(Activity activity, FrameLayout adContainer) {
        return new AdHelper(activity, adContainer);
    }

    public AdHelper setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public void load() {
    }
}
