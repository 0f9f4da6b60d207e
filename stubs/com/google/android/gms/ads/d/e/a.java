// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.ads.d.e;

/** The ad request. */
public final class a {
    /** Ad unit id. */
    public final String d;
    /** Request id. */
    public final String j;

    public a(String d, String j) {
        this.d = d;
        this.j = j;
    }
}
