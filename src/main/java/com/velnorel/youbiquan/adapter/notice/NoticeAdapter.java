/*
 * Fills notice list rows with the exchange logo and name, a title prefixed by the notice type name
 * in brackets, and the creation time. The logo is loaded through the shared ImageLoader instance.
 * ListBaseAdapter creates holders from the annotated ViewHolder and calls populateHolder for each
 * row.
 */
package com.velnorel.youbiquan.adapter.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.zx.datamodels.content.bean.entity.Notice;
import com.zx.datamodels.market.bean.entity.Exchange;

/**
 * 资讯公告列表的adapter
 */
public class NoticeAdapter extends ListBaseAdapter<Notice, NoticeAdapter.ViewHolder> {

    public NoticeAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, Notice item, ViewHolder viewHolder) {
        Exchange market = item.getExchange();
        // With no exchange, the logo and name are reset, so a recycled row does not keep the
        // previous notice's exchange.
        if (market != null) {
            ImageLoader.getInstance().displayImage(market.getLogo(), viewHolder.marketIv, DisplayImageOptionsUtil.getNormalImageOptions());
            viewHolder.marketNameTv.setText(market.getName());
        } else {
            // Cancels any pending load for this view first, so a slow load from an earlier binding
            // cannot land after the image is cleared.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.marketIv);
            viewHolder.marketIv.setImageDrawable(null);
            viewHolder.marketNameTv.setText("");
        }
        // The type name comes from the type id via OwnUtils; a type name T and a title Q display
        // as "[T]Q".
        viewHolder.noticeTitleTv.setText("["+ OwnUtils.getNoticeTypeNameById(item.getNoticeType())+ "]" +item.getNoticeTitle());
        viewHolder.createTimeTv.setText(item.getCreateDateStr());
    }

    /**
     * Each field is bound by ListBaseAdapter to the view with the annotated id in row_notice_item.
     */
    @Layout(R.layout.row_notice_item)
    public static class ViewHolder {

        @ResourceId(R.id.market_iv)
        ImageView marketIv;

        @ResourceId(R.id.market_name)
        TextView marketNameTv;

        @ResourceId(R.id.notice_title)
        TextView noticeTitleTv;

        @ResourceId(R.id.time_tv)
        TextView createTimeTv;

    }
}
