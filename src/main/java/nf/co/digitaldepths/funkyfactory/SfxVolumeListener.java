package nf.co.digitaldepths.funkyfactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

/** Listener for volume scrub bar changes for the SFX preview. */
class SfxVolumeListener implements SeekBar.OnSeekBarChangeListener {

    /** The calling activity. */
    final OptionsActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the Options activity making this call.
     */
    SfxVolumeListener(final OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Same scale as the music bar, for example 75 becomes 0.75; the value is applied right
        // away so the preview sounds at the new level.
        activity.pendingVolume = progress * (float) .01;
        OptionsActivity.sfxPlayer.setVolume(activity.pendingVolume, activity.pendingVolume);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Plays the preview sound when a drag begins, so the volume can be heard while adjusting.
        OptionsActivity.sfxPlayer.start();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves the raw 0 to 100 progress value rather than the float volume.
        SharedPreferences.Editor sfxVolumeEditor = activity
                .getSharedPreferences(activity.getString(R.string.PREFS_OPTNS), Context.MODE_PRIVATE).edit();
        sfxVolumeEditor.putInt(activity.getString(R.string.SETTING_SFX_VOL), seekBar.getProgress());
        sfxVolumeEditor.commit();
    }

}
