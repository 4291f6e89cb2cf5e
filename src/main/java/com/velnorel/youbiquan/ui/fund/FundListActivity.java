/*
 * Lists funds in a pull-to-refresh list topped by a banner header for one featured fund.
 * initStatus records the screen width before initView builds the header, since the header's height
 * depends on it. initData, updateLoad and loadMore send two requests, one for the header fund and
 * one for a page of the list, and list results go into FundAdapter through CustomResponseListener.
 * Tapping either a row or the header opens FundDetailActivity, passing the adapter's
 * recruit-finished verdict for that fund.
 */
package com.velnorel.youbiquan.ui.fund;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.adapter.fund.FundAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.ui.base.ListBaseActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Fund;

import java.util.List;

// 基金列表
public class FundListActivity extends ListBaseActivity {

    /**
     * Shared by the list response listener, the row click and the header click, which all rely on
     * its isRecruitFinish.
     */
    private FundAdapter mAdapter;

    private RelativeLayout headView;
    private TextView headNameTv;
    private ImageView headImg;

    /**
     * Width in pixels. For example, 1080 gives a header height of 1080 * 3 / 5 = 648.
     */
    private int screenWidth;

    // 跳转入口
    public static void enterActivity(Context context) {
        // Default entry without FLAG_ACTIVITY_NEW_TASK.
        enterActivity(context, false);
    }

    // 跳转入口
    public static void enterActivity(Context context, boolean flag) {
        Intent intent = new Intent(context, FundListActivity.class);
        if (flag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected boolean initStatus() {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        this.screenWidth = outSize.x;
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        initHeaderView();
        mAdapter = new FundAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Fund fundModel = mAdapter.getItem(position);
                FundDetailActivity.enterActivity(mActivity, fundModel.getFundId(), fundModel.getFundName(), mAdapter.isRecruitFinish(fundModel), false);
            }
        });
    }

    @Override
    protected void initData() {
        // The first load is network-only. A refresh later allows a cache fallback, and loadMore
        // passes a null policy.
        mLoadingView.setVisibility(View.VISIBLE);
        loadFundHeader("network_only");
        loadFundList("network_only");
    }

    private void initHeaderView() {
        headView = new RelativeLayout(this);
        // List headers need AbsListView.LayoutParams. The height uses integer division, so a width
        // of 1000 gives 600.
        headView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 3 / 5));

        headImg = new ImageView(this);
        headImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headImg.setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headView.addView(headImg);

        headNameTv = new TextView(this);
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        headNameTv.setLayoutParams(textLp);
        headNameTv.setTextColor(getResources().getColor(R.color.white));
        headNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.g_text_size_16sp));
        int pad = DipUtils.dip2px(this, 8);
        headNameTv.setPadding(pad, pad, pad, pad);
        headNameTv.setGravity(Gravity.CENTER);
        // Translucent black strip behind the white name text, so the text stays readable over the
        // image.
        headNameTv.setBackgroundColor(0X55000000);
        // The name stays hidden until refreshHeadView receives a fund.
        headNameTv.setVisibility(View.GONE);
        headView.addView(headNameTv);

        // isSelectable false keeps the header out of the list's item clicks, so it responds only
        // to its own OnClickListener.
        mListView.addHeaderView(headView, null, false);
    }

    private void refreshHeadView(final Fund fundModel) {
        if (fundModel == null) {
            // A null fund removes the header, but only while it is attached to a parent.
            if (headView.getParent() != null) {
                mListView.removeHeaderView(headView);
            }
        } else {
            // A header not laid out yet has no parent: removing it first keeps it in the list once.
            mListView.removeHeaderView(headView);
            mListView.addHeaderView(headView, null, false);
            // Text, image and click target are all refreshed, so a later refresh with a different
            // fund replaces every one of them.
            headNameTv.setText(fundModel.getFundName());
            headNameTv.setVisibility(View.VISIBLE);

            // The image loads asynchronously into the CENTER_CROP ImageView, so it fills the 3:5
            // area without distortion.
            ImageLoader.getInstance().displayImage(fundModel.getFundImage(), headImg,
                    DisplayImageOptionsUtil.getNormalImageOptions());

            // A new listener is set on each refresh and captures the latest fund.
            headView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (fundModel != null) {
                        FundDetailActivity.enterActivity(mActivity, fundModel.getFundId(), fundModel.getFundName(), mAdapter.isRecruitFinish(fundModel), false);
                    }
                }
            });
        }
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle("邮币基金", mListView);
        createBackView();
    }

    //加载数据列表
    private void loadFundList(String cachePolicy) {
        // page and pos come from the base class. CustomResponseListener fills mAdapter and shows
        // "还没有邮币基金" with the alert drawable when there are no funds.
        YbqApiClient.getFundList(this, page, pos, cachePolicy,
                new CustomResponseListener<DataResponse<List<Fund>>>(mAdapter,
                        "还没有邮币基金", R.drawable.alert_common) {

                });

    }

    //加载基金头部图片
    private void loadFundHeader(String cachePolicy) {
        YbqApiClient.getFundHeader(this, cachePolicy, new ResponseListener<DataResponse<Fund>>() {

            @Override
            protected void onSuccess(DataResponse<Fund> response) {
                // A failed or unsuccessful header request leaves the header unchanged. The empty
                // onFail and onFinish mean this request never touches the loading view.
                if (response.success()) {
                    Fund fundModel = response.getData();
                    refreshHeadView(fundModel);
                }
            }

            @Override
            protected void onFail(VolleyError error) {

            }

            @Override
            protected void onFinish() {

            }
        });
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Fetches the next page with a null cache policy once the base class has advanced its
        // paging state.
        loadFundList(null);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        // A pull-to-refresh reloads both the header and the list, falling back to cache when the
        // network fails.
        loadFundHeader("network_else_cache");
        loadFundList("network_else_cache");
    }

}
