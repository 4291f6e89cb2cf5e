/*
 * Binds feed rows for a list. For each BizFeed whose inner feed is present, populateHolder fills
 * the author header, an image grid sized from the screen width, a body clamped to three lines, the
 * comment and praise counts and a quote line. It also wires taps to the profile, detail, praise
 * and report actions. The type passed to the constructor only decides whether author taps open a
 * profile, and tipDialog is handed on to the report call. Holders are reused across rows, so each
 * bind overwrites the text, visibility and listeners the previous item left.
 */
package com.velnorel.youbiquan.adapter.trends;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.ui.trends.TrendsDetailActivity;
import com.velnorel.youbiquan.ui.trends.utils.TrendsUtils;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.TextLongClickManager;
import com.velnorel.youbiquan.utils.view.ViewHelper;
import com.velnorel.youbiquan.widget.PersonHeadImageView;
import com.velnorel.youbiquan.widget.ShowGridImgView;
import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.velnorel.youbiquan.widget.text.EllipsizingTextView;
import com.velnorel.youbiquan.widget.text.ForumTextView;
import com.zx.datamodels.content.bean.BizFeed;

import java.util.Arrays;

/**
 *
 * Class: 动态列表适配器
 */
public class TrendsAdapter extends ListBaseAdapter<BizFeed, TrendsAdapter.ViewHolder> {

    /**
     * When the adapter's type equals this value, no profile-opening listener is attached to the
     * avatar or user name; any other value, including TYPE_TRENDS_LIST, attaches one.
     */
    public static final int TYPE_USER_PROFILES = 0x01;
    public static final int TYPE_TRENDS_LIST = 0x02;
    private int type;
    /**
     * Screen width in pixels, read once in the constructor; the image grid gets this width minus
     * the avatar and margin space.
     */
    private int mWidth;
    /**
     * Shared dialog passed to OwnUtils.report when a long-pressed post is reported.
     */
    private TipsBaseDialog tipDialog;

