/*
 * Contract for spans that handle raw touch events from their TextView.
 */
package com.velnorel.youbiquan.widget.text.spans;

import android.view.MotionEvent;
import android.widget.TextView;

public interface TouchableSpan {

    public boolean onTouchEvent(MotionEvent event, TextView widget);
}
