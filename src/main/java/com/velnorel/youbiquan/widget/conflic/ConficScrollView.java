/*
 * Stacks a header, a web view and a list view vertically and scrolls the whole stack between two
 * resting offsets, 0 and getHeight(), so a drag can pass from the web content to the list below
 * and back. onFinishInflate finds the three children by id and gives the web view and list view a
 * WebViewScollerd. Their over-scroll reports then reach webViewScolled, which nudges the container
 * when a child hits its end. onInterceptTouchEvent uses the container offset and the list's first
 * child to decide whether a move belongs to a child or to the container; onTouchEvent then drags,
 * clamps and flings. All animated scrolling goes through the one Scroller, which computeScroll
 * applies frame by frame; that Scroller is created in onFinishInflate, which must run before any
 * touch or fling.
 */
package com.velnorel.youbiquan.widget.conflic;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.L;

public class ConficScrollView extends ViewGroup {

    public static String TAG = "ConficScrollView";
    public ViewGroup customHeadView;
    public OnOverScrollWebView customWebView;
    public OnOverScrollListView customListView;
    //手指上一次的位置
    private float mLastMotionY;
    private float mLastMotionX;
    //增加滑动功能的辅助类
    public VelocityTracker mVelocityTracker;
    private Context mContext;
    private Scroller mScroller;
    /**
     * Set when a downward drag at the top rest went into the web view, so the fling on UP goes to
     * the web view instead of the container; cleared on UP and CANCEL.
     */
    private boolean isScrollWebView;

    private int mTouchSlop;
    //最小滑动速度
    private int mMinimumVelocity;
    //最大滑动速度

    private int mMaximumVelocity;
    private int mOverflingDistance;

    private boolean topEndWeb;
    /**
     * Holds the web view's clamped flag from its last downward over-scroll; onInterceptTouchEvent
     * reads it at offset 0 to take one move, then clears it.
     */
    private boolean endWeb;

    private boolean isScrollListView;

    private boolean mIsBeingDragged;
    /**
     * Pointer id from the last DOWN, used to find its index on MOVE and its velocity on UP;
     * INVALID_POINTER after UP or CANCEL makes intercept claim any MOVE.
     */
    private int mActivePointerId;
    /**
     * Animation-clock time of the last smoothScrollBy call, compared against ANIMATED_SCROLL_GAP.
     */
    private long mLastScroll;

    private int tag;

    /**
     * This class's own offsets, written only by onOverScrolled while the scroller runs; fling
     * starts its x from mScrollX.
     */
    private int mScrollY;
    private int mScrollX;
    /**
     * Clamped flag from the list's last upward over-scroll (v < 0); webViewScolled uses it to pull
     * the container back up.
     */
    private boolean listviewBottomEnd;
    private boolean listviewTopEnd;

    /**
     * Measured header height, refreshed on every layout and used as the vertical offset of the web
     * view and list view.
     */
    private int customHeadViewHeight;

    private static final int INVALID_POINTER = -1;
    static final int ANIMATED_SCROLL_GAP = 250;

    private final int STLOP = 8;
    /**
     * Pixel gap the container jumps to when a child reports an end, which moves it off the exact 0
     * and getHeight() rests so the next move counts as mid-range and is intercepted.
     */
    private int mslop = STLOP;
    private OnCustomTouchListener mOnCustomTouchListener;

    public void setOnCustomTouchListener(OnCustomTouchListener onCustomTouchListener) {
        this.mOnCustomTouchListener = onCustomTouchListener;
    }

