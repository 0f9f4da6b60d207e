/*
 * Animates and paints a factory scene whose timing follows GameplayActivity.mediaPosition:
 * update() advances per-tick state (conveyor, face, neck links, arm, lights, glove, finale) and
 * onDraw() paints layers back to front from those fields. reset() reads target times from an asset
 * file into three queues, and onDraw() activates a free pooled target when a queue head enters its
 * hit window. Static fields such as gloveState, hitTimer, the pressed flags and centerX are shared
 * with other code through static methods. bitmapScale and drawScale must be set before
 * loadBitmaps() and createSprites(); bitmaps are recycled after the render thread is joined in
 * surfaceDestroyed().
 */
package nf.co.digitaldepths.funkyfactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Registers itself as its own SurfaceHolder.Callback, so the surface lifecycle starts and stops
 * the render thread.
 */
public class GameSceneSurface extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Replaced with a fresh thread in every surfaceCreated, because a Java Thread cannot be
     * started again once it has finished.
     */
    private GameRenderThread gameThread;

    // horizontal centre used as the x origin for drawing
    public static double centerX;

    Bitmap backdrop;
    Bitmap leftOverlay;
    Bitmap rightOverlay;
    /**
     * Cycled by conveyorFrame modulo the array length on every update, so the length sets the loop
     * period.
     */
    Bitmap[] conveyorFrames = new Bitmap[15];

    /**
     * Index 0 is the resting frame and index 4 the top of the ramp; updateLeftLight and
     * updateRightLight step these one index per update.
     */
    Bitmap[] leftLightFrames = new Bitmap[5];
    Bitmap[] rightLightFrames = new Bitmap[5];

    Bitmap neckLink;
    /**
     * Index 2 is the neutral rest value; update() moves faceIndex up toward 4 or down toward 0
     * according to gloveState.
     */
    Bitmap[] faceFrames = new Bitmap[5];
    /**
     * Shown instead of faceFrames while hitTimer is above zero: element 0 when hitTimer is 1,
     * element 1 for any larger value.
     */
    Bitmap[] upsetFaceFrames = new Bitmap[2];
    Bitmap antennaOff;

    /**
     * Indexed by explosionFrame, which counts up from -1 during the finale; drawing stops once it
     * reaches the array length.
     */
    Bitmap[] explosionFrames = new Bitmap[8];
    /**
     * Frames 0 to 2 are painted before the targets and frames 3 to 6 after them, so a further
     * extended arm covers the targets.
     */
    Bitmap[] armFrames = new Bitmap[7];
    Bitmap armUp;
    Bitmap body;
    Bitmap rightArmFull;
    Bitmap leftArmFull;
    Bitmap bodyStreaks;

    /**
     * Static, so the static startPunch() can use their lengths and every instance shares the same
     * frames; loadBitmaps() overwrites them.
     */
    static Bitmap[] gloveBackFrames = new Bitmap[5];
    static Bitmap[] gloveFxFrames = new Bitmap[3];

    static Bitmap[] doughFrames = new Bitmap[3];
    static Bitmap[] eclairFrames = new Bitmap[4];
    static Bitmap[] hatFrames = new Bitmap[2];

    // scale variables
    double bitmapScale;
    /**
     * Both are assigned outside this class; bitmapScale sizes every loaded bitmap, and drawScale
     * multiplies every layout coordinate in onDraw and is passed to each target.
     */
    double drawScale;

    public double positionY;
    /**
     * 71.5 is the resting height that onDraw tests against. In the finale it drops by 20 per
     * update while above -74: 71.5, 51.5, 31.5, 11.5, -8.5, -28.5, -48.5, -68.5, then -88.5, where
     * it stops.
     */
    private float bodyY = 71.5F;
    /**
     * -1 means the explosion has not started. It first reaches 0 in the same update that first
     * moves bodyY, so onDraw never indexes it at -1.
     */
    byte explosionFrame = -1;
    byte conveyorFrame = 1;
    byte armFrame = 0;
    /**
     * Set to 5 when a fresh swing starts and counted down on later extending updates.
     */
    private byte armHoldTimer = 0;
    boolean armDrawn = false;
    boolean finale = false;
    boolean armSwinging = false;
    /**
     * Snapshot of touch state taken at the end of update(); a difference from the live value marks
     * a press or release since the previous update.
     */
    boolean lastTouchHeld = GameplayActivity.touchHeld;
    boolean punchHeld = GameplayActivity.touchHeld;
    /**
     * Counts updates in which the arm sat at full extension while held; at 3 the held arm stops
     * extending and retracts.
     */
    byte comboCount = 0;
    /**
     * Set to 2 when retraction reaches frame 1 or below and counted down only while the arm idles
     * at frame 0, delaying a held press from extending again.
     */
    byte cooldown = 0;

    /**
     * Positive values count consecutive advanceGloveUp calls and negative values consecutive
     * advanceGloveDown calls; update() clears it when it changes the face.
     */
    static byte gloveState = 0;

    byte faceIndex = 2;
    byte faceTimer = 0;
    /**
     * Set outside this class; while above zero, update() pauses the face logic and onDraw shows an
     * upset face.
     */
    static byte hitTimer = 0;

    /**
     * Always a multiple of 3: it rises by 6 while below 18 and falls by 3 to 0, so 15 can step to
     * 21, its largest value.
     */
    byte neckLinkOffset = 0;
    boolean neckLinkRising = true;

    byte leftLightIndex = 0;
    byte rightLightIndex = 0;

    /**
     * Stays true while its light ramps up and is cleared on the first step down.
     */
    boolean leftLightLatched = false;
    boolean rightLightLatched = false;

    /**
     * Set from outside and consumed by the next updateLeftLight or updateRightLight, so each press
     * starts the light ramp once.
     */
    public static boolean leftPressed = false;
    public static boolean rightPressed = false;

    /**
     * Indexes gloveFxFrames while gloveActive is true and gloveBackFrames otherwise.
     */
    public static byte gloveFrame = 0;
    public static boolean gloveActive = false;

    /**
     * Raw queues holding Integer target times in mediaPosition units, kept in file order; onDraw
     * only ever examines the head.
     */
    private Queue doughnutQueue = new LinkedList();
    private Queue eclairQueue = new LinkedList();
    private Queue hatQueue = new LinkedList();

    Paint paint = new Paint();
    DecimalFormat decimalFormat = new DecimalFormat("#.##");

    // Handlers for target objects
    private WaveTargetOne[] doughnuts = new WaveTargetOne[5];
    private WaveTargetTwo[] eclairs = new WaveTargetTwo[2];
    private WaveTargetThree[] hats = new WaveTargetThree[2];

    public GameSceneSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this registration surfaceCreated and surfaceDestroyed would never run, and no
        // render thread would start.
        getHolder().addCallback(this);

        gameThread = new GameRenderThread(getHolder(), this);
    }

    public GameSceneSurface(Context context) {
        super(context);
        getHolder().addCallback(this);

        gameThread = new GameRenderThread(getHolder(), this);
    }

    /**
     * Does nothing when no vibrator exists or vibration is disabled; any exception from the
     * vibrator is printed and swallowed.
     */
    public static void vibrate(int timer) {
        if (GameplayActivity.vibrator != null && GameplayActivity.vibrateEnabled) {
            try {
                GameplayActivity.vibrator.vibrate(timer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * x is centred on centerX and y is the vertical centre; width >> 1 halves the width, so a 100
     * px image with centerX 540 has its left edge at 490.
     */
    public static void drawCentered(Canvas canvas, Bitmap image, float y) {
        if (image != null)
            canvas.drawBitmap(image, (int) (centerX - (image.getWidth() >> 1)),
                    (y) - (image.getHeight() >> 1), null);
    }

    /**
     * Unlike the other helpers, x here is the left edge measured from centerX, not the image
     * centre.
     */
    public static void drawShifted(Canvas canvas, Bitmap image, float x, float y) {
        if (image != null)
            canvas.drawBitmap(image, (float) (x + centerX), (y) - (image.getHeight() >> 1), null);
    }

    /**
     * y is the bottom edge of the image, so its top sits at y minus its height.
     */
    public static void drawBottomAligned(Canvas canvas, Bitmap image, float y) {
        if (image != null)
            canvas.drawBitmap(image, (int) (centerX - (image.getWidth() >> 1)),
                    y - image.getHeight(), null);
    }

    /**
     * x is the offset of the image centre from centerX and y is its vertical centre.
     */
    public static void drawShiftedCentered(Canvas canvas, Bitmap image, float x, float y) {
        if (image != null)
            canvas.drawBitmap(image, (float) (x + (centerX - (image.getWidth() >> 1))),
                    (y) - (image.getHeight() >> 1), null);
    }

    /**
     * True for mediaPosition from target - 1183 to target - 683 inclusive; for target 10000 that
     * is 8817 to 9317.
     */
    private boolean isWithinHitWindow(int target) {
        return (GameplayActivity.mediaPosition >= target - 500 - 683)
                && (GameplayActivity.mediaPosition <= target - 500 - 683 + 500);
    }

    /**
     * Same horizontal placement as drawShiftedCentered, but y is the top edge.
     */
    public static void drawShiftedTop(Canvas canvas, Bitmap image, float x, float y) {
        if (image != null)
            canvas.drawBitmap(image, (float) (x + (centerX - (image.getWidth() >> 1))), y, null);
    }

    /**
     * True strictly after the end of the hit window, so for target 10000 it holds from 9318;
     * earlier times are neither in the window nor past it.
     */
    private boolean isPastWindow(int target) {
        return (GameplayActivity.mediaPosition > target - 500 - 683 + 500);
    }

    /**
     * Centred horizontally on the offset, with y as the bottom edge.
     */
    public static void drawShiftedBottom(Canvas canvas, Bitmap image, float x, float y) {
        if (image != null)
            canvas.drawBitmap(image, (float) (x + (centerX - (image.getWidth() >> 1))),
                    y - image.getHeight(), null);
    }

    /**
     * A run of up calls keeps counting, while an up call after any down call restarts at 1: up,
     * up, down, up gives 1, 2, -1, 1.
     */
    public static void advanceGloveUp() {
        if (gloveState >= 0) {
            gloveState++;
        } else {
            gloveState = 1;
        }
    }

    /**
     * Mirror of advanceGloveUp: a down call after any up call restarts at -1.
     */
    public static void advanceGloveDown() {
        if (gloveState <= 0) {
            gloveState--;
        } else {
            gloveState = -1;
        }
    }

    /**
     * Ignored while a punch is already playing. Otherwise gloveFrame is moved back by 2 (5 back
     * frames minus 3 fx frames) into the fx range: 4 becomes 2, 3 becomes 1, and 2 or less becomes
     * 0.
     */
    public static void startPunch() {
        if (!gloveActive) {
            if (gloveFrame <= gloveBackFrames.length - gloveFxFrames.length) {
                gloveFrame = 0;
            } else {
                gloveFrame -= (gloveBackFrames.length - gloveFxFrames.length);
            }

            // The sound is skipped when no SoundPool exists, but the punch still starts.
            if (GameplayActivity.soundPool != null) {
                GameplayActivity.soundPool.play(GameplayActivity.boxingGloveSoundId, GameplayActivity.sfxVolume, GameplayActivity.sfxVolume,
                        1, 0, GameplayActivity.randomPitch());
            }

            gloveActive = true;
        }
    }

    /**
     * The light climbs one frame per update while latched and falls as soon as it stops: 0, 1, 2,
     * 3, 4, 3, 2, 1, 0. A press during the fall latches it again and it climbs from its current
     * frame.
     */
    private void updateLeftLight() {
        if (leftPressed) {
            // If the left light has been activated, set the light animation to trigger,
            // and set left pressed back to false.
            leftPressed = false;
            leftLightLatched = true;
        }

        // Lights animation logic
        if (leftLightLatched && leftLightIndex < leftLightFrames.length - 1) {
            leftLightIndex++;
        } else if (leftLightIndex > 0) {
            leftLightIndex--;
            leftLightLatched = false;
        }
    }

    /**
     * Same ramp as updateLeftLight, driven by rightPressed.
     */
    private void updateRightLight() {
        if (rightPressed) {
            // If the right light has been activated, set the light animation to trigger,
            // and set right pressed back to false.
            rightPressed = false;
            rightLightLatched = true;
        }

        // Lights animation logic
        if (rightLightLatched && rightLightIndex < rightLightFrames.length - 1) {
            rightLightIndex++;
        } else if (rightLightIndex > 0) {
            rightLightIndex--;
            rightLightLatched = false;
        }
    }

    /**
     * A fresh press from frame 0 plays the short sound, sets the hold timer to 5 and jumps to
     * frame 3, then frame 6 on the next update, where armSwings is counted once. Two more held
     * updates raise comboCount to 3, and the fourth starts retraction one frame per update. The
     * finale blocks both extending branches, so the arm only retracts.
     */
    private void updateArm() {
        // Arm animation logic
        if (punchHeld && comboCount < 3 && cooldown <= 0 && !finale) {
            // Extension only happens below the last frame; at frame 6 or above a held update just
            // raises comboCount.
            if (armFrame < armFrames.length - 1) {
                if (armHoldTimer > 0) {
                    if (armSwinging) {
                        armHoldTimer--;
                    } else {
                        if (GameplayActivity.soundPool != null) {
                            GameplayActivity.soundPool.play(GameplayActivity.punchSecondSoundId, GameplayActivity.sfxVolume,
                                    GameplayActivity.sfxVolume, 1, 0,
                                    GameplayActivity.randomPitch());
                        }
                        armSwinging = true;
                        armHoldTimer = 0;
                    }
                } else {
                    if (!armSwinging) {
                        if (GameplayActivity.soundPool != null) {
                            GameplayActivity.soundPool.play(GameplayActivity.punchShortSoundId, GameplayActivity.sfxVolume,
                                    GameplayActivity.sfxVolume, 1, 0,
                                    GameplayActivity.randomPitch());
                        }
                        armSwinging = true;
                        armHoldTimer = 5;
                    }
                }
                // Adds 3 even when only the hold timer was counted down, so the arm moves every
                // extending update.
                armFrame += 3;
            }
            if (armFrame >= armFrames.length - 1) {
                // Only the first update at full extension in a combo adds to
                // GameplayActivity.armSwings.
                if (comboCount == 0) {
                    GameplayActivity.armSwings++;
                }
                comboCount++;
            }
        }
        // On false input, decrease animation frames until resting pose is reached
        else if (armFrame > 0) {
            // On early reset, move arm to furthest frame and enable re-extend
            if (punchHeld && armFrame >= 1 && armFrame < armFrames.length - 1 && !finale) {
                // Reached when a new press arrives while retracting and the first branch is
                // blocked by comboCount or cooldown. From frame 4 this jumps to 7, which onDraw
                // shows as frame 6, and comboCount restarts at 0.
                if (GameplayActivity.soundPool != null) {
                    GameplayActivity.soundPool.play(GameplayActivity.punchFastSoundId, GameplayActivity.sfxVolume,
                            GameplayActivity.sfxVolume, 1, 0,
                            GameplayActivity.randomPitch());
                }
                armSwinging = true;
                armHoldTimer = 0;
                comboCount = 0;

                armFrame += 3;
            } else {
                // Retraction drops one frame per update and clears punchHeld. Once at frame 1 or
                // below, a two-update cooldown blocks the next extension.
                armFrame--;
                punchHeld = false;
                armSwinging = false;

                // Also reached at frame 1 going to 0, so cooldown is set to 2 again on the last
                // retraction step.
                if (armFrame <= 1) {
                    cooldown = 2;
                }
            }
        } else {
            // If remaining in idle state, reset combo count and lower cooldown timer
            comboCount = 0;
            // A press held through this counts the cooldown down, since punchHeld stays true; the
            // arm extends once it reaches 0.
            if (cooldown > 0) {
                cooldown--;
            }
        }
    }

    /**
     * Started by startPunch at frame 0, the sequence is fx 0, 1, 2, then back frame 4 with the
     * punch ended, then 3, 2, 1, 0.
     */
    private void updateGlove() {
        // If glove active, iterate forward through frames
        if (gloveActive && (gloveFrame < gloveFxFrames.length - 1)) {
            gloveFrame++;
            // If at last frame, set back frame and deactivate
        } else if (gloveActive && (gloveFrame == gloveFxFrames.length - 1)) {
            gloveFrame = (byte) (gloveBackFrames.length - 1);
            gloveActive = false;
            // If not active, iterate backwards through back frames until at zero
        } else if (gloveFrame > 0) {
            gloveFrame--;
        }
    }

    /**
     * Times already past their window at the current mediaPosition are left out of the queues but
     * still counted in the totals. Each section must list times in ascending order, because onDraw
     * only looks at the head and drops a head that is already past.
     */
    private void loadObjectQueues() {
        // The queues are refilled from empty, while the totals count every time in the chart.
        doughnutQueue.clear();
        eclairQueue.clear();
        hatQueue.clear();
        int doughnutCount = 0;
        int eclairCount = 0;
        int hatCount = 0;
        try {
            InputStream is = getContext().getAssets().open("object_queues.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;

            line = reader.readLine();
            // The inner loops stop at the first non-integer line and leave it in line, so the
            // outer loop checks it as the next section header. A repeated header appends to the
            // same queue.
            while (line != null) {
                if (line.equals("Doughnuts")) {
                    line = reader.readLine();
                    while (line != null && isInteger(line)) {
                        if (!isPastWindow(Integer.parseInt(line))) {
                            doughnutQueue.add(Integer.parseInt(line));
                        }
                        doughnutCount++;
                        line = reader.readLine();
                    }
                } else if (line.equals("Eclairs")) {
                    line = reader.readLine();
                    while (line != null && isInteger(line)) {
                        if (!isPastWindow(Integer.parseInt(line))) {
                            eclairQueue.add(Integer.parseInt(line));
                        }
                        eclairCount++;
                        line = reader.readLine();
                    }
                } else if (line.equals("Hats")) {
                    line = reader.readLine();
                    while (line != null && isInteger(line)) {
                        if (!isPastWindow(Integer.parseInt(line))) {
                            hatQueue.add(Integer.parseInt(line));
                        }
                        hatCount++;
                        line = reader.readLine();
                    }
                } else {
                    // empty or unexpected line
                    line = reader.readLine();
                }
            }

            // The stream is not closed if reading throws. The totals below are still set from
            // whatever was counted before the failure.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs even after an IOException, so the totals reflect whatever lines were read before
        // the failure.
        GameplayActivity.totalDoughnuts = doughnutCount;
        // Each eclair line counts as two toward totalEclairs.
        GameplayActivity.totalEclairs = eclairCount * 2;
        GameplayActivity.totalHats = hatCount;
    }

    // Recycle potentially large bitmaps to free up space on destroy
    private void recycleBitmaps() {
        if (backdrop != null)
            backdrop.recycle();
        if (leftOverlay != null)
            leftOverlay.recycle();
        if (rightOverlay != null)
            rightOverlay.recycle();

        for (Bitmap bitmap : conveyorFrames) {
            if (bitmap != null)
                bitmap.recycle();
        }

        for (Bitmap bitmap : leftLightFrames) {
            if (bitmap != null)
                bitmap.recycle();
        }

        for (Bitmap bitmap : rightLightFrames) {
            if (bitmap != null)
                bitmap.recycle();
        }

        for (Bitmap bitmap : faceFrames) {
            if (bitmap != null)
                bitmap.recycle();
        }

        for (Bitmap bitmap : explosionFrames) {
            if (bitmap != null)
                bitmap.recycle();
        }

        if (neckLink != null)
            neckLink.recycle();
        if (antennaOff != null)
            antennaOff.recycle();

        for (Bitmap bitmap : armFrames) {
            if (bitmap != null)
                bitmap.recycle();
        }

        if (body != null)
            body.recycle();
        if (armUp != null)
            armUp.recycle();
        if (rightArmFull != null)
            rightArmFull.recycle();
        if (leftArmFull != null)
            leftArmFull.recycle();
        if (bodyStreaks != null)
            bodyStreaks.recycle();

        for (Bitmap bitmap : gloveBackFrames) {
            if (bitmap != null)
                bitmap.recycle();
        }

        for (Bitmap bitmap : gloveFxFrames) {
            if (bitmap != null)
                bitmap.recycle();
        }

        for (Bitmap bitmap : doughFrames) {
            if (bitmap != null)
                bitmap.recycle();
        }

        for (Bitmap bitmap : eclairFrames) {
            if (bitmap != null)
                bitmap.recycle();
        }

        for (Bitmap bitmap : hatFrames) {
            if (bitmap != null)
                bitmap.recycle();
        }
    }

    /**
     * Sizes are truncated toward zero, so a 200 by 100 image at scale 0.333 becomes 66 by 33;
     * filtering is off, giving nearest-neighbour scaling.
     */
    public Bitmap loadScaledBitmap(int resourceId, double scale) {
        Bitmap original = BitmapFactory.decodeResource(getResources(), resourceId);
        return Bitmap.createScaledBitmap(original, (int) (original.getWidth() * scale),
                (int) (original.getHeight() * scale), false);
    }

    /**
     * Clears the static glove state and rebuilds the target queues relative to the current
     * mediaPosition, so calling it mid-track drops targets already past. Active targets, arm, face
     * and finale state are left as they are.
     */
    public void reset() {
        // Reset glove animation
        gloveState = 0;
        gloveFrame = 0;
        gloveActive = false;

        loadObjectQueues();
    }

    /**
     * Integer.parseInt accepts a leading sign but not surrounding spaces, so "+12" is true while
     * "12 ", an empty string, null and values outside the int range are false.
     */
    public boolean isInteger(String input) {
        boolean valid = false;
        try {
            Integer.parseInt(input);
            valid = true;
        } catch(NumberFormatException ex) {
            // not valid
        }
        return valid;
    }

    /**
     * True when any element is null; an empty array gives false. The check at the top of the loop
     * only ends it early once a null is found.
     */
    public boolean hasNullSlot(MovingTarget[] array) {
        boolean found = false;
        for (int i = 0; i < array.length; i++) {
            if (found) {
                break;
            }
            if (array[i] == null) {
                found = true;
            }
        }

        return found;
    }

    /**
     * Every bitmap uses bitmapScale, so it must be set first. The index order fixes what each
     * animation counter shows, such as gloveBackFrames filling from index 4 down.
     */
    public void loadBitmaps() {
        backdrop = loadScaledBitmap(R.drawable.industrial_backdrop3, bitmapScale);
        leftOverlay = loadScaledBitmap(R.drawable.lbox_overlayc, bitmapScale);
        rightOverlay = loadScaledBitmap(R.drawable.rbox_overlayc, bitmapScale);
        conveyorFrames[0] = loadScaledBitmap(R.drawable.conveyor2_00, bitmapScale);
        conveyorFrames[1] = loadScaledBitmap(R.drawable.conveyor2_01, bitmapScale);
        conveyorFrames[2] = loadScaledBitmap(R.drawable.conveyor2_02, bitmapScale);
        conveyorFrames[3] = loadScaledBitmap(R.drawable.conveyor2_03, bitmapScale);
        conveyorFrames[4] = loadScaledBitmap(R.drawable.conveyor2_04, bitmapScale);
        conveyorFrames[5] = loadScaledBitmap(R.drawable.conveyor2_05, bitmapScale);
        conveyorFrames[6] = loadScaledBitmap(R.drawable.conveyor2_06, bitmapScale);
        conveyorFrames[7] = loadScaledBitmap(R.drawable.conveyor2_07, bitmapScale);
        conveyorFrames[8] = loadScaledBitmap(R.drawable.conveyor2_08, bitmapScale);
        conveyorFrames[9] = loadScaledBitmap(R.drawable.conveyor2_09, bitmapScale);
        conveyorFrames[10] = loadScaledBitmap(R.drawable.conveyor2_10, bitmapScale);
        conveyorFrames[11] = loadScaledBitmap(R.drawable.conveyor2_11, bitmapScale);
        conveyorFrames[12] = loadScaledBitmap(R.drawable.conveyor2_12, bitmapScale);
        conveyorFrames[13] = loadScaledBitmap(R.drawable.conveyor2_13, bitmapScale);
        conveyorFrames[14] = loadScaledBitmap(R.drawable.conveyor2_14, bitmapScale);
        leftLightFrames[0] = loadScaledBitmap(R.drawable.glightoff, bitmapScale);
        leftLightFrames[1] = loadScaledBitmap(R.drawable.glight25, bitmapScale);
        leftLightFrames[2] = loadScaledBitmap(R.drawable.glightmid, bitmapScale);
        leftLightFrames[3] = loadScaledBitmap(R.drawable.glight75, bitmapScale);
        leftLightFrames[4] = loadScaledBitmap(R.drawable.glighton, bitmapScale);
        rightLightFrames[0] = loadScaledBitmap(R.drawable.rlightoff, bitmapScale);
        rightLightFrames[1] = loadScaledBitmap(R.drawable.rlight25, bitmapScale);
        rightLightFrames[2] = loadScaledBitmap(R.drawable.rlightmid, bitmapScale);
        rightLightFrames[3] = loadScaledBitmap(R.drawable.rlight75, bitmapScale);
        rightLightFrames[4] = loadScaledBitmap(R.drawable.rlighton, bitmapScale);
        neckLink = loadScaledBitmap(R.drawable.necklink, bitmapScale);
        faceFrames[0] = loadScaledBitmap(R.drawable.face_unsure, bitmapScale);
        faceFrames[1] = loadScaledBitmap(R.drawable.face_mid_unsure, bitmapScale);
        faceFrames[2] = loadScaledBitmap(R.drawable.face_neutral, bitmapScale);
        faceFrames[3] = loadScaledBitmap(R.drawable.face_mid_smirk, bitmapScale);
        faceFrames[4] = loadScaledBitmap(R.drawable.face_smirk, bitmapScale);
        antennaOff = loadScaledBitmap(R.drawable.antennaoff, bitmapScale);
        upsetFaceFrames[0] = loadScaledBitmap(R.drawable.face_mid_upset, bitmapScale);
        upsetFaceFrames[1] = loadScaledBitmap(R.drawable.face_upset, bitmapScale);
        armFrames[0] = loadScaledBitmap(R.drawable.a00arm, bitmapScale);
        armFrames[1] = loadScaledBitmap(R.drawable.a01arm, bitmapScale);
        armFrames[2] = loadScaledBitmap(R.drawable.a03arm, bitmapScale);
        armFrames[3] = loadScaledBitmap(R.drawable.a05arm, bitmapScale);
        armFrames[4] = loadScaledBitmap(R.drawable.a06arm, bitmapScale);
        armFrames[5] = loadScaledBitmap(R.drawable.a07arm, bitmapScale);
        armFrames[6] = loadScaledBitmap(R.drawable.a09arm, bitmapScale);
        armUp = loadScaledBitmap(R.drawable.al00arm, bitmapScale);
        rightArmFull = loadScaledBitmap(R.drawable.arm_r_full, bitmapScale);
        leftArmFull = loadScaledBitmap(R.drawable.arm_l_full, bitmapScale);
        body = loadScaledBitmap(R.drawable.body, bitmapScale);
        bodyStreaks = loadScaledBitmap(R.drawable.body_streaks, bitmapScale);
        explosionFrames[0] = loadScaledBitmap(R.drawable.explosion01, bitmapScale);
        explosionFrames[1] = loadScaledBitmap(R.drawable.explosion02, bitmapScale);
        explosionFrames[2] = loadScaledBitmap(R.drawable.explosion03, bitmapScale);
        explosionFrames[3] = loadScaledBitmap(R.drawable.explosion04, bitmapScale);
        explosionFrames[4] = loadScaledBitmap(R.drawable.explosion05, bitmapScale);
        explosionFrames[5] = loadScaledBitmap(R.drawable.explosion06, bitmapScale);
        explosionFrames[6] = loadScaledBitmap(R.drawable.explosion07, bitmapScale);
        explosionFrames[7] = loadScaledBitmap(R.drawable.explosion08, bitmapScale);
        gloveFxFrames[0] = loadScaledBitmap(R.drawable.sbx03glove_fx, bitmapScale);
        gloveFxFrames[1] = loadScaledBitmap(R.drawable.sbx04glove_fxr, bitmapScale);
        gloveFxFrames[2] = loadScaledBitmap(R.drawable.sbx05glove_fxr, bitmapScale);
        gloveBackFrames[4] = loadScaledBitmap(R.drawable.sbx04bglove_fxr, bitmapScale);
        gloveBackFrames[3] = loadScaledBitmap(R.drawable.sbx03glove, bitmapScale);
        gloveBackFrames[2] = loadScaledBitmap(R.drawable.sbx02glove, bitmapScale);
        gloveBackFrames[1] = loadScaledBitmap(R.drawable.sbx01glove, bitmapScale);
        gloveBackFrames[0] = loadScaledBitmap(R.drawable.sbx00glove, bitmapScale);
        doughFrames[0] = loadScaledBitmap(R.drawable.doughball, bitmapScale);
        doughFrames[1] = loadScaledBitmap(R.drawable.doughnutglazed, bitmapScale);
        doughFrames[2] = loadScaledBitmap(R.drawable.doughnutdecorated, bitmapScale);
        eclairFrames[0] = loadScaledBitmap(R.drawable.eclairdough, bitmapScale);
        eclairFrames[1] = loadScaledBitmap(R.drawable.eclairfirst, bitmapScale);
        eclairFrames[2] = loadScaledBitmap(R.drawable.eclairfinished, bitmapScale);
        eclairFrames[3] = loadScaledBitmap(R.drawable.eclairsecond, bitmapScale);
        hatFrames[0] = loadScaledBitmap(R.drawable.hat2buntouched, bitmapScale);
        hatFrames[1] = loadScaledBitmap(R.drawable.hat2squashed, bitmapScale);
    }

    /**
     * Each target receives drawScale and the last arm frame index, 6. Until this runs the pools
     * contain nulls and onDraw skips all target logic.
     */
    public void createSprites() {
        for (byte i = 0; i < doughnuts.length; i++) {
            doughnuts[i] = new WaveTargetOne(drawScale, (byte) (armFrames.length - 1));
        }

        for (byte i = 0; i < eclairs.length; i++) {
            eclairs[i] = new WaveTargetTwo(drawScale, (byte) (armFrames.length - 1));
        }

        for (byte i = 0; i < hats.length; i++) {
            hats[i] = new WaveTargetThree(drawScale, (byte) (armFrames.length - 1));
        }
    }

    public void update() {
        conveyorFrame++;
        // conveyorFrame starts at 1 and wraps to 0 after 14.
        conveyorFrame %= conveyorFrames.length;

        // Face animation logic
        if (hitTimer > 0) {
            hitTimer--;
        } else {
            // A non-neutral face stays for about 30 updates while faceTimer counts; at 30 it
            // returns to neutral and the timer restarts.
            if ((faceIndex != 2) && (faceTimer < 30)) {
                faceTimer++;
            } else {
                if (faceIndex > 2) {
                    faceIndex--;  // revert to neutral
                } else if (faceIndex < 2) {
                    faceIndex++;  // revert to neutral
                }
                // Whatever the two steps above chose, the face ends this branch at neutral.
                faceIndex = 2;
                faceTimer = 0;
            }

            // Increase face expression
            if ((gloveState >= 3) || (faceIndex > 2)) {
                if (faceIndex < faceFrames.length - 1) {
                    faceIndex++;
                }
                gloveState = 0;
            }
            // Decrease face expression
            else if ((gloveState <= -3) || (faceIndex < 2)) {
                if (faceIndex > 0) {
                    faceIndex--;
                }
                gloveState = 0;
            }
        }

        // Neck link animation logic
        if ((GameplayActivity.mediaPosition % 500 >= 423)
                && (GameplayActivity.mediaPosition % 500 < 523)
                && (GameplayActivity.mediaPosition < 155519)) {
            neckLinkRising = true;
        }

        // From rest the offset goes 0, 6, 12, 18, then down by 3 per update once rising is
        // cleared.
        if (neckLinkRising && (neckLinkOffset < 18)) {
            neckLinkOffset += 6;
        } else if (neckLinkOffset >= 3) {
            neckLinkRising = false;
            neckLinkOffset -= 3;
        }

        // A change in touch state since the last update is copied into punchHeld and restarts the
        // swing sounds. The snapshot is taken at the end of update().
        if (lastTouchHeld != GameplayActivity.touchHeld) {
            punchHeld = GameplayActivity.touchHeld;
            armSwinging = false;
        }
        // The arm must run after punchHeld is copied from the new touch state so a press takes
        // effect in the same update.
        updateArm();
        updateLeftLight();
        updateRightLight();
        updateGlove();

        /*************************************
         * Late-level functionality.
         *************************************/
        if (GameplayActivity.mediaPosition >= 155269) {
            finale = true;
        }

        if (GameplayActivity.mediaPosition >= 155452) {
            if (bodyY > -74.00F) {
                bodyY -= 20F;
            }
            if (explosionFrame < explosionFrames.length) {
                explosionFrame++;
            }
        }

        // Taken last so the next update compares against the touch state seen now.
        lastTouchHeld = GameplayActivity.touchHeld;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Cleared each frame; the early arm block sets it so the late arm block after the targets
        // paints only when frames 0 to 2 were not drawn.
        armDrawn = false;
        drawCentered(canvas, backdrop, (float) (50 * drawScale));

        // These bodyY comparisons hide parts of the robot as it rises off screen in the finale.
        if (bodyY > -10.5) {
            drawCentered(canvas, body, (float) (bodyY * drawScale));
        }

        /*************************************
         * Draw appropriate arm frame for given context
         *********************************************/
        if (bodyY < 71.5) {
            // The right arm uses armUp while the body rests at 71.5; once the body moves it
            // follows bodyY until bodyY falls to -16.5.
            if (bodyY > -16.5) {
                drawShiftedTop(canvas, rightArmFull, (float) (10.31 * drawScale), (float) ((bodyY - 5.1) * drawScale));
            }
        } else {
            drawShiftedTop(canvas, armUp, (float) (9.65 * drawScale), (float) (66.4 * drawScale));
        }

        // Frame 0 uses armFrames[0] at rest and leftArmFull once the body moves, so the left arm
        // rises with the body.
        if (armFrame == 0) {
            if (bodyY < 71.5) {
                if (bodyY > -16.5) {
                    drawShiftedTop(canvas, leftArmFull, (float) (-10.31 * drawScale), (float) ((bodyY - 5.1) * drawScale));
                }
            } else {
                drawShiftedCentered(canvas, armFrames[armFrame], (float) (-9.65 * drawScale), (float) (70.75 * drawScale));
            }
            armDrawn = true;
        } else if (armFrame == 1) {
            drawShiftedCentered(canvas, armFrames[armFrame], (float) (-11.35 * drawScale), (float) (71 * drawScale));
            armDrawn = true;
        } else if (armFrame == 2) {
            drawShiftedCentered(canvas, armFrames[armFrame], (float) (-17.35 * drawScale), (float) (72 * drawScale));
            armDrawn = true;
        }

        if ((bodyY < 71.5)) {
            if (bodyY > -74) {
                drawShiftedTop(canvas, bodyStreaks, (float) (-1 * drawScale), (float) ((bodyY - 7.05) * drawScale));
            }

            // explosionFrame stops at the array length, so this check ends the explosion after its
            // last frame.
            if (explosionFrame < explosionFrames.length) {
                drawBottomAligned(canvas, explosionFrames[explosionFrame], (float) (76.5 * drawScale));
            }
        }

        // Drawn after the body, so the conveyor covers the lower part of the robot.
        drawCentered(canvas, conveyorFrames[conveyorFrame], (float) (84 * drawScale));
        drawShiftedBottom(canvas, leftLightFrames[leftLightIndex], (float) (67.75 * drawScale), (float) (54.25 * drawScale));
        drawShiftedBottom(canvas, rightLightFrames[rightLightIndex], (float) (84 * drawScale), (float) (54.25 * drawScale));

        // Each of the four links is offset by a larger multiple of neckLinkOffset, 0.015 to 0.06,
        // so the chain stretches as the offset grows; at offset 18 the top link rises 1.08 units
        // before drawScale.
        if (bodyY > 9.5) {
            drawCentered(canvas, neckLink, (float) ((bodyY - 10.9 - neckLinkOffset * 0.015) * drawScale));
            drawCentered(canvas, neckLink, (float) ((bodyY - 12.4 - neckLinkOffset * 0.03) * drawScale));
            drawCentered(canvas, neckLink, (float) ((bodyY - 13.9 - neckLinkOffset * 0.045) * drawScale));
            drawCentered(canvas, neckLink, (float) ((bodyY - 15.4 - neckLinkOffset * 0.06) * drawScale));

            if (bodyY > 15.5) {
                // Antenna and face share the 0.075 factor, so they move together above the top
                // link.
                drawShiftedCentered(canvas, antennaOff, (float) (5 * drawScale), (float) ((bodyY - 29.9 - neckLinkOffset * 0.075) * drawScale));

                if (hitTimer > 0) {
                    if (hitTimer == 1) {
                        drawCentered(canvas, upsetFaceFrames[0], (float) ((bodyY - 20.65 - neckLinkOffset * 0.075) * drawScale));
                    } else {
                        drawCentered(canvas, upsetFaceFrames[1], (float) ((bodyY - 20.65 - neckLinkOffset * 0.075) * drawScale));
                    }
                } else {
                    drawCentered(canvas, faceFrames[faceIndex], (float) ((bodyY - 20.65 - neckLinkOffset * 0.075) * drawScale));
                }
            }
        }

        /*************************************
         * Moving target object logic
         ************************************/
        if (!hasNullSlot(doughnuts) && !hasNullSlot(eclairs) && !hasNullSlot(hats)) {
            // First item in doughnut queue is in the hit window
            if ((doughnutQueue.peek() != null)) {
                if (isWithinHitWindow((Integer) doughnutQueue.peek())) {
                    for (byte i = 0; i < doughnuts.length; i++) {
                        if (!doughnuts[i].active) {
                            doughnuts[i].active = true;
                            doughnutQueue.poll();
                            i = (byte) doughnuts.length; // Break loop
                        }
                    }
                } else if (isPastWindow((Integer) doughnutQueue.peek())) {
                    doughnutQueue.poll();
                }
            }
            if ((eclairQueue.peek() != null)) {
                if (isWithinHitWindow((Integer) eclairQueue.peek())) {
                    for (byte i = 0; i < eclairs.length; i++) {
                        if (!eclairs[i].active) {
                            eclairs[i].active = true;
                            eclairQueue.poll();
                            i = (byte) eclairs.length; // Break loop
                        }
                    }
                } else if (isPastWindow((Integer) eclairQueue.peek())) {
                    eclairQueue.poll();
                }
            }
            if ((hatQueue.peek() != null)) {
                if (isWithinHitWindow((Integer) hatQueue.peek())) {
                    for (byte i = 0; i < hats.length; i++) {
                        if (!hats[i].active) {
                            hats[i].active = true;
                            hatQueue.poll();
                            i = (byte) hats.length; // Break loop
                        }
                    }
                } else if (isPastWindow((Integer) hatQueue.peek())) {
                    hatQueue.poll();
                }
            }

            // Update doughnut objects based on hit start frame
            for (WaveTargetOne target : doughnuts) {
                if (target != null && (target.active)) {
                    target.update(canvas, armFrame);
                }
            }

            // Update eclair objects based on hit start frame
            for (WaveTargetTwo target : eclairs) {
                if (target != null && (target.active)) {
                    target.update(canvas, armFrame);
                }
            }

            // Update hat objects based on hit start frame
            for (WaveTargetThree target : hats) {
                if (target != null && (target.active)) {
                    target.update(canvas, armFrame);
                }
            }
        }

        /*************************************
         * Draw appropriate arm frame for given context
         ************************************/
        if (!armDrawn) {
            if (armFrame == 3) {
                drawShiftedCentered(canvas, armFrames[armFrame], (float) (-16.55 * drawScale), (float) (67.25 * drawScale));
                armDrawn = true;
            } else if (armFrame == 4) {
                drawShiftedCentered(canvas, armFrames[armFrame], (float) (-15.15 * drawScale), (float) (70.9 * drawScale));
                armDrawn = true;
            } else if (armFrame == 5) {
                drawShiftedCentered(canvas, armFrames[armFrame], (float) (-11.15 * drawScale), (float) (74 * drawScale));
                armDrawn = true;
            } else if (!armDrawn) {
                drawShiftedCentered(canvas, armFrames[6], (float) (-5.15 * drawScale), (float) (76.75 * drawScale));
                armDrawn = true;
            }
        }

        // With the punch over and gloveFrame at 0, no glove is drawn.
        if (gloveActive) {
            drawShifted(canvas, gloveFxFrames[gloveFrame], (float) (-90 * drawScale), (float) (80 * drawScale));
        } else if (gloveFrame > 0) {
            drawShifted(canvas, gloveBackFrames[gloveFrame], (float) (-90 * drawScale), (float) (80 * drawScale));
        }

        // Drawn last so both overlays sit above every other layer.
        drawShiftedCentered(canvas, leftOverlay, (float) (-73.75 * drawScale), (float) (78.15 * drawScale));
        drawShiftedCentered(canvas, rightOverlay, (float) (73.75 * drawScale), (float) (78.15 * drawScale));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Built anew each time the surface is created, so the game restarts after the surface
        // returns.
        gameThread = new GameRenderThread(getHolder(), this);
        gameThread.setRunning(true);
        gameThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        gameThread.setRunning(false);
        // Joining retries after every interrupt, and recycling runs only once join has returned,
        // after the render thread has ended.
        while (retry) {
            try {
                gameThread.join();
                retry = false;
                recycleBitmaps();
            } catch (InterruptedException e) {
                // try joining again until the thread has finished
            }
        }
    }
}
