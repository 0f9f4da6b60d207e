/*
 * Shows the figures of a finished round, taken from the intent extras, and the ending they earn:
 * bad, good or great by the share of doughnuts and eclairs hit, or perfect. Plays the ending's
 * track through a static MediaPlayer. A fresh screen records newly earned unlocks in a separate
 * preference file and builds an announcement text from them. handleMusicLoop shows that text in a
 * dialog only when the screen is resumed and musicLooped is set; otherwise it marks the
 * announcement pending. onSaveInstanceState carries any unannounced text to a recreated screen.
 * Ads and billing mirror the main menu and use its purchase check, except that the offline ad
 * opens the website.
 */
package nf.co.digitaldepths.funkyfactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import nf.co.digitaldepths.funkyfactory.billing.util.BillingHelper;
import nf.co.digitaldepths.funkyfactory.billing.util.Purchase;
import nf.co.digitaldepths.funkyfactory.billing.util.QueryInventoryFinishedListener;

/**
 * Result screen: the round's figures and the ending reached, with its music; what the round newly
 * unlocked is announced at the music's loop point.
 */
public class ResultActivity extends Activity {

    /**
     * These values index the parallel arrays below, so the order of tracks, names and unlock keys
     * must match them.
     */
    static final byte ENDING_BAD = 0;
    static final byte ENDING_GOOD = 1;
    static final byte ENDING_GREAT = 2;

    private static final int[] endingTracks = { R.raw.ending_bad_loop, R.raw.ending_good_loop,
                                                R.raw.ending_great_loop };
    private static final int[] endingNames = { R.string.ending_bad, R.string.ending_good,
                                               R.string.ending_great };
    private static final int[] endingKeys = { R.string.UNLCKD_ENDNG_BAD, R.string.UNLCKD_ENDNG_GOOD,
                                              R.string.UNLCKD_ENDNG_GREAT };

    /**
     * Bundle key, written only while an announcement is still outstanding.
     */
    private static final String UNANNOUNCED_KEY = "unannouncedText";

    static MediaPlayer musicPlayer;
    boolean musicLooped = false;
    /**
     * Requested means an announcement is due from onCreate. Pending means handleMusicLoop had to
     * defer it, because the screen was paused or the music had not looped yet.
     */
    boolean loopHandlingRequested = false;
    boolean loopHandlingPending = false;
    boolean dialogShowing = false;
    /**
     * Starts as true, so a loop handled before the first onResume is deferred instead of opening a
     * dialog.
     */
    private boolean screenPaused = true;
    /**
     * Starts as the header string and gains one line per new unlock; onCreate compares it with the
     * header alone to tell whether anything was added.
     */
    private String unlockedText;

    /**
     * Kept as a field because the share intent needs it after onCreate.
     */
    private int playerScore;

    SharedPreferences preferences;

