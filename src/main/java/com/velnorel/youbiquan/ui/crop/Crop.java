/*
 * Keeps the source Uri and every option on one template Intent. Each start copies that Intent and
 * aims the copy at CropImageActivity, so one Crop can be started more than once. The extra keys
 * are package-visible because CropImageActivity reads them back.
 */
package com.velnorel.youbiquan.ui.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * Builder that opens CropImageActivity for a picture Uri. The result reaches the caller's
 * onActivityResult with REQUEST_CROP, and getOutput reads the cropped file's Uri from it.
 */
public class Crop {

	/**
	 * Callers match this code in onActivityResult to recognise the crop result.
	 */
	public static final int REQUEST_CROP = 6709;
	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_MAX_X = "max_x";
	static final String EXTRA_MAX_Y = "max_y";

	private final Intent cropIntent = new Intent();

	/**
	 * The source Uri is the Intent's data, which CropImageActivity decodes.
	 */
	public Crop(Uri source) {
		cropIntent.setData(source);
	}

	/** Where the cropped JPEG is written. */
	public Crop output(Uri output) {
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	/** Width to height ratio of the crop box. */
	public Crop withAspect(int x, int y) {
		cropIntent.putExtra(EXTRA_ASPECT_X, x);
		cropIntent.putExtra(EXTRA_ASPECT_Y, y);
		return this;
	}

	/** Largest size of the result in pixels; a larger crop is scaled down to fit. */
	public Crop outputX_Y(int width, int height) {
		cropIntent.putExtra(EXTRA_MAX_X, width);
		cropIntent.putExtra(EXTRA_MAX_Y, height);
		return this;
	}

	public void start(Activity activity) {
		activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
	}

	public void start(Fragment fragment) {
		fragment.startActivityForResult(getIntent(fragment.getActivity()), REQUEST_CROP);
	}

	private Intent getIntent(Context context) {
		// Copying keeps setClass off the template, so start for an Activity and start for a
		// Fragment build the same request.
		return new Intent(cropIntent).setClass(context, CropImageActivity.class);
	}

	/** The Uri of the cropped picture in a crop result, or null. */
	public static Uri getOutput(Intent result) {
		// Reads the extra that CropImageActivity puts on a successful result only.
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
