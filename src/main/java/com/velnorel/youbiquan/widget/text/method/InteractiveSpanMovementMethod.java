/*
 * Keeps the span under the finger at ACTION_DOWN and sends every later event of that gesture to
 * it. One instance is shared through getInstance, so pressedSpan belongs to whichever gesture
 * started last on any view that uses it.
 */
package com.velnorel.youbiquan.widget.text.method;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velnorel.youbiquan.widget.text.spans.TouchableSpan;

/**
 * Hands the touch events of a gesture that starts on a TouchableSpan to that span; a finger that
 * slides off the span cancels it. Touches elsewhere are not consumed, so they reach the parent.
 */
public class InteractiveSpanMovementMethod extends LinkMovementMethod {

	private static InteractiveSpanMovementMethod sInstance;

	/**
	 * Set at down and cleared at up, at cancel or when the finger leaves the span; null means the
	 * events are not handled here.
	 */
	private TouchableSpan pressedSpan;

	public static MovementMethod getInstance() {
		if (sInstance == null) sInstance = new InteractiveSpanMovementMethod();
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			pressedSpan = findSpan(widget, buffer, event);
		}
		TouchableSpan span = pressedSpan;
		// No span was under the first touch, so returning false leaves the gesture to the view's
		// other handling.
		if (span == null) return false;
		if (action == MotionEvent.ACTION_MOVE && findSpan(widget, buffer, event) != span) {
			// A copy turned into a cancel makes the span drop its pressed state without a click,
			// and the original event stays untouched.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			span.onTouchEvent(cancel, widget);
			cancel.recycle();
			pressedSpan = null;
			return true;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Cleared before the span sees the last event, so the next gesture never reuses this
			// span.
			pressedSpan = null;
		}
		return span.onTouchEvent(event, widget);
	}

	private TouchableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
		Layout layout = widget.getLayout();
		if (layout == null) return null;
		// Turns view coordinates into layout coordinates by removing the padding and adding the
		// scroll.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		int line = layout.getLineForVertical(y);
		// A touch before the start or past the end of a line hits no span, although
		// getOffsetForHorizontal would snap it to the nearest character.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null;
		int offset = layout.getOffsetForHorizontal(line, x);
		// A zero-width query returns every span that covers the offset; the first one is used.
		TouchableSpan[] spans = buffer.getSpans(offset, offset, TouchableSpan.class);
		return spans.length > 0 ? spans[0] : null;
	}
}
