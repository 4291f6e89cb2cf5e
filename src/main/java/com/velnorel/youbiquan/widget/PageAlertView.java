/*
 * Full-page notice that inflates one layout and shows or hides its alert area with an image and a
 * message. show and hide toggle that area's visibility and keep isShow in step. The two preset
 * methods supply fixed text with the same drawable.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

public class PageAlertView extends RelativeLayout {

    private LinearLayout alertLayout;

    private ImageView alertImg;

    private TextView alertContent;

    /**
     * Tracks only calls to show and hide. init does not touch the alert area's visibility, so this
     * starts false whatever the layout shows.
     */
    private boolean isShow = false;

    public PageAlertView(Context context) {
        super(context);
        init(context);
    }

    public PageAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public boolean isShow() {
        return isShow;
    }

    private void init(Context context){
        // Inflated without a parent, so the layout's root params are dropped and addView gives it
        // default RelativeLayout params.
        View includeView = LayoutInflater.from(context).inflate(R.layout.page_alert_view, null);
        addView(includeView);
        alertLayout = (LinearLayout) includeView.findViewById(R.id.alert_layout);
        alertImg = (ImageView) includeView.findViewById(R.id.alert_img);
        alertContent = (TextView) includeView.findViewById(R.id.alert_content);
    }

    public void setContent(String content,int imgRes){
        // Set as the background, not the image source, so the drawable is scaled to the view's
        // bounds.
        alertImg.setBackgroundResource(imgRes);
        alertContent.setText(content);
    }

    /** 显示网络不给力 */
    public void showNetErr(){
        show("网络不给力", R.drawable.alert_wifi);
    }

    /** 服务器挂了 */
    public void showServerDown(){
        show("服务器打瞌睡", R.drawable.alert_wifi);
    }

    public void showLoading(){

    }

    public void show(){
        isShow = true;
        alertLayout.setVisibility(View.VISIBLE);
    }

    public void show(String content,int imgRes){
        show();
        setContent(content, imgRes);
    }

    public void hide(){
        isShow = false;
        alertLayout.setVisibility(View.GONE);
    }
}
