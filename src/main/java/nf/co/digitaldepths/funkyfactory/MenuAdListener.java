/*
 * Reacts to ad load results on the menu screen by switching between the live ad view and a local
 * offline ad image. A successful load cancels any pending retry and resets the offline counter. A
 * failed load, unless the ad-free fallback preference is set, shows an offline image and schedules
 * a retry through the activity's adHandler 1500 ms later. Both callbacks read and write state
 * owned by MenuMainActivity, so they rely on its preferences, views, handler and runnable already
 * being set up.
 */
package nf.co.digitaldepths.funkyfactory;

import android.view.View;

import java.util.Random;

/**
 * Listener for ad loading responses for ads on the menu screen.
 */
class MenuAdListener extends com.google.android.gms.ads.AdListener {

    /** The calling activity. */
    final MenuMainActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    MenuAdListener(final MenuMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Called by the ads library when an ad loads.
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // With the ad-free fallback flag set, MenuMainActivity.setAdFallback decides the views
        // instead of the ad being shown directly.
        if (activity.preferences.getBoolean(activity.getString(R.string.ADS_FREE_FALLBACK), false)) {
            MenuMainActivity.setAdFallback(activity, false);
        } else {
            activity.adView.setVisibility(View.VISIBLE);
            activity.offlineAdImage.setVisibility(View.GONE);
        }
        // Cancels the retry that onAdFailedToLoad may have posted, now that an ad is on screen.
        activity.adHandler.removeCallbacks(activity.adRefreshRunnable);
        activity.offlineAdCounter = 0;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (!activity.preferences.getBoolean(activity.getString(R.string.ADS_FREE_FALLBACK), false)) {
            // The image is only re-picked when the counter reads zero. With the modulo-10 step
            // below, a new image is chosen on the 1st, 11th and 21st failure in a row, and the
            // same one stays for the nine failures between.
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
            // Removing before posting keeps at most one retry of this runnable queued.
            activity.adHandler.postDelayed(activity.adRefreshRunnable, 1500);
        }
        activity.adView.setVisibility(View.GONE);
    }
}
