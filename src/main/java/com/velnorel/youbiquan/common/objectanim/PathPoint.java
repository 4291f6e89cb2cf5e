/*
 * An immutable point of an animation path, made only through the two factories, so every point
 * carries MOVE or LINE.
 */
package com.velnorel.youbiquan.common.objectanim;

/**
 * A point of an AnimatorPath: its coordinates and whether the path jumps (move) or runs in a
 * straight line (line) to it.
 */
public class PathPoint {

	public static final int MOVE = 0;
	public static final int LINE = 1;

	public final float mX;
	public final float mY;
	/**
	 * PathEvaluator compares this to decide between jumping and interpolating.
	 */
	public final int mOperation;

	private PathPoint(int operation, float x, float y) {
		mOperation = operation;
		mX = x;
		mY = y;
	}

	public static PathPoint moveTo(float x, float y) {
		return new PathPoint(MOVE, x, y);
	}

	public static PathPoint lineTo(float x, float y) {
		return new PathPoint(LINE, x, y);
	}
}
