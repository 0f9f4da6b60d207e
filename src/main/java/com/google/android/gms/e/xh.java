/*
 * Apache HttpClient request whose HTTP method is PATCH. A request body can be attached because it
 * extends the entity-enclosing base.
 */
package com.google.android.gms.e;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public final class xh extends HttpEntityEnclosingRequestBase {
    public xh() {
    }

    public xh(String url) {
        setURI(URI.create(url));
    }

    public String getMethod() {
        return "PATCH";
    }
}
