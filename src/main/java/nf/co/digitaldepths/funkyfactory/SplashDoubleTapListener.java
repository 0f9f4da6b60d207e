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
     * Returning true consumes double taps so they have no effect on the splash screen.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Consume this event so it's ignored.
        // No action to respond to double tap.
        return true;
    }
}
