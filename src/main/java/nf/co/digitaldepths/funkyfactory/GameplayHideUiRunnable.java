/*
 * Dims the gameplay window's system bars to low-profile mode, but only when the decor view reports
 * exactly the fully visible state; any other flag combination is left as it is.
 */
package nf.co.digitaldepths.funkyfactory;

import android.annotation.SuppressLint;
import android.view.View;

class GameplayHideUiRunnable implements Runnable {
	
	final GameplayHideUiTimerTask timerTask;

	GameplayHideUiRunnable(GameplayHideUiTimerTask timerTask) {
		super();
		this.timerTask = timerTask;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		if (timerTask.activity.getWindow().getDecorView()
				.getSystemUiVisibility() == View.SYSTEM_UI_FLAG_VISIBLE) {
			timerTask.activity.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
    }
}
