/*
 * Lets the user choose which exchanges are selected, starting from a list passed in the intent and
 * returning the edited list as the activity result. initData copies the incoming models into
 * bisExchangeList and draws them into the grid with ExchangeFilterUtils. The select-all and clear
 * buttons change each model's selected flag in place and redraw the grid. The 完成 menu item sends
 * bisExchangeList back under EXTRA_EXCHANGES with RESULT_OK and closes the screen.
 */
package com.velnorel.youbiquan.ui.subscription;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;

import cc.drabeto.yijiaosuo.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.model.market.BisExchangeModel;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.ui.subscription.utils.ExchangeFilterUtils;
import com.velnorel.youbiquan.utils.ActivityStartMananger;

import java.util.ArrayList;

/**
 * 交易所筛选页面
 */
public class ExchangeFilterActivity extends SwipeBackActivity {
	
	// 添加交易所数据结果
	public static final String EXTRA_EXCHANGES = "extra_exchanges";
	
	// 添加交易所容器
	@ViewInject(R.id.exchange_gridLayout)
	private GridLayout mGridLayout;

	// 全选按钮
	@ViewInject(R.id.select_all_btn)
	private View selectAllBtn;

	// 清除按钮
	@ViewInject(R.id.clear_selected_btn)
	private View clearSelectedBtn;

	/**
	 * Display width in pixels, read in initStatus and passed to every grid refresh.
	 */
	private int screenWidth;
	
	// 交易所数据
	private ArrayList<BisExchangeModel> bisExchangeList = new ArrayList<BisExchangeModel>();
	

	/**
	 * The caller receives the edited list in its onActivityResult under EXTRA_EXCHANGES once the
	 * user taps 完成.
	 */
	public static void enterActivityForResult(Activity activity,ArrayList<BisExchangeModel> exchanges, int requestCode) {
		Intent intent = new Intent(activity, ExchangeFilterActivity.class);
		intent.putExtra(EXTRA_EXCHANGES, exchanges);
		ActivityStartMananger.startActivityForResult(activity, intent, requestCode);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_exchange_filter;
	}

	@Override
	protected boolean initStatus() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		return true;
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("文交所筛选");
		// Adds the 完成 item with id 1, the id the listener below matches.
		toolbar.addTextMenuItem(0, 1, 1, "完成");
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menu) {
				// Any other item is ignored but still reported as handled by returning true.
				switch (menu.getItemId()) {
				case 1:
					Intent intent = new Intent();
					// The list holds the model objects the buttons edited, so their selected flags
					// go back to the caller.
					intent.putExtra(EXTRA_EXCHANGES, bisExchangeList);
					setResult(RESULT_OK, intent);
					finish();
					break;
				}
				return true;
			}
		});
	}

	@Override
	protected void initView() {
		// Fills the @ViewInject fields, which stay null until this runs, so initEvent and initData
		// depend on it having run first.
		ViewUtils.inject(this);
	}

	@Override
	protected void initEvent() {
		selectAllBtn.setOnClickListener(this);
		clearSelectedBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		@SuppressWarnings("unchecked")
		ArrayList<BisExchangeModel> exchanged = (ArrayList<BisExchangeModel>) getIntent().getSerializableExtra(EXTRA_EXCHANGES);
		// An absent or empty extra leaves the list empty and the grid undrawn.
		if (!CollectionsUtils.isEmpty(exchanged)) {
			bisExchangeList.clear();
			bisExchangeList.addAll(exchanged);
			ExchangeFilterUtils.refreshExchangeContainer(mGridLayout, bisExchangeList, screenWidth, 4);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_all_btn: // 选择全部
			// Marks every model selected, then redraws the grid from the updated list.
			for (int i = 0; i < bisExchangeList.size(); i++) {
				bisExchangeList.get(i).setIsSelected(true);
			}
			ExchangeFilterUtils.refreshExchangeContainer(mGridLayout,bisExchangeList, screenWidth, 4);
			break;
		case R.id.clear_selected_btn: // 清空选择
			for (int i = 0; i < bisExchangeList.size(); i++) {
				// Clearing still leaves the first entry selected whenever the list is non-empty. A
				// list of three ends as selected, unselected, unselected.
				if(i==0){
					bisExchangeList.get(i).setIsSelected(true);
				}else{
					bisExchangeList.get(i).setIsSelected(false);
				}
			}
			ExchangeFilterUtils.refreshExchangeContainer(mGridLayout,bisExchangeList, screenWidth, 4);
			break;
		}
	}
}
