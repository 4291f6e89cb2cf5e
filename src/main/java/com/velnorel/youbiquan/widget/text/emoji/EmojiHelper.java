/*
 * Both helpers act on the EditText they are given: input edits its text at the selection, and
 * backspace leaves the deleting to the edit text's own key handling.
 */
package com.velnorel.youbiquan.widget.text.emoji;

import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Types emoji into an edit text and deletes backwards, as the emoji keyboard's keys do.
 */
public class EmojiHelper {

	/** Replaces the selection (or inserts at the cursor, or appends) with the emoji. */
	public static void input(EditText editText, Emojiicon emojiicon) {
		if (editText == null || emojiicon == null) return;
		String emoji = emojiicon.getEmoji();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		// A negative start means the edit text has no selection, so the emoji goes to the end.
		if (start < 0) {
			editText.append(emoji);
		} else {
			// min and max order the bounds, since a selection made backwards has its start after
			// its end.
			editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
		}
	}

	/** Sends a delete key press, so the edit text removes what precedes the cursor. */
	public static void backspace(EditText editText) {
		// A down followed by an up forms one full key press.
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	}
}
