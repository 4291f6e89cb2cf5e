/*
 * Builds a drop-down menu window. The constructor inflates a shell layout, adds one row per model
 * with dividers between them, and sizes the window to the measured content. Selection is kept
 * twice, in each model's isSelected flag and in its row view's selected state. startSelectIndex
 * records only a row chosen by a click, so a model already selected before construction is drawn
 * selected but is left alone by clearSelectedStatus. A click clears the previous choice, marks the
 * new row, tells the listener and then dismisses.
 */
package com.velnorel.youbiquan.ui.im.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.utils.view.ListPopupWinModel;

import java.util.List;

/**
 * 这是一个 PopupWindow(下拉筛选框) 的 包装类
 *
 * @param <T>
 *         实现了ListPopupWinModel 的接口
 * @see ListPopupWinModel
 */
public class ListMenuPopupWindow<T extends ListPopupWinModel> extends PopupWindow {
    /**
     * A PopupWindow menu built from a list of models, one row per model, with the selected row
     * marked.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * May stay null; a click then still updates the selection and closes the window.
     */
    private OnClickPopupWindowListener mOnClickPopupWindowListener;
    private LinearLayout container;

    /**
     * Found in the inflated layout and offered to callers together with its measured width.
     */
    private ImageView upArrowIv;

    /**
     * 开始选择的位置
     */
    private int startSelectIndex = -1;

    /**
     * 数据源
     */
    private List<T> mPopupWinModels;
    private int dp1;

    /**
     * 创建一个 ListMenuPopupWindow
     *
     * @param context
     *         Context
     * @param popupWinModels
     *         数据源
     *
     * @throws NullPointerException
     *         当数据源或context 为null 时抛出异常
     */
    public ListMenuPopupWindow(Context context, List<T> popupWinModels) {
        super(context);
        this.context = context;
        this.mPopupWinModels = popupWinModels;
        inflater = LayoutInflater.from(context);
        // A background drawable is needed for outside touches to dismiss the window.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        // Focusable, so the window receives key events such as back while shown.
        setFocusable(true);
        setOutsideTouchable(true);
        // One dp in pixels; paddings and margins below are multiples of it, e.g. at density 2 the
        // 20 dp horizontal padding is 40 px.
        dp1 = DipUtils.dip2px(context, 1);
        View mainView = inflater.inflate(R.layout.include_collections_pupwin, null);
        // The container is looked up with an id from io.rong.imkit's R, so the inflated layout
        // must hold a view with that id.
        container = (LinearLayout) mainView.findViewById(io.rong.imkit.R.id.container);
        upArrowIv = (ImageView) mainView.findViewById(R.id.up_arrow);

        // Rows are built once from the list as it is now; models added later get no row.
        for (int i = 0; i < mPopupWinModels.size(); i++) {
            // A 1 px white divider goes between rows, never before the first.
            if(i != 0){
                View line = new View(context);
                line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundColor(context.getResources().getColor(R.color.white));
                container.addView(line);
            }
            addItemView(i);
        }
        setContentView(mainView);
        // Size is measured from the content with unspecified specs, so the window wraps its rows.
        setHeight(getMeasureHeight(mainView));
        setWidth(getMeasureWidth(mainView));
    }

    /**
     * Measured with unspecified specs; gives 0 when the arrow is absent.
     */
    public int getUpArrowIvWidth(){
        return upArrowIv == null ? 0 : getMeasureWidth(upArrowIv);
    }

    public ImageView getUpArrowIv() {
        return upArrowIv;
    }

    /**
     * 清洗状态
     */
    public void clearSelectedStatus() {
        // The index is checked against the list size, which can shrink after construction.
        if (startSelectIndex != -1 && startSelectIndex < mPopupWinModels.size()) {
            mPopupWinModels.get(startSelectIndex).setIsSelected(false);
            // Rows are found by the String tag set in addItemView; the tag must stay the string
            // form of the index.
            View selectedView = getContentView().findViewWithTag(String.valueOf(startSelectIndex));
            if (selectedView != null) {
                selectedView.setSelected(false);
            }

            // Resetting the index makes a second call do nothing until another row is clicked.
            startSelectIndex = -1;
        }
    }

