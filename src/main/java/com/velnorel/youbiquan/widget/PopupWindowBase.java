/*
 * Base for focusable popup windows that close on outside touches and have a transparent
 * background. It keeps the context, a LayoutInflater and the pixel size of 1 dp for subclasses,
 * which build their content in init.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.DipUtils;

public abstract class PopupWindowBase extends PopupWindow{
    private Context context;
    private LayoutInflater inflater;

    protected int px;

    public PopupWindowBase(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        setFocusable(true);
        setOutsideTouchable(true);
        // init is called last, from this constructor, so it runs before the subclass constructor
        // body and its field initialisers.
        px=DipUtils.dip2px(context,1);
        init(context);
    }

    protected abstract void init(Context context);

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public int getMeasureHeight(View view) {
        // Measure specs of 0 mean UNSPECIFIED, so the view reports its natural size, even before
        // the popup is shown.
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    public int getMeasureWidth(View view) {
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }
}
