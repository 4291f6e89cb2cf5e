/*
 * Creates its PhotoViewAttacher in every constructor, and the attacher takes over touch handling
 * and the image matrix. After the normal draw, onDraw covers the area outside the box with four
 * dimming bands and outlines the box in white. The box is symmetric: it spans from the limits to
 * the view size minus the limits. With the base limits of 0 nothing is dimmed, and the attacher
 * keeps the image covering the whole view.
 */
package com.velnorel.youbiquan.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose bitmap the user pans and zooms through a PhotoViewAttacher. Subclasses place a
 * centred box with getLimitLeft and getLimitTop: the image keeps covering it, and the area around
 * it is dimmed.
 */
public class ImageViewTouchBase extends ImageView {

	/**
	 * Starts with no bitmap, whose width and height read as 0.
	 */
	protected RotateBitmap bitmapDisplayed = new RotateBitmap(null, 0);
	protected PhotoViewAttacher mAttacher;
	private final Paint maskPaint = new Paint();
	private final Paint framePaint = new Paint();

	public ImageViewTouchBase(Context context) {
		super(context);
		init();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The attacher switches this view to matrix scaling and becomes its touch listener.
		mAttacher = new PhotoViewAttacher(this);
		// Translucent black for the dimmed bands and opaque white for a 2 px frame line.
		maskPaint.setColor(0x99000000);
		framePaint.setColor(0xffffffff);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
	}

	/** Left edge of the box; 0 means no box. */
	public int getLimitLeft() {
		return 0;
	}

	/** Top edge of the box; 0 means no box. */
	public int getLimitTop() {
		return 0;
	}

	/** Shows the bitmap at this scale, centred. */
	public void setScale(float scale) {
		mAttacher.setScale(scale);
	}

	public void setMinimumScale(float scale) {
		mAttacher.setMinimumScale(scale);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A bitmap set directly is wrapped with rotation 0, so it is taken as already upright.
		bitmapDisplayed = new RotateBitmap(bm, 0);
		super.setImageBitmap(bm);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getLimitLeft();
		int top = getLimitTop();
		// Nothing is dimmed when neither limit is positive.
		if (left <= 0 && top <= 0) return;
		int w = getWidth();
		int h = getHeight();
		// For a 1080x1920 view with left 40 and top 400, the bands are top 0..400, bottom
		// 1520..1920, a left strip 0..40 and a right strip 1040..1080, and the frame spans 40,400
		// to 1040,1520.
		canvas.drawRect(0, 0, w, top, maskPaint);
		canvas.drawRect(0, h - top, w, h, maskPaint);
		canvas.drawRect(0, top, left, h - top, maskPaint);
		canvas.drawRect(w - left, top, w, h - top, maskPaint);
		canvas.drawRect(left, top, w - left, h - top, framePaint);
	}
}
