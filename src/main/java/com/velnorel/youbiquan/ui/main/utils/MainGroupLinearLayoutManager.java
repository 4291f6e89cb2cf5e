/*
 * Sizes a RecyclerView from its first item. After the normal measure pass, onMeasure measures the
 * adapter's position-0 view against the incoming specs and, when that gives a positive height,
 * reports it as the measured height. measureScrapChild fetches that view from the recycler,
 * measures it with its own layout params, hands it back to the recycler and yields its height. It
 * yields 0 when no view comes back or any exception is thrown.
 */
package com.velnorel.youbiquan.ui.main.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MainGroupLinearLayoutManager extends LinearLayoutManager {

	private static final int CHILD_WIDTH = 0;
	private static final int CHILD_HEIGHT = 1;
	private static final int DEFAULT_CHILD_SIZE = 100;
	private final int[] childDimensions = new int[2];
	private int childSize = DEFAULT_CHILD_SIZE;
	private boolean hasChildSize;

	public MainGroupLinearLayoutManager(Context context) {
		super(context);
	}

	public MainGroupLinearLayoutManager(Context context, int orientation,
			boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
			int heightSpec) {
		int height = 0;
		super.onMeasure(recycler, state, widthSpec, heightSpec);
		// Calling super first leaves the base manager's measured size in place whenever the first
		// item yields 0; for example, an empty adapter makes getViewForPosition throw, and the
		// catch returns 0.
		height = measureScrapChild(recycler, 0, widthSpec, heightSpec);
		if (height > 0) {
			setMeasuredDimension(widthSpec, height);
		}
	}

	private int measureScrapChild(RecyclerView.Recycler recycler, int position,
			int widthSpec, int heightSpec) {

			try{
				int height = 0;
				final View view = recycler.getViewForPosition(position);
				if (view != null) {
					final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view
							.getLayoutParams();
					// getChildMeasureSpec with zero padding turns the child's width or height
					// (MATCH_PARENT, WRAP_CONTENT or an exact size) into a spec bounded by the
					// parent's spec.
					final int childWidthSpec = ViewGroup.getChildMeasureSpec(
							widthSpec, 0, p.width);
					final int childHeightSpec = ViewGroup.getChildMeasureSpec(
							heightSpec, 0, p.height);
					view.measure(childWidthSpec, childHeightSpec);
					// The view goes back to the recycler right after measuring so layout can reuse
					// it; its measured height is still readable afterwards.
					recycler.recycleView(view);
					height = view.getMeasuredHeight();
				}
				return height;
			}catch (Exception e){
				//Ignore
			}
		
		return 0;

	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		super.onLayoutChildren(recycler, state);
	}

}
