/*
 * Hosts a single FragmentNoticesMain and keeps a reference to it so that back presses and touches
 * can reach its edit panel. Back closes the panel while editing, second-finger down events are
 * swallowed while the panel is open, and touches that no view consumed are passed to the edit
 * fragment.
 */
package com.velnorel.youbiquan.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.velnorel.youbiquan.ui.base.BaseFragmentContainerActivity;
import com.velnorel.youbiquan.ui.market.FragmentEditExchange;
import com.velnorel.youbiquan.utils.ActivityStartMananger;

/**
 * 公告
 * 
 */
public class NoticesActivity extends BaseFragmentContainerActivity {

    /**
     * Set in factoryFragment and null until then, so every use checks it first.
     */
    private FragmentNoticesMain fragmentNoticesMain;

    public static void enterActivity(Context context) {
        enterActivity(context, false);
    }

    public static void enterActivity(Context context, boolean isAddFlag) {
        Intent intent = new Intent(context, NoticesActivity.class);
        if (isAddFlag) {
            // NEW_TASK lets the activity be started from a context that is not itself an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    public void onBackPressed() {
        if (fragmentNoticesMain != null && fragmentNoticesMain.isEditing()) {
            fragmentNoticesMain.closeEditWindow();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    public Fragment factoryFragment() {
        fragmentNoticesMain = FragmentNoticesMain.newInstance();
        return fragmentNoticesMain;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (fragmentNoticesMain != null && fragmentNoticesMain.isEditing()) {
            FragmentEditExchange fragmentEditExchange = fragmentNoticesMain.getFragmentEditExchange();
            // ACTION_MASK strips the pointer index bits, so any extra finger going down matches;
            // returning true consumes it before any view sees it.
            if (fragmentEditExchange != null && ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fragmentNoticesMain != null && fragmentNoticesMain.isEditing()) {
            FragmentEditExchange fragmentEditExchange = fragmentNoticesMain.getFragmentEditExchange();
            if (fragmentEditExchange != null) {
                // onTouchEvent only receives events that no view consumed, and these are passed to
                // the edit fragment.
                fragmentEditExchange.onTouch(event);
            }
        }
        return super.onTouchEvent(event);
    }
}
