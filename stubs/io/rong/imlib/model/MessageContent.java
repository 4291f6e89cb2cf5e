// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imlib.model;

/**
 * Body of a message: text, image, ...
 */
public abstract class MessageContent {

	/** Short text for lists and notifications. */
	public abstract String getDigest();
}
