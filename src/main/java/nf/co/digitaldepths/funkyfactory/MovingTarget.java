/*
 * Fields shared by the sliding targets: position, fall progress, sprite state, scale and hit
 * frame.
 */
package nf.co.digitaldepths.funkyfactory;

public abstract class MovingTarget {
	double scale;
	byte hitFrame;
	public final byte stageCount = 2;
	boolean active = false;
	short x = 71;
	short elapsed = 0;
	float y = 86.4F;
	byte state = 0;
}