    public ConficScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public ConficScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ConficScrollView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Reads the device-scaled touch slop and fling velocity bounds; each constructor stores the
     * context before calling this.
     */
    private void init() {
        final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mOverflingDistance = configuration.getScaledOverflingDistance();
        mslop = STLOP;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mScroller = new Scroller(getContext());

        customHeadView = (ViewGroup) findViewById(R.id.custom_headView);
        customWebView = (OnOverScrollWebView) findViewById(R.id.custom_webView);
        customListView = (OnOverScrollListView) findViewById(R.id.custom_listView);

        if (customWebView != null) {
            customWebView.setCustomScrollerListener(new WebViewScollerd(this));
        }
        if (customListView != null) {
            customListView.setCustomScrollerListener(new WebViewScollerd(this));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int w = r - l;
        int h = b - t;

        if (customHeadView != null) {
            customHeadViewHeight = customHeadView.getMeasuredHeight();
        }
        for (int i = 0; i < count; i++) {
            View localView = getChildAt(i);

            if (localView == customWebView) {
                localView.layout(0, customHeadViewHeight, w, customHeadViewHeight + h);
            } else if (localView == customListView) {
                localView.layout(0, customHeadViewHeight + h, w, customHeadViewHeight + h + h);
            } else if (localView == customHeadView) {
                localView.layout(0, 0, w, customHeadViewHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int newWidthMeasure = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int newHeightMeasure = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view == customHeadView) {
                // The head is measured at the full width with an unspecified height, and its
                // measured height is used in layout.
                view.measure(newWidthMeasure,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                view.measure(newWidthMeasure, newHeightMeasure);
            }
        }
    }

    /**
     * Receives over-scroll reports forwarded by WebViewScollerd, where v is the direction and
     * range the child's scroll limit. When the web view moves down and reaches its range, the
     * container jumps to mslop. When the list moves up and is clamped at offset 0, the container
     * jumps to getHeight() - mslop. Either way it leaves its rest.
     */
    public void webViewScolled(View view, int scrollY, boolean clampedY, int v, int range) {
        if (view instanceof OnOverScrollWebView) {
            if (v > 0) {
                endWeb = clampedY;
                if (scrollY >= range) {
                    scrollTo(0, mslop);
                }
            } else {
                topEndWeb = clampedY;
            }
        } else if (view instanceof OnOverScrollListView) {
            if (v < 0) {
                listviewBottomEnd = clampedY;
                if (scrollY == 0 && listviewBottomEnd) {
                    scrollTo(0, getHeight() - mslop);
                }
            } else {
                listviewTopEnd = clampedY;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            // A DOWN that arrives while a fling or animated scroll is still running counts as a
            // drag at once, and the parent is told not to take the gesture.
            case MotionEvent.ACTION_DOWN: {
                L.i("onInterceptTouchEvent + DOWN");
                if (mOnCustomTouchListener != null) {
                    mOnCustomTouchListener.onTouchDown();
                }
                mIsBeingDragged = !mScroller.isFinished();
                if (mIsBeingDragged) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                /*
                 * Remember location of down touch. ACTION_DOWN always refers to
                 * pointer index 0.
                 */
                final float y = ev.getY();
                final float x = ev.getX();
                mLastMotionY = y;
                mLastMotionX = x;
                mActivePointerId = ev.getPointerId(0);

                initOrResetVelocityTracker();
                mVelocityTracker.addMovement(ev);
                break;
            }

            // A move of at least one pixel on either axis is judged by the container offset: at 0
            // the web view keeps it unless endWeb was set; at getHeight() the list may keep it;
            // anywhere in between the container intercepts and starts dragging.
            case MotionEvent.ACTION_MOVE: {
                L.i("onInterceptTouchEvent + MOVE");
                final int activePointerId = mActivePointerId;
                // Without a tracked pointer there is no index to read, so the container claims the
                // event.
                if (activePointerId == INVALID_POINTER) {
                    return true;
                }
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    Log.e(TAG, "Invalid pointerId=" + activePointerId
                            + " in onInterceptTouchEvent");
                    return true;
                }

                final int y = (int) ev.getY(pointerIndex);
                final float deltaY = y - mLastMotionY;
                final float deltaX = ev.getX(pointerIndex) - mLastMotionX;
                if (Math.abs(deltaY) >= 1 || Math.abs(deltaX) >= 1) {
                    int scrollY = getScrollY();
                    // At the top rest endWeb is consumed, so only one move after the web view
                    // reported its bottom is taken.
                    if (scrollY == 0) {
                        if (endWeb) {
                            endWeb = false;
                            return true;
                        }
                        break;
                    }

                    // At the bottom rest, with a 1000 px container and list top 1000, first child
                    // top -5 and deltaY -3 leave the move to the list, while first child top 0 and
                    // deltaY +3 let the container take it and pull back. An empty list always
                    // gives the move to the container.
                    if (scrollY == getHeight()) {
                        int dept = customListView.getTop();
                        Log.v(TAG, "yDiff =  " + deltaY);
                        if (customListView.getChildCount() != 0) {
                            View childViewTop = customListView.getChildAt(0);
                            childViewTop.getTop();
                            if (dept == getHeight() && deltaY <= 0 && childViewTop != null && childViewTop.getTop() <= 0 && childViewTop.getParent() == customListView) {
                                Log.v(TAG, "LISTVIEW 滑动");
                                break;
                            }
                            if (dept == getHeight() && deltaY > 0 && childViewTop != null && childViewTop.getTop() == 0 && childViewTop.getParent() == customListView) {
                                return true;
                            }
                        } else {
                            Log.v(TAG, "SCROLLView 滑动");
                            return true;
                        }
                        break;
                    }

                    // Between the rests the container owns the gesture; resetting mLastMotionY
                    // here makes onTouchEvent measure its first delta from this point.
                    mIsBeingDragged = true;
                    mLastMotionY = y;
                    initVelocityTrackerIfNotExists();
                    mVelocityTracker.addMovement(ev);
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;

                }
                break;
            }

            // Clears drag state and frees the tracker so the next DOWN starts fresh.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                L.i("onInterceptTouchEvent + UP");
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean disactivership = super.dispatchTouchEvent(ev);
        return disactivership;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean activership = true;
        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(event);
        getHeight();
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                L.i("onTouchEvent + MOVE");
                int deltaY = (int) (event.getY() - mLastMotionY);
                mLastMotionY = (int) event.getY();
                int dy = deltaY;
                // On the first move beyond the touch slop, the slop is taken off the delta so the
                // content does not jump: a 20 px move with a slop of 8 scrolls 12 px.
                if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    mIsBeingDragged = true;
                    if (dy > 0) {
                        dy -= mTouchSlop;
                    } else {
                        dy += mTouchSlop;
                    }
                }
                int scrollY = getScrollY();
                // A downward finger at the top rest scrolls the web view back by dy only while its
                // offset stays non-negative, so offset 50 with dy 20 gives 30. The container
                // itself does not move.
                if (dy > 0 && scrollY == 0) {
                    int cutDy = customWebView.getScrollY();
                    if (cutDy >= 0) {
                        isScrollWebView = true;
                        if ((cutDy - dy) >= 0) {
                            Log.v(TAG, "ey = " + dy);
                            customWebView.scrollBy(0, -dy);
                            return activership;
                        }
                    }
                    return activership;
                }

                // An upward finger at the bottom rest returns without moving the container;
                // isScrollListView only records that the list range still has room.
                if (dy < 0 && scrollY == getHeight()) {
                    Log.v(TAG, "底部数量少来了 滑动");
                    int listViewScrollY = customListView.getScrollY();
                    if (Math.abs(dy) + listViewScrollY < customListView.getComputedVerticalScrollRange()) {
                        isScrollListView = true;
                    }
                    return activership;
                }

                // Otherwise the move is clamped to 0..getHeight(). With height 1000, scrollY 990
                // and dy -30, value is -10 and the stack scrolls 10 px to the bottom rest; with
                // scrollY 100 and dy 30 it scrolls 30 px up.
                int value = 0;
                if (dy > 0) {
                    value = Math.min(scrollY, Math.abs(dy));
                } else if (dy <= 0) {
                    value = getHeight() - scrollY;
                    value = -Math.min(value, Math.abs(dy));
                }
                smoothScrollBy(0, -value);
                Log.v(TAG, "getScrollY = " + getScrollY());
                break;

            case MotionEvent.ACTION_UP:
                L.i("onTouchEvent + UP");
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity is in pixels per second, capped at the maximum fling speed and negated
                // for scrolling. A fast enough release flings the web view if the drag went into
                // it, otherwise the container.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initialVelocity = (int) velocityTracker.getYVelocity(mActivePointerId);
                if (getChildCount() > 0) {
                    if ((Math.abs(initialVelocity) > mMinimumVelocity)) {
                        if (isScrollWebView) {
                            customWebView.flingScroll(0, -initialVelocity);
                        } else {
                            fling(-initialVelocity);
                        }
                    }
                }
                isScrollWebView = false;
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                L.i("onTouchEvent + CANCEL");
                isScrollWebView = false;
                mActivePointerId = INVALID_POINTER;
                endDrag();
                break;
        }

        activership = super.onTouchEvent(event);
        return activership;
    }

    /**
     * Used on DOWN so velocity from a previous gesture is dropped.
     */
    private void initOrResetVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Returns the tracker to the system pool and nulls it, so the next use obtains a new one.
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }


    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept) {
            recycleVelocityTracker();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }


