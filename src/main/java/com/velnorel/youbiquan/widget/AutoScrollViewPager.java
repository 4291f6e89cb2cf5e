/*
 * Pager that advances by itself on a main-thread Handler: startAutoScroll posts a task that turns
 * one page and reposts itself while autoScroll is set, and stopAutoScroll or a touch removes it.
 * Page-turn speed comes from a scroller put in through reflection, whose factor holds the swipe
 * value except during an automatic turn.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns to the next page every interval between startAutoScroll and
 * stopAutoScroll; a touch pauses it until the finger lifts. Page turns can be slowed by separate
 * duration factors for automatic and swiped turns.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private double autoScrollDurationFactor = 1.0;
	private double swipeScrollDurationFactor = 1.0;
	private boolean autoScroll;
	private boolean pausedByTouch;
	private FactorScroller scroller;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// The repost happens only while autoScroll is still set, so stopAutoScroll during a
			// turn ends the cycle.
			if (autoScroll) handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		initScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	/**
	 * Puts a scroller with an adjustable duration in place of ViewPager's own; if that fails the
	 * duration factors have no effect.
	 */
	private void initScroller() {
		try {
			// The pager's own interpolator is reused so the replacement changes only the duration,
			// not the easing curve.
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			FactorScroller s = new FactorScroller(getContext(), (Interpolator) interpolator.get(null));
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, s);
			s.factor = swipeScrollDurationFactor;
			scroller = s;
		} catch (Exception e) {
			scroller = null;
		}
	}

	/** Time in milliseconds between two automatic page turns. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setAutoScrollDurationFactor(double factor) {
		autoScrollDurationFactor = factor;
	}

	public void setSwipeScrollDurationFactor(double factor) {
		swipeScrollDurationFactor = factor;
		if (scroller != null) scroller.factor = factor;
	}

	/** Starts (or restarts) turning pages; the first turn comes one interval from now. */
	public void startAutoScroll() {
		autoScroll = true;
		// Any pending turn is removed first, so repeated calls never leave two tasks posted.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	/** Moves to the next page; past the last page it jumps back to the first. */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// Nothing happens with no adapter or with a single page.
		if (adapter == null || adapter.getCount() <= 1) return;
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			// Example: with 3 pages and page 2 showing, next is 3, so the pager jumps to page 0
			// without animation.
			setCurrentItem(0, false);
			return;
		}
		// The factor is switched just around this call, so only the scroll started for this turn
		// uses it and later swipes see the swipe factor again.
		if (scroller != null) scroller.factor = autoScrollDurationFactor;
		setCurrentItem(next, true);
		if (scroller != null) scroller.factor = swipeScrollDurationFactor;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Only a touch that actually stopped auto-scrolling marks the pause, so lifting a finger
		// never starts a pager that was stopped.
		if (action == MotionEvent.ACTION_DOWN && autoScroll) {
			pausedByTouch = true;
			stopAutoScroll();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
			pausedByTouch = false;
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Scroller whose scroll durations are multiplied by factor. */
	private static class FactorScroller extends Scroller {
		double factor = 1.0;

		FactorScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Example: a requested duration of 300 ms with factor 2.0 runs for 600 ms; the product
			// is truncated to int.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
