/*
 * Reuses the following list for a user's followers: only the launch intent (type 0) and the follow
 * type returned to the base class change.
 */
package com.velnorel.youbiquan.ui.user;

import android.content.Context;

import com.velnorel.youbiquan.utils.ActivityStartMananger;

/**
 * The users who follow a user.
 */
public class FansListActivity extends FollowingListActivity {

	public static void enterActivity(Context context, long uid) {
		ActivityStartMananger.startActivity(context, createIntent(context, FansListActivity.class, uid, 0));
	}

	@Override
	protected int getFollowType() {
		return FOLLOW_TYPE_FANS;
	}
}
