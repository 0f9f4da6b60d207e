// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.e;

import android.os.Handler;
import android.os.Looper;

public final class qw {
    public static final Handler a = new Handler(Looper.getMainLooper());
}
