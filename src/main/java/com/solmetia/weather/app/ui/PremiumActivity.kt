/*
 * Shows a PremiumFragment in the activity's main layout and, on back press, finishes the activity
 * and picks its exit animation. Premium users get the close animation; others get an interstitial
 * ad attempt, with the open animation if an ad was available and the close animation otherwise.
 */
package com.solmetia.weather.app.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.btbapps.core.AdScreenManager
import com.btbapps.core.bads.InterstitialAdManager
import com.solmetia.weather.app.MyApplication
import com.weatherteam.rainy.forecast.radar.widgets.R

class PremiumActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium)

        val firstFragment: Fragment = PremiumFragment()
        // Replace removes any fragment already in main_layout before adding this one.
        supportFragmentManager.beginTransaction().replace(R.id.main_layout, firstFragment)
            .commit()
    }

    private fun exitWithTransition() {
        if (MyApplication.isPremium()) {
            this.overridePendingTransition(R.anim.ac_close_enter, R.anim.ac_close_exit)
        } else {
            // Checked before showing, so the transition matches whether an ad appears
            val isAdAvailable = InterstitialAdManager.getInstance().isAdAvailable()
            AdScreenManager.showAd(this)
            if (isAdAvailable) this.overridePendingTransition(
                R.anim.ac_open_enter,
                R.anim.ac_open_exit
            )
            else this.overridePendingTransition(R.anim.ac_close_enter, R.anim.ac_close_exit)
        }
    }

    override fun onBackPressed() {
        // Finish runs first because overridePendingTransition only applies right after a finish or
        // startActivity call.
        this.finish()
        this.exitWithTransition()
    }


}
