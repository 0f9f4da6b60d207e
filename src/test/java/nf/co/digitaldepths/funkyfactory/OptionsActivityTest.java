/*
 * Exercises the options screen: a vibrate toggle, two volume bars that apply their level live but
 * save it only on release, and a music player that appears only once an unlock flag is set. setUp
 * clears the static music and effect players and the track index, with every player reporting
 * 60000 ms, so no test inherits another's playback.
 */
package nf.co.digitaldepths.funkyfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private OptionsActivity options;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        OptionsActivity.musicPlayer = null;
        OptionsActivity.sfxPlayer = null;
        OptionsActivity.currentTrack = 0;
    }

    private String s(int id) {
        return app.getString(id);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(s(R.string.PREFS_OPTNS), 0);
    }

    private ActivityController<OptionsActivity> openUnlocked() {
        // The unlock flag is written before the activity is built, so it is already in place when
        // the screen is created.
        app.getSharedPreferences(s(R.string.PREFS_UNLCKBLS), 0).edit()
                .putBoolean(s(R.string.UNLCKD_MSC_PLYR), true).commit();
        ActivityController<OptionsActivity> controller =
                Robolectric.buildActivity(OptionsActivity.class).setup();
        options = controller.get();
        return controller;
    }

    /** A touch on the bar at the given progress (of 100). */
    private static void slide(SeekBar bar, int action, int progress) {
        long t = SystemClock.uptimeMillis();
        // Maps progress to an x inside the padded track, e.g. 80 lands 80 percent of the way
        // across the inner width; y is the bar's vertical middle.
        float x = bar.getPaddingLeft()
                + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / 100f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0));
    }

    private void click(int id) {
        options.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) options.findViewById(id)).getText().toString();
    }

    private String label(int id) {
        return options.findViewById(id).getContentDescription().toString();
    }

    @Test
    public void optionsFromMenuSaveAndApplyVibrateAndVolumes() {
        MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        menu.findViewById(R.id.btnOptions).performClick();
        var intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(OptionsActivity.class.getName(), intent.getComponent().getClassName());
        options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
        assertEquals(View.GONE, options.findViewById(R.id.linLytMscPlyr).getVisibility());

        // Turning vibrate off saves false and gives no vibration; turning it back on saves true
        // and vibrates for 50 ms.
        click(R.id.tgglBtnVib);
        assertFalse(prefs().getBoolean(s(R.string.SETTING_VIBRATE), true));
        var vibrator = shadowOf(options.getSystemService(android.os.Vibrator.class));
        assertEquals(0, vibrator.getMilliseconds());
        click(R.id.tgglBtnVib);
        assertTrue(prefs().getBoolean(s(R.string.SETTING_VIBRATE), false));
        assertEquals(50, vibrator.getMilliseconds());

        int[] bars = { R.id.skBrMsc, R.id.skBrSfx };
        int[] keys = { R.string.SETTING_MUS_VOL, R.string.SETTING_SFX_VOL };
        for (int i = 0; i < 2; i++) {
            SeekBar bar = options.findViewById(bars[i]);
            slide(bar, MotionEvent.ACTION_DOWN, 0);
            // The music bar is dragged to 80 and the effects bar to 20 (80 - 60 * i); the landed
            // progress may be off by up to 10.
            slide(bar, MotionEvent.ACTION_MOVE, 80 - 60 * i);
            int level = bar.getProgress();
            assertEquals(80 - 60 * i, level, 10);
            // Only the effects bar plays a sample while dragged, and each bar sets its own
            // player's volume to progress over 100.
            assertEquals(i == 1, OptionsActivity.sfxPlayer.isPlaying());
            assertEquals(level / 100f, shadowOf(i == 0 ? OptionsActivity.musicPlayer
                    : OptionsActivity.sfxPlayer).getLeftVolume(), 1e-4);
            // Nothing is saved during the drag; the release writes the landed level.
            assertFalse(prefs().contains(s(keys[i])));
            slide(bar, MotionEvent.ACTION_UP, 80 - 60 * i);
            assertEquals(level, prefs().getInt(s(keys[i]), -1));
        }
    }

    @Test
    public void unlockedPlayerPlaysPausesAndShowsTitleProgressAndTime() {
        openUnlocked();
        assertEquals(View.VISIBLE, options.findViewById(R.id.linLytMscPlyr).getVisibility());
        assertTrue(OptionsActivity.musicPlayer.isPlaying());
        assertEquals(s(R.string.trckTtlOptionsMenu), text(R.id.txtVwMscPlyrTitle));
        // After 2200 ms the bar is out of 60000 and past 2000, and the time reads 0:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        ProgressBar progress = options.findViewById(R.id.prgrssBrMscPlyr);
        assertEquals(60000, progress.getMax());
        assertTrue(progress.getProgress() >= 2000);
        assertEquals("0:02", text(R.id.txtVwTime));

        click(R.id.imgBtnMscPlyrPlayPause);
        assertFalse(OptionsActivity.musicPlayer.isPlaying());
        // The button's label names the action it will take next, so a paused player offers play.
        assertEquals(s(R.string.playMsc), label(R.id.imgBtnMscPlyrPlayPause));
        click(R.id.imgBtnMscPlyrPlayPause);
        assertTrue(OptionsActivity.musicPlayer.isPlaying());
        assertEquals(s(R.string.pauseMsc), label(R.id.imgBtnMscPlyrPlayPause));
    }

    @Test
    public void nextAndPreviousWrapAndPlayTheNewTrackWithItsTitle() {
        openUnlocked();
        // With only the player unlocked there are three tracks; from track 0, previous wraps to 2,
        // next wraps from 2 to 0, then next gives 1.
        int[] titles = { R.string.trckTtlOptionsMenu, R.string.trckTtlMainMenu,
                R.string.trckTtlGameplay };
        int[] steps = { R.id.imgBtnMscPlyrPrevious, R.id.imgBtnMscPlyrNext, R.id.imgBtnMscPlyrNext };
        int[] expected = { 2, 0, 1 };
        for (int i = 0; i < steps.length; i++) {
            click(steps[i]);
            assertTrue(OptionsActivity.musicPlayer.isPlaying());
            assertEquals(s(titles[expected[i]]), text(R.id.txtVwMscPlyrTitle));
        }
    }

    @Test
    public void endModeCyclesWithIconAndLabelAndAsleepToggleKeepsMusicPlaying() {
        ActivityController<OptionsActivity> controller = openUnlocked();
        ImageButton endMode = options.findViewById(R.id.imbBtnMscPlyrEndMode);
        int[] icons = { R.drawable.icon_msc_plyr_play_once, R.drawable.icon_msc_plyr_play_through,
                R.drawable.icon_msc_plyr_shuffle, R.drawable.icon_msc_plyr_loop };
        int[] labels = { R.string.play1ce, R.string.playThrough, R.string.shuffle, R.string.loop };
        // Each click moves to the next end mode, updating icon and label, and only loop mode makes
        // the player loop.
        for (int i = 0; i < 4; i++) {
            endMode.performClick();
            assertEquals(icons[i], shadowOf(endMode.getDrawable()).getCreatedFromResId());
            assertEquals(s(labels[i]), label(R.id.imbBtnMscPlyrEndMode));
            assertEquals(i == 3, OptionsActivity.musicPlayer.isLooping());
        }

        click(R.id.imgBtnMscPlyrLocked);
        assertEquals(s(R.string.suspendPlay), label(R.id.imgBtnMscPlyrLocked));
        // With the lock button set to suspend, pausing the activity leaves the music playing.
        controller.pause();
        assertTrue(OptionsActivity.musicPlayer.isPlaying());
    }
}
