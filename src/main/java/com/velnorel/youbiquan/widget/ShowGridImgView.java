/*
 * Shows a list of image URLs as one large image plus a three-column grid, both built and stacked
 * in this FrameLayout when it is constructed. initImgs hides the whole view when the list is null
 * or empty. Otherwise it passes both children, the URLs, the width and the flag to
 * OwnUtils.handleGridView, then sets click handlers. Those handlers open ShowPicsActivity with
 * image models and the screen rectangle of the tapped view. Because the handlers cast getContext()
 * to Activity, the view must be created with an Activity context or a click throws
 * ClassCastException.
 */
package com.velnorel.youbiquan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.model.ImageModel;
import com.velnorel.youbiquan.ui.ShowPicsActivity;
import com.velnorel.youbiquan.utils.OwnUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 展示图片列表的布局
 * 
 *
 */
public class ShowGridImgView extends FrameLayout {



	/**
	 * Grid that holds the multi-image layout; it is added after leftImg, so it is drawn above it
	 * in the FrameLayout.
	 */
	private AvoidConflictGridView gridView;


	private ImageView leftImg;
	public ShowGridImgView(Context context) {
		super(context);
		initUI();
	}

	public ShowGridImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	/**
	 * Child order matters here, because in a FrameLayout later children draw on top, so the grid
	 * overlays the single image where they overlap.
	 */
	private void initUI() {
		
		leftImg = createSingleImg();
		gridView = createGridView();
		
		addView(leftImg);
		addView(gridView);
	}

	public void initImgs(final List<String> imgUrls, int mWidth,boolean isSpecificHandle) {
		// With no URLs the view is GONE and no listeners are attached, so the listeners from an
		// earlier call stay but cannot be reached.
		if(imgUrls == null || imgUrls.size() == 0){
			setVisibility(View.GONE);
		}else{
			setVisibility(View.VISIBLE);
			OwnUtils.handleGridView(leftImg,gridView,imgUrls,mWidth,isSpecificHandle);
		
			// The listeners are replaced on every call and capture this call's imgUrls, so taps
			// always use the most recent list.
			leftImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The screen position plus the view size gives the start rectangle; for
					// example, a 200x150 image at (40,300) yields Rect(40,300,240,450).
					int[] avatarLoc = new int[2];
					leftImg.getLocationOnScreen(avatarLoc);
					ImageModel imgModel = new ImageModel();
					// Only the first URL is used here, with the single-picture thumbnail variant.
					imgModel.setUrl(imgUrls.get(0));
					imgModel.setThumbnaiUrl(OwnUtils.getSinglePicThumbnaiUrl(imgUrls.get(0)));
					
					ShowPicsActivity.enterActivity((Activity) getContext(), imgModel,
							new Rect(avatarLoc[0], avatarLoc[1], avatarLoc[0] + leftImg.getWidth(), avatarLoc[1] + leftImg.getHeight()));
				}
			});
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					int[] avatarLoc = new int[2];
					view.getLocationOnScreen(avatarLoc);
					ArrayList<ImageModel> imgModels = new ArrayList<ImageModel>();
					// The full list of models is rebuilt on each tap, and position indexes into
					// it, so the tapped cell opens at its own image.
					for (int i = 0; i < imgUrls.size(); i++) {
						ImageModel imgModel = new ImageModel();
						imgModel.setUrl(imgUrls.get(i));
						imgModel.setThumbnaiUrl(OwnUtils.getPicThumbnaiUrl(imgUrls.get(i)));
						imgModels.add(imgModel);
					}
					ShowPicsActivity
					.enterActivity((Activity) getContext(), imgModels,
							position,
							new Rect(avatarLoc[0], avatarLoc[1], avatarLoc[0]
									+ view.getWidth(), avatarLoc[1]
											+ view.getHeight()));
				}
			});
		
		}
	}


	private ImageView createSingleImg() {
		ImageView img = new ImageView(getContext());
		// Wrap-content size with a 5dp right margin that separates the single image from whatever
		// sits to its right.
		LayoutParams  layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = DipUtils.dip2px(getContext(), 5);
		img.setLayoutParams(layoutParams);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setAdjustViewBounds(true);
		return img;
	}


	private AvoidConflictGridView createGridView() {
		AvoidConflictGridView gridView = new AvoidConflictGridView(getContext());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(layoutParams);
		// A colour of 0 is fully transparent, so tapping a cell shows no selection highlight.
		gridView.setSelector(new ColorDrawable(0));
		// Three columns with 5dp gaps both ways, converted from dp so the spacing stays the same
		// across screen densities.
		gridView.setNumColumns(3);
		gridView.setVerticalSpacing(DipUtils.dip2px(getContext(), 5));
		gridView.setHorizontalSpacing(DipUtils.dip2px(getContext(), 5));
		return gridView;
	}

}
