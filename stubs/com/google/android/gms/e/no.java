// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.e;

public interface no {
    void b(ps response);
}
