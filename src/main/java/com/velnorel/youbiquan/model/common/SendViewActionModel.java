/*
 * Immutable pairing fixed at construction, so a button's click can be routed by switching on its
 * type.
 */
package com.velnorel.youbiquan.model.common;

/**
 * One action button of SendView: the action and its icon.
 */
public class SendViewActionModel {

	private final SendViewActionType type;
	private final int imgRes;

	public SendViewActionModel(SendViewActionType type, int imgRes) {
		this.type = type;
		this.imgRes = imgRes;
	}

	public SendViewActionType getType() {
		return type;
	}

	/** Drawable resource id. */
	public int getImgRes() {
		return imgRes;
	}
}
