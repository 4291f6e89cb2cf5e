/*
 * Pull-to-refresh list built on a zero-height header whose height is set directly by touch moves.
 * onTouchEvent grows or shrinks headerHeight while the list is at its top and, on release, either
 * animates to the content's height and calls startUpdate or animates shut; stopUpdate closes it
 * later. Every height change goes through setHeaderHeight, which requests layout and reports
 * progress to the header listener, and the header's onMeasure reads headerHeight. Touch handling
 * is bypassed while updating, when pulling is disabled, or before setContentView.
 */
package com.velnorel.youbiquan.widget.pullToRefresh.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView whose first header grows as the list is pulled down at its top. Released past the
 * height of the header's content view, it stays open and starts the update task until stopUpdate;
 * otherwise it closes again.
 */
public class RefreshableListView extends ListView {

	/** Pull distance divided by this gives the header height. */
	private static final float RESISTANCE = 2f;
	/**
	 * Milliseconds for both the open and the close animation.
	 */
	private static final int ANIM_DURATION = 250;

	/** Holds the content view; its height is what the pull has opened. */
	protected LinearLayout mListHeaderView;
	private View contentView;
	/**
	 * Current open height in pixels, never below 0; the header's onMeasure reads it on each
	 * layout.
	 */
	private int headerHeight;
	private boolean headPullEnabled = true;
	private boolean updating;
	/**
	 * Last crossing state reported to onViewChanged, so that callback fires only when the pull
	 * crosses the update point.
	 */
	private boolean canUpdate;
	/**
	 * -1 means no touch position is recorded for the current gesture.
	 */
	private float lastY = -1;
	private ValueAnimator animator;
	private OnUpdateTask onUpdateTask;
	private OnHeaderViewChangedListener onHeaderViewChangedListener;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// ListView measures a header of height 0 at its full size, so the header sets its own height.
		mListHeaderView = new LinearLayout(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
			}
		};
		mListHeaderView.setOrientation(LinearLayout.VERTICAL);
		mListHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as non-selectable, so the header row is never clicked or selected as a list item.
		addHeaderView(mListHeaderView, null, false);
	}

	/** Sets the view shown in the pull header; its measured height is the pull needed to update. */
	public void setContentView(View view) {
		mListHeaderView.removeAllViews();
		contentView = view;
		contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The fixed height in these params keeps the content's measured height, and so the update
		// point, unchanged in later layout passes, even while the header is shorter and clips it.
		mListHeaderView.addView(contentView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, contentView.getMeasuredHeight()));
	}

	public LinearLayout getListHeaderView() {
		return mListHeaderView;
	}

	public void setOnHeaderViewChangedListener(OnHeaderViewChangedListener listener) {
		onHeaderViewChangedListener = listener;
	}

	public void setOnUpdateTask(OnUpdateTask task) {
		onUpdateTask = task;
	}

	/** When false, pulling no longer opens the header. */
	public void setHeadPullEnabled(boolean enabled) {
		headPullEnabled = enabled;
	}

	private int getUpdatePos() {
		return contentView == null ? 0 : contentView.getMeasuredHeight();
	}

	/** Opens the header and starts the update task at once, as a completed pull would. */
	public void startUpdateImmediate() {
		if (updating || contentView == null) return;
		animateHeaderTo(getUpdatePos());
		startUpdate();
	}

	/** Ends an update: closes the header and tells the listener and the task. */
	public void stopUpdate() {
		boolean wasUpdating = updating;
		// updating is cleared before the close animation starts, so its frames report canUpdate
		// changes again.
		updating = false;
		animateHeaderTo(0);
		if (onHeaderViewChangedListener != null && contentView != null) {
			onHeaderViewChangedListener.onViewUpdateFinish(contentView, wasUpdating);
		}
		if (wasUpdating && onUpdateTask != null) onUpdateTask.onUpdateFinish();
	}

	private void startUpdate() {
		updating = true;
		if (onHeaderViewChangedListener != null) onHeaderViewChangedListener.onViewUpdating(contentView);
		if (onUpdateTask != null) onUpdateTask.onUpdateStart();
	}

	private boolean isAtTop() {
		// Position 0 is the header itself, so this checks that the header row has not scrolled
		// above the top padding; an empty list counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!headPullEnabled || updating || contentView == null) return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				// The down may have gone to a row, so the first move only records the position.
				float dy = lastY < 0 ? 0 : y - lastY;
				lastY = y;
				// Once the header is open, upward moves shrink it instead of scrolling the list;
				// only a closed header needs a downward move to start. Example: header 40, finger
				// up 100px: 40 + (-50) = -10, clamped to 0, and the move falls through to the
				// list.
				if (isAtTop() && (headerHeight > 0 || dy > 0)) {
					cancelAnimation();
					// The sum is truncated toward zero, so a 3px move on a 40px header gives 41.
					setHeaderHeight((int) (headerHeight + dy / RESISTANCE));
					if (headerHeight > 0) return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				if (headerHeight > 0) {
					// Example: with content 120px tall, a release at 130 animates back to 120 and
					// starts the update, and a release at 90 animates to 0.
					if (headerHeight >= getUpdatePos()) {
						animateHeaderTo(getUpdatePos());
						startUpdate();
					} else {
						animateHeaderTo(0);
					}
					// Keeps the row under the finger from taking the release as a click.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// requestLayout is needed because the header reads headerHeight only in its onMeasure.
		headerHeight = Math.max(0, height);
		mListHeaderView.requestLayout();
		if (onHeaderViewChangedListener == null || contentView == null) return;
		int updatePos = getUpdatePos();
		boolean nowCanUpdate = headerHeight >= updatePos;
		// No crossing is reported while updating; canUpdate keeps its old value until the next
		// change outside an update.
		if (nowCanUpdate != canUpdate && !updating) {
			canUpdate = nowCanUpdate;
			onHeaderViewChangedListener.onViewChanged(contentView, canUpdate, headerHeight);
		}
		onHeaderViewChangedListener.onViewPullPos(contentView, headerHeight, updatePos, nowCanUpdate, updating);
	}

	private void cancelAnimation() {
		if (animator != null) animator.cancel();
	}

	private void animateHeaderTo(int height) {
		cancelAnimation();
		// Starts from the current height, so an animation that takes over mid-pull or mid-close
		// does not jump.
		animator = ValueAnimator.ofInt(headerHeight, height).setDuration(ANIM_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame goes through setHeaderHeight, so listeners see animated heights just
				// as they see dragged ones.
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	/** Started when a pull is released past the update point, finished by stopUpdate. */
	public interface OnUpdateTask {
		void onUpdateStart();

		void onUpdateFinish();
	}

	/** An update task for lists refreshed by the pull gesture; same callbacks as OnUpdateTask. */
	public interface OnPullUpUpdateTask extends OnUpdateTask {
	}

	/** Follows the pull header; headerView is the view given to setContentView. */
	public interface OnHeaderViewChangedListener {
		/** Each change of the header height: its height, the height needed to update, and the state. */
		void onViewPullPos(View headerView, int headerViewPos, int updatePos, boolean canUpdate, boolean isUpdate);

		/** The pull crossed the update point; isUpdate tells whether a release would now update. */
		void onViewChanged(View headerView, boolean isUpdate, int headerHeight);

		/**
		 * Called from startUpdate, before the update task's onUpdateStart.
		 */
		void onViewUpdating(View headerView);

		/** After stopUpdate; hasDoLoading tells whether an update had been running. */
		void onViewUpdateFinish(View headerView, boolean hasDoLoading);
	}
}
