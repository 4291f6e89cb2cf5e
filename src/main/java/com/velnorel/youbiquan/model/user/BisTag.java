/*
 * Serializable, so tag lists can go in Intent extras; isSelected and isHide start false, and only
 * the tag has a setter.
 */
package com.velnorel.youbiquan.model.user;

import java.io.Serializable;

/**
 * A user tag as shown in the tag flow: its text and its selected and hidden state.
 */
public class BisTag implements Serializable {

	private String tag;
	private boolean isSelected;
	private boolean isHide;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public boolean isHide() {
		return isHide;
	}
}
