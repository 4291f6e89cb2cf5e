/*
 * Hosts the news screen: a tabbed pager with one FragmentInformationList per category, plus a
 * slide-down overlay for picking a category. initData fetches the "blogType" dictionary, puts a
 * "0" recommended entry in front of it and sizes fragmentAry to the result. The adapter takes its
 * count from that array, so the pager stays empty until the fetch succeeds. The adapter creates
 * page fragments on demand and keeps soft references to them in fragmentAry; the page-scroll
 * listener and the toolbar title clicks use these to reach the current page. The arrow opens the
 * overlay, back or the toolbar icon closes it, and isAniming keeps the two animations from
 * overlapping.
 */
package com.velnorel.youbiquan.ui.information;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.model.BisDictModel;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.widget.CustomViewPager;
import com.velnorel.youbiquan.widget.PagerTabView;
import com.velnorel.youbiquan.widget.toolbar.CustomToolbar;
import com.zx.datamodels.common.response.DataResponse;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class InformationsMainActivity extends SwipeBackActivity {

    @ViewInject(R.id.loading_view)
    private View mLoadingView;

    @ViewInject(R.id.viewpager)
    private CustomViewPager mViewPager;

    /**
     * True while a slide animation runs; show and close both return at once during that time.
     */
    private boolean isAniming;

    @ViewInject(R.id.topic_category_layout)
    private View topicCategoryLayout;

    @ViewInject(R.id.more_arrow_layout)
    private View moreArrowLayout;// 更多按钮的箭头布局

    /**
     * Set only after the open animation ends and cleared only after the close animation ends;
     * while it is true, back and the navigation icon close the overlay instead of leaving.
     */
    private boolean isTopicCateFragmentOpened;

    private FragmentInformationCategory mFragmentInformationCategory;

    /**
     * Last settled pager index. It starts at 0, so the first page loads through its own initData
     * rather than through the scroll listener.
     */
    private int currentIndex;

    private ViewPagerAdapter mAdapter;

    @ViewInject(R.id.pagerTabView)
    private PagerTabView pagerTabView;

    /**
     * Category list shared by tabs, adapter and overlay; once loaded, index 0 is the recommended
     * entry added here.
     */
    private ArrayList<BisDictModel> mTopicCategoryList = new ArrayList<BisDictModel>();
    /**
     * One slot per category, indexed by pager position. It is null until the categories load and
     * is reallocated on each successful load, which drops earlier references. Soft references let
     * unused fragments be collected, after which getItem builds a new one.
     */
    private SoftReference<Fragment>[] fragmentAry;

    public static void enterActivity(Context context) {
        enterActivity(context, false);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
     */
    public static void enterActivity(Context context, boolean isAddFlag) {
        Intent intent = new Intent(context, InformationsMainActivity.class);
        if (isAddFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open category overlay; only when none is open does it leave the
        // activity.
        if (mFragmentInformationCategory != null
                && isTopicCateFragmentOpened) {
            closeTopicCategoryLayout();
        } else {
            super.onBackPressed();
        }
    }

    public int getCurrentPage() {
        // Returns -1 before view injection, which matches no fragment's curPage.
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_informations_main;
    }

    @Override
    protected void initView() {
        ViewUtils.inject(this);
        // Up to three pages on each side stay alive, but their fragments do not load until they
        // become current.
        mViewPager.setOffscreenPageLimit(3);
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        pagerTabView.setViewPager(mViewPager);

    }

    @Override
    protected void initData() {
        mLoadingView.setVisibility(View.VISIBLE);
        loadTopicCategoryList();
    }

    @Override
    protected void initEvent() {
        moreArrowLayout.setOnClickListener(this);
        mViewPager.addPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // An offset of 0 means a page has settled, and the index check stops this from
                // firing again for the same page. E.g. swiping from 0 to 2 sets currentIndex to 2
                // and calls initContent on page 2's fragment if its reference is still alive.
                if (positionOffset == 0 && currentIndex != position) {
                    L.i("onPageScrolled-0: "
                            + position);
                    currentIndex = position;

                    if (fragmentAry[currentIndex] != null) {
                        Fragment fragment = fragmentAry[currentIndex].get();
                        if (fragment != null) {
                            ((FragmentInformationList) fragment).initContent();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle("资讯", new CustomToolbar.OnTitleClickListener() {
            @Override
            public void singleClick() {
                // Forwards title taps to the current page's fragment only when its soft reference
                // is alive and the fragment implements OnChangeListener. The reference is read
                // again for the cast, hence the null check below.
                if (fragmentAry != null
                        && fragmentAry[mViewPager
                        .getCurrentItem()] != null
                        && fragmentAry[mViewPager
                        .getCurrentItem()].get() instanceof MainActivity.OnChangeListener) {
                    MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager
                            .getCurrentItem()].get();
                    if (changeListener != null) {
                        changeListener.onTabClick();
                    }
                }

            }

            @Override
            public void doubleClick() {
                if (fragmentAry != null
                        && fragmentAry[mViewPager
                        .getCurrentItem()] != null
                        && fragmentAry[mViewPager
                        .getCurrentItem()].get() instanceof MainActivity.OnChangeListener) {
                    MainActivity.OnChangeListener changeListener = (MainActivity.OnChangeListener) fragmentAry[mViewPager
                            .getCurrentItem()].get();
                    if (changeListener != null) {
                        changeListener.onTabDoubleClick();
                    }
                }
            }
        });

        toolbar.setNavigationIcon(R.drawable.titlebar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors onBackPressed: an open overlay is closed first, otherwise the activity
                // finishes.
                if (isTopicCateFragmentOpened) {
                    closeTopicCategoryLayout();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 加载资讯类别列表
     */
    private void loadTopicCategoryList() {
        YbqApiClient.queryDict(mActivity, "blogType", "network_else_cache", new ResponseListener<DataResponse<List<BisDictModel>>>() {
            @Override
            protected void onSuccess(DataResponse<List<BisDictModel>> response) {
                // A failed response shows its message, and a successful one with null data changes
                // nothing.
                if (!response.success()) {
                    ToastUtils.showMsgByShort(mActivity,
                            response.getMsg());
                } else {
                    List<BisDictModel> topicCategoryList = response.getData();
                    if (topicCategoryList != null) {
                        mTopicCategoryList.clear();
                        // A recommended category with key "0" goes first; its page parses "0" to
                        // category 0.
                        BisDictModel recommendDictModel = new BisDictModel();
                        recommendDictModel.setDictKeyValue("0");
                        recommendDictModel.setDictKeyDesc("推荐");
                        mTopicCategoryList.add(recommendDictModel);
                        mTopicCategoryList.addAll(topicCategoryList);
                        // Reallocating fragmentAry changes getCount. Because getItemPosition
                        // returns POSITION_NONE, the pager then rebuilds every page from the new
                        // list.
                        fragmentAry = new SoftReference[mTopicCategoryList.size()];
                        pagerTabView.notifyDataSetChanged(currentIndex);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected void onFinish() {
                // Hides the loading view once the request finishes.
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 关闭文章类别的动画
     */
    public void closeTopicCategoryLayout() {
        // Slides the overlay out over 300 ms. Only then does it hide the container and remove its
        // fragment, so the content stays visible during the animation.
        if (!isAniming) {
            Animation animation = AnimationUtils.loadAnimation(mActivity,
                    R.anim.slide_out_top);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topicCategoryLayout.setVisibility(View.INVISIBLE);
                    Fragment fragmentTopicCategory = getSupportFragmentManager()
                            .findFragmentById(R.id.topic_category_layout);

                    FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                            .beginTransaction();

                    if (fragmentTopicCategory != null) {
                        fragmentTransaction.remove(fragmentTopicCategory);
                        // The transaction is committed only when a fragment is present; otherwise
                        // it is left unused.
                        fragmentTransaction.commit();
                    }

                    isTopicCateFragmentOpened = false;
                    isAniming = false;
                }
            });
            animation.setDuration(300);
            topicCategoryLayout.startAnimation(animation);
            isAniming = true;
        }
    }

    /**
     * 显示编辑文章类别的的动画
     */
    private void showTopicCategoryLayout() {
        if (!isAniming) {
            // Clears any fragment still in the container before the category fragment is added
            // again.
            Fragment discardedFragmentTopicCategory = getSupportFragmentManager()
                    .findFragmentById(R.id.topic_category_layout);

            if (discardedFragmentTopicCategory != null) {
                FragmentTransaction delTransaction = getSupportFragmentManager()
                        .beginTransaction();
                delTransaction.remove(discardedFragmentTopicCategory);
                delTransaction.commit();
            }

            // Key of the current tab as an integer; e.g. the recommended tab gives 0. It stays -1
            // when the key cannot be parsed or currentIndex is out of range, because the catch
            // swallows both.
            int selectedId = -1;
            try {
                selectedId = Integer.parseInt(mTopicCategoryList.get(currentIndex).getDictKeyValue());
            } catch (Exception e) {
            }

            // The category fragment is created once and reused; later openings only refresh its
            // list and selection.
            if (mFragmentInformationCategory == null) {
                mFragmentInformationCategory = FragmentInformationCategory.newInstance(mTopicCategoryList, selectedId);
                mFragmentInformationCategory.setOnChooseTopicCategoryListener(new FragmentInformationCategory.OnChooseTopicCategoryListener() {
                    @Override
                    public void choose(int position) {
                        // Choosing a category passes that position to the tab view and rebuilds
                        // the pages.
                        InformationsMainActivity.this.pagerTabView.notifyDataSetChanged(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                mFragmentInformationCategory.updateInitialValue(mTopicCategoryList, selectedId);
            }

            FragmentTransaction addTransaction = getSupportFragmentManager()
                    .beginTransaction();
            addTransaction.add(
                    R.id.topic_category_layout,
                    mFragmentInformationCategory);
            addTransaction.commit();

            Animation animation = AnimationUtils.loadAnimation(mActivity,
                    R.anim.slide_in_top);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The container becomes visible only after sliding in, and
                    // isTopicCateFragmentOpened likewise changes only at the end.
                    topicCategoryLayout.setVisibility(View.VISIBLE);

                    isTopicCateFragmentOpened = true;
                    isAniming = false;
                }
            });
            animation.setDuration(300);
            topicCategoryLayout.startAnimation(animation);
            isAniming = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_arrow_layout:
                // Ignored until the category list has loaded.
                if (!CollectionsUtils.isEmpty(mTopicCategoryList)) {
                    showTopicCategoryLayout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one FragmentInformationList per category. It reuses a live fragment from fragmentAry
     * before creating a new one and stores a soft reference to each new one.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            return mTopicCategoryList.get(position).getDictKeyDesc();
        }

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Returns null while categories are unloaded; getCount is 0 then.
            if (fragmentAry == null) {
                fragment = null;
            } else if (fragmentAry[position] != null && fragmentAry[position].get() != null) {
                fragment = fragmentAry[position].get();
            } else {
                FragmentInformationList fragmentCategoryAppList = FragmentInformationList.newInstance(position, mTopicCategoryList.get(position).getDictKeyValue());
                fragmentAry[position] = new SoftReference<Fragment>(fragmentCategoryAppList);
                fragment = fragmentCategoryAppList;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentAry == null ? 0 : fragmentAry.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and request all pages again,
            // so the tabs follow the current category list.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }
}
