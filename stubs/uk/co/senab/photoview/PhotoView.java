// Small stand-in for the PhotoView library (uk.co.senab.photoview): only what this app uses.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that zooms and pans its image (see {@link PhotoViewAttacher}).
 */
public class PhotoView extends ImageView {
	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setMaximumScale(float scale) {
		// Unchecked here; PhotoView throws IllegalArgumentException unless the maximum exceeds the
		// medium scale.
		mAttacher.setMaximumScale(scale);
	}
}
