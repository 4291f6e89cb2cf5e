// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * A text message, with an optional extra string (the app puts JSON there).
 */
public class TextMessage extends MessageContent {

	private final String content;
	private String extra;

	private TextMessage(String content) {
		this.content = content;
	}

	public static TextMessage obtain(String text) {
		return new TextMessage(text);
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public String getDigest() {
		return content;
	}
}
