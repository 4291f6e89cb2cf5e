/*
 * Shows short status tips in one dialog with two panes: a loading pane with an optional message,
 * and a result pane with an icon and text. Each show method switches panes and posts messages to a
 * Handler bound to the constructing thread's looper. That handler shows or dismisses the dialog
 * only while the context is not a finishing Activity, and it ignores exceptions from show or
 * dismiss. Most result tips post SHOW and then a delayed dismiss, after which the optional
 * OnHandDismissListener may run, while cancel clears every pending message.
 */
package com.velnorel.youbiquan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

public class TipsBaseDialog extends Dialog {

	private static final int MSG_WHAT_DISMISS = 0x01;
	private static final int MSG_WHAT_DISMISS_WITH_LISTENER = 0x02;
	private static final int MSG_WHAT_SHOW = 0x03;
	/**
	 * Base dismiss delay in ms; delayedDismiss uses 500 less, so 1500 - 500 = 1000 ms.
	 */
	private static final int DELAY_TIME = 1500;
	/**
	 * Kept so the handler can skip show and dismiss once an owning Activity is finishing.
	 */
	private Context context;
	private View normalView;
	private View loadingView;
	private ImageView iv;
	private TextView tv;
	private TextView loadingTips;
	private OnHandDismissListener handDismissListener;

	public TipsBaseDialog(Context context, int themeId) {
		super(context, themeId);
		this.context = context;
		init();
	}

	/**
	 * Uses the default tips theme. Both constructors store the context that the handler checks.
	 */
	public TipsBaseDialog(Context context) {
		this(context, R.style.dialogTipsTheme);
	}

	/**
	 * Runs from the constructor, so the views exist before any show method is called.
	 */
	private void init() {

		setContentView(R.layout.widget_tips_dialog);
		this.normalView = findViewById(R.id.normal_layout);
		this.iv = (ImageView) findViewById(R.id.tips_img);
		this.tv = (TextView) findViewById(R.id.tips_img_text);
		this.loadingView = findViewById(R.id.loading_layout);
		this.loadingTips = (TextView) findViewById(R.id.loading_tips_tv);
	}

	@SuppressWarnings("deprecation")
	public void showLoadingDialog(String tips) {

		this.normalView.setVisibility(View.GONE);

		this.loadingView.setVisibility(View.VISIBLE);

		// Null or empty tips hide the text line, leaving only the loading indicator pane.
		if (TextUtils.isEmpty(tips)) {
			this.loadingTips.setVisibility(View.GONE);
		} else {
			this.loadingTips.setText(tips);
			this.loadingTips.setVisibility(View.VISIBLE);
		}
		// No dismiss is scheduled here; the loading pane stays until another method changes or
		// dismisses the dialog.
		this.handler.sendEmptyMessage(MSG_WHAT_SHOW);
	}

	public void showSuccess(String text) {
		showSingleDialog(text, R.drawable.tips_dialog_success_icon);
	}

	public void showFail(String text) {

		// SHOW is handled later on the looper, so when this is called on that thread the pane
		// changes below are already in place when the dialog appears.
		this.handler.sendEmptyMessage(MSG_WHAT_SHOW);
		this.loadingView.setVisibility(View.GONE);
		this.normalView.setVisibility(View.VISIBLE);
		this.iv.setImageResource(R.drawable.tips_dialog_fail_icon);
		this.tv.setText(text == null ? "" : text);
		delayedDismiss();

	}

	public void singleShowFail(String text) {
		showFail(text);
	}

