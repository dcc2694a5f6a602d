// Stand-in for the ad library's com.bsoft.core.AdManager2 (not served here): the ad shown when the
// user leaves with Back, built with the exit action as its callback. The stand-in ads never fill,
// so showBackAd() runs the callback at once and answers false (no back ad was shown).
package com.bsoft.core;

import android.app.Activity;

public final class AdManager2 {
    private final OnBackAdClosedListener callback;

    private AdManager2(OnBackAdClosedListener callback) {
        this.callback = callback;
    }

    /** Returns whether a back ad was shown; the callback runs when it closes, or at once without one. */
    public boolean showBackAd() {
        callback.onBackAdClosed();
        return false;
    }

    public interface OnBackAdClosedListener {
        void onBackAdClosed();
    }

    public static class Builder {
        private final Activity activity;
        private final String adUnitId;
        private final OnBackAdClosedListener callback;
        private boolean preload;
        private boolean retryOnFail;

        public Builder(Activity activity, String adUnitId, OnBackAdClosedListener callback) {
            this.activity = activity;
            this.adUnitId = adUnitId;
            this.callback = callback;
        }

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder setRetryOnFail(boolean retryOnFail) {
            this.retryOnFail = retryOnFail;
            return this;
        }

        public AdManager2 build() {
            return new AdManager2(callback);
        }
    }
}
