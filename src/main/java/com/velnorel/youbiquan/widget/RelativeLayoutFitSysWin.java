/*
 * A RelativeLayout that asks for system-window insets, drops the top inset so no status-bar
 * padding is added, and on each inset pass tells an optional listener whether the soft keyboard is
 * up, judged by the bottom inset.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutFitSysWin extends RelativeLayout {

    private OnKeyboardShowListener mOnkeyboardShowListener;

    public void setOnkeyboardShowListener(OnKeyboardShowListener mOnkeyboardShowListener) {
        this.mOnkeyboardShowListener = mOnkeyboardShowListener;
    }

    public RelativeLayoutFitSysWin(Context context) {
        super(context);
        init();
    }

    public RelativeLayoutFitSysWin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RelativeLayoutFitSysWin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        setFitsSystemWindows(true);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Zeroed before super, so the default fitting pads left, right and bottom but not the top.
        insets.top = 0;
        if (mOnkeyboardShowListener != null) {
            // Any positive bottom inset counts as a shown keyboard; the bottom is kept, so super
            // still pads for it.
            if (insets.bottom > 0) {
                mOnkeyboardShowListener.keyboardChange(true);
            } else {
                mOnkeyboardShowListener.keyboardChange(false);
            }
        }
        return super.fitSystemWindows(insets);
    }
}
