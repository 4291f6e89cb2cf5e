/*
 * Footer row for a ListView that shows a loading spinner while more data loads and a tip text once
 * loading ends. Loading can start from a tap on the footer or, once setListView has attached it,
 * from the list coming to rest on its last row. Both paths call refreshMore and then
 * OnMoreListener.getMore. The caller ends each load with a refreshMoreOver variant, which sets
 * whether the next load may start by tap or by scroll. Or it calls refreshMoreOverHideFoot, which
 * removes the footer until the next refreshMore or refreshMoreOver adds it back. isRefreshing
 * blocks a second load while one is running.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;

public class FootView extends LinearLayout {
	private LinearLayout footView;
	private ProgressBar footProgressBar;
	private TextView footTipsTextView;
	private OnMoreListener mOnMoreListener;
	private Context context;
	/**
	 * Set by refreshMoreOver; while true, a tap on the footer starts a load.
	 */
	private boolean isClickRefreshMore = false;
	/**
	 * True while this view is removed from mListView as a footer, so removal and re-adding each
	 * happen once per change.
	 */
	private boolean isFootViewHide = false;
	private boolean isRefreshing = false;
	/**
	 * Starts true, so the first scroll to the end loads before any refreshMoreOver call.
	 */
	private boolean isAutoRefreshMore = true;
	private ListView mListView;

	public FootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 0);
	}

	/**
	 * 底部加载更多显示控件，加入到ListView的布局
	 * 
	 * @param context
	 *            上下文
	 * @param res
	 *            背景资源文件,资源id为0时不使用背景
	 */
	public FootView(Context context, int res, ListView listView) {
		this(context, res);
		setListView(listView);
	}

	public FootView(Context context, ListView listView) {
		this(context, 0, listView);
	}

	public FootView(Context context, int res) {
		super(context);
		init(context, res);
	}

	private void init(Context context, int res) {
		this.context = context;
		footView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_list_foot_view, null);
		footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(footView);
		// The inflated row starts hidden, so it takes no space until refreshMore or
		// refreshMoreOver shows it.
		footView.setVisibility(View.GONE);
		footTipsTextView = (TextView) footView.findViewById(R.id.moreTextView);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.moreProgress);
		// A res of 0 leaves the layout's own background on the bg child.
		if (res != 0) {
			footView.findViewById(R.id.bg).setBackgroundResource(res);
		}

		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored while a load runs, so repeated taps start only one load.
				if (isClickRefreshMore && !isRefreshing) {
					refreshMore();

					if (mOnMoreListener != null) {
						mOnMoreListener.getMore();
					}
				}

			}
		});
	}

	/**
	 * A PullRefreshListView gets an extra listener through addCustomScrollListener. Any other
	 * ListView has its scroll listener set here, which replaces one set earlier.
	 */
	public void setListView(ListView listView) {
		mListView = listView;
		if (mListView instanceof PullRefreshListView) {
			((PullRefreshListView) mListView).addCustomScrollListener(new PullRefreshListView.CustomScrollListener() {

				// Loads only when idle on the last row and the list holds rows beyond headers and
				// footers. For example, with one header and this footer, a count of 2 means no
				// data, so nothing loads.
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 自动加载更多的条件
					// 1.当前不是正在刷新
					// 2.自动加载更多已开启
					// 3.当前已经滑到最后一个，而且，不为列表无数据
					// 4.滑动结束
					if (isAutoRefreshMore && (!isRefreshing) && mListView.getLastVisiblePosition() == (mListView.getCount() - 1) && mListView.getCount() > (mListView.getFooterViewsCount() + mListView.getHeaderViewsCount()) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

						refreshMore();

						if (mOnMoreListener != null) {
							mOnMoreListener.getMore();
						}
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});
		}
		else {
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 自动加载更多的条件
					// 1.当前不是正在刷新
					// 2.自动加载更多已开启
					// 3.当前已经滑到最后一个，而且，不为列表无数据
					// 4.滑动结束
					if (isAutoRefreshMore && (!isRefreshing) && mListView.getLastVisiblePosition() == (mListView.getCount() - 1) && mListView.getCount() > (mListView.getFooterViewsCount() + mListView.getHeaderViewsCount()) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

						refreshMore();

						if (mOnMoreListener != null) {
							mOnMoreListener.getMore();
						}
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});
		}
	}

	public FootView(Context context, int res, int color, ListView listView) {
		this(context, res);
		footTipsTextView.setTextColor(color);
		setListView(listView);
	}

	/** 设置底部布局背景 */
	public void setFootViewBackground(int resid) {
		footView.setBackgroundResource(resid);
		// Adds 15 dp of padding above and below along with the new background.
		footView.setPadding(0, DipUtils.dip2px(getContext(), 15.0F), 0, DipUtils.dip2px(getContext(), 15.0F));
	}

	/** 获取更多监听接口 */
	public interface OnMoreListener {
		public void getMore();
	}

	/**
	 * 设置获取更多监听器
	 * 
	 * @param mOnMoreListener
	 *            获取更多回调
	 */
	public void setOnMoreListener(OnMoreListener mOnMoreListener) {
		this.mOnMoreListener = mOnMoreListener;
	}

	/** 获取更多动画显示 */
	public void refreshMore() {
		isRefreshing = true;
		footTipsTextView.setText("正在加载更多");
		footProgressBar.setVisibility(View.VISIBLE);
		footView.setVisibility(View.VISIBLE);
		// Re-adds the footer only if refreshMoreOverHideFoot removed it.
		if (isFootViewHide && mListView != null) {
			mListView.addFooterView(this);
			isFootViewHide = false;
		}
	}

	/**
	 * 停止动画，显示提示文字
	 * 
	 * @param msg
	 *            显示文字
	 * @param isClickRefreshMore
	 *            是否允许点击重试
	 */
	public void refreshMoreOver(String msg, boolean isClickRefreshMore) {
		// Auto-load is the opposite of tap-to-retry. So refreshMoreOver() passes true for tap, and
		// the footer waits for a tap while scrolling to the end does nothing.
		this.refreshMoreOver(msg, isClickRefreshMore, !isClickRefreshMore);
	}

	public void refreshMoreOver(String msg, boolean isClickRefreshMore, boolean isAutoRefreshMore) {
		footTipsTextView.setText(msg);
		footProgressBar.setVisibility(View.GONE);
		footView.setVisibility(View.VISIBLE);
		if (isFootViewHide && mListView != null) {
			mListView.addFooterView(this);
			isFootViewHide = false;
		}

		if (!isClickRefreshMore) {
			// A disabled row no longer fires its click listener.
			footView.setEnabled(false);
		}
		else {
			footView.setEnabled(true);
		}
		this.isAutoRefreshMore = isAutoRefreshMore;
		this.isClickRefreshMore = isClickRefreshMore;
		isRefreshing = false;
	}

	/** 获取完成刷新更多 */
	public void refreshMoreOver() {
		refreshMoreOver("查看更多", true);
	}

	public void refreshMoreOver(boolean isClickRefreshMore) {
		refreshMoreOver("查看更多", isClickRefreshMore);
	}

	/** 直接隐藏了moreView */
	public void refreshMoreOverHideFoot() {

		// Turns off both tap and scroll loading until a refreshMoreOver call sets them again.
		isClickRefreshMore = false;
		isAutoRefreshMore = false;
		isRefreshing = false;

		if (!isFootViewHide && mListView != null) {
			mListView.removeFooterView(this);
			isFootViewHide = true;
		}
	}
}
