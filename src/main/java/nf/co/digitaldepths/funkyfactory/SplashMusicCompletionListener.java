package nf.co.digitaldepths.funkyfactory;

import android.media.MediaPlayer;

/** Listener that moves the user to the "headphone screen" when the current track expires. */
class SplashMusicCompletionListener implements MediaPlayer.OnCompletionListener {

    /** The calling activity. */
    final SplashActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    SplashMusicCompletionListener(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the splash track ends, the app moves on to the headphone screen.
        activity.openHeadphoneScreen();
    }

}
