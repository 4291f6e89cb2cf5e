/*
 * Abstract list adapter that keeps a set of search words for subclasses; both setters replace the
 * whole set rather than adding to it.
 */
package com.velnorel.youbiquan.adapter;

import android.content.Context;

import com.velnorel.common.adapter.ListBaseAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SearchListBaseAdapter<Item, ViewHolder> extends
		ListBaseAdapter<Item, ViewHolder> {
	/**
	 * A HashSet drops duplicate words and keeps no order.
	 */
	protected Set<String> splitWords = new HashSet<>();

	public SearchListBaseAdapter(Context context, Class<ViewHolder> holder) {
		super(context, holder);
	}

	public void setSplitWords(List<String> list) {
		splitWords.clear();
		// A null list leaves the set empty.
		if (list != null) {
			splitWords.addAll(list);
		}
	}

	public void setSplitWords(String word) {
		splitWords.clear();
		splitWords.add(word);
	}
}
