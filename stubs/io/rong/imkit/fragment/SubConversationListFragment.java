// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imkit.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's conversations, newest first, with their latest message; a tap opens one.
 */
public class SubConversationListFragment extends Fragment {

	private final List<Conversation> mConversations = new ArrayList<>();
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mConversations.size();
		}

		@Override
		public Object getItem(int position) {
			return mConversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_2, parent, false);
			Conversation conversation = mConversations.get(position);
			((TextView) row.findViewById(android.R.id.text1)).setText(title(conversation));
			((TextView) row.findViewById(android.R.id.text2)).setText(conversation.getLatestMessage() == null ? ""
					: conversation.getLatestMessage().getContent().getDigest());
			return row;
		}
	};
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(inflater.getContext());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener((parent, view, position, id) -> {
			Conversation conversation = mConversations.get(position);
			RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
					conversation.getTargetId(), title(conversation));
		});
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().registerDataSetObserver(mObserver);
		}
		refresh();
		return list;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().unregisterDataSetObserver(mObserver);
		}
	}

	private void refresh() {
		mConversations.clear();
		mConversations.addAll(RongIMClient.getInstance().getConversationList());
		mAdapter.notifyDataSetChanged();
	}

	/** The group's or user's name from the app's providers, else the target id. */
	private static String title(Conversation conversation) {
		String name = null;
		if (RongIM.getInstance() != null && conversation.getConversationType() == Conversation.ConversationType.GROUP) {
			Group group = RongIM.getInstance().getGroupInfo(conversation.getTargetId());
			name = group == null ? null : group.getName();
		} else if (RongIM.getInstance() != null) {
			UserInfo user = RongIM.getInstance().getUserInfo(conversation.getTargetId());
			name = user == null ? null : user.getName();
		}
		return name != null ? name : conversation.getTargetId();
	}
}
