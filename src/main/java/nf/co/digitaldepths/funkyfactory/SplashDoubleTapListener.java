package nf.co.digitaldepths.funkyfactory;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Listener for double tap actions on the splash screen. */
class SplashDoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    /** The calling activity. */
    final SplashActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    SplashDoubleTapListener(final SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning true reports the double tap as handled, and the splash screen then moves on.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }
}
