/*
 * Binds each Fund to a list row showing its name, net-value date, total net value, rise percent
 * and recruiting status. populateHolder chooses between a filled-in row and a placeholder row. It
 * shows the filled-in row only when isRecruitFinish says recruiting is over and a net-price record
 * exists. ViewHolder.class is handed to the base adapter, and the holder's annotations pair each
 * field with a view in row_fund_layout.
 */
package com.velnorel.youbiquan.adapter.fund;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.utils.DoubleUtils;
import com.zx.datamodels.market.bean.entity.Fund;

public class FundAdapter extends ListBaseAdapter<Fund, FundAdapter.ViewHolder>{

    public FundAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(final int position, final View convertView, final ViewGroup parent, Fund item, ViewHolder holder) {

        holder.fundNameTv.setText(item.getFundName());
        // Both branches set the text of every row view and the colour of every coloured view, so a
        // recycled row keeps nothing from an earlier fund. A finished fund whose net-price record
        // is null also takes the else branch and shows the recruiting text.
        if (isRecruitFinish(item) && null != item.getFundNetpr()) {
            holder.fundTimeTv.setText("净值更新于："+item.getFundNetpr().getFundNetprDateStr());

            double netvalue = DoubleUtils.parseToDouble(item.getFundNetpr().getFundTotalNetpr());
            // Values below 1 show grey and values of 1 or more show orange. For example, 0.98 is
            // grey and 1.0 is orange.
            if (netvalue < 1){
                holder.netvalueTv.setTextColor(getContext().getResources().getColor(R.color.c_666));
            }else {
                holder.netvalueTv.setTextColor(getContext().getResources().getColor(R.color.orange));
            }
            // The parsed double is printed rather than the raw string, so "1.0500" is shown as
            // "1.05".
            holder.netvalueTv.setText(String.valueOf(netvalue));

            double risePercent = DoubleUtils.parseToDouble(item.getFundNetpr().getFundRisePercent());
            // Zero counts as no gain. For example, 0 is shown grey as "0.0%", while 0.5 is shown
            // orange as "0.5%".
            if (risePercent <= 0){
                holder.incomeTv.setTextColor(getContext().getResources().getColor(R.color.c_666));
            }else {
                holder.incomeTv.setTextColor(getContext().getResources().getColor(R.color.orange));
            }
            holder.incomeTv.setText(risePercent + "%");
            holder.recruitTv.setText("募集结束");
            holder.recruitTv.setTextColor(getContext().getResources().getColor(R.color.fund_status_finish_blue));
        }else {
            holder.incomeTv.setTextColor(getContext().getResources().getColor(R.color.c_666));
            holder.netvalueTv.setTextColor(getContext().getResources().getColor(R.color.c_666));

            holder.fundTimeTv.setText("");
            holder.incomeTv.setText("- -");
            holder.netvalueTv.setText("- -");
            holder.recruitTv.setText("募集中");
            holder.recruitTv.setTextColor(getContext().getResources().getColor(R.color.orange));
        }
    }

    /**
     * 是否募集结束
     */
    public boolean isRecruitFinish(Fund item){
        // Only the exact string "1" means still recruiting. A null status or any other value makes
        // this return true.
        if("1".equals(item.getMjStatus())){ //未完成
            return false;
        }else {
            return true;
        }
    }

    /**
     * Each field is filled from the view whose id its annotation names.
     */
    @Layout(R.layout.row_fund_layout)
    public static class ViewHolder {

        @ResourceId(R.id.fund_name_tv)
        TextView fundNameTv;

        @ResourceId(R.id.fund_time_tv)
        TextView fundTimeTv;

        @ResourceId(R.id.netvalue_tv)
        TextView netvalueTv;

        @ResourceId(R.id.income_tv)
        TextView incomeTv;

        @ResourceId(R.id.recruit_tv)
        TextView recruitTv;
    }
}
