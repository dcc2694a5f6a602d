// Stand-in for Unity Ads' com.unity3d.services.ads.adunit.AdUnitActivity (the SDK is not served
// here). Unity Ads shows its full-screen ads in this activity; nothing starts it here.
// MyApplicationKT only tests whether the current activity is one.
package com.unity3d.services.ads.adunit;

import android.app.Activity;

public final class AdUnitActivity extends Activity {
}
