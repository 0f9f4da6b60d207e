// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.e;

import android.util.Log;

public final class qd {
    private static final String TAG = "Ads";

    public static void a(String message) {
        Log.d(TAG, message);
    }

    public static void b(String message) {
        Log.w(TAG, message);
    }
}