	public void showNetError() {
		this.handler.sendEmptyMessage(MSG_WHAT_SHOW);
		this.loadingView.setVisibility(View.GONE);
		this.normalView.setVisibility(View.VISIBLE);
		this.tv.setText("网络不给力");
		this.iv.setImageResource(R.drawable.tips_dialog_fail_icon);
		delayedDismiss();
	}
	public void showSingleNetError(){
		this.handler.sendEmptyMessage(MSG_WHAT_SHOW);
		this.loadingView.setVisibility(View.GONE);
		this.normalView.setVisibility(View.VISIBLE);
		this.tv.setText("网络不给力");
		this.iv.setImageResource(R.drawable.tips_dialog_fail_icon);
		delayedDismiss();
	}
	/**
	 * With show true, DISMISS is posted undelayed right after SHOW, so both run back to back on
	 * the looper; with show false only the pane content changes.
	 */
	public void showFailWithVisible(String text ,boolean show){

		if(show){
		this.handler.sendEmptyMessage(MSG_WHAT_SHOW);
		}
		this.loadingView.setVisibility(View.GONE);
		this.normalView.setVisibility(View.VISIBLE);
		this.iv.setImageResource(R.drawable.tips_dialog_fail_icon);
		this.tv.setText(text == null ? "" : text);
		if(show){
			this.handler.sendEmptyMessage(MSG_WHAT_DISMISS);
		}
	}
	/**
	 * Only swaps the content; it neither shows the dialog nor schedules a dismiss.
	 */
	public void showSuccessWithVisible(String text ){
		this.loadingView.setVisibility(View.GONE);
		this.normalView.setVisibility(View.VISIBLE);
		this.iv.setImageResource(R.drawable.tips_dialog_success_icon);
		this.tv.setText(text == null ? "" : text);
	}

	public void showSingleDialog(String text, int icon) {

		this.handler.sendEmptyMessage(MSG_WHAT_SHOW);
		this.loadingView.setVisibility(View.GONE);
		this.normalView.setVisibility(View.VISIBLE);
		this.tv.setText(text);
		this.iv.setImageResource(icon);
		delayedDismiss();
		
	}

	/**
	 * Posts no SHOW, so it only updates a dialog that is already showing; finish decides whether
	 * the listener runs after the 1500 ms dismiss.
	 */
	public void showSuccess(String text, boolean finish) {

		this.loadingView.setVisibility(View.GONE);
		this.normalView.setVisibility(View.VISIBLE);
		this.iv.setImageResource(R.drawable.tips_dialog_success_icon);
		this.tv.setText(text == null ? "" : text);
		if (finish) {
			this.handler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS_WITH_LISTENER, DELAY_TIME);
		} else {
			this.handler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS, DELAY_TIME);
		}

	}

	public void showWarning(String text, boolean finish) {

		this.handler.sendEmptyMessage(MSG_WHAT_SHOW);
		this.loadingView.setVisibility(View.GONE);
		this.normalView.setVisibility(View.VISIBLE);
		this.iv.setImageResource(R.drawable.tips_dialog_fail_icon);
		this.tv.setText(text == null ? "" : text);
		if (finish) {
			this.handler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS_WITH_LISTENER, DELAY_TIME);
		} else {
			this.handler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS, DELAY_TIME);
		}

	}

	public void delayedDismiss() {
		this.handler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS, DELAY_TIME-500);
	}

	/**
	 * Built with the callback-only constructor, so it runs on the looper of the thread that
	 * created the dialog.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			boolean finishStatus = false;
			// finishStatus stays false for non-Activity contexts, so only a finishing Activity
			// blocks the actions below.
			if (context != null && context instanceof Activity) {
				finishStatus = ((Activity) context).isFinishing();
			}
			switch (msg.what) {
				case MSG_WHAT_DISMISS:
					if (context != null && !finishStatus) {
						try {
							dismiss();
						} catch (Exception e) {
						}
					}
					break;
				case MSG_WHAT_DISMISS_WITH_LISTENER:
					if (context != null && !finishStatus) {
						try {
							dismiss();
						} catch (Exception e) {
						}
						// The listener runs only inside the dismiss branch, after dismiss, even if
						// dismiss threw.
						if (handDismissListener != null) {
							handDismissListener.handDismiss();
						}
					}
					break;
				case MSG_WHAT_SHOW:
					if (context != null && !finishStatus) {
						try {
							// Checking isShowing lets repeated SHOW messages from consecutive tips
							// leave an open dialog as it is.
							if (!isShowing()) {
								show();
							}
						} catch (Exception e) {
						}
					}
					break;
				default:
					break;
			}
			return true;
		}
	});

	public void setHandDismissListener(OnHandDismissListener handDismissListener) {
		this.handDismissListener = handDismissListener;
	}

	@Override
	public void cancel() {
		// Drops queued SHOW and delayed dismiss messages so none of them fire after cancel.
		handler.removeCallbacksAndMessages(null);
		super.cancel();
	}


	public static interface OnHandDismissListener {
		public void handDismiss();
	}
}
