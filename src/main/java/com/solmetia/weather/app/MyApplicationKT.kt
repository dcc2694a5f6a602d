/*
 * Application base class that shows an app open ad each time the app process returns to the
 * foreground. onCreate registers for activity callbacks, calls the subclass's initAds, observes
 * the process lifecycle, then creates the ad manager and starts the first load. onActivityStarted
 * keeps the latest started activity, and onMoveToForeground passes it to the manager unless it is
 * the splash screen or an ad activity. The manager holds the loaded ad, its load time and the
 * loading and showing flags. After an ad is dismissed or fails to show, the manager clears it and
 * loads a new one.
 */
package com.solmetia.weather.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.btbapps.core.AdDisplayTracker
import com.btbapps.core.BTBApp
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.solmetia.weather.app.ui.SplashActivity
import com.unity3d.services.ads.adunit.AdUnitActivity
import com.weatherteam.rainy.forecast.radar.widgets.R
import java.util.Date

abstract class MyApplicationKT : BTBApp(), Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private var appOpenAdManager: AppOpenAdManager? = null
    /**
     * Latest started activity, used as the host for foreground ads; cleared on destroy so a
     * finished activity is not kept.
     */
    private var currentActivity: Activity? = null

    abstract fun initAds()

    override fun getAppOpenAdId(): Int {
        return R.string.ad_app_open_id
    }

    override fun getNativeAdvancedUnitId(): Int {
        return R.string.ad_native_advanced_id
    }

    override fun isDebug(): Boolean {
        return true
    }

    override fun getBannerUnitId(): Int {
        return R.string.admob_banner_id
    }

    override fun getFullAdUnitId(): Int {
        return R.string.admob_full_id
    }

    override fun getRewardUnitId(): Int {
        return R.string.lib_crs_admob_rewarded_id
    }

    override fun isAdXLoaded(): Boolean {
        return false
    }

    override fun getAdXLoaderId(): String {
        return "YOUR_UNITY_GAME_ID"
    }

    override fun isRemoveAds(): Boolean {
        return false
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
        initAds()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Premium status is checked again by the manager on every load and show, so an upgrade
        // later in the session also stops ads.
        appOpenAdManager = AppOpenAdManager(MyApplication.isPremium())
        appOpenAdManager?.loadAd(applicationContext)
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // While an ad is on screen its own activity starts too; skipping that update keeps an app
        // activity as the host, and a null manager counts as not showing.
        if (appOpenAdManager?.getIsShowing() != true) currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Identity check, so only the tracked activity clears the reference.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        try {
            // No app open ad is placed over the splash screen or over a Google or Unity ad
            // activity that is already in front.
            if (currentActivity is SplashActivity || currentActivity is AdActivity || currentActivity is AdUnitActivity) return
            // Show the ad (if available) when the app moves to foreground.
            currentActivity?.let { appOpenAdManager?.showAd(it) }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Entry point for callers that wait on the ad; the listener fires at once when no ad is ready,
     * otherwise after the ad is dismissed or fails to show.
     */
    fun showAppOpenAd(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
        appOpenAdManager?.showAdIfAvailable(activity, onShowAdCompleteListener)
    }

    interface OnShowAdCompleteListener {
        fun onAdComplete()
    }

    /** Inner class that loads and shows app open ads.  */
    private inner class AppOpenAdManager(private val adsDisabled: Boolean = false) {
        private var loadedAd: AppOpenAd? = null
        private var isLoading = false
        private var isShowing =
            false
        /**
         * Epoch milliseconds of the last successful load, 0 until one succeeds.
         */
        private var loadTime: Long = 0

        /** Check if ad exists and can be shown.  */
        private val adAvailable: Boolean
            get() = if (MyApplication.isPremium()) {
                false
            } else 
                (loadedAd != null) && wasRecentlyLoaded(4)


        /**
         * Utility method to check if ad was loaded within the last n hours.
         */
        private fun wasRecentlyLoaded(numHours: Long): Boolean {
            val ageMs = Date().time - loadTime
            // Four hours is 14,400,000 ms, so an age of 14,399,999 ms passes and 14,400,000 ms
            // fails.
            return ageMs < numHours * 3600000L
        }

        /**
         * Request an ad.
         */
        fun loadAd(context: Context) {
            if (MyApplication.isPremium()) return
            // Blocks a second request while one is in flight or a fresh ad is held, but a stale ad
            // does not block, so it gets replaced.
            if (isLoading || adAvailable) {
                return
            }
            // Set before the asynchronous request, so calls made before a callback arrives return
            // early.
            isLoading = true

            val request = AdRequest.Builder().build()

            AppOpenAd.load(
                context,
                getString(R.string.ad_app_open_id),
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        loadedAd = ad
                        isLoading = false

                        loadTime = Date().time
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // No retry here; the next loadAd call, for example after a show attempt,
                        // requests again.
                        isLoading = false
                    }
                }
            )
        }

        /**
         * Shows the ad if one isn't already showing.
         */
        fun showAd(activity: Activity) {
            showAdIfAvailable(activity, NoOpAdCompleteListener())
        }

        /**
         * Shows the ad if one isn't already showing.
         */
        fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
            // If the app open ad is already showing, do not show the ad again.

            if (MyApplication.isPremium() || isShowing) {
                return
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!adAvailable) {
                // The caller is released before the load starts, so it never waits for the
                // network.
                onShowAdCompleteListener.onAdComplete()
                loadAd(activity)
                return
            }

            // The callback is attached on each show, so it captures this call's listener and
            // activity.
            loadedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Set the reference to null so adAvailable is false.
                    loadedAd = null
                    // Set the boolean of the OpenAd class to false.
                    isShowing = false
                    // Call the OnShowAdCompleteListener listener.
                    onShowAdCompleteListener.onAdComplete()
                    // The dismissed activity serves as the Context for the next request.
                    loadAd(activity)
                    AdDisplayTracker.instance.recordFullScreenAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Set the reference to null so adAvailable is false.
                    loadedAd = null
                    // Set the boolean of the OpenAd class to false.
                    isShowing = false
                    // Call the OnShowAdCompleteListener listener.
                    onShowAdCompleteListener.onAdComplete()
                    loadAd(activity)
                }

                override fun onAdShowedFullScreenContent() {
                    AdDisplayTracker.instance.recordFullScreenAd()
                }
            }
            // Set before show so the ad activity starting does not replace currentActivity and a
            // second foreground event cannot show it again.
            isShowing = true
            loadedAd?.show(activity)
        }

        fun getIsShowing(): Boolean {
            return isShowing
        }

        fun setIsShowing(isShowing: Boolean) {
            this.isShowing = isShowing
        }

        /**
         * Used by showAd for foreground shows, where no caller waits for completion.
         */
        private inner class NoOpAdCompleteListener : OnShowAdCompleteListener {
            /**
             * Ad complete listener. Does nothing.
             */
            override fun onAdComplete() {
            }
        }
    }
}
