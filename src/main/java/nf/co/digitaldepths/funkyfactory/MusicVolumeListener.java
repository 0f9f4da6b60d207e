package nf.co.digitaldepths.funkyfactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

/** Listener for volume scrub bar changes. */
class MusicVolumeListener implements SeekBar.OnSeekBarChangeListener {

    /** The calling activity. */
    final OptionsActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the Options activity making this call.
     */
    MusicVolumeListener(final OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps seek bar progress to a player volume, for example 50 becomes 0.5; a bar maximum of
        // 100 gives the full 0.0 to 1.0 range.
        activity.volume = progress * (float) .01;
        OptionsActivity.musicPlayer.setVolume(activity.volume, activity.volume);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // we don't need any action to be handled at volume start
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The setting is saved only once the drag ends, not on every intermediate change.
        SharedPreferences.Editor musicVolumeEditor = activity
                .getSharedPreferences(activity.getString(R.string.PREFS_OPTNS), Context.MODE_PRIVATE).edit();
        musicVolumeEditor.putInt(activity.getString(R.string.SETTING_MUS_VOL), seekBar
                .getProgress());
        musicVolumeEditor.commit();
    }

}
