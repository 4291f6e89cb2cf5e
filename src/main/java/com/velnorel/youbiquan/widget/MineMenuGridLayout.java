/*
 * Builds a grid of menu cells inside a vertical LinearLayout, with one horizontal row for each
 * column-sized group of items and 1-pixel divider views between rows and cells. updateUI rebuilds
 * everything from a list of MenuModel and fills the last row with invisible placeholders;
 * getMenuItem turns one model into a cell. Each cell carries its model's menuTag, which setBadge
 * and setDigitBadge use later to find it and change its red dot or number.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import java.util.ArrayList;
import java.util.List;

public class MineMenuGridLayout extends LinearLayout {

	public MineMenuGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MineMenuGridLayout(Context context) {
		super(context);
	}

	/**
	 * 加入Menu表格
	 * 
	 * @param menuList
	 * @param column
	 * @return 设置后项的渲染View集合
	 */
	public List<View> updateUI(List<MenuModel> menuList, int column) {
		// Clears any previous grid, so an empty or null list leaves no views and returns null, not
		// an empty list.
		removeAllViews();
		List<View> view = null;
		if (menuList == null || menuList.size() == 0) {
			return view;
		}
		view = new ArrayList<View>();
		// 水平布局
		LinearLayout horizontalLayout = null;

		// column must be positive, since it is used as a divisor. With 5 items and column 3, 5 % 3
		// = 2, so count becomes (5 / 3 + 1) * 3 = 6 and cell 5 is a placeholder.
		int count = menuList.size();
		// 如果不足一行
		if (menuList.size() % column != 0) {
			// 用空的把一行填满
			count = (menuList.size() / column + 1) * column;
		}

		for (int i = 0; i < count; i++) {
			// 新建行布局
			if (i % column == 0) {
				horizontalLayout = new LinearLayout(getContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
				horizontalLayout.setLayoutParams(layoutParams);

				// Each row after the first gets a horizontal divider just before it, so no line
				// sits above the first row or below the last.
				if (i != 0) {
					// 添加横向分割线
					View space = new View(getContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
					space.setLayoutParams(lp);
					space.setBackgroundColor(getResources().getColor(R.color.divider));
					addView(space);
				}

				addView(horizontalLayout);
			}
			MenuModel model = null;
			// Indexes past the end of menuList pass null, which getMenuItem turns into a blank
			// cell.
			if (i <= menuList.size() - 1) {
				model = menuList.get(i);
			}
			View menuView = getMenuItem(model);

			if (menuView != null) {
				horizontalLayout.addView(menuView);

				// 加入竖直分割线
				if (i % column != column - 1) {
					View space = new View(getContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
					space.setLayoutParams(lp);
					space.setBackgroundColor(getResources().getColor(R.color.divider));
					horizontalLayout.addView(space);
				}

				// Placeholders are added too, so the list holds count entries in grid order, not
				// menuList.size().
				view.add(menuView);
			}
		}
		return view;
	}

	/**
	 * 将Menu填入一个item View
	 * 
	 * @param menu
	 */
	public View getMenuItem(final MenuModel menu) {
		View result = null;
		// Inflated with this as parent only for layout params, and made INVISIBLE rather than GONE
		// so it keeps its share of the row.
		if (menu == null) {
			result = LayoutInflater.from(getContext()).inflate(R.layout.row_menu_item, this, false);
			result.setVisibility(View.INVISIBLE);
		}
		else {
			RelativeLayout more = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.row_menu_item, this, false);
			TextView title = (TextView) more.findViewById(R.id.menu_title);
			ImageView icon = (ImageView) more.findViewById(R.id.menu_icon);
			TextView digitBadge = (TextView) more.findViewById(R.id.menu_digit_badge);
			TextView badgeView = (TextView) more.findViewById(R.id.menu_badge_red_dot);

			// 设置tag
			more.setTag(menu.menuTag);
			// 设置标题
			if (menu.title != null) {
				title.setText(menu.title);
			}
			// 设置点击事件
			if (menu.onClickListener != null) {
				more.setOnClickListener(menu.onClickListener);
			}

			// 设置图片
			if (menu.imgRes > 0) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(menu.imgRes);
			}
			else {
				icon.setVisibility(View.GONE);
			}

			// 设置红点
			if (menu.badge) {
				badgeView.setVisibility(View.VISIBLE);
			}
			else {
				badgeView.setVisibility(View.GONE);
			}

			// 设置数字角标
			if (menu.digitBadge == 0) {
				digitBadge.setVisibility(View.GONE);
			}
			else {
				digitBadge.setVisibility(View.VISIBLE);
				digitBadge.setText(String.valueOf(menu.digitBadge));
			}
			// 将最终结果与变量关联
			result = more;
		}
		return result;
	}

	public void setBadge(String menuTag, boolean isBadgeShow) {
		// A cell with this tag must exist. findViewWithTag compares with equals and returns the
		// first match in the whole grid.
		View view = findViewWithTag(menuTag);
		View badgeView = view.findViewById(R.id.menu_badge_red_dot);
		badgeView.setVisibility(isBadgeShow ? View.VISIBLE : View.GONE);
	}

	public void setDigitBadge(String menuTag, int digitBadge) {
		View view = findViewWithTag(menuTag);
		TextView badgeView = (TextView) view.findViewById(R.id.menu_digit_badge);
		badgeView.setVisibility(digitBadge > 0 ? View.VISIBLE : View.GONE);
		badgeView.setText(String.valueOf(digitBadge));
	}

	/** 独立Item配置类 */
	public static class MenuModel {

		/**
		 * badge and digitBadge are not constructor arguments. Set them before updateUI, because
		 * getMenuItem reads them only while building a cell; after that, use setBadge or
		 * setDigitBadge.
		 */
		public MenuModel(String menuTag, String title, int imgRes, View.OnClickListener onClickListener) {
			this.menuTag = menuTag;
			this.title = title;
			this.imgRes = imgRes;
			this.onClickListener = onClickListener;
		}

		/** 红点显示 */
		public boolean badge = false;
		/** tag用于获取控件 */
		public String menuTag;
		/** 标题 */
		public String title;
		/** 图片显示 */
		public int imgRes;
		/** 点击回调 */
		public OnClickListener onClickListener;
		/**
		 * 数字位数显示 0 消失，大于0数字显示
		 */
		public int digitBadge = 0;

	}
}
