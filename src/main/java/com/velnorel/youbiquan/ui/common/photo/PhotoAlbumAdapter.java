/*
 * Binds album entries to list cells. Each entry pairs an album name with its image paths, and each
 * cell shows the name, its image count and a thumbnail of the first image.
 */
package com.velnorel.youbiquan.ui.common.photo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;

import java.util.List;

public class PhotoAlbumAdapter extends ListBaseAdapter<Pair<String, List<String>>, PhotoAlbumAdapter.ViewHolder> {

	private DisplayImageOptions options;
	
	/**
	 * Thumbnails decode with inSampleSize 8, so a 4000x3000 photo loads at 500x375. They are
	 * cached in memory, with a placeholder shown while loading or on failure.
	 */
	public PhotoAlbumAdapter(Context mContext) {
		super(mContext, ViewHolder.class);
		final BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		decodingOptions.inSampleSize = 8;
		decodingOptions.inJustDecodeBounds = false;
		options = new DisplayImageOptions.Builder().decodingOptions(decodingOptions)
				.cacheInMemory(true).showImageOnLoading(R.drawable.local_photo_default_icon)
				.showImageOnFail(R.drawable.local_photo_default_icon).build();
	}

	@Override
	public void populateHolder(int position, View convertView, ViewGroup parent, Pair<String, List<String>> item,
			ViewHolder holder) {
		// The fixed key marks the combined entry holding every image, which is labelled 所有图片
		// instead of its key. In both branches the count, for example "(12)", follows after two
		// non-breaking spaces.
		if("all_photo_key_111111111111".equals(item.first))
			holder.imgPackageTv.setText(Html.fromHtml("所有图片&nbsp;&nbsp;<font size='10'>(" + item.second.size()+")</font>"));
		else
			holder.imgPackageTv.setText(Html.fromHtml(item.first + "&nbsp;&nbsp;<font size='10'>(" + item.second.size()+")</font>"));
		ImageLoader.getInstance().displayImage("file://" + item.second.get(0), holder.imageIv, options);
	}
	
	@Layout(value=R.layout.photo_bucket_item)
	public static class ViewHolder{
		@ResourceId(value=R.id.img_icon)
		ImageView imageIv;
		@ResourceId(value=R.id.img_package)
		TextView imgPackageTv;
	}
}
