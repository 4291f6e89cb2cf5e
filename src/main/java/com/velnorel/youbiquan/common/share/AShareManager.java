/*
 * Sets the contract that share implementations follow: a subclass sends content in share and
 * reports each step to the listener, which callers may set at any time or never.
 */
package com.velnorel.youbiquan.common.share;

import android.app.Activity;

/**
 * Base of the share helpers: keeps the activity, what is shared and the listener told how a
 * share to a channel went.
 */
public abstract class AShareManager {

	/** Progress of a share to one channel. */
	public interface OnShareListener {
		void shareStart(EnumShareChannel channel);

		void shareSuccess(EnumShareChannel channel);

		void shareFail(EnumShareChannel channel);

		void shareCancel(EnumShareChannel channel);
	}

	protected final Activity mActivity;
	protected final EnumShareType mShareType;
	/**
	 * Only one listener is held: registering again replaces it. Null is allowed, so subclasses
	 * check before calling it.
	 */
	protected OnShareListener mShareListener;

	public AShareManager(Activity activity, EnumShareType shareType) {
		mActivity = activity;
		mShareType = shareType;
	}

	public void registerShareListener(OnShareListener listener) {
		mShareListener = listener;
	}

	/**
	 * Shares the content to channel, reporting to the listener.
	 */
	public abstract void share(EnumShareChannel channel);
}
