/*
 * Screen for creating or changing a price alert on one stock: a buy target below the current
 * price, a sell target above it, and rise and fall percentages of at most 10. The launch type
 * decides where the stock comes from. TYPE_ADD uses a stock info object, TYPE_EDIT uses an
 * existing alert, and TYPE_EDIT_NEED_LOAD_DATA fetches the alert by stock code and market id.
 * initStatus reads the extras, initData fills the header and fields, and initEvent attaches input
 * watchers and the confirm handler. On confirm, checkParams parses the four fields into shared
 * fields where -1 means unset, and setCollectionAlert or editCollectionAlert copies them into a
 * new PriceAlert sent to the server.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityDelayActionUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.DoubleUtils;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.MarketColorUtils;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.widget.LinearLayoutFitSysWin;
import com.velnorel.youbiquan.widget.OnKeyboardShowListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.BizStockInfo;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.market.bean.entity.PriceAlert;

import java.util.List;

/**
 * Description: 设置预警 </br>
 */


public class SetEarlyWarningActivity extends SwipeBackActivity {


    /**
     * Intent extra keys; each enterActivity overload fills only some of them, and initStatus reads
     * all of them, so a missing one comes back null, 0 or the default type.
     */
    private final static String EXTRA_TYPE = "extra_type";
    private final static String EXTRA_STOCK_CODE = "extra_stock_code";
    private final static String EXTRA_MARKET_ID = "extra_market_id";
    private final static String EXTRA_STOCK = "extra_stock";
    private final static String EXTRA_EARLY_WARNING_MODEL = "extra_early_warning_model";
    /**
     * Launch types that initData, the confirm handler and refreshView branch on;
     * TYPE_EDIT_NEED_LOAD_DATA also gates confirm until loading ends.
     */
    public final static int TYPE_ADD = 1;
    public final static int TYPE_EDIT = 2;
    public final static int TYPE_EDIT_NEED_LOAD_DATA = 3;


    /**
     * Used only to post the keyboard-driven scroll, so it runs after the current callback returns
     * rather than inside it.
     */
    private Handler mHandler = new Handler();
    @ViewInject(R.id.current_value_tv)
    private TextView currentValueTv;
    @ViewInject(R.id.market_and_stockCode_tv)
    private TextView marketAndStockCodeTv;
    @ViewInject(R.id.stock_name_tv)
    private TextView stockNameTv;
    @ViewInject(R.id.mScrollView)
    private ScrollView mScrollView;
    @ViewInject(R.id.input_et_container)
    private View inputEtContainer;
    @ViewInject(R.id.sale_target_price_et)
    private EditText riseSaleTargetPriceEt;
    @ViewInject(R.id.buy_in_target_price_et)
    private EditText fallBuyInTargetPriceEt;
    @ViewInject(R.id.rise_range_et)
    private EditText riseRangeEt;
    @ViewInject(R.id.fall_range_et)
    private EditText fallRangeEt;
    @ViewInject(R.id.warning_toggle)
    private ToggleButton warningToggle;
    @ViewInject(R.id.sure_btn)
    private TextView sureBtn;
    @ViewInject(R.id.loading_view)
    private View mLoadingView;
    @ViewInject(R.id.scrollView_child)
    private LinearLayoutFitSysWin scrollViewChild;

    private int type;
    private BizStockInfo mBizStockInfo;
    private PriceAlert mPriceAlert;
    /**
     * Parsed input values, where -1 means the field was empty; the request builders skip any field
     * still at -1, and checkParams rewrites all four on each confirm.
     */
    private double buyInTargetPrice = -1;
    private double saleTargetPrice = -1;
    private double riseRangePercent = -1;
    private double fallRangePercent = -1;
    /**
     * Stays false while the alert is being fetched; the confirm handler ignores taps for the
     * load-data type until it becomes true.
     */
    private boolean isLoadFinish;
    private String stockCode;
    /**
     * Defaults to 0 when the extra is absent; the add and edit branches of initData overwrite it
     * from their model.
     */
    private int marketId;
    /**当前价格*/
    private double currentPrice;