    /**
     * Starts a scroller fling from the current offset with y bounded to 0..getHeight(); the posted
     * invalidate leads to computeScroll, which applies each step.
     */
    public void fling(int velocityY) {
        if (getChildCount() > 0) {
            int height = getHeight();
            int bottom = height;
            int scrollY = this.getScrollY();
            mScroller.fling(mScrollX, scrollY, 0, velocityY, 0, 0, 0, Math.max(0, bottom));

            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void endDrag() {
        mIsBeingDragged = false;
        recycleVelocityTracker();
    }


    /**
     * Scrolls by the given amount, animated unless the previous scroll was
     * less than {@link #ANIMATED_SCROLL_GAP} milliseconds ago.
     *
     * @param dx the number of pixels to scroll by on the X axis
     * @param dy the number of pixels to scroll by on the Y axis
     */
    public final void smoothScrollBy(int dx, int dy) {
        if (getChildCount() == 0) {// Nothing to do.
            return;
        }
        // Calls closer than ANIMATED_SCROLL_GAP apart jump at once and cancel a running animation,
        // so in a drag whose moves come faster than 250 ms only the first step is animated.
        long duration = AnimationUtils.currentAnimationTimeMillis() - mLastScroll;
        if (duration > ANIMATED_SCROLL_GAP) {
            mScroller.startScroll(0, getScrollY(), dx, dy);

            invalidate();
        } else {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            scrollBy(dx, dy);
        }
        mLastScroll = AnimationUtils.currentAnimationTimeMillis();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int oldY = this.getScrollY();
            int oldX = this.getScrollX();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                invalidate();
            }
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        L.i("ConficScrollView + onOverScrolled");
        if (!mScroller.isFinished()) {
            final int oldX = mScrollX;
            final int oldY = mScrollY;
            mScrollX = scrollX;
            mScrollY = scrollY;
            onScrollChanged(mScrollX, mScrollY, oldX, oldY);
        } else {
            super.scrollTo(scrollX, scrollY);
        }
        awakenScrollBars();
    }

    /**
     * Returns all three scrolls to the top: the list to its first item, the container back to
     * offset 0 (animated or at once), and the web view to 0.
     */
    public void resetScroll() {
        customListView.smoothScrollToPosition(0);
        smoothScrollBy(0, -getScrollY());
        customWebView.scrollTo(0, 0);
    }


    /**
     * Notified on every DOWN seen by onInterceptTouchEvent, before any drag decision.
     */
    public interface OnCustomTouchListener {
        void onTouchDown();
    }

}
