package com.velnorel.youbiquan.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.drabeto.yijiaosuo.R;

public class ToastUtils {
	/**
	 * One Toast is reused, so each new message replaces the one on screen instead of queuing. It
	 * keeps the first context it was created with.
	 */
	private static Toast mToast;

	/**
	 * Toast居中并纵向偏移，短时间显示，context为空时不显示
	 * @param context 上下文环境
	 * @param msg 提示信息
	 * @param height 纵向偏移，单位：像素
	 */
	public static void showMsgByShort(Context context, String msg, int height) {
		if (null != context) {
			String msgStr = (null == msg) ? "" : msg;
			if (mToast == null) {
				mToast = Toast.makeText(context, msgStr, Toast.LENGTH_SHORT);
			}
			mToast.setDuration(Toast.LENGTH_SHORT);

			// Cancelling first lets a changed gravity take effect at once.
			mToast.cancel();
			mToast.setText(msgStr);
			mToast.setGravity(Gravity.CENTER, 0, height);
			mToast.show();
		}
	}
	
	/**
	 * 显示网络不给力
	 */
	public static Toast showNetError(Context context){
		return showMsgByShort(context, "网络不给力");
	}

	/**
	 * Toast短时间居中显示文字，context为空时返回null
	 * @param context 上下文环境
	 * @param msg 提示信息
	 */
	public static Toast showMsgByShort(Context context, String msg) {
		if (null != context) {
			String msgStr = (null == msg) ? "" : msg;
			if (mToast == null) {
				mToast = Toast.makeText(context, msgStr, Toast.LENGTH_SHORT);
			}
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setText(msgStr);
			mToast.setGravity(Gravity.CENTER, 0, 0);

			mToast.show();

			return mToast;
		}

		return null;
	}

	/**
	 * Toast长时间居中显示文字，context为空时返回null
	 * @param context 上下文环境
	 * @param msg 提示信息
	 */
	public static Toast showMsgByLong(Context context, String msg) {
		if (null != context) {
			String msgStr = (null == msg) ? "" : msg;
			if (mToast == null) {
				// The shared Toast may have been created with a short duration, so the duration is
				// set on every call.
				mToast = Toast.makeText(context, msgStr, Toast.LENGTH_LONG);
			}
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.setText(msgStr);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();

			return mToast;
		}

		return null;
	}
	
	/**
	 * 使用自定义布局显示Toast
	 * @param context 上下文环境
	 * @param msg 提示信息
	 */
	public static Toast showCustomMsg(Context context, String msg) {
		// Each call builds a new Toast for the custom layout, because the shared one keeps its
		// default view.
		Toast toast = null;
		if (null != context) {
			View view = LayoutInflater.from(context).inflate(R.layout.widget_toast_dialog_view, null);
			TextView tv = (TextView) view.findViewById(R.id.tips_text);
			tv.setText(msg);
			toast = Toast.makeText(context, (null == msg) ? "" : msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(view);
			toast.show();
		}
		return toast;
	}
	
	/**
	 * Toast自定义位置（相对左上角），短时间显示，context为空时不显示
	 * @param context 上下文环境
	 * @param msg 提示信息
	 * @param xoffset 横向偏移，单位：像素
	 * @param yoffset 纵向偏移，单位：像素
	 */
	public static void showMsgByShort(Context context, String msg, int xoffset,int yoffset) {
		if (null != context) {
			String msgStr = (null == msg) ? "" : msg;
			if (mToast == null) {
				mToast = Toast.makeText(context, msgStr, Toast.LENGTH_SHORT);
			}
			mToast.setDuration(Toast.LENGTH_SHORT);

			mToast.cancel();
			mToast.setText(msgStr);
			mToast.setGravity(Gravity.TOP|Gravity.LEFT, xoffset, yoffset);
			mToast.show();
		}
	}
}
