/*
 * Binds Topic rows of a search list: each row gets a thumbnail loaded through Universal Image
 * Loader, the topic text, and, depending on bit flags in type, keyword highlighting, a type label
 * and a label for topics whose id is null. The constructor picks the placeholder image from
 * objType once and builds the display options that every row reuses. populateHolder then fills one
 * ViewHolder per call, setting each optional label either visible or invisible, so a reused row
 * never keeps another topic's state for those labels.
 */
package com.velnorel.youbiquan.adapter.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.adapter.SearchListBaseAdapter;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.widget.text.EnumHashTagType;
import com.velnorel.youbiquan.widget.text.ForumTextView;
import com.zx.datamodels.content.bean.entity.Topic;

public class TopicAdapter extends SearchListBaseAdapter<Topic, TopicAdapter.ViewHolder> {

    /**
     * The Layout and ResourceId annotations name the row layout and the view that each field maps
     * to.
     */
    @Layout(R.layout.row_topic_item)
    public static class ViewHolder{
        @ResourceId(R.id.topic_img_iv)
        private ImageView topicImgIv;

        @ResourceId(R.id.topic_name_tv)
        private ForumTextView topicNameTv;

        @ResourceId(R.id.topic_type_tv)
        private TextView topicTypeTv;

        @ResourceId(R.id.new_topic_label_tv)
        private TextView newTopicLabelTv;
    }

    private DisplayImageOptions options;

    /**
     * Read only in the constructor, where it decides the placeholder image.
     */
    private int objType;

    /**
     * Bit flags read in populateHolder: bit 2 turns on keyword highlighting, bit 8 turns on the
     * type label and the new-topic label. Example: 10 (8 | 2) enables both, while 8 enables only
     * the labels.
     */
    private int type;

    public TopicAdapter(Context context, int type, int objType) {
        super(context, ViewHolder.class);
        this.objType = objType;
        this.type = type;

        // This fallback covers every objType not matched below; 70, 100 and 120 set the same
        // drawable, so only 110 changes the result.
        int defaultIcon = R.drawable.topic_img_default_icon;

        switch (objType) {
            case 70:
            case 100:
            case 120:
                defaultIcon = R.drawable.topic_img_default_icon;
                break;

            case 110:
                defaultIcon = R.drawable.topic_question_img_default;
                break;
        }

        // One drawable serves for loading, an empty URI and a failed load, so the ImageView always
        // has something to show. RGB_565 uses two bytes per pixel and no alpha, half of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent,
                               Topic item, ViewHolder holder) {


        // The raw avatar value is converted by getTopicThumbnaiAvatar before loading, and the
        // request is made on every bind, including for reused rows.
        ImageLoader.getInstance().displayImage(OwnUtils.getTopicThumbnaiAvatar(item.getTopicAvatar()), holder.topicImgIv, options);

        // splitWords is inherited from the base adapter; highlighting is applied only when bit 2
        // is set.
        if ((type & 2) != 0) {
            holder.topicNameTv.setHighlightKeyword(splitWords);
        }
        holder.topicNameTv.setText(item.getTopicContent());

        // The type label needs both bit 8 and a non-null topic type. INVISIBLE keeps the label's
        // space in the layout, unlike GONE.
        if ((type & 8) != 0 && item.getTopicType() != null) {

            holder.topicTypeTv.setText(EnumHashTagType.TOPIC.getStartString() + OwnUtils.getTopicTypeName(IntegerUtils.parseToInt(item.getTopicType())));
            holder.topicTypeTv.setVisibility(View.VISIBLE);
        } else {
            holder.topicTypeTv.setVisibility(View.INVISIBLE);
        }

        // Under bit 8, a null topic id is what marks a row for the create-topic label, whose text
        // comes from the topic type parsed to an int.
        if ((type & 8) != 0 && item.getTopicId() == null) {
            holder.newTopicLabelTv.setVisibility(View.VISIBLE);
            holder.newTopicLabelTv.setText(OwnUtils.getCreateTopicLabel(IntegerUtils.parseToInt(item.getTopicType())));
        } else {
            holder.newTopicLabelTv.setVisibility(View.INVISIBLE);
        }

    }

}
