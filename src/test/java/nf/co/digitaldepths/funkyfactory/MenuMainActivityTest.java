/*
 * Checks the main menu under Robolectric: looping menu music at the saved volume, a frame
 * animation that stops with the activity, a three-page how-to-play dialog that remembers its page,
 * and the buttons that start other screens. setUp gives every media player 60000 ms, clears the
 * static menu music and resets InAppBillingService, so nothing carries over between tests.
 */
package nf.co.digitaldepths.funkyfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.android.vending.billing.InAppBillingService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuMainActivityTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MenuMainActivity.music = null;
        InAppBillingService.reset();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The frame on screen is identified by the resource id its drawable was made from.
     */
    private static int shownFrame(MenuMainActivity menu) {
        return shadowOf(((ImageView) menu.findViewById(R.id.imgVwMenuAnim)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void animatesAndPlaysLoopingMusicAtSavedVolumeWhileShown() {
        Context app = RuntimeEnvironment.getApplication();
        // Saved before the menu is created so it starts at this volume; 80 becomes a left volume
        // of 0.8.
        app.getSharedPreferences(app.getString(R.string.PREFS_OPTNS), Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.SETTING_MUS_VOL), 80).commit();
        ActivityController<MenuMainActivity> controller =
                Robolectric.buildActivity(MenuMainActivity.class).setup();
        MenuMainActivity menu = controller.get();

        assertTrue(MenuMainActivity.music.isPlaying());
        assertTrue(MenuMainActivity.music.isLooping());
        assertEquals(R.raw.ff_menu_loop, shadowOf(MenuMainActivity.music).getSourceResId());
        assertEquals(0.8f, shadowOf(MenuMainActivity.music).getLeftVolume(), 1e-4);
        // The animation steps every 125 ms, so one tick shows the second frame.
        idle(125);
        assertEquals(R.drawable.menu_frame_2, shownFrame(menu));
        idle(375);      // three more frames wrap back to the first
        assertEquals(R.drawable.menu_frame_1, shownFrame(menu));

        controller.pause();
        assertFalse(MenuMainActivity.music.isPlaying());
        // A second of pause time must not move the animation.
        idle(1000);
        assertEquals(0, menu.frameIndex);
        controller.resume();
        assertTrue(MenuMainActivity.music.isPlaying());
        idle(125);      // one frame per tick, not two: the paused loop was stopped
        assertEquals(1, menu.frameIndex);
    }

    @Test
    public void howToPlayPagesAndBackReopensAtTheSamePage() {
        MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        menu.findViewById(R.id.btnInstructions).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertPage(dialog, 0);
        dialog.findViewById(R.id.imgBtnRight).performClick();
        dialog.findViewById(R.id.imgBtnRight).performClick();
        assertPage(dialog, 2);
        dialog.findViewById(R.id.imgBtnLeft).performClick();
        assertPage(dialog, 1);

        // Back closes the dialog on the looper, hence idle(0); reopening keeps the page it was on.
        dialog.onBackPressed();
        idle(0);
        assertFalse(dialog.isShowing());
        menu.findViewById(R.id.btnInstructions).performClick();
        assertPage(ShadowDialog.getLatestDialog(), 1);
    }

    @Test
    public void closeResetsThePageAndRestoresTheMusicVolume() {
        MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        menu.findViewById(R.id.btnInstructions).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // While the dialog is open the music plays at 0.125.
        assertEquals(0.125f, shadowOf(MenuMainActivity.music).getLeftVolume(), 1e-4);
        dialog.findViewById(R.id.imgBtnRight).performClick();

        dialog.findViewById(R.id.btnClose).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // 0.5 is the volume here, since this test saves no volume setting.
        assertEquals(0.5f, shadowOf(MenuMainActivity.music).getLeftVolume(), 1e-4);
        menu.findViewById(R.id.btnInstructions).performClick();
        assertPage(ShadowDialog.getLatestDialog(), 0);
    }

    /**
     * Exactly one of the three pages is visible; the left arrow is hidden on the first page and
     * the right arrow on the last.
     */
    private static void assertPage(Dialog dialog, int page) {
        int[] pages = { R.id.scrllVwInstrct1, R.id.scrllVwInstrct2, R.id.scrllVwInstrct3 };
        for (int i = 0; i < 3; i++) {
            assertEquals("page " + i, i == page, dialog.findViewById(pages[i]).getVisibility() == View.VISIBLE);
        }
        assertEquals(page > 0, dialog.findViewById(R.id.imgBtnLeft).getVisibility() == View.VISIBLE);
        assertEquals(page < 2, dialog.findViewById(R.id.imgBtnRight).getVisibility() == View.VISIBLE);
    }

    @Test
    public void playOptionsAndAboutOpenTheirScreens() {
        MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        int[] buttons = { R.id.btnPlay, R.id.btnOptions, R.id.btnAbout };
        Class<?>[] screens = { GameplayActivity.class, OptionsActivity.class, AboutActivity.class };
        // Each button must start its own screen: play, options and about in that order.
        for (int i = 0; i < 3; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
