/*
 * Adapter that shows each Emojiicon item as an image. The nested holder class carries a layout
 * annotation, its one field carries a view id, and the class is handed to the base class.
 * populateHolder turns the item's emoji string into a drawable resource id through
 * EmojiiconHandler and sets that id on the image view.
 */
package com.velnorel.youbiquan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.widget.text.emoji.Emojiicon;
import com.velnorel.youbiquan.widget.text.emoji.EmojiiconHandler;

public class EmotionIconAdapter extends
		ListBaseAdapter<Emojiicon, EmotionIconAdapter.ViewHolder> {

	public EmotionIconAdapter(Context context) {
		super(context, ViewHolder.class);
	}

	@Override
	public void populateHolder(int position, View view, ViewGroup parent,
			Emojiicon item, ViewHolder holder) {
		String emojiStr = item.getEmoji();
		int emojiResId = EmojiiconHandler.getEmojiResId(emojiStr);
		holder.icon.setImageResource(emojiResId);
	}

	@Layout(R.layout.row_emotion_icon_item)
	public static class ViewHolder {
		@ResourceId(R.id.image)
		public ImageView icon;
	}
}
