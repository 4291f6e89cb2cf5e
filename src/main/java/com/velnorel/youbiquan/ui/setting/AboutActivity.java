/*
 * Shows the about screen from R.layout.activity_about under a toolbar with a back view and the
 * title 关于我们. Callers open it through enterActivity, which passes the intent to
 * ActivityStartMananger.
 */
package com.velnorel.youbiquan.ui.setting;

import android.content.Context;
import android.content.Intent;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;

/**
 * 关于我们
 * 
 */
@Deprecated
public class AboutActivity extends SwipeBackActivity {

	public static void enterActivity(Context mContext) {
		Intent intent = new Intent(mContext, AboutActivity.class);
		ActivityStartMananger.startActivity(mContext, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("关于我们");
	}

}
