/*
 * Scrolls a ListView back to its top and, when asked, triggers an immediate pull-to-refresh.
 */
package com.velnorel.youbiquan.utils;

import android.widget.ListView;

import com.velnorel.youbiquan.utils.view.ViewHelper;
import com.velnorel.youbiquan.widget.pullToRefresh.PullRefreshListView;

public class AutoScrollToTopUtils {
	
	/**
	 * 自动滚动到顶部 
	 * 
	 *     如果已经在顶部则不滚动；需要刷新时触发列表刷新
	 */
	public static void autoScrollToTop(ListView mListView, boolean isRefresh) {
		if (mListView != null) {
			if (!ViewHelper.listIsAtTop(mListView))
	        {
				// From deep in the list, e.g. position 150, it first jumps to row 20 so the smooth
				// scroll covers only 20 rows.
				if(mListView.getFirstVisiblePosition() > 20){
					mListView.setSelection(20);
					mListView.smoothScrollToPosition(0);
				}else{
					mListView.smoothScrollToPosition(0);
				}

	        }

	        //如果需要刷新列表，则直接触发刷新
	        if(mListView instanceof PullRefreshListView && isRefresh){
	        	((PullRefreshListView)mListView).startUpdateImmediate();
	        }
		}
	}
	
}
