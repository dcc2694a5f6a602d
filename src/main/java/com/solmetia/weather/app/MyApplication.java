package com.solmetia.weather.app;

import com.google.android.gms.ads.MobileAds;
import com.solmetia.weather.app.prefs.AppPreferences;

/**
 * The application: holds the instance the preferences are read through, starts the ads and
 * answers the purchase check.
 */
public class MyApplication extends MyApplicationKT {
    /**
     * Null until onCreate runs, so getInstance and isPremium only work after the application is
     * created.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    /** The purchase state (is_premium); only a purchase may set it. */
    public static boolean isPremium() {
        // An unset preference reads as false.
        return AppPreferences.getInstance().getBoolean(AppPreferences.IS_PREMIUM, false);
    }

    @Override
    public void onCreate() {
        // Set first: MyApplicationKT.onCreate reads the preferences through this instance.
        instance = this;
        super.onCreate();
    }

    @Override
    public void initAds() {
        // Starts the ads SDK with the application context.
        MobileAds.initialize(this);
    }
}
