/*
 * Grid adapter that fills each cell from a SendCategoryModel, putting the item's icon into an
 * image view and its title into a text view.
 */
package com.velnorel.youbiquan.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.model.common.SendCategoryModel;

public class GridViewAdapter extends ListBaseAdapter<SendCategoryModel, GridViewAdapter.ViewHolder> {

    public GridViewAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Layout(R.layout.send_category_grid_item)
    public static class ViewHolder {
        /**
         * The fields are package-private and are matched to views only through their ResourceId
         * values.
         */
        @ResourceId(R.id.menu_icon)
        ImageView menuIconIv;
        @ResourceId(R.id.menu_title)
        TextView menuTitleTv;
    }

    @Override public void populateHolder(int position, View view, ViewGroup parent, SendCategoryModel item,
            ViewHolder holder) {
        // getIcon() must hold a drawable resource id, since it goes straight to setImageResource.
        holder.menuIconIv.setImageResource(item.getIcon());
        holder.menuTitleTv.setText(item.getTitle());
    }
}
