/*
 * Hosts the chat SDK's SubConversationListFragment in the app's shared fragment container, with a
 * back button and the 聊天列表 toolbar title.
 */
package com.velnorel.youbiquan.ui.im;

import android.support.v4.app.Fragment;

import com.velnorel.youbiquan.ui.base.BaseFragmentContainerActivity;

import io.rong.imkit.fragment.SubConversationListFragment;

public class SubConversationListActivtiy extends BaseFragmentContainerActivity {
    @Override
    public Fragment factoryFragment() {
        return new SubConversationListFragment();
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("聊天列表");
    }
}
