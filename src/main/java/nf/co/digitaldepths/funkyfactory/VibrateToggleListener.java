/*
 * Persists the vibrate toggle to the options preferences and gives a short confirming vibration
 * when it is switched on.
 */
package nf.co.digitaldepths.funkyfactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

/** Listener for changes to the vibrate toggle. */
class VibrateToggleListener implements CompoundButton.OnCheckedChangeListener {

    /** The calling activity. */
    final OptionsActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    VibrateToggleListener(final OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A value is only written when it differs from the stored one, which defaults to true when
        // none is stored. A repeated callback with the same state does nothing.
        if (activity.getSharedPreferences(activity.getString(R.string.PREFS_OPTNS), Context.MODE_PRIVATE)
                .getBoolean(activity.getString(R.string.SETTING_VIBRATE), true)
                != isChecked) {
            SharedPreferences.Editor vibrateEditor = activity.getSharedPreferences(
                    activity.getString(R.string.PREFS_OPTNS), Context.MODE_PRIVATE).edit();
            vibrateEditor.putBoolean(activity.getString(R.string.SETTING_VIBRATE), isChecked);
            vibrateEditor.commit();
            // Reads back the committed value, so the 50 ms vibration fires only when vibrate is
            // now enabled.
            if (activity.getSharedPreferences(activity.getString(R.string.PREFS_OPTNS), Context.MODE_PRIVATE)
                    .getBoolean(activity.getString(R.string.SETTING_VIBRATE), true)) {
                OptionsActivity.vibrate(activity, 50L);
            }
        }
    }

}
