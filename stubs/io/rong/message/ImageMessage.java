// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * An image message. Nothing is uploaded: the local image also serves as the remote one.
 */
public class ImageMessage extends MessageContent {

	private final Uri thumUri;
	private final Uri remoteUri;

	private ImageMessage(Uri thumUri, Uri remoteUri) {
		this.thumUri = thumUri;
		this.remoteUri = remoteUri;
	}

	public static ImageMessage obtain(Uri thumUri, Uri localUri) {
		return new ImageMessage(thumUri, localUri);
	}

	public Uri getThumUri() {
		return thumUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	@Override
	public String getDigest() {
		return "[图片]";
	}
}
