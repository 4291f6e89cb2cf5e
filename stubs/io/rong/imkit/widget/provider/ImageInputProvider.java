// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.message.ImageMessage;

/**
 * Picks an image from the device and sends it as an image message.
 */
public class ImageInputProvider extends InputProvider.ExtendProvider {

	private static final int REQUEST_IMAGE = 0x5201;

	public ImageInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public CharSequence getPluginTitle() {
		return "图片";
	}

	@Override
	public void onPluginClick(View view) {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			sendMessage(ImageMessage.obtain(data.getData(), data.getData()));
		}
	}
}
