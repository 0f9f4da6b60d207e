/*
 * Options screen that holds the vibration and volume settings and, once unlocked, a small music
 * player over a list of tracks. The music and sound-effect MediaPlayers are static, so they
 * outlive any one instance of this activity. onCreate builds the track list, loads both players
 * and wires the listener objects, each built with a reference to this activity. onResume or a
 * focus change then refreshes the player UI, which can start playback. playOnResume, endMode and
 * the suspended and focused flags are kept in the launching Intent's extras, while playWhileAsleep
 * goes through the saved-instance Bundle.
 */
package nf.co.digitaldepths.funkyfactory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Locale;

public class OptionsActivity extends Activity {

    ImageButton endModeButton, playPauseButton, lockedButton;
    private ToggleButton vibrateToggle;
    private SeekBar musicVolumeBar, sfxVolumeBar;
    private ImageButton previousButton, nextButton;
    private ProgressBar progressBar;
    private TextView titleView, timeView;

    /**
     * Static, so one player is shared by every instance and keeps its state across recreation;
     * loadMusic creates it only when it is null.
     */
    static MediaPlayer musicPlayer = null;
    static MediaPlayer sfxPlayer = null;
    /**
     * Index into tracks. It is static, so it survives recreation, but onCreate resets it to 0 on a
     * fresh launch.
     */
    static byte currentTrack = 0;

    private Vibrator vibrator;

    /**
     * asleepKey is stored in the saved-instance Bundle; the other four keys name extras on the
     * activity's Intent.
     */
    public final String asleepKey = "PlayWhileAsleepMusicPlayer";
    public final String playOnResumeKey = "playOnResumeMusicPlayer";
    public final String endModeKey = "endModeMusicPlayer";
    public final String suspendedKey = "isSuspendedActivity";
    public final String focusedKey = "isFocusedActivity";

    /**
     * When true, refreshMusicUi starts playback and the play/pause button shows the pause icon.
     */
    boolean playOnResume = true;
    /**
     * When true, onPause leaves the music playing.
     */
    boolean playWhileAsleep = false;

    /**
     * Indexes endModeIcons and endModeLabels, so it must stay within 0 to 3; only mode 0 makes the
     * player loop.
     */
    byte endMode = 0;       // 0 = repeat, 1 = play once and stop, 2 = once through, 3 = shuffle
    /**
     * Untyped list of MusicTrack entries built by buildTrackList; each use casts the entry back.
     */
    ArrayList tracks = null;

    final int[] endModeIcons = { R.drawable.icon_msc_plyr_loop,
                                 R.drawable.icon_msc_plyr_play_once,
                                 R.drawable.icon_msc_plyr_play_through,
                                 R.drawable.icon_msc_plyr_shuffle };
    final int[] endModeLabels = { R.string.loop,
                                  R.string.play1ce,
                                  R.string.playThrough,
                                  R.string.shuffle };

    Handler progressHandler;
    float volume;
    float pendingVolume;
    /**
     * Milliseconds between progress updates, set in resumePlayback.
     */
    int updateDelay;
    final private int sfxResource = R.raw.sfx_punch_short;

    /**
     * Last known window focus, mirrored in the Intent extras so that onResume and
     * onWindowFocusChanged can decide which of them refreshes the UI.
     */
    private boolean activityFocused = true;

    private CompoundButton.OnCheckedChangeListener vibrateListener = new VibrateToggleListener(this);
    private SeekBar.OnSeekBarChangeListener musicVolumeListener = new MusicVolumeListener(this);
    private SeekBar.OnSeekBarChangeListener sfxVolumeListener = new SfxVolumeListener(this);
    private View.OnClickListener previousListener = new PreviousTrackListener(this);
    private View.OnClickListener nextListener = new NextTrackListener(this);
    private View.OnClickListener playPauseListener = new PlayPauseListener(this);
    private View.OnClickListener lockedListener = new SuspendToggleListener(this);
    private View.OnClickListener endModeListener = new LoopModeListener(this);

    private MediaPlayer.OnCompletionListener completionListener = new MusicCompletionListener(this);
    private MediaPlayer.OnPreparedListener preparedListener = new OptionsMusicPreparedListener(this);
    Runnable progressUpdater = new OptionsProgressUpdater(this);

