/*
 * Renders comment rows and wires the actions on each one: opening the author's profile, replying
 * through a handler the owner sets, liking or unliking, long-press reporting, and deletion by the
 * author or an admin. populateHolder fills a reused ViewHolder from one BizComment and installs
 * new listeners that capture that item and holder. Likes change the item and the row first and
 * then send the request, with callbacks that undo the change. Deletions report progress through
 * the shared TipsBaseDialog, and on success send the local broadcast
 * "action_delete_comment_success" instead of removing the row here.
 */
package com.velnorel.youbiquan.adapter.trends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.TextLongClickManager;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.PersonHeadImageView;
import com.velnorel.youbiquan.widget.ShowGridImgView;
import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.velnorel.youbiquan.widget.text.HashTagForumTextView;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.BizComment;
import com.zx.datamodels.user.bean.entity.User;

import java.util.Arrays;

public class CommentAdapter extends ListBaseAdapter<BizComment, CommentAdapter.ViewHolder> {

    @Layout(R.layout.row_comment_item)
    public static class ViewHolder{

        @ResourceId(R.id.avatar_iv)
        PersonHeadImageView avatarIv;

        @ResourceId(R.id.ctime_tv)
        TextView timeTv;

        @ResourceId(R.id.content_tv)
        HashTagForumTextView contentTv;

        @ResourceId(R.id.del_btn)
        View delBtn;

        @ResourceId(R.id.praise_btn)
        View praiseBtn;

        @ResourceId(R.id.praise_tv)
        TextView praiseTv;

        @ResourceId(R.id.img_gridView)
        ShowGridImgView imgGridView;

        @ResourceId(R.id.reply_btn)
        View replyBtn;

        @ResourceId(R.id.img_gridView)
        ShowGridImgView mImgGridView;

        @ResourceId(R.id.mRowUserInfoView)
        RowUserInfoView mRowUserInfoView;
    }

    /**
     * Shared dialog that shows loading, success, failure and network-error messages for deletions;
     * it is also handed to OwnUtils.report.
     */
    private TipsBaseDialog tipsDialog;

    public CommentAdapter(Context context, TipsBaseDialog tipsDialog) {
        super(context, ViewHolder.class);
        this.tipsDialog = tipsDialog;
        // Screen width in pixels, read once and used later to size each row's image grid.
        mWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent,
                               final BizComment item, final ViewHolder holder) {
        // Every later step dereferences getComment(), so a row without a comment returns before
        // any view or listener is touched.
        if(item.getComment() == null){
            return;
        }

        holder.mRowUserInfoView.setUser(item.getComment().getUser());


        // These casts require both views to sit directly in a LinearLayout; any other parent
        // throws ClassCastException.
        final LinearLayout.LayoutParams avatarLp = (LinearLayout.LayoutParams)holder.avatarIv.getLayoutParams();
        final LinearLayout.LayoutParams imgGridViewLp = (LinearLayout.LayoutParams)holder.imgGridView.getLayoutParams();

        String imgStr = item.getComment().getImages();
        if(!TextUtils.isEmpty(imgStr)){
            String imgAry[] = imgStr.split(",");
            // Images come as one comma-separated string. The grid width is the screen width minus
            // the avatar width, the avatar margins and the grid margins. Example: 1080 - 120 - 24
            // - 16 - 0 - 24 = 896 pixels.
            holder.imgGridView.initImgs(Arrays.asList(imgAry), mWidth - avatarLp.width - avatarLp.leftMargin - avatarLp.rightMargin - imgGridViewLp.leftMargin - imgGridViewLp.rightMargin, true);
            holder.imgGridView.setVisibility(View.VISIBLE);
        }else{
            holder.imgGridView.setVisibility(View.GONE);
        }

        // Without a user, the avatar image is not refreshed on this bind.
        if(item.getComment().getUser() != null){
            holder.avatarIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(item.getComment().getUser().getAvatar()), OwnUtils.isVerified(item.getComment().getUser()));
        }
        holder.timeTv.setText(item.getComment().getPostDateStr());
        // Empty content hides the text view completely instead of leaving an empty line.
        if(TextUtils.isEmpty(item.getComment().getPostContent())){
            holder.contentTv.setVisibility(View.GONE);
        }else{
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(item.getComment().getPostContent(), item.getComment().getResourceList());//帖子内容中包含话题和AT对方
        }

