/*
 * A GridView that measures to its full content height and lets a press on empty grid space fall
 * through to its parent.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

public class AvoidConflictGridView extends GridView {
	public AvoidConflictGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AvoidConflictGridView(Context context) {
		super(context);
	}

	public AvoidConflictGridView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the grid take the height of all its rows instead of
		// scrolling. Shifting right by 2 keeps the value within the bits a MeasureSpec uses for
		// size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int pointToPosition = pointToPosition(x, y);
		// A down press that hits no item returns false, so the grid takes no part in that gesture
		// and the parent receives it.
		if (pointToPosition == AdapterView.INVALID_POSITION && ev.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
}
