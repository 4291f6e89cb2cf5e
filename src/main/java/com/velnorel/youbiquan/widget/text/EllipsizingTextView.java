/*
 * Keeps the untruncated text the caller set and, on the first draw after the text, the line limit
 * or the size changes, shows a cut copy that fits instead. Each of those changes only sets the
 * stale flag. onDraw runs ellipsize once and clears the flag, so the work happens at most once per
 * change and only after the view has a width.
 */
package com.velnorel.youbiquan.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A HashTagForumTextView that cuts its styled text to the max line count and ends it with an
 * ellipsis, keeping the spans of the part that is shown.
 */
public class EllipsizingTextView extends HashTagForumTextView {

	private static final String ELLIPSIS = "\u2026";

	/**
	 * The text as TextView holds it after the caller's last setText, spans included; every cut is
	 * taken from it.
	 */
	private CharSequence fullText;
	private int maxLines;
	private boolean stale;
	/**
	 * True only while ellipsize sets its own cut text, so the setText override does not replace
	 * fullText with the cut copy.
	 */
	private boolean programmaticChange;

	public EllipsizingTextView(Context context) {
		super(context);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		stale = true;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		if (!programmaticChange) {
			fullText = getText();
			stale = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		stale = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (stale) {
			stale = false;
			ellipsize();
		}
		super.onDraw(canvas);
	}

	/** Shows the full text if it fits, otherwise its longest start that fits with the ellipsis. */
	private void ellipsize() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Without a width or a line limit there is nothing to fit to, so the shown text stays as
		// it is until the next stale draw.
		if (fullText == null || maxLines <= 0 || width <= 0) return;
		CharSequence shown = fullText;
		Layout layout = makeLayout(fullText, width);
		// When the full text fits it is shown again, which undoes an earlier cut after the view
		// grows.
		if (layout.getLineCount() > maxLines) {
			// Starts from the end of the last allowed line; e.g. with maxLines 2 that is the end
			// of line index 1.
			int end = layout.getLineEnd(maxLines - 1);
			SpannableStringBuilder cut;
			// Each pass drops trailing whitespace, builds the cut plus ellipsis, then moves end
			// back for the next try, repeating while the cut still wraps past maxLines.
			do {
				while (end > 0 && Character.isWhitespace(fullText.charAt(end - 1))) end--;
				cut = new SpannableStringBuilder(fullText, 0, end).append(ELLIPSIS);
				// Steps back a whole code point so a surrogate pair is never split; the loop stops
				// at the start of the text.
				end = end > 0 ? Character.offsetByCodePoints(fullText, end, -1) : 0;
			} while (end > 0 && makeLayout(cut, width).getLineCount() > maxLines);
			shown = cut;
		}
		// Skips setText when the characters already match, so a redraw does not start another
		// layout pass.
		if (!TextUtils.equals(shown, getText())) {
			programmaticChange = true;
			try {
				setText(shown);
			} finally {
				programmaticChange = false;
			}
		}
	}

	private Layout makeLayout(CharSequence text, int width) {
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), false);
	}
}
