/*
 * Resumes play from the pause dialog. It clears the shared paused flag, dismisses the dialog,
 * attaches the music completion listener again, restarts the music and sound effects, and keeps
 * the screen on once more.
 */
package nf.co.digitaldepths.funkyfactory;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

class ResumeDialogClickListener implements View.OnClickListener {

    final GameplayActivity activity;
	private final Dialog dialog;

	ResumeDialogClickListener(GameplayActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		GameplayActivity.paused = false;
        dialog.dismiss();

		// Set before start, so that the end of the track still opens the result screen.
		GameplayActivity.mediaPlayer.setOnCompletionListener(activity.musicCompletionListener);
		activity.musicLoading = true;

		GameplayActivity.mediaPlayer.start();
		GameplayActivity.soundPool.autoResume();
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
