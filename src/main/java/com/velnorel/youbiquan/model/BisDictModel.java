/*
 * A plain bean for a dictionary entry. It is Serializable, so it can be put into an Intent or a
 * Bundle.
 */
package com.velnorel.youbiquan.model;

import java.io.Serializable;

/**
 * One entry of a server dictionary (dict/query): its key value and display text, plus whether it
 * is the chosen entry on screen.
 */
public class BisDictModel implements Serializable {

	private String dictKeyValue;
	private String dictKeyDesc;
	/**
	 * Screen state only; it starts false and changes only through setIsSelected.
	 */
	private boolean isSelected;

	public String getDictKeyValue() {
		return dictKeyValue;
	}

	public void setDictKeyValue(String dictKeyValue) {
		this.dictKeyValue = dictKeyValue;
	}

	public String getDictKeyDesc() {
		return dictKeyDesc;
	}

	public void setDictKeyDesc(String dictKeyDesc) {
		this.dictKeyDesc = dictKeyDesc;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
