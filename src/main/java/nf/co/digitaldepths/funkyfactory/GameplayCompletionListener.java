/*
 * When the media player finishes playback, this listener sends the gameplay activity to its result
 * screen.
 */
package nf.co.digitaldepths.funkyfactory;

import android.media.MediaPlayer;

class GameplayCompletionListener implements MediaPlayer.OnCompletionListener {

	final GameplayActivity activity;

	GameplayCompletionListener(GameplayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.openResultScreen();
	}
}
