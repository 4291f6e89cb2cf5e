/*
 * A FrameLayout that creates and holds a support Toolbar, stretches it under the status bar and
 * sets its background from a styled attribute. It layers extras on that Toolbar. One is a custom
 * title view (title, subtitle, compound drawables), inflated lazily by whichever setExtends call
 * needs it first and then reused. Another is a thin vertical divider. It is added only once both a
 * navigation icon and an attached title view exist, and both the title setters and
 * setNavigationIcon check this, so either call order ends with the divider. Text menu items use
 * RightTextMenuItemProivder action views whose clicks are routed back through
 * performIdentifierAction.
 */
package com.velnorel.youbiquan.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.utils.AutoScrollToTopUtils;
import com.velnorel.youbiquan.utils.view.Gestures;

public class CustomToolbar extends FrameLayout {

    /**
     * Default background of the divider; setDividerLineColor replaces it only after addLine has
     * created the line.
     */
    public static final int DIVIDER_LINE_COLOR = 0x33FFFFFF;

    /**
     * Created in init and added as the only direct child; all title and menu calls delegate to it.
     */
    private Toolbar toolbar;

    /**
     * Read from the first CustomToolbar styled attribute; 0 means no background is set.
     */
    private int backgroundResourceId;

    /**
     * Holds titleTv and descTv; null until a setExtends call inflates it.
     */
    private View titleLayout;

    private TextView titleTv;

    private TextView descTv;

    /**
     * Null until addLine runs; addLine creates it once and reuses it.
     */
    private View line;

    public View getTitleLayout() {
        return titleLayout;
    }

    /**
     * Without attributes backgroundResourceId stays 0, so init sets no background.
     */
    public CustomToolbar(Context context) {
        super(context);
        init();
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomToolbar, defStyleAttr, 0);
        backgroundResourceId = a.getResourceId(0, 0);
        a.recycle();

