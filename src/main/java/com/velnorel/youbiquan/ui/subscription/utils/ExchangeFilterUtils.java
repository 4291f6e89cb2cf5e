/*
 * Builds a grid of exchange toggle cells from a list of BisExchangeModel. Each cell gets an equal
 * share of the grid's inner width. Tapping a cell flips that model's selected flag along with its
 * text and icon state, but it refuses to clear the last selected exchange. The models in the list
 * are the shared state: click handlers change them directly, so callers read the user's choice
 * back from the same list.
 */
package com.velnorel.youbiquan.ui.subscription.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.model.market.BisExchangeModel;
import com.velnorel.youbiquan.utils.ToastUtils;

import java.util.List;

public class ExchangeFilterUtils {

    /**
     * 刷新交易所容器
     */
    public static void refreshExchangeContainer(final GridLayout exchangeGridLayout, final List<BisExchangeModel> exchangeList, int screenWidth, int column) {
        // Old cells are cleared first, so repeated calls replace the grid instead of appending to
        // it. With an empty list the grid is simply left empty.
        exchangeGridLayout.removeAllViews();
        if (!CollectionsUtils.isEmpty(exchangeList)) {
            exchangeGridLayout.setColumnCount(column);
            LayoutInflater inflater = LayoutInflater.from(exchangeGridLayout.getContext());
            for (int i = 0; i < exchangeList.size(); i++) {
                //填充交易所行View
                View itemView = getExchangeItem(inflater, exchangeList, i);
                GridLayout.LayoutParams gridLp = new GridLayout.LayoutParams();
                // Integer division drops the remainder. For example, screenWidth 1080 with 30
                // padding on each side and 4 columns gives (1080-60)/4 = 255 px per cell.
                gridLp.width = (screenWidth - exchangeGridLayout.getPaddingLeft() - exchangeGridLayout.getPaddingRight()) / column;
                itemView.setLayoutParams(gridLp);
                exchangeGridLayout.addView(itemView);
            }
        }
    }

    /**
     * 获取交易所选择的item
     */
    private static View getExchangeItem(final LayoutInflater inflater, final List<BisExchangeModel> exchangeList, int postion) {
        final BisExchangeModel bisExchangeModel = exchangeList.get(postion);
        // The view is inflated without a parent, so its size comes only from the LayoutParams the
        // caller sets afterwards.
        final View rowItem = inflater.inflate(R.layout.row_filter_exchange_item, null);
        final TextView exchangeTv = (TextView) rowItem.findViewById(R.id.exchange_name);
        final View selectedIcon = rowItem.findViewById(R.id.selected_icon);
        exchangeTv.setText(bisExchangeModel.getExchange().getShortName());
        selectedIcon.setVisibility(bisExchangeModel.isSelected() ? View.VISIBLE : View.GONE);
        exchangeTv.setSelected(bisExchangeModel.isSelected());
        exchangeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selections are counted at click time, so the count reflects toggles already made
                // on other cells.
                int count = 0;
                for (int i = 0; i < exchangeList.size(); i++) {
                    if (exchangeList.get(i).isSelected()) count++;
                }
                // This guard stops the only selected exchange from being deselected, so at least
                // one always stays selected.
                if (count == 1 && bisExchangeModel.isSelected()) {
                    ToastUtils.showMsgByShort(inflater.getContext(), "至少选择一个文交所");
                } else {
                    exchangeTv.setSelected(!bisExchangeModel.isSelected());
                    selectedIcon.setVisibility(!bisExchangeModel.isSelected() ? View.VISIBLE : View.GONE);
                    bisExchangeModel.setIsSelected(bisExchangeModel.isSelected() ? false : true);
                }
            }
        });
        return rowItem;
    }

}
