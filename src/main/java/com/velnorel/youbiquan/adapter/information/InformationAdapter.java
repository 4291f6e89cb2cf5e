/*
 * Binds Blog entries to list rows: the base adapter is given the ViewHolder class, and
 * populateHolder fills each holder with the title, an optional thumbnail, the author name and the
 * creation date. The holder's annotations name the row layout and the id of each view.
 */
package com.velnorel.youbiquan.adapter.information;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.widget.text.ForumTextView;
import com.zx.datamodels.content.bean.entity.Blog;

public class InformationAdapter extends ListBaseAdapter<Blog, InformationAdapter.ViewHolder> {
    public InformationAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, Blog item, ViewHolder holder) {
        holder.topicTitleTv.setText(item.getBlogTitle());
        // Visibility is set in both branches, so a reused row never keeps the image state of an
        // earlier item; only a non-empty image value gets a thumbnail URL and a load request.
        if(!TextUtils.isEmpty(item.getBlogImage())){
            ImageLoader.getInstance().displayImage(OwnUtils.getBlogImgThumbnaiUrl(item.getBlogImage()),holder.topicImg,DisplayImageOptionsUtil.getNormalImageOptions());
            holder.topicImg.setVisibility(View.VISIBLE);
        }else{
            holder.topicImg.setVisibility(View.GONE);
        }
        // The user name is set only when a user object is present; with a null user the text view
        // is left as it was.
        if(item.getUser() != null){
            holder.userNameTv.setText(item.getUser().getUserName());
        }
        holder.timeTv.setText(item.getCreateDateStr());
    }


    @Layout(value = R.layout.row_information_item)
    public static class ViewHolder{
        @ResourceId(R.id.topic_img)
        ImageView topicImg;
        @ResourceId(R.id.topic_title_tv)
        TextView topicTitleTv;
        @ResourceId(R.id.user_name_tv)
        ForumTextView userNameTv;
        @ResourceId(R.id.time_tv)
        TextView timeTv;
    }


}
