/*
 * Lists User rows, each with an invite button that asks the server to add that user to the group
 * given at construction. inviteMember shows a loading dialog first. On a successful response it
 * removes the user from the adapter's items, refreshes the list and broadcasts
 * action_invite_member_success. An unsuccessful response or a network error only shows a message
 * in tipsBaseDialog and leaves the row in place. The type flags only control keyword highlighting
 * here.
 */
package com.velnorel.youbiquan.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.adapter.SearchListBaseAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.view.ViewHelper;
import com.velnorel.youbiquan.widget.PersonHeadImageView;
import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.entity.User;

/**
 *
 * Class: 邀请成员用户列表适配器
 */
public class InviteMemberUserListAdapter extends SearchListBaseAdapter<User, InviteMemberUserListAdapter.ViewHolder> {

    /**
     * Target group sent with every invite request.
     */
    private long groupId;
    /**
     * Only bit 2 is read; when set, the name is shown with splitWords highlighted.
     */
    private int type;
    /**
     * Shows the loading, success, failure and network-error states for invites; it must be
     * non-null, since inviteMember uses it without a check.
     */
    private TipsBaseDialog tipsBaseDialog;

    public InviteMemberUserListAdapter(Context context, long groupId, TipsBaseDialog tipsBaseDialog, int type) {
        super(context, ViewHolder.class);
        this.groupId = groupId;
        this.type = type;
        this.tipsBaseDialog = tipsBaseDialog;
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final User item, final ViewHolder holder) {
        holder.followBtn.setVisibility(View.VISIBLE);
        holder.followBtn.setImageResource(R.drawable.group_invite_member);
        // Rebound on each bind so the listener invites the item now in this row, not the one a
        // recycled row held before.
        holder.followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteMember(item);
            }
        });
        if ((type & 2) != 0) {
            //按配置高亮搜索关键词
            holder.userInfoView.setUser(item, splitWords);
        } else {
            holder.userInfoView.setUser(item);
        }
        holder.avatarIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(item.getAvatar()), OwnUtils.isVerified(item));


        holder.electiveCollectionsTag.setVisibility(View.VISIBLE);
        holder.choseCollectionCountTv.setVisibility(View.VISIBLE);
        // Counts are shown as plain decimal strings; a count of 12 shows "12".
        holder.choseCollectionCountTv.setText(String.valueOf(item.getStockfollownum()));
        holder.fansCountTv.setText(String.valueOf(item.getFansnum()));
        ViewHelper.setTextToView(holder.signtureTv, item.getSigniture());
    }

    private void inviteMember(final User user) {
        // The loading dialog is shown before the request; each callback path then switches the
        // same dialog to success, failure or network error.
        tipsBaseDialog.showLoadingDialog("邀请中..");
        IMApiClient.inviteJoinGroup(getContext(), user.getUserId(), groupId, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipsBaseDialog.showSuccess("邀请成功");
                    //从列表中移除该用户，并刷新列表
                    getItems().remove(user);
                    notifyDataSetChanged();

                    //发送邀请成功通知
                    Intent inviteSuccessIntent = new Intent("action_invite_member_success");
                    // Carries the fully qualified class name of the adapter's context.
                    inviteSuccessIntent.putExtra("extra_activity", getContext().getClass().getName());
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(inviteSuccessIntent);
                } else {
                    tipsBaseDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipsBaseDialog.showNetError();
            }
        });
    }

    /**
     * Binds to row_user_item with the same view ids as UserListAdapter.ViewHolder; each public
     * field is annotated with its view id.
     */
    @Layout(R.layout.row_user_item)
    public static class ViewHolder {
        @ResourceId(R.id.avatar_iv)
        public PersonHeadImageView avatarIv;
        @ResourceId(R.id.choose_coll_count_tv)
        public TextView choseCollectionCountTv;
        @ResourceId(R.id.signture_tv)
        public TextView signtureTv;
        @ResourceId(R.id.fans_count_tv)
        public TextView fansCountTv;
        @ResourceId(R.id.user_info_view)
        public RowUserInfoView userInfoView;
        @ResourceId(R.id.follow_btn)
        public ImageView followBtn;
        @ResourceId(R.id.optional_collections_tag)
        public TextView electiveCollectionsTag;
    }

}
