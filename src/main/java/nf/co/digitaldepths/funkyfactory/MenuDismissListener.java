package nf.co.digitaldepths.funkyfactory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class MenuDismissListener implements DialogInterface.OnDismissListener {
	
	final MenuMainActivity activity;

	MenuDismissListener(MenuMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.dialogShowing = false;
		// Cancel runs before dismiss: after a cancel the saved page is kept, after Close it resets.
		if (!activity.instructionsCancelled) {
			activity.instructionsPage = 0;	//for next time
		}
		activity.instructionsCancelled = false;
		
		SharedPreferences optionsPrefs = activity.getSharedPreferences(activity.getString(R.string.PREFS_OPTNS), Context.MODE_PRIVATE);
		
		//set music back to correct volume
		float volume = (float) (0.01 * optionsPrefs.getInt(activity.getString(R.string.SETTING_MUS_VOL), 50));
		MenuMainActivity.music.setVolume(volume, volume);
	}
}
