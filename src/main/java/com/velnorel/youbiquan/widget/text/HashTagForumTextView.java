/*
 * TextView that shows text with its tags made clickable. setText(CharSequence, List) stores a copy
 * of the FeedResource list and then calls the normal setText. That call's addOtherSpan hook runs
 * showHashTag after the emoji, link and highlight spans, so the list has to be stored before the
 * text is set.
 */
package com.velnorel.youbiquan.widget.text;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.model.topic.HashTag;
import com.velnorel.youbiquan.widget.text.spans.HashTagClickableSpan;
import com.zx.datamodels.content.bean.FeedResource;

import java.util.ArrayList;
import java.util.List;

public class HashTagForumTextView extends ForumTextView {

    private List<EnumHashTagType> hashTagTypes = new ArrayList<EnumHashTagType>();

    /**
     * Kept across plain setText calls, so text set without a list still gets the tags from the
     * last list.
     */
    private List<FeedResource> feedResourceList = new ArrayList<>();

    public HashTagForumTextView(Context context) {
        super(context);
        init();
    }

    public HashTagForumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HashTagForumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        hashTagTypes.add(EnumHashTagType.AT);
        hashTagTypes.add(EnumHashTagType.TOPIC);
        hashTagTypes.add(EnumHashTagType.STOCK);
    }

    public void initHashTagType(List<EnumHashTagType> data) {
        hashTagTypes.clear();
        if (!CollectionsUtils.isEmpty(data)) {
            hashTagTypes.addAll(data);
        }
    }

    @Override
    protected void addOtherSpan(SpannableStringBuilder ssb) {
        showHashTag(ssb);
    }

    public void setText(CharSequence text, List<FeedResource> feedResourceList) {
        this.feedResourceList.clear();
        if (!CollectionsUtils.isEmpty(feedResourceList)) {
            this.feedResourceList.addAll(feedResourceList);
        }
        super.setText(text);
    }


    private void showHashTag(SpannableStringBuilder ssb) {
        // Searches the plain text for each entry's content in list order, starting after the
        // previous match, so repeated tags match successive occurrences. In '@Ann @Ann ' with two
        // '@Ann ' entries, the first matches at 0, start becomes 5, and the second matches at 5.
        String text = ssb.toString();
        int start = 0;
        for (int i = 0; i < feedResourceList.size(); i++) {
            FeedResource bean = feedResourceList.get(i);

            if (bean != null) {

                String resourceStr = bean.getContent();
                int startIndex = text.indexOf(resourceStr, /*from*/start);
                //如果能找到
                if (startIndex != -1) {

                    HashTagClickableSpan hashTagClickableSpan = new HashTagClickableSpan(getContext());
                    hashTagClickableSpan.setId(bean.getObjId());
                    hashTagClickableSpan.setTag(bean.getContent());
                    // The span receives the entry's id, its content and a HashTag looked up from
                    // the stored object type.
                    HashTag hashTag = HashTag.getHashTag(bean.getObjType());
                    hashTagClickableSpan.setHashTag(hashTag);
                    ssb.setSpan(hashTagClickableSpan, startIndex, resourceStr.length() + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = startIndex + resourceStr.length();
                }
            }
        }

    }


}