        // Text actions are offered only when the context is an Activity. A report sends type code
        // 991 with the comment id as a string, and returning false leaves the long click
        // unconsumed.
        holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if(getContext() instanceof Activity){
                    TextLongClickManager.doTextLongClick((Activity) getContext(), item.getComment().getPostContent(), new TextLongClickManager.OnReportListener() {
                        @Override
                        public void onReport(int reportType) {

                            //上报
                            OwnUtils.report(getContext(), 991, LongUtils.parseToStr(item.getComment().getCommentId()), reportType, tipsDialog);
                        }
                    });
                }

                return false;
            }
        });

        // The liked state decides both the text color and the icon. praiseSuccess and
        // cancelPraiseSuccess set the same pairs later.
        if(item.isLiked()){
            holder.praiseTv.setTextColor(getContext().getResources().getColor(R.color.orange));
            holder.praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trends_praise_icon_28_selected, 0, 0, 0);
        }else{
            holder.praiseTv.setTextColor(getContext().getResources().getColor(R.color.c_888));
            holder.praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trends_praise_icon_28_normal, 0, 0, 0);
        }

        // A zero count shows the word "赞" in place of "0", the same rule cancelPraiseSuccess uses.
        holder.praiseTv.setText(IntegerUtils.isZero(item.getComment().getPraiseNum()) ? "赞" : String.valueOf(item.getComment().getPraiseNum()));

        holder.praiseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged-in users reach clickPraiseBtn; otherwise the tap does nothing here.
                if(LoginUtils.getInstance().isLogin(getContext())){
                    clickPraiseBtn(holder, item);
                }
            }
        });


        holder.avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs at click time, after binding, so the comment and user are checked
                // again before their id is read.
                if(item.getComment() != null && item.getComment().getUser() != null){
                    UserProfilesActivity.enterActivity(getContext(), item.getComment().getUser().getUserId(), false);
                }
            }
        });

        holder.replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replies are delegated; if no handler has been set, the tap has no effect.
                if(mOnCommentAdapterHandler != null){
                    mOnCommentAdapterHandler.clickComment(item);
                }
            }
        });

        // The button is shown to admins and to the comment's author. The click handler reads the
        // user again and tests authorship first, so an admin deleting their own comment goes
        // through delComment, not delCommentByAdmin.
        User selfInfo = UserPrefManager.getUserInfo(getContext());
        if(selfInfo != null && (User.isAdmin(selfInfo) || (item.getComment().getUser() != null && selfInfo.getUserId().equals(item.getComment().getUser().getUserId())))){
            //管理员或作者能删除评论
            holder.delBtn.setVisibility(View.VISIBLE);
            holder.delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User selfInfo = UserPrefManager.getUserInfo(getContext());
                    if(selfInfo != null && item.getComment().getUser() != null && selfInfo.getUserId().equals(item.getComment().getUser().getUserId())){
                        //作者删除
                        delComment(item.getComment().getCommentId());
                    }else if(selfInfo != null && User.isAdmin(selfInfo)){
                        //管理员删除
                        delCommentByAdmin(item.getComment().getCommentId());
                    }
                }
            });
        }else{
            holder.delBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Removes the comment through the admin endpoint with type code 991, the same code the
     * long-press report uses. A refused response shows the server message, and a request failure
     * shows the network error.
     */
    private void delCommentByAdmin(long commentId) {
        tipsDialog.showLoadingDialog("删除中..");
        UserApiClient.removeContentByAdmin(getContext(), 991, commentId, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipsDialog.showSuccess("删除成功");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_delete_comment_success"));
                } else {
                    tipsDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipsDialog.showNetError();
            }
        });
    }

    /**
     * Same flow as delCommentByAdmin, but through the author's delete endpoint, which needs only
     * the comment id.
     */
    private void delComment(long commentId) {
        tipsDialog.showLoadingDialog("删除中..");
        YbqApiClient.delComment(getContext(), commentId, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipsDialog.showSuccess("删除成功");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_delete_comment_success"));
                } else {
                    tipsDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipsDialog.showNetError();
            }
        });
    }


    /**
     * The local like state and count change right away, together with the server request, so a
     * failure callback always reverses a change that has already been made.
     */
    private void clickPraiseBtn(final ViewHolder holder, final BizComment item) {
        // The scale-and-fade feedback plays on the button itself and is cleared in onAnimationEnd.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_fade_anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // getAnimation() is null once clearAnimation has run, so it is cleared only once
                // per started animation.
                if (holder.praiseBtn.getAnimation() != null) {
                    holder.praiseBtn.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        holder.praiseBtn.startAnimation(anim);

        // The liked flag read here decides the direction, and the local change flips it at once.
        // Example: not liked with count 3 becomes liked with 4 before praiseComment is sent, and a
        // failure brings it back to 3. A second tap before the reply therefore sends the opposite
        // request.
        if(item.isLiked()){
            cancelPraiseSuccess(item, holder.praiseTv);
            cancelPraiseComment(holder.praiseTv, item);
        }else{
            praiseSuccess(item, holder.praiseTv);
            praiseComment(holder.praiseTv, item);
        }
    }



    /**
     * Adds one to the parsed count and writes it back to the item, so a later rebind shows the
     * same number. The text is always numeric here.
     */
    private void praiseSuccess(final BizComment item, TextView praiseTv) {
        item.setLiked(true);
        int admirers = IntegerUtils.parseToInt(item.getComment().getPraiseNum()) + 1;
        item.getComment().setPraiseNum(admirers);
        praiseTv.setText(String.valueOf(admirers));
        praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trends_praise_icon_28_selected, 0, 0, 0);
        praiseTv.setTextColor(getContext().getResources().getColor(R.color.orange));
    }






    /**
     * The callbacks hold the TextView and item captured at tap time, and undo the like both when
     * the server reports failure and when the request itself fails.
     */
    private void praiseComment(final TextView praiseTv, final BizComment bizComment) {

        if(bizComment == null || bizComment.getComment() == null){
            return;
        }

        YbqApiClient.praiseComment(getContext(), bizComment.getComment().getCommentId(), new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if(!response.success()){
                    cancelPraiseSuccess(bizComment, praiseTv);
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                cancelPraiseSuccess(bizComment, praiseTv);
            }
        });
    }

    /**
     * The count is clamped at zero. Example: 0 - 1 = -1 is stored as 0 and shown as "赞".
     */
    private void cancelPraiseSuccess(BizComment bizComment, TextView praiseTv) {
        bizComment.setLiked(false);//取消点赞
        int praise = IntegerUtils.parseToInt(bizComment.getComment().getPraiseNum()) - 1;//赞数 -1
        if(praise < 0){
            praise = 0;
        }
        bizComment.getComment().setPraiseNum(praise);
        praiseTv.setText(praise == 0 ? "赞" : String.valueOf(praise));
        praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trends_praise_icon_28_normal, 0, 0, 0);
        praiseTv.setTextColor(getContext().getResources().getColor(R.color.c_888));
    }


    /**
     * Mirror of praiseComment: on either kind of failure, praiseSuccess adds the like back.
     */
    private void cancelPraiseComment(final TextView praiseTv, final BizComment bizComment) {
        if(bizComment == null || bizComment.getComment() == null){
            return;
        }

        YbqApiClient.cancelPraiseComment(getContext(), bizComment.getComment().getCommentId(), new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if(!response.success()){
                    //取消赞失败再加回来
                    praiseSuccess(bizComment, praiseTv);
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                //取消赞失败后数据加回去
                praiseSuccess(bizComment, praiseTv);
            }
        });
    }


    /**
     * Stays null until setOnCommentAdapterHandler is called; reply taps check for null.
     */
    private OnCommentAdapterHandler mOnCommentAdapterHandler;
    /**
     * Set in the constructor even though it is declared down here.
     */
    private int mWidth;

    public void setOnCommentAdapterHandler(OnCommentAdapterHandler onCommentAdapterHandler) {
        mOnCommentAdapterHandler = onCommentAdapterHandler;
    }

    /**
     * 回调
     */
    public interface OnCommentAdapterHandler {
        void clickComment(BizComment bizComment);               //点击评论
    }

}
