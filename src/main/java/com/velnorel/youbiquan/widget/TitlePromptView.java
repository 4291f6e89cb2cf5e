/*
 * A banner that slides in from the top with an image, a message and an optional action button, and
 * starts out invisible. The state it accepts comes from the first styleable attribute, which
 * defaults to 0. The public show overloads choose content and hand it to the private show, which
 * fills the views, plays the slide-in only when not already showing, and can schedule an automatic
 * hide. The fields isShow and type are shared by show and hide, and hide acts only for the type
 * that was last shown.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.ui.im.utils.ImUtils;
import com.velnorel.youbiquan.utils.view.ViewHelper;

/**
 * 
 * 界面上方的提示信息控件,可设定该控件显示内容的特定显示状态
 * 
 * 
 *
 */
public class TitlePromptView extends RelativeLayout {
	
	
	/**
	 * These constants are the values compared against curPromptState and the type passed to show
	 * and hide.
	 */
	public static final int NETWORKEXCEPTION = 0; // 网络不给力
	
	public static final int IM_KICK_OUT = 1; // 被踢下线
	
	
	//异步提交数据
	public static final int ASYN_POST = 2;
	
	
	
	private ImageView sendPromptIv;
	private TextView promptTitleTv;
	private TextView actionButton;
	
	private View mainView;
	private Context mContext;
	private int curPromptState; // 当前控件的提示状态,可为多种状态(ASYN_POST ,IM_KICK_OUT ...)
	
	/**
	 * Keeps the slide-in from replaying while the banner is already up; show sets it and hide
	 * clears it.
	 */
	private boolean isShow = false;
	
	/**
	 * The type of the most recent show call; hide ignores any other type.
	 */
	private int type;

	/**
	 * Changes the flag without touching visibility and stops any running animation, so the next
	 * show decides about animating based on this value.
	 */
	public void setShow(boolean isShow){
		this.isShow=isShow;
		clearAnimation();
	}
	
	public int getCurPromptState() {
		return curPromptState;
	}

	public TitlePromptView(Context context) {
		this(context,null);
	}

	public TitlePromptView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// INVISIBLE rather than GONE keeps the banner's layout space reserved, so showing it later
		// does not shift the views around it.
		setVisibility(View.INVISIBLE);
		//获取当前控件的对外提供属性
		TypedArray arr = 
				context.obtainStyledAttributes(attrs, R.styleable.TitlePrompt);
		// Reads attribute index 0; when it is missing the state is 0, which is NETWORKEXCEPTION.
		curPromptState = arr.getInt(0,0);
		arr.recycle();
		init();
	}

	private void init() {
		this.addContentView(R.layout.title_prompt_layout);
		sendPromptIv = (ImageView) mainView.findViewById(R.id.promptImg);
		promptTitleTv = (TextView) mainView.findViewById(R.id.promptTitle);
		actionButton = (TextView) mainView.findViewById(R.id.actionButton);
		
		
	}

	private void addContentView(int resLayout) {
		mainView = LayoutInflater.from(mContext).inflate(resLayout, null);
		addView(mainView);
	}
	
	/**
	 * 
	 * 显示指定控件提示状态的提示消息
	 * 
	 * @param type 提示状态,对应该控件的状态值
	 */
	public void show(final int type){
		// NETWORKEXCEPTION is shown whatever curPromptState is, and tapping anywhere on the banner
		// opens the system settings screen; isAuto is false, so it stays up until hide is called.
		switch (type) {
		case NETWORKEXCEPTION:
			show(type,R.drawable.network_alert, "加载失败，请检查你的网络", null,null, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			},false);
			break;
		case IM_KICK_OUT:
			// The kick-out prompt only appears when the view was configured for IM_KICK_OUT; its
			// action button reconnects to IM.
			if (curPromptState == type) {
			show(type,R.drawable.network_alert, "该账号已经在其他设备登录", "重新登录", new OnClickListener() {
				
				@Override
				public void onClick(View v) {				
					ImUtils.connectIM(getContext());//连接IM服务器
				}
			},null,false);
			
		}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 
	 * 用于其他信息显示,即其他状态提示,需要自行设置显示文本的显示内容
	 * 
	 * @param type 提示状态
	 * @param img 提示图片资源
	 * @param content 提示文本
	 * @param isAuto 是否自动隐藏
	 */
	public void show(int type,int img,String content,boolean isAuto){
		// Calls whose type differs from the configured state are dropped silently.
		if (curPromptState==type) {
			
			show(type,img, content,null,null, null,isAuto);
		}
		
	}
	
	private void show(final int type,int img,String content,String btnStr,OnClickListener actionBtnListener,
			OnClickListener rootViewListener,boolean isAuto){
		
		this.type=type;
		// An image id of 0 or less, or empty text, leaves the previous image or text in place, so
		// content can carry over from an earlier call.
		if (img > 0) {
			sendPromptIv.setImageResource(img);
		}
		if (!TextUtils.isEmpty(content)) {
			promptTitleTv.setText(content);
		}
		
		ViewHelper.setTextToView(actionButton, btnStr);
		// Both listeners are replaced on every call, and passing null removes the previous one.
		actionButton.setOnClickListener(actionBtnListener);
		setOnClickListener(rootViewListener);
		//加载控件的显示动画
		Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
		// On a first show, a hide is posted for 1300 ms and the slide-in plays; when already
		// showing, only the content changes and a hide is posted for 1000 ms. Earlier posted hides
		// are not cancelled, so one can end a newer prompt early.
		if(!isShow){
		    if (isAuto) {
		    	
			postDelayed(new Runnable(){

				@Override
				public void run() {
					// Uses the captured type, so if a different type was shown in the meantime
					// this call does nothing.
					hide(type);
				}
				
			}, 1300);
		}
		
		//播放显示动画并显示控件
		startAnimation(inAnim);
		setVisibility(View.VISIBLE);
		
		isShow=true;
	}else{
		if (isAuto) {
			postDelayed(new Runnable() {

				@Override
				public void run() {
					hide(type);
				}

			}, 1000);
		}	
	}
	}
	

	/**
	 * 做出控件隐藏的动画
	 * 
	 * @param type 隐藏的控件状态值
	 */
	public void hide(int type){
		
		// Hides only when the banner is showing the same type, so a late auto-hide cannot close a
		// newer prompt of another type.
		if (type == this.type&&isShow) {
			Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);	
			startAnimation(outAnim);
			// Visibility changes at once while the slide-out animation runs on the view.
			setVisibility(View.INVISIBLE);
			isShow=false;
		}
	}

	
	
}
