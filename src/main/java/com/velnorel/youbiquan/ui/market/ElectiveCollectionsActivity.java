/*
 * Shows a user's watch list of market items as a sortable pull-to-refresh list: the signed-in
 * user's own list, or another user's chosen by the uid passed in the intent. The base-activity
 * hooks set it up: initStatus reads the uid and closes the screen when it is 0, and the other init
 * hooks inject views, build the toolbar, wire clicks and start the first load. The shared
 * sortBy/sortDir pair is written by the code and change buttons and by the price/market-value
 * popup, and loadData sends it to the API on every load. A long press removes an item through the
 * API and drops it from the adapter, and for the user's own list a broadcast triggers a reload.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.adapter.market.CollectionAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.model.market.CollectionsSortPopupWindowModel;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.ListBaseActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.DialogBuilderUtils;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.UmengEvent;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.utils.view.ListMenuPopupWindow;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.market.constants.StockOrderByDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场-我的收集页面(自选)
 */
public class ElectiveCollectionsActivity extends ListBaseActivity {

    /**
     * Created in initView and filled by the response listeners in loadData; the click handlers
     * read rows from it by position.
     */
    private CollectionAdapter mAdapter;
    @ViewInject(R.id.sort_code)
    private TextView sortByCodeBtn;
    @ViewInject(R.id.sort_zdf)
    private TextView sortByZdfBtn;
    @ViewInject(R.id.sort_newestprice_btn)
    private View sortByNewestPriceBtn;
    @ViewInject(R.id.sort_newestprice_tv)
    private TextView sortByNewestPriceTv;
    @ViewInject(R.id.sort_newestprice_arrow)
    private ImageView sortNewestPriceArrowView;

    /**
     * Built lazily on the first tap of the newest-price button, so it stays null until then and
     * onClick checks for null before clearing its selection.
     */
    private ListMenuPopupWindow mListMenuPopupWindow;

    /**
     * Index understood by StockOrderByDef: ORDER_BY turns it into a key string such as
     * "stockCode", and ORDER_INDEX_OF turns a key back into an index.
     */
    private int sortBy = 0;
    /**
     * 0:平序, 1: 倒序
     */
    private int sortDir = 0;

    /**
     * Owner of the list shown; 0 means the intent carried no usable uid.
     */
    private long uid;

    /**
     * Starts the screen without adding FLAG_ACTIVITY_NEW_TASK.
     */
    public static void enterActivity(Context context, long uid){
        enterActivity(context, uid, false);
    }

    /**
     * Pass isAddFlag = true when context is not an Activity, because Android requires
     * FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
     */
    public static void enterActivity(Context context, long uid, boolean isAddFlag){
        Intent it = new Intent(context, ElectiveCollectionsActivity.class);
        it.putExtra("extra_uid", uid);
        if (isAddFlag){
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, it);
    }

    @Override
    protected boolean initStatus() {
        boolean isValid = true;
        // getLongExtra returns the default 0 when "extra_uid" is absent, so a missing extra and an
        // explicit 0 both close the screen and return false.
        uid = getIntent().getLongExtra("extra_uid", 0);
        if (uid == 0){
            finish();
            isValid = false;
        }
        return isValid;
    }

