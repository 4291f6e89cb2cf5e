/*
 * Adds a swipe-to-close gesture to its subclasses: each screen owns one SwipeBackLayout and passes
 * the SwipeBackActivityBase calls on to it. The layout is built before the base onCreate runs and
 * attached in onPostCreate.
 */
package com.velnorel.youbiquan.ui.base.swipeback;

import android.os.Bundle;

import com.velnorel.youbiquan.ui.base.BaseActivity;

/**
 * Base of the screens that close when swiped right from the left edge.
 */
public abstract class SwipeBackActivity extends BaseActivity implements SwipeBackActivityBase {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Made first so subclasses can switch the gesture from their init steps.
		mSwipeBackLayout = new SwipeBackLayout(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Attaching waits until onCreate, including the subclass's own setup, has finished.
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}
}