    /**
     * Creates the shared effect player only on first use and applies the stored volume; later
     * calls return the existing player unchanged. Exceptions are printed and swallowed, so the
     * result can be null.
     */
    private MediaPlayer loadSfx(int sfxRes) {
        try {
            if (sfxPlayer == null) {
                sfxPlayer = MediaPlayer.create(this, sfxRes);
                SharedPreferences sfxPrefs = getSharedPreferences(getString(R.string.PREFS_OPTNS), MODE_PRIVATE);
                // The stored int (default 50) is scaled by 0.01 to MediaPlayer's volume range; for
                // example, 50 gives 0.5.
                float sfxVolume = (float)(sfxPrefs.getInt(getString(R.string.SETTING_SFX_VOL), 50) * .01);
                sfxPlayer.setVolume(sfxVolume, sfxVolume);
            }
        } catch(Exception ex) { ex.printStackTrace(); }
        return sfxPlayer;
    }

    /**
     * Same create-once rule as loadSfx, but looping is applied on every call, even to an existing
     * player. To switch tracks the caller must first release and null musicPlayer, as
     * loadCurrentTrack does.
     */
    private MediaPlayer loadMusic(int songRes, boolean looping) {
        try {
            if (musicPlayer == null) {
                musicPlayer = MediaPlayer.create(this, songRes);
                SharedPreferences musicPrefs = getSharedPreferences(getString(R.string.PREFS_OPTNS), MODE_PRIVATE);
                // This local volume is separate from the volume field, which is not changed here.
                float volume = (float)(musicPrefs.getInt(getString(R.string.SETTING_MUS_VOL), 50) * .01);
                musicPlayer.setVolume(volume, volume);
            }
            musicPlayer.setLooping(looping);
        } catch(Exception ex) { ex.printStackTrace(); }
        return musicPlayer;
    }

    /**
     * Exceptions from the vibrator service are printed and ignored.
     */
    private void vibrate(long duration) {
        try { vibrator.vibrate(duration); }
        catch(Exception ex) { ex.printStackTrace(); }
    }

    // lets the listener classes trigger the private vibrate(long)
    static void vibrate(OptionsActivity activity, long duration) {
        activity.vibrate(duration);
    }

