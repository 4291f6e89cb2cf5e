/*
 * Forwards each over-scroll report from a child unchanged to webViewScolled of the
 * ConficScrollView given at construction.
 */
package com.velnorel.youbiquan.widget.conflic;

import android.view.View;

public class WebViewScollerd implements CustomScoller {

    private ConficScrollView conficScrollView;

    public WebViewScollerd(ConficScrollView conficScrollView) {
        this.conficScrollView = conficScrollView;
    }

    @Override
    public void overScrolled(View view, int scrollY , boolean clampedY , int v , int range) {
        conficScrollView.webViewScolled(view, scrollY , clampedY , v , range);
    }

}
