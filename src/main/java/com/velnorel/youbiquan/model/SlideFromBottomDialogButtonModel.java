/*
 * Holds one button's settings with no logic of its own. Visible starts true, and icon and type
 * start at 0 because neither constructor sets them.
 */
package com.velnorel.youbiquan.model;

import android.view.View;

/**
 * One button of SlideFromBottomDialog: text, text colour resource, icon resource, type code,
 * visibility, and the view the dialog built for it.
 */
public class SlideFromBottomDialogButtonModel {

	private String text;
	private int colorId;
	private int icon;
	private int type;
	/**
	 * True by default, so a button shows unless it is turned off.
	 */
	private boolean visible = true;
	/**
	 * Null until setUiBtn records the view built for this button.
	 */
	private View uiBtn;

	public SlideFromBottomDialogButtonModel() {
	}

	public SlideFromBottomDialogButtonModel(String text, int colorId) {
		this.text = text;
		this.colorId = colorId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Colour resource id of the text; 0 keeps the default colour. */
	public int getColorId() {
		return colorId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	/** Drawable resource id of the icon; 0 for none. */
	public int getIcon() {
		return icon;
	}

	public int getType() {
		return type;
	}

	public boolean isVisible() {
		return visible;
	}

	public View getUiBtn() {
		return uiBtn;
	}

	public void setUiBtn(View uiBtn) {
		this.uiBtn = uiBtn;
	}
}
