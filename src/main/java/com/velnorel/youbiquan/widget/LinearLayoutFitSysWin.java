/*
 * LinearLayout version of the same inset handling. The top inset is dropped before the default
 * handling, and each pass tells the listener whether the bottom inset is above 0, read as the
 * keyboard being up. Each call is also logged.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velnorel.common.utils.L;

public class LinearLayoutFitSysWin extends LinearLayout {
	public void setOnkeyboardShowListener(OnKeyboardShowListener onkeyboardShowListener) {
		this.mOnkeyboardShowListener = onkeyboardShowListener;
	}

	private OnKeyboardShowListener mOnkeyboardShowListener;

	public LinearLayoutFitSysWin(Context context) {
		super(context);
		init();
	}

	public LinearLayoutFitSysWin(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LinearLayoutFitSysWin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setFitsSystemWindows(true);
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		L.i("fitSystemWindows");
		insets.top = 0;

		// Called on every inset pass, so the listener may get the same value several times in a
		// row.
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