    @SuppressLint("NewApi")
    public static boolean isVibratorMissing(Context context, Vibrator vibrator) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !vibrator.hasVibrator();
    }

    /**
     * Formats milliseconds as m:ss. For example, 125000 gives 2 minutes and 125 - 120 = 5 seconds,
     * so "2:05". A null Locale applies no localisation.
     */
    private String formatTime(int millis) {
        int minutes = millis / 60000;
        int seconds = millis / 1000 - (minutes*60);
        return String.format((Locale) null, "%01d:%02d", minutes, seconds);
    }

    /**
     * Reapplies the player state to the screen. It sets looping from endMode, then either resumes
     * playback or, when paused, only shows the title and position. Finally it syncs the three
     * button icons and their content descriptions.
     */
    private void refreshMusicUi() {
        musicPlayer.setLooping(endMode == 0);

        if (musicPlayer.isPlaying()) {
            // Even a player that is already playing goes through resumePlayback so the progress
            // updates are scheduled again, and playOnResume is forced back to true.
            resumePlayback();
            playOnResume = true;
        } else if (playOnResume) {
            resumePlayback();
        } else {
            // The player views are updated only when the player section is visible, which onCreate
            // allows only once the player is unlocked.
            View layout = findViewById(R.id.linLytMscPlyr);
            if (layout.getVisibility() == View.VISIBLE) {
                titleView.setText(((MusicTrack)tracks.get(currentTrack)).getTitle());
                progressBar.setMax(musicPlayer.getDuration());
                updateProgress();
            }
        }
        endModeButton.setImageResource(endModeIcons[endMode]);
        playPauseButton.setImageResource(playOnResume ? R.drawable.icon_msc_plyr_pause :
                R.drawable.icon_msc_plyr_play);
        lockedButton.setImageResource(playWhileAsleep ? R.drawable.icon_msc_plyr_play_locked :
                R.drawable.icon_msc_plyr_no_play_locked);
        endModeButton.setContentDescription(getResources().getString(endModeLabels[endMode]));
        playPauseButton.setContentDescription(getResources().getString(playOnResume ?
                                                                            R.string.pauseMsc :
                                                                            R.string.playMsc));
        lockedButton.setContentDescription(getResources().getString(playWhileAsleep ?
                                                                             R.string.suspendPlay :
                                                                             R.string.suspendNoPlay));
    }

    /**
     * The options loop is always added first, so index 0 is valid. Other tracks are appended in a
     * fixed order for each unlocked flag, so a track's index depends on what else is unlocked.
     */
    final ArrayList buildTrackList() {
        SharedPreferences unlockables = getSharedPreferences(getString(R.string.PREFS_UNLCKBLS), MODE_PRIVATE);
        ArrayList tracks = new ArrayList();

        tracks.add(new MusicTrack(getString(R.string.trckTtlOptionsMenu), R.raw.ff_options_loop));

        if (unlockables.getBoolean(getString(R.string.UNLCKD_MSC_PLYR), false)) {
            tracks.add(new MusicTrack(getString(R.string.trckTtlMainMenu), R.raw.ff_menu_loop));
            tracks.add(new MusicTrack(getString(R.string.trckTtlGameplay),
                                      R.raw.abridged_donut_funk_final_remix_med));
        }
        if (unlockables.getBoolean(getString(R.string.UNLCKD_ENDNG_PERFECT), false)) {
            tracks.add(new MusicTrack(getString(R.string.trckTtlGameplayEx),
                                      R.raw.donut_funk_final_remix_med));
        }
        if (unlockables.getBoolean(getString(R.string.UNLCKD_ENDNG_BAD), false)) {
            tracks.add(new MusicTrack(getString(R.string.trckTtlBadEnd), R.raw.ending_bad_loop));
        }
        if (unlockables.getBoolean(getString(R.string.UNLCKD_ENDNG_GOOD), false)) {
            tracks.add(new MusicTrack(getString(R.string.trckTtlGoodEnd), R.raw.ending_good_loop));
        }
        if (unlockables.getBoolean(getString(R.string.UNLCKD_ENDNG_GREAT), false)) {
            tracks.add(new MusicTrack(getString(R.string.trckTtlGreatEnd), R.raw.ending_great_loop));
        }
        return tracks;
    }

    /**
     * Starts the shared player if it is not playing. When the player section is visible and the
     * activity is not marked as stopped, it also shows the title and schedules progress updates.
     * Does nothing while the player is null.
     */
    final void resumePlayback() {
        if (musicPlayer != null) {
            if (!musicPlayer.isPlaying()) {
                musicPlayer.start();
            }
            // onStop sets this extra to true and onStart sets it to false, so no updates are
            // scheduled between them.
            boolean isSuspendedActivity = getIntent().hasExtra(suspendedKey)
                                                ? getIntent().getExtras()
                                                              .getBoolean(suspendedKey, false)
                                                : false;
            if (findViewById(R.id.linLytMscPlyr).getVisibility() == View.VISIBLE
                    && !isSuspendedActivity) {
                titleView.setText(((MusicTrack)tracks.get(currentTrack)).getTitle());
                progressBar.setMax(musicPlayer.getDuration());

                // The interval is the track length divided by 400, capped at 200 ms. For example,
                // a 40000 ms track gives 100 ms, and a 120000 ms track gives 300, capped to 200.
                updateDelay = musicPlayer.getDuration() / 400 < 200
                        ? musicPlayer.getDuration() / 400 : 200;
                // onPause removes the updater from the handler stored here.
                progressHandler = new Handler();
                progressHandler.postDelayed(progressUpdater, updateDelay);
            }
        }
    }


    /**
     * Replaces the shared player with one for tracks[currentTrack]. The old player is stopped and
     * released, then nulled so that loadMusic builds a new one. Looping follows endMode.
     */
    final void loadCurrentTrack() {
        if (musicPlayer.isPlaying()) { musicPlayer.stop(); }
        musicPlayer.release();
        musicPlayer = null;

        loadMusic(((MusicTrack)tracks.get(currentTrack)).getTrackId(), endMode == 0);
        // A new player has no listeners, so both are set again here; MediaPlayer.create has
        // already prepared it, so the prepared listener is run at once.
        musicPlayer.setOnPreparedListener(preparedListener);
        musicPlayer.setOnCompletionListener(completionListener);
        preparedListener.onPrepared(musicPlayer);

        // When paused, the new track is shown at its current position without starting playback.
        if (!playOnResume) {
            titleView.setText(((MusicTrack)tracks.get(currentTrack)).getTitle());
            progressBar.setMax(musicPlayer.getDuration());
            updateProgress();
        }
    }

    /**
     * Skips the update when the position is past the bar's max, which callers set to the track
     * duration.
     */
    final void updateProgress() {
        if (musicPlayer.getCurrentPosition() <= progressBar.getMax()) {
            progressBar.setProgress(musicPlayer.getCurrentPosition());
            timeView.setText(formatTime(musicPlayer.getCurrentPosition()));
        }
    }

    /**
     * The order matters: tracks must exist before tracks[currentTrack] is read, and the player
     * must exist before listeners are attached to it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.options);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        SharedPreferences prefs = getSharedPreferences(getString(R.string.PREFS_OPTNS), MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        tracks = buildTrackList();

        // On a fresh launch (no saved state), a non-zero track left in the static fields is
        // discarded so the screen starts on track 0. On recreation the current track and its
        // player are kept.
        if (currentTrack != 0 && null == savedInstanceState) {
            if (musicPlayer != null) {
                if (musicPlayer.isPlaying()) { musicPlayer.stop(); }
                musicPlayer.release();
                musicPlayer = null;
            }
            currentTrack = 0;
        }

        // Looping is forced on here; refreshMusicUi later sets it from endMode.
        loadMusic(((MusicTrack)tracks.get(currentTrack)).getTrackId(), true);
        loadSfx(sfxResource);

        vibrateToggle = (ToggleButton)findViewById(R.id.tgglBtnVib);
        vibrateToggle.setOnCheckedChangeListener(vibrateListener);
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        // Without a vibrator the toggle is disabled and labelled with the n_a string, and the
        // stored setting is forced to false.
        if (isVibratorMissing(this, vibrator)) {
            vibrateToggle.setTextOff(getString(R.string.n_a));
            vibrateToggle.setChecked(false);
            vibrateToggle.setClickable(false);
            vibrateToggle.setFocusable(false);
            vibrateToggle.setEnabled(false);
            prefsEditor.putBoolean(getString(R.string.SETTING_VIBRATE),false).commit();
        } else {
            vibrateToggle.setChecked(prefs.getBoolean(getString(R.string.SETTING_VIBRATE), true));
        }

        musicVolumeBar = (SeekBar)findViewById(R.id.skBrMsc);
        musicVolumeBar.setOnSeekBarChangeListener(musicVolumeListener);
        // The listener is attached before setProgress, so it is told of the restored value when
        // that value differs from the bar's current one.
        musicVolumeBar.setProgress(prefs.getInt(getString(R.string.SETTING_MUS_VOL), 50));

        sfxVolumeBar = (SeekBar)findViewById(R.id.skBrSfx);
        sfxVolumeBar.setOnSeekBarChangeListener(sfxVolumeListener);
        sfxVolumeBar.setProgress(prefs.getInt(getString(R.string.SETTING_SFX_VOL), 50));

        titleView = (TextView)findViewById(R.id.txtVwMscPlyrTitle);

        previousButton = (ImageButton)findViewById(R.id.imgBtnMscPlyrPrevious);
        nextButton = (ImageButton)findViewById(R.id.imgBtnMscPlyrNext);
        endModeButton = (ImageButton)findViewById(R.id.imbBtnMscPlyrEndMode);
        playPauseButton = (ImageButton)findViewById(R.id.imgBtnMscPlyrPlayPause);
        lockedButton = (ImageButton)findViewById(R.id.imgBtnMscPlyrLocked);

        previousButton.setOnClickListener(previousListener);
        nextButton.setOnClickListener(nextListener);
        endModeButton.setOnClickListener(endModeListener);
        playPauseButton.setOnClickListener(playPauseListener);
        lockedButton.setOnClickListener(lockedListener);

        progressBar = (ProgressBar)findViewById(R.id.prgrssBrMscPlyr);
        timeView = (TextView)findViewById(R.id.txtVwTime);

        boolean unlockMusicPlayer
                = getSharedPreferences(getString(R.string.PREFS_UNLCKBLS), MODE_PRIVATE).getBoolean(getString(R.string.UNLCKD_MSC_PLYR), false);

        // The prepared listener is attached only when the player is unlocked. Otherwise the player
        // section is hidden and every control is made unclickable, unfocusable and disabled.
        if (unlockMusicPlayer) {
            findViewById(R.id.linLytMscPlyr).setVisibility(View.VISIBLE);
            musicPlayer.setOnPreparedListener(preparedListener);
        } else {
            findViewById(R.id.linLytMscPlyr).setVisibility(View.GONE);
            previousButton.setClickable(false);
            nextButton.setClickable(false);
            endModeButton.setClickable(false);
            playPauseButton.setClickable(false);
            lockedButton.setClickable(false);
            previousButton.setFocusable(false);
            nextButton.setFocusable(false);
            endModeButton.setFocusable(false);
            playPauseButton.setFocusable(false);
            lockedButton.setFocusable(false);
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
            endModeButton.setEnabled(false);
            playPauseButton.setEnabled(false);
            lockedButton.setEnabled(false);
        }
        musicPlayer.setOnCompletionListener(completionListener);
    }

    @Override protected void onDestroy() {
        // Only pauses; the static player outlives this activity, so it drops this activity's
        // listeners.
        if (musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
        musicPlayer.setOnPreparedListener(null);
        musicPlayer.setOnCompletionListener(null);
        super.onDestroy();
    }

    @Override protected void onPause() {
        // Unless playing while asleep is on, playing music is paused and marked to resume. The
        // progress updater is stopped in either case.
        if (!playWhileAsleep) {
            if (musicPlayer.isPlaying()) { musicPlayer.pause(); playOnResume = true; }
        }
        if (progressHandler != null) { progressHandler.removeCallbacks(progressUpdater); }

        super.onPause();
    }

    /**
     * Runs after onCreate and before onResume. playOnResume and endMode come back from the Intent
     * extras written in onSaveInstanceState, and playWhileAsleep comes from the Bundle. A paused
     * player then has its position shown.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Intent intent = getIntent();
        if (getIntent().hasExtra(playOnResumeKey)) {
            playOnResume = intent.getExtras().getBoolean(playOnResumeKey, true);
        }
        if (intent.hasExtra(endModeKey)) {
            endMode = intent.getExtras().getByte(endModeKey, (byte)0);
        }
        playWhileAsleep = savedInstanceState.getBoolean(asleepKey, false);

        if (!playOnResume) {
            progressBar.setMax(musicPlayer.getDuration());
            progressBar.setProgress(musicPlayer.getCurrentPosition());
            timeView.setText(formatTime(progressBar.getProgress()));
        }
    }

    /**
     * Refreshes only when the recorded focus state is true. Otherwise onWindowFocusChanged does it
     * when focus returns, so the refresh happens in one place.
     */
    @Override protected void onResume() {
        if (getIntent().hasExtra(focusedKey)) {
            activityFocused = getIntent().getExtras().getBoolean(focusedKey, true);
        }
        if (activityFocused) {
            refreshMusicUi();
        }
        super.onResume();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Intent intent = getIntent();

        // playOnResume and endMode are kept as Intent extras, which onRestoreInstanceState reads
        // back.
        intent.putExtra(playOnResumeKey, playOnResume);
        intent.putExtra(endModeKey, endMode);
        outState.putBoolean(asleepKey, playWhileAsleep);
    }

    @Override protected void onStart() {
        // Marks the activity as not stopped; resumePlayback reads this flag.
        getIntent().putExtra(suspendedKey, false);
        super.onStart();
    }

    @Override protected void onStop() {
        // Marks the activity as stopped, so resumePlayback schedules no progress updates until the
        // next onStart.
        getIntent().putExtra(suspendedKey, true);
        super.onStop();
    }

    /**
     * On regaining focus, refreshes the player UI only if the recorded state was unfocused, which
     * is the case in which onResume skipped the refresh. The new focus state is then stored in
     * both the field and the Intent extras.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (getIntent().hasExtra(focusedKey)) {
                activityFocused = getIntent().getExtras().getBoolean(focusedKey, true);
            }
            if (!activityFocused) {
                refreshMusicUi();
            }
        }
        activityFocused = hasFocus;
        getIntent().putExtra(focusedKey, hasFocus);
    }
}
