/*
 * Receives true when a layout sees a bottom inset above zero, else false.
 */
package com.velnorel.youbiquan.widget;

public interface OnKeyboardShowListener {
	void keyboardChange(boolean show);
}
