/*
 * Supplies a toolbar menu item with a custom action view that shows the item's title, and its icon
 * when it has one, as a TextView centered in a FrameLayout. The menu framework calls
 * onCreateActionView(MenuItem) to build that view. After that, the static helpers find the view
 * again through MenuItemCompat.getActionView and change child 0 in place, so a later title, icon
 * or color change on the MenuItem reaches the screen only when one of them is called. The helpers
 * do nothing until the action view exists and is a ViewGroup.
 */
package com.velnorel.youbiquan.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.DipUtils;

public class RightTextMenuItemProivder extends ActionProvider
{
    /**
     * Set once by the constructor and read each time an action view is built, so views already
     * created keep the background they got.
     */
    private boolean isShowBg;

    public RightTextMenuItemProivder(Context context, boolean isShowBg)
    {
        super(context);
        this.isShowBg = isShowBg;
    }

    @Override
    public View onCreateActionView()
    {
        // Returns no view; the view is built in the overload below, which receives the MenuItem
        // and needs its title and icon.
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateActionView(MenuItem forItem)
    {
        // Passing actionButtonStyle as the default style attribute gives the container the theme's
        // action button styling, so this item lines up with standard toolbar buttons.
        FrameLayout group = new FrameLayout(
                getContext(),
                null,
                R.attr.actionButtonStyle);
        TextView textView = new AppCompatTextView(getContext(),
                                                  null,
                                                  R.attr.actionMenuTextAppearance);
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER;
        textView.setLayoutParams(textLp);

        textView.setText(forItem.getTitle());
        // The padding is 6 dp left and right and 2 dp top and bottom, each run through
        // DipUtils.dip2px for this context, because setPadding takes pixels.
        int twoDP = DipUtils.dip2px(getContext(), 2);
        int hDP = DipUtils.dip2px(getContext(), 6);
        textView.setPadding(hDP, twoDP, hDP, twoDP);
        textView.setTextColor(createTextColorStateList());//创建一个字体颜色，在有不同状态下，使用不同的颜色
        // When isShowBg is false the TextView keeps whatever background its style attribute
        // supplied.
        if (isShowBg)
        {
            textView.setBackgroundResource(R.drawable.shape_tran_round_bg);
        }

        // Without an icon no compound drawable is set and the item shows text only; with one, the
        // icon sits left of the text at its intrinsic size.
        if (forItem.getIcon() != null)
        {
            textView.setCompoundDrawablesWithIntrinsicBounds(forItem.getIcon(),
                                                             null,
                                                             null,
                                                             null);
        }
        group.addView(textView);
        return group;
    }

    @Override
    public boolean onPerformDefaultAction()
    {
        // Returning true reports the default action as handled by this provider.
        return true;
    }

    /**
     * Order matters: ColorStateList uses the first entry whose states match, and the empty state
     * array matches every state, so it must come last. When pressed the first entry matches and
     * the text is 0xffdddddd; otherwise it falls through to 0xffffffff.
     */
    private ColorStateList createTextColorStateList()
    {
        int pressedTextColor = 0xffdddddd;
        int textColor = 0xffffffff;
        int[] colors = {pressedTextColor, textColor};
        int[][] states = {{android.R.attr.state_pressed}, new int[] {}};
        return new ColorStateList(states, colors);
    }

    private Drawable createBackground()
    {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DipUtils.dip2px(getContext(), 10));
        gd.setStroke(DipUtils.dip2px(getContext(), 1), 0xFFffffff);
        gd.setColor(0x00000000);
        return gd;
    }

    /**
     * Copies the item's current icon to the left of the TextView built by onCreateActionView,
     * relying on child 0 of the action view being that TextView; a null icon clears the left
     * drawable.
     */
    public static void setLeftIcon(MenuItem item)
    {
        View actionView = MenuItemCompat.getActionView(item);
        if (actionView != null && actionView instanceof ViewGroup)
        {
            ViewGroup parent = (ViewGroup) actionView;
            TextView textview = (TextView) parent.getChildAt(0);
            if (textview != null)
            {
                textview.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(),
                                                                 null,
                                                                 null,
                                                                 null);
            }
        }
    }

    /**
     * Pushes the item's current title into the action view, since the TextView got its text only
     * once, when the view was built.
     */
    public static void setTitle(MenuItem item)
    {
        View actionView = MenuItemCompat.getActionView(item);
        if (actionView != null && actionView instanceof ViewGroup)
        {
            ViewGroup parent = (ViewGroup) actionView;
            TextView textview = (TextView) parent.getChildAt(0);
            if (textview != null)
            {
                textview.setText(item.getTitle());
            }
        }
    }

    /**
     * Replaces the pressed and normal ColorStateList with one color, so after this call the text
     * no longer changes when pressed.
     */
    public static void setTitleColor(MenuItem item, int color)
    {
        View actionView = MenuItemCompat.getActionView(item);
        if (actionView != null && actionView instanceof ViewGroup)
        {
            ViewGroup parent = (ViewGroup) actionView;
            TextView textview = (TextView) parent.getChildAt(0);
            if (textview != null)
            {
                textview.setTextColor(color);
            }
        }
    }
}
