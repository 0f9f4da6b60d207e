/*
 * Reacts to ad load results on the result screen by switching between the live ad view and a local
 * offline ad image. A successful load cancels any pending retry and zeroes the offline counter. A
 * failed load, unless the ad-free fallback preference is set, shows an offline image and posts a
 * retry on the activity's adHandler after 1500 ms. Both callbacks work directly on
 * ResultActivity's fields, so its preferences, views, handler and refresh runnable must exist
 * before ads load.
 */
package nf.co.digitaldepths.funkyfactory;

import android.view.View;

import java.util.Random;

/** Listener for ad loading responses for ads on the result screen. */
class ResultAdListener extends com.google.android.gms.ads.AdListener {

    /** The calling activity. */
    final ResultActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    ResultAdListener(final ResultActivity activity) {
        this.activity = activity;
    }

    /**
     * Called by the ads library when an ad loads.
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // When the ad-free fallback flag is set, ResultActivity.setAdFallback decides the views
        // instead of the ad view being shown here.
        if (activity.preferences.getBoolean(activity.getString(R.string.ADS_FREE_FALLBACK), false)) {
            ResultActivity.setAdFallback(activity, false);
        } else {
            activity.adView.setVisibility(View.VISIBLE);
            activity.offlineAdImage.setVisibility(View.GONE);
        }
        // Drops the retry that an earlier failed load may have queued, since an ad is now showing.
        activity.adHandler.removeCallbacks(activity.adRefreshRunnable);
        activity.offlineAdCounter = 0;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (!activity.preferences.getBoolean(activity.getString(R.string.ADS_FREE_FALLBACK), false)) {
            // A new image is picked only when the counter is zero. Because the counter steps
            // modulo 10 below, failures one, eleven and twenty-one in a row pick an image, and the
            // nine failures between keep it.
            if (activity.offlineAdCounter == 0) {
                Random r = new Random();
                switch (r.nextInt(3) + 1) {
                    case 1:
                        activity.offlineAdImage.setImageResource(R.drawable.offline_ad_1);
                        activity.offlineAdImage.setContentDescription(activity
                                .getString(R.string.img_dscrptn_offline_ad_1));
                        break;
                    case 2:
                        activity.offlineAdImage.setImageResource(R.drawable.offline_ad_2);
                        activity.offlineAdImage.setContentDescription(activity
                                .getString(R.string.img_dscrptn_offline_ad_2));
                        break;
                    case 3:
                        activity.offlineAdImage.setImageResource(R.drawable.offline_ad_3);
                        activity.offlineAdImage.setContentDescription(activity
                                .getString(R.string.img_dscrptn_offline_ad_3));
                        break;
                    default:
                        activity.offlineAdImage.setImageResource(R.drawable.offline_ad_1);
                        activity.offlineAdImage.setContentDescription(activity
                                .getString(R.string.img_dscrptn_offline_ad_1));
                        break;
                }
            }
            activity.offlineAdCounter = (byte) ((activity.offlineAdCounter + 1) % 10);
            activity.offlineAdImage.setVisibility(View.VISIBLE);
            if (errorCode != 2) {
                activity.offlineAdImage.setOnClickListener(activity.offlineAdClickListener);
            }
            activity.adHandler.removeCallbacks(activity.adRefreshRunnable);
            // Removing first means at most one retry of this runnable is ever waiting.
            activity.adHandler.postDelayed(activity.adRefreshRunnable, 1500);
        }
        activity.adView.setVisibility(View.GONE);
    }
}
