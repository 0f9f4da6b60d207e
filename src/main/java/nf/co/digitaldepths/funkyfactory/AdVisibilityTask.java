package nf.co.digitaldepths.funkyfactory;

import android.view.View;

import com.google.android.gms.ads.AdView;

/** Runnable for altering the ad's visibility onscreen. */
class AdVisibilityTask implements Runnable {

    /** The calling activity. */
    final ResultActivity activity;

    /** The ad view whose visibility is being updated. */
    private final AdView adView;

    /** The target value to which visibility is to be set. */
    private final boolean visible;

    /**
     * The only constructor. Requires the calling activity and adView whose visibility is being
     * updated as well as a Boolean to set the visibility to or from.
     *
     * @param activity the calling ResultActivity activity.
     * @param visible  the value to which visibility is being set.
     * @param adView   the ad view whose visibility is being updated.
     */
    AdVisibilityTask(final ResultActivity activity, final boolean visible, final AdView adView) {
        this.activity = activity;
        this.visible = visible;
        this.adView = adView;
    }

    @Override
    public void run() {
        if (visible) {
            // The view is enabled before it is shown. a() is the ad view's own check, and when it
            // returns false a fresh ad is requested.
            adView.setEnabled(true);
            adView.setVisibility(View.VISIBLE);
            if (!adView.a()) {
                activity.refreshAd();
            }
        } else {
            adView.setEnabled(false);
            adView.setVisibility(View.GONE);
        }
        // The offline image is hidden in both cases, so it never appears together with, or instead
        // of, a hidden ad.
        activity.offlineAdImage.setVisibility(View.GONE);
    }
}
