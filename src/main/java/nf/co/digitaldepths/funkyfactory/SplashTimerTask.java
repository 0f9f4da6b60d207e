package nf.co.digitaldepths.funkyfactory;

import java.util.TimerTask;

/** Timer task that switches the system UI to low profile mode on the UI thread. */
class SplashTimerTask extends TimerTask {

    /** The calling activity. */
    final SplashActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    SplashTimerTask(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // TimerTask runs on a background thread, so the view change is handed to the UI thread.
        activity.runOnUiThread(new SplashHideUiRunnable(this));
    }
}
