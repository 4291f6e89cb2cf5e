/*
 * Lists price alerts and lets the user switch, edit or delete each one. The constructor builds one
 * dialog header with an on/off toggle that every dialog reuses; doShowDialog stores the chosen
 * alert in currentPriceAlert, sets the toggle from it and shows a bottom sheet with delete and
 * edit buttons. Toggle changes go to updateEarlyWarning, which changes the alert locally, sends
 * the new flag to the server and reverts on failure. A row tap opens the detail screen, or the
 * dialog in editing mode; a delete removes currentPriceAlert from the list after the server
 * confirms it.
 */
package com.velnorel.youbiquan.adapter.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.model.SlideFromBottomDialogButtonModel;
import com.velnorel.youbiquan.ui.market.CollectionsDetailActivity;
import com.velnorel.youbiquan.ui.market.SetEarlyWarningActivity;
import com.velnorel.youbiquan.utils.DoubleUtils;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.MarketColorUtils;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.widget.dialog.SlideFromBottomDialog;
import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.velnorel.youbiquan.widget.text.ForumTextView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.market.bean.entity.PriceAlert;

import java.util.ArrayList;

public class EarlyWarningAdapter extends ListBaseAdapter<PriceAlert, EarlyWarningAdapter.ViewHolder> {
    /**
     * Editing mode shows the edit button on each row and makes a row tap open the dialog instead
     * of the detail screen; rows show the new mode only once they are bound again.
     */
    private boolean isEditing;
    private LayoutInflater mLayoutInflater;
    /**
     * The alert that the open dialog acts on: the toggle, delete and edit handlers read this field
     * rather than capturing an alert, so doShowDialog sets it before the dialog appears.
     */
    private PriceAlert currentPriceAlert;
    private View dialogHeadView;
    private TextView dialogHeadTv;
    private ToggleButton dialogHeadToggle ;
    private TipsBaseDialog tipsDialog;

    public void setEditing(boolean editing){
        this.isEditing = editing;
    }

    public boolean isEditing(){
        return this.isEditing;
    }

