/*
 * Falls back through the splash media when playback fails. After the large video fails, it
 * switches to the small video and plays it. After any other failure, it hides the video, shows the
 * logo and schedules navigation 3.5 seconds later.
 */
package nf.co.digitaldepths.funkyfactory;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

class SplashVideoErrorListener implements MediaPlayer.OnErrorListener {
	
	final SplashActivity splashActivity;

	SplashVideoErrorListener(SplashActivity splashActivity) {
		super();
		this.splashActivity = splashActivity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (splashActivity.largeSource) {
			splashActivity.largeSource = false;
			splashActivity.smallSource = true;
			splashActivity.videoView.setVideoURI(Uri.parse("android.resource://" + splashActivity.getPackageName() + "/" + R.raw.ddintro_s));
			splashActivity.videoView.start();
		} else {
			splashActivity.smallSource = false;
			splashActivity.largeSource = false;
			splashActivity.videoView.setVisibility(View.GONE);
			splashActivity.logoView.setVisibility(View.VISIBLE);
			splashActivity.handler.postDelayed(splashActivity.navigateRunnable, 3500L);
		}
		// Returning true marks the error as handled, so the player does not go on to call its
		// completion listener.
		return true;
	}
}
