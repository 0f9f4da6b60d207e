package nf.co.digitaldepths.funkyfactory;

import android.view.View;

/** Listener for rewinding the playlist. */
class PreviousTrackListener implements View.OnClickListener {

    /** The calling activity. */
    final OptionsActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    PreviousTrackListener(final OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Adding the list size before the modulo keeps the index from going negative; for example
        // with 5 tracks, -1 becomes (−1 + 5) % 5 = 4. An empty list would cause a division by
        // zero.
        OptionsActivity.currentTrack--;
        // move to the end when rewinding from the first track
        OptionsActivity.currentTrack = (byte) ((OptionsActivity.currentTrack + activity.tracks
                .size()) % activity.tracks.size());
        activity.loadCurrentTrack();
    }
}
