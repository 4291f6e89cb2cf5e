// Small stand-in for the PhotoView library (uk.co.senab.photoview): only what this app uses.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.util.Arrays;

/**
 * Makes an ImageView zoomable: pinch or double-tap to zoom, drag to pan. The image is kept centred
 * when smaller than its bounds and covering them when larger.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {
	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private float mMinScale = 1f;
	private float mMaxScale = 3f;
	/** Drawable and sizes the placement was made for: drawable, its width and height, view's. */
	private Drawable mPlacedDrawable;
	private final int[] mPlacedSizes = new int[4];

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnPreDrawListener(this);
		Context context = imageView.getContext();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Drags pan directly and a fling adds no momentum, unlike PhotoView, which keeps
				// the image scrolling after a fling.
				mSuppMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles between the minimum and twice the minimum, unlike PhotoView, whose
				// double tap steps through its medium and maximum scales.
				zoomTo(getScale() > mMinScale ? mMinScale : mMinScale * 2, e.getX(), e.getY());
				return true;
			}
		});
		update();
	}

	public ImageView getImageView() {
		return mImageView;
	}

	/** The matrix the image is drawn with. */
	public Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/** The zoom over the base placement; 1 is unzoomed. */
	public float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Zooms about the view's centre, within the minimum and maximum scale. */
	public void setScale(float scale) {
		zoomTo(scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
	}

	public void setMinimumScale(float scale) {
		// No check against the other zoom levels is made here, unlike PhotoView, which throws
		// IllegalArgumentException when they are out of order.
		mMinScale = scale;
		if (getScale() < scale) {
			setScale(scale);
		}
	}

	public void setMaximumScale(float scale) {
		// Sets the maximum without checking it against the medium scale, unlike PhotoView, which
		// throws IllegalArgumentException when the levels are out of order.
		mMaxScale = scale;
		if (getScale() > scale) {
			setScale(scale);
		}
	}

	/** Places a new drawable or view size afresh, unzoomed. */
	public void update() {
		Drawable d = mImageView.getDrawable();
		mPlacedDrawable = d;
		currentSizes(mPlacedSizes);
		mBaseMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && mImageView.getWidth() > 0) {
			setBaseMatrix(mBaseMatrix, new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()));
		}
		mSuppMatrix.reset();
		apply();
	}

	/** Sets the unzoomed placement of the drawable in the view: fitted and centred. */
	protected void setBaseMatrix(Matrix base, RectF drawable, RectF view) {
		base.setRectToRect(drawable, view, Matrix.ScaleToFit.CENTER);
	}

	/** The area the image is kept in: the whole view. */
	protected RectF getBounds() {
		return new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(ev);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(ev);
		}
		ViewParent parent = v.getParent();
		if (parent != null) {
			// A zoomed image pans instead of letting a pager swipe.
			parent.requestDisallowInterceptTouchEvent(mScaleDetector.isInProgress() || getScale() > mMinScale);
		}
		return true;
	}

	/** Places the image afresh when the drawable or a size changed since the last placement. */
	@Override
	public boolean onPreDraw() {
		int[] sizes = new int[4];
		currentSizes(sizes);
		if (mImageView.getDrawable() != mPlacedDrawable || !Arrays.equals(sizes, mPlacedSizes)) {
			update();
		}
		return true;
	}

	private void currentSizes(int[] out) {
		Drawable d = mImageView.getDrawable();
		out[0] = d != null ? d.getIntrinsicWidth() : 0;
		out[1] = d != null ? d.getIntrinsicHeight() : 0;
		out[2] = mImageView.getWidth();
		out[3] = mImageView.getHeight();
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		float factor = Math.max(mMinScale, Math.min(mMaxScale, scale)) / getScale();
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		apply();
	}

	private void apply() {
		Drawable d = mImageView.getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getDrawMatrix().mapRect(rect);
			RectF bounds = getBounds();
			mSuppMatrix.postTranslate(shift(rect.left, rect.right, bounds.left, bounds.right),
					shift(rect.top, rect.bottom, bounds.top, bounds.bottom));
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}

	/** Shift that centres [start, end] in [min, max] when it is shorter, else makes it cover it. */
	private static float shift(float start, float end, float min, float max) {
		if (end - start <= max - min) {
			return (min + max - start - end) / 2;
		}
		if (start > min) {
			return min - start;
		}
		return end < max ? max - end : 0;
	}
}
