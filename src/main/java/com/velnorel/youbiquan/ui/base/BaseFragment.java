/*
 * Base for the app's fragments that builds its view once and keeps it across view recreation.
 * onCreate registers a local broadcast receiver with whatever actions addReceiver puts in the
 * filter; onCreateView inflates the layout, configures the navigationBar toolbar and runs the init
 * hooks only on the first call, while onCreateViewProxy runs on every call. onDestroyView detaches
 * the cached view from its parent so a later onCreateView can return it again.
 */
package com.velnorel.youbiquan.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.velnorel.youbiquan.widget.toolbar.CustomToolbar;

/**
 * Fragment父类扩展封装
 * 
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected View mainView;// 主view
	protected CustomToolbar toolbar;// 标题栏
	protected TipsBaseDialog tipDialog;//公共提示窗口
	protected LocalBroadcastManager localBroadcast;
	private IntentFilter filter;
	protected BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			doReceiver(intent);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localBroadcast = LocalBroadcastManager.getInstance(getActivity());
		filter = new IntentFilter();
		// Registration happens even if addReceiver adds nothing; doReceiver only gets intents
		// matching the actions added here.
		addReceiver(filter);
		localBroadcast.registerReceiver(receiver, filter);
		tipDialog = new TipsBaseDialog(getActivity());
	}
	
	protected abstract int getLayoutId();
	
	/**
	 * Uses toolbar directly, so call it only after onCreateView found a navigationBar; the back
	 * icon finishes the host activity.
	 */
	protected void createBackView(){
		toolbar.setNavigationIcon(R.drawable.titlebar_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// mainView is cached: when the fragment's view is rebuilt, the same view is returned and
		// the init hooks are not run again.
		if(mainView==null){
			int layoutId = getLayoutId();
			// With a non-positive layout id nothing is inflated, mainView stays null and the hooks
			// below still run, so the next onCreateView runs them again.
			if(layoutId >0){
				mainView = inflater.inflate(layoutId, null);
				toolbar = (CustomToolbar) mainView
						.findViewById(R.id.navigationBar);
				if(toolbar != null){
					if(hideTitleBar()){
						toolbar.setVisibility(View.GONE);
					}else{
						toolbar.setVisibility(View.VISIBLE);
					}
				}
			}
			// When initStatus returns false the hooks are skipped; since mainView is already set,
			// later calls skip them too.
			if(!initStatus()){
				return mainView;
			}
			initView();
			initNavigationBar();
			initEvent();
			initData();
		}
		// Hook for work that must repeat each time the view is handed to the fragment, cached or
		// not.
		onCreateViewProxy();
		 return mainView;
	}
	
	protected boolean hideTitleBar(){
		return false;
	}
	
	protected boolean initStatus(){
		return true;
	}
	
	protected void onCreateViewProxy(){
		
	}
	
	protected void initNavigationBar(){
		
	}
	
	protected void initView(){
		
	}
	
	protected void initEvent(){
		
	}
	
	protected void initData(){
		
	}

	protected void addReceiver(IntentFilter filter) {

	}

	protected void doReceiver(Intent intent) {

	}
	
	protected void showKeyBoard(){
		if(getActivity()!=null){
			InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	protected void hideKeyBoard(){
		if(getActivity()!=null){
			View view = getActivity().getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters here to match the registration in onCreate.
		if (localBroadcast != null) {
			localBroadcast.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onDestroyView() {
		
		// The cached view must leave its old container, otherwise adding it to a new one after the
		// next onCreateView fails because it already has a parent.
		if (mainView != null && mainView.getParent() != null) {
			((ViewGroup) mainView.getParent()).removeView(mainView);
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

	}
}
