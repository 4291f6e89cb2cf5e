/*
 * Lays out a controller's entities as a grid of equal cells with absolute positions. setController
 * registers an observer so each data change rebuilds every cell view and its ViewAttr, which
 * records the grid position and the model's flags. initSize must run first to fix cell sizes, and
 * a controller must be set before measuring, since onMeasure reads its list to size the height.
 * onLayout places each cell at its grid spot or, once a move position is set, at that position
 * instead.
 */
package com.velnorel.youbiquan.common.drag;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

public class DragTableLayout<T> extends FrameLayout {
    public static final int DEFAULT_ITEM_HEIGHT=-1;
    public static final int DEFAULT_MARGIN = 8;
    public static final int DEFAULT_BOTTOM_PADDING = 15;
    private int column = 2;

    private int screenWidth;

    private int itemWidth;
    public int itemHeight;

    public int bottomPadding;

    public int margin;

    private List<ViewAttr<T>> viewItems = new ArrayList<ViewAttr<T>>();
    private BaseDragTableController mController;

    public DragTableLayout(Context context) {
        super(context);
    }

    public DragTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable
                .DragTableLayout);
        // A missing attribute gives 1 column, not the field's 2; only the Context-only constructor
        // keeps 2.
        column = ta.getInteger(0, 1);
        ta.recycle();
    }

    public int getColumn() {
        return column;
    }

    /**
     * Converts margin, itemHeight and bottomPadding from dip to px while screenWidth is used as
     * px. With 1080 px width, 3 columns and a 24 px margin, itemWidth is (1080 - 4*24) / 3 = 328.
     */
    public void initSize(int screenWidth, int itemHeight,int margin,int bottomPadding) {
        this.screenWidth = screenWidth;
        this.margin=DipUtils.dip2px(getContext(), margin);
        itemWidth = (screenWidth - (column+1) * this.margin) / column;
        // The sentinel -1 makes cells square, with height equal to itemWidth.
        if (itemHeight == DEFAULT_ITEM_HEIGHT) {
            this.itemHeight = itemWidth;
        } else {
            this.itemHeight = DipUtils.dip2px(getContext(),itemHeight);
        }
        this.bottomPadding=DipUtils.dip2px(getContext(),bottomPadding);
    }

    public List<ViewAttr<T>> getViewItems() {
        return viewItems;
    }

    public int getCount() {
        return viewItems.size();
    }

    public ViewAttr<T> getItem(int position) {
        return viewItems.get(position);
    }

    public void setController(BaseDragTableController<T> controller) {
        mController = controller;
        mController.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshViews();
            }
        });
    }

    public BaseDragTableController<T> getController() {
        return mController;
    }

    /**
     * Discards and recreates every cell, so any move position held in the old ViewAttr objects is
     * lost.
     */
    private void refreshViews() {
        removeAllViews();
        viewItems.clear();
        if (mController == null) {
            throw new IllegalArgumentException("必须设置Controller");
        }

        // Ceiling division: 5 entities in 2 columns give 2 full rows plus 1, so 3 rows.
        int rowCount = mController.getEntityList().size() / column;

        if (mController.getEntityList().size() % column != 0) {
            rowCount = mController.getEntityList().size() / column + 1;
        }

        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < column; j++) {
                // Skips the empty slots of a partial last row.
                if (column * i + j < mController.getEntityList().size()) {
                    ViewAttr<T> viewAttr = new ViewAttr<T>();
                    View itemView = mController.getView(column * i + j,this,(T)mController.getEntityList().get
                            (column * i + j),viewAttr);

                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);

                    itemView.setLayoutParams(layoutParams);

                    viewAttr.setView(itemView);
                    viewAttr.setModel((T) mController.getEntityList().get(column * i + j));
                    // Only entities extending DragParamsModel carry flags; others leave the
                    // ViewAttr defaults.
                    if (mController.getEntityList().get(column * i + j) instanceof DragParamsModel) {
                        DragParamsModel model = (DragParamsModel) mController.getEntityList().get(column * i + j);
                        viewAttr.setIgnored(model.isIgnored());
                        viewAttr.setHeadImgCorner(model.isBisNeed());
                    }
                    // Each cell is offset by one margin per gap before it plus the cells before
                    // it; entity 4 in 2 columns sits at row 2, column 0, so top = 3*margin +
                    // 2*itemHeight and left = margin.
                    viewAttr.setTop((i + 1) * margin + itemHeight * i);
                    viewAttr.setLeft((j + 1) * margin + itemWidth * j);

                    viewItems.add(viewAttr);

                    addView(itemView);
                }
            }
        }

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int rowCount = mController.getEntityList().size() / column;
        if (mController.getEntityList().size() % column != 0) {
            rowCount = mController.getEntityList().size() / column + 1;
        }

        // Width is the screenWidth given to initSize, so it is 0 until then; height adds one
        // margin per row plus the bottom padding.
        setMeasuredDimension(screenWidth,(itemHeight+margin)*rowCount+bottomPadding);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < viewItems.size(); ++i) {
            View child = viewItems.get(i).getView();
            // Both move coordinates at -1 mean the cell is not displaced; otherwise it is drawn at
            // the move position, keeping its measured size.
            if (viewItems.get(i).getMoveLeft()== -1 && viewItems.get(i).getMoveTop() == -1) {
                    child.layout(viewItems.get(i).getLeft(), viewItems.get(i).getTop(), viewItems.get(i).getLeft()
                            + child.getWidth(), viewItems.get(i).getTop() + child.getHeight());
            } else {
                child.layout(viewItems.get(i).getMoveLeft(), viewItems.get(i).getMoveTop(),
                        viewItems.get(i).getMoveLeft() + child.getWidth(), viewItems.get(i).getMoveTop() + child
                                .getHeight());
            }
        }
    }
}
