/*
 * Shows a round avatar image that fills the layout, with an optional verification badge pinned to
 * the bottom-right corner. The constructors read border and maximum-size attributes before init
 * builds both child views. onMeasure resizes the badge from the available width on each pass. The
 * refreshHeadImg overloads load the picture from a URL through ImageLoader or from a drawable
 * resource, and toggle the badge.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.widget.roundimg.RoundedImageView;

public class PersonHeadImageView extends RelativeLayout {

	private RoundedImageView head;
	private ImageView vImg;

	private boolean isShowFrame;
	private float frameWidth;

	private int dp50;

	public ImageView getvImg() {
		return vImg;
	}

	public PersonHeadImageView(final Context context) {
		super(context);
		init(0, 0);
	}

	public PersonHeadImageView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PersonHeadImageView(final Context context, final AttributeSet attrs,
							   final int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 enables the border, 1 is its width, 3 the maximum width and 2 the maximum
		// height; a missing dimension reads 0, which leaves that limit unset.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PersonHeadImageView, defStyle, 0);

		isShowFrame = typedArray.getBoolean(0, false);
		frameWidth = typedArray.getDimension(1, 0);

		float image_max_width = typedArray.getDimension(3,
				0);
		float image_max_height = typedArray.getDimension(2,
				0);
		typedArray.recycle();
		init(image_max_width, image_max_height);
	}

	private void init(float maxwidth, float maxheight) {
		// 50 dp in pixels, the width threshold onMeasure uses to pick the badge ratio.
		dp50 = DipUtils.dip2px(getContext(), 50);
		head = new RoundedImageView(getContext());
		RelativeLayout.LayoutParams params = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		head.setLayoutParams(params);
		head.setAdjustViewBounds(true);
		head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		head.setOval(true);
		head.setBackgroundResource(R.drawable.generic_avatar_default);

		// isShowFrame is read only here, during construction, so the border colour and width are
		// set only when the XML attribute enables it; the border is never thinner than 1 dp.
		if (isShowFrame) {
			head.setBorderColor(getResources().getColor(R.color.white));
			int dp1 = DipUtils.dip2px(getContext(), 1);
			head.setBorderWidth(frameWidth >= dp1 ? frameWidth : dp1);
		}
		if (maxwidth > 0) {
			head.setMaxWidth((int) maxwidth);
		}
		if (maxheight > 0) {
			head.setMaxHeight((int) maxheight);
		}
		addView(head);

		vImg = new ImageView(getContext());
		RelativeLayout.LayoutParams vParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, not dp; the badge starts hidden.
		vParams.leftMargin = 20;
		vParams.topMargin = 20;
		vParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		vParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
		vImg.setScaleType(ImageView.ScaleType.FIT_XY);
		vImg.setLayoutParams(vParams);
		vImg.setImageResource(R.drawable.verified);
		addView(vImg);
		vImg.setVisibility(GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The badge side follows the measured width whatever the spec mode: 2/7 of it above 50 dp,
		// otherwise 1/3. At density 3, a 210 px view gets a 60 px badge and a 120 px view a 40 px
		// one. It is set before super.onMeasure so the children are measured with the new size.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup.LayoutParams params = vImg.getLayoutParams();
		if (width > dp50) {
			params.width = width * 2 / 7;
			params.height = width * 2 / 7;
		} else {
			params.width = width / 3;
			params.height = width / 3;
		}
		vImg.setLayoutParams(params);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public RoundedImageView getHead() {
		return head;
	}

	public void setOval(boolean isOval) {
		head.setOval(isOval);
	}

	public void setShowFrame(boolean isShowFrame) {
		this.isShowFrame = isShowFrame;
	}

	/**
	 * Loads the avatar into the round image with the caller's display options and shows the badge
	 * only when isShowV is true.
	 */
	public void refreshHeadImg(String avatar, boolean isShowV,
							   DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(avatar, head,options);
		if (isShowV) {
			vImg.setVisibility(VISIBLE);
		} else{
			vImg.setVisibility(GONE);
		}
	}

	/**
	 * Same, using the app's person-image display options.
	 */
	public void refreshHeadImg(String avatar, boolean isShowV) {
		ImageLoader.getInstance().displayImage(avatar, head,
				DisplayImageOptionsUtil.getPersonImageOptions());
		if (isShowV) {
			vImg.setVisibility(VISIBLE);
		} else{
			vImg.setVisibility(GONE);
		}
	}

	/**
	 * Sets the avatar straight from a drawable resource id, without ImageLoader.
	 */
	public void refreshHeadImg(int avatar, boolean isShowV) {
		head.setImageResource(avatar);
		if (isShowV) {
			vImg.setVisibility(VISIBLE);
		} else{
			vImg.setVisibility(GONE);
		}
	}

	public void setCorner(float radiu) {
		head.mutateBackground(true);
		head.setCornerRadius(radiu);
		head.setOval(false);
	}
}
