package nf.co.digitaldepths.funkyfactory;

import android.graphics.Canvas;

/**
 * Steps and falls like the other wave targets, but on rest line y 86.8 and as a penalty target. A
 * hit while armFrame has reached hitFrame costs a point, clears the hit streak and sets the hit
 * timer. At x -21 an unhit target starts a punch and moves the glove down.
 */
public class WaveTargetThree extends MovingTarget {
	
	public WaveTargetThree(double scale, byte hitFrame) {
		super();
		
		this.scale = scale;
		this.hitFrame = hitFrame;
		// Replaces the base class's 86.4; reset and every rest-line check in this class compare
		// against 86.8, so these values must match.
		y = 86.8F;
	}
	
	public void reset() {
		active = false;
		x = 71;
		elapsed = 0;
		y = 86.8F;
		state = 0;
	}
	
	public void update(Canvas canvas, int armFrame) {
		if (x > -70 && y < 106.0F) {
			if (x == -21 && state == 0 && y == 86.8F) {
				GameSceneSurface.startPunch();
				GameSceneSurface.advanceGloveDown();
			} else if (x == 71) {	//play the warning sound
                GameSceneSurface.rightPressed = true;
				GameplayActivity.playHatWarningSound();
            }
			
			GameSceneSurface.drawShiftedBottom(canvas, GameSceneSurface.hatFrames[state], (float) (x * scale), (float) (y * scale));
			
			//if the delay has expired, check if a hit has occurred
			if (armFrame >= hitFrame) {
				if (state == 0 && y == 86.8F) {
					// With odd x, the values 3, 1, -1 and -3 trigger the hit.
					if (x < 5 && x > -5) {
						state = 1;
						GameSceneSurface.vibrate(20);
						--GameplayActivity.playerScore;
						GameSceneSurface.advanceGloveDown();
						GameSceneSurface.hitTimer = 8;
						GameplayActivity.playHatHitSound();
						++GameplayActivity.hitHats;
						GameplayActivity.hitStreak = 0;
					}
				}
			}

			if (state == 0 && GameSceneSurface.gloveActive && GameSceneSurface.gloveFrame == 2 && x <= -21 || y > 86.8F) {
				x += 2;elapsed += 2;
				y = (float) (86.8F + Math.pow(elapsed / 2.5, 2.0));
			} else
				x -= 2;
		} else
			reset();
	}
}
