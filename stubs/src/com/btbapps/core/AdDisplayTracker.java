// Stand-in for the ad library's com.btbapps.core.AdDisplayTracker (not served here): counts the
// full-screen ads shown.
package com.btbapps.core;

public final class AdDisplayTracker {
    public static final AdDisplayTracker instance = new AdDisplayTracker();

    private int fullScreenAdCount;
    private long lastFullScreenAdTime;

    private AdDisplayTracker() {
    }

    public synchronized void recordFullScreenAd() {
        fullScreenAdCount++;
        lastFullScreenAdTime = System.currentTimeMillis();
    }
}
