// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.e;

public interface rj {
    void a(ta webView, boolean success);
}
