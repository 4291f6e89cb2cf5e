/*
 * Prepares images for upload and display. scaleBitmapToByte first reads only the bounds to choose
 * a power-of-two sample size. It then decodes the image, applies an exact downscale and the EXIF
 * rotation with one matrix, and returns JPEG bytes. Intermediate bitmaps are recycled before it
 * returns. zoomImageByWidth always returns a bitmap separate from its input.
 */
package com.velnorel.youbiquan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling for display and for upload.
 */
public class BitmapUtils {

	/** Longest side, in pixels, of an image prepared for upload. */
	private static final int UPLOAD_MAX_SIDE = 1280;
	private static final int UPLOAD_JPEG_QUALITY = 80;

	private BitmapUtils() {
	}

	/**
	 * Decodes the image file, turns it upright by its EXIF orientation, shrinks it so its longest
	 * side is at most 1280 px and returns it as JPEG bytes; null when the file cannot be decoded.
	 */
	public static byte[] scaleBitmapToByte(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while the halved long side would still reach 1280. Example: for
		// 4000x3000, 4000/2=2000 gives sample 2, and 4000/4=1000 stops the loop. An unreadable
		// file reports -1 bounds, so the sample stays 1.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= UPLOAD_MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// For the 4000x3000 example, the decoded 2000x1500 gives a scale of 0.64, so the output is
		// 1280x960. Images already small enough are not enlarged.
		float scale = (float) UPLOAD_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1) {
			matrix.postScale(scale, scale);
		}
		matrix.postRotate(getExifRotation(path));
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		result.compress(Bitmap.CompressFormat.JPEG, UPLOAD_JPEG_QUALITY, out);
		// createBitmap can return the source itself when the matrix changes nothing, so the result
		// is recycled only when it is a separate bitmap; this keeps the same bitmap from being
		// recycled twice.
		if (result != bitmap) {
			result.recycle();
		}
		bitmap.recycle();
		return out.toByteArray();
	}

	/** The clockwise rotation in degrees that the photo's EXIF orientation asks for. */
	public static int getExifRotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// Unreadable EXIF data is treated as no rotation.
			return 0;
		}
	}

	/**
	 * A new bitmap of the given width with the source's aspect ratio; the source is left as it is,
	 * so the caller may recycle it.
	 */
	public static Bitmap zoomImageByWidth(Bitmap bitmap, int width) {
		// Example: 400x300 at width 200 gives height 150. The max keeps a very wide image at least
		// 1 pixel tall.
		int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap can return the input unchanged when the size already matches, so a
		// copy is made to keep the returned bitmap apart from the source.
		return scaled == bitmap ? bitmap.copy(bitmap.getConfig(), false) : scaled;
	}
}
