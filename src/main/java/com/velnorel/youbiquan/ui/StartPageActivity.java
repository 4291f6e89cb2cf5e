/*
 * Splash screen that requests a flash-screen ad, shows it only if it has an image and was not
 * shown recently, and then opens MainActivity. Control converges on tmpHandler: onCreate posts a
 * StartRunnable as an 8-second fallback, the ad request's onFinish sends message 1, and the
 * handler callback either navigates at once or starts a CustomTimer countdown until the minimum
 * display time has passed. Every exit path (timeout, countdown end, skip button, ad click) clears
 * the handler's pending work and the timer first, so only one navigation happens. screenAd and
 * MIN_JUMP_TIME_MS are written by the ad callback and read by the click and timing code.
 */
package com.velnorel.youbiquan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.CustomTimer;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.UmengEvent;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.ScreenAd;

/**
 * 启动页
 *
 */
public class StartPageActivity extends Activity {
	
	private ImageView adImgIv;//广告图片
	private TextView jumpBtn;//广告跳过按钮
	private Activity mActivity; 
	/**
	 * Stays null until the request succeeds with data; the ad click listener ignores taps while it
	 * is null.
	 */
	private ScreenAd screenAd;// 广告数据
	/**
	 * Taken right after the ad request is issued; the minimum display time is measured from here.
	 */
	private long startTime;//页面启动时间
	private CustomTimer customTimer;//计时封装
	/**
	 * Both limits are in milliseconds; MIN_JUMP_TIME_MS can be raised by the ad's sleepseconds once
	 * the ad is shown.
	 */
	private int MAX_JUMP_TIME_MS = 8000;//最大跳转时间
	private int MIN_JUMP_TIME_MS = 2000;//最小跳转时间
	private Request httpRequest;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//设置当前页面布局
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
		mActivity = this;
		adImgIv = (ImageView)findViewById(R.id.start_image);
		adImgIv.setOnClickListener(new View.OnClickListener() {//未下载成功前不能点击
			
			@Override
			public void onClick(View v) {
				// A tap does nothing unless the ad has a positive objType or, failing that, a
				// detail URL to open.
				if(screenAd == null 
						|| (IntegerUtils.parseToInt(screenAd.getObjType()) <= 0 && TextUtils.isEmpty(screenAd.getDetailurl()))){
					return;
				}
				UmengEvent.reportEvent(mActivity, "click_startpage_ad_210");
				// Stop the countdown and drop the pending StartRunnable so the splash's own
				// navigation cannot also fire after the ad target opens.
				if(customTimer != null){
					customTimer.cancel();
				}
				tmpHandler.removeCallbacksAndMessages(null);
				// A positive objType goes to MainActivity with the target in extras; otherwise the
				// detail URL opens in the in-app browser.
				if(IntegerUtils.parseToInt(screenAd.getObjType()) > 0){
					enterMainActivity(IntegerUtils.parseToInt(screenAd.getObjType()), screenAd.getObjId());
				}else{
					if(TextUtils.isEmpty(screenAd.getDetailurl())){
						return;
					}
					CommonBrowserActivity.enterActivity(mActivity, 1, "", screenAd.getDetailurl());
				}
				finish();
				overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
			}
		});
		jumpBtn = (TextView)findViewById(R.id.jump_btn);
		jumpBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengEvent.reportEvent(mActivity, "skip_startpage_ad_210");
				// Skipping cancels the countdown and any pending fallback, then posts
				// StartRunnable so navigation happens on the next handler turn.
				customTimer.cancel();
				tmpHandler.removeCallbacksAndMessages(null);
				tmpHandler.post(new StartRunnable());
			}
		});
		
		displayStartAd();
		startTime = System.currentTimeMillis();
		// Fallback: if the ad request never finishes, the splash leaves after MAX_JUMP_TIME_MS (8
		// s); handleMessage removes this post once the request does finish.
		tmpHandler.postDelayed(new StartRunnable(),
				MAX_JUMP_TIME_MS);
	}
	
	/**
	 * 获取广告信息并展示
	 */
	private void displayStartAd() {
		httpRequest = YbqApiClient.getFlashScreenAd(new ResponseListener<DataResponse<ScreenAd>>(){

			@Override
			protected void onSuccess(DataResponse<ScreenAd> response) {
				// A successful response with null data hides both the ad image and the skip
				// button; a failed response leaves the views as the layout set them.
				if(response.success()){
					screenAd = response.getData();
					if(screenAd == null ) {
						adImgIv.setVisibility(View.GONE);
						jumpBtn.setVisibility(View.GONE);
						return;
					}
					String imgUrl = CommonStatusPrefManager.getStringValue(mActivity, "flash_screen_ad_img_url");
					long lastShowTime = CommonStatusPrefManager.getLongValue(mActivity, "flash_screen_ad_show_time");
					// The ad is suppressed when it has no image URL, or when the same image URL
					// was shown less than periodhour hours ago; for example periodhour 24 gives a
					// window of 86,400,000 ms.
					if(TextUtils.isEmpty(screenAd.getAdpicurl()) 
							|| (screenAd.getAdpicurl().equals(imgUrl) && ((System.currentTimeMillis() - lastShowTime) < (screenAd.getPeriodhour()*3600000L)))){
						adImgIv.setVisibility(View.GONE);
						jumpBtn.setVisibility(View.GONE);
					}else{
						UmengEvent.reportEvent(mActivity, "show_startpage_ad_210");
						adImgIv.setVisibility(View.VISIBLE);
						jumpBtn.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(screenAd.getAdpicurl(), adImgIv, DisplayImageOptionsUtil.getSimpleImageOptions());
						// Record which image was shown and when, feeding the repeat check above on
						// the next launch.
						CommonStatusPrefManager.saveStringInfo(mActivity, "flash_screen_ad_img_url", screenAd.getAdpicurl());
						CommonStatusPrefManager.saveLongInfo(mActivity, "flash_screen_ad_show_time", System.currentTimeMillis());
						// sleepseconds can only lengthen the minimum display time: 5 seconds gives
						// 5000 ms and replaces the 2000 ms default, while 1 second leaves it at
						// 2000.
						int waitTime = (int)(1000L*screenAd.getSleepseconds());
						MIN_JUMP_TIME_MS = Math.max(MIN_JUMP_TIME_MS, waitTime);
					}
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				
			}

			@Override
			protected void onFinish() {
				// Runs after success or failure alike, so the timing logic starts in both cases.
				tmpHandler.sendEmptyMessage(1);
			}});
		
	}

	/**
	 * 页面结束计时器
	 */
	private final Handler tmpHandler = new Handler( new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			long tmpCurrent = System.currentTimeMillis();
			// Removes the 8-second fallback; from here the minimum-time rule decides when to
			// leave.
			tmpHandler.removeCallbacksAndMessages(null);
			if ((tmpCurrent - startTime) < MIN_JUMP_TIME_MS) {
				long delay = (startTime + MIN_JUMP_TIME_MS) - tmpCurrent;
				// The remaining wait is rounded to whole seconds, rounding up only above half a
				// second: 1300 ms left gives 1 s, 600 ms gives 1 s, 400 ms gives 0 and navigates
				// at once.
				long sec = delay%1000L > 500? delay/1000+1:delay/1000;
				if(sec < 1){
					tmpHandler.post(new StartRunnable());
					return false;
				}
				
				// Counts down in 1-second ticks, showing the remaining seconds on the skip button
				// and navigating when it ends.
				customTimer = new CustomTimer(sec*1000, 1000);
				customTimer.setFinishListener(new CustomTimer.TimeFlowListener() {
					
					@Override
					public void timeFlow(long hour, long minute, long second, long tseconds) {
						jumpBtn.setText(String.format("跳过(%d)", tseconds));
					}
					
					@Override
					public void timeFinish() {
						tmpHandler.post(new StartRunnable());
					}
				});
				customTimer.start();
			} else {
				tmpHandler.post(new StartRunnable());
			}
			return false;
		}
	});
	
	/** 计时结束时跳转页面 **/
	class StartRunnable implements Runnable {
		@Override
		public void run() {
			// Clear pending work, the in-flight ad request and the countdown first, since any of
			// them could otherwise trigger a second navigation or touch views after finish.
			tmpHandler.removeCallbacksAndMessages(null);
			if(httpRequest != null){
				httpRequest.cancel();
			}
			if(customTimer != null){
				customTimer.cancel();
			}
			boolean isFirstStart = false;
			boolean isUpdate = false;
			int curVersionCode = AndroidUtils.getAppVersionCode(mActivity);
			int savedVersionCode = CommonStatusPrefManager.getVersionCode(mActivity);
			
			// A saved version code of -1 marks a first start; a current code above the saved one
			// marks an update. Every branch below opens MainActivity and finishes this page.
			if (savedVersionCode == -1) {
				isFirstStart = true;
			}
			if (curVersionCode > savedVersionCode) {
				isUpdate = true;
			}
			
			if(isFirstStart){
				enterMainActivity();
				finish();
			}else if(isUpdate){
				enterMainActivity();
				finish();
			} else {
				enterMainActivity();
				finish();
			}
		}
	}

	/**
	 * 跳转到首页
	 */
	private void enterMainActivity() {
		Intent mainIntent = new Intent(mActivity, MainActivity.class);
		ActivityStartMananger.startActivity(mActivity, mainIntent);
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
	}

	/**
	 * 跳转到首页
	 */
	private void enterMainActivity(int objType, String objId) {
		// Same as enterMainActivity() but adds the tapped ad's objType and objId, plus a true
		// extra_is_need_start_activity flag, as extras.
		Intent mainIntent = new Intent(mActivity, MainActivity.class);
		mainIntent.putExtra("extra_is_need_start_activity", true);
		mainIntent.putExtra("extra_objtype", objType);
		mainIntent.putExtra("extra_objid", objId);
		ActivityStartMananger.startActivity(mActivity, mainIntent);
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
	}
	
		@Override
		protected void onDestroy() {
			// Tear down the handler, request and countdown so none of them runs against a
			// destroyed activity.
			if(tmpHandler != null){
				tmpHandler.removeCallbacksAndMessages(null);
			}
			if(httpRequest != null){
				httpRequest.cancel();
			}
			if(customTimer != null){
				customTimer.cancel();
			}
			super.onDestroy();
		}
}
