/*
 * Sets up a centred crop frame on each pre-draw pass and keeps the image's minimum zoom large
 * enough to cover that frame. makeDefault derives the frame from the view size and the aspect
 * fields and stores its offsets, which getLimitLeft and getLimitTop return. It also stores the
 * frame's size, which caculateMinScale turns into a scale that scale() applies after layout or
 * after a new bitmap. Before the first pre-draw the crop size is zero, so scale() does nothing.
 */
package com.velnorel.youbiquan.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;

public class CropImageView extends ImageViewTouchBase  implements ViewTreeObserver.OnPreDrawListener {

    private int limitLeft;
    private int limitTop;
    private int cropWidth;
    private int cropHeight;
    public Context context;

    /**
     * Lower bound in pixels for the frame's base side before the aspect ratio shrinks one side.
     */
    private final int MIN_CROP_SIZE = 500;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-applies the cover scale after every layout, which resets any zoom to the minimum.
        scale();
    }

    private void init() {
        // The listener stays attached, so makeDefault runs before every draw, not just the first.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    public void scale() {
        if (cropWidth != 0 && cropHeight != 0) {
            float scale = caculateMinScale();
            setScale(scale);
        }
    }

    @Override
    public int getLimitTop() {
        return limitTop;
    }

    @Override
    public int getLimitLeft() {
        return limitLeft;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    /**
     * Crop ratio of width to height; if either is zero the frame stays square.
     */
    public int aspectX = 1;
    public int aspectY = 2;

    /**
     * Example for a 1080x1920 view at 1:2: side = max(1080*4/5, 500) = 864, aspectX is not larger,
     * so width = 864*1/2 = 432, giving a 432x864 frame at left 324, top 528.
     */
    private void makeDefault() {
        int width = getWidth();
        int height = getHeight();
        Rect imageRect = new Rect(0, 0, width, height);

        int cropWidth = Math.max(Math.min(width, height) * 4 / 5, MIN_CROP_SIZE);
        int cropHeight = cropWidth;
        if (aspectX != 0 && aspectY != 0) {
            if (aspectX > aspectY) {
                cropHeight = cropWidth * aspectY / aspectX;
            } else {
                cropWidth = cropHeight * aspectX / aspectY;
            }
        }

        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        limitTop = y;
        limitLeft = x;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;

        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
        setMinimumScale(caculateMinScale());
    }

    @Override
    public boolean onPreDraw() {
        makeDefault();
        return true;
    }

    public void setImageBitmap(RotateBitmap bitmap) {
        super.setImageBitmap(bitmap.getBitmap());
        // A new bitmap changes the minimum cover scale, so it is recomputed and applied here.
        scale();
    }

    /**
     * Takes the larger of the two frame-to-bitmap ratios, each capped at 3, so both bitmap sides
     * reach the frame; e.g. a 432x864 frame over a 1000x1000 bitmap gives max(0.432, 0.864) =
     * 0.864.
     */
    public float caculateMinScale() {
        //设置最小缩放
        if (bitmapDisplayed.getBitmap() == null || cropWidth == 0 || cropHeight == 0) {
            PhotoViewAttacher mAttacher;
            return 1.0f;
        }
        float bWidth = bitmapDisplayed.getWidth();
        float bHeight = bitmapDisplayed.getHeight();
        float widthScale = Math.min(cropWidth / bWidth, 3.0f);
        float heightScale = Math.min(cropHeight / bHeight, 3.0f);
        float scale = Math.max(widthScale, heightScale);
        Log.v("scale", "" + scale);

        return scale;
    }


    /**
     * Builds the drawable's bounds, swapped for 90 or 270 degrees, and maps them to screen space
     * through mAttacher's draw matrix; returns null when there is no drawable.
     */
    public RectF getDisplayRect(float rotate) {
        RectF mDisplayRect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            if (rotate == 90 || rotate == 270) {
                mDisplayRect.set(0, 0, d.getIntrinsicHeight(),
                        d.getIntrinsicWidth());
            } else {
                mDisplayRect.set(0, 0, d.getIntrinsicWidth(),
                        d.getIntrinsicHeight());
            }
            mAttacher.getDrawMatrix().mapRect(mDisplayRect);
        } else {
            return null;
        }
        return mDisplayRect;
    }
}
