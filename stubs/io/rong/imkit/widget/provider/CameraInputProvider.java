// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.message.ImageMessage;

import java.io.File;

/**
 * Takes a photo with the camera app and sends it as an image message.
 */
public class CameraInputProvider extends InputProvider.ExtendProvider {

	private static final int REQUEST_CAMERA = 0x5202;

	private File mPhoto;

	public CameraInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public CharSequence getPluginTitle() {
		return "拍照";
	}

	@Override
	public void onPluginClick(View view) {
		File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
		mPhoto = new File(dir, "rong_" + System.currentTimeMillis() + ".jpg");
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhoto)), REQUEST_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && mPhoto != null && mPhoto.exists()) {
			Uri uri = Uri.fromFile(mPhoto);
			mPhoto = null;
			sendMessage(ImageMessage.obtain(uri, uri));
		}
	}
}
