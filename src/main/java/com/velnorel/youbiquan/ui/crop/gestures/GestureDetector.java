/*
 * Touch-event gesture source that reports drags, flings and scaling to a listener.
 */
package com.velnorel.youbiquan.ui.crop.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
