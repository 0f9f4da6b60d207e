package nf.co.digitaldepths.funkyfactory;

import android.media.MediaPlayer;

/** Listener that responds when the music player has prepared for music playback. */
class OptionsMusicPreparedListener implements MediaPlayer.OnPreparedListener {

    /** The calling activity. */
    final OptionsActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    OptionsMusicPreparedListener(final OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as the player is ready only if the activity asked for it;
        // otherwise the track stays loaded and paused.
        if (activity.playOnResume) {
            activity.resumePlayback();
        }
    }
}
