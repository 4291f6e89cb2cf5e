// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imkit.widget.provider;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.MessageContent;

/**
 * Something a conversation screen offers besides typing; it acts for the screen it is bound to.
 */
public abstract class InputProvider {

	private final RongContext mContext;
	private ConversationFragment mFragment;

	public InputProvider(RongContext context) {
		mContext = context;
	}

	public RongContext getContext() {
		return mContext;
	}

	/** Binds the provider to the conversation screen it now acts for. */
	public void setCurrentFragment(ConversationFragment fragment) {
		mFragment = fragment;
	}

	/** Starts a screen whose result comes back to onActivityResult. */
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			mFragment.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Log.w("InputProvider", "no activity for " + intent, e);
		}
	}

	/** Results of every screen the conversation started; a provider picks its own request codes. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Sends content from this user to the bound conversation. */
	protected void sendMessage(MessageContent content) {
		mFragment.sendMessage(content);
	}

	/** A button of the conversation's extension bar. */
	public abstract static class ExtendProvider extends InputProvider {

		public ExtendProvider(RongContext context) {
			super(context);
		}

		public abstract CharSequence getPluginTitle();

		public abstract void onPluginClick(View view);
	}
}
