/*
 * Builds a popup menu from a list of models. The constructor inflates a layout with an arrow image
 * and a container, adds one tappable row per model with a thin divider between rows, and fixes the
 * window size from that content. A row's click clears the previous selection, marks its own model
 * and view selected, tells the listener the row index and dismisses the popup. updateItem and
 * clearSelectedStatus find rows again by child position and by string tag, so both depend on the
 * order and the tags set while building.
 */
package com.velnorel.youbiquan.utils.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.DipUtils;

import java.util.List;

/**
 * Popup menu that lays out one row per model, with a divider between rows, and reports the tapped
 * row index to a listener before dismissing.
 */
public class ListMenuPopupWindow<T extends ListPopupWinModel> extends PopupWindow {
	private List<T> mPopupWinModels;
	private Context context;
	private LinearLayout container;
	private LayoutInflater inflater;
	private OnClickPopupWindowListener mOnClickPopupWindowListener;
	/**
	 * Pixel size of 1dp, used as the unit for row padding.
	 */
	private int dp1;
	private View mainView;
	private ImageView upArrowIv;
	/**
	 * When false, rows never show the selected view state, though models are still marked and
	 * cleared on click.
	 */
	private boolean isSelectable;
	/**
	 * Pixel gap between the title and each icon on its row.
	 */
	private int drawablePadding;
	/**
	 * Index of the row last marked selected by a click, or -1 when none is marked.
	 */
	private int startSelectIndex = -1;

	/**
	 * Passes 0 for both resources, so the layout's own arrow image and container background are
	 * kept.
	 */
	public ListMenuPopupWindow(Context context, List<T> popupWinModels, int drawablePadding) {
		this(context, popupWinModels, 0, 0, true, drawablePadding);
	}

