/*
 * Shows a bottom-anchored, full-width dialog listing buttons built from a list of
 * SlideFromBottomDialogButtonModel, with an optional title, an optional header view and a cancel
 * row that dismisses it. The constructors only store the title, colour, orientation, header and
 * models. onCreate inflates the layout, and init then turns that stored state into views, so any
 * setter that changes it must run before the dialog is first shown. MyBaseAdapter renders each
 * model either as an icon-over-text cell or as a centred MyButton inside a FrameLayout, and writes
 * the created view back into the model. Row clicks reach OnClickPersonalListener as the model's
 * index.
 */
package com.velnorel.youbiquan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.model.SlideFromBottomDialogButtonModel;

import java.util.ArrayList;
import java.util.List;

public class SlideFromBottomDialog extends Dialog {

	public final int NumColumns = 3;

	/**
	 * Receives the clicked row's position minus the header count, so the first button is 0 and a
	 * header row gives -1.
	 */
	public interface OnClickPersonalListener {
		void onClickPb(int id);
	}

	private View headView;
	private List<SlideFromBottomDialogButtonModel> btnModels;
	private TextView tv;
	private ListView btnListView;
	private TextView dialog_cance_btn;
	private MyBaseAdapter adapter;
	private String title;
	private int dialogType;
	private int orientation;
	/**
	 * Colour resource id for the title; 0 keeps the layout's own colour.
	 */
	private int titleColor;
	private Resources res;
	private OnClickPersonalListener personListener;


	public SlideFromBottomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * headView is assigned after the chained constructors finish, which is still in time because
	 * init reads it only from onCreate.
	 */
	public SlideFromBottomDialog(Context context, String title,
								 int titleColor, List<SlideFromBottomDialogButtonModel> btnModels, View headView) {
		this(context, title, titleColor, btnModels);
		this.headView = headView;
	}

	public SlideFromBottomDialog(Context context, String title,
								 int titleColor, List<SlideFromBottomDialogButtonModel> btnModels) {
		this(context, Configuration.ORIENTATION_PORTRAIT, title, btnModels);
		this.titleColor = titleColor;
	}

	public SlideFromBottomDialog(Context context, String title,
								 List<SlideFromBottomDialogButtonModel> btnModels) {
		this(context, Configuration.ORIENTATION_PORTRAIT, title, btnModels);
	}

	public SlideFromBottomDialog(Context context,
								 List<SlideFromBottomDialogButtonModel> btnModels) {
		this(context, Configuration.ORIENTATION_PORTRAIT, null, btnModels);
	}

