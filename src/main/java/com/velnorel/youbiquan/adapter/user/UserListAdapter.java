/*
 * Abstract base for user rows built from BizUser. populateHolder fills the name, avatar, counts
 * and signature from the wrapped User and makes a row tap open that user's profile, leaving the
 * follow button to subclasses. follow and unFollow change the follow flag and refresh the list
 * before the request goes out. On success they adjust the stored following total; on an
 * unsuccessful response or a network failure they show a toast and restore the flag with another
 * refresh.
 */
package com.velnorel.youbiquan.adapter.user;

import android.content.Context;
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
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.utils.view.ViewHelper;
import com.velnorel.youbiquan.widget.PersonHeadImageView;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.entity.User;

/**
 *
 * Class: 用户列表适配器，关注按钮的逻辑由子类实现
 */
public abstract class UserListAdapter extends SearchListBaseAdapter<BizUser, UserListAdapter.ViewHolder> {

    public UserListAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    /**
     * item.getUser() must be non-null, since its avatar, counts and signature are read directly.
     */
    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final BizUser item, ViewHolder holder) {
        User user = item.getUser();

        holder.userInfoView.setUser(user);
        holder.avatarIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()), OwnUtils.isVerified(user));


        holder.electiveCollectionsTag.setVisibility(View.VISIBLE);
        holder.choseCollectionCountTv.setVisibility(View.VISIBLE);
        holder.choseCollectionCountTv.setText(String.valueOf(user.getStockfollownum()));
        holder.fansCountTv.setText(String.valueOf(user.getFansnum()));
        ViewHelper.setTextToView(holder.signtureTv, user.getSigniture());

        // A subclass that sets its own listener after calling this method replaces this one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfilesActivity.enterActivity(getContext(), item.getUser().getUserId(), false);
            }
        });

    }


    /**
     * Optimistic follow: a row showing the follow icon switches to the followed icon at once. If
     * the server answers without success, the message is toasted, the flag goes back to false and
     * the follow icon returns. Only ifollowed changes; followMe is left as it is.
     */
    protected void follow(final BizUser bizUser) {
        bizUser.setIfollowed(true);
        notifyDataSetChanged();
        UserApiClient.follow(getContext(), bizUser.getUser().getUserId(), new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                // Only a successful response raises the stored following total, so a rolled-back
                // follow never changes the count.
                if (response.success()) {
                    //添加关注数
                    UserPrefManager.followingTotalAdded(getContext());
                } else {
                    ToastUtils.showMsgByShort(getContext(), response.getMsg());
                    bizUser.setIfollowed(false);
                    notifyDataSetChanged();
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                ToastUtils.showNetError(getContext());
                bizUser.setIfollowed(false);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Mirror of follow: a mutual row (both flags true) drops to the plain follow icon at once,
     * because followMe stays true while ifollowed becomes false. A failure sets ifollowed back to
     * true, and the mutual icon returns.
     */
    protected void unFollow(final BizUser bizUser) {
        bizUser.setIfollowed(false);
        notifyDataSetChanged();
        UserApiClient.unfollow(getContext(), bizUser.getUser().getUserId(), new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    // The stored following total is lowered only after the server confirms the
                    // unfollow.
                    UserPrefManager.followingTotalReduced(getContext());
                } else {
                    ToastUtils.showMsgByShort(getContext(), response.getMsg());
                    bizUser.setIfollowed(true);
                    notifyDataSetChanged();
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                ToastUtils.showNetError(getContext());
                bizUser.setIfollowed(true);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Holder for row_user_item; each public field is annotated with the id of the view it holds,
     * and subclasses reach followBtn through it.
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
