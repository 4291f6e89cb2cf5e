/*
 * Scroll view that splits touches by where the gesture starts. A touch outside the drag table
 * scrolls normally, while one inside it is timed and measured to raise press, click, drag-start
 * and up callbacks. A Handler carries the deferred callbacks, and clearing its queue on movement
 * or release is what cancels a pending long press. While a drag is active, move and release events
 * are withheld from the scroll view so the page does not scroll under the dragged cell.
 */
package com.velnorel.youbiquan.common.drag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.widget.ScrollListenerScrollView;

public class DragScrollView extends ScrollListenerScrollView {
    private ClickListener mClickListener;
    private PressListener mPressListener;
    private UpListener mUpListener;
    private StartDragListener mStartDragListener;
    /**
     * Hold time in ms before a still press becomes a drag; CLICK_TIME is the longest press still
     * treated as a click.
     */
    private static final int LONGCLICK_TIME =600;
    private static final int CLICK_TIME = 200;
    private long startMillis;
    private int startX,startY;
    private boolean isDrag=false;
    /**
     * Set on ACTION_DOWN and kept for the rest of the gesture, so later events follow the same
     * branch as the down.
     */
    private boolean isTableRange;

    private Handler mHandler = new Handler();
    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrag(boolean isDrag) {
        this.isDrag = isDrag;
    }

    public void setUpListener(UpListener upListener) {
        mUpListener = upListener;
    }

    public void setPressListener(PressListener pressListener) {
        mPressListener = pressListener;
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setStartDragListener(StartDragListener mStartDragListener) {
        this.mStartDragListener = mStartDragListener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        boolean flag = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // a touch counts as inside the table only if it lands within the table's vertical bounds
            View parentTable = this.findViewById(R.id.dragTableLayout_parent);
            View table = this.findViewById(R.id.dragTableLayout);
            // Both bounds add the parent's top because the table's own top and bottom are relative
            // to that parent, and the scroll offset moves the touch into content coordinates; both
            // views must be found or getTop throws.
            if (ev.getY() + this.getScrollY() < table.getTop() + parentTable.getTop() || ev.getY() + this.getScrollY() > table.getBottom() + parentTable.getTop())
            {
                isTableRange = false;
            }else {
                isTableRange = true;
            }
        }
        if(isTableRange == false){
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startMillis =System.currentTimeMillis();
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                // ev is recycled once handled, so the callbacks below get a copy, placed on the
                // screen as they compare it with getLocationOnScreen.
                final MotionEvent down = MotionEvent.obtain(ev);
                down.setLocation(ev.getRawX(), ev.getRawY());
                mHandler.post(new Runnable() {
                    MotionEvent event = down;
                    @Override
                    public void run() {
                        if(mPressListener!=null){
                            mPressListener.onPressed(event);
                        }
                    }
                });
                // Fires after 600 ms unless a move past 10 px or a release clears the queue first,
                // so holding still for 600 ms starts the drag and sets isDrag.
                mHandler.postDelayed(new Runnable() {
                    MotionEvent event = down;
                    @Override
                    public void run() {
                        isDrag = true;
                        if(mStartDragListener!=null){
                            mStartDragListener.startDrag(event);
                        }
                    }
                }, LONGCLICK_TIME);
                break;
            case MotionEvent.ACTION_MOVE:
                int tempX = (int) ev.getX();
                int tempY = (int) ev.getY();
                // Leaving a 10 px box on either axis cancels both pending runnables and reports
                // onUp, and this fires again on every such move.
                if (Math.abs(tempX - startX) > 10
                        || Math.abs(tempY - startY) > 10) {
                    mHandler.removeCallbacksAndMessages(null);
                    if(mUpListener!=null){
                        mUpListener.onUp();
                    }
                }
                // Returning false without calling super keeps the scroll view from scrolling while
                // a cell is dragged.
                if(isDrag) {
                    return flag;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacksAndMessages(null);
                if(mUpListener!=null){
                    mUpListener.onUp();
                }
                // A click needs both under 200 ms and under 10 px: a release at 150 ms after a 4
                // px drift clicks, one at 250 ms does not.
                if (System.currentTimeMillis()-startMillis<CLICK_TIME &&Math.abs(startX-ev.getX())<10 && Math.abs(startY-ev.getY())<10){
                    mHandler.post(new Runnable() {
                        MotionEvent event = ev;
                        @Override
                        public void run() {
                            if(mClickListener!=null){
                                mClickListener.onClick(event);
                            }
                        }
                    });
                }
                // Resetting here ends the drag, and the release is returned without reaching the
                // scroll view.
                if(isDrag){
                    isDrag=false;
                    return flag;
                }
                super.onTouchEvent(ev);
                break;
        }
        flag = super.onTouchEvent(ev);
        return flag;
    }

    public interface UpListener {
        void onUp();
    }
    public interface PressListener {
        void onPressed(MotionEvent event);
    }
    public interface ClickListener {
        void onClick(MotionEvent event);
    }
    public interface StartDragListener {
        void startDrag(MotionEvent event);
    }
    public interface GlobalTouchListner {
        public void onTouch(MotionEvent event);
    }
}
