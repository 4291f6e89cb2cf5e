/*
 * Builds each row of a draggable market table from a BisMarketModel, inflating a new item layout
 * on every call and filling in the short name, turnover and change ratio. An editing flag set from
 * outside works with getValidCount, the number of items not marked ignored, to decide whether a
 * row shows its delete mark and which background drawable level it uses. getValidCount walks the
 * base controller's items through getCount and getItem. Rows flagged hidden keep their space but
 * are drawn invisible.
 */
package com.velnorel.youbiquan.adapter.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.common.drag.BaseDragTableController;
import com.velnorel.youbiquan.common.drag.DragTableViewFragment;
import com.velnorel.youbiquan.common.drag.ViewAttr;
import com.velnorel.youbiquan.model.market.BisMarketModel;
import com.velnorel.youbiquan.utils.DoubleUtils;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.MarketColorUtils;

/**
 * 右边交易区域的器
 */
public class MarketController extends BaseDragTableController<BisMarketModel> {

    /**
     * Both are taken from the fragment's activity in the constructor and used for every row.
     */
    private LayoutInflater inflater;
    private Context context;

    /**
     * 是否编辑中
     */
    private boolean isEditing;

    /**
     * Only stores the flag; rows pick up the new value the next time getView builds them.
     */
    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * The fragment must already be attached, since the context and inflater both come from
     * getActivity().
     */
    public MarketController(DragTableViewFragment<BisMarketModel> fragment) {
        super(fragment);
        this.context = fragment.getActivity();
        this.inflater = LayoutInflater.from(fragment.getActivity());
    }


    @Override
    public View getView(int postion, ViewGroup viewGroup, BisMarketModel item, ViewAttr<BisMarketModel> viewAttr) {
        // Stores the item on viewAttr, so the attribute object carries this row's model.
        viewAttr.setModel(item);
        // A fresh view is inflated each call, with no reuse; attachToRoot is false, so the caller
        // adds it to the parent.
        View convertView = inflater.inflate(R.layout.drag_market_item, viewGroup, false);
        TextView marketNameTv = (TextView) convertView.findViewById(R.id.market_name);
        View delIv = convertView.findViewById(R.id.del_iv);

        /**
         * 公共的一些设置
         */
        marketNameTv.setText(item.getMarketPriceHD().getMarketInfo().getShortName());
        TextView cjjeTv = (TextView) convertView.findViewById(R.id.cjje_tv);
        TextView zdfTv = (TextView) convertView.findViewById(R.id.zdf_tv);
        View itemBg = convertView.findViewById(R.id.item_bg);

        /**
         * 设置成交量和 涨跌
         */
        if (IntegerUtils.parseToInt(item.getMarketPriceHD().getMarketInfo().getMarketId()) == -1) {
            zdfTv.setVisibility(View.GONE);
            cjjeTv.setVisibility(View.GONE);
        } else {
            zdfTv.setVisibility(View.VISIBLE);
            cjjeTv.setVisibility(View.VISIBLE);
            // The numeric change picks the text color, and the same raw string is formatted for
            // display by parseRatio.
            int zdfColor = MarketColorUtils.getMarketColor(context,
                    DoubleUtils.parseToDouble(item.getMarketPriceHD().getMarketZdf()));
            zdfTv.setTextColor(zdfColor);
            zdfTv.setText(DoubleUtils.parseRatio(item.getMarketPriceHD().getMarketZdf()));
            // An empty or missing turnover string shows the placeholder "- -".
            if (!TextUtils.isEmpty(item.getMarketPriceHD().getMarketZcjjeStr())) {
                cjjeTv.setText(item.getMarketPriceHD().getMarketZcjjeStr());
            } else {
                cjjeTv.setText("- -");
            }
        }

        /**
         * 设置x号显示与隐藏
         */
        if (isEditing && getValidCount() > 1 && !item.isIgnored()) {
            delIv.setVisibility(View.VISIBLE);

        } else {
            delIv.setVisibility(View.GONE);
        }

        /**
         * 设置item的背景
         */
        if (!isEditing && item.isSelected()) {
            itemBg.getBackground().setLevel(1);
        } else {
            if ((isEditing && getValidCount() == 1) || item.isIgnored()) {
                itemBg.getBackground().setLevel(2);
            } else {
                itemBg.getBackground().setLevel(0);
            }
        }

        /**
         * 如果在本区域被isHide的话，就隐藏 不能设置gone，会引起抖动
         */
        if (item.isHide()) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * 获取有效的数量。 如果编辑时，一共有4个，其中有2个无效，那么有效的就只有2个
     */
    public int getValidCount() {
        // Walks every item on each call, and getView can call it twice per row.
        int result = 0;
        for(int i = 0 ; i < getCount(); i++) {
            BisMarketModel model = getItem(i);
            if (!model.isIgnored()) {
                result++;
            }
        }
        return result;
    }


}
