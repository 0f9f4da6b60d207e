/*
 * Timer task that passes the low-profile change to the headphone activity's UI thread, because
 * view changes must not run on the timer thread.
 */
package nf.co.digitaldepths.funkyfactory;

import java.util.TimerTask;

class HeadphoneHideUiTimerTask extends TimerTask {
	
	final HeadphoneActivity activity;

	HeadphoneHideUiTimerTask(HeadphoneActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new HeadphoneHideUiRunnable(this));
	}
}
