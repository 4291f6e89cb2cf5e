/*
 * A plain ScrollView with no behavior of its own; its only constructor takes attributes, so it is
 * built from XML layouts.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Base ScrollView of the drag screens (DragScrollView), which add their own touch handling.
 */
public class ScrollListenerScrollView extends ScrollView {

	public ScrollListenerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
