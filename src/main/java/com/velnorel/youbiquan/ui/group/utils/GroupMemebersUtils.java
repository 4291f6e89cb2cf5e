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
 * Fills a row with member avatars. Each avatar is a square screenWidth / avatarsPerRow pixels
 * wide, so the row fits avatarsPerRow avatars.
 */
public class GroupMemebersUtils {
	public static void refreshGroupMembersLayout(LinearLayout friendsLayout,
			List<Groupuser> groupusers, int screenWidth, int avatarsPerRow) {
		// Clears the row first, so calling this again replaces the avatars instead of adding more.
		// A null or empty list leaves the row empty.
		friendsLayout.removeAllViews();
		if (groupusers != null && groupusers.size() != 0) {
			LayoutInflater inflater = LayoutInflater.from(friendsLayout
					.getContext());
			int shownCount;
			// Shows at most avatarsPerRow members. For example, a limit of 5 with 3 members
			// shows 3.
			if (avatarsPerRow < groupusers.size()) {
				shownCount = avatarsPerRow;
			} else {
				shownCount = groupusers.size();
			}
			View itemView;
			PersonHeadImageView headImageView;
			Groupuser groupuser;
			User user;
			for (int i = 0; i < shownCount; i++) {
				itemView = inflater.inflate(R.layout.row_group_member_item,
						null, false);
				headImageView = (PersonHeadImageView) itemView
						.findViewById(R.id.user_avatar);
				groupuser = groupusers.get(i);
				// Null entries and entries without a user are skipped, so the row can hold fewer
				// views than shownCount.
				if (groupuser != null) {
					user = groupuser.getUser();
					if(user != null){
						headImageView.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()),OwnUtils.isVerified(user));
						itemView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth
								/ avatarsPerRow, screenWidth
								/ avatarsPerRow));
						friendsLayout.addView(itemView);
					}
				}
			}
		}
	}
	
}
