/*
 * Builds the tiles of a draggable exchange table from BisExchangeModel items, each showing the
 * exchange short name with the amount and change views hidden. In editing mode a delete icon
 * appears on tiles that are not ignored, but only while more than one item is not ignored. The
 * background level marks selected, ignored or last-remaining tiles, and hidden items keep their
 * space as invisible views.
 */
package com.velnorel.youbiquan.adapter.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.common.drag.BaseDragTableController;
import com.velnorel.youbiquan.common.drag.DragTableViewFragment;
import com.velnorel.youbiquan.common.drag.ViewAttr;
import com.velnorel.youbiquan.model.market.BisExchangeModel;

public class ExchangeController extends BaseDragTableController<BisExchangeModel> {
    private boolean isEditing;

    public void setEditing(boolean editing){
        this.isEditing = editing;
    }

    public boolean isEditing(){
        return this.isEditing;
    }


    private LayoutInflater inflater;
    private Context context;

    public ExchangeController(DragTableViewFragment<BisExchangeModel> fragment) {
        super(fragment);
        context = fragment.getActivity();
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public View getView(int postion, ViewGroup viewGroup, BisExchangeModel item, ViewAttr<BisExchangeModel> viewAttr) {
        viewAttr.setModel(item);
        View itemView = inflater.inflate(R.layout.drag_market_item, viewGroup, false);
        TextView marketNameTv = (TextView) itemView.findViewById(R.id.market_name);
        View delIv = itemView.findViewById(R.id.del_iv);

        marketNameTv.setText(item.getExchange().getShortName());
        TextView cjjeTv = (TextView) itemView.findViewById(R.id.cjje_tv);
        TextView zdfTv = (TextView) itemView.findViewById(R.id.zdf_tv);
        View itemBg = itemView.findViewById(R.id.item_bg);

        zdfTv.setVisibility(View.GONE);
        cjjeTv.setVisibility(View.GONE);

        // The delete icon is hidden outside editing, when at most one valid item remains, or on
        // ignored items, so the last valid exchange cannot be removed here; e.g. with two valid
        // items both show it, with one neither does.
        if(!isEditing || getValidCount() <= 1 || item.isIgnored()){
            delIv.setVisibility(View.GONE);
        }else{
            delIv.setVisibility(View.VISIBLE);
        }

        // Background levels: 1 for a selected tile outside editing; 2 for ignored tiles and, while
        // editing with one valid item left, for every tile; 0 otherwise.
        if(!isEditing && item.isSelected()){
            itemBg.getBackground().setLevel(1);
        }else if((isEditing && getValidCount() == 1) || item.isIgnored()){
            itemBg.getBackground().setLevel(2);
        }else{
            itemBg.getBackground().setLevel(0);
        }

        // INVISIBLE keeps the tile's space in the table, unlike GONE.
        if(item.isHide()){
            itemView.setVisibility(View.INVISIBLE);
        }else{
            itemView.setVisibility(View.VISIBLE);
        }
        return itemView;
    }

    /**
     * Counts items that are not ignored by scanning every item; getView may call it twice per
     * tile, each call a full pass over the list.
     */
    public int getValidCount(){
        int count = 0;
        for(int i = 0 ; i < getCount(); i++){
            BisExchangeModel item = getItem(i);
            if(!item.isIgnored()){
                count++;
            }
        }
        return count;
    }



}
