/*
 * Renders a horizontally scrollable strip of page titles for a CustomViewPager. The selected title
 * cross-fades between a normal and a selected colour and zooms in, and an indicator bar slides
 * underneath it. setViewPager registers a page-scroll listener and calls notifyDataSetChanged,
 * which rebuilds one FrameLayout per page holding two stacked TextViews, plus a trailing spacer of
 * rightHoldPlaceWidth. During a drag the listener blends the two neighbouring tabs through
 * animateFadeScale and interpolates indicatorLeft/indicatorRight; when the offset returns to zero
 * it finishes the switch with short ObjectAnimators that drive setAlphaTitle and setTranLine.
 * onDraw paints the underline and indicator from those shared fields.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.common.objectanim.AnimatorPath;
import com.velnorel.youbiquan.common.objectanim.PathEvaluator;
import com.velnorel.youbiquan.common.objectanim.PathPoint;

public class PagerTabView extends HorizontalScrollView {

    /**
     * Extra scale for the selected tab: a fully selected title is drawn at 1 + 0.2 = 1.2 times its
     * size, an unselected one at 1.
     */
    private static float ZOOM_MAX = 0.2f;

    private ViewPager mViewPager;
    private LinearLayout tabsContainer;
    /**
     * Index of the tab the indicator rests on; set on each settle and by notifyDataSetChanged, and
     * read by the settle animation through setAlphaTitle.
     */
    private int currentPosition;
    /**
     * Tab that was selected before the last settle; setAlphaTitle fades from this tab to
     * currentPosition.
     */
    private int lastPosition;
    private int indicatorHeight;
    /**
     * Indicator edges in tabsContainer coordinates (child getLeft/getRight), written by the scroll
     * listener, setTranLine and the pre-draw callback, and read by onDraw.
     */
    private int indicatorLeft;
    private int indicatorRight;
    private int selectedTabTextColor;
    private int tabTextColor;
    private int indicatorColor;
    private int lineColor;
    private int tabPadding;
    private int underlineHeight;
    private float tabTextSize;

    /**
     * True from the start of a rebuild in notifyDataSetChanged until the first pre-draw after it,
     * so scroll callbacks do not touch tab views that have not been laid out yet.
     */
    private boolean isTabDrawing;

    private Paint underlinePaint;
    private Paint indicatorPaint;

    public PagerTabView(Context context) {
        this(context, null);
    }

    public PagerTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Width of the empty spacer appended after the tabs; scroll-into-view checks treat the visible
     * area as ending this many pixels before the right edge.
     */
    private int rightHoldPlaceWidth;
    /**
     * Offset from the previous scroll callback, used only to tell which way the drag moves. It is
     * reset to 0.5 after each settle, so the first callback of a drag takes one branch below 0.5
     * and the other above.
     */
    private float currentPositionOffset = 0.5f;
    public PagerTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Fill viewport lets the tab row stretch to the full width when the titles are narrower
        // than the view; setWillNotDraw(false) lets onDraw run, which paints the underline and
        // indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(getContext());
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // Defaults come from app resources and are overridden below by any XML attributes.
        tabTextColor = getResources().getColor(R.color.c_666);
        selectedTabTextColor = getResources().getColor(R.color.orange);
        lineColor = getResources().getColor(R.color.orange);
        indicatorColor = getResources().getColor(R.color.orange);
        indicatorHeight = DipUtils.dip2px(getContext(), 4);
        underlineHeight = DipUtils.dip2px(getContext(), 1);

        tabPadding = DipUtils.dip2px(getContext(), 20);
        tabTextSize = getResources().getDimensionPixelSize(R.dimen.g_text_size_12sp);
        if (attrs != null) {
            // Attributes are read by index 0 to 8, so these indices must follow the attribute
            // order of the PagerTabView styleable; the text size stays in pixels and is later
            // applied with COMPLEX_UNIT_PX.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PagerTabView);
            indicatorColor = a.getColor(0, indicatorColor);
            lineColor = a.getColor(1, lineColor);
            tabTextColor = a.getColor(2, tabTextColor);
            selectedTabTextColor = a.getColor(3, selectedTabTextColor);
            indicatorHeight = a.getDimensionPixelSize(4, indicatorHeight);
            underlineHeight = a.getDimensionPixelSize(5, underlineHeight);
            tabPadding = a.getDimensionPixelSize(6, tabPadding);
            tabTextSize = a.getDimension(7, tabTextSize);
            rightHoldPlaceWidth = a.getDimensionPixelSize(8, rightHoldPlaceWidth);
            a.recycle();
        }

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setColor(lineColor);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(indicatorColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is painted in the layout editor, before a pager is attached, or when it has no
        // pages.
        if (isInEditMode() || mViewPager == null || mViewPager.getAdapter().getCount() == 0) {
            return;
        }
        final int height = getHeight();

        // The underline runs along the bottom edge for the full tab row plus the spacer width.
        canvas.drawRect(0, height - underlineHeight, (float) tabsContainer.getWidth() + rightHoldPlaceWidth, (float) (height), underlinePaint);
        // The indicator is inset 20 px on each side of the tracked edges; for a tab spanning 100
        // to 220 it is drawn from 120 to 200, indicatorHeight tall.
        canvas.drawRect(indicatorLeft + 20, (float) height - indicatorHeight, indicatorRight - 20, (float) (height), indicatorPaint);
    }

    /**
     * The pager must already have an adapter, otherwise an IllegalStateException is thrown; after
     * the listener is registered the tabs are built with the first page selected.
     */
    public void setViewPager(CustomViewPager pager) {
        mViewPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        pager.addPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                L.i("position:" + position + " positionOffset:" + positionOffset + " positionOffsetPixels:" + positionOffsetPixels);
                // A count above one means at least one tab exists besides the spacer; callbacks
                // during a rebuild are ignored.
                if (tabsContainer.getChildCount() > 1 && !isTabDrawing) {
                    // Offset 0 means the pager has settled on position, so the title switch and
                    // the indicator move are completed here.
                    if (positionOffset == 0) {
                        L.i("停止");
                        lastPosition = currentPosition;
                        currentPosition = position;
                        // If the new tab still shows none of its selected layer while the previous
                        // tab shows all of it, no drag fading took place, so the swap is animated
                        // over 200 ms. Otherwise it is finished at once with weight 1.
                        if (ViewCompat.getAlpha(getTabView(currentPosition, true)) == 0 && ViewCompat.getAlpha(getTabView(lastPosition, true)) == 1) {
                            ObjectAnimator firstOA = ObjectAnimator.ofFloat(PagerTabView.this, "alphaTitle", 0f, 1f);
                            firstOA.setDuration(200);
                            firstOA.setInterpolator(new AccelerateDecelerateInterpolator());
                            firstOA.start();
                        }else {
                            animateFadeScale(lastPosition, currentPosition, 1);
                        }

                        //animation for line
                        int indicatorLeftNext = tabsContainer.getChildAt(currentPosition).getLeft();
                        int indicatorRightNext = tabsContainer.getChildAt(currentPosition).getRight();
                        // A move of 5 px or less on both edges is applied directly instead of
                        // being animated.
                        if (Math.abs(indicatorLeftNext - indicatorLeft) <= 5 && Math.abs(indicatorRightNext - indicatorRight) <= 5) {
                            indicatorLeft = indicatorLeftNext;
                            indicatorRight = indicatorRightNext;
                        } else {
                            // The path stores the left edge as the point's x and the right edge as
                            // its y; setTranLine reads them back in that order on each animated
                            // frame.
                            AnimatorPath path = new AnimatorPath();
                            path.moveTo(indicatorLeft, indicatorRight);
                            path.lineTo(indicatorLeftNext, indicatorRightNext);

                            ObjectAnimator anim = ObjectAnimator.ofObject(PagerTabView.this, "tranLine", new PathEvaluator(), path.getPoints().toArray());
                            anim.setDuration(200);
                            anim.setInterpolator(new AccelerateDecelerateInterpolator());
                            anim.start();

                            // After starting the slide, the strip scrolls so the target tab is
                            // visible. For width 400, spacer 60, scrollX 0 and a tab ending at
                            // 500, 500 > 340, so it scrolls to 500 - 400 + 60 = 160.
                            if (indicatorLeftNext < getScrollX()) {
                                smoothScrollTo(indicatorLeftNext, 0);
                            } else if (indicatorRightNext > getScrollX() + getWidth()-rightHoldPlaceWidth) {
                                smoothScrollTo(indicatorRightNext - getWidth()+rightHoldPlaceWidth, 0);
                            }
                        }

                        // Reset so the next drag's direction is judged against the midpoint.
                        currentPositionOffset = 0.5f;
                    } else if (currentPositionOffset > positionOffset) {
                        L.i("向左滑");
                        View currentTabView = tabsContainer.getChildAt(position);
                        View nextTabView = tabsContainer.getChildAt(position + 1);
                        View currentSelectTabView = tabsContainer.getChildAt(currentPosition);
                        if (currentSelectTabView.getLeft() < getScrollX()) {
                            smoothScrollTo(currentSelectTabView.getLeft(), 0);
                        } else if (currentSelectTabView.getRight() > getScrollX() + getWidth()-rightHoldPlaceWidth) {
                            smoothScrollTo(currentSelectTabView.getRight() - getWidth()+rightHoldPlaceWidth, 0);
                        }

                        animateFadeScale(position + 1, position, 1 - positionOffset);

                        // Linear blend of the two tab edges: with the current tab's left at 0, the
                        // next at 100 and offset 0.25, indicatorLeft = 100 - 100 * 0.75 = 25;
                        // offset 0 gives the current tab, offset 1 the next.
                        indicatorLeft = (int) (nextTabView.getLeft() - (nextTabView.getLeft() - currentTabView.getLeft()) * (1.0f - positionOffset));
                        indicatorRight = (int) (nextTabView.getRight() - (nextTabView.getRight() - currentTabView.getRight()) * (1.0f - positionOffset));
                        // While moving toward the left tab, only the indicator's left edge is kept
                        // inside the viewport.
                        if (indicatorLeft < getScrollX()) {
                            smoothScrollTo(indicatorLeft, 0);
                        }

                        currentPositionOffset = positionOffset;
                    } else if (currentPositionOffset < positionOffset) {
                        L.i("向右滑");
                        View currentTabView = tabsContainer.getChildAt(position);
                        View nextTabView = tabsContainer.getChildAt(position + 1);
                        View currentSelectTabView = tabsContainer.getChildAt(currentPosition);
                        if (currentSelectTabView.getLeft() < getScrollX()) {
                            smoothScrollTo(currentSelectTabView.getLeft(), 0);
                        } else if (currentSelectTabView.getRight() > getScrollX() + getWidth()-rightHoldPlaceWidth) {
                            smoothScrollTo(currentSelectTabView.getRight() - getWidth()+rightHoldPlaceWidth, 0);
                        }

                        animateFadeScale(position, position + 1, positionOffset);

                        indicatorLeft = (int) (nextTabView.getLeft() - (nextTabView.getLeft() - currentTabView.getLeft()) * (1.0f - positionOffset));
                        indicatorRight = (int) (nextTabView.getRight() - (nextTabView.getRight() - currentTabView.getRight()) * (1.0f - positionOffset));
                        // While moving toward the right tab, only the indicator's right edge is
                        // kept left of the spacer.
                        if (indicatorRight > getScrollX() + getWidth()-rightHoldPlaceWidth) {
                            smoothScrollTo(indicatorRight - getWidth()+rightHoldPlaceWidth, 0);
                        }

                        currentPositionOffset = positionOffset;
                    }
                    invalidate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        notifyDataSetChanged(0);
    }

    /**
     * Property setter for the "alphaTitle" ObjectAnimator, which finds it by name, so renaming it
     * breaks the settle fade; each frame blends lastPosition into currentPosition.
     */
    public void setAlphaTitle(float alpha) {
        animateFadeScale(lastPosition, currentPosition, alpha);
    }

    /**
     * Property setter for the "tranLine" animator, fed points from PathEvaluator; x is the
     * indicator's left edge and y its right edge.
     */
    public void setTranLine(PathPoint newLoc) {
        indicatorLeft = (int) newLoc.mX;
        indicatorRight = (int) newLoc.mY;
        invalidate();
    }

    /**
     * Rebuilds every tab from the adapter titles and marks position as selected; does nothing
     * until a pager with an adapter is attached. Each title must be non-null, since toString is
     * called on it.
     */
    public void notifyDataSetChanged(final int position) {
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            // Blocks scroll handling until the new views are laid out; the pre-draw callback below
            // clears it.
            isTabDrawing=true;
            tabsContainer.removeAllViews();
            currentPosition = position;
            //此处是否要根据屏幕宽度来进行自动适应 和文字宽度
            for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
                //两个显示当前或上一个
                TextView selectedTab = addTextTab(mViewPager.getAdapter().getPageTitle(i).toString());
                // The selected layer starts invisible and the normal layer opaque, so every tab
                // first appears unselected.
                selectedTab.setTextColor(selectedTabTextColor);
                ViewCompat.setAlpha(selectedTab, 0f);

                TextView normalTab = addTextTab(mViewPager.getAdapter().getPageTitle(i).toString());
                normalTab.setTextColor(tabTextColor);
                ViewCompat.setAlpha(normalTab, 1f);

                // Layer order matters: getTabView reads child 0 as the normal title and child 1 as
                // the selected one, which is drawn on top.
                FrameLayout framelayout = new FrameLayout(getContext());
                LinearLayout.LayoutParams defaultTabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                framelayout.addView(normalTab, 0, defaultTabLayoutParams);
                framelayout.addView(selectedTab, 1, defaultTabLayoutParams);

                final int finalI = i;
                framelayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab jumps to its page without smooth scrolling.
                        mViewPager.setCurrentItem(finalI, false);
                    }
                });

                tabsContainer.addView(framelayout, i, defaultTabLayoutParams);
            }

            // The spacer is always the last child, so tab i stays at child index i and the child
            // count is the page count plus one.
            View holdPlaceView = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rightHoldPlaceWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            holdPlaceView.setLayoutParams(layoutParams);
            tabsContainer.addView(holdPlaceView);

            // With no pages no pre-draw callback is added, so isTabDrawing stays true until a
            // later rebuild that has pages.
            if (mViewPager.getAdapter().getCount() > 0) {
                tabsContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        tabsContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                        isTabDrawing=false;
                        // Runs once, on the first pre-draw after the rebuild, when tab bounds are
                        // known. If the pager is on another page it is moved to position;
                        // otherwise the tab is styled with no previous tab (-1) and the indicator
                        // is placed on its edges.
                        if(currentPosition!=mViewPager.getCurrentItem()){
                            mViewPager.setCurrentItem(currentPosition,false);
                        }else{
                            animateFadeScale(-1, currentPosition, 1);
                            if (tabsContainer.getChildCount() > 1) {
                                indicatorLeft = tabsContainer.getChildAt(currentPosition).getLeft();
                                indicatorRight = tabsContainer.getChildAt(currentPosition).getRight();
                            }
                        }
                        return true;
                    }

                });
            }
        }
    }

    /**
     * Builds one single-line, centred title layer with tabPadding on both sides and the text size
     * in pixels.
     */
    private TextView addTextTab(String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();

        tab.setFocusable(true);

        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        return tab;
    }

    /**
     * Cross-fades two tabs by a weight from 0 to 1. currentPosition's normal layer gets alpha
     * positionOffset and its scale shrinks from 1.2 to 1, while nextPosition's selected layer gets
     * alpha positionOffset and its scale grows from 1 to 1.2. At 0.5 both tabs are at 1.1 with
     * both layers half visible. Passing -1 styles only nextPosition.
     */
    protected void animateFadeScale(int currentPosition,int nextPosition, float positionOffset) {
        if (currentPosition != -1) {
            ViewCompat.setAlpha(getTabView(currentPosition, false), positionOffset);
            ViewCompat.setAlpha(getTabView(currentPosition, true), 1 - positionOffset);
            float curViewScale =  ZOOM_MAX +1 - ZOOM_MAX * positionOffset;
            View curView = tabsContainer.getChildAt(currentPosition);
            ViewCompat.setScaleX(curView, curViewScale);
            ViewCompat.setScaleY(curView, curViewScale);
        }

        ViewCompat.setAlpha(getTabView(nextPosition, false), 1 - positionOffset);
        ViewCompat.setAlpha(getTabView(nextPosition, true), positionOffset);
        float nextViewScale =  1 + ZOOM_MAX * positionOffset;
        View nextView = tabsContainer.getChildAt(nextPosition);
        ViewCompat.setScaleX(nextView, nextViewScale);
        ViewCompat.setScaleY(nextView, nextViewScale);
    }

    /**
     * Reapplies text size and colours to every tab: layer 0 gets the normal colour and layer 1 the
     * selected colour.
     */
    private void updateTabStyles() {
        // The bound stops before the last child, the spacer View, which is not a FrameLayout.
        for (int i = 0; i < tabsContainer.getChildCount()-1; i++) {
            FrameLayout frameLayout = (FrameLayout) tabsContainer.getChildAt(i);
            for (int j = 0; j < frameLayout.getChildCount(); j++) {
                TextView tab = (TextView) frameLayout.getChildAt(j);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                if (j == 0) {
                    tab.setTextColor(tabTextColor);
                } else {
                    tab.setTextColor(selectedTabTextColor);
                }

                if(i==currentPosition){
                    switchTab(currentPosition, true);
                }else {
                    switchTab(currentPosition, false);
                }
            }

        }
    }

    /**
     * Shows a tab fully selected (selected layer opaque, normal layer hidden, scale 1.2) or fully
     * unselected (the reverse, scale 1).
     */
    private void switchTab(int pos, boolean show) {
        ViewCompat.setAlpha(getTabView(pos, true), show ? 1f : 0f);
        ViewCompat.setAlpha(getTabView(pos, false), !show ? 1f : 0f);
        ViewCompat.setScaleX(tabsContainer.getChildAt(pos), show ? 1 + ZOOM_MAX : 1f);
        ViewCompat.setScaleY(tabsContainer.getChildAt(pos), show ? 1 + ZOOM_MAX : 1f);
    }

    /**
     * Returns a title layer of tab pos: child 1 of its FrameLayout is the selected layer, child 0
     * the normal one.
     */
    private View getTabView(int pos, boolean isSelected) {
        return isSelected ? ((ViewGroup) tabsContainer.getChildAt(pos)).getChildAt(1) : ((ViewGroup) tabsContainer.getChildAt(pos)).getChildAt(0);
    }
}
