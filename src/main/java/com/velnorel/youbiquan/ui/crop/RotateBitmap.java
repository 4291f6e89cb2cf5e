/*
 * Rotates once at construction, producing a new bitmap and recycling the one passed in when a copy
 * was made. Callers must therefore stop using the bitmap they handed over.
 */
package com.velnorel.youbiquan.ui.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap turned upright by a rotation in degrees (such as a photo's EXIF orientation); width and
 * height are those of the upright bitmap.
 */
public class RotateBitmap {

	private final Bitmap bitmap;

	public RotateBitmap(Bitmap bitmap, int rotation) {
		if (bitmap != null && rotation % 360 != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap can return the same object, so the input is recycled only when a new
			// bitmap came back.
			if (turned != bitmap) bitmap.recycle();
			bitmap = turned;
		}
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}
}