    public TrendsAdapter(Context context, int type, TipsBaseDialog tipDialog) {
        super(context, ViewHolder.class);
        this.type = type;
        this.tipDialog = tipDialog;
        mWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rows are recycled, so every view state set under one branch is also reset under the other. A
     * row whose feed is null is hidden, so it shows nothing the previous item drew.
     */
    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final BizFeed item, final ViewHolder holder) {
        //只有feed字段不为空时才渲染
        if (item.getFeed() != null) {
            view.setVisibility(View.VISIBLE);
            // Cleared first because under TYPE_USER_PROFILES no new avatar listener is set, and a
            // recycled row would otherwise keep the one bound for an earlier item.
            holder.avatarIv.setOnClickListener(null);
            holder.mRowUserInfoView.setOnClickListener(null);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.avatarIv.getLayoutParams();
            LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) holder.imgGridView.getLayoutParams();
            String imgStr = item.getFeed().getImages();
            if (!TextUtils.isEmpty(imgStr)) {
                // Image URLs arrive as one comma-separated string, so "a.jpg,b.jpg" gives two
                // entries; String.split drops trailing empty strings, so "a.jpg," gives one.
                String[] imgAry = imgStr.split(",");
                // Available grid width. For example, a 1080 px screen, a 120 px avatar with 24 px
                // left and 16 px right margins, and grid margins of 0 and 24 give 1080 - 120 - 24
                // - 16 - 0 - 24 = 896 px.
                holder.imgGridView.initImgs(Arrays.asList(imgAry), mWidth - layoutParams.width - layoutParams.leftMargin - layoutParams.rightMargin - imgLayoutParams.leftMargin - imgLayoutParams.rightMargin, false);
                holder.imgGridView.setVisibility(View.VISIBLE);
            } else {
                holder.imgGridView.setVisibility(View.GONE);
            }

            // A feed without a user still renders, with the default avatar, no verified mark and
            // no tap listeners on the avatar or name.
            if (item.getFeed().getUser() != null) {
                holder.mRowUserInfoView.setUser(item.getFeed().getUser());
                holder.avatarIv.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(item.getFeed().getUser().getAvatar()), OwnUtils.isVerified(item.getFeed().getUser()));

                if (type != TYPE_USER_PROFILES) {
                    View.OnClickListener userListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserProfilesActivity.enterActivity(getContext(), item.getFeed().getUser().getUserId(), false);
                        }
                    };
                    holder.avatarIv.setOnClickListener(userListener);
                    holder.mRowUserInfoView.getUnameTv().setOnClickListener(userListener);
                }

            } else  {
                holder.mRowUserInfoView.setUser(null);
                holder.avatarIv.refreshHeadImg(R.drawable.generic_avatar_default, false);
                holder.avatarIv.setOnClickListener(null);
                holder.mRowUserInfoView.getUnameTv().setOnClickListener(null);
            }

            holder.timeTv.setText(item.getFeed().getDatelineStr());
            // Reapplied on every bind so each row's body is limited to three lines and ends in an
            // ellipsis when longer; valueOf("END") resolves to TruncateAt.END.
            holder.contentTv.setMaxLines(3);
            holder.contentTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            //如果内容为空，则隐藏内容区域
            if (TextUtils.isEmpty(item.getFeed().getFeedcontent())) {
                holder.contentTv.setVisibility(View.GONE);
            } else {
                //渲染帖子内容
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText(item.getFeed().getFeedcontent(), item.getFeed().getResourceList());
            }
            // The long press is consumed (true) only when the context is an Activity, since
            // TextLongClickManager takes one; otherwise false lets the press fall through.
            holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getContext() instanceof Activity) {
                        TextLongClickManager.doTextLongClick((Activity) getContext(), item.getFeed().getFeedcontent(), new
                                TextLongClickManager.OnReportListener() {
                                    @Override
                                    public void onReport(int st) {
                                        // The report carries the feed id as a string together with
                                        // the st value delivered to onReport.
                                        OwnUtils.report(getContext(), 99, String.valueOf(item.getFeed()
                                                .getFeedId()), st, tipDialog);
                                    }
                                });
                        return true;
                    }
                    return false;
                }
            });

            // A zero comment count shows the label text instead of a number; a count of 5 shows
            // "5".
            holder.replyTv.setText(IntegerUtils.isZero(item.getFeed().getCommentNum()) ? "评论" : String.valueOf
                    (item.getFeed().getCommentNum()));
            holder.replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read when tapped, not when bound, so the check runs against the
                    // feed as it stands at tap time.
                    if (item.getFeed() != null) {
                        // 评论
                        TrendsDetailActivity.enterActivity(getContext(), 2, item.getFeed().getFeedId());
                    }
                }
            });

            //显示点赞未点赞图像的逻辑
            if (item.isLiked()) {
                // Both branches set the colour and the icon, so a recycled row never keeps the
                // liked look of an earlier item.
                holder.praiseTv.setTextColor(getContext().getResources().getColor(R.color.orange));
                holder.praiseTv.setCompoundDrawablesWithIntrinsicBounds
                        (R.drawable.trends_praise_icon_28_selected, 0, 0, 0);
            } else {
                holder.praiseTv.setTextColor(getContext().getResources().getColor(R.color.c_888));
                holder.praiseTv.setCompoundDrawablesWithIntrinsicBounds
                        (R.drawable.trends_praise_icon_28_normal, 0, 0, 0);
            }

            // Same zero rule as the comment count: zero shows the label, any other value shows the
            // number.
            holder.praiseTv.setText(IntegerUtils.isZero(item.getFeed().getPraiseNum()) ? "赞" : String.valueOf(item
                    .getFeed().getPraiseNum()));
            holder.praiseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A praise is attempted only for a logged-in user, passing this row's praiseTv
                    // and item to TrendsUtils.
                    if (LoginUtils.getInstance().isLogin(getContext())) {
                        //点赞
                        TrendsUtils.clickPraiseBtn(holder.praiseTv, item, true);
                    }
                }
            });

            //引用帖子内容逻辑，类型99不显示引用内容
            if (IntegerUtils.parseToInt(item.getFeed().getObjType()) != 99) {
                ViewHelper.setTextToView(holder.quoteContentTv, item.getFeed().getFeedTitle());
                TrendsUtils.handleTrendsQuoteContentJump(getContext(), holder.quoteContentTv, item.getFeed());
            } else {
                holder.quoteContentTv.setVisibility(View.GONE);
            }
        } else {
            // A null inner feed hides the whole row instead of binding it; no holder view is
            // touched in this branch.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for row_trends_item; each field is annotated with the id of the view it holds.
     */
    @Layout(R.layout.row_trends_item)
    public static class ViewHolder {

        @ResourceId(R.id.avatar_iv)
        PersonHeadImageView avatarIv;
        @ResourceId(R.id.content_tv)
        EllipsizingTextView contentTv;
        @ResourceId(R.id.img_gridView)
        ShowGridImgView imgGridView;
        @ResourceId(R.id.quote_content_tv)
        ForumTextView quoteContentTv;
        @ResourceId(R.id.time_tv)
        TextView timeTv;
        @ResourceId(R.id.praise_tv)
        TextView praiseTv;
        @ResourceId(R.id.praise_btn)
        View praiseBtn;
        @ResourceId(R.id.reply_tv)
        TextView replyTv;
        @ResourceId(R.id.reply_btn)
        View replyBtn;
        @ResourceId(R.id.mRowUserInfoView)
        RowUserInfoView mRowUserInfoView;
    }

}
