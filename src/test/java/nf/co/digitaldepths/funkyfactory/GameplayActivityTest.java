/*
 * Drives the gameplay screen under Robolectric with native graphics. Every surface view's holder
 * is swapped for one that locks a real canvas over a 400 by 300 bitmap and counts posted frames.
 * setUp clears the game's static state and gives every media player a 160000 ms duration, so
 * idling 161000 ms on the main looper runs the music past its end. Tests either step frames by
 * hand, moving the looper clock 33 ms before each scene update so targets follow the music
 * position, or start the real render thread through the holder's callbacks.
 */
package nf.co.digitaldepths.funkyfactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.os.Bundle;
import android.os.Looper;
import android.view.*;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/**
 * Native graphics mode makes drawing onto the bitmap real, which the pixel check after the render
 * thread runs depends on; the config puts CanvasSurfaceView in place for every SurfaceView.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GameplayActivityTest.CanvasSurfaceView.class)
public class GameplayActivityTest {

    /** Robolectric's surface holder locks no canvas; this one hands out a canvas over a bitmap. */
    @Implements(SurfaceView.class)
    public static class CanvasSurfaceView extends ShadowSurfaceView {
        /**
         * One holder per shadowed view, so repeated getHolder calls on a scene return the same
         * holder, bitmap and frame counter.
         */
        final CanvasHolder holder = new CanvasHolder();
        @Implementation @Override protected SurfaceHolder getHolder() { return holder; }
    }

    /**
     * lockCanvas ignores the dirty rectangle and wraps the same bitmap each time, so each frame
     * draws over the last. unlockCanvasAndPost only counts, which is how runRenderThread knows
     * frames were made.
     */
    static class CanvasHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        /**
         * Atomic because the render thread increments it while the test thread polls it.
         */
        final AtomicInteger posted = new AtomicInteger();
        @Override public Canvas lockCanvas(Rect dirty) { return new Canvas(bitmap); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted.incrementAndGet(); }
    }

    @Before
    public void setUp() {
        // Every player reports 160000 ms of music with no preparation delay; the tests that idle
        // 161000 ms rely on this to reach the end of the round.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(160000, 0));
        // These fields are static and outlive each activity, so each test clears them before
        // starting a round.
        MenuMainActivity.music = null;
        GameplayActivity.paused = GameplayActivity.touchHeld = false;
        GameplayActivity.mediaPosition = GameplayActivity.playerScore = GameplayActivity.hitStreak = 0;
        GameplayActivity.hitDoughnuts = GameplayActivity.hitEclairs = GameplayActivity.hitHats = 0;
        GameSceneSurface.gloveActive = GameSceneSurface.leftPressed = false;
        GameSceneSurface.gloveFrame = GameSceneSurface.gloveState = 0;
    }

    private static ActivityController<GameplayActivity> start() {
        // setup() takes the activity through create, start and resume, so the round and its music
        // are already running.
        return Robolectric.buildActivity(GameplayActivity.class).setup();
    }

    private static void idle(long ms) {
        // The main looper is paused in Robolectric; idleFor moves its clock forward and runs every
        // task that falls due, including the media player's progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(GameplayActivity game, int action) {
        // The position is fixed; callers vary only the action.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 160, 300, 0));
    }

    private static Dialog openPauseDialog(GameplayActivity game) {
        game.findViewById(R.id.linLytOptns).performClick();
        // Returns the most recently shown dialog, which the click on the options layout has just
        // opened.
        return ShadowDialog.getLatestDialog();
    }

    /** One frame as the render thread makes it, on the music clock. */
    private static void frame(GameSceneSurface scene, Canvas canvas) {
        // Moving the clock 33 ms first lets the music position advance about one frame before the
        // scene reads it, so targets move on the music clock and not per call.
        idle(33);
        GameplayActivity.updateMediaPosition();
        scene.update();
        scene.onDraw(canvas);
    }

    /** Creates the surface, lets the render thread post the given frames, then destroys it. */
    private static void runRenderThread(GameSceneSurface scene, int frames) throws Exception {
        CanvasHolder holder = (CanvasHolder) scene.getHolder();
        // Counted from the current total because the holder, and its counter, persist across calls
        // on the same scene.
        int target = holder.posted.get() + frames;
        // Firing surfaceCreated on each registered callback is what starts the scene's render
        // thread.
        holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
        // Polls real time, not the looper clock, since the render thread runs off the main looper;
        // after 30 s it gives up and the assertion below fails.
        long end = System.currentTimeMillis() + 30000;
        while (holder.posted.get() < target && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Destroyed before asserting so the thread is stopped whether or not enough frames were
        // posted.
        holder.getCallbacks().forEach(callback -> callback.surfaceDestroyed(holder));
        assertTrue(holder.posted.get() >= target);
    }

    /** Runs frames until the next doughnut enters the belt, then punches it in its window. */
    private static int punchNextDoughnut(GameplayActivity game, GameSceneSurface scene) {
        // A separate bitmap, so hand-stepped frames add nothing to the holder's posted count.
        Canvas canvas = new Canvas(new CanvasHolder().bitmap);
        // At most 200 frames, about 6.6 s of music; leftPressed turning true is taken as the
        // doughnut entering the belt.
        for (int i = 0; i < 200 && !GameSceneSurface.leftPressed; i++) {
            frame(scene, canvas);
        }
        // The music position at the entry frame, returned so callers can check it against the
        // chart time.
        int entered = GameplayActivity.mediaPosition;
        // 33 more frames, about 1089 ms at 33 ms each, carry the doughnut toward its window.
        for (int i = 1; i < 34; i++) {
            frame(scene, canvas);
        }
        // The touch is held across two frames before release, so the scene sees the punch on
        // consecutive updates.
        touch(game, MotionEvent.ACTION_DOWN);
        frame(scene, canvas);
        frame(scene, canvas);
        touch(game, MotionEvent.ACTION_UP);
        return entered;
    }

    @Test
    public void playFromMenuStartsMusicAndTheRenderThreadDrawsTheScene() throws Exception {
        MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        menu.findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(menu).getNextStartedActivity();
        // Built from the intent the menu's play button started, so the round begins as it would
        // from the menu.
        GameplayActivity game = Robolectric.buildActivity(GameplayActivity.class, play).setup().get();
        assertTrue(GameplayActivity.mediaPlayer.isPlaying());

        GameSceneSurface scene = game.findViewById(R.id.gameSceneSurface);
        // Three posted frames show the render thread runs its loop, not just a single draw.
        runRenderThread(scene, 3);
        assertEquals(400, GameplayActivity.canvasWidth);
        assertEquals(88, GameplayActivity.totalDoughnuts);
        // A zero pixel is fully transparent black, so a nonzero one at the centre shows drawing
        // reached the bitmap.
        assertNotEquals(0, ((CanvasHolder) scene.getHolder()).bitmap.getPixel(200, 150));
    }

    @Test
    public void touchDownThenUpSwingsTheArm() {
        GameplayActivity game = start().get();
        GameSceneSurface scene = game.findViewById(R.id.gameSceneSurface);
        // With the touch held, two updates reach arm frame 6 and count a single swing, not one per
        // update.
        touch(game, MotionEvent.ACTION_DOWN);
        scene.update();
        scene.update();
        assertEquals(6, scene.armFrame);
        assertEquals(1, GameplayActivity.armSwings);
        touch(game, MotionEvent.ACTION_UP);
        // After release, eight updates are enough to bring the arm back to frame 0.
        for (int i = 0; i < 8; i++) {
            scene.update();
        }
        assertEquals(0, scene.armFrame);
    }

    @Test
    public void chartDoughnutComesOnTheMusicClockAndACleanPunchScoresTwo() {
        GameplayActivity game = start().get();
        GameSceneSurface scene = game.findViewById(R.id.gameSceneSurface);
        // No surface is created in this test, so the scene's scales and centre are set by hand,
        // then bitmaps, sprites and the round are prepared in that order.
        scene.bitmapScale = 300 / 703.0;
        scene.drawScale = 3;
        GameSceneSurface.centerX = 200;
        scene.loadBitmaps();
        scene.createSprites();
        scene.reset();
        int entered = punchNextDoughnut(game, scene);
        // The chart's first doughnut is at 4000 ms: it enters the belt 1183 ms before.
        assertTrue(entered >= 2817 && entered < 2850);
        // A clean punch is worth 2 points and counts one doughnut and one step of the streak.
        assertEquals(2, GameplayActivity.playerScore);
        assertEquals(1, GameplayActivity.hitDoughnuts);
        assertEquals(1, GameplayActivity.hitStreak);
    }

    /**
     * Difference of the static score around the punch; it can be negative, as for a hat.
     */
    private static int scoreOf(Runnable punch) {
        int before = GameplayActivity.playerScore;
        punch.run();
        return GameplayActivity.playerScore - before;
    }

    private static void slide(int frames, Runnable update) {
        for (int i = 0; i < frames; i++) update.run();
    }

    @Test
    public void targetsScoreOnlyInsideTheirWindows() {
        // The frame arrays are static and shared by every target, so they are emptied before
        // targets are built here.
        Arrays.fill(GameSceneSurface.doughFrames, null);
        Arrays.fill(GameSceneSurface.eclairFrames, null);
        Arrays.fill(GameSceneSurface.hatFrames, null);
        Canvas canvas = new Canvas(new CanvasHolder().bitmap);
        // Each case is {x, value passed to update, expected points}: x -1 scores 2, x 3 scores 1,
        // x 5 scores 0, and x 1 with value 5 scores 0, so two of four cases hit.
        int[][] doughnutCases = {{-1, 6, 2}, {3, 6, 1}, {5, 6, 0}, {1, 5, 0}};
        for (int[] c : doughnutCases) {
            // A fresh doughnut per case, so one case's hit cannot affect the next.
            WaveTargetOne doughnut = new WaveTargetOne(1, (byte) 6);
            doughnut.x = (short) c[0];
            assertEquals("case " + c[0], c[2], scoreOf(() -> doughnut.update(canvas, c[1])));
        }
        // Two, one for each scoring case above.
        assertEquals(2, GameplayActivity.hitDoughnuts);

        // An eclair from x 81: first window at x 15 (2 points), second at x -15 (3 points).
        WaveTargetTwo eclair = new WaveTargetTwo(1, (byte) 6);
        eclair.reset();
        // 33 updates cover the 66 from x 81 to x 15, so the eclair moves 2 per update.
        slide(33, () -> eclair.update(canvas, 0));
        assertEquals(2, scoreOf(() -> eclair.update(canvas, 6)));
        slide(14, () -> eclair.update(canvas, 0));
        // A punch held into the next frame of the window counts once.
        assertEquals(3, scoreOf(() -> slide(2, () -> eclair.update(canvas, 6))));
        // The two scoring doughnuts plus both eclair windows make the streak of 4.
        assertEquals(4, GameplayActivity.hitStreak);
        // Missing the first window breaks the streak; a second-window hit scores 2.
        WaveTargetTwo late = new WaveTargetTwo(1, (byte) 6);
        late.reset();
        // 48 updates at 2 per update take it from x 81 to x -15, past the first window with no
        // punch.
        slide(48, () -> late.update(canvas, 0));
        assertEquals(0, GameplayActivity.hitStreak);
        assertEquals(2, scoreOf(() -> slide(2, () -> late.update(canvas, 6))));
        // Three eclair hits: both windows of the first eclair and the second window of the late
        // one.
        assertEquals(3, GameplayActivity.hitEclairs);

        WaveTargetThree hat = new WaveTargetThree(1, (byte) 6);
        hat.x = 1;
        // Punching a hat costs a point, resets the streak and still counts it as hit.
        assertEquals(-1, scoreOf(() -> hat.update(canvas, 6)));
        assertEquals(0, GameplayActivity.hitStreak);
        assertEquals(1, GameplayActivity.hitHats);

        // A doughnut let through breaks the streak and leaves the belt free for the chart.
        GameplayActivity.hitStreak = 3;
        WaveTargetOne missed = new WaveTargetOne(1, (byte) 6);
        // Set active by hand as the chart would, then 72 updates carry it off the belt unpunched.
        missed.active = true;
        slide(72, () -> missed.update(canvas, 0));
        assertFalse(missed.active);
        assertEquals(0, GameplayActivity.hitStreak);
    }

    @Test
    public void aRoundLeftAndResumedMidWayKeepsTheChartsTotalsAndScoresATargetOnce() throws Exception {
        GameplayActivity game = start().get();
        GameSceneSurface scene = game.findViewById(R.id.gameSceneSurface);
        runRenderThread(scene, 1);
        // The round plays on for 3500 ms before the surface is destroyed and made again.
        idle(3500);
        // Leaving destroys the surface and returning creates it again, reloading the chart.
        runRenderThread(scene, 1);
        scene.loadBitmaps();
        int entered = punchNextDoughnut(game, scene);
        // The 4000 ms doughnut's window closed at 3317 ms; the 5000 ms one enters at 3817 ms.
        assertTrue(entered >= 3817 && entered < 3850);
        assertEquals(1, GameplayActivity.hitDoughnuts);
        assertEquals(2, GameplayActivity.playerScore);
        // Idling past the 160000 ms music end opens the result screen.
        idle(161000);
        Intent result = shadowOf(game).getNextStartedActivity();
        // The chart totals are 88, 74 and 25 even though the round was left and resumed midway.
        assertEquals(88, result.getIntExtra("totalDoughnutsValue", -1));
        assertEquals(74, result.getIntExtra("totalEclairsValue", -1));
        assertEquals(25, result.getIntExtra("totalHatsValue", -1));
    }

    @Test
    public void aRoundRestoredAfterItsProcessEndedReopensPausedAtItsMusicPosition() {
        ActivityController<GameplayActivity> before = start();
        // idle(0) runs the pending work so the seek has taken effect before the state is saved.
        GameplayActivity.mediaPlayer.seekTo(30000);
        idle(0);
        Bundle saved = new Bundle();
        // Pause, save and stop come in the order Android uses when the app is left.
        before.pause().saveInstanceState(saved).stop();
        // The process ends, and the static player with it.
        GameplayActivity.mediaPlayer = null;
        // The saved bundle is handed to onCreate, as when the system rebuilds the activity in a
        // new process.
        Robolectric.buildActivity(GameplayActivity.class).setup(saved);
        idle(0);
        assertEquals(30000, GameplayActivity.mediaPlayer.getCurrentPosition());
        assertFalse(GameplayActivity.mediaPlayer.isPlaying());
        // The restored round waits, paused with its dialog showing, instead of starting the music
        // at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pauseButtonMenuKeyAndLeavingTheAppOpenThePauseDialog() {
        // Way 0 is the on-screen pause button, way 1 the menu key, way 2 the activity being
        // paused; each must set paused, show the dialog and stop the music.
        for (int way = 0; way < 3; way++) {
            // Paused is static, so it is cleared before each fresh activity.
            GameplayActivity.paused = false;
            ActivityController<GameplayActivity> controller = start();
            GameplayActivity game = controller.get();
            if (way == 0) {
                game.findViewById(R.id.linLytOptns).performClick();
            } else if (way == 1) {
                game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            } else {
                controller.pause();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue("way " + way, GameplayActivity.paused && dialog.isShowing()
                    && dialog.findViewById(R.id.btncontinue) != null);
            assertFalse(GameplayActivity.mediaPlayer.isPlaying());
        }
    }

    @Test
    public void continueResumesTheMusicAndTheRoundStillEnds() {
        GameplayActivity game = start().get();
        Dialog dialog = openPauseDialog(game);
        dialog.findViewById(R.id.btncontinue).performClick();
        assertFalse(dialog.isShowing() || GameplayActivity.paused);
        // Continuing sets the keep-screen-on window flag again.
        assertNotEquals(0, game.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(GameplayActivity.mediaPlayer.isPlaying());
        // The round must still reach the result screen after resuming.
        idle(161000);
        assertEquals(ResultActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restartStartsAFreshRound() {
        ActivityController<GameplayActivity> old = start();
        GameplayActivity.playerScore = 9;
        openPauseDialog(old.get()).findViewById(R.id.btnrestart).performClick();
        assertTrue(old.get().isFinishing());
        Intent again = shadowOf(old.get()).getNextStartedActivity();
        assertEquals(GameplayActivity.class.getName(), again.getComponent().getClassName());
        // The old activity pauses before the new one starts and is stopped and destroyed after, as
        // Android orders it; its teardown must not undo the new round's reset score, paused flag
        // or playing music.
        old.pause();
        Robolectric.buildActivity(GameplayActivity.class, again).setup();
        old.stop().destroy();
        assertEquals(0, GameplayActivity.playerScore);
        assertFalse(GameplayActivity.paused);
        assertTrue(GameplayActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void quitReturnsToTheMenu() {
        GameplayActivity game = start().get();
        openPauseDialog(game).findViewById(R.id.btnquit).performClick();
        // No new activity is started; finishing returns to the menu below, and the static player
        // is released to null.
        assertTrue(game.isFinishing() && shadowOf(game).getNextStartedActivity() == null);
        assertNull(GameplayActivity.mediaPlayer);
    }

    @Test
    public void cancellingThePauseDialogResumesPlay() {
        GameplayActivity game = start().get();
        openPauseDialog(game).cancel();
        // Cancel listeners are delivered through the main looper, so it is idled before checking.
        idle(10);
        assertFalse(GameplayActivity.paused);
        assertTrue(GameplayActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void musicEndOpensTheResultScreenWithTheRoundsFigures() {
        GameplayActivity game = start().get();
        // Set just before the music ends so the result intent carries them: score 7 and 25 hats.
        GameplayActivity.playerScore = 7;
        GameplayActivity.totalHats = 25;
        idle(161000);
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(7, result.getIntExtra("playerScoreValue", -1));
        assertEquals(25, result.getIntExtra("totalHatsValue", -1));
        assertTrue(game.isFinishing());
    }
}
