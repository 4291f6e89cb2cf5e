/*
 * Supplies the pages of an image banner. Each page is an ImageView that the ImageLoader singleton
 * fills from its item's image URL, and a tap on it reports a click event and then passes the
 * item's object type and id to CustomJumpManager. With the loop flag on, getCount reports
 * Integer.MAX_VALUE while getIndicatorCount stays the real item count. instantiateItem therefore
 * maps any pager position back onto the list with a modulo.
 */
package com.velnorel.youbiquan.ui.main.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.InfinitePagerAdapter;
import com.velnorel.youbiquan.utils.CustomJumpManager;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.UmengEvent;
import com.zx.datamodels.content.bean.entity.TermItem;

import java.util.List;

/**
 * Banner pages: one image per term item, opening the item's target when tapped. With the infinite
 * loop on, the page count is endless and positions wrap around the items.
 */
public class ImagePagerAdapter extends PagerAdapter implements InfinitePagerAdapter {

	private final Context context;
	private final List<TermItem> items;
	/**
	 * Starts false, so by default there is one page per item.
	 */
	private boolean infiniteLoop;

	public ImagePagerAdapter(Context context, List<TermItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Returns the adapter so the call can be chained after the constructor. It does not notify the
	 * pager, so a new count is only seen at the pager's next data change.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean infiniteLoop) {
		this.infiniteLoop = infiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero pages even in loop mode, which keeps instantiateItem
		// from ever taking a modulo by zero.
		if (items == null || items.isEmpty()) return 0;
		return infiniteLoop ? Integer.MAX_VALUE : items.size();
	}

	@Override
	public int getIndicatorCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.selector_emoji_indicator;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the ImageView itself, which instantiateItem returns as the page
		// object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Wraps the endless position onto the list: with 3 items, position 7 shows item 7 % 3 = 1.
		final TermItem item = items.get(position % items.size());
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(item.getItemImage(), imageView,
				DisplayImageOptionsUtil.getNormalImageOptions());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengEvent.reportEvent(context, UmengEvent.CLICK_BANNER_210);
				// The item's object type is stored as text and is turned into an int before the
				// jump is chosen.
				CustomJumpManager.handleCommon(context, IntegerUtils.parseToInt(item.getObjType()), item.getObjId());
			}
		});
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
