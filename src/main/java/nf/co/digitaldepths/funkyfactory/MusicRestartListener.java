package nf.co.digitaldepths.funkyfactory;

import android.media.MediaPlayer;

/** Listener that responds to track completion, restarting the music. */
class MusicRestartListener implements MediaPlayer.OnCompletionListener {

    /** The calling activity. */
    final ResultActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    MusicRestartListener(final ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds and replays by hand, then sets the musicLooped flag so a requested loop action
        // runs after the restart.
        activity.musicLooped = true;
        ResultActivity.musicPlayer.seekTo(0);
        ResultActivity.musicPlayer.start();
        // Either a current or a pending request triggers handleMusicLoop; clearing those flags is
        // left to that method.
        if (activity.loopHandlingRequested || activity.loopHandlingPending) {
            activity.handleMusicLoop();
        }
    }

}
