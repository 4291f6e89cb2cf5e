/*
 * Base screen for a pull-to-refresh list with an optional "load more" footer. initView finds the
 * loading view, alert view and list by overridable ids, and adds a footer when paging is on.
 * initEvent sends pull-to-refresh to updateLoad and footer taps to loadMore. A subclass sends the
 * request with a CustomResponseListener, which reads the list from the response, fills the
 * adapter, updates the alert and footer, and stores the next start position. The page and pos
 * fields are shared between these hooks and the listener, and page 0 means the next result
 * replaces the list.
 */
package com.velnorel.youbiquan.ui.base;

import android.view.View;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.widget.FootView;
import com.velnorel.youbiquan.widget.PageAlertView;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.youbiquan.widget.pullToRefresh.base.RefreshableListView;
import com.zx.datamodels.common.response.DataResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 可下拉刷新和加载更多的activity
 */
public abstract class ListBaseActivity extends SwipeBackActivity {
    protected PageAlertView mAlertView;
    protected View mLoadingView;
    protected PullRefreshListView mListView;
    protected FootView mFootView;

    /**
     * Zero-based page index. At 0 a successful result replaces the adapter's rows; above 0 it
     * appends. loadMore raises it and onFail steps it back.
     */
    protected int page = 0;
    /**
     * Start position from the last successful response; updateLoad sets it back to null.
     */
    protected String pos;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    protected void initView() {
        mLoadingView = findViewById(getLoadingViewId());
        mAlertView = (PageAlertView) findViewById(getAlertViewId());
        mListView = (PullRefreshListView) findViewById(getListViewId());
        // mFootView exists only when isPaging is true, and initEvent uses it under the same check.
        // An override of isPaging must return the same value both times, or initEvent dereferences
        // a null footer.
        if (isPaging()) {
            mFootView = new FootView(this, mListView);
            mListView.addFooterView(mFootView);
        }
    }

    @Override
    protected void initEvent() {
        // The base updateLoad and loadMore only change paging state; neither sends a request.
        mListView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
            @Override
            public void onUpdateStart() {
                updateLoad();
            }

            @Override
            public void onUpdateFinish() {

            }
        });
        if (isPaging()) {
            mFootView.setOnMoreListener(new FootView.OnMoreListener() {
                @Override
                public void getMore() {
                    loadMore();
                }
            });
        }

    }

    protected int getListViewId() {
        return R.id.listView;
    }

    protected int getLoadingViewId() {
        return R.id.loading_view;
    }

    protected int getAlertViewId() {
        return R.id.alert;
    }

    protected boolean isPaging() {
        return true;
    }

    /**
     * page rises before the response arrives, so the listener sees page > 0 and appends instead of
     * clearing.
     */
    protected void loadMore() {
        page++;
    }

    /**
     * Starts again from the first page, so the next successful result clears the adapter before
     * adding rows.
     */
    protected void updateLoad() {
        page = 0;
        pos = null;
    }

    /**
     * An inner, non-static class, so it reads and writes the enclosing screen's page, pos and
     * views directly.
     */
    public abstract class CustomResponseListener<T extends DataResponse>
            extends ResponseListener<T> {

        /**
         * 列表数据适配器
         */
        private ListBaseAdapter mAdapter;
        private String alertStr;
        private int alertIcon;

        public CustomResponseListener(ListBaseAdapter mAdapter, String alertStr, int alertIcon) {
            this.mAdapter = mAdapter;
            this.alertStr = alertStr;
            this.alertIcon = alertIcon;
        }

        @Override
        public void onSuccess(T response) {
            if (response.success()) {
                //因为不知道response类型是什么，所以只能用反射
                Class<?> clazz = response.getClass();
                Object listResp = null;
                try {
                    String methodName = "getData";
                    // getMethods includes inherited public methods; the first one named getData is
                    // invoked with no arguments. If none is found, or the call throws a caught
                    // exception, listResp stays null.
                    Method[] methods = clazz.getMethods();
                    for (int i = 0; i < methods.length; i++) {
                        Method method = methods[i];
                        if (methodName.equals(method.getName())) {
                            listResp = method.invoke(response);
                            break;
                        }
                    }

                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // A null or non-List result leaves the adapter, alert, footer and pos unchanged.
                if (listResp instanceof List) {
                    List list = (List) listResp;
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    if (null != mAlertView) {
                        // The empty-state alert shows only for an empty or null first page. For
                        // example, an empty result at page 2 hides the alert and keeps the rows
                        // already loaded.
                        if (page == 0 && CollectionsUtils.isEmpty(list)) {
                            mAlertView.show(alertStr, alertIcon);
                        } else {
                            mAlertView.hide();
                        }
                    }
                    if (null != list) {
                        mAdapter.addItems(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    // An ended response hides the footer; otherwise the footer goes back to its
                    // ready state for another load.
                    if (isPaging() && null != mFootView) {
                        if (response.isEnded()) {
                            mFootView.refreshMoreOverHideFoot();
                        } else {
                            mFootView.refreshMoreOver(false);
                        }

                    }
                    pos = response.getStartPos();
                }
            }
        }

        @Override
        public void onFail(VolleyError error) {
            // The error alert replaces the list only when it has no rows. The connectivity check
            // picks the network-error or server-down variant.
            if (null != mAlertView && mAdapter.getCount() == 0) {
                if (!NetworkUtils.isConnected(mActivity)) {
                    mAlertView.showNetErr();
                } else {
                    mAlertView.showServerDown();
                }
                mAlertView.setClickable(false);
            }
            // Undoes loadMore's increment. If page went from 2 to 3 and the request failed, page
            // returns to 2, so the next loadMore asks for 3 again. Page 0 stays 0.
            if (page > 0) {
                page--;
            }
            // With rows present the footer offers a tap-to-retry text; with none it is hidden,
            // since the alert fills the screen.
            if (null != mFootView && isPaging()) {
                if (mAdapter.getCount() == 0) {
                    mFootView.refreshMoreOverHideFoot();
                } else {
                    mFootView.refreshMoreOver("点击重新加载", true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Clears the first-load indicator and ends the pull-to-refresh animation.
            if (null != mLoadingView) {
                mLoadingView.setVisibility(View.GONE);
            }
            if (null != mListView) {
                mListView.stopUpdate();
            }
        }

    }
}
