/*
 * Runs the main menu: a four-frame picture animation, menu music that loops, the instructions
 * dialog, links to the options and about screens, and an ad area that can fall back to an offline
 * image or be switched off by an ad-free purchase. The music player is static and is created
 * lazily in onResume. It is released only in onDestroy when the activity is finishing, so a
 * recreated menu keeps playing the same track. Volume comes from a percentage setting and drops to
 * a quarter while instructions are open. Billing setup starts in onCreate, and its listeners,
 * defined elsewhere, report the store's answers on the main thread.
 */
package nf.co.digitaldepths.funkyfactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import nf.co.digitaldepths.funkyfactory.billing.util.BillingHelper;
import nf.co.digitaldepths.funkyfactory.billing.util.Purchase;
import nf.co.digitaldepths.funkyfactory.billing.util.PurchaseFinishedListener;
import nf.co.digitaldepths.funkyfactory.billing.util.QueryInventoryFinishedListener;

/**
 * Main menu: an animated picture over the menu music, with play, instructions, options and about,
 * and an ad (or the offer to go ad-free) at the bottom.
 */
public class MenuMainActivity extends Activity {

    /** Static so the menu music carries on across recreation of the activity. */
    static MediaPlayer music;

    /**
     * updateFrame indexes this array with frameIndex, so frameIndex must stay within 0..3 or
     * setImageResource is never reached because the array access throws.
     */
    static final int[] frames = { R.drawable.menu_frame_1, R.drawable.menu_frame_2,
                                  R.drawable.menu_frame_3, R.drawable.menu_frame_4 };
    int frameIndex = 0;
    Handler handler = new Handler();
    private ImageView animationView;
    private Runnable animationRunnable = new MenuAnimationRunnable(this);

    /**
     * Each new InstructionsDialog is built from this value, so reopening the instructions starts
     * at the stored page rather than the first.
     */
    byte instructionsPage = 0;
    InstructionsDialog instructionsDialog;
    /**
     * Read by onResume, so music resumed after a pause stays at the lowered level while the
     * instructions are still open.
     */
    boolean dialogShowing = false;
    /** Set by a cancel (Back), so the dismiss that follows keeps the saved page. */
    boolean instructionsCancelled = false;

    SharedPreferences preferences;

    AdView adView;
    ImageView offlineAdImage;
    View loadingView;
    Handler adHandler = new Handler();
    Runnable adRefreshRunnable = new MenuRefreshRunnable(this);
    byte offlineAdCounter = 0;
    View.OnClickListener offlineAdClickListener = new PurchaseAdFreeClickListener(this);

    BillingHelper billing;
    QueryInventoryFinishedListener inventoryListener = new BillingInventoryListener(this);
    PurchaseFinishedListener purchaseListener = new BillingPurchaseListener(this);

    /**
     * The setting is an integer percentage with a default of 50, giving 0.01 * 50 = 0.5, within
     * MediaPlayer's 0..1 volume range as long as the stored value stays within 0..100.
     */
    private float musicVolume() {
        return (float) (0.01 * preferences.getInt(getString(R.string.SETTING_MUS_VOL), 50));
    }

    final void updateFrame() {
        animationView.setImageResource(frames[frameIndex]);
    }

    /** Opens the instructions at the saved page, with the music lowered while they show. */
    final void performAction() {
        instructionsDialog = new InstructionsDialog(this, instructionsPage);
        instructionsDialog.setOnCancelListener(new MenuCancelListener(this));
        instructionsDialog.setOnDismissListener(new MenuDismissListener(this));
        // Set before show, so a pause and resume during the dialog keeps the quarter volume.
        dialogShowing = true;
        // For example, a setting of 80 gives 0.8 * 0.25 = 0.2.
        float volume = musicVolume() * 0.25f;
        music.setVolume(volume, volume);
        instructionsDialog.show();
    }

    public void openOptions(View view) {
        startActivity(new Intent(this, OptionsActivity.class));
    }

    public void openAbout(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    final void loadAd() {
        adView.loadAd();
    }

    /** Retries the ad unless the player went ad-free meanwhile. */
    final void refreshAd() {
        // Checked at each retry, because the flag can turn true between the time a retry is queued
        // and the time it runs.
        if (!preferences.getBoolean(getString(R.string.ADS_FREE_FALLBACK), false)) {
            loadAd();
        }
    }

    /** Shows or hides ads from the stored ad-free flag. */
    final void refreshAdState() {
        boolean adFree = preferences.getBoolean(getString(R.string.ADS_FREE_FALLBACK), false);
        if (adFree) {
            // Hides the offline image and cancels queued retries before the visibility task runs,
            // so no retry reloads an ad once the flag is set.
            setAdFallback(this, false);
        }
        // Posted rather than applied at once, so the views change on a later pass of the main
        // thread's queue.
        adHandler.post(new AdVisibilityRunnable(this, !adFree, adView));
    }

    /** Shows or hides the offline ad image; hiding it also stops the retries. */
    static void setAdFallback(MenuMainActivity activity, boolean show) {
        activity.offlineAdImage.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            // Only the queued retries of adRefreshRunnable are cancelled; showing the image leaves
            // any retry schedule as it is.
            activity.adHandler.removeCallbacks(activity.adRefreshRunnable);
        }
    }

    /** A purchase counts only for the ad-free item with the payload the purchase flow sent. */
    static boolean verifyPurchase(Context context, Purchase purchase) {
        // Both the sku and the payload must match. ResultActivity reuses this check, so both
        // screens accept exactly the same purchases.
        return context.getString(R.string.SKU_AD_FREE).equals(purchase.getSku())
                && "".equals(purchase.getDeveloperPayload());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main);
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Loaded here because onResume reads the volume setting, and onCreate always runs before
        // it.
        preferences = getSharedPreferences(getString(R.string.PREFS_OPTNS), MODE_PRIVATE);

        animationView = (ImageView) findViewById(R.id.imgVwMenuAnim);
        findViewById(R.id.btnPlay).setOnClickListener(new MenuPlayClickListener(this));
        findViewById(R.id.btnInstructions).setOnClickListener(new MenuActionClickListener(this));

        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new MenuAdListener(this));
        offlineAdImage = (ImageView) findViewById(R.id.imgVwOfflineAd);
        loadingView = findViewById(R.id.prgrssBrLoading);

        // Setup is asynchronous: the listener gets its result later on the main thread, not during
        // onCreate.
        billing = new BillingHelper(this);
        billing.startSetup(new BillingSetupListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null on the first start and after a finishing destroy; a recreated menu finds the player
        // still set and only resumes it.
        if (music == null) {
            music = MediaPlayer.create(this, R.raw.ff_menu_loop);
            music.setLooping(true);
        }
        float volume = dialogShowing ? musicVolume() * 0.25f : musicVolume();
        music.setVolume(volume, volume);
        music.start();
        // The first animation frame comes 125 ms after the screen resumes.
        handler.postDelayed(animationRunnable, 125);
    }

    @Override
    protected void onPause() {
        // Stops the animation while the screen is hidden; onResume queues it again.
        handler.removeCallbacks(animationRunnable);
        if (music != null && music.isPlaying()) {
            music.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Queued retries would otherwise run against a destroyed screen's views.
        adHandler.removeCallbacks(adRefreshRunnable);
        if (billing != null) {
            billing.dispose();
        }
        billing = null;
        // On recreation, such as a rotation, isFinishing is false, so the shared player survives
        // for the next instance.
        if (isFinishing() && music != null) {
            music.release();
            music = null;
        }
        super.onDestroy();
    }
}
