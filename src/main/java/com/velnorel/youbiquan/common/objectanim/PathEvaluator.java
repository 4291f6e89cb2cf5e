/*
 * Gives the position at fraction t between two consecutive path points.
 */
package com.velnorel.youbiquan.common.objectanim;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * Evaluates a position between two PathPoints: linear for a line, the end point itself for a
 * move.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {

	@Override
	public PathPoint evaluate(float t, PathPoint start, PathPoint end) {
		if (end.mOperation == PathPoint.MOVE) {
			// A move returns its end point for every t, so the jump happens at the start of the
			// segment.
			return end;
		}
		// For example, t = 0.5 from (0, 0) to (10, 20) gives a line point at (5, 10).
		return PathPoint.lineTo(start.mX + t * (end.mX - start.mX),
				start.mY + t * (end.mY - start.mY));
	}
}
