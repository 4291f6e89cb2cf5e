/*
 * Supplies the title and body of an app share, both built from the app name; the body ends with a
 * store link built from this package's name.
 */
package com.velnorel.youbiquan.common.share.provider;

import android.content.Context;

import cc.drabeto.yijiaosuo.R;

/**
 * Content of an app recommendation share: the app name and a line with its store link.
 */
public class ShareAppProvider {

	public String getTitle(Context context) {
		return context.getString(R.string.app_name);
	}

	public String getContent(Context context) {
		return getTitle(context) + "，一起来看看吧 https://play.google.com/store/apps/details?id="
				+ context.getPackageName();
	}
}
