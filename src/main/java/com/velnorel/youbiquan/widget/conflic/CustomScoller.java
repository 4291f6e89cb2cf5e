/*
 * Callback through which a scrolling child reports over-scroll position, clamping and direction.
 */
package com.velnorel.youbiquan.widget.conflic;

import android.view.View;

public interface CustomScoller {

    public void overScrolled(View view , int scrollY , boolean clampedY , int v , int range);

}
