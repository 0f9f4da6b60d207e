// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.e;

/** The web view an ad renders in. */
public interface ta {
    void e();

    void stopLoading();
}
