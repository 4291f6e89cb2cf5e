/*
 * RelativeLayout that applies system window insets with the top inset zeroed, so content is not
 * padded below the status bar. Each inset pass is reported to an OnKeyboardShowListener, and a
 * bottom inset above 0 counts as the keyboard showing.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FrameLayoutFitSysWin extends RelativeLayout {
	public void setOnkeyboardShowListener(OnKeyboardShowListener onkeyboardShowListener) {
		this.mOnkeyboardShowListener = onkeyboardShowListener;
	}

	private OnKeyboardShowListener mOnkeyboardShowListener;

	public FrameLayoutFitSysWin(Context context) {
		super(context);
		init();
	}

	public FrameLayoutFitSysWin(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FrameLayoutFitSysWin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setFitsSystemWindows(true);
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		// Changes the passed Rect before the super call, so the padding the default handling
		// applies uses a top of 0.
		insets.top = 0;

		if (mOnkeyboardShowListener != null) {
			if (insets.bottom > 0) {
				mOnkeyboardShowListener.keyboardChange(true);
			}
			else {
				mOnkeyboardShowListener.keyboardChange(false);
			}
		}

		return super.fitSystemWindows(insets);
	}
}
