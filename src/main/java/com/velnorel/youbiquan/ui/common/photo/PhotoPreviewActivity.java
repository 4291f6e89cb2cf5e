/*
 * Full-screen pager for previewing local photos, where each page can be toggled in or out of the
 * shared selection in MutilPhotoUtil up to a maximum. The selection is edited in place while
 * browsing. A snapshot taken at start lets finish roll it back, unless the Done menu item was
 * used; Done instead returns the selection as an ArrayList result. onPageSelected keeps the pager
 * index, the counter text and the check button's state in step.
 */
package com.velnorel.youbiquan.ui.common.photo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.ViewMemoryFreeUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPreviewActivity extends SwipeBackActivity {
	private static final String EXTRA_PHOTOS = "extra_photos";
	private static final String EXTRA_CURRENT_INDEX = "extra_current_index";

	private static final String EXTRA_PHOTO_MAX_COUNT = "extra_photo_max_count";

	private ArrayList<String> entityList;
	private int currentIndex;
	private DisplayImageOptions imgOptions;
	private int imgMaxCount;

	@ViewInject(value = R.id.photo_view_pager)
	private ViewPager photoViewPager;

	@ViewInject(value = R.id.checkBox)
	private View selectBtn;

	@ViewInject(value = R.id.photo_count_tv)
	private TextView photoCountTv;

	/**
	 * True only after Done is pressed; it tells finish to keep the edited selection instead of
	 * restoring the snapshot.
	 */
	private boolean isSaveEdit = false;

	// 存放一份原始的已选择图片列表
	private List<String> originList = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_photo_preview;
	}

	/**
	 * Reads the extras, with the limit defaulting to 9, and snapshots the selection before any
	 * edit. With no photos the screen closes and false is returned.
	 */
	@Override
	protected boolean initStatus() {
		imgOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).build();
		entityList = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_PHOTOS);
		currentIndex = getIntent().getIntExtra(EXTRA_CURRENT_INDEX, 0);
		imgMaxCount = getIntent().getIntExtra(EXTRA_PHOTO_MAX_COUNT, 9);
		originList.clear();
		originList.addAll(MutilPhotoUtil.selectImg);
		if (CollectionsUtils.isEmpty(entityList)) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		// Menu item id 1 is the Done entry; the click handler and calculateSelected both refer to
		// it by this id.
		toolbar.addTextMenuItem(0, 1, 1, "完成");
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == 1) {
					isSaveEdit = true;
					Intent intent = new Intent();
					// A new ArrayList is built so the result carries its own list rather than the
					// shared synchronized one.
					ArrayList<String> photos = new ArrayList<String>(MutilPhotoUtil.selectImg);
					intent.putExtra(MutilPhotoUtil.RESULT_PHOTOS, photos);
					setResult(RESULT_OK, intent);
					finish();
				}
				return false;
			}
		});
	}

	@Override
	protected void initView() {
		ViewUtils.inject(this);
		// The counter is one-based, so opening at index 0 of 5 shows "1/5".
		if (!CollectionsUtils.isEmpty(entityList))
			photoCountTv.setText((currentIndex + 1) + "/" + entityList.size());
		else
			photoCountTv.setText("");
	}

	@Override
	protected void initEvent() {

		selectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the current page's photo. Removing always succeeds, while adding is
				// refused with a toast once the limit is reached.
				String currentPhoto = entityList.get(currentIndex);
				if (MutilPhotoUtil.isSelected(currentPhoto)) {
					MutilPhotoUtil.selectImg.remove(currentPhoto);
					selectBtn.setSelected(false);
				} else {
					if (!MutilPhotoUtil.checkSelectImg(mActivity, imgMaxCount))
						return;
					MutilPhotoUtil.selectImg.add(currentPhoto);
					selectBtn.setSelected(true);
				}
				calculateSelected();
			}
		});

		photoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectBtn.setSelected(MutilPhotoUtil.isSelected(entityList.get(position)));
				currentIndex = position;
				photoCountTv.setText((currentIndex + 1) + "/" + entityList.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The adapter is set before setCurrentItem so the pager can jump to the opening index. The
		// check state for that page is set directly because onPageSelected may not fire for it.
		photoViewPager.setAdapter(new PhotoViewAdapter());
		photoViewPager.setCurrentItem(currentIndex);
		selectBtn.setSelected(MutilPhotoUtil.isSelected(entityList.get(currentIndex)));

		calculateSelected();
	}

	/**
	 * Example: with 3 of 9 selected the Done title becomes 完成(3/9); with none it shows plain 完成.
	 */
	private void calculateSelected() {
		int imgCount = MutilPhotoUtil.selectImg.size();
		if (imgCount > 0)
			toolbar.setMenuItemTitle(1, "完成(" + imgCount + "/" + imgMaxCount + ")");
		else
			toolbar.setMenuItemTitle(1, "完成");
	}

	/**
	 * Restores the snapshot on any finish not triggered by Done, such as back, so leaving the
	 * preview that way does not change the caller's selection.
	 */
	@Override
	public void finish() {
		if (!isSaveEdit) {
			MutilPhotoUtil.selectImg.clear();
			MutilPhotoUtil.selectImg.addAll(originList);
		}
		super.finish();
	}

	/**
	 * Creates one zoomable PhotoView per page when the pager asks for it, and removes it when the
	 * page is dropped. The page object is the view itself, which is why isViewFromObject compares
	 * identity.
	 */
	private class PhotoViewAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			String file = entityList.get(position);
			PhotoView photoView = new PhotoView(container.getContext());
			// Allows zooming in up to 10 times the base scale.
			photoView.setMaximumScale(10f);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			photoView.setLayoutParams(params);
			ImageLoader.getInstance().displayImage("file://" + file, photoView, imgOptions);
			container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	protected void onDestroy() {
		// Frees images held by the pager's page views before the activity is torn down.
		ViewMemoryFreeUtils.recycleImagesFromView(photoViewPager);
		super.onDestroy();
	}

	/**
	 * 前往查看图片
	 * 
	 * @param context
	 * @param photos
	 *            Array<String>列表 可序列化
	 * @param imgPosition
	 *            点击的哪张图片
     * @param maxCount
     *            图片操作上限
	 */
	public static void enterActivityForResult(Activity context,ArrayList<String> photos, int imgPosition,int maxCount,int requestCode) {
		// The caller receives RESULT_OK with the selected paths under MutilPhotoUtil.RESULT_PHOTOS
		// only when Done is pressed.
		Intent intent = new Intent(context, PhotoPreviewActivity.class);
		intent.putExtra(EXTRA_PHOTOS, photos);
		intent.putExtra(EXTRA_CURRENT_INDEX, imgPosition);
		intent.putExtra(EXTRA_PHOTO_MAX_COUNT, maxCount);
		ActivityStartMananger.startActivityForResult(context, intent,requestCode);
	}

}
