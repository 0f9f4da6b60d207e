package nf.co.digitaldepths.funkyfactory;

import android.view.View;

/** Listener for switching loop mode options. */
class LoopModeListener implements View.OnClickListener {

    /** The calling activity. */
    final OptionsActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    LoopModeListener(final OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cycles through modes 0 to 3; only mode 0 uses the player's built-in looping, and the
        // others are handled on completion. endModeIcons and endModeLabels need at least four
        // entries.
        activity.endMode = (byte) ((activity.endMode + 1) % 4);
        OptionsActivity.musicPlayer.setLooping(activity.endMode == 0);
        activity.endModeButton.setImageResource(activity.endModeIcons[activity.endMode]);
        activity.endModeButton.setContentDescription(activity.getResources().getString(
                activity.endModeLabels[activity.endMode]));
    }

}
