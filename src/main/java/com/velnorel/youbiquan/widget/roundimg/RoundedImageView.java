/*
 * Adds nothing to the makeramen RoundedImageView; both constructors pass straight through, so it
 * works in code and from XML.
 */
package com.velnorel.youbiquan.widget.roundimg;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's rounded image view: the rounding, oval and border come from the makeramen library.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
