/*
 * Edits the user's tag list. The tags ArrayList backs a multiple-choice ListView, so a tag's list
 * index is also its check position. The ListView holds the ticked state. initData first adds the
 * current tags, ticked, then adds server suggestions unticked. Typed tags are checked for format
 * and added ticked. save joins the ticked tags in list order and sends them; the result is stored
 * locally only after the server accepts it.
 */
package com.velnorel.youbiquan.ui.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.model.user.BisTag;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.InputMsgCheckManager;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.request.UpdateUserInfoRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the user's tags from the current ones, the suggested ones and typed ones; saving sends
 * them, comma separated, to the server, then stores them in pref_tags and broadcasts
 * action_user_tag_change.
 */
public class EditTagActivity extends SwipeBackActivity {

	/**
	 * Adapter data: entries are unique and non-empty, and they are only ever appended, so earlier
	 * check positions never shift.
	 */
	private final ArrayList<String> tags = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private ListView mListView;
	private EditText tagEt;

	/** @param tags the current tags, comma separated */
	public static void enterActivity(Context context, String tags) {
		Intent intent = new Intent(context, EditTagActivity.class);
		intent.putExtra("extra_tags", tags);
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_tag;
	}

	@Override
	protected void initView() {
		tagEt = (EditText) findViewById(R.id.tag_et);
		mListView = (ListView) findViewById(R.id.tags_listView);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, tags);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(mAdapter);
		findViewById(R.id.add_tag_btn).setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("编辑标签");
		toolbar.addTextMenuItem(0, 1, 1, "保存");
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				save();
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		String current = getIntent().getStringExtra("extra_tags");
		if (!TextUtils.isEmpty(current)) {
			// The current tags are added before the request is sent, so a suggestion that repeats
			// one of them is skipped and it stays ticked.
			addTags(Arrays.asList(current.split(",")), true);
		}
		UserApiClient.getTags(this, new ResponseListener<DataResponse<List<String>>>() {
			@Override
			protected void onSuccess(DataResponse<List<String>> response) {
				if (response.success() && response.getData() != null) {
					// Suggestions come in unticked; a failed request leaves only the current tags.
					addTags(response.getData(), false);
				}
			}
		});
	}

	/** Appends the tags not listed yet; checked ones start ticked. */
	private void addTags(List<String> list, boolean checked) {
		for (String tag : list) {
			if (!TextUtils.isEmpty(tag) && !tags.contains(tag)) {
				tags.add(tag);
				// The adapter is told about the new row before it is ticked, so the new position
				// exists in the list.
				mAdapter.notifyDataSetChanged();
				mListView.setItemChecked(tags.size() - 1, checked);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_tag_btn) {
			String tag = tagEt.getText().toString().trim();
			// The format check receives the listed tags wrapped as BisTag, alongside the typed
			// text.
			List<BisTag> listed = new ArrayList<BisTag>();
			for (String t : tags) {
				BisTag bisTag = new BisTag();
				bisTag.setTag(t);
				listed.add(bisTag);
			}
			if (InputMsgCheckManager.checkUserTagFormat(this, tag, listed)) {
				addTags(Arrays.asList(tag), true);
				// The field is cleared only when the tag passed the check, so rejected text stays
				// for editing.
				tagEt.setText("");
			}
		}
	}

	private void save() {
		StringBuilder sb = new StringBuilder();
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		// Example: tags [a, b, c] with positions 0 and 2 ticked give "a,c". With nothing ticked,
		// an empty string is sent.
		for (int i = 0; i < tags.size(); i++) {
			if (checked.get(i)) {
				sb.append(sb.length() > 0 ? "," : "").append(tags.get(i));
			}
		}
		final UpdateUserInfoRequest request = new UpdateUserInfoRequest();
		request.setTags(sb.toString());
		tipDialog.showLoadingDialog("修改中..");
		UserApiClient.updateUserInfo(this, request, new ResponseListener<Response>() {
			@Override
			protected void onSuccess(Response response) {
				if (response.success()) {
					// The stored value is the exact string that was sent, so the local copy
					// matches what the server accepted.
					UserPrefManager.saveStringInfo(EditTagActivity.this, UserPrefManager.PREF_TAGS, request.getTags());
					localBroadcast.sendBroadcast(new Intent("action_user_tag_change"));
					finish();
				} else {
					tipDialog.showFail(response.getMsg());
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				tipDialog.showNetError();
			}
		});
	}
}
