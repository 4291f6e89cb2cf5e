/*
 * Checks the stored login state and, when the user is not logged in, opens LoginActivity with a
 * chosen enter animation and returns false. When a listener is given, a local broadcast receiver
 * is registered; it passes login success or cancel to the listener and then unregisters itself.
 * onActivityResult reports the current login state through back(). All callers share one instance,
 * so they also share the single listener and the registration flag.
 */
package com.velnorel.youbiquan.ui.login.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.ui.login.LoginActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;

public class LoginUtils{

	/**
	 * These animation types are sent to LoginActivity as the "finish_type" extra, and isLogin also
	 * uses them to pick the enter transition.
	 */
	public static final int TYPE_SLIDE_BOTTOM = 100;
	public static final int TYPE_SLIDE_RIGHT = 101;
	public static final int TYPE_FADE_IN_FADE_OUT = 102;

	private static LoginUtils instance;
	/**
	 * Replaced on every call made while logged out, even with null, so only the most recent caller
	 * gets callbacks.
	 */
	private OnLoginListener mOnLoginListener;
	/**
	 * Stops repeated calls from registering the receiver twice; unRegister resets it after each
	 * success or cancel broadcast.
	 */
	private boolean isRegisted;

	public static abstract class OnLoginListener {

		/**
		 * 登录或注册成功回调
		 * @param isRegister true是注册，false是登录
		 */
		public void success(boolean isRegister) {

		}

		/**
		 * 取消登录或注册
		 */
		public void cancel(){

		}

		/**
		 * 从登录页返回时回调
		 * @param isLogin 当前是否已登录
		 */
		public void back(boolean isLogin) {

		}
	}

	private  LoginUtils(){

	}

	/**
	 * Creates the shared instance lazily and takes the class lock only while the field is still
	 * null.
	 */
	public static LoginUtils getInstance(){
		if(instance == null ){
			synchronized (LoginUtils.class) {
				if(instance == null ){
					instance = new LoginUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * These overloads default to TYPE_SLIDE_RIGHT and requestCode 0, which leads to a plain
	 * startActivity.
	 */
	public boolean isLogin(final Context context){
		return isLogin(context, null, TYPE_SLIDE_RIGHT, 0);
	}

	public boolean isLogin(final Context context, final int type){
		return isLogin(context, null, type, 0);
	}

	public boolean isLogin(final Context context, final OnLoginListener listener){
		return isLogin(context, listener, TYPE_SLIDE_RIGHT, 0);
	}

	public boolean isLogin(final Context context, final OnLoginListener listener, int type){
		return isLogin(context, listener, type, 0);
	}


	/**
	 * 判断是否登录，如果未登录,跳入登录界面
	 * @param listener 回调
	 * @param type 区分启动动画 {@code TYPE_SLIDE_BOTTOM }、{@code TYPE_SLIDE_RIGHT} 和{@code TYPE_FADE_IN_FADE_OUT}
	 * @param requestCode  如果大于0且context是Activity,以该值作为requestCode启动登录界面
	 */
	public boolean isLogin(final Context context, final OnLoginListener listener, int type, int requestCode) {

		// When already logged in, this returns true at once and starts nothing.
		if (!UserPrefManager.isLogin(context)) {
			mOnLoginListener = listener;

			// The receiver is registered only when a listener is given; with a null listener,
			// success and cancel broadcasts are not listened for.
			if(listener != null && !isRegisted){
				registBroadcast(context);
				isRegisted = true;
			}

			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("finish_type", type);

			// For example, requestCode 5 from an Activity starts the login screen for a result,
			// while 0, or any non-Activity context, starts it normally.
			if(requestCode > 0 && context instanceof Activity){
				ActivityStartMananger.startActivityForResult((Activity)context, intent, requestCode);
			}else{
				ActivityStartMananger.startActivity(context, intent);
			}

			// The transition can only be overridden on an Activity; any type outside the three
			// constants keeps the default animation, and the exit animation is always anim_remain.
			if (context instanceof Activity) {
				if (type == TYPE_SLIDE_BOTTOM) {
					((Activity) context).overridePendingTransition(
							R.anim.slide_in_bottom, R.anim.anim_remain);
				} else if (type == TYPE_FADE_IN_FADE_OUT) {
					((Activity) context).overridePendingTransition(
							R.anim.abc_fade_in, R.anim.anim_remain);
				} else if (type == TYPE_SLIDE_RIGHT) {
					((Activity) context).overridePendingTransition(
							R.anim.slide_right_in, R.anim.anim_remain);
				}
			}

			return false;
		} else {
			return true;
		}

	}


	private void unRegister(Context context){
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		lbm.unregisterReceiver(receiver);
		isRegisted = false;
	}

	public void destroy(Context context) {
		unRegister(context);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "is_register" extra counts as false, so the listener receives
			// success(false), meaning a login.
			if ("action_login_success".equals(intent.getAction())){
				if(mOnLoginListener != null){
					mOnLoginListener.success(intent.getBooleanExtra("is_register", false));
				}
				unRegister(context);
			} else if("action_login_cancel".equals(intent.getAction())){
					if(mOnLoginListener != null){
						mOnLoginListener.cancel();
					}
					unRegister(context);
			}
		}
	};

	private void registBroadcast(Context context) {
		IntentFilter filter = new IntentFilter("action_login_success");
		filter.addAction("action_login_cancel");
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}

	/**
	 * Should be called from the caller's own onActivityResult, so the listener learns whether the
	 * user came back logged in.
	 */
	public void onActivityResult(final Activity context) {
		if (mOnLoginListener != null) {
			mOnLoginListener.back(UserPrefManager
					.isLogin(context));
		}
	}
}
