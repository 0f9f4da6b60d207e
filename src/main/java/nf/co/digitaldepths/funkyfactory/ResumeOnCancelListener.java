/*
 * Handles cancelling the pause dialog. If no choice was recorded, it resumes music and sound just
 * as the resume button does. In every case it restores keep-screen-on and resets the choice to -1.
 */
package nf.co.digitaldepths.funkyfactory;

import android.content.DialogInterface;
import android.view.WindowManager;

class ResumeOnCancelListener implements DialogInterface.OnCancelListener {

    final GameplayActivity activity;

    ResumeOnCancelListener(GameplayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // -1 means no button was picked; restart (1) and quit (2) skip the resume because their
        // activity is finishing.
        if (activity.pauseDialogChoice == -1) {
            GameplayActivity.paused = false;

            GameplayActivity.mediaPlayer
                    .setOnCompletionListener(activity.musicCompletionListener);
            activity.musicLoading = true;

            GameplayActivity.mediaPlayer.start();
            GameplayActivity.soundPool.autoResume();
        }

        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.pauseDialogChoice = -1;
    }
}
