/*
 * Runs a WebView render with a timeout and reports the result to a listener as a ps built from the
 * request and the current response. a(), also reached through e(), must run on the UI thread; it
 * posts an nf timeout on qw.a with the delay from cm.ay and then starts the subclass's b(). Three
 * paths can end a render: load finished, timeout, and d(). The shared flag h lets only the first
 * of them report.
 */
package com.google.android.gms.e;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

@oi
public abstract class ne implements rj, td {

    protected final Context b;
    protected final no a;
    protected final Object f = new Object();
    /**
     * Stays true until a render ends; getAndSet(false) lets only one ending path report.
     */
    AtomicBoolean h = new AtomicBoolean(true);
    private Runnable g;
    protected final pt d;
    protected com.google.android.gms.ads.d.e.c e;
    protected final ta c;

    protected ne(Context context, pt request, ta webView, no listener) {
        this.b = context;
        this.d = request;
        this.e = this.d.b;
        this.c = webView;
        this.a = listener;
    }

    private ps b(int error) {
        com.google.android.gms.ads.d.e.a adRequest = this.d.a;
        return new ps(adRequest.d, this.c, this.e.e, error, this.e.g, this.e.k,
                this.e.m, this.e.l, adRequest.j, this.e.i, null, null, null, null, null, this.e.j,
                this.d.d, this.e.h, this.d.f, this.e.o, this.e.p, this.d.h, null,
                this.e.E, this.e.F, this.e.G, this.e.H);
    }


    public final Void a() {
        com.google.android.gms.c.b.ay.b("Webview render task needs to be called on UI thread.");
        this.g = new nf(this);
        qw.a.postDelayed(this.g, ((Long) cm.ay.c()).longValue());
        b();
        return null;
    }

    protected abstract void b();

    /**
     * A code of -2 keeps the current response e. Any other code replaces e with a response that
     * carries that code and the old e.l, so the ps built next reflects it.
     */
    protected void a(int errorCode) {
        if (errorCode != -2) {
            this.e = new com.google.android.gms.ads.d.e.c(errorCode, this.e.l);
        }
        this.c.e();
        this.a.b(b(errorCode));
    }

    @Override
    public void a(ta webView, boolean success) {
        qd.a("WebView finished loading.");
        if (this.h.getAndSet(false)) {
            // On success the code comes from c(), which is -2 unless a subclass overrides it, so
            // the stored response is reported unchanged. On failure -1 is reported.
            a(success ? c() : -1);
            qw.a.removeCallbacks(this.g);
        }
    }

    protected int c() {
        return -2;
    }

    @Override
    public Object e() {
        return a();
    }

    @Override
    public void d() {
        if (this.h.getAndSet(false)) {
            this.c.stopLoading();
            com.google.android.gms.ads.d.ar.g().a(this.c);
            a(-1);
            qw.a.removeCallbacks(this.g);
        }
    }
}
