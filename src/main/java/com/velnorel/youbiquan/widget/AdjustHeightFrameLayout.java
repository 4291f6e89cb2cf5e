/*
 * Square FrameLayout: it measures once to learn its width, then measures again with that width for
 * both sides.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its measured width, so it is always square; used for the
 * emoji cells, whose width comes from a layout weight.
 */
public class AdjustHeightFrameLayout extends FrameLayout {

	public AdjustHeightFrameLayout(Context context) {
		super(context);
	}

	public AdjustHeightFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int side = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		// The second pass gives the children an exact square; for example a width of 120px yields
		// 120 by 120 whatever height the parent offered.
		super.onMeasure(side, side);
	}
}
