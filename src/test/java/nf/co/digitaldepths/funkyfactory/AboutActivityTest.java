/*
 * Opens the about screen from the menu's button, checks the version text, and checks that both the
 * name and the logo open the website.
 */
package nf.co.digitaldepths.funkyfactory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutFromMenuShowsVersionAndBothLinksOpenTheWebsite() {
        // Robolectric's MediaPlayer needs media info before the menu's MediaPlayer.create can
        // succeed; this provider reports 60000 ms for any source.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        menu.findViewById(R.id.btnAbout).performClick();
        // Robolectric records the started intent instead of launching it, so the about screen is
        // built from that intent next.
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("Version 1.0",
                ((TextView) about.findViewById(R.id.txtVwVersion)).getText().toString());
        // The text link and the logo must each produce their own VIEW intent for the website
        // address.
        for (int link : new int[] { R.id.txtVwDigitalDepths, R.id.imgVwDDLogo }) {
            about.findViewById(link).performClick();
            Intent web = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(about.getString(R.string.dd_weburl), web.getDataString());
        }
    }
}
