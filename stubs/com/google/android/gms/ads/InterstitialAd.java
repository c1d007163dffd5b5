// Stand-in for the ad service's interstitial (an outside ad service, not rebuilt here).
// No ad is ever served: loadAd tells the listener that loading failed, and isLoaded() is always
// false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** The error code an ad service gives when it has no ad to fill the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Any unit: no ad is served for it. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    /** Whether an ad is loaded: never, with this stand-in. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void show() {
    }
}
