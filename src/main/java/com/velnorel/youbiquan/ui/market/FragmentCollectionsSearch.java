/*
 * Shows collection search results for the keyword typed in the search dialog. Each non-empty
 * keyword from onKeywordChange is stored, cancels the pending request and reloads through
 * updateLoad. updateLoad and loadMore both call searchCollections with that keyword and the page
 * and pos fields of ListBaseFragment. Login-success and follow-count broadcasts also trigger a
 * reload. Tapping a row opens CollectionsDetailActivity for that row's stock.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.Request;
import com.velnorel.youbiquan.adapter.market.CollectionAdapter;
import com.velnorel.youbiquan.api.SearchApiClient;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.ListBaseFragment;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;

import java.util.List;

public class FragmentCollectionsSearch extends ListBaseFragment implements
        SearchDialogActivity.SearchAutoCompleteCallBack{

    public static FragmentCollectionsSearch newInstance() {
        FragmentCollectionsSearch instance = new FragmentCollectionsSearch();
        return instance;
    }

    /**
     * Last non-empty keyword received; null until the first onKeywordChange, so a reload before
     * then passes null to the search call.
     */
    private String keyword;

    private CollectionAdapter mAdapter;

    /**
     * Latest search request, kept so that a newer keyword can cancel it.
     */
    private Request mSearchRequest;

    @Override
    protected void initView() {
        super.initView();
        // The pull-down header is off, so in this class reloads come only from keyword changes,
        // broadcasts and loadMore.
        mListView.setHeadPullEnabled(false);
        mAdapter = new CollectionAdapter(getActivity(),5);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard; returning false leaves scrolling and
                // item clicks to the list.
                hideKeyBoard();
                return false;
            }
        });
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MarketPriceDT marketPriceDT = mAdapter.getItem(position);
                CollectionsDetailActivity.enterActivity(getActivity(),marketPriceDT.getStockCode(),marketPriceDT.getMarket(),marketPriceDT.getStockName());
            }
        });
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Paging reuses the stored keyword; page and pos come from ListBaseFragment.
        searchCollections(keyword);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        searchCollections(keyword);
    }

    @Override
    protected void doReceiver(Intent intent) {
        // Only the two actions registered in addReceiver reach this switch; both reload the
        // current keyword from the start.
        switch (intent.getAction()){
            case "action_login_success":
            case "action_follow_count_changed":
                updateLoad();
                break;
        }
    }

    @Override
    protected void addReceiver(IntentFilter intentFilter) {
        // Keep this list in step with the cases in doReceiver, or a registered action is received
        // and silently ignored.
        intentFilter.addAction("action_login_success");
        intentFilter.addAction("action_follow_count_changed");
    }

    private void searchCollections(String keyword){

        // The response listener is bound to mAdapter together with an empty-result message and
        // icon; the request is kept in mSearchRequest for cancelling.
        mSearchRequest = SearchApiClient.searchCollection(getActivity(),keyword,page,pos,new CustomResponseListener<DataResponse<List<MarketPriceDT>>>(mAdapter,"没有找到相关内容",R.drawable.alert_common){});
    }

    @Override
    public void onKeywordChange(String keyword) {
        // Null or empty text is ignored, so clearing the box keeps the last results on screen.
        if(!TextUtils.isEmpty(keyword)){
            this.keyword = keyword;
            mLoadingView.setVisibility(View.VISIBLE);
            mAdapter.setSplitWords(keyword);
            // Cancelling first stops a slower response for an older keyword from landing after the
            // new one.
            if(mSearchRequest!=null){
                mSearchRequest.cancel();
            }
            updateLoad();
        }

    }

    @Override
    public void onSearch(String keyword) {

    }
}
