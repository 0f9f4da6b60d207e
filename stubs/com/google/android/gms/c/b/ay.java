// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.c.b;

import android.os.Looper;

public final class ay {
    /** Throws IllegalStateException(message) when not on the main thread. */
    public static void b(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
