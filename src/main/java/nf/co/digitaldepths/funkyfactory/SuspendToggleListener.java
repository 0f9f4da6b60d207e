package nf.co.digitaldepths.funkyfactory;

import android.view.View;

/** Listener that toggles suspended playback. */
class SuspendToggleListener implements View.OnClickListener {

    /** The calling activity. */
    final OptionsActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    SuspendToggleListener(final OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the flag and the button change here; the flag is applied to playback elsewhere.
        activity.playWhileAsleep = !activity.playWhileAsleep;
        activity.lockedButton
                .setImageResource(activity.playWhileAsleep ? R.drawable.icon_msc_plyr_play_locked
                        : R.drawable.icon_msc_plyr_no_play_locked);
        activity.lockedButton.setContentDescription(activity.getResources().getString(
                activity.playWhileAsleep ? R.string.suspendPlay
                        : R.string.suspendNoPlay));
    }
}
