/*
 * Opens the send screen and hosts FragmentSend in it. Each enterActivity overload fills in
 * defaults and calls the six-argument one, which packs the extras. initStatus reads them back and
 * initView builds the fragment from the same values. Touch events and activity results are passed
 * on to the fragment, which opens its photo pages with this activity as the caller.
 */
package com.velnorel.youbiquan.ui.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.ui.base.BaseActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.user.bean.entity.User;

public class SendActivity extends BaseActivity {

    /**
     * Keys shared with FragmentSend, which stores its arguments under the same names.
     */
    public static final String EXTRA_OBJ_TYPE = "extra_obj_type";
    public static final String EXTRA_OBJ_ID = "extra_obj_id";
    public static final String EXTRA_SEND_TYPE = "extra_send_type";
    public static final String EXTRA_USER = "extra_user";
    public static final String EXTRA_TOPIC = "extra_topic";

    private int objType;
    private String objId;
    // 1动态2评论
    private int sendType;
    private User user;
    private Topic mTopic;



    /**
     * Opens a post (send type 1) with no object id or user, with the topic filled in ahead of
     * time.
     */
    public static void enterActivity(Context context, int objType,  Topic topic) {
        enterActivity(context, objType, 1, null, null, topic);
    }

    /**
     * Plain post: send type 1 with no object id, user or topic.
     */
    public static void enterActivity(Context context, int objType) {
        enterActivity(context, objType, 1, null, null, null);
    }

    /**
     * Any send type for an object, with no user to reply to.
     */
    public static void enterActivity(Context context, int objType , int sendType, String objId) {
        enterActivity(context, objType, sendType, objId, null, null);
    }

    public static void enterActivity(Context context, int objType , int sendType, String objId, User user) {
        enterActivity(context, objType, sendType, objId, user, null);
    }

    public static void enterActivity(Context context, int objType , int sendType, String objId, User user, Topic topic) {
        Intent intent = new Intent(context, SendActivity.class);
        intent.putExtra(EXTRA_OBJ_TYPE, objType);
        intent.putExtra(EXTRA_OBJ_ID, objId);
        intent.putExtra(EXTRA_SEND_TYPE, sendType);
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_TOPIC, topic);
        ActivityStartMananger.startActivity(context, intent);
    }

    private FragmentSend fragmentSend;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_container;
    }

    @Override
    protected boolean initStatus() {

        Intent intent = getIntent();
        // Missing int extras fall back to 0; in the fragment a send type of 0 gets no toolbar
        // title and the nine-photo limit.
        objType = intent.getIntExtra(EXTRA_OBJ_TYPE, 0);
        objId = intent.getStringExtra(EXTRA_OBJ_ID);
        sendType = intent.getIntExtra(EXTRA_SEND_TYPE,0);
        user = (User) intent.getSerializableExtra(EXTRA_USER);
        mTopic = (Topic) intent.getSerializableExtra(EXTRA_TOPIC);
        return true;
    }

    @Override
    protected void initView() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragmentSend = FragmentSend.newInstance(objType, sendType, objId, user, mTopic);
        // The fragment goes into the container view of the shared container layout; replace leaves
        // only this fragment there.
        transaction.replace(io.rong.imkit.R.id.container, fragmentSend);
        transaction.commit();
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A second finger going down is reported as handled and never dispatched, so multi-touch
        // does not reach the views or the drag grid; all other events go through normal dispatch.
        return (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child consumed are forwarded to the fragment, which is still null until
        // initView runs.
        if(fragmentSend != null)
            fragmentSend.onTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pages the fragment opens through getActivity() return their results here, so each result
        // is forwarded to it.
        fragmentSend.customOnActivityResult(requestCode, resultCode, data);
    }
}
