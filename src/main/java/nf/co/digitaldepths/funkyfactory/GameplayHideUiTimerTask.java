/*
 * Timer task that passes the low-profile change to the gameplay activity's UI thread, because view
 * changes must not run on the timer thread.
 */
package nf.co.digitaldepths.funkyfactory;

import java.util.TimerTask;

class GameplayHideUiTimerTask extends TimerTask {
	
	final GameplayActivity activity;

	GameplayHideUiTimerTask(GameplayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new GameplayHideUiRunnable(this));
	}
}
