/*
 * Shows the shared user row with the follow button hidden, so no follow state is shown or changed,
 * and picks the row tap from bit flags in type.
 */
package com.velnorel.youbiquan.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.zx.datamodels.user.bean.BizUser;

import io.rong.imkit.RongIM;

/**
 * Class: 不带有关注逻辑的用户列表
 */
public class NoButtonUserListAdapter extends UserListAdapter {

    /**
     * Same flags as the follow-button adapter: 2 highlights keywords, 4 opens a private chat, and
     * 8 broadcasts the user for an @ mention.
     */
    private int type;

    public NoButtonUserListAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final BizUser item, ViewHolder holder) {
        if ((type & 2) != 0) {
            //按配置高亮搜索关键词
            holder.userInfoView.setUser(item.getUser(), splitWords);
        }
        super.populateHolder(position, view, parent, item, holder);
        // Hidden after the base bind, which never changes the button's visibility.
        holder.followBtn.setVisibility(View.GONE);

        // Set after the base bind, so it replaces the base profile listener. Bit 8 wins over bit
        // 4, and bit 4 without a RongIM instance falls through to the profile screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((type & 8) != 0) {
                    //@某人
                    Intent atUser = new Intent("action_at_user");
                    atUser.putExtra("extra_user", item.getUser());
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(atUser);
                } else if ((type & 4) != 0 && RongIM.getInstance() != null) {
                    //如果时私信状态，则进入聊天
                    RongIM.getInstance().startPrivateChat(getContext(), String.valueOf(item.getUser().getUserId()), item.getUser().getUserName());

                    //进入后，给出通知
                    Intent enterChatIntent = new Intent("action_enter_chat");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(enterChatIntent);

                } else {
                    UserProfilesActivity.enterActivity(getContext(), item.getUser().getUserId(), false);
                }
            }
        });
    }
}
