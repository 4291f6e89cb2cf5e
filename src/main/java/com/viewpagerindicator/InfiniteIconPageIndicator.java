/*
 * Builds one ImageView per indicator of the pager's InfinitePagerAdapter and listens to the pager,
 * turning each selected page position into the selected state of one icon. setViewPager must be
 * called after the adapter is set. Calling it again rebuilds the icons and keeps one listener.
 * Only onPageSelected changes the selection, so the marker jumps between icons instead of
 * following a drag.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of icons, one per item of an InfinitePagerAdapter, that marks the icon of the pager's
 * current page as selected; page positions wrap around the icon count, so endless pagers work.
 */
public class InfiniteIconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private int mInterval;

    public InfiniteIconPageIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Space in pixels between two icons; applies from the next setViewPager. */
    public void setInterval(int interval) {
        mInterval = interval;
    }

    /** Binds to a pager whose adapter is an InfinitePagerAdapter and rebuilds the icons. */
    public void setViewPager(ViewPager view) {
        // Checked before any state changes, so a pager with the wrong adapter leaves the current
        // binding as it was.
        if (!(view.getAdapter() instanceof InfinitePagerAdapter)) {
            throw new IllegalStateException("ViewPager does not have an InfinitePagerAdapter.");
        }
        // The listener moves only when the pager changes, so binding the same pager again does not
        // register it twice.
        if (mViewPager != view) {
            if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
            mViewPager = view;
            view.addOnPageChangeListener(this);
        }
        removeAllViews();
        InfinitePagerAdapter adapter = (InfinitePagerAdapter) view.getAdapter();
        // 6 dp in pixels, e.g. 12 px at density 2.
        int minSize = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getIndicatorCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            // Keeps size-less drawables, such as plain colours, visible as dots.
            icon.setMinimumWidth(minSize);
            icon.setMinimumHeight(minSize);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margin goes on every icon but the first, giving count minus one gaps of
            // mInterval pixels.
            if (i > 0) lp.leftMargin = mInterval;
            addView(icon, lp);
        }
        // Marks the icon of the page already on screen, since no selection event comes for it.
        onPageSelected(view.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        int count = getChildCount();
        // Without icons the modulo below would divide by zero.
        if (count == 0) return;
        // Wraps endless positions, e.g. position 12 with 5 icons selects icon 2.
        int selected = position % count;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == selected);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
