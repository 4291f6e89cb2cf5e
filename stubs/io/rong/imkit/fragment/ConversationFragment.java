// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imkit.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * One conversation, named by its rong:// uri: its messages in a simple list, the extension
 * buttons of its type, and a text box to send text.
 */
public class ConversationFragment extends Fragment {

	/**
	 * This stub shows at most the 200 latest messages and cannot load older ones, unlike the SDK's
	 * conversation screen, which loads earlier history in pages when the list is pulled down.
	 */
	private static final int MAX_MESSAGES = 200;

	private Conversation.ConversationType mType;
	private String mTargetId;
	private LinearLayout mPluginBar;
	private final List<Message> mMessages = new ArrayList<>();
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return messageView(parent.getContext(), mMessages.get(position));
		}
	};
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	/** Points the screen at rong://<package>/conversation/<type>?targetId=<id>. */
	public void setUri(Uri uri) {
		mTargetId = uri.getQueryParameter("targetId");
		mType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
		if (mPluginBar != null) {
			bindPlugins();
			refresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(context);
		list.setDivider(null);
		list.setStackFromBottom(true);
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		list.setAdapter(mAdapter);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		mPluginBar = new LinearLayout(context);
		root.addView(mPluginBar);
		LinearLayout inputRow = new LinearLayout(context);
		final EditText input = new EditText(context);
		inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(v -> {
			String text = input.getText().toString();
			if (!TextUtils.isEmpty(text.trim())) {
				input.setText("");
				sendMessage(TextMessage.obtain(text));
			}
		});
		inputRow.addView(send);
		root.addView(inputRow);
		bindPlugins();
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().registerDataSetObserver(mObserver);
		}
		refresh();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().unregisterDataSetObserver(mObserver);
		}
		mPluginBar = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (InputProvider.ExtendProvider provider : providers()) {
			provider.setCurrentFragment(this);
			provider.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Sends content from this user to the conversation; a failure shows as a toast. */
	public void sendMessage(MessageContent content) {
		RongIMClient.getInstance().sendMessage(mType, mTargetId, content, new RongIMClient.ResultCallback<Message>() {
			@Override
			public void onSuccess(Message message) {
				// the list shows it through mObserver
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), errorCode.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private InputProvider.ExtendProvider[] providers() {
		InputProvider.ExtendProvider[] providers = RongIM.getInstance() == null || mType == null ? null
				: RongIM.getInstance().getInputExtensionProviders(mType);
		return providers == null ? new InputProvider.ExtendProvider[0] : providers;
	}

	private void bindPlugins() {
		mPluginBar.removeAllViews();
		for (final InputProvider.ExtendProvider provider : providers()) {
			Button button = new Button(mPluginBar.getContext());
			button.setText(provider.getPluginTitle());
			button.setOnClickListener(v -> {
				provider.setCurrentFragment(this);
				provider.onPluginClick(v);
			});
			mPluginBar.addView(button);
		}
	}

	private void refresh() {
		mMessages.clear();
		if (mType != null) {
			mMessages.addAll(RongIMClient.getInstance().getLatestMessages(mType, mTargetId, MAX_MESSAGES));
		}
		mAdapter.notifyDataSetChanged();
	}

	/** Own messages sit on the right; others' have the sender's portrait and name on the left. */
	private View messageView(Context context, final Message message) {
		final RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
		int dp = (int) context.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		row.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		boolean mine = message.getMessageDirection() == Message.MessageDirection.SEND;
		if (mine) {
			row.setGravity(Gravity.END);
			column.setGravity(Gravity.END);
		} else {
			UserInfo found = RongIM.getInstance() == null ? null : RongIM.getInstance().getUserInfo(message.getSenderUserId());
			final UserInfo user = found != null ? found : new UserInfo(message.getSenderUserId(), message.getSenderUserId(), null);
			ImageView portrait = new ImageView(context);
			portrait.setBackgroundColor(Color.LTGRAY);
			portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (user.getPortraitUri() != null) {
				showImage(portrait, user.getPortraitUri());
			}
			portrait.setOnClickListener(v -> {
				if (listener != null) {
					listener.onUserPortraitClick(v.getContext(), mType, user);
				}
			});
			portrait.setOnLongClickListener(v -> listener != null && listener.onUserPortraitLongClick(v.getContext(), mType, user));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40 * dp, 40 * dp);
			params.rightMargin = 8 * dp;
			row.addView(portrait, params);
			TextView name = new TextView(context);
			name.setText(user.getName());
			column.addView(name);
		}
		View content;
		if (message.getContent() instanceof ImageMessage) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(new LinearLayout.LayoutParams(120 * dp, 120 * dp));
			showImage(image, ((ImageMessage) message.getContent()).getThumUri());
			content = image;
		} else {
			TextView text = new TextView(context);
			text.setText(message.getContent().getDigest());
			text.setPadding(8 * dp, 6 * dp, 8 * dp, 6 * dp);
			text.setBackgroundColor(mine ? 0xFFCDEBFF : 0xFFEEEEEE);
			content = text;
		}
		content.setOnClickListener(v -> clickMessage(v, message));
		content.setOnLongClickListener(v -> listener != null && listener.onMessageLongClick(v.getContext(), v, message));
		column.addView(content);
		row.addView(column);
		return row;
	}

	/** The app's listener first; a text with a link not handled there opens the link. */
	private void clickMessage(View view, Message message) {
		RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
		if (listener != null && listener.onMessageClick(view.getContext(), view, message)
				|| !(message.getContent() instanceof TextMessage)) {
			return;
		}
		Matcher matcher = Patterns.WEB_URL.matcher(((TextMessage) message.getContent()).getContent());
		if (matcher.find() && (listener == null || !listener.onMessageLinkClick(view.getContext(), matcher.group()))) {
			String link = matcher.group().contains("://") ? matcher.group() : "http://" + matcher.group();
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(view.getContext(), link, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static void showImage(ImageView view, Uri uri) {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(uri.toString(), view);
		} else {
			view.setImageURI(uri);
		}
	}
}
