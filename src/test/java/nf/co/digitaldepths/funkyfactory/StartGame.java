/*
 * Follows the launch path the way a player would. Each activity is built from the intent the
 * previous one started, the test waits on the main looper's fake clock where a screen waits on a
 * timer, and the visible text of each screen is printed.
 */
package nf.co.digitaldepths.funkyfactory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game as a player would: the splash, the headphone prompt, then the main menu,
 * printing each screen it reaches and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void startsAtTheSplashAndReachesTheMenu() {
        // Every media source reports a 60000 ms duration with no preparation delay, so the video
        // views can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        VideoView video = splash.findViewById(R.id.vidVwSplash);
        print(splash, "plays " + shadowOf(video).getVideoURIString());
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Building from the started intent passes the splash's extras, if any, on to the prompt.
        HeadphoneActivity prompt = Robolectric.buildActivity(HeadphoneActivity.class, next).setup().get();
        print(prompt, "");
        // 1500 ms matches the prompt's delay before it opens the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        next = shadowOf(prompt).getNextStartedActivity();
        MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class, next).setup().get();
        // Lets the menu's posted work run before its music, frame index and offline ad image are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        print(menu, "music playing: " + MenuMainActivity.music.isPlaying()
                + ", animation frame " + menu.frameIndex
                + ", offline ad shown: " + (menu.offlineAdImage.getVisibility() == View.VISIBLE));
        // This is the only assertion. The printed lines are just for reading.
        assertEquals(MenuMainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void print(Activity activity, String more) {
        // Builds a line such as "== Name: [text] [text] | more". The part after the bar is dropped
        // when more is empty.
        StringBuilder shown = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), shown);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + shown
                + (more.isEmpty() ? "" : " | " + more));
    }

    private static void collectText(View view, StringBuilder shown) {
        // A view that is GONE or INVISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text adds nothing. A TextView that is also a ViewGroup still has
        // its children searched.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