    @Override
    protected void initView() {
        super.initView();
        ViewUtils.inject(this);
        // Must run after ViewUtils.inject, because it sets icons on the injected sort buttons;
        // with the initial sortBy 0 and sortDir 0 it draws the starting arrows.
        switchBtnStatus();
        mAdapter = new CollectionAdapter(this, 2);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_elective_collections_list;
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        // The title depends on whether the viewed uid matches the stored user id.
        if (uid == UserPrefManager.getUserId(this)){
            toolbar.setExtendsTitle("我的自选", mListView);
        }else{
            toolbar.setExtendsTitle("TA的自选", mListView);
        }
        toolbar.inflateMenu(R.menu.menu_optional);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_elective_search){
                    UmengEvent.reportEventWithLabel(mActivity, "click_search_stock_btn_210", "自选");
                    SearchDialogActivity.show(mActivity, FragmentCollectionsSearch.newInstance(), "输入名称或编号搜索", R.drawable.search_collection_alert);
                }
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        sortByCodeBtn.setOnClickListener(this);
        sortByNewestPriceBtn.setOnClickListener(this);
        sortByZdfBtn.setOnClickListener(this);
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MarketPriceDT marketPriceDT = mAdapter.getItem(position);
                CollectionsDetailActivity.enterActivity(mActivity,
                        marketPriceDT.getStockCode(),
                        marketPriceDT.getMarket(),
                        marketPriceDT.getStockName());

            }
        });
        //长按提醒去除自选
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header rows, so the header count is subtracted to get the
                // adapter index; with one header, list position 3 becomes adapter item 2.
                int curPos = position  - mListView.getHeaderViewsCount();
                final MarketPriceDT marketPriceDT = mAdapter.getItem(curPos);
                DialogBuilderUtils.build(mActivity)
                        .setMessage("确定删除该自选藏品？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               defollowCollection(marketPriceDT);
                            }
                        })
                        .show();

                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        mLoadingView.setVisibility(View.VISIBLE);
        // The first load uses "cache_then_network_2", while refreshes use "network_else_cache" and
        // paging passes null.
        loadData("cache_then_network_2");
    }


    /**
     * Picks the endpoint by whether uid is the signed-in user and sends the current sortBy,
     * sortDir and the inherited page and pos paging values; both branches feed mAdapter and show
     * the same empty-list message and image.
     */
    private void loadData(String cachePolicyType){
        if (UserPrefManager.isSelf(this, uid)){
            YbqApiClient.getMyElectiveCollectionList(sortBy, sortDir, page, pos,
                    cachePolicyType,
                    new CustomResponseListener<DataResponse<List<MarketPriceDT>>>(mAdapter, "还没有添加过藏品", R.drawable.alert_common) {});
        }else{
            YbqApiClient.getElectiveCollectionListByUid(uid, sortBy, sortDir, page, pos,
                    cachePolicyType,
                    new CustomResponseListener<DataResponse<List<MarketPriceDT>>>(mAdapter, "还没有添加过藏品", R.drawable.alert_common) {});
        }
    }

    /**
     * 删除自选
     */
    private void defollowCollection(final MarketPriceDT marketPriceDT){
        // A null item does nothing, so no loading dialog is left open.
        if (marketPriceDT != null){
            tipDialog.showLoadingDialog("删除中..");
            // The market value comes as text and is converted with IntegerUtils before the call.
            YbqApiClient.deFollowCollection(this, marketPriceDT.getStockCode(), IntegerUtils.parseToInt(marketPriceDT.getMarket()), new ResponseListener<DataResponse<Response>>(){

                @Override
                protected void onSuccess(DataResponse<Response> response) {
                    if (response.success()){
                        tipDialog.showSuccess("删除自选成功");
                        // Only the removed object is dropped from the adapter's items; the list is
                        // not fetched again, so the paging state is left unchanged.
                        mAdapter.getItems().remove(marketPriceDT);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // A failed response shows the server's message, and the row stays in the
                        // list.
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

    @Override
    protected void doReceiver(Intent intent) {
        // Only the elective-collection-changed action is handled, and it reloads through
        // updateLoad with the current sort.
        switch (intent.getAction()){
            case "action_my_elective_collection_changed":
                updateLoad();
                break;
        }
    }

    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        // The action is added to the filter in every case; the value returned is whether the
        // viewed uid is the signed-in user's.
        intentFilter.addAction("action_my_elective_collection_changed");
        return UserPrefManager.isSelf(this, uid);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Paging loads pass a null cache policy to loadData.
        loadData(null);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        // Used by sort changes, popup choices and the broadcast, so each of them reloads with
        // "network_else_cache" and the current sortBy and sortDir.
        loadData("network_else_cache");
    }


    /**
     * 重选排序类型，平序还是逆序
     */
    private void reChooseSortType(String orderBy){
        // Tapping the key that is already active flips sortDir between 0 and 1, and any other
        // stored value falls back to 0; a different key switches sortBy and starts at 0. For
        // example, with stockCode active and sortDir 0, taps on the code button give 1, then 0,
        // and a tap on the change button gives the stockZdf index with 0. The key comparison is
        // case-sensitive.
        String strOrderBy = StockOrderByDef.ORDER_BY(sortBy);
        if (orderBy.equals(strOrderBy)){ //点同样的过滤条件
            if (sortDir == 0){
                sortDir = 1;
            }else if (sortDir == 1){
                sortDir = 0;
            }else{
                sortDir = 0;
            }
        }else{
            sortBy = StockOrderByDef.ORDER_INDEX_OF(orderBy);
            sortDir = 0;
        }
        // Only the icons are updated here; the caller shows the loading view and triggers the
        // reload.
        switchBtnStatus();
    }

    /**
     * Only the code and change buttons carry arrows: the active one shows asc or desc by sortDir
     * (or none for any other value), and the other shows none. For any other key, such as a popup
     * choice, both show none, and the popup label shows the choice instead.
     */
    private void switchBtnStatus(){
        switch (StockOrderByDef.ORDER_BY(sortBy)){
            case "stockCode":
                if (sortDir == 0){
                    sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_asc, 0);
                }else if (sortDir == 1){
                    sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_desc, 0);
                }else{
                    sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                }
                sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                break;
            case "stockZdf":
                if (sortDir == 0){
                    sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_asc, 0);
                }else if (sortDir == 1){
                    sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_desc, 0);
                }else{
                    sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                }
                sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                break;
            default:
                sortByCodeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                sortByZdfBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collections_sort_none, 0);
                break;
        }
    }

    private void showNewestPricePopupWindow(){
        // Called on every tap; it only builds the popup the first time, and after that each tap
        // toggles it.
        initNewestPricePopupWindow();
        if (mListMenuPopupWindow.isShowing()){
            mListMenuPopupWindow.dismiss();
        }else{
            // The content is measured first so its width is known before the offset is computed.
            mListMenuPopupWindow.measureContentView();
            LinearLayout.LayoutParams upArrowIvLp = (LinearLayout.LayoutParams) mListMenuPopupWindow.getUpArrowIv().getLayoutParams();
            // Centers the popup's up arrow under the anchor arrow, treating the popup arrow as
            // sitting rightMargin from the popup's right edge; with anchor 20, content 300, margin
            // 10 and arrow 16 this gives 10 - 300 + 10 + 8 = -282 px to the left of the anchor,
            // dropped 6 px below it.
            int offsetX = sortNewestPriceArrowView.getWidth()/2 - mListMenuPopupWindow.getContentWidth() + upArrowIvLp.rightMargin
                    +mListMenuPopupWindow.getUpArrowIvWidth()/2;
            mListMenuPopupWindow.showAsDropDown(sortNewestPriceArrowView, offsetX, 6);
            //箭头向上动画
            ObjectAnimator.ofFloat(sortNewestPriceArrowView, "rotation", 0f, 180f).setDuration(200).start();
        }
    }

    private void initNewestPricePopupWindow(){
        if (mListMenuPopupWindow == null){
            // Four fixed entries in this order: latest price ascending and descending, then market
            // value ascending and descending; clickItem relies on the popup position matching this
            // list index.
            final List<CollectionsSortPopupWindowModel> listPopupWinModels = new ArrayList<CollectionsSortPopupWindowModel>();
            CollectionsSortPopupWindowModel listPopupWinModel1 = getCollectionsSortPopupWindowModel("最新价",
                    StockOrderByDef.ORDER_INDEX_OF("stockzxj"), 0);
            listPopupWinModels.add(listPopupWinModel1);
            CollectionsSortPopupWindowModel listPopupWinModel2 = getCollectionsSortPopupWindowModel("最新价",
                    StockOrderByDef.ORDER_INDEX_OF("stockzxj"), 1);
            listPopupWinModels.add(listPopupWinModel2);
            CollectionsSortPopupWindowModel listPopupWinModel3 = getCollectionsSortPopupWindowModel("市值",
                    StockOrderByDef.ORDER_INDEX_OF("stock_total_price"), 0);
            listPopupWinModels.add(listPopupWinModel3);
            CollectionsSortPopupWindowModel listPopupWinModel4 = getCollectionsSortPopupWindowModel("市值",
                    StockOrderByDef.ORDER_INDEX_OF("stock_total_price"), 1);
            listPopupWinModels.add(listPopupWinModel4);
            // Created once and reused. showNewestPricePopupWindow calls this on every tap, and the
            // null check keeps the listeners from being registered again.
            mListMenuPopupWindow = new ListMenuPopupWindow<CollectionsSortPopupWindowModel>(mActivity, listPopupWinModels, DipUtils.dip2px(mActivity, 5));
            mListMenuPopupWindow.setOnClickPopupWindowListener(new ListMenuPopupWindow.OnClickPopupWindowListener() {
                @Override
                public void clickItem(int position) {
                    CollectionsSortPopupWindowModel collectionsSortPopupWindowModel = listPopupWinModels.get(position);
                    // A popup choice sets sortBy and sortDir directly instead of toggling, so
                    // switchBtnStatus then clears both the code and change arrows.
                    sortBy = collectionsSortPopupWindowModel.getSortBy();
                    sortDir = collectionsSortPopupWindowModel.getSortOrder();
                    switchBtnStatus();
                    sortByNewestPriceTv.setText(collectionsSortPopupWindowModel.getTitle());
                    mLoadingView.setVisibility(View.VISIBLE);
                    updateLoad();
                }
            });
            // Any dismissal, whether from a toggle tap or an outside touch, rotates the anchor
            // arrow back from 180 to 0 degrees.
            mListMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //箭头动画
                    ObjectAnimator.ofFloat(sortNewestPriceArrowView, "rotation", 180f, 0f).setDuration(200).start();
                }
            });
        }
    }

    /**
     * sortOrder 0 gets the up-arrow bitmap, and 1 gets the same bitmap rotated 180 degrees with
     * filtering; any other order leaves the item with no right icon.
     */
    private CollectionsSortPopupWindowModel getCollectionsSortPopupWindowModel(String title, int sortBy, int sortOrder){
        CollectionsSortPopupWindowModel listPopupWinModel = new CollectionsSortPopupWindowModel();
        listPopupWinModel.setTitle(title);
        listPopupWinModel.setSortBy(sortBy);
        listPopupWinModel.setSortOrder(sortOrder);
        if (sortOrder == 0){  //向上箭头
            Bitmap upArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.collections_sort_up_arrow);
            listPopupWinModel.setRightIcon(upArrowBitmap);
        }else if (sortOrder == 1){  //向下箭头
            Bitmap upArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.collections_sort_up_arrow);
            Matrix matrix = new Matrix();
            matrix.setRotate(180);
            Bitmap downArrowBitmap = Bitmap.createBitmap(upArrowBitmap, 0,0, upArrowBitmap.getWidth(), upArrowBitmap.getHeight(), matrix, true);
            listPopupWinModel.setRightIcon(downArrowBitmap);
        }
        return listPopupWinModel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sort_code:
                // The loading view is shown before the sort state changes, and updateLoad then
                // fetches with the new sortBy and sortDir.
                mLoadingView.setVisibility(View.VISIBLE);
                reChooseSortType("stockCode");
                //清掉最新价item弹出窗口的选中状态
                if (mListMenuPopupWindow != null){
                    mListMenuPopupWindow.clearSelectedStatus();
                }
                updateLoad();
                break;
            case R.id.sort_zdf:
                mLoadingView.setVisibility(View.VISIBLE);
                reChooseSortType("stockZdf");
                if (mListMenuPopupWindow != null){
                    mListMenuPopupWindow.clearSelectedStatus();
                }
                updateLoad();
                break;
            case R.id.sort_newestprice_btn:
                // This button only opens or closes the popup; loading happens when an entry is
                // picked.
                showNewestPricePopupWindow();
                break;
            default:
                break;
        }
    }
}
