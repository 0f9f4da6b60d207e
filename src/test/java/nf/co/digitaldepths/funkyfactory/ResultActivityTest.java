/*
 * Tests the result screen built from the nine round figures that gameplay passes as intent extras:
 * the shown text, the ending and perfect-round rules, an unlock dialog that waits for the result
 * music's first loop, sharing, and the two ways out. setUp gives each player a 1000 ms duration,
 * so the result music first completes one second in, and clears the static players and track index
 * that the result and options screens share.
 */
package nf.co.digitaldepths.funkyfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        InAppBillingService.reset();
        ResultActivity.musicPlayer = null;
        OptionsActivity.musicPlayer = null;
        OptionsActivity.sfxPlayer = null;
        OptionsActivity.currentTrack = 0;
    }

    /** Figures: score, swings, streak, doughnuts, eclairs and hats as hit, total. */
    private static ActivityController<ResultActivity> result(int... f) {
        // Figures go in key order, so at least nine values must be passed.
        String[] keys = { "playerScoreValue", "armSwingsValue", "hitStreakValue", "hitDoughnutsValue",
                "totalDoughnutsValue", "hitEclairsValue", "totalEclairsValue", "hitHatsValue",
                "totalHatsValue" };
        Intent intent = new Intent();
        for (int i = 0; i < keys.length; i++) {
            intent.putExtra(keys[i], f[i]);
        }
        return Robolectric.buildActivity(ResultActivity.class, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsTheRoundsFiguresAndEnding() {
        // 8 of 10 doughnuts, 1 of 2 eclairs and 1 of 3 hats give a good ending.
        ResultActivity a = result(123, 40, 7, 8, 10, 1, 2, 1, 3).get();
        assertEquals("Score: 123", text(a, R.id.txtVwScore));
        assertEquals("Arm swings: 40", text(a, R.id.txtVwArmSwings));
        assertEquals("Streak: 7", text(a, R.id.txtVwStreak));
        assertEquals("Doughnuts: 8 of 10", text(a, R.id.txtVwDoughnuts));
        assertEquals("Eclairs: 1 of 2", text(a, R.id.txtVwEclairs));
        assertEquals("Hats: 1 of 3", text(a, R.id.txtVwHats));
        assertEquals("Good ending", text(a, R.id.txtVwEnding));
    }

    @Test
    public void endingBoundsAndPerfectRule() {
        // With the first two arguments, 4 of 5 gives a bad ending while 5 of 5 and 89 of 100 give
        // good; a third of 4 with a fourth of 5 lifts 5 of 5 to great.
        assertEquals(ResultActivity.ENDING_BAD, ResultActivity.ending(4, 5, 0, 5));
        assertEquals(ResultActivity.ENDING_GOOD, ResultActivity.ending(5, 5, 0, 5));
        assertEquals(ResultActivity.ENDING_GOOD, ResultActivity.ending(89, 100, 0, 0));
        assertEquals(ResultActivity.ENDING_GREAT, ResultActivity.ending(5, 5, 4, 5));
        // Perfect only when both pairs are full and the last argument is 0.
        assertTrue(ResultActivity.isPerfect(5, 5, 5, 5, 0));
        assertFalse(ResultActivity.isPerfect(5, 5, 5, 5, 1));
        assertFalse(ResultActivity.isPerfect(5, 5, 4, 5, 0));
        assertFalse(ResultActivity.isPerfect(4, 5, 5, 5, 0));
    }

    @Test
    public void perfectRoundUnlocksTracksInTheOptionsPlayer() {
        // 15 of 15 doughnuts and 5 of 5 eclairs with no hats hit make a perfect round.
        ResultActivity a = result(300, 20, 20, 15, 15, 5, 5, 0, 4).get();
        assertEquals("Perfect round!", text(a, R.id.txtVwEnding));

        // A later options screen sees the unlock, showing the player with five tracks instead of
        // three.
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        assertEquals(View.VISIBLE, options.findViewById(R.id.linLytMscPlyr).getVisibility());
        List<String> titles = new ArrayList<>();
        for (Object track : options.buildTrackList()) {
            titles.add(((MusicTrack) track).getTitle());
        }
        assertEquals(List.of("Options Menu", "Main Menu", "Donut Funk", "Donut Funk (Extended)",
                "Great Ending"), titles);
    }

    @Test
    public void unlockDialogShowsAtFirstLoopAndClosingRestoresVolume() {
        ResultActivity a = result(10, 50, 2, 3, 10, 0, 5, 2, 4).get();
        // At 900 ms the music has not looped; 200 ms more passes its 1000 ms end and the dialog
        // appears.
        idle(900);
        assertNull(ShadowDialog.getLatestDialog());
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && a.dialogShowing);
        // 3 of 10 doughnuts gives the bad ending, listed with the player unlock.
        assertEquals("Unlocked:\nThe music player in Options\nBad ending",
                ((TextView) dialog.findViewById(R.id.txtVwUnlocked)).getText().toString());
        // The music drops to 0.125 while the dialog shows and returns to 0.5 once it is closed.
        assertEquals(0.125f, shadowOf(ResultActivity.musicPlayer).getLeftVolume(), 1e-6);

        dialog.findViewById(R.id.btnDialogClose).performClick();
        idle(10);
        assertFalse(dialog.isShowing() || a.dialogShowing);
        assertEquals(0.5f, shadowOf(ResultActivity.musicPlayer).getLeftVolume(), 1e-6);
    }

    @Test
    public void loopWhilePausedIsShownAtTheNextLoop() {
        ActivityController<ResultActivity> c = result(10, 50, 2, 3, 10, 0, 5, 2, 4);
        c.pause();
        // A loop reported while paused is only marked pending, and no dialog opens until the
        // activity is back.
        shadowOf(ResultActivity.musicPlayer).invokeCompletionListener();
        assertTrue(c.get().loopHandlingPending);
        assertNull(ShadowDialog.getLatestDialog());
        c.resume();
        // 1100 ms after resuming, the next loop shows the dialog and clears the pending mark.
        idle(1100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(c.get().loopHandlingPending);
    }

    @Test
    public void rotationBeforeTheFirstLoopKeepsTheUnlockNewsButNotOnceShown() {
        ActivityController<ResultActivity> c = result(10, 50, 2, 3, 10, 0, 5, 2, 4);
        idle(500);
        // Recreated at 500 ms, before the first loop, the new activity still shows the unlock news
        // at its loop.
        c.recreate();
        idle(1100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Unlocked:\nThe music player in Options\nBad ending",
                ((TextView) dialog.findViewById(R.id.txtVwUnlocked)).getText().toString());
        dialog.findViewById(R.id.btnDialogClose).performClick();
        // After the dialog is closed, another recreation and two more loops show no second dialog.
        c.recreate();
        idle(2200);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void shareOffersAChooserCarryingTheScore() {
        ResultActivity a = result(123, 0, 0, 1, 2, 0, 0, 0, 0).get();
        a.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Share starts a chooser wrapping a plain-text send whose text contains the score.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("123"));
    }

    @Test
    public void playAgainStartsGameplayAndFinishes() {
        ResultActivity a = result(1, 0, 0, 1, 2, 0, 0, 0, 0).get();
        a.findViewById(R.id.btnPlayAgain).performClick();
        assertEquals(GameplayActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Play again starts gameplay and finishes the result screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void backFinishesWithResultOk() {
        ResultActivity a = result(1, 0, 0, 1, 2, 0, 0, 0, 0).get();
        a.findViewById(R.id.btnBackToMenu).performClick();
        // The back button finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
