/*
 * Activity shell that hosts one fragment: it uses the shared container layout, and initView puts
 * the subclass's factoryFragment result into the container view. A null fragment leaves the
 * container empty.
 */
package com.velnorel.youbiquan.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;

/**
 * 单Fragment显示的容器
 *
 */
public abstract class BaseFragmentContainerActivity extends SwipeBackActivity {

    private Fragment fragment;

    public abstract Fragment factoryFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_container;
    }




    @Override
    protected void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new fragment is created each time initView runs, and replace swaps out whatever
        // fragment is already in the container.
        fragment = factoryFragment();
        if (fragment != null) {
            transaction.replace(io.rong.imkit.R.id.container, fragment);
            transaction.commit();
        }
    }
}
