/*
 * Splash screen that plays an intro video, then moves on to HeadphoneActivity. When no video
 * source is flagged as available, it shows a static logo for 3.5 seconds instead.
 * openHeadphoneScreen is the exit, reached on a detected gesture or on a failure while setting up
 * the video. Listener, runnable and timer-task objects built with this activity handle video
 * events and navigation. The playback position and focus state are kept in Intent extras and the
 * source flags in the Bundle, so the video can continue from where it stopped after recreation.
 */
package nf.co.digitaldepths.funkyfactory;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    VideoView videoView;
    ImageView logoView;

    private GestureDetector gestureDetector;

    Handler handler;

    private final int largeVideoResource = R.raw.ddintro_l;
    private final int smallVideoResource = R.raw.ddintro_s;

    public final String largeSourceKey = "VideoSourceLargeVideoView";
    public final String smallSourceKey = "VideoSourceSmallVideoView";
    public final String wasPlayingKey = "WasPlayingVideoView";

    private final String focusedKey = "isFocusedActivity";
    private final String locationKey = "locationVideoView";

    private boolean wasPlaying = true;

    private int savedPosition = 0;

    /**
     * When both flags are false, playSplashVideo, onPause and onTouchEvent take the logo path.
     */
    boolean largeSource = true;
    boolean smallSource = false;

    private boolean activityFocused = true;

    /**
     * Cancelled in both openHeadphoneScreen and onDestroy.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask = new SplashTimerTask(this);

    Runnable navigateRunnable = new SplashNavigateRunnable(this);

    private GestureDetector.SimpleOnGestureListener gestureListener = new SplashDoubleTapListener(this);

    private MediaPlayer.OnPreparedListener preparedListener = new SplashMusicPreparedListener(this);
    private MediaPlayer.OnCompletionListener completionListener = new SplashMusicCompletionListener(this);
    private MediaPlayer.OnErrorListener errorListener = new SplashVideoErrorListener(this);

    /**
     * Reads any saved position from the Intent extras. It then either shows the logo and schedules
     * navigation, or seeks back to the saved position and plays.
     */
    private void playSplashVideo() {
        if (getIntent().hasExtra(locationKey)) {
            savedPosition = getIntent().getExtras().getInt(locationKey, savedPosition);
        }

        // with no video source available, show the logo and
        // move on after 3.5 seconds
        if (!largeSource && !smallSource) {
            videoView.setVisibility(View.GONE);
            logoView.setVisibility(View.VISIBLE);
            handler.postDelayed(navigateRunnable, 3500);
        }
        // otherwise, start playing the video splash video
        else {
            // Seeks only while the view is still at position 0, so a video already partway through
            // is not pulled back.
            if (savedPosition > 0 && videoView.getCurrentPosition() == 0) {
                videoView.seekTo(savedPosition);
            }
            videoView.start();
        }
    }

    /**
     * A null videoView marks that the exit has already happened, so later calls return at once and
     * HeadphoneActivity is started only once. The next screen is started first, then the video is
     * stopped, the timer cancelled and this activity finished.
     */
    final void openHeadphoneScreen() {
        if (videoView == null) {
            return;
        }

        startActivity(new Intent(SplashActivity.this, HeadphoneActivity.class));
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoView = null;
        timer.cancel();
        finish();
    }

    /**
     * The large video is tried first; any exception while setting it up skips straight to the next
     * screen.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);
        handler = new Handler();
        gestureDetector = new GestureDetector(SplashActivity.this, gestureListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Only from Honeycomb on, the timer task runs at once and then every 2000 ms.
            timer.scheduleAtFixedRate(timerTask, 0, 2000);

        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        logoView = (ImageView)findViewById(R.id.imgVwBkpLogo);

        videoView = (VideoView)findViewById(R.id.vidVwSplash);

        try {
            // The video resource is referenced by its id in the URI.
            videoView.setVideoURI(Uri.parse("android.resource://"
                    + getPackageName() + "/" + largeVideoResource));
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnErrorListener(errorListener);
        } catch (Exception ex) {
            openHeadphoneScreen();
        }
    }

    @Override protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Records whether the video was playing and pauses it. On the logo path the pending navigation
     * is removed instead, and onResume posts it again with a fresh 3.5 s delay.
     */
    @Override protected void onPause() {
        super.onPause();

        if (videoView != null) { wasPlaying = videoView.isPlaying(); }
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        } else if (!largeSource && !smallSource && handler != null) {
            handler.removeCallbacks(navigateRunnable);
        }
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        largeSource = savedInstanceState.getBoolean(largeSourceKey, true);
        smallSource = savedInstanceState.getBoolean(smallSourceKey, false);
        wasPlaying = savedInstanceState.getBoolean(wasPlayingKey, true);

        // After recreation, switches to the small video only when nothing is playing, the large
        // source is flagged unavailable and the small one available.
        if (videoView != null && !videoView.isPlaying()
            && !largeSource && smallSource) {
            videoView.setVideoURI(Uri.parse("android.resource://"
                                                    + getPackageName()
                                                    + "/" + smallVideoResource));
        }
    }

    /**
     * Plays only if the recorded focus state is true. Otherwise onWindowFocusChanged starts
     * playback when focus returns, so it is started in one place.
     */
    @Override protected void onResume() {
        super.onResume();

        if (getIntent().hasExtra(focusedKey)) {
            activityFocused = getIntent().getExtras().getBoolean(focusedKey, true);
        }

        if (activityFocused) {
            playSplashVideo();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(largeSourceKey, largeSource);
        outState.putBoolean(smallSourceKey, smallSource);
        outState.putBoolean(wasPlayingKey, wasPlaying);

        // The position is stored in the Intent extras, where playSplashVideo reads it after
        // recreation.
        getIntent().putExtra(locationKey, videoView.getCurrentPosition());
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        boolean result;

        // Any gesture the detector reports consumes the touch and leaves the splash; on the logo
        // path the pending navigation is removed first so it cannot fire again.
        if (gestureDetector.onTouchEvent(ev)) {
            if (!largeSource && !smallSource) {
                handler.removeCallbacks(navigateRunnable);
            }
            openHeadphoneScreen();
            result = true;
        }
        else { result = super.onTouchEvent(ev); }

        return result;
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Starts playback when focus returns after a period without it, which is the case onResume
        // skipped; the new state is then stored in both the field and the extras.
        if (hasFocus && !activityFocused) { playSplashVideo(); }

        activityFocused = hasFocus;
        getIntent().putExtra(focusedKey, activityFocused);
    }
}
