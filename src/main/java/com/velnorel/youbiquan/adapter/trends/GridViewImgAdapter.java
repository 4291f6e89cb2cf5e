/*
 * Shows a list of image URL strings as thumbnails: each row's ImageView is given the URL converted
 * by OwnUtils.getPicThumbnaiUrl and loaded through Universal Image Loader with the normal image
 * options, fetched once in the constructor and shared by all rows.
 */
package com.velnorel.youbiquan.adapter.trends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.OwnUtils;

public class GridViewImgAdapter extends ListBaseAdapter<String, GridViewImgAdapter.ViewHolder> {

    private Context context;
    private DisplayImageOptions options;

    public GridViewImgAdapter(Context context) {
        super(context, ViewHolder.class);
        this.context = context;
        options = DisplayImageOptionsUtil.getNormalImageOptions();
    }


    /**
     * The annotations bind the single ImageView of row_pic_view to imgIv.
     */
    @Layout(R.layout.row_pic_view)
    public static class ViewHolder{
        @ResourceId(R.id.pic_iv)
        public ImageView imgIv;
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent,
                               String item, ViewHolder holder) {

        // Each bind starts a new load request for this view, using the converted thumbnail URL
        // instead of the original string.
        ImageLoader.getInstance().displayImage(OwnUtils.getPicThumbnaiUrl(item), holder.imgIv, options);
    }
}
