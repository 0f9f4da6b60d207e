/*
 * Restarts gameplay after recording pause-dialog choice 1: it finishes the activity and starts it
 * again with the same intent.
 */
package nf.co.digitaldepths.funkyfactory;

import android.content.Intent;
import android.view.View;

class RestartClickListener implements View.OnClickListener {

    final GameplayActivity activity;

    RestartClickListener(GameplayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
		activity.pauseDialogChoice = 1;
		Intent intent = activity.getIntent();
        // Zero transition animations around finish, plus the no-animation flag on the intent, keep
        // the restart from showing any transition.
        activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
	}
}
