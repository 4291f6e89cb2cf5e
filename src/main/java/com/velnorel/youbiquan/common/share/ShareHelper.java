/*
 * Builds a plain-text send intent aimed at one channel's package and filled from the provider,
 * then reports the start and then success or failure to the listener.
 */
package com.velnorel.youbiquan.common.share;

import android.app.Activity;
import android.content.Intent;

import com.velnorel.youbiquan.common.share.provider.ShareAppProvider;
import com.velnorel.youbiquan.model.SlideFromBottomDialogButtonModel;
import com.velnorel.youbiquan.widget.dialog.SlideFromBottomDialog;

import java.util.ArrayList;
import java.util.List;

import cc.drabeto.yijiaosuo.R;

/**
 * Shares the provider's text to a channel app through the system send intent; the app itself
 * does the sending. shareWithDialog lets the user pick the channel first.
 */
public class ShareHelper extends AShareManager {

	/**
	 * Must be set before share is called, directly or from a dialog pick, because share reads it
	 * unconditionally.
	 */
	private ShareAppProvider mProvider;

	public ShareHelper(Activity activity, EnumShareType shareType) {
		super(activity, shareType);
	}

	public void setShareDataProvider(ShareAppProvider provider) {
		mProvider = provider;
	}

	/**
	 * Shows one button per channel; a pick shares to it.
	 */
	public void shareWithDialog() {
		// A button's index equals its channel's ordinal, so the button id picks channels[id].
		final EnumShareChannel[] channels = EnumShareChannel.values();
		List<SlideFromBottomDialogButtonModel> btns = new ArrayList<SlideFromBottomDialogButtonModel>();
		for (EnumShareChannel channel : channels) {
			btns.add(new SlideFromBottomDialogButtonModel(channel.getLabel(), R.color.blue));
		}
		final SlideFromBottomDialog dialog = new SlideFromBottomDialog(mActivity, "分享到", btns);
		dialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {
			@Override
			public void onClickPb(int id) {
				// An id outside the channel range is ignored, and the dialog stays open.
				if (id >= 0 && id < channels.length) {
					dialog.dismiss();
					share(channels[id]);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Hands the text to the channel's app: success once that app is opened, failure when it is
	 * not installed.
	 */
	@Override
	public void share(EnumShareChannel channel) {
		if (mShareListener != null) {
			mShareListener.shareStart(channel);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Limits resolution to the channel's own app.
		intent.setPackage(channel.getPackageName());
		intent.putExtra(Intent.EXTRA_SUBJECT, mProvider.getTitle(mActivity));
		intent.putExtra(Intent.EXTRA_TEXT, mProvider.getContent(mActivity));
		// Null when that package has no activity for a text/plain send, for example when the app
		// is not installed.
		boolean opened = intent.resolveActivity(mActivity.getPackageManager()) != null;
		if (opened) {
			mActivity.startActivity(intent);
		}
		// Success means the app was opened, not that anything was posted. Cancel is never reported
		// here.
		if (mShareListener != null) {
			if (opened) {
				mShareListener.shareSuccess(channel);
			} else {
				mShareListener.shareFail(channel);
			}
		}
	}
}
