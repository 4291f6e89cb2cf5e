/*
 * Marks hashtag text as tappable, opening a destination through CustomJumpManager and showing a
 * gray background while a finger is down on it. onTouchEvent and updateDrawState share the
 * isTouchDown flag. A touch sets or clears the flag and then invalidates the TextView, so the text
 * is redrawn and updateDrawState picks the background from the flag. Nothing jumps unless both a
 * HashTag and a non-empty id have been set through the setters.
 */
package com.velnorel.youbiquan.widget.text.spans;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.model.topic.HashTag;
import com.velnorel.youbiquan.utils.CustomJumpManager;

public class HashTagClickableSpan extends ClickableSpan implements TouchableSpan {

    private String id;

    private String tag;

    public String getId_2() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private Context context;

    /**
     * Written only by onTouchEvent and read by updateDrawState; true from ACTION_DOWN until
     * ACTION_UP or ACTION_CANCEL.
     */
    private   boolean isTouchDown;

    private HashTag hashTag;

    public HashTag getHashTag() {
        return hashTag;
    }

    public void setHashTag(HashTag hashTag) {
        this.hashTag = hashTag;
    }

    public HashTagClickableSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // The jump needs both values: the HashTag's subtype selects the kind of destination and id
        // identifies it.
        if(hashTag!=null&&!TextUtils.isEmpty(id)){
            CustomJumpManager.handleCommon(context, hashTag.getSubType(), id);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // With no HashTag the paint keeps the ClickableSpan defaults applied by super, which are
        // the link color and an underline.
        if(hashTag!=null){
             L.i("updateDrawState--->isTouchDown: "+isTouchDown);
            if(isTouchDown){
                ds.bgColor = context.getResources().getColor(R.color.focused_gray);//设置选中背景颜色
                ds.setARGB(255, 255, 255, 255);//设置选中字体颜色

            }else{
                ds.bgColor = context.getResources().getColor(R.color.transparent);//设置未选中背景颜色
                ds.setARGB(255, 255, 255, 255);//设置未选中字体颜色
            }

            // This replaces the white ARGB set just above, so the final text color always comes
            // from the hashtag's type, pressed or not.
            ds.setColor(hashTag.getType().getColor(context));
            ds.setUnderlineText(false);/**去掉下划线**/

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, TextView widget) {
        // DOWN and CANCEL only change the highlight. UP also clears it and then jumps under the
        // same conditions as onClick. Other actions, such as MOVE, fall through to default and
        // change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchDown = true;
                widget.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                isTouchDown = false;
                widget.invalidate();
                if(hashTag!=null&&!TextUtils.isEmpty(id)){
                    CustomJumpManager.handleCommon(context, hashTag.getSubType(), id);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouchDown = false;
                widget.invalidate();
                break;
            default:
                break;
        }


        // True is returned for every action, including the ignored ones, so the span reports each
        // event as handled.
        return true;
    }
}
