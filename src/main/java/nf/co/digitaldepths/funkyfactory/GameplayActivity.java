/*
 * Runs the gameplay screen: background music in a static MediaPlayer, effects in a static
 * SoundPool, the pause dialog and the hand-off to the result screen. Score, hit counts, canvas
 * size and touch state are public statics that other classes share and that survive activity
 * recreation. onCreate resets the stats and starts music only on a fresh start, and it reloads
 * every effect each time. The static paused flag links the exit paths: showPauseDialog,
 * onBackPressed and openResultScreen set it, onPause opens the dialog only while it is false, and
 * onDestroy clears it. finish releases both players and nulls them. The next onCreate then treats
 * the start as fresh.
 */
package nf.co.digitaldepths.funkyfactory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameplayActivity extends Activity
{
    // Bundle and intent extra keys
    public final String ignoreFirstResumeKey = "ignoreFirstResume";
    /**
     * These keys name the values kept across recreation by onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    public final String isPausedGameKey = "isPausedGame";
    public final String mediaPositionKey = "positionMediaPlayerValue";

    /**
     * These strings are the extra names under which openResultScreen passes each statistic to
     * ResultActivity.
     */
    private final String playerScoreKey = "playerScoreValue";
    private final String armSwingsKey = "armSwingsValue";
    private final String hitStreakKey = "hitStreakValue";
    private final String hitDoughnutsKey = "hitDoughnutsValue";
    private final String totalDoughnutsKey = "totalDoughnutsValue";
    private final String hitEclairsKey = "hitEclairsValue";
    private final String totalEclairsKey = "totalEclairsValue";
    private final String hitHatsKey = "hitHatsValue";
    private final String totalHatsKey = "totalHatsValue";

    private boolean ignoreFirstResume = false;
    /**
     * Set true when onCreate starts the music. Pausing and going back clear it, and onDestroy
     * detaches the completion listener only while it is still true.
     */
    boolean musicLoading = false;

    // details of music resource
    private final int musicResId = R.raw.abridged_donut_funk_final_remix_med;

    // details of sfx
    final int punchShortResId = R.raw.sfx_punch_short;
    final int punchSecondResId = R.raw.sfx_punch_second;
    final int punchFastResId = R.raw.sfx_punch_fast;
    final int doughnutWarningResId = R.raw.sfx_doughnut_warning;
    final int eclairWarningResId = R.raw.sfx_eclair_warning;
    final int hatWarningResId = R.raw.sfx_hat_warning;
    final int doughnutPartialHitResId = R.raw.sfx_doughnut_partial_hit;
    /**
     * This is the same raw resource as doughnutPartialHitResId, so both doughnut hit sound ids
     * play the same clip.
     */
    final int doughnutPartialHitAltResId = R.raw.sfx_doughnut_partial_hit;
    final int eclairFirstHitResId = R.raw.sfx_eclair_first_hit;
    final int eclairSecondHitResId = R.raw.sfx_eclair_second_hit;
    final int hatHitResId = R.raw.sfx_hat_hit;
    final int boxingGloveResId = R.raw.sfx_boxing_glove;
    /**
     * These are SoundPool sample ids, valid only for the pool that loaded them. onCreate reassigns
     * all of them each time it builds a new pool.
     */
    static int punchShortSoundId;
    static int punchSecondSoundId;
    static int punchFastSoundId;
    private static int doughnutWarningSoundId;
    private static int eclairWarningSoundId;
    private static int hatWarningSoundId;
    private static int doughnutPartialHitSoundId;
    private static int doughnutPartialHitAltSoundId;
    private static int eclairFirstHitSoundId;
    private static int eclairSecondHitSoundId;
    private static int hatHitSoundId;
    static int boxingGloveSoundId;

    // general values
    public static float sfxVolume;
    public static boolean vibrateEnabled;
    public static Vibrator vibrator;
    private static Random random;
    /**
     * Reset to -1 each time the pause dialog opens.
     */
    int pauseDialogChoice = -1;
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing.
     */
    private Dialog pauseDialog;

    // repeating timer task, scheduled on API 11+
    private Timer timer = new Timer();
    /**
     * Runs every 2 s from onCreate on API 11+; cancelled in openResultScreen and onDestroy.
     */
    private TimerTask timerTask = new GameplayHideUiTimerTask(this);

    // media player and related values
    public static MediaPlayer mediaPlayer;
    public static int mediaPosition = 0;
    /**
     * Copies the player's current position in milliseconds. The player must exist, or this call
     * throws.
     */
    public static void updateMediaPosition()
    {
        mediaPosition = mediaPlayer.getCurrentPosition();
    }

    // gameplay values
    public static int canvasWidth = 0;
    public static int canvasHeight = 0;
    public static boolean touchHeld = false;

    // player values
    public static int playerScore = 0;
    public static int armSwings = 0;
    public static int hitStreak = 0;
    public static int hitDoughnuts = 0;
    public static int totalDoughnuts = 0;
    public static int hitEclairs = 0;
    public static int totalEclairs = 0;
    public static int hitHats = 0;
    public static int totalHats = 0;

    public static SoundPool soundPool = null;
    public static boolean paused = false;

    /**
     * Music volume comes from an integer percentage preference, default 50, times 0.01. For
     * example, 75 gives 0.75 on both channels. Any exception while creating or starting the player
     * is caught and printed.
     */
    private void loadAndPlayMusic(int resId)
    {
        try
        {
            mediaPlayer = MediaPlayer.create(GameplayActivity.this, resId);

            SharedPreferences preferences = getSharedPreferences(getString(R.string.PREFS_OPTNS), MODE_PRIVATE);
            float volume = (float)(preferences.getInt(getString(R.string.SETTING_MUS_VOL), 50) * 0.01);
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * isPrimary chooses between the two doughnut hit ids. Like every play helper here, it plays
     * once at priority 1 with no loop and a random rate, and does nothing while the pool is null.
     */
    public static void playDoughnutHitSound(boolean isPrimary)
    {
        if (isPrimary) {
            if (soundPool != null) {
                soundPool.play(doughnutPartialHitSoundId, sfxVolume, sfxVolume, 1, 0, randomPitch());
            }
        } else {
            if (soundPool != null) {
                soundPool.play(doughnutPartialHitAltSoundId, sfxVolume, sfxVolume, 1, 0, randomPitch());
            }
        }
    }

    /**
     * Gives a playback rate from 0.99 up to about 1.01. For example, nextFloat 0.5 gives about
     * 1.0. random is set in onCreate, so this must not run before it.
     */
    public static float randomPitch()
    {
        return random.nextFloat() * 0.01999998f + 0.99f;
    }

    public static void playEclairHitSound(boolean isFirst)
    {
        if (isFirst) {
            if (soundPool != null) {
                soundPool.play(eclairFirstHitSoundId, sfxVolume, sfxVolume, 1, 0, randomPitch());
            }
        } else {
            if (soundPool != null) {
                soundPool.play(eclairSecondHitSoundId, sfxVolume, sfxVolume, 1, 0, randomPitch());
            }
        }
    }

    public static void playHatHitSound()
    {
        if (soundPool != null) {
            soundPool.play(hatHitSoundId, sfxVolume, sfxVolume, 1, 0, randomPitch());
        }
    }

    public static void playDoughnutWarningSound()
    {
        if (soundPool != null) {
            soundPool.play(doughnutWarningSoundId, sfxVolume, sfxVolume, 1, 0, randomPitch());
        }
    }

    public static void playEclairWarningSound()
    {
        if (soundPool != null) {
            soundPool.play(eclairWarningSoundId, sfxVolume, sfxVolume, 1, 0, randomPitch());
        }
    }

    public static void playHatWarningSound()
    {
        if (soundPool != null) {
            soundPool.play(hatWarningSoundId, sfxVolume, sfxVolume, 1, 0, randomPitch());
        }
    }

    /**
     * Caps the pool at 15 simultaneous streams. On Lollipop and later the builder tags the streams
     * as game audio; older versions use the constructor on the music stream.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private SoundPool createSoundPool()
    {
        SoundPool pool;
        final int maxStreams = 15;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            AudioAttributes attrs = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_GAME)
                .build();

            pool = new SoundPool.Builder()
                .setMaxStreams(maxStreams)
                .setAudioAttributes(attrs)
                .build();
        }
        else
        {
            pool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }

        return pool;
    }

    /**
     * Sets paused first, so an onPause that arrives while the dialog is up does not open a second
     * one. The completion listener is detached, the music and all active effect streams are
     * paused, and keep-screen-on is cleared before the dialog is built.
     */
    final void showPauseDialog()
    {
        pauseDialogChoice = -1;
        paused = true;
        mediaPlayer.setOnCompletionListener(null);
        musicLoading = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
        }
        soundPool.autoPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Dialog dialog = pauseDialog = new Dialog(GameplayActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pause_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.findViewById(R.id.btncontinue).setOnClickListener(new ResumeDialogClickListener(this, dialog));
        dialog.findViewById(R.id.btnrestart).setOnClickListener(new RestartClickListener(this));
        dialog.findViewById(R.id.btnquit).setOnClickListener(new QuitClickListener(this));
        // Cancelling the dialog, for example with Back, goes to ResumeOnCancelListener, as the
        // continue button does with its own listener.
        dialog.setOnCancelListener(new ResumeOnCancelListener(this));
        dialog.show();
    }

    final void openResultScreen()
    {
        // Setting paused before leaving stops the onPause that follows from showing the pause
        // dialog on a closing screen.
        paused = true;

        Intent resultIntent = new Intent(getApplicationContext(), ResultActivity.class);
        resultIntent.putExtra(playerScoreKey, playerScore);
        resultIntent.putExtra(armSwingsKey, armSwings);
        resultIntent.putExtra(hitStreakKey, hitStreak);
        resultIntent.putExtra(hitDoughnutsKey, hitDoughnuts);
        resultIntent.putExtra(totalDoughnutsKey, totalDoughnuts);
        resultIntent.putExtra(hitEclairsKey, hitEclairs);
        resultIntent.putExtra(totalEclairsKey, totalEclairs);
        resultIntent.putExtra(hitHatsKey, hitHats);
        resultIntent.putExtra(totalHatsKey, totalHats);
        startActivityForResult(resultIntent, 0);

        // The UI timer stops here, and finish then releases the audio.
        timer.cancel();
        finish();
    }

    /**
     * Releases both players and nulls the statics so the play helpers skip them. The next onCreate
     * then sees mediaPlayer as null and starts fresh music.
     */
    @Override
    public void finish() {
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }
        super.finish();
    }

    /**
     * Repeats the pause steps of showPauseDialog without a dialog. paused is set true, so the
     * onPause caused by leaving does nothing extra.
     */
    @Override
    public void onBackPressed() {
        paused = true;
        mediaPlayer.setOnCompletionListener(null);
        musicLoading = false;
        mediaPlayer.pause();
        soundPool.autoPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onBackPressed();
    }

    @SuppressLint("InlinedApi")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during play; pausing clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, which it does here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            timer.scheduleAtFixedRate(timerTask, 0L, 2000L);
        }

        setContentView(R.layout.gameplay_ui_layout);

        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        vibrateEnabled = false;
        // Vibration stays off unless OptionsActivity.isVibratorMissing returns false. In that case
        // the stored setting decides, defaulting to on.
        if (!OptionsActivity.isVibratorMissing(GameplayActivity.this, vibrator))
        {
            SharedPreferences preferences = getSharedPreferences(getString(R.string.PREFS_OPTNS), MODE_PRIVATE);
            vibrateEnabled = preferences.getBoolean(getString(R.string.SETTING_VIBRATE), true);
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        findViewById(R.id.linLytOptns).setOnClickListener(optionsClickListener);

        // Only a fresh start, or a restore whose player ended with the process, resets the stats
        // and starts the music; on recreation the static values are kept.
        if (savedInstanceState == null || mediaPlayer == null) {
            // The total counters are not reset here, only the score and hit counts.
            playerScore = 0;
            armSwings = 0;
            hitStreak = 0;
            hitDoughnuts = 0;
            hitEclairs = 0;
            hitHats = 0;

            SharedPreferences preferences = getSharedPreferences(getString(R.string.PREFS_OPTNS), MODE_PRIVATE);
            sfxVolume = (float)(preferences.getInt(getString(R.string.SETTING_SFX_VOL), 50) * 0.01);

            if (!musicLoading)
            {
                musicLoading = true;
                loadAndPlayMusic(musicResId);
                // The completion listener is attached after the player starts. showPauseDialog and
                // onBackPressed detach it again.
                mediaPlayer.setOnCompletionListener(musicCompletionListener);
            } else {
                musicLoading = false;
            }
        }

        // random is recreated on every onCreate, so randomPitch works after recreation too.
        random = new Random();
        // Effects are loaded into a new pool on every onCreate, including recreation; the old pool
        // is released first.
        if (soundPool != null) {
            // The previous pool, if any, is released before a new one replaces it, so only one
            // pool holds the samples.
            soundPool.release();
        }
        soundPool = createSoundPool();

        // load sfx
        punchShortSoundId = soundPool.load(GameplayActivity.this, punchShortResId, 1);
        // load returns an id right away while the sample finishes loading in the background. A
        // sound played before loading is done will not be heard.
        punchSecondSoundId = soundPool.load(GameplayActivity.this, punchSecondResId, 1);
        punchFastSoundId = soundPool.load(GameplayActivity.this, punchFastResId, 1);
        doughnutWarningSoundId = soundPool.load(GameplayActivity.this, doughnutWarningResId, 1);
        eclairWarningSoundId = soundPool.load(GameplayActivity.this, eclairWarningResId, 1);
        hatWarningSoundId = soundPool.load(GameplayActivity.this, hatWarningResId, 1);
        doughnutPartialHitSoundId = soundPool.load(GameplayActivity.this, doughnutPartialHitResId, 1);
        doughnutPartialHitAltSoundId = soundPool.load(GameplayActivity.this, doughnutPartialHitAltResId, 1);
        eclairFirstHitSoundId = soundPool.load(GameplayActivity.this, eclairFirstHitResId, 1);
        eclairSecondHitSoundId = soundPool.load(GameplayActivity.this, eclairSecondHitResId, 1);
        hatHitSoundId = soundPool.load(GameplayActivity.this, hatHitResId, 1);
        boxingGloveSoundId = soundPool.load(GameplayActivity.this, boxingGloveResId, 1);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Timer.cancel has no effect if openResultScreen already cancelled it.
        timer.cancel();
        if (pauseDialog != null) {
            // Dismissing the dialog here keeps it from outliving its activity window.
            pauseDialog.dismiss();
        }

        if (musicLoading && mediaPlayer != null)
        {
            mediaPlayer.setOnCompletionListener(null);
        }

        // Clearing the static flag lets the next instance's onPause open the pause dialog again.
        paused = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean keyEventHandled;
        switch (keyCode)
        {
            // The Menu key opens the pause dialog and consumes the event.
            case KeyEvent.KEYCODE_MENU:
                showPauseDialog();
                keyEventHandled = true;
                break;
            default:
                keyEventHandled = super.onKeyDown(keyCode, event);
                break;
        }
        return keyEventHandled;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen pauses the game by showing the dialog, unless a pause, Back or the
        // result screen already set paused.
        if (!paused) {
            showPauseDialog();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Both flags default to true when missing, so a restore without them comes back paused.
        ignoreFirstResume = savedInstanceState.getBoolean(ignoreFirstResumeKey, true);
        paused = savedInstanceState.getBoolean(isPausedGameKey, true);
        // The player must exist here. onCreate runs first and creates it when it was gone,
        // although that new player also restarts from zero before this seek.
        mediaPlayer.seekTo(savedInstanceState.getInt(mediaPositionKey));
        if (paused) {
            showPauseDialog();
        }
    }

    /**
     * After the first resume the flag stays true and is saved with the instance state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!ignoreFirstResume) {
            ignoreFirstResume = true;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ignoreFirstResumeKey, ignoreFirstResume);
        outState.putBoolean(isPausedGameKey, paused);
        // The saved position in milliseconds is the point that onRestoreInstanceState seeks back
        // to.
        outState.putInt(mediaPositionKey, mediaPlayer.getCurrentPosition());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchHeld is true from a finger down until it is lifted or the gesture is cancelled.
        // Every touch event is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchHeld = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // movement keeps the current touch state
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchHeld = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchHeld = false;
        }

        return true;
    }





    /**
     * Both listeners are created at field initialisation with this activity; onCreate wires the
     * options one to the options layout.
     */
    private View.OnClickListener optionsClickListener = new GameplayButtonClickListener(this);
    MediaPlayer.OnCompletionListener musicCompletionListener = new GameplayCompletionListener(this);

} // end of GameplayActivity class
