/*
 * A dialog in the transparentDialog style that shows a Umeng UpdateResponse as a version title and
 * a scrollable changelog. onCreate sets the layout, stretches the window to full width, looks up
 * the views through init and fills them. OK starts the Umeng download and then closes the dialog,
 * and Cancel only closes it.
 */
package com.velnorel.youbiquan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

public class UpdateDialog extends Dialog {

	private TextView mVersionTv;
	private TextView mContentTv;
	private TextView mCancelBtn;
	private TextView mOkBtn;
	/**
	 * Given to the constructor and read in onCreate and the OK handler, so it must not be null by
	 * the time the dialog is shown.
	 */
	UpdateResponse updateInfo;
	/**
	 * Only works after setContentView, since before that findViewById finds no views and the
	 * fields would be null.
	 */
	private void init(){
		mVersionTv = (TextView) findViewById(R.id.dialog_update_version);
		mContentTv = (TextView) findViewById(R.id.dialog_update_content);
		mCancelBtn = (TextView) findViewById(R.id.dialog_update_cancel_btn);
		mOkBtn = (TextView) findViewById(R.id.dialog_update_ok_btn);
	}
	
	public UpdateDialog(Context context,UpdateResponse updateInfo) {
		super(context,R.style.transparentDialog);
		this.updateInfo = updateInfo;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		// Full screen width with content height; this is set after setContentView so it applies to
		// the window that now holds the layout.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		init();
		// The app name is joined into the format string first, then %s takes the version; for
		// version "2.1" the title is the app name followed by "V2.1更新内容".
		mVersionTv.setText(String.format(getContext().getResources().getString(R.string.app_name)+"V%s更新内容", updateInfo.version));
		mContentTv.setText(updateInfo.updateLog);
		// Lets a long changelog scroll inside the TextView instead of pushing the buttons off the
		// dialog.
		mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The download is started before the dialog is dismissed, using the same response
				 // object that was shown.
				 UmengUpdateAgent.startDownload(getContext(), updateInfo);
				 dismiss();
			}
		});
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 dismiss();
			}
		});
		
	}
}
