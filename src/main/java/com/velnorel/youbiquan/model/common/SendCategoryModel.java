/*
 * Immutable: all three fields are final and set once by the constructor, so a category's type,
 * icon and title cannot change after it is built.
 */
package com.velnorel.youbiquan.model.common;

/**
 * One post category on the send screen: the object type it posts, its icon and its title.
 */
public class SendCategoryModel {

	private final int objType;
	private final int icon;
	private final String title;

	public SendCategoryModel(int objType, int icon, String title) {
		this.objType = objType;
		this.icon = icon;
		this.title = title;
	}

	public int getObjType() {
		return objType;
	}

	/** Drawable resource id. */
	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
