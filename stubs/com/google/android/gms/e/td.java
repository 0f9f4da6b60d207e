// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.e;

public interface td {
    Object e();

    void d();
}
