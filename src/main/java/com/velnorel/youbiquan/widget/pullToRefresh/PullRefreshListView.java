/*
 * Adds load-more, top-position and touch callbacks on top of the pull-to-refresh list. The view is
 * its own scroll and item-click listener. onScroll records whether the end of the list is on
 * screen, and onScrollStateChanged fires onLoadMore once scrolling stops there, unless load-more
 * is disabled or the caller has marked a refresh in progress with setRefreshing. Both scroll
 * events are then forwarded to every listener added with addCustomScrollListener. Item clicks are
 * passed on with header rows subtracted from the position.
 */
package com.velnorel.youbiquan.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnorel.common.utils.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

public class PullRefreshListView extends YbqBasePullToRefreshListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	// -- properties

	private OnTouchCallBack touchCallBackListener; // 触摸按下时的回调接口
	private LoadingMoreListener loadingMoreListener; // 加载更多时的回调接口
	private OnScrollOnTop onScrollOnTop;		//通知用户是否滚动到了顶部的回调

	/**
	 * Set through setmEnableDownLoad; false blocks onLoadMore while scroll events are still
	 * forwarded.
	 */
	private boolean mEnableDownLoad = true; // 是否允许加载更多
	/**
	 * Updated in onScroll only while a load-more listener is set.
	 */
	private boolean mLastItemVisible; // 最后一个元素是否可见
	private View contentHeadView;
	/**
	 * Set by the caller through setRefreshing; while true, reaching the end does not trigger
	 * onLoadMore.
	 */
	private boolean isRefreshing;

	public PullRefreshListView(Context context) {
		this(context, null);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext();
	}
	
	public boolean isOpaque() {
		return false;
	}

	/**
	 * 初始化基本成员和变量
	 */
	private void initWithContext() {
		mListHeaderView.setBackgroundColor(getResources().getColor(R.color.page_bg));
		// A list holds a single listener of each kind, so a later setOnScrollListener or
		// setOnItemClickListener call replaces these handlers and stops load-more and the custom
		// callbacks.
		setOnScrollListener(this);
		setOnItemClickListener(this);
	}

	/**
	 * 监听滚动的回调方法，加载更多时回调
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more is checked only when scrolling settles, not on each onScroll call.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) { // 屏幕必须停止

			if (loadingMoreListener != null && this.mLastItemVisible && this.mEnableDownLoad) {
				if (!isRefreshing) {
					loadingMoreListener.onLoadMore();
				}
			}
		}
		if (!CollectionsUtils.isEmpty(scrollListenerList)) {
			for (int i=0; i<scrollListenerList.size(); i++) {
				scrollListenerList.get(i).onScrollStateChanged(view, scrollState);
			}
		}
	}
	
	private CustomItemClickListener mOnItemClickListener;
	
	public void setCustomItemClickListener(CustomItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onScrollOnTop != null) {
			onScrollOnTop.scrollOnTop(firstVisibleItem);
		}
		if (loadingMoreListener != null) {
			// Seeing the second-to-last item is enough: total 50, first 40, visible 9 gives 49 >=
			// 49, so loading starts one row early; an empty list never counts as at the end.
			this.mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 1); // 判断最后一个元素是否可见
		}
		if (!CollectionsUtils.isEmpty(scrollListenerList)) {
			for (int i=0; i<scrollListenerList.size(); i++) {
				scrollListenerList.get(i).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}

	/**
	 * 当列表滚动的时候，停止“载入图片”任务
	 * 
	 * @param isPauseOnScroll
	 * @param isPauseOnFling
	 */
	public void PauseLoadImageOnScroll(boolean isPauseOnScroll, boolean isPauseOnFling) {

		// Swaps in the image loader's pause listener and passes this view as the listener it
		// forwards events to, so load-more and the custom listeners keep running.
		setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), isPauseOnScroll, isPauseOnFling, this));
		
			
	}

	/**
	 * 监听触摸事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Fires on each new touch before the base class decides on interception; the result of
		// super is returned unchanged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (touchCallBackListener != null) {
				touchCallBackListener.touchCallBack();
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public interface CustomItemClickListener {
		/**
		 * Callback method to be invoked when an item in this AdapterView has
		 * been clicked.
		 * <p>
		 * Implementers can call getItemAtPosition(position) if they need to
		 * access the data associated with the selected item.
		 * 
		 * @param parent
		 *            The AdapterView where the click happened.
		 * @param view
		 *            The view within the AdapterView that was clicked (this
		 *            will be a view provided by the adapter)
		 * @param position
		 *            The position of the view in the adapter.
		 * @param id
		 *            The row id of the item that was clicked.
		 */
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
	/**
	 * 触摸按下时的回调
	 */
	public interface OnTouchCallBack {
		/**
		 * 触摸按下时的回调接口
		 */
		void touchCallBack();
	}

	public void setLoadingMoreListener(LoadingMoreListener loadingMoreListener) {
		this.loadingMoreListener = loadingMoreListener;
	}
	
	public void setOnScrollOnTop(OnScrollOnTop onScrollOnTop) {
		this.onScrollOnTop = onScrollOnTop;
	}

	/**
	 * 加载更多时的回调接口
	 */
	public interface LoadingMoreListener {
		/**
		 * 加载更多时的回调接口
		 */
		void onLoadMore();
	}
	
	/**
	 * 设置用户点击屏幕时的回调
	 * 
	 * @param touchCallBackListener
	 */
	public void setTouchCallBackListener(OnTouchCallBack touchCallBackListener) {
		this.touchCallBackListener = touchCallBackListener;
	}
	
	public interface OnScrollOnTop {
		void scrollOnTop(int firstVisibleItem);
	}

	public void setmEnableDownLoad(boolean mEnableDownLoad) {
		this.mEnableDownLoad = mEnableDownLoad;
	}

	public void setRefreshing(boolean isRefreshing) {
		this.isRefreshing = isRefreshing;
	}
	/**
	 * 得到刷新视图
	 */
	public View getRefreshHeadView() {
		return mListHeaderView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mOnItemClickListener != null) {
			int headViewCount = getHeaderViewsCount();
			// Header rows are not reported; with 2 headers, position 5 becomes item 3.
			if (position >= headViewCount) {
				mOnItemClickListener.onItemClick(parent, view, position - headViewCount, id);
			}
		}
	}
	
	@Override
	protected void onPullDistance(boolean isUpdating, int top) {
		
	}
	
	public void setContentHeadView(View contentHeadView) {
		this.contentHeadView = contentHeadView;
	}
	/**
	 * 获得item的顶部
	 * @param firstIndex 要获取第几的item
	 */
	public int getScroll(int firstIndex) {
		// Only indices 0 and 1 are measured while a content header is set. 0 gives the first
		// child's top, or 0 if no child is laid out. 1 gives the refresh header's height plus the
		// content header's top. Other indices return Integer.MIN_VALUE + 1, and without a content
		// header the result is 0.
		if (contentHeadView != null) {
			if (firstIndex == 0) {
				return getChildAt(firstIndex) == null ? 0 : getChildAt(firstIndex).getTop();
			} else if (firstIndex == 1) {
				return getListHeaderView().getHeight()+ contentHeadView.getTop();
			} 
			return Integer.MIN_VALUE+1;
		}
		return 0;
	}
	
	public interface CustomScrollListener {
		void onScrollStateChanged(AbsListView view, int scrollState);
		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}
	
	/**
	 * Created on the first addCustomScrollListener call; null listeners are not added, and
	 * listeners are called in the order added.
	 */
	public List<CustomScrollListener> scrollListenerList;
	
	public void addCustomScrollListener(CustomScrollListener scrollListener) {
		if (scrollListener != null) {
			if (scrollListenerList == null) {
				scrollListenerList = new ArrayList<CustomScrollListener>();
			}
			scrollListenerList.add(scrollListener);
		}
		
	}
	
}
