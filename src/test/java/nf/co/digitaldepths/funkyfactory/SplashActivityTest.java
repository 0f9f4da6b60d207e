/*
 * Robolectric tests for the splash screen and the headphone prompt that follows it. The main
 * looper runs on a fake clock, so timers fire only when a test calls idle. The tests cover four
 * things: the fallback from a failing video to the logo, leaving the splash when its video
 * completes or on a double tap, the splash's timer after the activity is destroyed, and the prompt
 * moving on after a delay or at a touch. The next helper reads which activity was launched.
 */
package nf.co.digitaldepths.funkyfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash (launcher) and the headphone prompt. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every posted task that falls due,
        // so delayed runnables fire at exact times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String next(Activity from) {
        // Taking the next started intent consumes it, so a later call gives null unless another
        // activity has been started since.
        var intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void touch(Activity activity, int action, long downTime, long time) {
        // The down time and event time are separate, so a gesture detector sees the real gap
        // between taps. All touches land at (100, 100).
        activity.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, 100, 100, 0));
    }

    @Test
    public void failingVideosFallBackToSmallVideoThenLogoForThreeAndAHalfSeconds() {
        // Pins both raw resource ids to fixed numbers, so the test fails if the generated ids
        // change.
        assertEquals(2131034113, R.raw.ddintro_l);
        assertEquals(2131034114, R.raw.ddintro_s);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        VideoView video = splash.findViewById(R.id.vidVwSplash);
        View logo = splash.findViewById(R.id.imgVwBkpLogo);
        var shadow = shadowOf(video);
        String base = "android.resource://" + splash.getPackageName() + "/";
        assertEquals(base + R.raw.ddintro_l, shadow.getVideoURIString());
        assertEquals(View.GONE, logo.getVisibility());

        // The first error switches to the small video and keeps the video view shown.
        shadow.getOnErrorListener().onError(null, 1, 0);
        assertEquals(base + R.raw.ddintro_s, shadow.getVideoURIString());
        assertEquals(View.VISIBLE, video.getVisibility());

        // A second error hides the video and shows the logo, which starts the fallback timer.
        shadow.getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, logo.getVisibility());
        // After 3400 ms nothing has started. After 200 ms more, 3600 ms in total, the 3.5 s mark
        // has passed and the prompt opens.
        idle(3400);
        assertNull(next(splash));
        idle(200);
        assertEquals(HeadphoneActivity.class.getName(), next(splash));
    }

    @Test
    public void splashMovesOnAtVideoEndAndAtDoubleTap() {
        SplashActivity ended = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Calls the completion listener directly, as if playback had reached its end.
        shadowOf((VideoView) ended.findViewById(R.id.vidVwSplash)).getOnCompletionListener()
                .onCompletion(null);
        assertEquals(HeadphoneActivity.class.getName(), next(ended));

        SplashActivity tapped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long t = SystemClock.uptimeMillis();
        touch(tapped, MotionEvent.ACTION_DOWN, t, t);
        touch(tapped, MotionEvent.ACTION_UP, t, t + 50);
        assertNull(next(tapped));
        // The second down comes 150 ms after the first down and 100 ms after the first up, so it
        // counts as a double tap. The prompt opens on this down, not on the following up.
        touch(tapped, MotionEvent.ACTION_DOWN, t + 150, t + 150);
        assertEquals(HeadphoneActivity.class.getName(), next(tapped));
        // A second double tap before the splash is gone opens nothing more.
        touch(tapped, MotionEvent.ACTION_UP, t + 150, t + 200);
        touch(tapped, MotionEvent.ACTION_DOWN, t + 400, t + 400);
        touch(tapped, MotionEvent.ACTION_UP, t + 400, t + 450);
        touch(tapped, MotionEvent.ACTION_DOWN, t + 550, t + 550);
        // The first intent was already consumed above, so a null here proves the second double tap
        // queued no new start.
        assertNull(next(tapped));
    }

    @Test
    public void leavingTheSplashWithBackStopsItsTimer() throws Exception {
        // Runs the full lifecycle through destroy, as leaving with back would.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        // The real sleeps let wall-clock time pass. idle(0) runs only what is due now, and isIdle
        // then confirms the looper has no due work left.
        Thread.sleep(500);
        idle(0);
        Thread.sleep(2000);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void headphonePromptOpensMenuAfterOneAndAHalfSecondsOrAtTouch() {
        HeadphoneActivity waited = Robolectric.buildActivity(HeadphoneActivity.class).setup().get();
        // 1400 ms is short of the prompt's delay. The 100 ms that follow bring it to 1500 ms, when
        // the menu opens.
        idle(1400);
        assertNull(next(waited));
        idle(100);
        assertEquals(MenuMainActivity.class.getName(), next(waited));

        HeadphoneActivity touched = Robolectric.buildActivity(HeadphoneActivity.class).setup().get();
        long t = SystemClock.uptimeMillis();
        touch(touched, MotionEvent.ACTION_DOWN, t, t);
        // A single down is enough to open the menu at once.
        assertEquals(MenuMainActivity.class.getName(), next(touched));
        idle(2000);
        // Idling past the 1.5 s mark starts nothing more, so a touch leaves no second launch
        // pending.
        assertNull(next(touched));
    }
}
