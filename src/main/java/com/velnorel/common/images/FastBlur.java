/*
 * Blurs a bitmap in place or on a copy. Pixels are read one by one into an int array, smoothed
 * along rows into a second array, then down columns back into the first, and written to the
 * bitmap. sacleBlur shrinks the image first, so a small radius gives a strong blur cheaply.
 */
package com.velnorel.common.images;

import android.graphics.Bitmap;

/**
 * Box blur of a Bitmap: one horizontal and one vertical running-sum pass per ARGB channel, with
 * edge pixels repeated past the border.
 */
public class FastBlur {

	/** sacleBlur shrinks its input by this factor before blurring. */
	private static final int SCALE = 8;
	private static final int SCALED_RADIUS = 6;

	private FastBlur() {
	}

	/**
	 * Blurs with a (2 * radius + 1) square window. The bitmap itself is changed when
	 * canReuseInBitmap is set and it is mutable; otherwise a blurred ARGB_8888 copy is returned.
	 * Null in, or a failed copy, gives null.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (sentBitmap == null) {
			return null;
		}
		// The caller's bitmap is changed only when it allows reuse and is mutable. The copy is
		// always ARGB_8888.
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// A negative radius acts as 0: a one-pixel window, which leaves the image unchanged.
		int r = Math.max(0, radius);
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		// Read by getPixel: getPixels fails on a bitmap with no pixel store yet (Robolectric's
		// matrix-scaled ones), which getPixel reads as blank.
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pix[y * w + x] = bitmap.getPixel(x, y);
			}
		}
		// Row pass from pix into tmp, then column pass from tmp back into pix, so pix ends up
		// holding the result.
		boxPass(pix, tmp, w, h, r, 1, w);
		boxPass(tmp, pix, h, w, r, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Quick strong blur for backgrounds: a 1/8 size copy blurred with radius 6. Null gives null.
	 */
	public static Bitmap sacleBlur(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// At least 1 pixel each way: a 100x50 bitmap becomes 12x6, and a 5x5 one becomes 1x1.
		int w = Math.max(1, bitmap.getWidth() / SCALE);
		int h = Math.max(1, bitmap.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// Reuse is allowed only for a new scaled bitmap, so the caller's bitmap is never blurred
		// in place when createScaledBitmap hands it back.
		return doBlur(small, SCALED_RADIUS, small != bitmap);
	}

	/**
	 * Averages each of the lines (len pixels, step apart; lines lineStep apart) from src into
	 * dst with a sliding window.
	 */
	private static void boxPass(int[] src, int[] dst, int len, int lines, int r, int step,
			int lineStep) {
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = src[base + clamp(i, len) * step];
				// The unsigned shift keeps alpha in 0..255, even though opaque pixels are negative
				// ints.
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8)
						| (b / div);
				int out = src[base + clamp(i - r, len) * step];
				int in = src[base + clamp(i + r + 1, len) * step];
				a += (in >>> 24) - (out >>> 24);
				red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
