/*
 * Lays out topic category tags in a flow layout, marks the tag whose key matches a category id as
 * selected, and reports which tag the user taps. The list and id arrive as newInstance arguments
 * and are applied in onCreate through updateInitialValue, which can also be called later. Tapping
 * any tag other than the starting one removes this fragment and passes the tag's index to the
 * listener. The close arrow asks the host InformationsMainActivity to close the category layout.
 */
package com.velnorel.youbiquan.ui.information;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.youbiquan.model.BisDictModel;
import com.velnorel.youbiquan.ui.base.BaseFragment;
import com.velnorel.youbiquan.widget.FlowLayout;

import java.util.ArrayList;

/**
 * 资讯 分类 fragment
 */
public class FragmentInformationCategory extends BaseFragment {
    private static final String EXTRA_DICT_LIST = "extra_dict_list";
    private static final String EXTRA_SELECTED_TOPIC_CATE_ID = "extra_selected_topic_cate_id";

    @ViewInject(R.id.topic_category) private FlowLayout topicCategoryContainer;
    @ViewInject(R.id.more_arrow_view) private View closeBtn;

    private LayoutInflater inflater;

    private OnChooseTopicCategoryListener mOnChooseTopicCategoryListener;

    /**
     * 资讯分类标签
     */
    private ArrayList<BisDictModel> mDictList;
    /**
     * These hold the category id given at setup and the list position whose dictKeyValue matches
     * it. Taps on that position are ignored.
     */
    private int startSelectedTopicCategory;
    private int startChooseIndex;

    /**
     * 设置选择分类的回调函数
     */
    public void setOnChooseTopicCategoryListener(OnChooseTopicCategoryListener onChooseTopicCategoryListener) {
        mOnChooseTopicCategoryListener = onChooseTopicCategoryListener;
    }

    /**
     * 创建该页面的fragment
     *
     * @param dictList
     *         分类列表
     * @param selectedTopicCate
     *         选择的分类id
     *
     * @return 该页面的fragment
     */
    public static FragmentInformationCategory newInstance(ArrayList<BisDictModel> dictList, int selectedTopicCate) {
        FragmentInformationCategory fragment = new FragmentInformationCategory();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DICT_LIST, dictList);
        args.putInt(EXTRA_SELECTED_TOPIC_CATE_ID, selectedTopicCate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 更新分类列表的数据
     *
     * @param dictList
     *         分类列表
     * @param selectedTopicCategoryId
     *         选择的分类id
     */
    public void updateInitialValue(ArrayList<BisDictModel> dictList, int selectedTopicCategoryId) {
        this.startSelectedTopicCategory = selectedTopicCategoryId;

        if (dictList != null) {
            // The list is cleared and refilled in place. A null dictList keeps the current entries
            // and only recomputes the selection.
            mDictList.clear();
            mDictList.addAll(dictList);
        }

        // Example: with id 12 and keys "5", "12", "30", the id becomes the string "12", so index 1
        // is selected and stored as startChooseIndex. If several keys match, the last one wins. If
        // none matches, startChooseIndex keeps its earlier value.
        for (int i = 0; i < mDictList.size(); i++) {
            mDictList.get(i).setIsSelected(false);

            if (String.valueOf(startSelectedTopicCategory).equals(mDictList.get(i).getDictKeyValue())) {
                startChooseIndex = i;
                mDictList.get(i).setIsSelected(true);
            }
        }

        // Before initView the injected container is still null, so in that case the rows are built
        // later by initView.
        if (topicCategoryContainer != null) {
            refreshTopicCategoryContainer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The null check on mDictList makes the arguments apply only once per instance.
        if (arguments != null && mDictList == null) {
            mDictList = new ArrayList<>();
            ArrayList<BisDictModel> list = (ArrayList<BisDictModel>) arguments.getSerializable(EXTRA_DICT_LIST);
            startSelectedTopicCategory = arguments.getInt(EXTRA_SELECTED_TOPIC_CATE_ID);
            updateInitialValue(list, startSelectedTopicCategory);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_information_category_view;
    }

    @Override
    protected void initView() {
        inflater = LayoutInflater.from(getActivity());
        // Injection must run first, because it fills closeBtn and topicCategoryContainer from
        // mainView.
        ViewUtils.inject(this, mainView);

        closeBtn.setOnClickListener(this);

        refreshTopicCategoryContainer();
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    private void refreshTopicCategoryContainer() {
        topicCategoryContainer.removeAllViews();

        for (int i = 0; i < mDictList.size(); i++) {
            View topicCategoryView = inflater.inflate(R.layout.row_tag_item, null);
            TextView categoryTv = (TextView) topicCategoryView.findViewById(R.id.tag_name_tv);
            categoryTv.setText(mDictList.get(i).getDictKeyDesc());
            topicCategoryView.setSelected(mDictList.get(i).isSelected());
            topicCategoryContainer.addView(topicCategoryView);
            final int finalI = i;
            topicCategoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the starting category does nothing. Any other tap commits this
                    // fragment's removal through the activity's fragment manager and then reports
                    // the index.
                    if (finalI != startChooseIndex) {
                        FragmentManager parentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction parentTransaction = parentManager.beginTransaction();
                        parentTransaction.remove(FragmentInformationCategory.this);
                        parentTransaction.commit();

                        if (mOnChooseTopicCategoryListener != null) {
                            mOnChooseTopicCategoryListener.choose(finalI);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host to be InformationsMainActivity; any other host throws
        // ClassCastException here.
        if (v == closeBtn) {
            ((InformationsMainActivity) getActivity()).closeTopicCategoryLayout();
        }
    }

    /**
     * 分类回调事件
     */
    public interface OnChooseTopicCategoryListener {
        void choose(int index);
    }
}
