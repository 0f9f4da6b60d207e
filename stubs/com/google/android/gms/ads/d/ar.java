// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.ads.d;

import com.google.android.gms.e.ta;

public final class ar {
    private static final Releaser RELEASER = new Releaser();

    public static Releaser g() {
        return RELEASER;
    }

    /** Releases web views; here that only stops loading. */
    public static final class Releaser {
        public void a(ta webView) {
            webView.stopLoading();
        }
    }
}
