/*
 * Link span that opens its URL in CommonBrowserActivity instead of the default URLSpan handling.
 * It draws the link in a fixed blue with an underline.
 */
package com.velnorel.youbiquan.widget.text.spans;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.velnorel.youbiquan.ui.CommonBrowserActivity;

public class UrlUnderlineSpan extends URLSpan {


    public UrlUnderlineSpan(String url) {
        super(url);
    }


    /**
     * Rebuilds the span from a Parcel, with the URL read by URLSpan.
     */
    public UrlUnderlineSpan(Parcel src) {
        super(src);
    }

    @Override
    public void onClick(View widget) {
        // The URL goes to the in-app browser; the 0 and the empty string are passed through as
        // they stand.
        CommonBrowserActivity.enterActivity(widget.getContext(), 0,
                "", getURL());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super.updateDrawState is not called, so this fixed color and the underline replace the
        // theme's link color.
        ds.setColor(0xff007FDA);
        ds.setUnderlineText(true);
    }
}
