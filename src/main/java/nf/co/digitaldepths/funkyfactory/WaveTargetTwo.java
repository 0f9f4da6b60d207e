package nf.co.digitaldepths.funkyfactory;

import android.graphics.Canvas;

/**
 * A two-window target tracked by its own xPosition, which steps 2 left per update on rest line y
 * 86.4. A hit in the first window moves state 0 to 1. A hit in the second moves state 1 to 2 for 3
 * points, or state 0 to 3 for 2 points. Missing a window moves the glove down and clears the
 * streak, and the warning sounds at 81 and 61.
 */
public class WaveTargetTwo extends MovingTarget {
	/**
	 * Odd, like every event position here, so the exact checks match; reset starts from 81
	 * instead.
	 */
	private short xPosition = 85;
	
	public WaveTargetTwo(double scale, byte hitFrame) {
		super();
		
		this.scale = scale;
		this.hitFrame = hitFrame;
	}
	
	public void reset() {
		active = false;
		xPosition = 81;
		elapsed = 0;
		y = 86.4F;
		state = 0;
	}
	
	public void update(Canvas canvas, int armFrame) {
		if (xPosition > -70 && y < 106.0F) {
			if (y == 86.4F) {
				// Each miss check sits just past its window: 11 follows 13, and -19 follows -17.
				if (xPosition == 11 && state == 0) {	//miss if nothing punches
					GameSceneSurface.advanceGloveDown();
					GameplayActivity.hitStreak = 0;
				} else if (xPosition == -19 && state < 2) {
					GameSceneSurface.advanceGloveDown();
					GameplayActivity.hitStreak = 0;
				} else if (xPosition == -13 && state != 2) {
					GameSceneSurface.startPunch();
				} else if (xPosition == 81 || xPosition == 61) {	//play the warning sound
                    GameSceneSurface.leftPressed = true;
					GameplayActivity.playEclairWarningSound();
				}
			}
			
			GameSceneSurface.drawShiftedBottom(canvas, GameSceneSurface.eclairFrames[state], (float) (xPosition * scale), (float) (y * scale));
			
			if (armFrame >= hitFrame) {	//if the delay has expired
				if (y == 86.4F) {	//hit detection
					// The odd positions 17, 15 and 13 form the first window, and -13, -15 and -17
					// form the second.
					if (xPosition < 19 && xPosition > 11 && state == 0) {
						state = 1;
						GameSceneSurface.vibrate(20);
						GameplayActivity.playerScore += 2;
						GameSceneSurface.advanceGloveUp();
						GameplayActivity.playEclairHitSound(true);
						++GameplayActivity.hitEclairs;
						++GameplayActivity.hitStreak;
					} else if (xPosition < -11 && xPosition > -19 && state < 2) {
						if (state == 1) {	//destroy
							state = 2;
							GameSceneSurface.vibrate(50);
							GameplayActivity.playerScore += 3;
							GameplayActivity.playEclairHitSound(false);
						} else if (state == 0) {
							state = 3;
							GameSceneSurface.vibrate(20);
							GameplayActivity.playerScore += 2;
							GameplayActivity.playEclairHitSound(true);
						}
						
						GameSceneSurface.advanceGloveUp();
						++GameplayActivity.hitEclairs;
						++GameplayActivity.hitStreak;
					}
				}
			}
			
			// This fall check uses xPosition -14 and excludes only state 2, so a target in state 1
			// or 3 can still start falling.
			if (state != 2 && GameSceneSurface.gloveActive && GameSceneSurface.gloveFrame == 2 && xPosition <= -14 || y > 86.4F) {
				xPosition += 2;elapsed += 2;
				y = (float) (86.4F + Math.pow(elapsed / 2.5, 2.0));
			} else
				xPosition -= 2;
		} else
			reset();
	}
}
