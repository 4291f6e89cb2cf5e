/*
 * Extends the shared user row with a follow button whose icon and action depend on the item's two
 * follow flags, and picks the row tap from bit flags in type. The row listener is set after the
 * base bind, so it replaces the profile listener the base sets. follow and unFollow come from
 * UserListAdapter: they flip the flag at once and roll it back if the request fails.
 */
package com.velnorel.youbiquan.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.zx.datamodels.user.bean.BizUser;

import io.rong.imkit.RongIM;

/**
 * Class: 带有关注逻辑的用户列表适配器
 */
public class FollowButtonUserListAdapter extends UserListAdapter {

    /**
     * Bit flags: 2 enables keyword highlighting, 4 opens a private chat on tap, and 8 broadcasts
     * the user for an @ mention; for example, 6 combines highlighting and chat.
     */
    private int type;

    public FollowButtonUserListAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final BizUser item, final ViewHolder holder) {
        if ((type & 2) != 0) {
            //按配置高亮搜索关键词
            holder.userInfoView.setUser(item.getUser(), splitWords);
        }
        super.populateHolder(position, view, parent, item, holder);

        // Always shown here, so a recycled row whose button was hidden elsewhere becomes visible
        // again.
        holder.followBtn.setVisibility(View.VISIBLE);
        // Three states: both flags true shows the mutual icon, only ifollowed shows the followed
        // icon, and anything else shows the follow icon. Both followed states unfollow on tap.
        if (item.isIfollowed() && item.isFollowMe()) {
            //如果已关注,则显示,相互关注按钮
            holder.followBtn.setImageResource(R.drawable.user_each_other_followed_btn);
            holder.followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.getInstance().isLogin(getContext())) {
                        // The flag is read again at tap time because unFollow changes it at once,
                        // so a second tap before the row rebinds does not send the request twice.
                        if (item.isIfollowed()) {
                            unFollow(item);
                        }
                    }
                }
            });
        } else if (item.isIfollowed()) {
            //如果已关注,则显示,已关注按钮
            holder.followBtn.setImageResource(R.drawable.user_followed_btn);
            holder.followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.getInstance().isLogin(getContext())) {
                        if (item.isIfollowed()) {
                            unFollow(item);
                        }
                    }
                }
            });
        } else {
            //未关注显示关注按钮
            holder.followBtn.setImageResource(R.drawable.user_follow_btn);
            holder.followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.getInstance().isLogin(getContext())) {
                        // Same tap-time guard for follow, which sets ifollowed to true before its
                        // request returns.
                        if (!item.isIfollowed()) {
                            follow(item);
                        }
                    }
                }
            });
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bit 8 is checked first, so with type 12 only the mention broadcast fires. Bit 4
                // also needs a RongIM instance; without one, the tap falls through to the profile
                // screen.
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
