package nf.co.digitaldepths.funkyfactory;

/** Runnable for refreshing the result page ad. */
class ResultRefreshRunnable implements Runnable {

    /** The calling activity. */
    final ResultActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    ResultRefreshRunnable(final ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted 1.5 seconds after a failed load to retry the result screen ad.
        activity.refreshAd();
    }

}