    AdView adView;
    ImageView offlineAdImage;
    Handler adHandler = new Handler();
    Runnable adRefreshRunnable = new ResultRefreshRunnable(this);
    byte offlineAdCounter = 0;
    /**
     * Unlike the menu, a tap on the offline ad here opens the website in a viewer instead of
     * starting a purchase.
     */
    View.OnClickListener offlineAdClickListener = v -> startActivity(
            new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.dd_weburl))));

    BillingHelper billingHelper;
    QueryInventoryFinishedListener inventoryListener = new InventoryQueryListener(this);

    Intent shareIntent;

    /**
     * The ending follows the share of doughnuts and eclairs hit: below one half bad, below nine
     * tenths good, otherwise great.
     */
    static byte ending(int hitDoughnuts, int totalDoughnuts, int hitEclairs, int totalEclairs) {
        // The cast comes before the division, so the result is a fraction and not an integer
        // quotient. For example, 3 of 4 doughnuts and 4 of 6 eclairs hit give 7 / 10 = 0.7, a good
        // ending; without the cast this would be 0, a bad one.
        double share = (double) (hitDoughnuts + hitEclairs) / (totalDoughnuts + totalEclairs);
        // The thresholds are strict: a share of exactly 0.5 is good, and exactly 0.9 is great.
        return share < 0.5 ? ENDING_BAD : share < 0.9 ? ENDING_GOOD : ENDING_GREAT;
    }

    /** Every doughnut and eclair hit, and no hat. */
    static boolean isPerfect(int hitDoughnuts, int totalDoughnuts, int hitEclairs, int totalEclairs,
                             int hitHats) {
        // Hats count only through hitHats; the total number of hats does not matter.
        return hitDoughnuts == totalDoughnuts && hitEclairs == totalEclairs && hitHats == 0;
    }

    private float musicVolume() {
        return (float) (0.01 * preferences.getInt(getString(R.string.SETTING_MUS_VOL), 50));
    }

    /**
     * The figures are passed as format arguments to the string resource, so their count and order
     * must match that format.
     */
    private void showFigure(int viewId, int formatId, Object... figures) {
        ((TextView) findViewById(viewId)).setText(getString(formatId, figures));
    }

    /** Stores an unlock and adds it to the announcement when it is new. */
    private void unlock(SharedPreferences unlockables, int keyId, int nameId) {
        String key = getString(keyId);
        // Unset keys read as false, so each unlock is stored and announced the first time only.
        if (!unlockables.getBoolean(key, false)) {
            // commit writes synchronously, so the unlock is stored before the screen continues.
            unlockables.edit().putBoolean(key, true).commit();
            unlockedText += "\n" + getString(nameId);
        }
    }

    /** Shows the unlock dialog at a loop of the music, or keeps the request while paused. */
    final void handleMusicLoop() {
        if (screenPaused || !musicLooped) {
            loopHandlingPending = true;
        } else {
            // The full volume is captured before the music is lowered to a quarter of it, and is
            // handed to the dismiss listener.
            float volume = musicVolume();
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.unlock_dialog);
            // The transparent window background leaves only the dialog layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            ((TextView) dialog.findViewById(R.id.txtVwUnlocked)).setText(unlockedText);
            dialog.findViewById(R.id.btnDialogClose)
                    .setOnClickListener(new DialogDismissClickListener(this, dialog));
            dialog.setOnDismissListener(new DialogDismissListener(this, volume));
            musicPlayer.setVolume(volume * 0.25f, volume * 0.25f);
            dialogShowing = true;
            dialog.show();
            // Cleared only here, when the dialog is actually shown; a deferred announcement stays
            // pending.
            loopHandlingPending = false;
        }
        // Cleared on both paths, so after a deferral only loopHandlingPending keeps the
        // announcement alive.
        loopHandlingRequested = false;
    }

    final Intent createShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, playerScore));
        return intent;
    }

    final void refreshAd() {
        if (!preferences.getBoolean(getString(R.string.ADS_FREE_FALLBACK), false)) {
            adView.loadAd();
        }
    }

    /** Shows or hides ads from the stored ad-free flag. */
    final void applyAdSettings() {
        boolean adFree = preferences.getBoolean(getString(R.string.ADS_FREE_FALLBACK), false);
        if (adFree) {
            setAdFallback(this, false);
        }
        adHandler.post(new AdVisibilityTask(this, !adFree, adView));
    }

    /** Shows or hides the offline ad image; hiding it also stops the retries. */
    static void setAdFallback(ResultActivity activity, boolean show) {
        activity.offlineAdImage.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            activity.adHandler.removeCallbacks(activity.adRefreshRunnable);
        }
    }

    /**
     * Delegates to the menu's check, so a purchase accepted on one screen is accepted on the
     * other.
     */
    static boolean hasAdFreePurchase(ResultActivity activity, Purchase purchase) {
        return MenuMainActivity.verifyPurchase(activity, purchase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        preferences = getSharedPreferences(getString(R.string.PREFS_OPTNS), MODE_PRIVATE);

        Intent intent = getIntent();
        // Each missing extra reads as 0.
        playerScore = intent.getIntExtra("playerScoreValue", 0);
        int hitDoughnuts = intent.getIntExtra("hitDoughnutsValue", 0);
        int totalDoughnuts = intent.getIntExtra("totalDoughnutsValue", 0);
        int hitEclairs = intent.getIntExtra("hitEclairsValue", 0);
        int totalEclairs = intent.getIntExtra("totalEclairsValue", 0);
        int hitHats = intent.getIntExtra("hitHatsValue", 0);
        int totalHats = intent.getIntExtra("totalHatsValue", 0);

        showFigure(R.id.txtVwScore, R.string.score, playerScore);
        showFigure(R.id.txtVwArmSwings, R.string.armSwings, intent.getIntExtra("armSwingsValue", 0));
        showFigure(R.id.txtVwStreak, R.string.streak, intent.getIntExtra("hitStreakValue", 0));
        showFigure(R.id.txtVwDoughnuts, R.string.doughnuts, hitDoughnuts, totalDoughnuts);
        showFigure(R.id.txtVwEclairs, R.string.eclairs, hitEclairs, totalEclairs);
        showFigure(R.id.txtVwHats, R.string.hats, hitHats, totalHats);

        byte ending = ending(hitDoughnuts, totalDoughnuts, hitEclairs, totalEclairs);
        // Perfect replaces only the displayed ending name; the ending still chooses the track and
        // the unlock key.
        boolean perfect = isPerfect(hitDoughnuts, totalDoughnuts, hitEclairs, totalEclairs, hitHats);
        ((TextView) findViewById(R.id.txtVwEnding))
                .setText(perfect ? R.string.ending_perfect : endingNames[ending]);

        // Only a fresh result stores unlocks; a recreated screen announces what its predecessor
        // had not announced yet.
        if (savedInstanceState == null) {
            // Unlocks live in a preference file separate from the options.
            SharedPreferences unlockables = getSharedPreferences(getString(R.string.PREFS_UNLCKBLS), MODE_PRIVATE);
            unlockedText = getString(R.string.unlocked);
            unlock(unlockables, R.string.UNLCKD_MSC_PLYR, R.string.unlocked_music_player);
            unlock(unlockables, endingKeys[ending], endingNames[ending]);
            if (perfect) {
                unlock(unlockables, R.string.UNLCKD_ENDNG_PERFECT, R.string.ending_perfect);
            }
            // True only when at least one unlock call added a line to the header.
            loopHandlingRequested = !unlockedText.equals(getString(R.string.unlocked));
        } else {
            // Null when the previous screen had nothing left to announce, which leaves
            // loopHandlingRequested false.
            unlockedText = savedInstanceState.getString(UNANNOUNCED_KEY);
            loopHandlingRequested = unlockedText != null;
        }

        // A recreated screen finds the previous instance's player still set, because it was not
        // finishing. That player is released here before this ending's track is created.
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        musicPlayer = MediaPlayer.create(this, endingTracks[ending]);
        float volume = musicVolume();
        musicPlayer.setVolume(volume, volume);
        // Looping is not enabled on the player, so the end of each play-through reaches this
        // completion listener.
        musicPlayer.setOnCompletionListener(new MusicRestartListener(this));

        findViewById(R.id.btnShare).setOnClickListener(new ShareClickListener(this));
        findViewById(R.id.btnPlayAgain).setOnClickListener(new PlayAgainClickListener(this));
        findViewById(R.id.btnBackToMenu).setOnClickListener(new ExitResultClickListener(this));

        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new ResultAdListener(this));
        offlineAdImage = (ImageView) findViewById(R.id.imgVwOfflineAd);

        billingHelper = new BillingHelper(this);
        billingHelper.startSetup(new PurchaseSetupListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved while an announcement is either due or deferred, so recreation neither drops it
        // nor repeats an announcement already shown.
        if (loopHandlingRequested || loopHandlingPending) {
            outState.putString(UNANNOUNCED_KEY, unlockedText);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the music restarts, so a loop from here on can show the dialog.
        screenPaused = false;
        musicPlayer.start();
    }

    @Override
    protected void onPause() {
        // Set first, so a loop that arrives while paused is deferred as pending.
        screenPaused = true;
        if (musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adHandler.removeCallbacks(adRefreshRunnable);
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        billingHelper = null;
        // When the screen is recreated instead, the next onCreate releases this player itself.
        if (isFinishing()) {
            musicPlayer.release();
            musicPlayer = null;
        }
        super.onDestroy();
    }
}
