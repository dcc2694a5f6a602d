// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdActivity (the SDK is not served
// here). The ad SDK shows full-screen ads in this activity; the stand-in never fills an ad, so it
// is never started. MyApplicationKT only tests whether the current activity is one.
package com.google.android.gms.ads;

import android.app.Activity;

public final class AdActivity extends Activity {
}
