package nf.co.digitaldepths.funkyfactory;

/** Runnable responsible for moving the user to the "headphone screen". */
class SplashNavigateRunnable implements Runnable {

    /** The calling activity. */
    final SplashActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    SplashNavigateRunnable(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Called from the splash screen's scheduling, so navigation runs off the music path.
        activity.openHeadphoneScreen();
    }

}
