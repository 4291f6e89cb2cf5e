/*
 * Lays out a horizontal row of action buttons, one inflated item per ActionButtonModel, with thin
 * vertical dividers between them. initData rebuilds the whole row and tags each item with its
 * model's id. setActionButtonText later finds an item by that tag to change its title, color and
 * icon. The height is forced to the tab bar dimension whatever the parent asks.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;

import java.util.List;

/**
 * 横向的按钮群组，按钮之间有竖线分隔
 */
public class ActionButtonContainer extends LinearLayout {
	private LayoutInflater inflater;

	public ActionButtonContainer(Context context) {
		super(context);
		init();
	}

	public ActionButtonContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ActionButtonContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Shared by all three constructors: full-width, wrap-height params, horizontal orientation,
	 * vertical centering, and the inflater that initData reuses.
	 */
	private void init() {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.selector_top_bottom_line_white_bg);
		inflater = LayoutInflater.from(getContext());
	}

	public void initData(List<ActionButtonModel> btnList) {
		// Clears earlier children, so repeated calls replace the buttons rather than append to
		// them. A null or empty list leaves the row empty.
		removeAllViews();
		if (!CollectionsUtils.isEmpty(btnList)) {
			for (int i = 0; i < btnList.size(); i++) {
				// A divider goes in only once a child exists, so it always falls between buttons.
				// Three models give five children: button, line, button, line, button.
				if (getChildCount() > 0) {
					View line = new View(getContext());
					LinearLayout.LayoutParams lineLp =
						new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
					// The line is 1 px wide and inset 12 dp from the top and bottom.
					lineLp.topMargin = DipUtils.dip2px(getContext(), 12);
					lineLp.bottomMargin = lineLp.topMargin;
					line.setLayoutParams(lineLp);
					line.setBackgroundColor(getContext().getResources().getColor(R.color.divider));
					addView(line);
				}
				final ActionButtonModel actionButtonModel = btnList.get(i);
				View btnItem = inflater.inflate(R.layout.include_action_button_item, this, false);
				TextView actionTv = (TextView) btnItem.findViewById(R.id.action_tv);
				// The tag is the boxed id. findViewWithTag compares with equals, so
				// setActionButtonText can match it with a plain int id.
				btnItem.setTag(actionButtonModel.getId());
				actionTv.setText(actionButtonModel.getTitle());
				// A color of 0 keeps the text color from the inflated layout.
				if (actionButtonModel.getColor() != 0) {
					actionTv.setTextColor(getContext().getResources().getColor(actionButtonModel.getColor()));
				}
				actionTv.setCompoundDrawablesWithIntrinsicBounds(actionButtonModel.getIcon(), 0, 0, 0);
				btnItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						actionButtonModel.clickListener.onClick(v);
					}
				});
				addView(btnItem);
			}
		}
	}

	public void setActionButtonText(int id, String title) {
		setActionButtonText(id, title, 0, 0);
	}

	/**
	 * Unlike initData, a non-positive color resets the text to c_888 instead of keeping it, and a
	 * non-positive icon leaves the current drawable in place. As a result, the two-argument
	 * overload also resets the color. An id with no matching tag does nothing.
	 */
	public void setActionButtonText(int id, String title, int color, int icon) {
		View actionBtn = findViewWithTag(id);
		if (actionBtn != null) {
			TextView actionTv = (TextView) actionBtn.findViewById(R.id.action_tv);
			actionTv.setText(title);
			if (color > 0) {
				actionTv.setTextColor(getContext().getResources().getColor(color));
			} else {
				actionTv.setTextColor(getContext().getResources().getColor(R.color.c_888));
			}
			if (icon > 0) {
				actionTv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the spec's size and height is the tabbar_height dimension. super still runs so
		// the children get measured.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, getResources().getDimensionPixelSize(R.dimen.tabbar_height));
	}

	public static class ActionButtonModel {
		private int id;
		private int icon;
		private int color;
		private String title;
		private OnClickListener clickListener;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public OnClickListener getClickListener() {
			return clickListener;
		}

		public void setClickListener(OnClickListener clickListener) {
			this.clickListener = clickListener;
		}
	}
}
