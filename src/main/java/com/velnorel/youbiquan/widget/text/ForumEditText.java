/*
 * EditText that turns emoji codes into emoji spans as the user types. Each change that adds
 * characters hands the changed range to EmojiiconHandler.addEmojis, along with the current icon
 * size and the system-default flag. init takes the starting size from the line height, then sets
 * the existing text again so any initial content goes through the same conversion.
 */
package com.velnorel.youbiquan.widget.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velnorel.youbiquan.widget.text.emoji.EmojiiconHandler;

/**
 * 功能： 支持表情的edittext
 */
public class ForumEditText extends EditText {


    /**
     * emojicon max size.
     */
    private int mEmojiconSize;

    private boolean mUseSystemDefault = false;

    public ForumEditText(Context context) {
        super(context);
        init(context);
    }

    public ForumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ForumEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The default icon size is the line height at construction; setEmojiconSize replaces it
        // later.
        mEmojiconSize = getLineHeight();
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Deletions report lengthAfter 0 and need no emoji work, so only inserted ranges are
        // processed.
        if (lengthAfter > 0) { // adding text
            updateText(start, lengthAfter);
        }
    }

    /**
     * update text.
     */
    private void updateText(int start, int length) {
        if (!TextUtils.isEmpty(getText())) {
            EmojiiconHandler.addEmojis(getContext(), getText(), mEmojiconSize, start, length, mUseSystemDefault);
        }
    }

    /**
     * 获取原始内容
     */
    public CharSequence getOriginalText() {
        return getText();
    }

    /**
     * set emojicon size(in pixel)
     */
    public void setEmojiconSize(int pixels) {
        mEmojiconSize = pixels;
        // Runs the emoji pass again from position 0 with length -1 after the size changes, instead
        // of over a typed range.
        updateText(0, -1);
    }

    /**
     * set whether use default emojicon in system
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
        // The flag is only stored; it is applied on the next text change, and existing text is not
        // reprocessed.
        mUseSystemDefault = useSystemDefault;
    }
}
