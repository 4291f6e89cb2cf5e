/*
 * Fills a section title bar from a content term, with a title and optional icon on the left and a
 * "more" button on the right whose target depends on the term's type. init inflates the title-bar
 * layout into this view and caches its child views. refreshView then fills those views. For group,
 * topic and trusteeship terms, the right side shows "更多" with an arrow, and a tap reports an
 * analytics event and opens the matching screen. For any other type, the right button is hidden.
 */
package com.velnorel.youbiquan.ui.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.youbiquan.ui.group.GroupListActivity;
import com.velnorel.youbiquan.ui.information.InformationsMainActivity;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.UmengEvent;
import com.zx.datamodels.content.bean.entity.Term;
import com.zx.datamodels.content.constants.ContentTypeDef;
import com.zx.datamodels.content.constants.TermItemTypeDef;

public class MainTermBarView extends RelativeLayout {

    private LayoutInflater mInflater;
    //带title的view
    private View termBar;
    private View termLeftBtn;
    private View termRightBtn;
    private TextView termLeftTv;
    private TextView termRightTv;
    private ImageView termLeftIv;
    private ImageView termRightIv;


    public MainTermBarView(Context context) {
        super(context);
        init();
    }

    public MainTermBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainTermBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Match-parent width and wrap-content height are set during construction. A parent that
        // adds this view with its own params replaces them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mInflater = LayoutInflater.from(getContext());
        termBar = mInflater.inflate(R.layout.main_term_title_bar, this, true);
        termLeftBtn = termBar.findViewById(R.id.term_left_btn);
        termRightBtn = termBar.findViewById(R.id.term_right_btn);
        termLeftTv = (TextView) termBar.findViewById(R.id.term_left_tv);
        termRightTv = (TextView) termBar.findViewById(R.id.term_right_tv);
        termLeftIv = (ImageView) termBar.findViewById(R.id.term_left_icon);
        termRightIv = (ImageView) termBar.findViewById(R.id.term_right_icon);
    }

    /**
     * A null term leaves every child view as it was.
     */
    public void refreshView(Term term) {
        if (term != null) {
            // The constant's value is compared first, so a null term type simply fails each test
            // and ends in the final else branch.
            if (TermItemTypeDef.GROUP.getValue().equals(term.getTermType())) { //组
                termRightTv.setVisibility(View.VISIBLE);
                termRightTv.setText("更多");
                termRightIv.setImageResource(R.drawable.main_group_more_arrow);
                // Each refresh replaces the click listener, so only the most recent term's target
                // is opened.
                termRightBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is reported before the group list screen is opened.
                        UmengEvent.reportEvent(getContext(),"click_main_more_group_btn_210");
                        GroupListActivity.enterActivity(getContext());
                    }
                });
            } else if (TermItemTypeDef.TOPIC.getValue().equals(term.getTermType())) { //专题
                termRightTv.setVisibility(View.VISIBLE);
                termRightTv.setText("更多");
                termRightIv.setImageResource(R.drawable.main_group_more_arrow);
                termRightBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This event id is sent before the information list screen opens.
                        UmengEvent.reportEvent(getContext(),"click_main_more_blog_btn_211");
                        InformationsMainActivity.enterActivity(getContext());
                    }
                });
            } else if (TermItemTypeDef.TRUSTEESHIP.getValue().equals(term.getTermType())) { //托管专题
                termRightTv.setVisibility(View.VISIBLE);
                termRightTv.setText("更多");
                termRightIv.setImageResource(R.drawable.main_group_more_arrow);
                termRightBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trusteeship taps report their own event id before the topic screen
                        // opens.
                        UmengEvent.reportEvent(getContext(),"click_main_more_trusteeship_btn_220");
                        // Opens the trusteeship topic by its type, with topic id 0.
                        TopicDetailActivity.enterActivity(getContext(), ContentTypeDef.TRUSTEESHIP, 0L);
                    }
                });
            } else {
                // This hides the whole button, text and arrow together, for any unmatched type,
                // including a null type.
                termRightBtn.setVisibility(View.GONE);
            }

            // The title is set whatever the term type is.
            termLeftTv.setText(term.getTitle());
            // TextUtils.isEmpty also treats a null icon as empty. In that case the icon view is
            // hidden, so no earlier image stays on screen. Otherwise the image loads through the
            // shared ImageLoader instance.
            if(!TextUtils.isEmpty(term.getIcon())){
                ImageLoader.getInstance().displayImage(term.getIcon(),termLeftIv, DisplayImageOptionsUtil.getSimpleImageOptions());
                termLeftIv.setVisibility(View.VISIBLE);
            }else{
                termLeftIv.setVisibility(View.GONE);
            }
        }
    }
}