	/**
	 * Most of the other constructors pass ORIENTATION_PORTRAIT, which is not 0, so their rows use
	 * the framed MyButton branch of getView. A null title leaves the field null, and init turns
	 * that into a hidden title view.
	 */
	public SlideFromBottomDialog(Context context, int orientation, String the_title,
								 List<SlideFromBottomDialogButtonModel> btnModels) {
		this(context, R.style.bottom_dialog);
		this.orientation = orientation;
		this.btnModels = btnModels;
		if (the_title != null) {
			this.title = the_title;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_generic_bottom_dialog);
		this.tv = (TextView) findViewById(R.id.dialog_title_tv);
		this.btnListView = (ListView) findViewById(R.id.dialog_btn_box);
		// Zero is a transparent colour hint, so scrolling rows get no opaque cache background.
		btnListView.setCacheColorHint(0);
		btnListView.setDrawingCacheBackgroundColor(0);
		this.dialog_cance_btn = (TextView) findViewById(R.id.dialog_cance_btn);
		res = getContext().getResources();
		init();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Anchors the window to the bottom edge and stretches it to the full width.
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.horizontalMargin = DipUtils.dip2px(getContext(), 30);
		dialogWindow.setAttributes(lp);

		btnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (null != personListener) {
					// Subtracts header rows so the callback gets the model index; with a headView,
					// list position 1 maps to button 0. Clicks are dropped while no listener is
					// set.
					personListener.onClickPb(position - btnListView.getHeaderViewsCount());
				}
			}
		});
	}

	private void init() {
		if (title == null) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
		}
		// titleColor is a resource id resolved here; the default 0 leaves the layout's colour
		// untouched.
		if (titleColor != 0) {
			tv.setTextColor(getContext().getResources().getColor(titleColor));
		}
		dialog_cance_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// When btnModels is non-null, the adapter keeps that same list object, so later
		// replaceData edits also change what getTypeByIndex and getTextByIndex read.
		adapter = new MyBaseAdapter(this.btnModels);
		// The header goes in before setAdapter, so the ListView wraps the adapter with it from the
		// start.
		if (headView != null) {
			btnListView.addHeaderView(headView);
		}
		btnListView.setAdapter(adapter);
	}

	/**
	 * Needs onCreate to have run, since the adapter is created in init; use it after changing the
	 * model list in place.
	 */
	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Copies btns into the adapter's existing list instead of swapping the reference; when that
	 * list is btnModels, the index getters see the new buttons too.
	 */
	public void replaceData(List<SlideFromBottomDialogButtonModel> btns) {
		adapter.btns.clear();
		adapter.btns.addAll(btns);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Icon-over-text rows are built for each position. A recycled button row is emptied and given
	 * its position's button.
	 */
	class MyBaseAdapter extends BaseAdapter {
		private List<SlideFromBottomDialogButtonModel> btns = new ArrayList<SlideFromBottomDialogButtonModel>();

		public MyBaseAdapter(List<SlideFromBottomDialogButtonModel> btns) {
			if (null != btns) {
				this.btns = btns;
			}
		}

		@Override
		public int getCount() {
			return btns.size();
		}

		@Override
		public SlideFromBottomDialogButtonModel getItem(int position) {
			return btns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// orientation 0 lays the buttons out as icon-over-text cells
			if (orientation == 0) {
				// This branch ignores convertView and builds a new cell on every call; it yields
				// null for a null model.
				convertView = createHorizantalLayout(getItem(position), position);
			} else {
				if (convertView == null) {
					convertView = new FrameLayout(getContext());
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT));
				} else {
					// A recycled row still holds another position's button.
					((FrameLayout) convertView).removeAllViews();
				}
				// A fresh MyButton is made on every call and stored in the model, and the model's
				// visibility flag decides whether it shows.
				SlideFromBottomDialogButtonModel b = createPersonalBtn(getItem(position));
				if (b.isVisible()) {
					b.getUiBtn().setVisibility(View.VISIBLE);
				} else {
					b.getUiBtn().setVisibility(View.GONE);
				}
				((FrameLayout) convertView).addView(b.getUiBtn());
			}

			return convertView;
		}
	}

	/**
	 * Builds a MyButton for the model, placing a positive icon id to the right of the text and
	 * replacing the default blue text colour only when the colour id is non-zero. Returns the same
	 * model with the button attached, or null for a null model.
	 */
	private SlideFromBottomDialogButtonModel createPersonalBtn(SlideFromBottomDialogButtonModel personalBtnModel) {
		if (personalBtnModel == null)
			return null;
		MyButton btn;
		if (personalBtnModel.getIcon() > 0) {
			btn = new MyButton(getContext(), personalBtnModel.getIcon());
		} else {
			btn = new MyButton(getContext());
		}
		if (personalBtnModel.getColorId() != 0) {
			btn.setTextColor(res.getColor(personalBtnModel.getColorId()));
		}
		btn.setText(personalBtnModel.getText());
		btn.setFocusable(false);
		personalBtnModel.setUiBtn(btn);
		return personalBtnModel;
	}

	/**
	 * Makes a white, 12sp, centred TextView that draws the icon above the text, 3dp away, when the
	 * icon id is positive, and records the view in the model.
	 */
	private View createHorizantalLayout(SlideFromBottomDialogButtonModel btn, int p) {
		TextView cell = null;
		if (btn != null) {
			cell = new TextView(getContext());
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			cell.setCompoundDrawablePadding(DipUtils.dip2px(getContext(), 3f));
			if (btn.getIcon() > 0) {
				cell.setCompoundDrawablesWithIntrinsicBounds(0, btn.getIcon(), 0, 0);
			}
			cell.setTextColor(res.getColor(R.color.white));
			cell.setShadowLayer(0f, 0, 0, 0);
			cell.setText(btn.getText());
			cell.setGravity(Gravity.CENTER);
			btn.setUiBtn(cell);
		}
		return cell;
	}

	private class MyButton extends TextView {

		private WindowManager.LayoutParams params;

		public MyButton(Context context) {
			this(context, 0);
		}

		public MyButton(Context context, int icon) {
			super(context);
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER;
			setLayoutParams(param);
			// The dimension is already in pixels, so the size is set with COMPLEX_UNIT_PX to avoid
			// scaling it twice.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.g_text_size_18sp));
			setTextColor(getResources().getColor(R.color.blue));
			// Shadow colour and background are both 0, so the button draws only its text and icon
			// over the row.
			setShadowLayer(0.1f, 0.5f, 0.5f, 0);
			setBackgroundColor(0);
			setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
			setCompoundDrawablePadding(DipUtils.dip2px(getContext(), 3f));
			setPadding(0, DipUtils.dip2px(context, 10), 0, DipUtils.dip2px(context, 10));
		}
	}

	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public SlideFromBottomDialog setPersonListener(OnClickPersonalListener personListener) {
		this.personListener = personListener;
		return this;

	}

	/**
	 * Takes effect only before the first show, because init reads title once, from onCreate.
	 */
	public void setDialogTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns -1 when there is no model list or the index is outside 0 to size-1; otherwise
	 * returns the model's type.
	 */
	public int getTypeByIndex(int index) {
		if (btnModels == null || index < 0 || index >= btnModels.size()) {
			new IndexOutOfBoundsException("index 超过范围");
			return -1;
		}
		return btnModels.get(index).getType();

	}

	/**
	 * Same bounds check as getTypeByIndex, returning null instead of -1.
	 */
	public String getTextByIndex(int index) {
		if (btnModels == null || index < 0 || index >= btnModels.size()) {
			new IndexOutOfBoundsException("index 超过范围");
			return null;
		}

		return btnModels.get(index).getText();

	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public int getDialogType() {
		return dialogType;
	}
}
