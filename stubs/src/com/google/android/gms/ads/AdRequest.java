// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (the SDK is not served
// here): an empty request built by AdRequest.Builder.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code every stand-in load fails with: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
