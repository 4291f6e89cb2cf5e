/*
 * Shows groups as rows with a logo, name, introduction and one button that reads chat for members
 * and join for everyone else. A join tap by a logged-in user sends IMApiClient.joinGroup and
 * reports progress through the adapter's single TipsBaseDialog. On success it marks the item as
 * joined and refreshes, so the row redraws in the chat state. A row tap opens a RongIM group chat
 * for members and the group detail screen otherwise. The type value is a bit set, and bit 2 turns
 * on highlighting of splitWords.
 */
package com.velnorel.youbiquan.adapter.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.adapter.SearchListBaseAdapter;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.velnorel.youbiquan.widget.text.ForumTextView;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUserGroup;
import com.zx.datamodels.user.bean.entity.Usergroup;

import io.rong.imkit.RongIM;

public class GroupListAdapter extends SearchListBaseAdapter<BizUserGroup, GroupListAdapter.ViewHolder> {

    /**
     * Bit flags passed by the caller. Only the bit with value 2, the search mode, is read in this
     * class.
     */
    private int type;

    public GroupListAdapter(Context context,int type) {
        super(context, ViewHolder.class);
        this.type = type;
        // One dialog is created per adapter and shared by the join requests of every row.
        tipDialog = new TipsBaseDialog(context);
    }

    private TipsBaseDialog tipDialog;

    @Override
    public void populateHolder(int position, View convertView, ViewGroup parent, final BizUserGroup bizUserGroup,
                               ViewHolder holder) {

        if (bizUserGroup != null && bizUserGroup.getUserGroup() != null) {

            Usergroup userGroup = bizUserGroup.getUserGroup();
            // search mode: highlight the matched keywords in the group name
            if((type&2) != 0){
                holder.groupNameTv.setHighlightKeyword(splitWords);
            }

            ImageLoader.getInstance().displayImage(OwnUtils.getGroupThumbnaiUrl(userGroup.getPortraituri()),
                    holder.groupImgIv, DisplayImageOptionsUtil.getGroupLogoOptions());
            holder.groupNameTv.setText(userGroup.getGroupname());
            holder.groupIntrTv.setText(userGroup.getIntroduce());

            holder.chatBtn.setVisibility(View.VISIBLE);
            // The member button is made neither clickable nor focusable, so a tap on it is not
            // taken by the button and reaches the row, whose listener opens the chat.
            if (bizUserGroup.isInGroup()) {
                holder.chatBtn.setText("聊天");
                holder.chatBtn.setBackgroundResource(R.drawable.selector_orange_small_round_bg);
                holder.chatBtn.setClickable(false);
                holder.chatBtn.setFocusable(false);
            } else {
                holder.chatBtn.setText("加入");
                holder.chatBtn.setBackgroundResource(R.drawable.selector_green_small_round_bg);
                holder.chatBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without a logged-in user, this listener sends no join request.
                        if(LoginUtils.getInstance().isLogin(getContext())) {

                            joinGroup(bizUserGroup);
                        }
                    }
                });
                // These calls restore click and focus that the member branch may have switched off
                // on this recycled view.
                holder.chatBtn.setClickable(true);
                holder.chatBtn.setFocusable(true);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bizUserGroup != null && bizUserGroup.getUserGroup() != null) {
                        // The member flag is read at tap time, so a row joined moments ago opens
                        // the chat. If RongIM has no instance, the tap falls back to the detail
                        // screen.
                        if (bizUserGroup.isInGroup() && RongIM.getInstance() != null) {
                            // RongIM takes the group id as a string, so the id is converted with
                            // LongUtils.
                            RongIM.getInstance().startGroupChat(getContext(),
                                    LongUtils.parseToStr(bizUserGroup.getUserGroup().getUsergroupid()),
                                    bizUserGroup.getUserGroup().getGroupname());
                        } else {
                            GroupDetailActivity.enterActivity(getContext(),LongUtils.parseToLong(bizUserGroup.getUserGroup().getUsergroupid())
                            ,false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows a loading state, asks the server to add the current user to the group, and then
     * updates the same dialog with the outcome.
     */
    private void joinGroup(final BizUserGroup group) {



        tipDialog.showLoadingDialog("加入中..");

        IMApiClient.joinGroup(getContext(), group.getUserGroup().getUsergroupid(), new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipDialog.showSuccess("加入成功");
                    // The joined flag is flipped on the item itself instead of reloading the list.
                    // notifyDataSetChanged then redraws the row with the chat button.
                    group.setInGroup(true);
                    notifyDataSetChanged();
                } else {
                    // The server's own message is shown, and the item stays unjoined.
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                // On a network failure nothing changes locally, so the join button stays available
                // for another try.
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Each field is filled from the view in row_group_item whose id its annotation names.
     */
    @Layout(R.layout.row_group_item)
    public static class ViewHolder {

        @ResourceId(R.id.group_img_iv)
        ImageView groupImgIv;

        @ResourceId(R.id.group_name_tv)
        ForumTextView groupNameTv;

        @ResourceId(R.id.chat_btn)
        TextView chatBtn;

        @ResourceId(R.id.group_intr_tv)
        TextView groupIntrTv;
    }
}
