package nf.co.digitaldepths.funkyfactory;

import android.content.Intent;
import android.media.MediaPlayer;

import java.util.Random;

/**
 * Listener that responds when the current music track completes altering the state of the music
 * player in accordance with the endMode value.
 */
class MusicCompletionListener implements MediaPlayer.OnCompletionListener {

    /** The calling activity. */
    final OptionsActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    MusicCompletionListener(final OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // In a suspended instance, the end mode carried in the launch intent takes precedence over
        // the current one.
        Intent launchIntent = activity.getIntent();
        if (launchIntent.hasExtra(activity.suspendedKey)
            && launchIntent.getExtras().getBoolean(activity.suspendedKey, false)
            && launchIntent.hasExtra(activity.endModeKey)) {
            activity.endMode = launchIntent.getExtras().getByte(activity.endModeKey,
                    activity.endMode);
        }
        if (activity.endMode == 1) { // stop playback
            activity.playOnResume = false;
            // Written back into the launch intent so a recreated activity does not resume
            // playback.
            launchIntent.putExtra(activity.playOnResumeKey, activity.playOnResume);
            // Moves the position to the very end so a later play tap sees it as finished and
            // rewinds.
            if (OptionsActivity.musicPlayer.getCurrentPosition() < OptionsActivity.musicPlayer
                    .getDuration()) {
                OptionsActivity.musicPlayer.seekTo(OptionsActivity.musicPlayer.getDuration());
            }
            if (activity.progressHandler != null) {
                activity.progressHandler.removeCallbacks(activity.progressUpdater);
            }
            activity.playPauseButton.setImageResource(R.drawable.icon_msc_plyr_play);
            activity.playPauseButton.setContentDescription(activity.getResources().getString(
                    R.string.playMsc));
        } else if (activity.endMode == 2) { // next track
            if (activity.progressHandler != null) {
                activity.progressHandler.removeCallbacks(activity.progressUpdater);
            }
            // A missing or empty list is rebuilt before the size() call below.
            if (activity.tracks == null || activity.tracks.isEmpty()) {
                activity.tracks = activity.buildTrackList();
            }
            // Wraps to 0 past the last track, for example index 4 of 5 becomes 0.
            OptionsActivity.currentTrack++;
            // wrap when skipping from the last track
            OptionsActivity.currentTrack = (byte) (OptionsActivity.currentTrack
                    % activity.tracks.size());
            activity.playOnResume = true;
            activity.loadCurrentTrack();
        } else if (activity.endMode == 3) { // random track
            if (activity.progressHandler != null) {
                activity.progressHandler.removeCallbacks(activity.progressUpdater);
            }
            if (activity.tracks == null || activity.tracks.isEmpty()) {
                activity.tracks = activity.buildTrackList();
            }
            Random random = new Random();
            // Picks any index from 0 to size − 1, which may be the track that just ended.
            OptionsActivity.currentTrack = (byte) random.nextInt(activity.tracks.size());
            activity.playOnResume = true;
            activity.loadCurrentTrack();
        }
    }
}
