/*
 * Shows a list of ImageModel pictures in a ViewPager with a page counter. The enter methods put
 * the list, the start index and optional thumbnail bounds into the Intent. initStatus rejects an
 * empty list, and initView builds the pager, the counter and the opening scale animation.
 * PicsAdapter makes one tap-to-close ImageView per page and loads it with the shared ImageLoader.
 */
package com.velnorel.youbiquan.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.velnorel.youbiquan.model.ImageModel;
import com.velnorel.youbiquan.ui.base.BaseActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over network pictures; it grows out of the tapped thumbnail's screen bounds
 * when those are given, and a tap on a picture closes it.
 */
public class ShowPicsActivity extends BaseActivity {

	/**
	 * Read once from the Intent and never changed afterwards, so the adapter's count stays fixed.
	 */
	private ArrayList<ImageModel> imgs;
	private ViewPager mViewPager;
	private TextView pageTv;

	/**
	 * Single-picture form: the counter stays hidden because the list has only one entry.
	 */
	public static void enterActivity(Activity activity, ImageModel img, Rect rect) {
		ArrayList<ImageModel> imgs = new ArrayList<ImageModel>();
		imgs.add(img);
		enterActivity(activity, imgs, 0, rect);
	}

	/** @param rect the tapped thumbnail's bounds on screen, or null */
	public static void enterActivity(Activity activity, ArrayList<ImageModel> imgs, int curPos, Rect rect) {
		Intent intent = new Intent(activity, ShowPicsActivity.class);
		// Goes in as a Serializable extra, so every item must be serializable. A null rect is put
		// as null and read back as null.
		intent.putExtra("extra_imgs", imgs);
		intent.putExtra("extra_cur_pos", curPos);
		intent.putExtra("extra_rect", rect);
		ActivityStartMananger.startActivity(activity, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_show_pics;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean initStatus() {
		imgs = (ArrayList<ImageModel>) getIntent().getSerializableExtra("extra_imgs");
		// Everything else here calls imgs.size() and imgs.get, so a missing or empty list finishes
		// the screen instead.
		if (imgs == null || imgs.isEmpty()) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView() {
		pageTv = (TextView) findViewById(R.id.page_tv);
		mViewPager = (ViewPager) findViewById(R.id.pics_viewPager);
		mViewPager.setAdapter(new PicsAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The counter is 1-based: position 2 of 5 shows "3/5".
				pageTv.setText((position + 1) + "/" + imgs.size());
			}
		});
		int curPos = getIntent().getIntExtra("extra_cur_pos", 0);
		mViewPager.setCurrentItem(curPos);
		// Also set directly, because starting at page 0 selects no new page and so fires no
		// onPageSelected.
		pageTv.setText((curPos + 1) + "/" + imgs.size());
		// One picture needs no counter.
		pageTv.setVisibility(imgs.size() > 1 ? View.VISIBLE : View.GONE);

		Rect rect = getIntent().getParcelableExtra("extra_rect");
		if (rect != null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Starts at the thumbnail's size relative to the screen and grows to full size around
			// the thumbnail's centre. For example, a 270x480 px thumbnail on a 1080x1920 px screen
			// starts at scale 0.25 in both directions.
			ScaleAnimation anim = new ScaleAnimation((float) rect.width() / dm.widthPixels, 1f,
					(float) rect.height() / dm.heightPixels, 1f, rect.exactCenterX(), rect.exactCenterY());
			anim.setDuration(250);
			mViewPager.startAnimation(anim);
		}
	}

	private class PicsAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a fresh ImageView. instantiateItem returns the view itself, which is
			// why isViewFromObject compares by identity and destroyItem can cast the key to View.
			ImageView iv = new ImageView(container.getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The thumbnail, if still in memory, stands in while the full picture loads.
			ImageModel img = imgs.get(position);
			DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
			if (!TextUtils.isEmpty(img.getThumbnaiUrl())) {
				// Looks in ImageLoader's memory cache only, for any cached size of the thumbnail
				// url, so a thumbnail not in memory adds no disk or network load; the first match
				// is used.
				List<Bitmap> thumbs = MemoryCacheUtils.findCachedBitmapsForImageUri(img.getThumbnaiUrl(),
						ImageLoader.getInstance().getMemoryCache());
				if (!thumbs.isEmpty()) {
					options.showImageOnLoading(new BitmapDrawable(getResources(), thumbs.get(0)));
				}
			}
			// The full picture is cached in memory and on disk, so later opens can reuse it.
			ImageLoader.getInstance().displayImage(img.getUrl(), iv, options.build());
			return iv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
