package nf.co.digitaldepths.funkyfactory;

import android.view.View;

/** Listener for forwarding through the playlist. */
class NextTrackListener implements View.OnClickListener {

    /** The calling activity. */
    final OptionsActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    NextTrackListener(final OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // For example with 5 tracks, index 5 wraps to 0. An empty list would cause a division by
        // zero, and the byte cast limits the index to 127.
        OptionsActivity.currentTrack++;
        // wrap when skipping from the last track
        OptionsActivity.currentTrack = (byte) (OptionsActivity.currentTrack % activity.tracks
                .size());
        activity.loadCurrentTrack();
    }
}
