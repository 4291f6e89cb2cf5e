/*
 * Backs a sticky-header list of stock subscriptions grouped by exchange. The public list all holds
 * pairs of a group record and its stocks, and every position lookup flattens the groups by walking
 * them in order and summing their sizes. Rows show stock details and open a detail page on click.
 * Headers show the exchange name, an alert toggle and a calculator button. The toggle calls the
 * API client, flips the group's alert flag on success and redraws. selectedDay goes to both the
 * alert calls and the calculator screen.
 */
package com.velnorel.youbiquan.adapter.subscription;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.velnorel.youbiquan.ui.subscription.SubscriptionCalculateActivity;
import com.velnorel.youbiquan.utils.DoubleUtils;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.BizStockSubscription;
import com.zx.datamodels.market.bean.entity.SubscriptionStock;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SubscriptionListAdapter extends BaseAdapter implements StickyListHeadersAdapter,
        SectionIndexer {

    /**
     * Flat positions run through the groups in list order; with group sizes 2 and 3, positions 0-1
     * are group 0 and 2-4 are group 1. Changes made to it directly show only after
     * notifyDataSetChanged.
     */
    public List<Pair<BizStockSubscription, List<SubscriptionStock>>> all = new ArrayList<Pair<BizStockSubscription, List<SubscriptionStock>>>();

    private Context mContext;

    /**
     * Sent with both alert API calls and the calculator screen; it stays 0 until set.
     */
    private long selectedDay;


    public void setSelectedDay(long selectedDay){
    	this.selectedDay = selectedDay;
    }

    public SubscriptionListAdapter(Context mContext) {
        super();
        this.mContext = mContext;
		// One dialog per adapter, reused to show loading and results of both alert calls.
		tipsDialog = new TipsBaseDialog(mContext);
    }

    @Override
    public int getCount() {
        // Sums the group sizes, so groups of 2 and 3 give 5; an empty group adds nothing.
        int res = 0;
        for (int i = 0; i < all.size(); i++) {
            res += all.get(i).second.size();
        }
        return res;
    }

    @Override
    public SubscriptionStock getItem(int position) {
        // With sizes 2 and 3, position 3 fails group 0's range [0,2) and falls in [2,5), giving
        // group 1's item at index 1. A position past the end returns null.
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (position >= c && position < c + all.get(i).second.size()) {
                return all.get(i).second.get(position - c);
            }
            c += all.get(i).second.size();
        }
        return null;
    }

    /**
     * True only at a group's first flat position, for example 0 and 2 for sizes 2 and 3.
     */
    public boolean isSectionStart(int position) {
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (position == c) {
                return true;
            }
            c += all.get(i).second.size();
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        // The id is the flat position, so it follows the row's place, not the stock.
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder kept in the tag; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.row_subscription_item, null);
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SubscriptionStock item = getItem(position);
        // The group record is found through getSectionForPosition, so refreshView gets both the
        // stock and its group.
        refreshView(holder, item, all.get(getSectionForPosition(position)).first, position);
        return convertView;
    }
    /**
     * Builds a header with only the exchange name: bisLayout is hidden and no buttons are looked
     * up or wired.
     */
    public View getHeaderOverlapView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext, R.layout.subscription_head_view_header, null);
            holder.title = (TextView) convertView.findViewById(R.id.title_name_tv);
            holder.bisLayout = convertView.findViewById(R.id.bis_layout);
            holder.bisLayout.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        Pair<BizStockSubscription, List<SubscriptionStock>> pair = all.get(getSectionForPosition(position));
        holder.title.setText(pair.first.getExchangeName());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext, R.layout.subscription_head_view_header, null);
            holder.title = (TextView) convertView.findViewById(R.id.title_name_tv);
            holder.alertBtn = convertView.findViewById(R.id.subscribe_alert_btn);
            holder.calculateBtn = convertView.findViewById(R.id.subscribe_calculate_btn);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Listeners are set again on every call because header views are recycled, and the
        // closures capture this position's group and stock.
        final Pair<BizStockSubscription, List<SubscriptionStock>> pair = all.get(getSectionForPosition(position));
        holder.title.setText(pair.first.getExchangeName());
        final SubscriptionStock item = getItem(position);
        holder.alertBtn.setSelected(pair.first.isAlertOpen());
        holder.alertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When LoginUtils reports no login, the click does nothing more here.
                if(!LoginUtils.getInstance().isLogin(mContext)){
                    return;
                }
                // The choice follows the current flag, which changes only after the server reports
                // success.
                if(pair.first.isAlertOpen()){
                   closeSubscriptionAlert(pair.first);
                }else{
                    openSubscriptionAlert(pair.first);
                }

            }
        });

        holder.calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionCalculateActivity.enterActivity(mContext, LongUtils.parseToLong(item.getNoticeId()), selectedDay);
            }
        });
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The group index is the header id, so every row of a group shares one header; positions
        // past the end give -1.
        return getSectionForPosition(position);
    }

    @Override
    public String[] getSections() {
        // Section names are the exchange names, in group order.
        String[] res = new String[all.size()];
        for (int i = 0; i < all.size(); i++) {
            res[i] = all.get(i).first.getExchangeName();
        }
        return res;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps the section into range, so section 5 with 2 groups becomes 1, which returns 2 for
        // sizes 2 and 3. With no groups the loop never runs and 0 is returned.
        if (section < 0)
            section = 0;
        if (section >= all.size())
            section = all.size() - 1;
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (section == i) {
                return c;
            }
            c += all.get(i).second.size();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if ((position >= c) && (position < c + all.get(i).second.size())) {
                return i;
            }
            c += all.get(i).second.size();
        }
        return -1;
    }

    public void refreshView(ViewHolder holder, final SubscriptionStock item, BizStockSubscription bizStockSubscription, int position) {
        // With a null stock or group the row keeps whatever the holder showed before.
        if (item == null || bizStockSubscription == null) {
            return;
        }

        // The head bar and divider appear only on a group's first row and are hidden on every
        // other row.
        if (isSectionStart(position)) {
            holder.subscriptionHeadBar.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);

        } else {
            holder.subscriptionHeadBar.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        holder.stockNameTv.setText(item.getStockName());
        holder.subscribePriceTv.setText(DoubleUtils.parseToStr(item.getSubscribePrice()));
        holder.marketValueSubscribeSuccessPriceTv.setText(item.getWinMarketPriceStr());
        holder.capitalSubscribeSuccessPriceTv.setText(item.getWinMoneyStr());
        // Both estimate tags show only when the status parses to 0.
        if (IntegerUtils.parseToInt(item.getStatus()) == 0) {
            holder.stockSubscriptionCapitalEstimateTagTv.setVisibility(View.VISIBLE);
            holder.stockSubscriptionMarketValueEstimateTagTv.setVisibility(View.VISIBLE);
        } else {
            holder.stockSubscriptionCapitalEstimateTagTv.setVisibility(View.GONE);
            holder.stockSubscriptionMarketValueEstimateTagTv.setVisibility(View.GONE);
        }


        // The listener is replaced on each bind, so a recycled row always opens the stock it
        // currently shows.
        holder.rowStockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebInfoDetailActivity.enterActivity(mContext, 2, LongUtils.parseToLong(item.getNoticeId()));
            }
        });
    }

    /**
     * The only method here that changes all and refreshes the list in one step.
     */
    public void clear() {
        all.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        View itemView;

        View divider;

        TextView stockNameTv;
        TextView subscribePriceTv;
        TextView capitalSubscribeSuccessPriceTv;
        TextView marketValueSubscribeSuccessPriceTv;

        View stockSubscriptionCapitalEstimateTagTv;
        View stockSubscriptionMarketValueEstimateTagTv;

        View subscriptionHeadBar;
        View rowStockLayout;

        /**
         * Looks up each child view once by id, so getView can reuse them through the tag.
         */
        public ViewHolder init(View view) {
            itemView = view;
            rowStockLayout = itemView.findViewById(R.id.row_stock_layout);
            divider = itemView.findViewById(R.id.divider);
            subscriptionHeadBar = itemView.findViewById(R.id.subscription_head_bar);
            stockNameTv = (TextView) itemView.findViewById(R.id.stock_name_tv);
            subscribePriceTv = (TextView) itemView.findViewById(R.id.stock_subscription_price_tv);
            marketValueSubscribeSuccessPriceTv = (TextView) itemView.findViewById(R.id.stock_subscription_market_value_tv);
            capitalSubscribeSuccessPriceTv = (TextView) itemView.findViewById(R.id.stock_subscription_capital_tv);
            stockSubscriptionCapitalEstimateTagTv = itemView.findViewById(R.id.stock_subscription_capital_estimate_tag_tv);
            stockSubscriptionMarketValueEstimateTagTv = itemView.findViewById(R.id.stock_subscription_market_value_estimate_tag_tv);
            return this;
        }

    }

    /**
     * Set in the constructor and shared by both alert calls.
     */
    private TipsBaseDialog tipsDialog;

    /**
     * Shows a loading dialog and sends the group's notice id with selectedDay. On success the flag
     * is flipped, the list is redrawn and a fixed success text is shown. A server refusal shows
     * its message, and a network failure shows the generic error.
     */
    private void closeSubscriptionAlert(final BizStockSubscription bizStockSubscription){
        tipsDialog.showLoadingDialog("关闭提醒中..");
        YbqApiClient.closeSubscriptionAlert(mContext,  LongUtils.parseToLong(bizStockSubscription.getNoticeId()), selectedDay, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if(response.success()){
                    bizStockSubscription.setAlertOpen(!bizStockSubscription.isAlertOpen());
                    notifyDataSetChanged();
                    tipsDialog.showSuccess("关闭成功");
                }else{
                    tipsDialog.singleShowFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipsDialog.showNetError();
            }
        });
    }

    /**
     * Mirrors the close call, but on success it shows the server's message and then flips the
     * flag; a refusal goes through showFail.
     */
    private void openSubscriptionAlert(final BizStockSubscription bizStockSubscription){
        tipsDialog.showLoadingDialog("打开提醒中..");
        YbqApiClient.openSubscriptionAlert(mContext,  LongUtils.parseToLong(bizStockSubscription.getNoticeId()), selectedDay, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if(response.success()){
                    tipsDialog.showSuccess(response.getMsg());
                    bizStockSubscription.setAlertOpen(!bizStockSubscription.isAlertOpen());
                    notifyDataSetChanged();
                }else{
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
     * Cached header views: the overlap header fills title and bisLayout, and the full header fills
     * title and both buttons.
     */
    private class HeaderViewHolder {
        View bisLayout;
        TextView title;
        View alertBtn;
        View calculateBtn;
    }
}
