/*
 * Timeout for an ne render. If no ending path has cleared h yet, it cancels the render through
 * d().
 */
package com.google.android.gms.e;

class nf implements Runnable {
    final ne a;

    nf(ne loader) {
        this.a = loader;
    }

    public void run() {
        if (this.a.h.get()) {
            qd.b("Timed out waiting for WebView to finish loading.");
            this.a.d();
        }
    }
}
