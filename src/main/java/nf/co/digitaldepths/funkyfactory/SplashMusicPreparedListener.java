package nf.co.digitaldepths.funkyfactory;

import android.content.Context;
import android.media.MediaPlayer;

/** Listener that prepares media player. */
class SplashMusicPreparedListener implements MediaPlayer.OnPreparedListener {

    /** The calling activity. */
    final SplashActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    SplashMusicPreparedListener(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Reads the saved 0 to 100 music volume, defaulting to 50, and scales it by 0.01; for
        // example 50 becomes 0.5.
        final float volume = (float) (activity.getSharedPreferences(activity
                .getString(R.string.PREFS_OPTNS), Context.MODE_PRIVATE)
                .getInt(activity.getString(R.string.SETTING_MUS_VOL), 50) * .01);
        mp.setVolume(volume, volume);
    }
}
