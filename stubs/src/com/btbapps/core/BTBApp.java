// Stand-in for the ad library's Application base com.btbapps.core.BTBApp (not served here): the
// abstract members through which the app (MyApplicationKT) hands it the ad unit ids and settings.
// The stand-in shows no ads, so it reads none of them.
package com.btbapps.core;

import android.app.Application;

public abstract class BTBApp extends Application {
    public abstract int getAppOpenAdId();

    public abstract int getNativeAdvancedUnitId();

    public abstract boolean isDebug();

    public abstract int getBannerUnitId();

    public abstract int getFullAdUnitId();

    public abstract int getRewardUnitId();

    public abstract boolean isAdXLoaded();

    public abstract String getAdXLoaderId();

    public abstract boolean isRemoveAds();
}
