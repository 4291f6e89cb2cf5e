/*
 * Lists the share targets. The declaration order sets the order of the buttons in the share
 * dialog.
 */
package com.velnorel.youbiquan.common.share;

/**
 * Apps content can be shared to, with the label shown and the app's package.
 */
public enum EnumShareChannel {
	WEIXIN("微信", "com.tencent.mm"),
	QQ("QQ", "com.tencent.mobileqq"),
	SINA("新浪微博", "com.sina.weibo");

	private final String label;
	/**
	 * Used as the intent's target package, so the share only goes to this app.
	 */
	private final String packageName;

	EnumShareChannel(String label, String packageName) {
		this.label = label;
		this.packageName = packageName;
	}

	public String getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}
}
