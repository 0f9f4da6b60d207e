package nf.co.digitaldepths.funkyfactory;

import android.annotation.SuppressLint;
import android.view.View;

/** Runnable that switches the system UI to low profile mode when it is fully visible. */
class SplashHideUiRunnable implements Runnable {

    /** The calling timer task. */
    final SplashTimerTask timerTask;

    /**
     * The only constructor. Requires the calling timer task.
     *
     * @param timerTask the calling timer task.
     */
    SplashHideUiRunnable(final SplashTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        // Low profile is applied only when no flags are set, so any other UI mode already in place
        // is left untouched.
        if (timerTask.activity.getWindow().getDecorView().getSystemUiVisibility() == View.SYSTEM_UI_FLAG_VISIBLE) {
            timerTask.activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }
}
