/*
 * Wraps one emoji as text; the only ways in are the two factories, which turn a code point or a
 * char into a String.
 */
package com.velnorel.youbiquan.widget.text.emoji;

/**
 * One emoji of the picker, held as the string of its code point.
 */
public class Emojiicon {

	private final String emoji;

	private Emojiicon(String emoji) {
		this.emoji = emoji;
	}

	/** For code points above 0xFFFF, which take a surrogate pair. */
	public static Emojiicon fromCodePoint(int codePoint) {
		// toChars yields two chars for a code point above 0xFFFF and one otherwise.
		return new Emojiicon(new String(Character.toChars(codePoint)));
	}

	public static Emojiicon fromChar(char ch) {
		return new Emojiicon(String.valueOf(ch));
	}

	public String getEmoji() {
		return emoji;
	}
}
