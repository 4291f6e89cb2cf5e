/*
 * Adds to a ListPopupWinModel row the sort to apply when that row is picked; both values stay 0
 * until set.
 */
package com.velnorel.youbiquan.model.market;

import com.velnorel.youbiquan.utils.view.ListPopupWinModel;

/**
 * A sort row of the collections popup menu: the sort column index and its order (0 or 1).
 */
public class CollectionsSortPopupWindowModel extends ListPopupWinModel {

	private int sortBy;
	/**
	 * Stored as given; nothing here keeps it to 0 or 1.
	 */
	private int sortOrder;

	public int getSortBy() {
		return sortBy;
	}

	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
