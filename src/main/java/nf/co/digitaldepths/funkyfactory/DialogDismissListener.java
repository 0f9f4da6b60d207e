package nf.co.digitaldepths.funkyfactory;

import android.content.DialogInterface;

/** Listener for dialog dismissal events. */
class DialogDismissListener implements DialogInterface.OnDismissListener {

    /** The calling activity. */
    final ResultActivity activity;

    /** The volume to restore. */
    private final float volume;

    /**
     * The only constructor. Requires the calling activity and the volume to restore.
     *
     * @param activity the calling activity.
     * @param volume   the volume to restore.
     */
    DialogDismissListener(final ResultActivity activity, final float volume) {
        this.activity = activity;
        this.volume = volume;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the flag and restores the music volume that was in effect before the dialog
        // lowered it.
        activity.dialogShowing = false;
        ResultActivity.musicPlayer.setVolume(volume, volume);
    }
}