        // init must run after the attribute is read, because it uses backgroundResourceId to pick
        // the background.
        init();
    }


    @SuppressLint("NewApi")
    private void init() {
        toolbar = new Toolbar(getContext());
        toolbar.setTitleTextColor(0xffffffff);
        final int sysVersion = Build.VERSION.SDK_INT;
        // Resource ids are positive, so 0 (attribute missing) skips the background entirely.
        if (backgroundResourceId > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), backgroundResourceId);
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    // Dithering and bitmap filtering smooth the image when it is scaled to the
                    // toolbar's size.
                    bitmapDrawable.setDither(true);
                    bitmapDrawable.setFilterBitmap(true);
                    bitmapDrawable.setGravity(255);
                }
                // setBackground only exists from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (sysVersion < 16) {
                    toolbar.setBackgroundDrawable(drawable);
                } else {
                    toolbar.setBackground(drawable);
                }
            }

        }


        // Below API 16 the height stays 0 and resizeToolbar leaves the toolbar untouched.
        int statusBarHeight = 0;
        if (sysVersion >= 16) {
            // The status bar height is a framework dimension looked up by name in the "android"
            // package.
            statusBarHeight = getResources().getDimensionPixelSize(getContext().getResources().getIdentifier("status_bar_height", "dimen", "android"));
        }

        resizeToolbar(statusBarHeight);
        addView(toolbar);
    }


    /**
     * Grows the toolbar by the status bar height and pushes its content down by the same amount.
     * For example, a navigationbar_height of 48px and a status bar of 24px give a height of 72px
     * and 24px of extra top padding. The background then fills the area behind the status bar
     * while the title and icons stay below it.
     */
    private void resizeToolbar(int statusBarHeight) {

        if (statusBarHeight > 0) {
            // The left, right and bottom padding are copied from this FrameLayout's own padding.
            toolbar.setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight, getPaddingRight(), getPaddingBottom());
            LayoutParams toolBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.navigationbar_height) + statusBarHeight);
            toolbar.setLayoutParams(toolBarParams);
        }

    }


    /**
     * Has no effect until the divider exists.
     */
    public void setDividerLineColor(int color) {
        if (line != null) {
            line.setBackgroundColor(color);
        }
    }

    /**
     * Receives title taps from setExtendsTitle, with single and double taps told apart.
     */
    public interface OnTitleClickListener {

        /**
         * 单击
         */
        public void singleClick();

        /**
         * 双击
         */
        public void doubleClick();
    }

    /**
     * 对Toolbar标题进行拓展和修改，单击/双击标题时列表滚动到顶部
     *
     * @param title 标题文本
     */
    public TextView setExtendsTitle(String title, final ListView listView) {
        // Single and double taps both scroll the list to the top; the only difference is the false
        // or true flag passed to AutoScrollToTopUtils.
        setExtendsTitle(title, new OnTitleClickListener() {

            @Override
            public void singleClick() {
                AutoScrollToTopUtils.autoScrollToTop(listView, false);
            }

            @Override
            public void doubleClick() {
                AutoScrollToTopUtils.autoScrollToTop(listView, true);
            }
        });
        // May be null if the title was empty and no title view was ever inflated.
        return titleTv;
    }


    public TextView setExtendsTitle(String title, final OnTitleClickListener listener) {
        setExtendsTitle(title);
        // An empty title on a fresh toolbar leaves no layout, so no tap handling is attached.
        if (titleLayout == null) {
            return titleTv;
        }
        // Setting a listener, even an empty one, makes the layout clickable so it receives taps.
        titleLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // The single-tap callback only fires after the double-tap timeout has passed with no
        // second tap, so a double tap calls doubleClick and never singleClick.
        Gestures.onDoubleTap(titleLayout,
                new GestureDetector.OnDoubleTapListener() {

                    @Override
                    public boolean onSingleTapConfirmed(
                            MotionEvent e) {
                        if (listener != null) {
                            listener.singleClick();
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        // Events inside a double tap are not handled separately; only onDoubleTap
                        // reacts.
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {

                        if (listener != null) {
                            listener.doubleClick();
                        }
                        return true;
                    }
                });

        return titleTv;
    }


    /**
     * 对Toolbar标题进行拓展和修改
     *
     * @param title 标题文本
     */
    public TextView setExtendsTitle(String title) {

        // A null or empty title changes nothing, so any title shown earlier stays, and null is
        // returned.
        if (TextUtils.isEmpty(title)) {
            return null;
        }

        if (titleLayout == null) {
            // Inflated without attaching, because attaching happens in the next step and the
            // layout can also be reused from here.
            titleLayout = LayoutInflater.from(getContext()).inflate(R.layout.widget_toolbar_title_view, toolbar, false);
            titleTv = (TextView) titleLayout.findViewById(R.id.navigationTitle);
            descTv = (TextView) titleLayout.findViewById(R.id.navigationDesc);
        }


        // Adding only when detached keeps repeated calls from adding the same view twice.
        if (titleLayout.getParent() == null) {
            toolbar.addView(titleLayout);
        }

        titleTv.setText(title);


        // The divider appears only if a navigation icon is already set; setNavigationIcon handles
        // the case where the icon comes later.
        if (titleLayout != null && titleLayout.getParent() != null && toolbar.getNavigationIcon() != null) {
            addLine();

        }

        return titleTv;
    }


    /**
     * 对Toolbar子标题进行拓展和修改
     *
     * @param subTitle 子标题文本
     */
    public TextView setExtendsSubTitle(String subTitle) {

        // A null or empty subtitle changes nothing and returns null.
        if (TextUtils.isEmpty(subTitle)) {
            return null;
        }

        if (titleLayout == null) {
            titleLayout = LayoutInflater.from(getContext()).inflate(R.layout.widget_toolbar_title_view, toolbar, false);
            titleTv = (TextView) titleLayout.findViewById(R.id.navigationTitle);
            descTv = (TextView) titleLayout.findViewById(R.id.navigationDesc);
        }


        if (titleLayout.getParent() == null) {
            toolbar.addView(titleLayout);
        }

        // The description view is made visible explicitly, and the subtitle is shown beneath the
        // same title layout.
        descTv.setVisibility(View.VISIBLE);
        descTv.setText(subTitle);


        if (titleLayout != null && titleLayout.getParent() != null && toolbar.getNavigationIcon() != null) {
            addLine();

        }

        // Returns the title view, not descTv.
        return titleTv;
    }

    /**
     * Creates the divider once at 1dp by 20dp and inserts it at index 0 of the toolbar's children.
     * Once it is attached, later calls do nothing.
     */
    private void addLine() {
        if (line == null) {
            line = new View(getContext());
            Toolbar.LayoutParams lineLp = new Toolbar.LayoutParams(DipUtils.dip2px(getContext(), 1), DipUtils.dip2px(getContext(), 20));
            line.setLayoutParams(lineLp);
            line.setBackgroundColor(DIVIDER_LINE_COLOR);
        }

        if (line != null && line.getParent() == null) {
            toolbar.addView(line, 0);
        }
    }


    /**
     * 对Toolbar标题进行拓展和修改
     *
     * @param title   标题文本
     * @param onClick 标题监听
     */
    public TextView setExtendsTitle(String title, OnClickListener onClick) {
        setExtendsTitle(title);

        // A null listener leaves any earlier click listener on the layout in place.
        if (onClick != null && titleLayout != null) {
            titleLayout.setOnClickListener(onClick);
        }


        return titleTv;
    }

    /**
     * Unlike the text setters, this has no empty check, so it inflates and attaches the title view
     * even when there is no text. A resource id of 0 leaves that side without a drawable.
     */
    public TextView setExtendsTitleCompoundDrawables(@DrawableRes int leftDrawableRes, @DrawableRes int topDrawableRes,
                                                     @DrawableRes int rightDrawableRes, @DrawableRes int bottomDrawableRes,
                                                     int drawablePadding) {
        if (titleLayout == null) {
            titleLayout = LayoutInflater.from(getContext()).inflate(R.layout.widget_toolbar_title_view, toolbar, false);
            titleTv = (TextView) titleLayout.findViewById(R.id.navigationTitle);
            descTv = (TextView) titleLayout.findViewById(R.id.navigationDesc);
        }


        if (titleLayout.getParent() == null) {
            toolbar.addView(titleLayout);
        }

        titleTv.setCompoundDrawablePadding(drawablePadding);
        titleTv.setCompoundDrawablesWithIntrinsicBounds(leftDrawableRes, topDrawableRes, rightDrawableRes, bottomDrawableRes);

        if (titleLayout != null && titleLayout.getParent() != null && toolbar.getNavigationIcon() != null) {
            addLine();

        }

        return titleTv;
    }

    /**
     * 移除MenuItem
     */
    public void removeMenuItem(int menuItem) {
        toolbar.getMenu().removeItem(menuItem);

    }


    /**
     * 改变MenuItem状态
     */
    public void setMenuItemVisible(@IdRes int menuId, boolean isVisible) {
        // An unknown id is ignored.
        MenuItem menuItem = toolbar.getMenu().findItem(menuId);
        if (menuItem != null) {
            menuItem.setVisible(isVisible);
        }
    }

    /**
     * 修改MenuItem内容
     */
    public void setMenuItemTitle(int menuId, CharSequence newTitle) {

        MenuItem menuItem = toolbar.getMenu().findItem(menuId);
        // Delegates to the MenuItem overload, so a provider's action view is updated along with
        // the item.
        setMenuItemTitle(menuItem, newTitle);


    }

    /**
     * 修改MenuItem图标
     */
    public void setMenuItemImage(@IdRes int menuId, int drawable) {

        MenuItem menuItem = toolbar.getMenu().findItem(menuId);
        // Only the item's icon changes here; the MenuItem overload also pushes the icon into a
        // RightTextMenuItemProivder view.
        menuItem.setIcon(drawable);


    }

    /**
     * An item backed by a RightTextMenuItemProivder draws its own action view, so the new icon is
     * also handed to the provider.
     */
    public void setMenuItemImage(MenuItem menuItem, int drawable) {
        menuItem.setIcon(drawable);
        ActionProvider actionProvider = MenuItemCompat
                .getActionProvider(menuItem);
        if (actionProvider != null) {
            if (actionProvider instanceof RightTextMenuItemProivder) {
                RightTextMenuItemProivder rightTextMenuItemProivder = (RightTextMenuItemProivder) actionProvider;
                rightTextMenuItemProivder.setLeftIcon(menuItem);

            }
        }

    }

    /**
     * As with the icon, the provider's action view gets the title as well, because the item's
     * title alone is not what is shown.
     */
    public void setMenuItemTitle(MenuItem menuItem, CharSequence title) {
        menuItem.setTitle(title);
        ActionProvider actionProvider = MenuItemCompat
                .getActionProvider(menuItem);
        if (actionProvider != null) {
            if (actionProvider instanceof RightTextMenuItemProivder) {
                RightTextMenuItemProivder rightTextMenuItemProivder = (RightTextMenuItemProivder) actionProvider;
                rightTextMenuItemProivder.setTitle(menuItem);

            }
        }
    }

    /**
     * 修改Menu颜色
     */
    public void setMenuItemTitleColor(MenuItem menuItem, int color) {
        ActionProvider actionProvider = MenuItemCompat
                .getActionProvider(menuItem);
        if (actionProvider != null) {
            if (actionProvider instanceof RightTextMenuItemProivder) {
                RightTextMenuItemProivder rightTextMenuItemProivder = (RightTextMenuItemProivder) actionProvider;
                rightTextMenuItemProivder.setTitleColor(menuItem, color);
            }

        }
    }

    /**
     * @param isShowBg 是否显示文字背景
     */
    public MenuItem addTextMenuItem(int groupId, final int itemId, int order,
                                    CharSequence title, boolean isShowBg) {
        final MenuItem menuItem = toolbar.getMenu().add(groupId, itemId, order,
                title);

        // The provider supplies the item's action view, and isShowBg decides whether it draws a
        // background behind the text.
        MenuItemCompat.setActionProvider(menuItem,
                new RightTextMenuItemProivder(getContext(), isShowBg)
        );

        View actionView = MenuItemCompat.getActionView(menuItem);

        // A custom action view does not trigger the menu item by itself, so its clicks call
        // performIdentifierAction, which runs the item's normal action with no flags.
        actionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toolbar.getMenu().performIdentifierAction(menuItem.getItemId(), 0);
            }
        });
        // Always shown as an action, so the provider's view sits in the toolbar rather than in the
        // overflow menu.
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        return menuItem;
    }


    /**
     * 增加文字MenuItem，背景透明
     */
    public MenuItem addTextMenuItem(int groupId, final int itemId, int order,
                                    CharSequence title, int icon) {
        // Same wiring as the overload above, but the item also gets an icon and the background is
        // always off.
        final MenuItem menuItem = toolbar.getMenu().add(groupId, itemId, order,
                title).setIcon(icon);

        MenuItemCompat.setActionProvider(menuItem,
                new RightTextMenuItemProivder(getContext(), false));

        View actionView = MenuItemCompat.getActionView(menuItem);

        actionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toolbar.getMenu().performIdentifierAction(menuItem.getItemId(), 0);
            }
        });
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        return menuItem;
    }

    /**
     * 增加文字MenuItem，背景透明
     */
    public MenuItem addTextMenuItem(int groupId, int itemId, int order,
                                    CharSequence title) {
        // Defaults to no text background.
        return addTextMenuItem(groupId, itemId, order, title, false);
    }

    /**
     * Adds the view inside the inner Toolbar rather than to this FrameLayout.
     */
    public void addView2Toolbar(View view){
        toolbar.addView(view);
    }


    /**
     * Items inflated from XML that use RightTextMenuItemProivder need the same click routing that
     * addTextMenuItem sets up by hand. The loop wires each such item; other items keep the
     * Toolbar's default handling.
     */
    public void inflateMenu(int resId) {

        toolbar.inflateMenu(resId);
        int menumSize = toolbar.getMenu().size();

        for (int i = 0; i < menumSize; i++) {
            // Final so the listener captures this item rather than the loop index.
            final MenuItem item = toolbar.getMenu().getItem(i);
            ActionProvider actionProvider = MenuItemCompat
                    .getActionProvider(item);
            if (actionProvider != null) {
                if (actionProvider instanceof RightTextMenuItemProivder) {
                    View actionView = MenuItemCompat.getActionView(item);

                    actionView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            toolbar.getMenu().performIdentifierAction(item.getItemId(), 0);
                        }
                    });
                }
            }


        }

    }

    /**
     * Colors only the Toolbar's own title; the custom title view is colored by
     * setExtendsTitleColor.
     */
    public void setTitleTextColor(int color) {
        toolbar.setTitleTextColor(color);
    }

    /**
     * Does nothing before the title view has been inflated.
     */
    public void setExtendsTitleColor(int color) {


        if (titleTv != null) {
            titleTv.setTextColor(color);
        }
    }

    /**
     * Sets the Toolbar's built-in title, which is separate from the custom title view of the
     * setExtends calls.
     */
    public void setTitle(int resId) {
        toolbar.setTitle(resId);
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    public void setSubTitle(CharSequence title) {
        toolbar.setSubtitle(title);
    }

    public void setSubTitleTextColor(int color) {
        toolbar.setSubtitleTextColor(color);
    }

    public void setSubtitleTextAppearance(int resId) {
        toolbar.setSubtitleTextAppearance(getContext(), resId);
    }

    public void setLogo(@DrawableRes int resId) {
        toolbar.setLogo(resId);
    }

    public void setLogo(@Nullable Drawable drawable) {
        toolbar.setLogo(drawable);
    }

    public void setNavigationIcon(@DrawableRes int resId) {
        toolbar.setNavigationIcon(resId);
        // Covers the case where the title was set before the icon: the divider is added once the
        // title view holds text.
        if (titleLayout != null && !TextUtils.isEmpty(titleTv.getText())) {
            addLine();
        }
    }

    public void setNavigationIcon(@Nullable Drawable drawable) {
        toolbar.setNavigationIcon(drawable);

        if (titleLayout != null && !TextUtils.isEmpty(titleTv.getText())) {
            addLine();
        }

    }

    public void setNavigationOnClickListener(OnClickListener onClickListener) {
        toolbar.setNavigationOnClickListener(onClickListener);
    }

    /**
     * Returns the inner Toolbar's menu, so items added here bypass the RightTextMenuItemProivder
     * wiring.
     */
    public Menu getMenu() {
        return toolbar.getMenu();
    }

    public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        toolbar.setOnMenuItemClickListener(listener);
    }


}
