// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.e;

import com.google.android.gms.ads.d.e.a;
import com.google.android.gms.ads.d.e.c;

/** The ad request with its response. */
public final class pt {
    public final a a;
    public final c b;
    public final long d;
    public final String f;
    public final boolean h;

    public pt(a a, c b, long d, String f, boolean h) {
        this.a = a;
        this.b = b;
        this.d = d;
        this.f = f;
        this.h = h;
    }
}
