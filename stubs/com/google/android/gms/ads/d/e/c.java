// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.ads.d.e;

import java.util.Collections;
import java.util.List;

/** The ad response. */
public final class c {
    public final String e;
    public final List<String> g;
    public final List<String> k;
    public final long m;
    public final long l;
    public final String i;
    public final String j;
    public final boolean h;
    public final boolean o;
    public final boolean p;
    public final String E;
    public final boolean F;
    public final List<String> G;
    public final String H;

    /** An error response; keeps only l. */
    public c(int errorCode, long l) {
        this(null, Collections.<String>emptyList(), Collections.<String>emptyList(), -1L, l,
                null, null, false, false, false, null, false,
                Collections.<String>emptyList(), null);
    }

    public c(String e, List<String> g, List<String> k, long m, long l, String i, String j,
            boolean h, boolean o, boolean p, String E, boolean F, List<String> G, String H) {
        this.e = e;
        this.g = g;
        this.k = k;
        this.m = m;
        this.l = l;
        this.i = i;
        this.j = j;
        this.h = h;
        this.o = o;
        this.p = p;
        this.E = E;
        this.F = F;
        this.G = G;
        this.H = H;
    }
}
