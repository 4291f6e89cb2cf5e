/*
 * Builds its whole screen in code: a black FrameLayout holding a CropImageView and a bottom bar
 * with cancel and confirm buttons. onCreate reads the output Uri and decodes the source, and it
 * cancels at once if either is missing. save maps the on-screen crop box back to bitmap pixels,
 * clips it to the bitmap, shrinks it to the asked maximum and writes the result as JPEG. After a
 * save attempt the activity always finishes, carrying either RESULT_OK with the output Uri or
 * RESULT_CANCELED.
 */
package com.velnorel.youbiquan.ui.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.youbiquan.utils.BitmapUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the picture sent by Crop under a crop box of the asked aspect; the user pans and zooms it,
 * and "确定" writes the boxed part, no larger than the asked size, as JPEG to the output Uri.
 */
public class CropImageActivity extends Activity {

	/** Longest side a picture is decoded at, to bound memory. */
	private static final int MAX_DECODE_SIZE = 2048;

	private CropImageView cropView;
	/**
	 * The upright decoded picture. save cuts pixels from it and compares its width with the shown
	 * width.
	 */
	private Bitmap bitmap;
	private Uri output;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		RotateBitmap picture = load(intent.getData());
		// Without a picture or a place to write one, nothing can be cropped, so the caller gets a
		// cancel.
		if (picture == null || output == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		bitmap = picture.getBitmap();

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		cropView = new CropImageView(this);
		// A missing aspect defaults to 1:1.
		cropView.aspectX = intent.getIntExtra(Crop.EXTRA_ASPECT_X, 1);
		cropView.aspectY = intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 1);
		root.addView(cropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout bar = new LinearLayout(this);
		bar.addView(makeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}));
		bar.addView(makeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		}));
		root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
		cropView.setImageBitmap(picture);
	}

	private TextView makeButton(String text, View.OnClickListener listener) {
		TextView button = new TextView(this);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		// 16 dp in pixels; at density 2 this is 32 px of padding.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding, padding, padding);
		button.setOnClickListener(listener);
		// Zero width with weight 1 makes the two buttons split the bar evenly.
		button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/** Decodes the picture halved until it fits MAX_DECODE_SIZE, turned upright for file Uris. */
	private RotateBitmap load(Uri uri) {
		if (uri == null) return null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first pass reads only the size, and the second decodes with the sample size
			// found from it.
			bounds.inJustDecodeBounds = true;
			decode(uri, bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// The sample size doubles while the longer side still exceeds 2048 after integer
			// division. For 5000x3000 it goes 1 (5000), then 2 (2500), then 4 (1250), so the
			// picture decodes at about 1250x750.
			while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
				options.inSampleSize *= 2;
			}
			Bitmap decoded = decode(uri, options);
			if (decoded == null) return null;
			// EXIF rotation is read only through a file path; other schemes are taken as already
			// upright.
			int rotation = "file".equals(uri.getScheme()) ? BitmapUtils.getExifRotation(uri.getPath()) : 0;
			return new RotateBitmap(decoded, rotation);
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		// openInputStream can return null, which is turned into the same IOException path as a
		// failed open.
		if (in == null) throw new IOException("cannot open " + uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** Cuts the part of the bitmap under the crop box, scales it to the asked size and writes it. */
	private void save() {
		// The rectangle the bitmap currently covers in view coordinates, as CropImageView reports
		// it.
		RectF shown = cropView.getDisplayRect(0);
		if (shown == null || shown.width() <= 0) return;
		int left = cropView.getLimitLeft();
		int top = cropView.getLimitTop();
		// Bitmap pixels per view pixel. A 2000-pixel-wide bitmap shown 1000 wide gives 2.
		float ratio = bitmap.getWidth() / shown.width();
		// The box is centred, running from the limits to the view size minus the limits. Each edge
		// is made relative to the bitmap's on-screen origin and scaled. With view width 1080, left
		// 40, shown.left -100 and ratio 2, src runs from 280 to 2280.
		Rect src = new Rect(Math.round((left - shown.left) * ratio), Math.round((top - shown.top) * ratio),
				Math.round((cropView.getWidth() - left - shown.left) * ratio),
				Math.round((cropView.getHeight() - top - shown.top) * ratio));
		// The box is clipped to the bitmap. If it misses the bitmap entirely, save returns and the
		// screen stays open.
		if (!src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) return;
		int width = src.width();
		int height = src.height();
		int maxX = getIntent().getIntExtra(Crop.EXTRA_MAX_X, 0);
		int maxY = getIntent().getIntExtra(Crop.EXTRA_MAX_Y, 0);
		// The output is only ever shrunk, keeping its proportions, and a missing maximum means no
		// limit. An 800x400 crop with a 200x200 limit scales by min(0.25, 0.5) to 200x100.
		if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
			float scale = Math.min(maxX / (float) width, maxY / (float) height);
			width = Math.max(1, Math.round(width * scale));
			height = Math.max(1, Math.round(height * scale));
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(bitmap, src, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		OutputStream out = null;
		try {
			// File Uris are written through a plain file stream; any other scheme goes through the
			// ContentResolver.
			out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
					: getContentResolver().openOutputStream(output);
			// JPEG at quality 90.
			result.compress(Bitmap.CompressFormat.JPEG, 90, out);
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		} finally {
			// Only the temporary result bitmap is recycled here; the decoded picture is left as it
			// is.
			result.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
		// The activity finishes whichever result was set.
		finish();
	}
}