    public EarlyWarningAdapter(Context context, TipsBaseDialog tipsDialog) {
        super(context, ViewHolder.class);
        this.tipsDialog = tipsDialog;
       this.mLayoutInflater = LayoutInflater.from(context);
        // Inflated once, with no parent, and passed to every dialog built in doShowDialog, so each
        // dialog shows the same toggle instance.
        this.dialogHeadView = mLayoutInflater.inflate(R.layout.include_bottom_dialog_layout,null,false);
        this.dialogHeadTv = (TextView) dialogHeadView.findViewById(R.id.title_tv);
        dialogHeadTv.setText("价格提醒开关");
        this.dialogHeadToggle = (ToggleButton) dialogHeadView.findViewById(R.id.push_toggle);
        // Also fires when doShowDialog sets the toggle in code; updateEarlyWarning then finds the
        // new state equal to the stored flag and sends nothing.
        dialogHeadToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateEarlyWarning(currentPriceAlert,isChecked);
            }
        });
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final PriceAlert item, final ViewHolder holder) {
       // The latest price may be absent; then the name, price and change views are not set here,
       // and the text color uses the parsed change.
       MarketPriceDT newestPrice = item.getNewestPrice();
       if(newestPrice != null){
           holder.collectionNameTv.setText(newestPrice.getStockName());
           holder.collectionNewestPriceTv.setText(String.valueOf(newestPrice.getStockzxj()));
           holder.collectionZdfTv.setText(DoubleUtils.parseRatio(newestPrice.getStockzdf()));
           int marketColor = MarketColorUtils.getMarketColor(getContext(),DoubleUtils.parseToDouble(newestPrice.getStockzdf()));
           holder.collectionNewestPriceTv.setTextColor(marketColor);
           holder.collectionZdfTv.setTextColor(marketColor);

       }
        holder.collectionCodeTv.setText(item.getStockCode());
        // Builds the buy and sell range text: with only a buy price B it reads "B ~ " plus three
        // spaces, with only a sell price S it reads " ~ S", and with neither it is three spaces.
        StringBuilder priceRangeSb = new StringBuilder();
        if(item.getDestBuyPrice() != null){
            priceRangeSb.append(DoubleUtils.parseToStr(item.getDestBuyPrice()));
        }
        if(item.getDestBuyPrice() != null || item.getDestSalePrice() != null){
            priceRangeSb.append(" ~ ");
        }
        if(item.getDestSalePrice() != null){
            priceRangeSb.append(DoubleUtils.parseToStr(item.getDestSalePrice()));
        }else{
            priceRangeSb.append("   ");
        }

        // Same pattern for the percent range, down percent first and up percent second, each
        // followed by a percent sign.
        StringBuilder zdfSb = new StringBuilder();
        if(item.getDownPercent() != null){
            zdfSb.append((DoubleUtils.parseToStr(item.getDownPercent())+"%"));
        }
        if(item.getDownPercent() != null || item.getUpPercent() != null){
            zdfSb.append(" ~ ");
        }
        if(item.getUpPercent() != null){
            zdfSb.append((DoubleUtils.parseToStr(item.getUpPercent())+"%"));
        }else{
            zdfSb.append("   ");
        }
        holder.priceRangeTv.setText(priceRangeSb);
        holder.warnRangeTv.setText(zdfSb);

        // Overrides the code text set above: the code is wrapped in parentheses only when a market
        // short name is shown.
        if(item.getMarketInfo() != null && !TextUtils.isEmpty(item.getMarketInfo().getShortName())){
            holder.collectionCodeTv.setText("("+item.getStockCode()+")");
            holder.fromMarketNameTv.setText(item.getMarketInfo().getShortName());
            holder.fromMarketNameTv.setVisibility(View.VISIBLE);
        }else{
            holder.collectionCodeTv.setText(item.getStockCode());
            holder.fromMarketNameTv.setVisibility(View.GONE);
        }
       if(this.isEditing){
           holder.editBtn.setVisibility(View.VISIBLE);
       }else{
           holder.editBtn.setVisibility(View.GONE);
       }
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShowDialog(item);
            }
        });
        // isEditing is read when the row is clicked, not when it was bound; outside editing the
        // detail screen gets an empty name if no latest price is attached.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isEditing){
                    MarketPriceDT newestPrice = item.getNewestPrice();
                    String stockName = "";
                    if(newestPrice != null){
                        stockName = newestPrice.getStockName();
                    }
                    CollectionsDetailActivity.enterActivity(getContext(), item.getStockCode(), item.getMarket(),stockName);
                }else{
                    doShowDialog(item);
                }
            }
        });

    }

    /**
     * Acts only when the requested state differs from the stored flag, e.g. checking while the
     * flag is already "1" does nothing, and unchecking sets "0" locally before the request. The
     * request carries only the alert id and the new flag; a reply with success false shows its
     * message and reverts both the toggle and the flag.
     */
    public void updateEarlyWarning(final PriceAlert priceAlert, final boolean isChecked){

        // "1" = alert on, "0" = alert off
        String currentIsAlert = isChecked?"1":"0";
        if(!currentIsAlert.equals(priceAlert.getIsAlert())){
            priceAlert.setIsAlert(isChecked?"1":"0");
            PriceAlert priceAlertRequest = new PriceAlert();
            priceAlertRequest.setPriceAlertId(priceAlert.getPriceAlertId());
            priceAlertRequest.setIsAlert(isChecked?"1":"0");
            YbqApiClient.updateCollectionAlert(getContext(),priceAlertRequest,new ResponseListener<DataResponse<Response>>() {
                @Override
                protected void onSuccess(DataResponse<Response> response) {
                    if(!response.success()){
                        ToastUtils.showMsgByShort(getContext(),response.getMsg());
                        dialogHeadToggle.setChecked(!isChecked);
                        priceAlert.setIsAlert(!isChecked?"1":"0");
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    ToastUtils.showNetError(getContext());
                    // On a network failure the local flag is rolled back first, so the toggle
                    // rollback's own change event finds the flag equal and sends no request.
                    priceAlert.setIsAlert(!isChecked?"1":"0");
                    dialogHeadToggle.setChecked(!isChecked);
                }
            });

        }

    }


    /**
     * Button index 0 deletes the alert and index 1 opens the edit screen with mode 2; the dialog
     * is dismissed after any button press. The header title shows an empty name when no latest
     * price is attached.
     */
    public void doShowDialog(final PriceAlert mPriceAlert) {
        this.currentPriceAlert = mPriceAlert;
        dialogHeadToggle.setChecked("1".equals(mPriceAlert.getIsAlert()));
        ArrayList<SlideFromBottomDialogButtonModel> uiBtns = new ArrayList<SlideFromBottomDialogButtonModel>();
        SlideFromBottomDialogButtonModel uiBM0 = new SlideFromBottomDialogButtonModel();
        uiBM0.setColorId(R.color.blue);
        uiBM0.setText("删除");
        SlideFromBottomDialogButtonModel uiBM1 = new SlideFromBottomDialogButtonModel();
        uiBM1.setColorId(R.color.blue);
        uiBM1.setText("编辑");
        uiBtns.add(uiBM0);
        uiBtns.add(uiBM1);
        MarketPriceDT newestPrice = mPriceAlert.getNewestPrice();
        String stockName = newestPrice != null ? newestPrice.getStockName() : "";
        final SlideFromBottomDialog pDialog = new SlideFromBottomDialog(getContext(), stockName, R.color.common_desc, uiBtns, dialogHeadView);
        pDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener(){

            @Override
            public void onClickPb(int index) {
                switch (index) {

                    case 0:
                        // The stored id is converted with LongUtils.parseToLong before the delete
                        // request is sent.
                        deleteEarlyWarning(LongUtils.parseToLong(currentPriceAlert.getPriceAlertId()));
                        break;

                    case 1:
                        SetEarlyWarningActivity.enterActivity(getContext(),2,currentPriceAlert);
                        break;
                }
                pDialog.dismiss();
            }
        });
        pDialog.show();
    }


    /**
     * Shows a loading state on the shared tips dialog. Only a successful reply removes
     * currentPriceAlert from the items and redraws the list; a failed reply or network error
     * leaves the list unchanged and shows the error instead.
     */
    private void deleteEarlyWarning(long alertId) {
        tipsDialog.showLoadingDialog("删除中..");
        YbqApiClient.removeEarlyWarning(getContext(),alertId,new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if(response.success()){
                    tipsDialog.showSuccess("删除成功");
                    getItems().remove(currentPriceAlert);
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


    @Layout(value = R.layout.row_early_warning_item)
    public static class ViewHolder {
        @ResourceId(R.id.collection_name_tv)
        ForumTextView collectionNameTv;
        @ResourceId(R.id.collection_newestprice_tv)
        TextView collectionNewestPriceTv;
        @ResourceId(R.id.collection_zdf_tv)
        TextView collectionZdfTv;
        @ResourceId(R.id.collection_code_tv)
        ForumTextView collectionCodeTv;
        @ResourceId(R.id.price_range_tv)
        TextView priceRangeTv;
        @ResourceId(R.id.zdf_warn_range_tv)
        TextView warnRangeTv;
        @ResourceId(R.id.edit_btn)
        ImageView editBtn;
        @ResourceId(R.id.from_market_name_tv)
        TextView fromMarketNameTv;

    }

}
