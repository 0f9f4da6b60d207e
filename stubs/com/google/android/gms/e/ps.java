// Stand-in for the ad SDK (no ad server exists here).
package com.google.android.gms.e;

import java.util.List;

/** The response given to the listener; keeps only the web view and error code. */
public final class ps {
    public final ta webView;
    public final int errorCode;

    public ps(String adUnitId, ta webView, String body, int errorCode, List<String> clickUrls,
            List<String> impressionUrls, long refreshIntervalMs, long expiresMs, String requestId,
            String adType, Object unused11, Object unused12, Object unused13, Object unused14,
            Object unused15, String mediationConfig, long requestTimeMs, boolean isMraid,
            String requestUrl, boolean isNative, boolean isCustomRender, boolean isTest,
            Object unused23, String debugDialog, boolean isFluid, List<String> videoUrls,
            String rewardType) {
        this.webView = webView;
        this.errorCode = errorCode;
    }
}
