/*
 * Adapts an item list to rows that are inflated and bound once, then reused through the row's tag.
 * getView either builds a holder by reflection for a new row or takes it from a recycled row, then
 * passes item and holder to the subclass. The item list is shared with callers, who own refreshing
 * the view.
 */
package com.velnorel.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are inflated from the holder class's @Layout and whose holder fields
 * are bound by their @ResourceId; subclasses only fill the holder in populateHolder.
 */
public abstract class ListBaseAdapter<Item, ViewHolder> extends BaseAdapter {

	private final Context mContext;
	private final Class<ViewHolder> mHolderClass;
	private final List<Item> mItems = new ArrayList<Item>();

	public ListBaseAdapter(Context context, Class<ViewHolder> holder) {
		mContext = context;
		mHolderClass = holder;
	}

	/**
	 * Shows item at position in the row view through its holder.
	 */
	public abstract void populateHolder(int position, View view, ViewGroup parent, Item item,
			ViewHolder holder);

	public Context getContext() {
		return mContext;
	}

	/**
	 * The live backing list; call notifyDataSetChanged after changing it.
	 */
	public List<Item> getItems() {
		return mItems;
	}

	/**
	 * Appends the item; does not notify.
	 */
	public void addItem(Item item) {
		mItems.add(item);
	}

	/**
	 * Appends the items; does not notify.
	 */
	public void addItems(List<Item> items) {
		if (items != null) {
			mItems.addAll(items);
		}
	}

	/**
	 * Drops every item; does not notify.
	 */
	public void clear() {
		mItems.clear();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Item getItem(int position) {
		// A position outside the list throws, just as List.get does.
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow items when they move.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder class must carry @Layout. It is read only when a row is first inflated.
			Layout layout = mHolderClass.getAnnotation(Layout.class);
			// Passing parent with false gives the row the parent's layout params without attaching
			// it, which an AdapterView requires.
			convertView = LayoutInflater.from(mContext).inflate(layout.value(), parent, false);
			holder = createHolder(convertView);
			// The tag carries the holder, so a recycled row skips reflection.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		populateHolder(position, convertView, parent, getItem(position), holder);
		return convertView;
	}

	/**
	 * Builds a holder and sets each @ResourceId field to the view of that id in row; an id of 0
	 * is looked up by the field name, and ignore = true fields are left alone.
	 */
	private ViewHolder createHolder(View row) {
		try {
			// The holder needs a no-arg constructor. setAccessible allows a private one, but a
			// non-static inner class does not qualify, because its constructor takes the outer
			// instance.
			Constructor<ViewHolder> constructor = mHolderClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			ViewHolder holder = constructor.newInstance();
			// Only fields declared on the holder class itself are bound, not inherited ones.
			for (Field field : mHolderClass.getDeclaredFields()) {
				ResourceId resourceId = field.getAnnotation(ResourceId.class);
				if (resourceId == null || resourceId.ignore()) {
					continue;
				}
				// With a value of 0, the field name serves as the id name: a field titleTv is
				// bound to the view whose id is named titleTv in this package.
				int id = resourceId.value() != 0 ? resourceId.value() : mContext.getResources()
						.getIdentifier(field.getName(), "id", mContext.getPackageName());
				field.setAccessible(true);
				// A view that is not in the row leaves the field null.
				field.set(holder, row.findViewById(id));
			}
			return holder;
		} catch (Exception e) {
			// Any reflection failure surfaces as an IllegalStateException that names the holder
			// class.
			throw new IllegalStateException("Cannot bind holder " + mHolderClass.getName(), e);
		}
	}
}