	/**
	 * arrowRes and menuBgRes replace the layout's arrow image and container background only when
	 * greater than 0. The model list is kept by reference, not copied, so later changes to its
	 * models show up in click handling and in clearSelectedStatus.
	 */
	public ListMenuPopupWindow(Context context, List<T> popupWinModels, int arrowRes, int menuBgRes,
		boolean isSelectable, int drawablePadding) {
		super(context);
		this.context = context;
		mPopupWinModels = popupWinModels;
		this.isSelectable = isSelectable;
		this.drawablePadding = drawablePadding;
		inflater = LayoutInflater.from(context);
		// A transparent background drawable gives the popup a background without painting
		// anything; with it, focusable and outside touchable let a back press or a touch outside
		// dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		setFocusable(true);
		setOutsideTouchable(true);
		dp1 = DipUtils.dip2px(context, 1);
		mainView = inflater.inflate(R.layout.include_collections_pupwin, null);
		container = (LinearLayout) mainView.findViewById(io.rong.imkit.R.id.container);
		upArrowIv = (ImageView) mainView.findViewById(R.id.up_arrow);
		if (arrowRes > 0)
			upArrowIv.setImageResource(arrowRes);
		if (menuBgRes > 0)
			container.setBackgroundResource(menuBgRes);
		// A divider goes before every row except the first, so row i ends up at child index i * 2
		// of the container.
		for (int i = 0; i < mPopupWinModels.size(); i++) {
			if (i != 0) {
				View line = new View(context);
				LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					1);
				lineLp.leftMargin = DipUtils.dip2px(context, 10);
				lineLp.rightMargin = DipUtils.dip2px(context, 10);
				line.setLayoutParams(lineLp);
				line.setBackgroundColor(context.getResources().getColor(R.color.white));
				container.addView(line);
			}
			addItemView(i);
		}
		setContentView(mainView);
		// Size is fixed once here from an unconstrained measure, so rows added or retitled later
		// do not resize the popup.
		setHeight(getMeasureHeight(mainView));
		setWidth(getMeasureWidth(mainView));
	}

	/**
	 * Position is a row index; children alternate row, divider, so the row is fetched at position
	 * * 2.
	 */
	public void updateItem(int position, int res, String title) {
		if (container != null) {
			// This only checks position against the child count, not position * 2; for an
			// out-of-range row getChildAt returns null and the null check below skips it.
			if (container.getChildCount() > position) {
				// Example: with three models the container holds row 0, divider, row 1, divider,
				// row 2, so position 2 reads child 4 and position 1 reads child 2.
				ViewGroup itemView = (ViewGroup) container.getChildAt(position * 2);
				if (itemView != null) {
					// Child 0 is the left icon when the row has one; the title follows it, or is
					// child 0 otherwise.
					if (itemView.getChildCount() > 0 && itemView.getChildAt(0) instanceof ImageView) {
						ImageView imgView = (ImageView) itemView.getChildAt(0);
						// res replaces only an existing left icon; a row built without one gets no
						// icon from this call.
						imgView.setImageResource(res);
					}
					int titleIndex = itemView.getChildAt(0) instanceof ImageView ? 1 : 0;
					if (itemView.getChildAt(titleIndex) instanceof TextView) {
						TextView titleTv = (TextView) itemView.getChildAt(titleIndex);
						titleTv.setText(title);
					}
				}
			}
		}
	}

	public int getUpArrowIvWidth() {
		// Measures the arrow image alone at its natural size, again on every call.
		return upArrowIv == null ? 0 : getMeasureWidth(upArrowIv);
	}

	public ImageView getUpArrowIv() {
		return upArrowIv;
	}

	/**
	 * 清除选中状态
	 */
	public void clearSelectedStatus() {
		// Clears both the model flag and the row's view state, found by its string tag, then
		// forgets the index.
		if (startSelectIndex != -1 && startSelectIndex < mPopupWinModels.size()) {
			mPopupWinModels.get(startSelectIndex).setIsSelected(false);
			View selectedView = getContentView().findViewWithTag(String.valueOf(startSelectIndex));
			if (isSelectable && selectedView != null)
				selectedView.setSelected(false);
			startSelectIndex = -1;
		}
	}

	/**
	 * 获取内容的宽度
	 */
	public int getContentWidth() {
		// Reads the last measured width, which the constructor's sizing already set; call
		// measureContentView first after rows change to get a current value.
		return mainView == null ? 0 : mainView.getMeasuredWidth();
	}

	/**
	 * 测量内容布局的宽高
	 */
	public void measureContentView() {
		if (mainView != null) {
			// Both specs are UNSPECIFIED, the same natural-size measure the constructor uses, and
			// the popup's own width and height are left as they were.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			mainView.measure(w, h);
		}
	}

	public void setOnClickPopupWindowListener(OnClickPopupWindowListener onClickPopupWindowListener) {
		mOnClickPopupWindowListener = onClickPopupWindowListener;
	}

	/**
	 * add itemView to ListMenuPopupWindow
	 *
	 * @param i
	 */
	private void addItemView(final int i) {
		LinearLayout itemView = new LinearLayout(context);
		// Padding is 20dp horizontally and 10dp vertically, built from the 1dp pixel value.
		itemView.setPadding(dp1 * 20, dp1 * 10, dp1 * 20, dp1 * 10);
		itemView.setOrientation(LinearLayout.HORIZONTAL);
		itemView.setGravity(Gravity.CENTER);
		itemView.setBackgroundResource(R.drawable.selector_list_menu_item_bg);
		// A row built for a model already marked selected starts in the selected state.
		if (isSelectable)
			itemView.setSelected(mPopupWinModels.get(i).isSelected());
		// The tag is the index as a string; lookups by findViewWithTag must use the same String
		// form.
		itemView.setTag(String.valueOf(i));
		TextView titleTv = new TextView(context);
		LinearLayout.LayoutParams titleLp =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleTv.setTextColor(context.getResources().getColor(R.color.white));
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
			context.getResources().getDimensionPixelSize(R.dimen.g_text_size_14sp));
		ListPopupWinModel model = mPopupWinModels.get(i);
		titleTv.setText(model.getTitle());
		// A row's children are the optional left icon, the title, then the optional right icon,
		// the order updateItem relies on when it looks for the title at index 0 or 1.
		if (model.getLeftIcon() != null) {
			ImageView leftIcon = new ImageView(context);
			leftIcon.setScaleType(ImageView.ScaleType.CENTER);
			leftIcon.setImageBitmap(model.getLeftIcon());
			itemView.addView(leftIcon);
			// The left icon comes before the title in the row, and the margin separates them.
			titleLp.setMargins(drawablePadding, 0, 0, 0);
		}
		itemView.addView(titleTv);
		if (model.getRightIcon() != null) {
			ImageView rightIcon = new ImageView(context);
			rightIcon.setScaleType(ImageView.ScaleType.CENTER);
			rightIcon.setImageBitmap(model.getRightIcon());
			itemView.addView(rightIcon);
			// Keeps any left margin already set so a row with both icons gets padding on both
			// sides.
			titleLp.setMargins(titleLp.leftMargin, 0, drawablePadding, 0);
		}
		titleTv.setLayoutParams(titleLp);
		container.addView(itemView);
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWinModels != null) {
					// The previous selection is cleared first so at most one model stays marked
					// selected.
					clearSelectedStatus();
					// The index is checked against the current list size, since the list may have
					// shrunk after the rows were built.
					if (i < mPopupWinModels.size()) {
						mPopupWinModels.get(i).setIsSelected(true);
						View selectedView = getContentView().findViewWithTag(String.valueOf(i));
						if (isSelectable && selectedView != null)
							selectedView.setSelected(true);
					}
				}
				// Recorded even when the model list is null, so a later clear can still reset it.
				startSelectIndex = i;
				// The listener runs before dismiss, while the popup is still showing.
				if (mOnClickPopupWindowListener != null) {
					mOnClickPopupWindowListener.clickItem(i);
				}
				dismiss();
			}
		});
	}

	/**
	 * Measure spec 0 is UNSPECIFIED with size 0, giving the view's natural size.
	 */
	public int getMeasureHeight(View view) {
		view.measure(0, 0);
		return view.getMeasuredHeight();
	}

	public int getMeasureWidth(View view) {
		// Same natural-size measure as getMeasureHeight; each call measures the view again.
		view.measure(0, 0);
		return view.getMeasuredWidth();
	}

	/**
	 * Receives the tapped row's index, which is also the model's index in the list given to the
	 * constructor.
	 */
	public interface OnClickPopupWindowListener {
		void clickItem(int position);
	}
}
