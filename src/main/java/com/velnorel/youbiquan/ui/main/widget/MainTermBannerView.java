/*
 * Shows term items as an auto-scrolling, endlessly looping image banner with a page indicator,
 * kept at a 16:5 width-to-height ratio. Each constructor runs init, which inflates the banner
 * layout into this frame, finds the pager and indicator, and sets the indicator spacing and the
 * pager's timing. Call refreshView after construction: it attaches the items, links the indicator
 * and starts scrolling.
 */
package com.velnorel.youbiquan.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cc.drabeto.yijiaosuo.R;

import com.viewpagerindicator.InfiniteIconPageIndicator;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.ui.main.utils.ImagePagerAdapter;
import com.velnorel.youbiquan.widget.AutoScrollViewPager;
import com.zx.datamodels.content.bean.entity.TermItem;

import java.util.List;

public class MainTermBannerView extends FrameLayout {

    private LayoutInflater mInflater;
    private View mainView;
    private AutoScrollViewPager mViewPager;

    public AutoScrollViewPager getViewPager() {
        return mViewPager;
    }

    private InfiniteIconPageIndicator mIndicator;

    public MainTermBannerView(Context context) {
        super(context);
        init();
    }

    public MainTermBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainTermBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        mainView = mInflater.inflate(R.layout.main_banner, this, true);
        mViewPager = (AutoScrollViewPager) mainView.findViewById(R.id.main_ad_viewPager);
        mIndicator = (InfiniteIconPageIndicator) mainView.findViewById(R.id.main_ad_indicator);
        // The 6 dp indicator spacing is converted to pixels for the current screen density.
        mIndicator.setInterval(DipUtils.dip2px(getContext(),6));
        //设置轮播图时间和滑动时间
        mViewPager.setInterval(5 * 1000);
        mViewPager.setAutoScrollDurationFactor(3.0);
        mViewPager.setSwipeScrollDurationFactor(3.0);
    }
    /**
     * Each call builds a new looping adapter, so earlier items are replaced rather than appended.
     */
    public void refreshView(List<TermItem> termItems){
        mViewPager.setAdapter(new ImagePagerAdapter(getContext(), termItems).setInfiniteLoop(true));
        // The indicator is bound only after the adapter is set, so it reads the new item set from
        // the pager.
        mIndicator.setViewPager(mViewPager);
        mViewPager.startAutoScroll();
        // Starts near the middle of the int range, rounded down to a multiple of the item count,
        // so the first item shows and the user can swipe far either way. For example, with 4
        // items, 1073741823 % 4 = 3, so the start is 1073741820. termItems must not be empty,
        // because the modulo divides by its size.
        mViewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % termItems.size());
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 0.3125 is 5/16, so a 1080 px width gives a height of 337 px.
        setMeasuredDimension(width, (int)(width * 0.3125f));
        // The pager is measured again after super so that it fits the same width by width*5/16 box
        // (337 px for 1080 px, in integer math).
        mViewPager.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(width * 5  / 16, MeasureSpec.AT_MOST));
    }
}
