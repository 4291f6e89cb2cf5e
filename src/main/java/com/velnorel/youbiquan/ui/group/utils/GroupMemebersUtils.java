package com.velnorel.youbiquan.ui.group.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.widget.PersonHeadImageView;
import com.zx.datamodels.user.bean.entity.Groupuser;
import com.zx.datamodels.user.bean.entity.User;

import java.util.List;

/**
 * Fills a row with member avatars. Each avatar is a square screenWidth / friendsXPhoneSize pixels
 * wide, so the row fits friendsXPhoneSize avatars.
 */
public class GroupMemebersUtils {
	public static void refreshGroupMembersLayout(LinearLayout friendsLayout,
			List<Groupuser> groupusers, int screenWidth, int friendsXPhoneSize) {
		// Clears the row first, so calling this again replaces the avatars instead of adding more.
		// A null or empty list leaves the row empty.
		friendsLayout.removeAllViews();
		if (groupusers != null && groupusers.size() != 0) {
			LayoutInflater inflater = LayoutInflater.from(friendsLayout
					.getContext());
			int xPhoneCounts;
			// Shows at most friendsXPhoneSize members. For example, a limit of 5 with 3 members
			// shows 3.
			if (friendsXPhoneSize < groupusers.size()) {
				xPhoneCounts = friendsXPhoneSize;
			} else {
				xPhoneCounts = groupusers.size();
			}
			View itemView;
			PersonHeadImageView headImageView;
			Groupuser groupuser;
			User user;
			for (int i = 0; i < xPhoneCounts; i++) {
				itemView = inflater.inflate(R.layout.row_group_member_item,
						null, false);
				headImageView = (PersonHeadImageView) itemView
						.findViewById(R.id.user_avatar);
				groupuser = groupusers.get(i);
				// Null entries and entries without a user are skipped, so the row can hold fewer
				// views than xPhoneCounts.
				if (groupuser != null) {
					user = groupuser.getUser();
					if(user != null){
						headImageView.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()),OwnUtils.isVerified(user));
						itemView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth
								/ friendsXPhoneSize, screenWidth
								/ friendsXPhoneSize));
						friendsLayout.addView(itemView);
					}
				}
			}
		}
	}
	
}
