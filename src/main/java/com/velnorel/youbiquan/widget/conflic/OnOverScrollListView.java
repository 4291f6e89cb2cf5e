/*
 * ListView that remembers the vertical step and scroll range of each overScrollBy call and passes
 * them, with the clamped flag, to the registered listener from onOverScrolled.
 */
package com.velnorel.youbiquan.widget.conflic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of ConficScrollView that reports each over-scroll (a scroll against its top or
 * bottom) to a CustomScoller, with the scroll step as v and its scroll range.
 */
public class OnOverScrollListView extends ListView {

	private CustomScoller customScroller;
	private int lastDeltaY;
	private int lastRangeY;

	public OnOverScrollListView(Context context) {
		super(context);
	}

	public OnOverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCustomScrollerListener(CustomScoller customScroller) {
		this.customScroller = customScroller;
	}

	/** The full height of the list content, as used for its scroll bar. */
	public int getComputedVerticalScrollRange() {
		return computeVerticalScrollRange();
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Stored before calling super, because View.overScrollBy calls onOverScrolled from inside,
		// which then reads these values for the same step.
		lastDeltaY = deltaY;
		lastRangeY = scrollRangeY;
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if (customScroller != null) {
			// Called on every onOverScrolled, not only when clamped; clampedY tells whether the
			// step hit the top or bottom, and nothing is sent without a listener.
			customScroller.overScrolled(this, scrollY, clampedY, lastDeltaY, lastRangeY);
		}
	}
}
