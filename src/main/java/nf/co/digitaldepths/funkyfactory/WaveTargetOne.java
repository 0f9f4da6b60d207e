/*
 * Each update moves the target 2 units left along the rest line y 86.4. Warning, punch and miss
 * events fire at set x values, and hits score once armFrame reaches hitFrame. An unhit target at
 * or past x -21 while the glove is active on frame 2 moves right and falls, and the target resets
 * after leaving the screen.
 */
package nf.co.digitaldepths.funkyfactory;

import android.graphics.Canvas;

public class WaveTargetOne extends MovingTarget {
	
	public WaveTargetOne(double scale, byte hitFrame) {
		super();
		
		this.scale = scale;
		this.hitFrame = hitFrame;
	}
	
	public void reset() {
		active = false;
		x = 71;
		elapsed = 0;
		y = 86.4F;
		state = 0;
	}
	
	public void update(Canvas canvas, int armFrame) {
		if (x > -70 && y < 106.0F) {	//if the object is still on screen
			if (y == 86.4F) {	//location checks
				// x starts at 71 and steps by 2, so it stays odd and lands on these exact values;
				// -5 comes just after the scoring window.
				if (x == -5 && state == 0) {	//miss if nothing punches
					GameSceneSurface.advanceGloveDown();
					GameplayActivity.hitStreak = 0;
				} else if (x == -21 && state == 0) {
					GameSceneSurface.startPunch();
				} else if (x == 71) {	//play the warning sound
                    GameSceneSurface.leftPressed = true;
					GameplayActivity.playDoughnutWarningSound();
				}
			}
			
			GameSceneSurface.drawShiftedBottom(canvas, GameSceneSurface.doughFrames[state], (float) (x * scale), (float) (y * scale));
			
			//if the delay has expired, check if a hit has occurred
			if (armFrame >= hitFrame) {
				if (state == 0 && y == 86.4F) {
					// Since x is odd, 1 and -1 give the 2-point state, while 3 and -3 give the
					// 1-point state.
					if (x < 3 && x > -3) {
						state = 2;
						GameSceneSurface.vibrate(50);
						GameplayActivity.playerScore += 2;
						GameSceneSurface.advanceGloveUp();
						GameplayActivity.playDoughnutHitSound(false);
						++GameplayActivity.hitDoughnuts;
						++GameplayActivity.hitStreak;
					} else if (x < 5 && x > -5) {
						state = 1;
						GameSceneSurface.vibrate(20);
						GameplayActivity.playerScore += 1;
						GameSceneSurface.advanceGloveUp();
						GameplayActivity.playDoughnutHitSound(true);
						++GameplayActivity.hitDoughnuts;
						++GameplayActivity.hitStreak;
					}
				}
			}

			if (state == 0 && GameSceneSurface.gloveActive && GameSceneSurface.gloveFrame == 2 && x <= -21 || y > 86.4F) {
				x += 2;elapsed += 2;
				// Example: elapsed 10 gives y = 86.4 + (10/2.5)^2 = 102.4; elapsed 12 gives
				// 109.44, past 106, so the next update resets the target.
				y = (float) (86.4F + Math.pow(elapsed / 2.5, 2.0));
			} else
				x -= 2;
		} else
			reset();
	}
}
