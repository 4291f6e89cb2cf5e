/*
 * Fills favourite-market rows from MarketPriceHD entries with open status, name, turnover, latest
 * price, change ratio and market value. The sign of the parsed change picks one color state, which
 * is shared by the price text and the ratio background. ListBaseAdapter builds the holder from the
 * annotated ViewHolder and calls populateHolder for each row. While isAnim is on, every populated
 * row's ratio view blinks once: it fades to half opacity in 200 ms, then back to full in 300 ms.
 * The end of that second fade clears the flag, so rows bound before it ends all blink.
 */
package com.velnorel.youbiquan.adapter.market;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.utils.DoubleUtils;
import com.velnorel.youbiquan.utils.MarketColorUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.widget.text.ForumTextView;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;

/**
 * 行情收藏列表的adapter
 */
public class MarketPriceAdapter extends ListBaseAdapter<MarketPriceHD, MarketPriceAdapter.ViewHolder> {

    /**
     * One flag shared by all rows; only the end of a completed fade-in clears it, and a cancelled
     * animation leaves it set.
     */
    private boolean isAnim;

    public void setIsAnim(boolean isAnim) {
        this.isAnim = isAnim;
    }

    public MarketPriceAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, MarketPriceHD item, final ViewHolder holder) {
        // The status text is stacked one character per line, orange when OwnUtils reports the
        // market open and grey otherwise.
        holder.marketStatusTv.setVisibility(View.VISIBLE);
        if(OwnUtils.isMarketOpening(item.getOpenStatus())){
            holder.marketStatusTv.setText("开\n盘\n中");
            holder.marketStatusTv.setTextColor(getContext().getResources().getColor(R.color.orange));
        }else{
            holder.marketStatusTv.setText("已\n收\n盘");
            holder.marketStatusTv.setTextColor(getContext().getResources().getColor(R.color.c_888));
        }
        holder.collectionNameTv.setText(item.getMarketInfo().getShortName());
        holder.collectionCodeTv.setText("成交：" + item.getMarketZcjjeStr());
        holder.collectionNewestPriceTv.setText(DoubleUtils.parsePrice(item.getMarketzxj()));
        holder.collectionZdfTv.setText(DoubleUtils.parseRatio(item.getMarketZdf()));
        MarketColorUtils.ColorState state;
        // The parsed change picks the state: for example 1.5 gives RISE, 0 gives REMAIN and -0.3
        // gives FALL.
        double zdf = DoubleUtils.parseToDouble(item.getMarketZdf());
        if (zdf == 0) {
            state = MarketColorUtils.ColorState.REMAIN;
        } else if (zdf > 0) {
            state = MarketColorUtils.ColorState.RISE;
        } else {
            state = MarketColorUtils.ColorState.FALL;
        }

        holder.collectionNewestPriceTv.setTextColor(MarketColorUtils.getMarketColor(getContext(), state));
        holder.collectionZdfTv.setBackgroundDrawable(MarketColorUtils.getMarketRectBg(getContext(), state));
        holder.collectionTotalValueTv.setText("市值：" + item.getMarketZshzStr());
        // The source market name label is always hidden in this list.
        holder.fromMarketNameTv.setVisibility(View.GONE);
        if (isAnim) {
            // First stage: alpha drops to 0.5 over 200 ms with an accelerating curve, and its end
            // listener starts the second stage.
            holder.collectionZdfTv.clearAnimation();
            //代表要闪烁一次
            ViewCompat.animate(holder.collectionZdfTv).alpha(0.5f).setInterpolator(new AccelerateInterpolator()).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {

                }

                @Override
                public void onAnimationEnd(View view) {
                    // Started from the first stage's end callback, so the two fades run one after
                    // the other rather than together.
                    ViewCompat.animate(holder.collectionZdfTv).alpha(1).setInterpolator(
                            new DecelerateInterpolator()).setDuration(300).setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            // Clearing the flag stops later rebinds from blinking until
                            // setIsAnim(true) is called again.
                            isAnim = false;
                        }

                        @Override
                        public void onAnimationCancel(View view) {

                        }
                    }).start();
                }

                @Override
                public void onAnimationCancel(View view) {

                }
            }).setDuration(200).start();
        }
    }

    /**
     * ListBaseAdapter fills each field from the view whose id is named in its annotation, inside
     * the row_collection_item layout.
     */
    @Layout(R.layout.row_collection_item)
    public static class ViewHolder {

        @ResourceId(R.id.collection_name_tv)
        ForumTextView collectionNameTv;

        @ResourceId(R.id.collection_code_tv)
        ForumTextView collectionCodeTv;

        @ResourceId(R.id.collection_newestprice_tv)
        TextView collectionNewestPriceTv;

        @ResourceId(R.id.collection_zdf_tv)
        TextView collectionZdfTv;

        @ResourceId(R.id.collection_totalvalue_tv)
        TextView collectionTotalValueTv;

        @ResourceId(R.id.from_market_name_tv)
        TextView fromMarketNameTv;

        @ResourceId(R.id.market_status_tv)
        TextView marketStatusTv;

    }
}
