/*
 * Builds a horizontal row of text tabs in a LinearLayout, with a highlight view layered beneath
 * them inside this FrameLayout. Before the first draw, the highlight is sized and placed under the
 * current tab. A tap on an unselected tab runs refershTabView, which animates the highlight's
 * width and x together. It also scrolls the supplied HorizontalScrollView to keep the tab in view,
 * moves the selected state, and then notifies the listener. currentIndex stays -1 until that first
 * pre-draw pass sets it.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.common.utils.DipUtils;

public class CustomTabAnimView extends FrameLayout {
	//当前索引
	private int currentIndex = -1;
	//水平滚动条
	private HorizontalScrollView mScrollView;
	//点击按钮的监听回调
	private OnCheckListener checkListener;
	//按钮文字
	private String tabs[];
	//按钮通用颜色
	private ColorStateList color;
	//其它属性
	private int leftMargin;
	private LinearLayout btnGroup;
	private View itemBg;

	/**
	 * mScrollView may be null, in which case no scrolling happens when the tab changes.
	 */
	public CustomTabAnimView(Context context, String[] tabs, HorizontalScrollView mScrollView) {
		super(context);
		this.tabs = tabs;
		this.mScrollView = mScrollView;
		init();
	}

	private void init() {
		if (tabs != null) {
			this.color = getResources().getColorStateList(R.color.selector_custom_tab_text);

			int dp10 = DipUtils.dip2px(getContext(), 10);
			// One fifth of 10 dp, about 2 dp; at 3x density that is 30 px giving 6 px. The same
			// offset is added to the highlight's x to line it up with btnGroup's left margin.
			leftMargin = dp10 * 2 / 10;
			itemBg = new View(getContext());
			itemBg.setBackgroundResource(R.drawable.navigation_tab_bg);
			// Added before btnGroup, so the highlight is drawn under the tab texts.
			addView(itemBg);
			btnGroup = new LinearLayout(getContext());
			LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = leftMargin;
			params.rightMargin = dp10;
			btnGroup.setLayoutParams(params);
			btnGroup.setOrientation(LinearLayout.HORIZONTAL);
			addView(btnGroup);
			for (int i = 0; i < tabs.length; i++) {
				createChildRB(tabs[i], i);
			}
			getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Runs once, when tab widths are known, fixing the highlight to the current
					// tab or to tab 0, and then removes itself.
					final int i = currentIndex == -1 ? 0 : currentIndex;
					currentIndex = i;
					int itemWidth = getBtnChildAt(i).getWidth();
					LayoutParams bgParams = new LayoutParams(itemWidth,
						ViewGroup.LayoutParams.MATCH_PARENT);
					itemBg.setLayoutParams(bgParams);
					itemBg.setX(getBtnChildAt(i).getLeft() + leftMargin);
					getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
		}
	}

	private void createChildRB(String btnText, final int index) {
		// Null or empty text adds no button.
		if (!TextUtils.isEmpty(btnText)) {
			int dp10 = DipUtils.dip2px(getContext(), 10);
			TextView btn = new TextView(getContext());
			btn.setText(btnText);
			btn.setPadding(dp10, 0, dp10, 0);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.g_text_size_16sp));
			btn.setTextColor(color);
			btn.setGravity(Gravity.CENTER);
			btn.setCompoundDrawables(null, null, null, null);
			btn.setBackgroundColor(getResources().getColor(R.color.transparent));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			btn.setLayoutParams(layoutParams);
			// Index 0 starts selected, matching the highlight that the pre-draw listener places.
			if (index == 0) {
				btn.setSelected(true);
			}
			btnGroup.addView(btn);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab that is already selected does nothing and sends no callback.
					if (!v.isSelected()) {
						refershTabView(index);
						if (checkListener != null) {
							checkListener.check(index);
						}
					}
				}
			});
		}
	}

	/**
	 * animTo runs first because it compares against the old currentIndex and reads the old tab's
	 * width. The index is updated last.
	 */
	private void refershTabView(int position) {
		animTo(position);
		View currentSelectView = btnGroup.getChildAt(currentIndex);
		if (currentSelectView != null)
			currentSelectView.setSelected(false);
		View view = btnGroup.getChildAt(position);
		if (view != null)
			view.setSelected(true);
		currentIndex = position;
	}

	private void setItemBgWidth(int width) {
		// Resizes the highlight by rewriting its existing layout params, and does nothing before
		// those params exist.
		ViewGroup.LayoutParams lp = itemBg.getLayoutParams();
		if (lp != null) {
			lp.width = width;
			itemBg.setLayoutParams(lp);
		}
	}

	//使用属性动画进行切换
	private void animTo(int id) {
		if (currentIndex != id) {
			View curView = getBtnChildAt(currentIndex);
			View nextView = getBtnChildAt(id);
			AnimatorSet animatorSet = new AnimatorSet();
			// Width and x animate together over 300 ms with an overshoot, from the old tab's box
			// to the new one.
			ObjectAnimator scaleXAnim = ObjectAnimator.ofInt(CustomTabAnimView.this, "itemBgWidth", curView.getWidth(),
				nextView.getWidth());
			scaleXAnim.setInterpolator(new OvershootInterpolator());
			scaleXAnim.setDuration(300);
			ObjectAnimator xAnim = ObjectAnimator.ofFloat(itemBg, "x", itemBg.getX(), nextView.getX() + leftMargin);
			xAnim.setInterpolator(new OvershootInterpolator());
			xAnim.setDuration(300);
			animatorSet.playTogether(scaleXAnim, xAnim);
			animatorSet.start();
			if (mScrollView != null) {
				// A child's x is relative to btnGroup, so leftMargin is added to get its position
				// in this layout. Example: tab x 400, margin 6, width 120, scroll 0, viewport 360.
				// The right edge is 526, which exceeds 360, so it scrolls to 406 + 120 - 360 =
				// 166.
				if (nextView.getX() + leftMargin < mScrollView.getScrollX()) {
					mScrollView.smoothScrollTo((int) nextView.getX() + leftMargin, 0);
				} else if (nextView.getX() + leftMargin + nextView.getWidth() > mScrollView.getScrollX()
					+ mScrollView.getMeasuredWidth()) {
					mScrollView.smoothScrollTo((int) nextView.getX() + leftMargin + nextView.getWidth()
						- mScrollView.getMeasuredWidth(), 0);
				}
			}
		}
	}

	//外部调用
	public void setCurrentIndex(int index) {
		if (tabs == null) {
			throw new NullPointerException("传入的选择项为空");
		} else if (index < 0 || index >= tabs.length) {
			throw new IndexOutOfBoundsException("数组越界");
		} else {
			// Nothing changes and no callback is sent while currentIndex is still -1 before the
			// first pre-draw pass, or when index is already current.
			if (index != currentIndex && currentIndex != -1) {
				refershTabView(index);
				currentIndex = index;
			}
		}
	}

	//点击的监听
	public void setCheckListener(OnCheckListener checkListener) {
		this.checkListener = checkListener;
	}

	/**
	 * Out-of-range indices return null instead of throwing.
	 */
	public View getBtnChildAt(int index) {
		return (index >= 0 && index < btnGroup.getChildCount()) ? btnGroup.getChildAt(index) : null;
	}

	public interface OnCheckListener {
		void check(int position);
	}
}
