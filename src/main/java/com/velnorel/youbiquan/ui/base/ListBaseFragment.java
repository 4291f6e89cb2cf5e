/*
 * Fragment counterpart of the list activity base: a pull-to-refresh list with an optional paging
 * footer. Views are looked up inside mainView, and the footer is built with the host activity as
 * its context. initEvent sends footer taps to loadMore and pull-to-refresh to updateLoad. The
 * subclass issues the request with a CustomResponseListener, which fills the adapter and updates
 * the alert, footer, page and pos. Those fields are shared state: page 0 means the next result
 * replaces the list, and a failure rolls page back.
 */
package com.velnorel.youbiquan.ui.base;

import android.view.View;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.youbiquan.widget.FootView;
import com.velnorel.youbiquan.widget.PageAlertView;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.youbiquan.widget.pullToRefresh.base.RefreshableListView;
import com.zx.datamodels.common.response.DataResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public abstract class ListBaseFragment extends BaseFragment {

    protected PageAlertView mAlertView;
    protected View mLoadingView;
    protected PullRefreshListView mListView;
    protected FootView mFootView;

    /**
     * Zero-based page index: 0 replaces the adapter contents on success, higher values append.
     */
    protected int page = 0;
    /**
     * Start position returned by the last successful response; null after a refresh.
     */
    protected String pos;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    protected void initView() {
        // Lookups go through mainView, so initView relies on mainView already being inflated.
        mLoadingView = mainView.findViewById(getLoadingViewId());
        mAlertView = (PageAlertView) mainView.findViewById(getAlertViewId());
        mListView = (PullRefreshListView) mainView.findViewById(getListViewId());
        // The footer exists only when paging. initEvent dereferences it under the same check, so
        // isPaging must answer the same way both times.
        if (isPaging()) {
            mFootView = new FootView(getActivity(), mListView);
            mListView.addFooterView(mFootView);
        }
    }

    @Override
    protected void initEvent() {
        // Both listeners only change paging state in this class; neither sends a request.
        if (isPaging()) {
            mFootView.setOnMoreListener(new FootView.OnMoreListener() {
                @Override
                public void getMore() {
                    loadMore();
                }
            });
        }
        mListView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
            @Override
            public void onUpdateStart() {
                updateLoad();
            }

            @Override
            public void onUpdateFinish() {

            }
        });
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

    //-------------------------------------------------------------------------基本方法封装
    protected void loadMore() {
        page++;
    }

    /**
     * Resets to the first page and drops pos, so the next successful result clears the adapter.
     */
    protected void updateLoad() {
        page = 0;
        pos = null;
    }

    /**
     * An inner class bound to the enclosing fragment, using its page, pos and views.
     */
    public abstract class CustomResponseListener<T extends DataResponse>
            extends ResponseListener<T> {

        private ListBaseAdapter mAdapter;/*列表数据适配器*/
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
                    // The first public method named getData, inherited ones included, is called
                    // with no arguments. If none exists or a caught exception is thrown, listResp
                    // stays null.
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
                // A null or non-List result skips every update below, pos included.
                if (listResp instanceof List) {
                    List list = (List) listResp;
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    if (null != mAlertView) {
                        // The empty alert shows only when the first page is empty or null. A later
                        // empty page hides the alert and keeps the existing rows.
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
                    // The footer hides once the response reports the end; otherwise it resets for
                    // the next load.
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
            // The error view shows only when the adapter has no rows. Connectivity is checked
            // against the host activity to pick network error or server down.
            if (null != mAlertView && mAdapter.getCount() == 0) {
                if (!NetworkUtils.isConnected(getActivity())) {
                    mAlertView.showNetErr();
                } else {
                    mAlertView.showServerDown();
                }
                mAlertView.setClickable(false);
            }
            // Step page back so a retry asks for the same page. For example, 3 returns to 2 and
            // the next loadMore requests 3 again. Page 0 is never decremented.
            if (page > 0) {
                page--;
            }
            // With rows, the footer shows a retry prompt; with none, it hides behind the alert.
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
            // Hides the loading view and stops the pull-to-refresh animation.
            if (null != mLoadingView) {
                mLoadingView.setVisibility(View.GONE);
            }
            if (null != mListView) {
                mListView.stopUpdate();
            }
        }

    }


}
