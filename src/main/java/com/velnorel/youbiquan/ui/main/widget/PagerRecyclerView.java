/*
 * Makes a RecyclerView snap to whole items when the user lets go after a drag, so it behaves like
 * a pager. Each constructor runs init, which adds one scroll listener. The listener notes when a
 * drag starts. When scrolling then settles to idle, it finds the nearest item boundary from the
 * current scroll offset and smooth-scrolls to it. Only LinearLayoutManager layouts are handled.
 * The item size comes from the first attached child, so every item is taken to share that size and
 * those margins.
 */
package com.velnorel.youbiquan.ui.main.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class PagerRecyclerView extends RecyclerView {
    public PagerRecyclerView(Context context) {
        super(context);
        init();
    }

    public PagerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            // The flag is set when dragging starts and cleared at the next idle. Idle states that
            // follow a scroll the user did not drag are ignored.
            boolean isDragging = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                /*
                * 没有item,返回,view未填充或者没有adapter,都不处理
                */
                if (recyclerView.getChildCount() == 0)
                    return;

                LayoutManager manager = getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    int orientation = ((LinearLayoutManager) manager).getOrientation();

                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isDragging = true;
                    }
                    /*
                    * 松手后处理位移
                    */
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && isDragging) {
                        // The flag is cleared before snapping, so the idle state that ends the
                        // snap's own smooth scroll does not start another snap.
                        isDragging = false;
                        View childAt = recyclerView.getChildAt(0); // 第一个子view
                        if (orientation == LinearLayoutManager.HORIZONTAL) { // 水平
                            int childWidth = childAt.getWidth();
                            // Margins are included in the page step, so each page covers the child
                            // and the gaps on both sides.
                            int leftMargin = ((LayoutParams) childAt.getLayoutParams()).leftMargin;
                            int rightMargin = ((LayoutParams) childAt.getLayoutParams()).rightMargin;
                            int offset = recyclerView.computeHorizontalScrollOffset();  //偏移距离
                            int itemWidth = childWidth + leftMargin + rightMargin;
                            // Example: child width 300 and margins of 10 each give itemWidth 320.
                            // An offset of 500 gives page 1 with a remainder of 180, which is more
                            // than 150+10, so the view moves to page 2 (offset 640) and scrolls by
                            // 140. An offset of 470 has a remainder of 150, so it goes back by 150
                            // to 320.
                            int curPage = offset / itemWidth; //当前页
                            // The view rounds up only when more than half the child, past its
                            // leading margin, has scrolled out of view.
                            if (offset % itemWidth > childWidth/2+leftMargin) {
                                curPage += 1;
                            }
                            int newOffset = curPage * itemWidth;
                            recyclerView.smoothScrollBy(newOffset - offset, 0);
                        } else if (orientation == LinearLayoutManager.VERTICAL) { //垂直
                            int childHeight = childAt.getHeight();
                            int topMargin = ((LayoutParams) childAt.getLayoutParams()).topMargin;
                            int bottomMargin = ((LayoutParams) childAt.getLayoutParams()).bottomMargin;
                            int offset = recyclerView.computeVerticalScrollOffset();
                            int itemHeight = childHeight + topMargin + bottomMargin;
                            int curPage = offset / itemHeight;
                            // The vertical case uses the same rounding rule, with height and the
                            // top margin.
                            if ((offset % itemHeight) > childHeight/2+topMargin) {
                                curPage += 1;
                            }
                            int newOffset = curPage * itemHeight;
                            recyclerView.smoothScrollBy(0, newOffset - offset);
                        }
                    }

                }

            }
        });
    }
}
