/*
 * Checks ad-free handling on the menu and result screens under Robolectric. The
 * InAppBillingService stub sets whether billing is supported and which items are owned. The stored
 * ad-free flag is read from and written to the options preferences. Setup clears both static music
 * players and resets the stub, so every test opens its screens from the same state.
 */
package nf.co.digitaldepths.funkyfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.InAppBillingService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private Context context;
    private SharedPreferences options;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        InAppBillingService.reset();
        MenuMainActivity.music = null;
        ResultActivity.musicPlayer = null;
        context = RuntimeEnvironment.getApplication();
        options = context.getSharedPreferences(context.getString(R.string.PREFS_OPTNS), 0);
    }

    /** Opens a screen and lets billing setup, the inventory query and the first ad load run. */
    private static Activity open(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        // 300 ms is enough for billing setup, the inventory query and the first ad attempt to run
        // their posted callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return a;
    }

    private boolean adFreeStored() {
        return options.getBoolean(context.getString(R.string.ADS_FREE_FALLBACK), false);
    }

    /**
     * Either the live ad or the offline image counts as an ad being shown.
     */
    private static boolean adsShown(Activity a) {
        return a.findViewById(R.id.adView).getVisibility() == View.VISIBLE
                || a.findViewById(R.id.imgVwOfflineAd).getVisibility() == View.VISIBLE;
    }

    private void storeAdFree(boolean adFree) {
        options.edit().putBoolean(context.getString(R.string.ADS_FREE_FALLBACK), adFree).commit();
    }

    @Test
    public void unpaidOfflineAdTapLeavesAdsShowing() {
        Activity menu = open(MenuMainActivity.class);
        menu.findViewById(R.id.imgVwOfflineAd).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(adFreeStored());
        assertTrue(adsShown(menu));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void offlineAdTapWithoutSetupShowsStoreError() {
        // Billing is unsupported, so setup fails and a tap on the offline ad must show the store
        // error toast.
        InAppBillingService.setBillingSupported(false);
        Activity menu = open(MenuMainActivity.class);
        menu.findViewById(R.id.imgVwOfflineAd).performClick();
        assertEquals(menu.getString(R.string.playStoreError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifiedPurchaseMakesMenuAndResultAdFree() {
        // The owned item carries the payload that verifyPurchase accepts.
        InAppBillingService.markOwned(context.getString(R.string.SKU_AD_FREE), "");
        Activity menu = open(MenuMainActivity.class);
        assertTrue(adFreeStored());
        assertFalse(adsShown(menu));

        // The options are cleared, so the result screen must store the flag again from its own
        // inventory query.
        options.edit().clear().commit();
        Activity result = open(ResultActivity.class);
        assertTrue(adFreeStored());
        assertFalse(adsShown(result));
    }

    @Test
    public void purchaseWithWrongPayloadStoresFalse() {
        // The flag starts true so the test can show that an owned item with a different payload
        // overwrites it with false.
        storeAdFree(true);
        InAppBillingService.markOwned(context.getString(R.string.SKU_AD_FREE), "forged");
        Activity menu = open(MenuMainActivity.class);
        assertFalse(adFreeStored());
        assertTrue(adsShown(menu));

        storeAdFree(true);
        assertTrue(adsShown(open(ResultActivity.class)));
        assertFalse(adFreeStored());
    }

    @Test
    public void failedSetupLeavesStoredFlagInCharge() {
        // Setup fails, so the inventory is never read. Ads then follow the stored flag alone, even
        // though the item is owned.
        InAppBillingService.setBillingSupported(false);
        InAppBillingService.markOwned(context.getString(R.string.SKU_AD_FREE), "");
        assertTrue(adsShown(open(MenuMainActivity.class)));
        assertTrue(adsShown(open(ResultActivity.class)));

        storeAdFree(true);
        assertFalse(adsShown(open(MenuMainActivity.class)));
        assertFalse(adsShown(open(ResultActivity.class)));
        assertTrue(adFreeStored());
    }
}