    /**
     * 设置点击Item 的回调
     *
     * @param onClickPopupWindowListener
     *         Item 的回调处理
     */
    public void setOnClickPopupWindowListener(OnClickPopupWindowListener onClickPopupWindowListener) {
        mOnClickPopupWindowListener = onClickPopupWindowListener;
    }

    /**
     * 添加一个item 到窗口中
     *
     * @param i
     *         此Item 在数据源对应的index
     */
    private void addItemView(final int i) {
        LinearLayout itemView = new LinearLayout(context);
        itemView.setPadding(20 * dp1, 8 * dp1, 20 * dp1, 8 * dp1);
        itemView.setOrientation(LinearLayout.HORIZONTAL);
        itemView.setGravity(Gravity.CENTER);
        // The selector background is what draws a row's selected state.
        itemView.setBackgroundResource(R.drawable.selector_list_menu_item_bg);

        // The initial row state mirrors the model's isSelected flag.
        itemView.setSelected(mPopupWinModels.get(i).isSelected());

        itemView.setTag(String.valueOf(i));

        TextView titleTv = new TextView(context);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(0, 0, 5 * dp1, 0);
        titleTv.setLayoutParams(titleLp);
        titleTv.setTextColor(context.getResources().getColor(R.color.white));
        // The size is read in pixels from the dimension resource and applied as pixels, so it is
        // not scaled a second time.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.g_text_size_14sp));

        ListPopupWinModel model = mPopupWinModels.get(i);
        titleTv.setText(model.getTitle());

        // Icons are optional: the left icon goes before the title and the right icon after it,
        // with the title's 5 dp right margin between them.
        if (model.getLeftIcon() != null) {
            ImageView leftIcon = new ImageView(context);
            leftIcon.setScaleType(ImageView.ScaleType.CENTER);
            leftIcon.setImageBitmap(model.getLeftIcon());
            itemView.addView(leftIcon);
        }

        itemView.addView(titleTv);
        if (model.getRightIcon() != null) {
            ImageView rightIcon = new ImageView(context);
            rightIcon.setScaleType(ImageView.ScaleType.CENTER);
            rightIcon.setImageBitmap(model.getRightIcon());
            itemView.addView(rightIcon);
        }

        container.addView(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On click the old selection is cleared first, then this row is marked in both the
                // model and the view, the listener is told, and the window closes.
                if (mPopupWinModels != null) {
                    ListMenuPopupWindow.this.clearSelectedStatus();
                    if (i < mPopupWinModels.size()) {
                        mPopupWinModels.get(i).setIsSelected(true);
                        View selectedView = getContentView().findViewWithTag(String.valueOf(i));
                        if (selectedView != null) {
                            selectedView.setSelected(true);
                        }
                    }
                }

                // Recorded only after the old row is cleared, so the next click's
                // clearSelectedStatus unmarks this row.
                startSelectIndex = i;

                if (mOnClickPopupWindowListener != null) {
                    // The position passed on is the model's index in the list.
                    mOnClickPopupWindowListener.clickItem(i);
                }
                // Dismissing comes last, so the listener runs while the window is still showing.
                ListMenuPopupWindow.this.dismiss();
            }
        });
    }

    /**
     * 设置点击Item 的回调接口
     */
    public interface OnClickPopupWindowListener {
        void clickItem(int position);
    }

    /**
     * 获取控件的高度
     *
     * @param view
     *         控件
     *
     * @return 高度
     */
    public int getMeasureHeight(View view) {
        // measure(0, 0) passes UNSPECIFIED for both sides, giving the content's natural size.
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    /**
     * 获取控件的宽度
     *
     * @param view
     *         控件
     *
     * @return 宽度
     */
    public int getMeasureWidth(View view) {
        // Each call measures the view again, so getMeasureHeight and getMeasureWidth each do their
        // own measuring pass.
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }
}
