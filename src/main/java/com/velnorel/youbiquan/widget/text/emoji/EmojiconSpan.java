/*
 * Loads the emoji drawable from the app resources on the first getDrawable and reuses it
 * afterwards, so measuring and drawing the span do not reload the resource.
 */
package com.velnorel.youbiquan.widget.text.emoji;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.velnorel.youbiquan.app.CustomApplication;

/**
 * Draws an emoji's image, size pixels square, in place of its characters.
 */
public class EmojiconSpan extends DynamicDrawableSpan {

	private final int resourceId;
	private final int size;
	private Drawable drawable;

	public EmojiconSpan(int resourceId, int size) {
		this.resourceId = resourceId;
		this.size = size;
	}

	@Override
	public Drawable getDrawable() {
		if (drawable == null) {
			drawable = CustomApplication.getAppContext().getResources().getDrawable(resourceId);
			// The bounds are set once, at the first load, so every later call returns the same
			// square.
			drawable.setBounds(0, 0, size, size);
		}
		return drawable;
	}
}
