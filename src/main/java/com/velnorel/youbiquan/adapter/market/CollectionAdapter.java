/*
 * Renders market price rows for a searchable list: name, code, latest price, change ratio, total
 * value and, when enabled, the source market's short name. Bit flags in type, set by the
 * constructor, drive it: bit value 4 turns on keyword highlighting from the base class's
 * splitWords, and bit value 2 or 4 shows the market name. The color of the price and change
 * follows the sign of the change ratio. After setIsAnim(true), binds pulse the change field with a
 * fade-out and fade-in until a fade-in completes.
 */
package com.velnorel.youbiquan.adapter.market;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.adapter.SearchListBaseAdapter;
import com.velnorel.youbiquan.utils.DoubleUtils;
import com.velnorel.youbiquan.utils.MarketColorUtils;
import com.velnorel.youbiquan.utils.MarketColorUtils.ColorState;
import com.velnorel.youbiquan.widget.text.ForumTextView;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;

public class CollectionAdapter extends SearchListBaseAdapter<MarketPriceDT, CollectionAdapter.ViewHolder>{

    /**
     * Bit flags, e.g. type 6 (binary 110) enables both highlighting and the market name, type 2
     * only the market name, type 0 neither.
     */
    private int type;
    /**
     * One flag for the whole adapter, not one per row: every bind while it is true starts a pulse,
     * and the first fade-in to finish sets it back to false.
     */
    private boolean isAnim;

    public void setIsAnim(boolean isAnim) {
        this.isAnim = isAnim;
    }

    public CollectionAdapter(Context context,int type) {
        super(context, ViewHolder.class);
        this.type = type;
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, MarketPriceDT item, final ViewHolder holder) {

        // bit 4: highlight search keywords
        if((type & 4)!= 0){
            holder.collectionNameTv.setHighlightKeyword(splitWords);
            holder.collectionCodeTv.setHighlightKeyword(splitWords);
        }
        holder.collectionNameTv.setText(item.getStockName());
        holder.collectionNewestPriceTv.setText(String.valueOf(item.getStockzxj()));
        holder.collectionZdfTv.setText(DoubleUtils.parseRatio(item.getStockzdf()));
        // The sign of the parsed change picks the color state, e.g. 0.0 gives REMAIN, 1.5 gives
        // RISE and -0.3 gives FALL; the same state sets the price text color and the change
        // background.
        double zdf = DoubleUtils.parseToDouble(item.getStockzdf());
        ColorState state ;
        if (zdf == 0) {
            state = ColorState.REMAIN;
        } else if (zdf > 0) {
            state = ColorState.RISE;
        } else {
            state = ColorState.FALL;
        }
        holder.collectionNewestPriceTv.setTextColor(MarketColorUtils.getMarketColor(getContext(),state));
        holder.collectionZdfTv.setBackgroundDrawable(MarketColorUtils.getMarketRectBg(getContext(),state));

        holder.collectionTotalValueTv.setText("市值："+item.getTotalValueStr());
        // The code is wrapped in parentheses only when a market short name is shown beside it;
        // with the flag off, no market info or an empty short name, the bare code is shown and the
        // market view is hidden.
        if(isShowMarketView() && item.getMarketInfo() != null && !TextUtils.isEmpty(item.getMarketInfo().getShortName())){
            holder.collectionCodeTv.setText("("+item.getStockCode()+")");
            holder.fromMarketNameTv.setText(item.getMarketInfo().getShortName());
            holder.fromMarketNameTv.setVisibility(View.VISIBLE);
        }else{
            holder.collectionCodeTv.setText(item.getStockCode());
            holder.fromMarketNameTv.setVisibility(View.GONE);
        }
        if(isAnim){
            // Any view animation is cleared first; the pulse fades to 0.5 alpha over 200 ms, and
            // the end callback fades back to 1.0 over 300 ms, about 500 ms in all.
            holder.collectionZdfTv.clearAnimation();
            ViewCompat.animate(holder.collectionZdfTv).alpha(0.5f).setInterpolator(new AccelerateInterpolator()).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {

                }

                @Override
                public void onAnimationEnd(View view) {
                    ViewCompat.animate(holder.collectionZdfTv).alpha(1.0f).setInterpolator(new DecelerateInterpolator()).setDuration(300).setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            // Once a fade-in finishes, later binds no longer pulse until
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
     * True when bit value 2 or 4 is set, e.g. type 4 or 6 gives true, type 1 gives false.
     */
    public boolean isShowMarketView(){
        return (this.type & 2)!= 0 || (this.type & 4)!= 0;
    }

    @Layout(value = R.layout.row_collection_item)
    public static class ViewHolder{
        @ResourceId(R.id.collection_name_tv)
        ForumTextView collectionNameTv;
        @ResourceId(R.id.collection_newestprice_tv)
        TextView collectionNewestPriceTv;
        @ResourceId(R.id.collection_zdf_tv)
        TextView collectionZdfTv;
        @ResourceId(R.id.collection_code_tv)
        ForumTextView collectionCodeTv;
        @ResourceId(R.id.collection_totalvalue_tv)
        TextView collectionTotalValueTv;
        @ResourceId(R.id.from_market_name_tv)
        TextView fromMarketNameTv;

    }
}