    /**
     * Carries only a stock code and market id, so the type is expected to be
     * TYPE_EDIT_NEED_LOAD_DATA; initData fetches data only for that type.
     */
    public static void enterActivity(Context context, int type, String stockCode, int marketId) {
        Intent intent = new Intent(context, SetEarlyWarningActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_STOCK_CODE, stockCode);
        intent.putExtra(EXTRA_MARKET_ID, marketId);
        ActivityStartMananger.startActivity(context, intent);
    }

    /**
     * initData reads this stock info only when the type is TYPE_ADD.
     */
    public static void enterActivity(Context context, int type, BizStockInfo model) {
        Intent intent = new Intent(context, SetEarlyWarningActivity.class);
        intent.putExtra(EXTRA_STOCK, model);
        intent.putExtra(EXTRA_TYPE, type);
        ActivityStartMananger.startActivity(context, intent);
    }

    /**
     * initData reads this alert directly only when the type is TYPE_EDIT.
     */
    public static void enterActivity(Context context, int type, PriceAlert model) {
        Intent intent = new Intent(context, SetEarlyWarningActivity.class);
        intent.putExtra(EXTRA_EARLY_WARNING_MODEL, model);
        intent.putExtra(EXTRA_TYPE, type);
        ActivityStartMananger.startActivity(context, intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_early_warning;
    }

    @Override
    protected boolean initStatus() {
        // A missing type falls back to TYPE_ADD; each getSerializableExtra cast yields null when
        // that extra was not sent, which initData checks.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_ADD);
        mBizStockInfo = (BizStockInfo) getIntent().getSerializableExtra(EXTRA_STOCK);
        mPriceAlert = (PriceAlert) getIntent().getSerializableExtra(EXTRA_EARLY_WARNING_MODEL);
        marketId = getIntent().getIntExtra(EXTRA_MARKET_ID, 0);
        stockCode = getIntent().getStringExtra(EXTRA_STOCK_CODE);
        return true;
    }

    @Override
    protected void initView() {
        // Binds every @ViewInject field; initData and initEvent dereference these views, so this
        // must run before them.
        ViewUtils.inject(this);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("预警设置");
    }

    @Override
    protected void initData() {
        // Stock code, market and current price come from the newest price; the market arrives as a
        // string and is parsed to an int.
        if (type == TYPE_ADD && mBizStockInfo != null) {
            stockCode = mBizStockInfo.getNewestPrice().getStockCode();
            marketId = IntegerUtils.parseToInt(mBizStockInfo.getNewestPrice().getMarket());
            currentPrice = DoubleUtils.parseToDouble(mBizStockInfo.getNewestPrice().getStockzxj());
            refreshView(mBizStockInfo.getNewestPrice(),mBizStockInfo.getNewestPrice().getMarketInfo());
        } else if (type == TYPE_EDIT && mPriceAlert != null) {
            stockCode = mPriceAlert.getStockCode();
            marketId = IntegerUtils.parseToInt(mPriceAlert.getMarket());
            currentPrice = DoubleUtils.parseToDouble(mPriceAlert.getNewestPrice().getStockzxj());
            refreshView(mPriceAlert.getNewestPrice(),mPriceAlert.getMarketInfo());
        } else if (type == TYPE_EDIT_NEED_LOAD_DATA) {
            mLoadingView.setVisibility(View.VISIBLE);
            loadEarlyWarning();
        }
    }

    @Override
    protected void initEvent() {
        // When the keyboard opens, the scroll view brings the input container's top into view;
        // when it closes, it scrolls back to the top.
        scrollViewChild.setOnkeyboardShowListener(new OnKeyboardShowListener() {
            @Override
            public void keyboardChange(boolean keyBoardIsShow) {
                if (keyBoardIsShow) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.smoothScrollTo(0, inputEtContainer.getTop());
                        }
                    });
                } else {
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm is ignored until the fetch has finished, so empty fields are not sent as
                // an edit.
                if (type == TYPE_EDIT_NEED_LOAD_DATA && !isLoadFinish) {
                    return;
                }
                // checkParams both validates and stores the parsed values in the shared fields, so
                // it must run before either request builder.
                if (checkParams()) {
                    if (type == TYPE_ADD) {
                        setCollectionAlert();
                    } else if (type == TYPE_EDIT || type == TYPE_EDIT_NEED_LOAD_DATA) {
                        editCollectionAlert();
                    }
                }
            }
        });
        riseSaleTargetPriceEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only warns when focus leaves; the text is not cleared. For example, with a
                // current price of 5.0, entering 4.8 and leaving the field shows the toast, and
                // checkParams rejects the value on confirm.
                if (!hasFocus && !TextUtils.isEmpty(riseSaleTargetPriceEt.getText().toString())) {
                    // A local, so a focus change never touches the value that gets submitted.
                    double enteredSalePrice = -1;
                    try {
                        enteredSalePrice = Double.parseDouble(riseSaleTargetPriceEt.getText().toString());
                    } catch (Exception e) {
                        enteredSalePrice = -1;
                        e.printStackTrace();
                    }
                    // Unparsable text gives -1, which is at or below any non-negative current
                    // price, so it also warns.
                    if (enteredSalePrice <= currentPrice) {
                        ToastUtils.showMsgByShort(mActivity,"卖出目标价不能低于当前价格"+currentPrice);
                    }
                }
            }
        });

        riseSaleTargetPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Decimal trimming for the sell field applies only once a current price is known,
                // that is, non-zero.
                if (currentPrice != 0) {
                    // Splits on a literal dot; a second piece longer than 2 means the input now
                    // has three or more decimals.
                    final String[] split = s.toString().split("\\.");
                    if (split.length > 1 && split[1].length() > 2) {
                        String temp = "";
                        try {
                            // Cuts out just the characters this edit inserted, keeping the text
                            // before start and after start plus count. For example, "1.23" plus a
                            // typed "4" at position 4 gives start 4 and count 1, so temp is
                            // "1.23".
                            temp = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When the cut would empty the field, as with pasting "1.234" into an
                        // empty field, the text is kept as is.
                        if(!TextUtils.isEmpty(temp)){
                            riseSaleTargetPriceEt.setText(temp);
                            // setText moves the cursor, so it is put back at the end; the new text
                            // passes the check, so the watcher firing again does not loop.
                            riseSaleTargetPriceEt.setSelection(temp.length());
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fallBuyInTargetPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Besides the two-decimal rule, rejects any edit that makes the buy price reach or
                // exceed the current price.
                if (currentPrice != 0) {
                    final String[] split = s.toString().split("\\.");
                    // A local that shadows the field of the same name, so typing never changes the
                    // value checkParams stores.
                    double buyInTargetPrice = -1;
                    try {
                        // Partial input such as "." fails to parse and becomes -1, which is below
                        // the current price, so only the decimal rule can revert it.
                        buyInTargetPrice = Double.parseDouble(s.toString());
                    } catch (Exception e) {
                        buyInTargetPrice = -1;
                        e.printStackTrace();
                    }
                    if (buyInTargetPrice >= currentPrice || (split.length > 1 && split[1].length() > 2)) {
                        String temp = "";
                        try {
                            temp = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With a current price of 5, typing a first digit "5" gives an empty temp,
                        // so the text stays and only the toast shows; checkParams rejects it on
                        // confirm.
                        if(!TextUtils.isEmpty(temp)){
                            fallBuyInTargetPriceEt.setText(temp);
                            fallBuyInTargetPriceEt.setSelection(temp.length());
                        }
                        if (buyInTargetPrice >= currentPrice) {
                            ToastUtils.showMsgByShort(mActivity,"买入目标价不能高于当前价格"+currentPrice);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        riseRangeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the price watchers, this runs even when currentPrice is 0. Typing "5"
                // after "9" gives 95, which is over 10, so the edit is reverted to "9" with a
                // toast.
                final String[] split = s.toString().split("\\.");
                double riseRangePercent = -1;
                try {
                    riseRangePercent = Double.parseDouble(s.toString());
                } catch (Exception e) {
                    riseRangePercent = -1;
                    e.printStackTrace();
                }
                if (riseRangePercent > 10 || (split.length > 1 && split[1].length() > 2)) {
                    String temp = "";
                    try {
                        temp = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(!TextUtils.isEmpty(temp)){
                        riseRangeEt.setText(temp);
                        riseRangeEt.setSelection(temp.length());
                    }
                    if (riseRangePercent > 10) {
                        ToastUtils.showMsgByShort(mActivity,"涨幅不能大于10%");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fallRangeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the rise field: at most 10 and at most two decimals, with
                // unparsable text treated as -1.
                final String[] split = s.toString().split("\\.");
                double fallRangePercent = -1;
                try {
                    fallRangePercent = Double.parseDouble(s.toString());
                } catch (Exception e) {
                    fallRangePercent = -1;
                    e.printStackTrace();
                }
                if (fallRangePercent > 10 || (split.length > 1 && split[1].length() > 2)) {
                    String temp = "";
                    try {
                        temp = s.subSequence(0, start).toString() + s.subSequence(start + count, s.length()).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(!TextUtils.isEmpty(temp)) {
                        fallRangeEt.setText(temp);
                        fallRangeEt.setSelection(temp.length());
                    }
                    if (fallRangePercent > 10) {
                        ToastUtils.showMsgByShort(mActivity,"跌幅不能大于10%");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks the buy, sell, rise and fall fields in that order and stops at the first failure with
     * a toast, so later fields keep their values from the previous confirm. An empty field stores
     * -1 and unparsable text also becomes -1.
     */
    private boolean checkParams() {
        String fallBuyInTargetPriceStr = fallBuyInTargetPriceEt.getText().toString().trim();
        if (!TextUtils.isEmpty(fallBuyInTargetPriceStr)) {
            try {
                buyInTargetPrice = Double.parseDouble(fallBuyInTargetPriceStr);
            } catch (Exception e) {
                buyInTargetPrice = -1;
                e.printStackTrace();
            }
            // Skipped while currentPrice is 0. Unparsable buy text becomes -1, passes as below the
            // price, and is later sent as unset.
            if (currentPrice!=0 && buyInTargetPrice >= currentPrice) {
                ToastUtils.showMsgByShort(mActivity,"买入目标价不能高于当前价格"+currentPrice);
                return false;
            }

        } else {
            buyInTargetPrice = -1;
        }

        String riseSaleTargetPrice = riseSaleTargetPriceEt.getText().toString().trim();
        if (!TextUtils.isEmpty(riseSaleTargetPrice)) {
            try {
                saleTargetPrice = Double.parseDouble(riseSaleTargetPrice);
            } catch (Exception e) {
                saleTargetPrice = -1;
                e.printStackTrace();
            }
            // This has no zero guard, so with currentPrice 0 only a positive sell price passes;
            // unparsable text becomes -1 and is rejected.
            if (saleTargetPrice <= currentPrice) {
                ToastUtils.showMsgByShort(mActivity,"卖出目标价不能低于当前价格"+currentPrice);
                return false;
            }

        } else {
            saleTargetPrice = -1;
        }

        String riseRangeStr = riseRangeEt.getText().toString().trim();
        if (!TextUtils.isEmpty(riseRangeStr)) {
            try {
                riseRangePercent = Double.parseDouble(riseRangeStr);
            } catch (Exception e) {
                riseRangePercent = -1;
                e.printStackTrace();
            }
            // Unparsable text, stored as -1, is also caught here, so a rise of 0.5 passes and
            // "abc" fails.
            if (riseRangePercent <= 0) {
                ToastUtils.showMsgByShort(mActivity,"涨幅必须大于0");
                return false;
            }

            if (riseRangePercent > 10) {
                ToastUtils.showMsgByShort(mActivity,"涨幅不能大于10%");
                return false;
            }
        } else {
            riseRangePercent = -1;
        }

        String fallRangeStr = fallRangeEt.getText().toString().toString();
        if (!TextUtils.isEmpty(fallRangeStr)) {
            try {
                fallRangePercent = Double.parseDouble(fallRangeStr);
            } catch (Exception e) {
                fallRangePercent = -1;
                e.printStackTrace();
            }
            // As with the rise field, a value of -1 from a failed parse fails this check.
            if (fallRangePercent <= 0) {
                ToastUtils.showMsgByShort(mActivity,"跌幅必须大于0");
                return false;
            }
            if (fallRangePercent > 10) {
                ToastUtils.showMsgByShort(mActivity,"跌幅不能大于10%");
                return false;
            }
        } else {
            fallRangePercent = -1;
        }
        return true;
    }

    /**
     * 添加预警
     */
    private void setCollectionAlert() {
        // The loading dialog is replaced by the success, fail or network-error tip in the
        // callbacks.
        tipDialog.showLoadingDialog("添加中..");
        PriceAlert priceAlert = new PriceAlert();
        // A new alert is identified by market and stock code; the edit request sends only the
        // alert id.
        priceAlert.setMarket(marketId);
        priceAlert.setStockCode(stockCode);
        // Fields left at -1 never reach their setter, so unset targets are not written into the
        // request.
        if (buyInTargetPrice != -1) {
            priceAlert.setDestBuyPrice(buyInTargetPrice);
        }
        if (saleTargetPrice != -1) {
            priceAlert.setDestSalePrice(saleTargetPrice);
        }
        if (riseRangePercent != -1) {
            priceAlert.setUpPercent(riseRangePercent);
        }
        if (fallRangePercent != -1) {
            priceAlert.setDownPercent(fallRangePercent);
        }
        // Attaches this install's push registration id from the push agent to the alert.
        priceAlert.setDevToken(PushAgent.getInstance(this).getRegistrationId());
        // The toggle is encoded as the string "1" or "0", the same encoding refreshView reads
        // back.
        priceAlert.setIsAlert(warningToggle.isChecked() ? "1" : "0");

        YbqApiClient.setCollectionAlert(this, priceAlert, new ResponseListener<DataResponse<Response>>() {
            @Override
            protected void onSuccess(DataResponse<Response> response) {
                if (response.success()) {
                    tipDialog.showSuccess("添加成功");
                    // Announces the new alert on the local broadcast with the market id and stock
                    // code as extras, then closes the screen after a delay.
                    Intent intent = new Intent("action_set_early_warning_success");
                    intent.putExtra("tag_set_early_warning_market", marketId);
                    intent.putExtra("tag_set_early_warning_stockcode", stockCode);
                    localBroadcast.sendBroadcast(intent);
                    ActivityDelayActionUtils.delayFinish(mActivity);
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * 更新预警
     */
    private void editCollectionAlert() {
        // With the load-data type and an empty result list, mPriceAlert stays null and confirm
        // sends nothing.
        if (null != mPriceAlert) {
            tipDialog.showLoadingDialog("修改中..");
            PriceAlert priceAlert = new PriceAlert();
            // Only the id and the non-(-1) values are set on a fresh object, so fields of the
            // loaded alert that are not copied here are not sent.
            priceAlert.setPriceAlertId(mPriceAlert.getPriceAlertId());
            if (buyInTargetPrice != -1) {
                priceAlert.setDestBuyPrice(buyInTargetPrice);
            }
            if (saleTargetPrice != -1) {
                priceAlert.setDestSalePrice(saleTargetPrice);
            }
            if (riseRangePercent != -1) {
                priceAlert.setUpPercent(riseRangePercent);
            }
            if (fallRangePercent != -1) {
                priceAlert.setDownPercent(fallRangePercent);
            }
            priceAlert.setIsAlert(warningToggle.isChecked() ? "1" : "0");
            YbqApiClient.updateCollectionAlert(this, priceAlert, new ResponseListener<DataResponse<Response>>() {
                @Override
                protected void onSuccess(DataResponse<Response> response) {
                    if (response.success()) {
                        tipDialog.showSuccess("修改成功");
                        ActivityDelayActionUtils.delayFinish(mActivity);
                    } else {
                        tipDialog.showFail(response.getMsg());
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    tipDialog.showNetError();
                }
            });
        }
    }

    /**
     * Fills the header with the name, a short market name before the code when a market is given,
     * and the current price colored by the change percent. For the edit types it also copies the
     * alert's four values into the inputs, with null giving an empty field, and the toggle state.
     */
    private void refreshView(MarketPriceDT model,Market market) {
        stockNameTv.setText(model.getStockName());
        if(market!=null) {
            marketAndStockCodeTv.setText(market.getShortName() + " : " + stockCode);
        }else{
            marketAndStockCodeTv.setText(stockCode);
        }
        int priceColor = MarketColorUtils.getMarketColor(this,DoubleUtils.parseToDouble(model.getStockzdf()));
        currentValueTv.setTextColor(priceColor);
        currentValueTv.setText(String.valueOf(model.getStockzxj()));
        // New alerts default to enabled; the edit branch below overrides this from the alert.
        warningToggle.setChecked(true);
        // Callers set currentPrice before calling this, so the price watchers check loaded values.
        // setText replaces the whole text, so a watcher's cut leaves it empty and the loaded value
        // is kept, though a toast may appear.
        if (type == TYPE_EDIT || (type == TYPE_EDIT_NEED_LOAD_DATA && mPriceAlert != null)) {
            if (mPriceAlert.getDestBuyPrice() != null) {
                String price = DoubleUtils.parseToStr(mPriceAlert.getDestBuyPrice());
                fallBuyInTargetPriceEt.setText(price);
                fallBuyInTargetPriceEt.setSelection(price.length());
            } else {
                fallBuyInTargetPriceEt.setText("");
            }
            if (mPriceAlert.getDestSalePrice() != null) {
                String price = DoubleUtils.parseToStr(mPriceAlert.getDestSalePrice());
                riseSaleTargetPriceEt.setText(price);
                riseSaleTargetPriceEt.setSelection(price.length());
            } else {
                riseSaleTargetPriceEt.setText("");
            }

            if (mPriceAlert.getUpPercent() != null) {
                String perent = DoubleUtils.parseToStr(mPriceAlert.getUpPercent());
                riseRangeEt.setText(perent);
                riseRangeEt.setSelection(perent.length());
            } else {
                riseRangeEt.setText("");
            }

            if (mPriceAlert.getDownPercent() != null) {
                String percent = DoubleUtils.parseToStr(mPriceAlert.getDownPercent());
                fallRangeEt.setText(percent);
                fallRangeEt.setSelection(percent.length());
            } else {
                fallRangeEt.setText("");
            }
            // Only the exact string "1" turns the toggle on; null or any other value turns it off.
            warningToggle.setChecked("1".equals(mPriceAlert.getIsAlert()));
        }
    }

    /**
     * Fetches the alerts for the stock code and market id from the intent and uses the first one
     * in the list.
     */
    private void loadEarlyWarning() {
        isLoadFinish = false;
        YbqApiClient.getAlertByCollection(this, stockCode, marketId, new ResponseListener<DataResponse<List<PriceAlert>>>() {
            @Override
            protected void onSuccess(DataResponse<List<PriceAlert>> response) {
                if (response.success()) {
                    List<PriceAlert> list = response.getData();
                    // An empty or failed result leaves the fields blank, mPriceAlert null and
                    // currentPrice 0.
                    if (!CollectionsUtils.isEmpty(list)) {
                        // currentPrice is read from this alert, so the price-based input checks
                        // run for this type as well.
                        mPriceAlert = list.get(0);
                        currentPrice = DoubleUtils.parseToDouble(mPriceAlert.getNewestPrice().getStockzxj());
                        refreshView(mPriceAlert.getNewestPrice(),mPriceAlert.getMarketInfo());
                    }
                }
            }

            @Override
            protected void onFinish() {
                // Set true here whatever success() returned, so after this callback confirm is no
                // longer ignored even if nothing was loaded.
                isLoadFinish = true;
                mLoadingView.setVisibility(View.GONE);
            }
        });

    }


}
