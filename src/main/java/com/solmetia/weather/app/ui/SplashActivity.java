/*
 * Shows an animated splash screen while ads load, then opens MainActivity. onCreate reads the
 * launch count. Below five launches only native ads are requested; otherwise an interstitial is
 * requested as well. Both paths report back through goToMain, which proceeds only once fullAdReady
 * is set and adsLoaded has reached AD_READY_TOTAL. The started flag, switched in onStart and
 * onStop, decides whether the interstitial is shown as the activity finishes.
 */
package com.solmetia.weather.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bsoft.core.AdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.weatherteam.rainy.forecast.radar.widgets.R;

public class SplashActivity extends AppCompatActivity {

  private LottieAnimationView animationView;

  /**
   * Number of native ads asked for in the single loadAds call. goToMain waits until this many are
   * counted or a failure has set the count to it.
   */
  private static final int AD_READY_TOTAL = 3;
  /**
   * Set at once when no interstitial is requested, otherwise when that ad either loads or fails.
   */
  private boolean fullAdReady = false;
  private int adsLoaded = 0;

  private InterstitialAd interstitialAd;

  private long startTime;
  private boolean started = true;

  private void loadNativeAd() {
    AdLoader.Builder builder = new AdLoader.Builder(this,
        getString(R.string.ad_native_advanced_id));
    builder.forUnifiedNativeAd(nativeAd -> {
      AdManager.getInstance().setNativeAd(nativeAd);
      // An ad that arrives after a failure has already counted all of them is kept, but not
      // counted again, so the total stays exact.
      if (adsLoaded < AD_READY_TOTAL) {
        adsLoaded++;
        goToMain();
      }
    }).withAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {
        if (adsLoaded < AD_READY_TOTAL) {
          // A single failure jumps the count to the total, so goToMain no longer waits for the
          // remaining native ads.
          adsLoaded = AD_READY_TOTAL;
          goToMain();
        }
      }
    }).build().loadAds(new AdRequest.Builder().build(), AD_READY_TOTAL);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    AppPreferences prefs = AppPreferences.getInstance();
    // Defaults to 1 when no count has been stored, which takes the native-only path.
    int openCount = prefs.getInt("launch_app_count", 1);

    animationView = findViewById(R.id.animation_view);

    startTime = System.currentTimeMillis();

    if (openCount < 5) {
      fullAdReady = true;
      loadNativeAd();
    } else {
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
      interstitialAd.loadAd(new AdRequest.Builder().build());
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
          super.onAdFailedToLoad(errorCode);
          fullAdReady = true;
          goToMain();
        }

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          fullAdReady = true;
          goToMain();
        }
      });
      loadNativeAd();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    started = true;
    animationView.playAnimation();
  }

  @Override
  protected void onStop() {
    started = false;
    animationView.pauseAnimation();
    super.onStop();
  }

  // Opens the main screen once both ad loads have finished, keeping the splash at least 3 seconds.
  protected void goToMain() {
    if (fullAdReady && adsLoaded == AD_READY_TOTAL) {
      // Example: if both loads finish 1,200 ms after onCreate, the switch is posted 1,800 ms
      // later; at 3,000 ms or more it happens at once.
      long delta = System.currentTimeMillis() - startTime;
      if (delta < 3_000L) {
        new Handler().postDelayed(() -> {
          startActivity(new Intent(SplashActivity.this, MainActivity.class));
          finish();
          // The interstitial appears only if the activity is still started at that moment, so it
          // is skipped after onStop.
          if (started && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
          }
        }, 3_000L - delta);
      } else {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
        if (started && interstitialAd != null && interstitialAd.isLoaded()) {
          interstitialAd.show();
        }
      }
    }
  }
}
