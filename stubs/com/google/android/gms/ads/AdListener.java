// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.ads;

public class AdListener {
    /** An ad loaded. */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
