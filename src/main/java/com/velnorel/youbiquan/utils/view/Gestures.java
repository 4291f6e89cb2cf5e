/*
 * Wires a GestureDetector into a plain view's touch stream so that it can report single and double
 * taps.
 */
package com.velnorel.youbiquan.utils.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gesture hooks for plain views.
 */
public class Gestures {

	private Gestures() {
	}

	/**
	 * Feeds the view's touches to a GestureDetector that reports single-tap-confirmed and double
	 * taps to listener. Replaces the view's touch listener.
	 */
	public static void onDoubleTap(View view, GestureDetector.OnDoubleTapListener listener) {
		final GestureDetector detector = new GestureDetector(view.getContext(),
				new GestureDetector.SimpleOnGestureListener());
		detector.setOnDoubleTapListener(listener);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = detector.onTouchEvent(event);
				// Claiming ACTION_DOWN for a view that is neither clickable nor long-clickable
				// keeps the rest of the gesture coming to this listener; without it the detector
				// would never see the up and would report no taps.
				return handled || (event.getActionMasked() == MotionEvent.ACTION_DOWN
						&& !v.isClickable() && !v.isLongClickable());
			}
		});
	}
}
