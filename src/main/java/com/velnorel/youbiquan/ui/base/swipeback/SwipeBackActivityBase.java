package com.velnorel.youbiquan.ui.base.swipeback;

/**
 * Implemented by activities that can be closed by swiping, exposing the layout and switches for
 * that gesture.
 */
public interface SwipeBackActivityBase {
    /**
     * 获得滑动返回控件
     *
     * @return the SwipeBackLayout associated with this activity.
     */
    SwipeBackLayout getSwipeBackLayout();

    /**
     * 设置activity滑动开启关闭
     *
     * @param enable true表示允许滑动关闭，false表示禁止
     */
    void setSwipeBackEnable(boolean enable);

    /**
     * 滑动关闭acitvity
     */
    void scrollToFinishActivity();
}
