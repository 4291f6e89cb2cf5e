/*
 * Shows the members of one group with avatar, user info, fan count and signature. Each row has a
 * kick-out button that appears only when the current user holds the group and the row belongs to
 * someone else. Kicking sends IMApiClient.removeGroupMember. On success it drops the member from
 * the adapter's items, refreshes, and sends a local broadcast. The group id, holder id and
 * caller-supplied dialog are fixed at construction, and a row tap opens the member's profile.
 */
package com.velnorel.youbiquan.adapter.group;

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
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.utils.view.ViewHelper;
import com.velnorel.youbiquan.widget.PersonHeadImageView;
import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.entity.Groupuser;
import com.zx.datamodels.user.bean.entity.User;

public class GroupMemberListAdapter extends SearchListBaseAdapter<Groupuser, GroupMemberListAdapter.ViewHolder> {

    /**
     * This is the group the removal request targets.
     */
    private long groupId;
    /**
     * Compared with the current user through UserPrefManager.isSelf to decide kick rights and the
     * last profile argument.
     */
    private long groupHolderId;
    /**
     * The caller owns this dialog, and every kick request from any row reports through it.
     */
    private TipsBaseDialog mTipsBaseDialog;

    /**
     * Bit flags. Only the bit with value 2, the search mode, is read in this class.
     */
    private int type;

    public GroupMemberListAdapter(Context context, int type, long groupId, long groupHolderId, TipsBaseDialog tipsBaseDialog) {
        super(context, ViewHolder.class);
        this.type = type;
        this.groupId = groupId;
        this.groupHolderId = groupHolderId;
        mTipsBaseDialog = tipsBaseDialog;
    }

    @Override
    public void populateHolder(final int position, final View convertView, ViewGroup parent, final Groupuser groupuser, com.velnorel.youbiquan.adapter.group.GroupMemberListAdapter.ViewHolder holder) {
        final User user = groupuser.getUser();
        // Members with no User object get no binding, and their rows keep whatever the view showed
        // before.
        if (user != null) {
            // search mode: highlight the matched keywords
            if((type&2) != 0){
                // In search mode the user-info view also receives splitWords from the search base
                // adapter.
                holder.userInfoView.setUser(user,splitWords);
            }else{
                holder.userInfoView.setUser(user);
            }

            holder.avatarIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()), OwnUtils.isVerified(user));

            // The club tag and club count are hidden on every member row.
            holder.electiveCollectionsTag.setVisibility(View.GONE);
            holder.choseCollectionCountTv.setVisibility(View.GONE);
            holder.fansCountTv.setText(String.valueOf(user.getFansnum()));
            ViewHelper.setTextToView(holder.signtureTv, user.getSigniture());

            holder.kickOutBtn.setImageResource(R.drawable.group_remove_member);
            // The button is shown only when the current user is the holder and this row is not the
            // current user. For example, the holder sees no button on their own row, and a
            // non-holder sees none on any row.
            if (!UserPrefManager.isSelf(getContext(), LongUtils.parseToLong(user.getUserId()))
                    && UserPrefManager.isSelf(getContext(), groupHolderId)) {
                holder.kickOutBtn.setVisibility(View.VISIBLE);
            } else {
                holder.kickOutBtn.setVisibility(View.GONE);
            }

            // The listener is attached even when the button is gone. A gone view receives no taps,
            // so it fires only for visible buttons.
            holder.kickOutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kickOutMember(groupuser);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user group value is unboxed with longValue, so it must be non-null when
                    // the row is tapped. The last argument tells the profile whether the viewer
                    // holds the group.
                    UserProfilesActivity.enterActivity(getContext(), 
                    		1,
                    		LongUtils.parseToLong(user.getUserId()),
                    		groupuser.getUserGroup().longValue(),
                    		UserPrefManager.isSelf(getContext(), groupHolderId));
                }
            });
        }
    }

    /**
     * Sends the removal for one member, and on success updates the list locally instead of
     * reloading it.
     */
    private void kickOutMember(final Groupuser groupUser) {

        if (groupUser != null && groupUser.getUser() != null ) {

            final User user = groupUser.getUser();
            long uid = LongUtils.parseToLong(user.getUserId());
            mTipsBaseDialog.showLoadingDialog("踢出中..");
            IMApiClient.removeGroupMember(getContext(), groupId, uid, new ResponseListener<Response>() {
                @Override
                protected void onSuccess(Response response) {
                    if (response.success()) {
                        mTipsBaseDialog.showSuccess("踢出成功");
                        // The exact Groupuser object bound to the tapped row is removed, and then
                        // the list redraws without it.
                        getItems().remove(groupUser);
                        notifyDataSetChanged();

                        // The broadcast stays inside the app and carries no extras, so receivers
                        // learn only that some member was removed.
                        Intent intent = new Intent("action_kick_out_member");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    } else {
                        // The server's message is shown, and the member stays in the list.
                        mTipsBaseDialog.showFail(response.getMsg());
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    // On a network failure the list is left unchanged.
                    mTipsBaseDialog.showNetError();
                }
            });
        }
    }

    /**
     * The kick-out button is bound to the follow_btn view of the shared user row layout, and its
     * icon is replaced in populateHolder.
     */
    @Layout(R.layout.row_user_item)
    public static class ViewHolder {

        /**
         * 用户信息View
         */
        @ResourceId(R.id.user_info_view)
        public RowUserInfoView userInfoView;
        /**
         * 用户头像
         */
        @ResourceId(R.id.avatar_iv)
        public PersonHeadImageView avatarIv;
        /**
         * 选股club标示
         */
        @ResourceId(R.id.optional_collections_tag)
        public TextView electiveCollectionsTag;
        /**
         * 选股club数量
         */
        @ResourceId(R.id.choose_coll_count_tv)
        public TextView choseCollectionCountTv;
        /**
         * 粉丝数
         */
        @ResourceId(R.id.fans_count_tv)
        public TextView fansCountTv;
        /**
         * 个性签名
         */
        @ResourceId(R.id.signture_tv)
        public TextView signtureTv;

        /**
         * 踢出
         */
        @ResourceId(R.id.follow_btn)
        public ImageView kickOutBtn;
    }
}
