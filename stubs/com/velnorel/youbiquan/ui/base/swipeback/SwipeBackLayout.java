// Small stand-in for the SwipeBackLayout library: only what this app uses.
package com.velnorel.youbiquan.ui.base.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content; dragging it right from the left edge past a third of the width, or
 * flinging it right, slides it off and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
	private final ViewDragHelper mDragHelper;
	private Activity mActivity;
	private View mContent;
	private boolean mEnable = true;

	public SwipeBackLayout(Context context) {
		super(context);
		mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == mContent && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return getWidth();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				return Math.max(0, Math.min(getWidth(), left));
			}

			@Override
			public void onViewReleased(View child, float xvel, float yvel) {
				boolean close = xvel > mDragHelper.getMinVelocity() || child.getLeft() > getWidth() / 3;
				mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
				invalidate();
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				if (left >= getWidth()) {
					finishActivity();
				}
				// Only a redraw here: this stub draws no scrim or left-edge shadow while the
				// content moves, unlike the library, which dims the screen behind and shades the
				// content's edge.
				invalidate();
			}
		});
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	/** Moves the activity's window content into this layout, which takes its place. */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		mContent = decor.getChildAt(0);
		// The content carries the window's background so the window itself can be see-through.
		if (background != 0) {
			mContent.setBackgroundResource(background);
		}
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		decor.removeView(mContent);
		addView(mContent);
		decor.addView(this);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/** Slides the content off to the right, then finishes the activity. */
	public void scrollToFinishActivity() {
		if (mDragHelper.smoothSlideViewTo(mContent, getWidth(), 0)) {
			invalidate();
		} else {
			finishActivity();
		}
	}

	private void finishActivity() {
		if (!mActivity.isFinishing()) {
			mActivity.finish();
			mActivity.overridePendingTransition(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mEnable && mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mEnable) {
			return false;
		}
		mDragHelper.processTouchEvent(ev);
		return true;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
