/*
 * Shows group tiles in a RecyclerView, each one fifth of the screen width, with a name and a
 * square logo loaded from a thumbnail URL. updateGroups replaces the backing list but does not
 * notify the adapter, so a redraw depends on the caller notifying it. Tapping a tile reports an
 * analytics event labelled with the group name, then hands the item's object type and id to
 * CustomJumpManager.
 */
package com.velnorel.youbiquan.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.youbiquan.utils.CustomJumpManager;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.UmengEvent;
import com.zx.datamodels.content.bean.entity.TermItem;

import java.util.ArrayList;
import java.util.List;

public class MainGroupAdapter extends RecyclerView.Adapter<MainGroupAdapter.ViewHolder> {
    /**
     * Tile count across the display; the constructor divides the screen width by it, e.g. 1080 px
     * / 5 = 216 px per tile, with integer division dropping any remainder.
     */
    public static final int GROUP_COLUMN = 5;
    private List<TermItem> items = new ArrayList<TermItem>();
    private final LayoutInflater layoutInflater;
    private int perWidth;
    private Context context;
    public MainGroupAdapter(Activity context) {
        this.context = context;
        perWidth = context.getWindowManager().getDefaultDisplay().getWidth() / GROUP_COLUMN;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the entries into the adapter's own list rather than keeping the caller's list, so
     * later changes to groups do not reach the adapter; a null argument fails in addAll.
     */
    public void updateGroups(List<TermItem> groups){
        items.clear();
        items.addAll(groups);
    }

    @Override
    public MainGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without a parent, so fixed params are set instead: width perWidth
        // and wrapped height.
        View rowView = layoutInflater.inflate(R.layout.row_main_group_item,null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(perWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
        rowView.setLayoutParams(layoutParams);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final TermItem termItem = items.get(i);
        viewHolder.groupNameTv.setText(termItem.getItemName());
        ImageLoader.getInstance().displayImage(OwnUtils.getGroupThumbnaiUrl(termItem.getItemImage()),viewHolder.groupImg,DisplayImageOptionsUtil.getSquareGroupLogoOptions());
        // A new listener is set on every bind and captures the current item, so a recycled view
        // always jumps to the item it now shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name only skips the event report; the jump below still runs.
                if(!TextUtils.isEmpty(termItem.getItemName())){
                    UmengEvent.reportEventWithLabel(context, "click_main_group_210",termItem.getItemName());
                }
                // The object type is converted with IntegerUtils.parseToInt before it is passed on
                // with the object id.
                CustomJumpManager.handleCommon(context, IntegerUtils.parseToInt(termItem.getObjType()),termItem.getObjId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView groupNameTv;
        private ImageView groupImg;
        public ViewHolder(View itemView){
            super(itemView);
            groupNameTv = (TextView)itemView.findViewById(R.id.group_name);
            groupImg = (ImageView)itemView.findViewById(R.id.group_img);
        }

    }
}
