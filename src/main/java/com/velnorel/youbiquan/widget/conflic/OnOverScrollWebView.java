/*
 * WebView counterpart of OnOverScrollListView: overScrollBy records the vertical step and range,
 * and onOverScrolled hands them on with the clamped flag.
 */
package com.velnorel.youbiquan.widget.conflic;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of ConficScrollView that reports each scroll step, and whether it hit the page's top or
 * bottom, to a CustomScoller, with the step as v and the page's scroll range.
 */
public class OnOverScrollWebView extends WebView {

	private CustomScoller customScroller;
	private int lastDeltaY;
	private int lastRangeY;

	public OnOverScrollWebView(Context context) {
		super(context);
	}

	public OnOverScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCustomScrollerListener(CustomScoller customScroller) {
		this.customScroller = customScroller;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Saved ahead of super.overScrollBy, which calls onOverScrolled before returning, so the
		// callback reads this step's values.
		lastDeltaY = deltaY;
		lastRangeY = scrollRangeY;
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if (customScroller != null) {
			// clampedY is true when the step ran into the top or bottom of the page; with no
			// listener set the values are not passed on.
			customScroller.overScrolled(this, scrollY, clampedY, lastDeltaY, lastRangeY);
		}
	}
}
