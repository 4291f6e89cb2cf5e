/*
 * Records a sequence of jump and line points for an animator to step through, while PathEvaluator
 * decides how to move between each consecutive pair.
 */
package com.velnorel.youbiquan.common.objectanim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A path for ObjectAnimator.ofObject: its points, in order, go to the animator as values and
 * PathEvaluator moves between them.
 */
public class AnimatorPath {

	private final List<PathPoint> mPoints = new ArrayList<PathPoint>();

	/** Jumps to (x, y) without drawing a line. */
	public void moveTo(float x, float y) {
		mPoints.add(PathPoint.moveTo(x, y));
	}

	/** Runs in a straight line from the last point to (x, y). */
	public void lineTo(float x, float y) {
		mPoints.add(PathPoint.lineTo(x, y));
	}

	public Collection<PathPoint> getPoints() {
		// Returns the live list in the order the points were added; that order is the order of the
		// animation.
		return mPoints;
	}
}
