/*
 * Toggles music playback on the options screen from a single button. It keeps the activity's
 * playOnResume flag, the progress callbacks and the button's icon and description in step. Pausing
 * removes the progress updater, and playing goes through resumePlayback.
 */
package nf.co.digitaldepths.funkyfactory;

import android.view.View;

/** Listener that toggles playback. */
class PlayPauseListener implements View.OnClickListener {

    /** The calling activity. */
    final OptionsActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    PlayPauseListener(final OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (OptionsActivity.musicPlayer.isPlaying()) {
            OptionsActivity.musicPlayer.pause();
            activity.playOnResume = false;
            if (activity.progressHandler != null) {
                activity.progressHandler.removeCallbacks(activity.progressUpdater);
            }
        } else {
            // In end mode 1 a finished track is left seeked to its end, so playback restarts from
            // position 0 instead of resuming there.
            if (activity.endMode == 1
                && OptionsActivity.musicPlayer.getCurrentPosition() >= OptionsActivity.musicPlayer
                .getDuration()) {
                OptionsActivity.musicPlayer.seekTo(0);
            }
            activity.playOnResume = true;
            activity.resumePlayback();
        }
        // Icon and description follow playOnResume, which both branches have just set.
        activity.playPauseButton
                .setImageResource(activity.playOnResume ? R.drawable.icon_msc_plyr_pause
                        : R.drawable.icon_msc_plyr_play);
        activity.playPauseButton.setContentDescription(activity.getResources().getString(
                activity.playOnResume ? R.string.pauseMsc : R.string.playMsc));
    }

}
