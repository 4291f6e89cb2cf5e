/*
 * Walks a view tree depth first, taking each ImageView's drawable off the view and recycling its
 * bitmap; groups are only descended into, and any other view is left as it is.
 */
package com.velnorel.youbiquan.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Frees the bitmaps shown by a view tree when a screen goes away. Only for images that no memory
 * cache still holds.
 */
public class ViewMemoryFreeUtils {

	private ViewMemoryFreeUtils() {
	}

	/**
	 * Detaches and recycles the bitmap of every ImageView in the tree under view.
	 */
	public static void recycleImagesFromView(View view) {
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			// The drawable is removed from the view before the recycle, so the view never draws a
			// recycled bitmap.
			imageView.setImageDrawable(null);
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				// A null or already recycled bitmap is skipped, so a second call on the same tree
				// recycles nothing more.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycleImagesFromView(group.getChildAt(i));
			}
		}
	}
}
