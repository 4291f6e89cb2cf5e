/*
 * Owns one Matrix that maps the drawable into the view; getDrawMatrix returns that live instance.
 * Touches go first to the pinch detector and reach the drag detector only while no pinch is in
 * progress. Both gestures, and setScale, end in apply, which shifts the matrix to keep the image
 * over the box and then writes it to the view.
 */
package com.velnorel.youbiquan.ui.crop;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pans and pinch-zooms the drawable of an ImageViewTouchBase through its image matrix. The scale
 * stays between the minimum scale and three times it, and the image keeps covering the box left
 * by the view's limits (or is centred on it when smaller).
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private static final float MAX_SCALE_FACTOR = 3f;

	private final ImageViewTouchBase view;
	/**
	 * The only transform state, changed in place by setScale, postScale and drags.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector dragDetector;
	/**
	 * The lower bound of zoom, and one third of the upper bound.
	 */
	private float minScale = 1f;

	public PhotoViewAttacher(ImageViewTouchBase imageView) {
		view = imageView;
		view.setScaleType(ImageView.ScaleType.MATRIX);
		// Becoming the touch listener replaces any listener already set on the view.
		view.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(view.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		dragDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// onScroll reports the distance as previous minus current position, so it is
				// negated to move the image with the finger.
				drawMatrix.postTranslate(-distanceX, -distanceY);
				apply();
				return true;
			}
		});
	}

	/** The matrix from drawable to view coordinates. */
	public Matrix getDrawMatrix() {
		return drawMatrix;
	}

	/** Shows the drawable at this scale, centred in the view. */
	public void setScale(float scale) {
		drawMatrix.reset();
		Drawable d = view.getDrawable();
		if (d != null) {
			// Scaled about the origin, then centred. A 2000-wide drawable at 0.54 in a 1080-wide
			// view is 1080 wide and shifts by 0.
			drawMatrix.setScale(scale, scale);
			drawMatrix.postTranslate((view.getWidth() - d.getIntrinsicWidth() * scale) / 2f,
					(view.getHeight() - d.getIntrinsicHeight() * scale) / 2f);
		}
		apply();
	}

	/** A new minimum also resets the image to it, since the old scale may no longer fit. */
	public void setMinimumScale(float scale) {
		// Setting the same minimum again does nothing, so a zoom the user has made survives
		// repeated calls.
		if (scale != minScale) {
			minScale = scale;
			setScale(scale);
		}
	}

	private void postScale(float factor, float focusX, float focusY) {
		float[] values = new float[9];
		drawMatrix.getValues(values);
		// Only scale and translation are ever applied, so MSCALE_X is the current zoom.
		float current = values[Matrix.MSCALE_X];
		// With a minimum of 0.5, current 1.2 and factor 1.5, the target 1.8 is capped at 1.5.
		float target = Math.max(minScale, Math.min(current * factor, minScale * MAX_SCALE_FACTOR));
		drawMatrix.postScale(target / current, target / current, focusX, focusY);
		apply();
	}

	private void apply() {
		Drawable d = view.getDrawable();
		// With no drawable, the matrix is written unchanged.
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float left = view.getLimitLeft();
			float top = view.getLimitTop();
			drawMatrix.postTranslate(offset(rect.left, rect.right, left, view.getWidth() - left),
					offset(rect.top, rect.bottom, top, view.getHeight() - top));
		}
		view.setImageMatrix(drawMatrix);
	}

	/** The shift that makes the span start..end cover min..max, or centres it when shorter. */
	private static float offset(float start, float end, float min, float max) {
		// For the span 100..900 and the box 40..1040, the span is shorter, so it moves by 40 and
		// is centred. For the span 100..1300 it moves by -60 to reach the box's start. For
		// -200..1200 it already covers the box and stays.
		if (end - start < max - min) return (min + max - start - end) / 2f;
		if (start > min) return min - start;
		if (end < max) return max - end;
		return 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// A pinch takes priority; drags are ignored while one is in progress. Returning true
		// consumes every event.
		if (!scaleDetector.isInProgress()) dragDetector.onTouchEvent(event);
		return true;
	}
}
