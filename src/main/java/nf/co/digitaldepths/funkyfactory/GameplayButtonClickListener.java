/*
 * Click handler that opens the gameplay activity's pause dialog, whichever view is clicked.
 */
package nf.co.digitaldepths.funkyfactory;

import android.view.View;

class GameplayButtonClickListener implements View.OnClickListener {
	
	final GameplayActivity activity;

	GameplayButtonClickListener(GameplayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPauseDialog();
	}
}
