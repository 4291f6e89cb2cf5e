/*
 * Colors hashtag text in the color passed to the constructor and also carries the hashtag's id,
 * its content and its HashTag model. The isWillDelete flag switches the background from
 * transparent to a blue highlight. Setting the flag does not redraw by itself; it appears on the
 * next draw of the text. Resources are read through the application context because the span holds
 * no Context of its own.
 */
package com.velnorel.youbiquan.widget.text.spans;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.app.CustomApplication;
import com.velnorel.youbiquan.model.topic.HashTag;

public class HashTagForegroundColorSpan extends ForegroundColorSpan {

    private String id;

    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String tag) {
        this.content = tag;
    }

    public HashTag getHashTag() {
        return hashTag;
    }

    public void setHashTag(HashTag hashTag) {
        this.hashTag = hashTag;
    }

    private HashTag hashTag;

    /**
     * When true, the next draw paints the hashtag_blue background; false restores transparent.
     */
    private boolean isWillDelete;

    public boolean isWillDelete() {
        return isWillDelete;
    }

    public void setIsWillDelete(boolean isWillDelete) {
        this.isWillDelete = isWillDelete;
    }

    public HashTagForegroundColorSpan(int color) {
        super(color);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the foreground color given to the constructor; only the background is
        // chosen here.
        super.updateDrawState(ds);
        if(isWillDelete){
            ds.bgColor = CustomApplication.getAppContext().getResources().getColor(R.color.hashtag_blue);//设置选中背景颜色
        }else{
            ds.bgColor = CustomApplication.getAppContext().getResources().getColor(R.color.transparent);//设置未选中背景颜色
        }
    }
}
