/*
 * Plain holder for a menu row's title, optional left and right bitmaps and selected flag, read
 * when ListMenuPopupWindow builds the row.
 */
package com.velnorel.youbiquan.utils.view;

import android.graphics.Bitmap;

/**
 * Data for one popup menu row; a null icon leaves that side of the row without an image.
 */
public class ListPopupWinModel {
	private Bitmap leftIcon;
	private Bitmap rightIcon;
	private String title;
	/**
	 * Read when the row is built and updated on click, so the menu's selection survives
	 * rebuilding.
	 */
	private boolean isSelected;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Bitmap getRightIcon() {
		return rightIcon;
	}

	public void setRightIcon(Bitmap rightIcon) {
		this.rightIcon = rightIcon;
	}

	public Bitmap getLeftIcon() {
		return leftIcon;
	}

	public void setLeftIcon(Bitmap leftIcon) {
		this.leftIcon = leftIcon;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * ListMenuPopupWindow sets and clears this on row clicks, keeping at most one model of its
	 * list marked.
	 */
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
