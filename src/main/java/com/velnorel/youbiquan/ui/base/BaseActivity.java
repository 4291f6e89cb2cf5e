/*
 * Base for the app's activities: a template onCreate sets the subclass layout, configures the
 * shared navigationBar toolbar, optionally registers a local broadcast receiver, then calls the
 * init hooks in a fixed order. Subclasses supply getLayoutId and override only the hooks they
 * need; doReceiver gets every broadcast matching the filter they built in addReceiver. Lifecycle
 * overrides add analytics reporting on resume and pause, hide the keyboard on pause, and release
 * the dialog and receiver on destroy.
 */
package com.velnorel.youbiquan.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cc.drabeto.yijiaosuo.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.velnorel.youbiquan.widget.toolbar.CustomToolbar;

public abstract class BaseActivity extends NoStatusBarActivity implements View.OnClickListener {

	protected TipsBaseDialog tipDialog;//公共提示窗口
	protected Activity mActivity;
	protected CustomToolbar toolbar;
	protected LocalBroadcastManager localBroadcast;
	/**
	 * Filled by addReceiver; the receiver is registered with it only when addReceiver returns
	 * true.
	 */
	private IntentFilter filter = new IntentFilter();
	/** 广播接受者*/
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			doReceiver(intent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
		super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A layout id of 0 skips setContentView; the toolbar is then looked up in whatever content
        // exists and may be null.
        if(layoutId !=0){
            setContentView(layoutId);
        }
		tipDialog = new TipsBaseDialog(this);
        toolbar = (CustomToolbar)findViewById(R.id.navigationBar);
        if(toolbar != null){
            if(hideTitleBar()){
                toolbar.setVisibility(View.GONE);
            }else{
                toolbar.setVisibility(View.VISIBLE);
            }
        }
        localBroadcast = LocalBroadcastManager.getInstance(this);
        // Returning false from initStatus stops creation here: no receiver is registered and none
        // of the init hooks or the push start call run.
        if(!initStatus()){
            return;
        }
        if(addReceiver(filter)){
            localBroadcast.registerReceiver(receiver, filter);
        }
		// Hooks run in this order, so initNavigationBar can use views set up in initView, and
		// initData runs last, after listeners are attached in initEvent.
		initView();
        initNavigationBar();
        initEvent();
		initData();
        PushAgent.getInstance(this).onAppStart();
	}
    protected boolean hideTitleBar(){
        return false;
    }

    protected boolean initStatus(){
        return true;
    }


    protected void initNavigationBar(){}

    protected void initView(){}
	
	protected void initEvent(){}
	
	protected void initData(){}
	
	protected void doReceiver(Intent intent){}

	/**
	 * Subclasses add actions to filter and return true to have the receiver registered.
	 */
	protected boolean addReceiver(IntentFilter filter){
		return false;
	}
	
	/**
	 * Lets a subclass unregister the receiver early; onDestroy unregisters it again.
	 */
	protected void unregisterReceiver(){
		if(localBroadcast!=null){
            localBroadcast.unregisterReceiver(receiver);
        }
	}
	
	protected abstract int getLayoutId();
	
	/**
	 * 下面方法是对于对EditText的点击操作依赖于当前的上下文，被封装之后就不在显示（为了尽量少的影响）
	 * @param et
	 */
	protected void showKeyBoard(View et){
		// Shows the keyboard for the given view; showKeyBoard() instead toggles it without a
		// target view.
		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(et, 0);
	}
	
	protected void showKeyBoard(){
		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,  
            InputMethodManager.HIDE_IMPLICIT_ONLY);  
	}
	
	protected void hideKeyBoard(){
		View view = getCurrentFocus();  
        if (view != null) {  
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
        }  
	}
	
	/**
	 * Only acts when the layout has a navigationBar toolbar; the back icon finishes this activity.
	 */
	protected void createBackView(){
		if(toolbar != null){
			toolbar.setNavigationIcon(R.drawable.titlebar_back);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

    public CustomToolbar getToolbar(){
        return toolbar;
    }


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		hideKeyBoard();
		super.onPause();
        MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Errors from cancelling the dialog are swallowed so the receiver is still unregistered
		// and super.onDestroy still runs.
		try {
			if(tipDialog!=null)
				tipDialog.cancel();
		} catch(Exception e) {}
		if(localBroadcast!=null){
            localBroadcast.unregisterReceiver(receiver);
        }
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}
}
