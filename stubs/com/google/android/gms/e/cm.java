// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.e;

/** A setting with its default value. */
public final class cm {
    /** Web view render timeout, in milliseconds. */
    public static final cm ay = new cm(60000L);

    private final Object value;

    private cm(Object value) {
        this.value = value;
    }

    public Object c() {
        return value;
    }
}
