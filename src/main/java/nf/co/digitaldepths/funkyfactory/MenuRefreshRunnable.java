package nf.co.digitaldepths.funkyfactory;

/** Runnable for refreshing the menu ad. */
class MenuRefreshRunnable implements Runnable {

    /** The calling activity. */
    final MenuMainActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the Menu activity making this call.
     */
    MenuRefreshRunnable(final MenuMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted by the ad listeners 1.5 seconds after a failed load, so it retries loading the
        // menu ad.
        activity.refreshAd();
    }
}
