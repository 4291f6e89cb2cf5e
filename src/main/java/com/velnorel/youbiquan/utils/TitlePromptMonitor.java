/*
 * Keeps a TitlePromptView in step with broadcasts. Connectivity changes toggle its network prompt,
 * IM events toggle its kick-out prompt, and post events show progress, failure or success. monitor
 * chooses the actions from the view's current prompt state. It registers the single receiver with
 * the Context for connectivity, and with LocalBroadcastManager for app events. release undoes both
 * registrations and must come after monitor.
 */
package com.velnorel.youbiquan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.widget.TitlePromptView;

/**
 * Description:标题栏提示监听器
 */
public class TitlePromptMonitor {

	// 上下文环境
	private Context mContext;

	// 要监控的显示提示的视图
	private TitlePromptView mView;

	public TitlePromptMonitor(Context context, TitlePromptView view) {
		mContext = context;
		mView = view;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// One receiver serves both channels, so it dispatches on the action string alone.
			switch (intent.getAction()) {
			case ConnectivityManager.CONNECTIVITY_ACTION:
				// Reads the live connection state rather than any extras in the intent.
				if (NetworkUtils.isConnected(mContext)) {
					mView.hide(TitlePromptView.NETWORKEXCEPTION);
				} else {
					mView.show(TitlePromptView.NETWORKEXCEPTION);
				}
				break;
			case "action_connect_im_success":
				// 接收IM连接成功广播：隐藏IM被踢提示
				mView.hide(TitlePromptView.IM_KICK_OUT);
				break;
			case "action_im_kick_out":
				// 接收IM被踢广播：显示IM被踢
				mView.show(TitlePromptView.IM_KICK_OUT);
				break;
			case "action_send_trends_start":
			case "action_send_comments_start":
				// 接收发送请求开始：提示“正在发布..”
				mView.show(TitlePromptView.ASYN_POST, R.drawable.posting_alert, "正在发布..", false);
				break;
			case "action_send_trends_fail":
			case "action_send_comments_fail":
				// 接收异步发送请求失败：显示失败信息
				if (intent != null) {
					// Fail and success broadcasts change the prompt only when extra_is_asyn is
					// true. Without that flag they are ignored.
					boolean isAsyn = intent.getBooleanExtra("extra_is_asyn", false);

					if (isAsyn) {
						String failMsg = "发布失败";
						String msgFromIntent = intent.getStringExtra("extra_fail_msg");
						// An empty or missing extra_fail_msg keeps the default 发布失败 text.
						if (!TextUtils.isEmpty(msgFromIntent)) {
							failMsg = msgFromIntent;
						}

						mView.show(TitlePromptView.ASYN_POST, R.drawable.network_alert, failMsg, true);
					}
				}
				break;
			case "action_send_trends_success":
			case "action_send_comments_success":
				// 接收异步发送请求成功：提示"发布成功"
				if (intent != null) {
					boolean isAsyn = intent.getBooleanExtra("extra_is_asyn", false);

					if (isAsyn) {
						mView.show(TitlePromptView.ASYN_POST, R.drawable.post_success_alert, "发布成功", true);
					}
				}
				break;
			}
		};
	};

	public void monitor() {
		// 根据当前场景注册广播
		switch (mView.getCurPromptState()) {
		case TitlePromptView.NETWORKEXCEPTION:
			mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			break;
		case TitlePromptView.IM_KICK_OUT:
			mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

			IntentFilter imFilter = new IntentFilter("action_im_kick_out");
			imFilter.addAction("action_connect_im_success");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, imFilter);
			break;
		case TitlePromptView.ASYN_POST:
			mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

			IntentFilter sendFilter = new IntentFilter("action_send_trends_success");
			sendFilter.addAction("action_send_trends_fail");
			sendFilter.addAction("action_send_trends_start");

			sendFilter.addAction("action_send_comments_success");
			sendFilter.addAction("action_send_comments_start");
			sendFilter.addAction("action_send_comments_fail");

			LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, sendFilter);
			break;
		}
	}

	public void release() {
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this call relies on monitor having registered it.
		mContext.unregisterReceiver(mReceiver);

		// The state is read again here, so the local registration is removed only if the state
		// still matches one that monitor registered locally.
		switch (mView.getCurPromptState()) {
		case TitlePromptView.IM_KICK_OUT:
		case TitlePromptView.ASYN_POST:
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
			break;
		}
	}
}
