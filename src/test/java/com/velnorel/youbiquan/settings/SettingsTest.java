/*
 * Exercises the settings screens under Robolectric against a backend started once for the class:
 * the setting rows, the share account manager, logout, the update check, push settings, push
 * clicks and the daily sign-in. Activities are built fresh through settings() or Robolectric.
 * Outcomes are read from started intents, tip dialogs, toasts, preferences and direct server
 * calls. The Umeng latest version is static state shared across tests, so noUpdate clears it after
 * each one.
 */
package com.velnorel.youbiquan.settings;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.extend.ResponseListener;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.velnorel.youbiquan.AppTestSupport;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.ui.CommonBrowserActivity;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.velnorel.youbiquan.ui.login.RegisterStepOneActivity;
import com.velnorel.youbiquan.ui.setting.PushSettingActivity;
import com.velnorel.youbiquan.ui.setting.SettingActivity;
import com.velnorel.youbiquan.ui.setting.SettingShareManagerActivity;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import cc.drabeto.yijiaosuo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Each test instance takes the Robolectric application of its own run.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startBackend() throws Exception {
		AppTestSupport.backend();
	}

	/**
	 * The update test sets a newer version; clearing it after each test keeps later settings
	 * screens from showing an update.
	 */
	@After
	public void noUpdate() {
		UmengUpdateAgent.setLatestVersion(null);
	}

	private SettingActivity settings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Returns the class name of the activity started by clicking rowId; getComponent() is read
	 * directly, so the started intent must be explicit.
	 */
	private String nextStarted(SettingActivity activity, int rowId) throws InterruptedException {
		// Advancing 1000 and calling pastStartDebounce come before every click, so successive row
		// clicks on one activity each start their own activity.
		AppTestSupport.advance(1000);
		AppTestSupport.pastStartDebounce();
		activity.findViewById(rowId).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Unlike ChatTest's confirm, no time is advanced after the click.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Returns the text of the last TipsBaseDialog shown so far, whether it is still showing or
	 * not, or an empty string when there is none.
	 */
	private static String tip() {
		String text = "";
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof TipsBaseDialog) {
				text = ((TextView) dialog.findViewById(R.id.tips_img_text)).getText().toString();
			}
		}
		return text;
	}

	@Test
	public void settingRowsOpenTheirScreensClearTheCacheAndShareForCredit() throws Exception {
		AppTestSupport.signIn(app, "13900001201", "secret1");
		// The feedback row opens a topic, so the test waits until the stored feedback topic id is
		// positive before building the screen.
		AppTestSupport.await(() -> CommonStatusPrefManager.getLongValue(app, "feedback_topic_id") > 0);
		SettingActivity activity = settings();
		assertEquals(RegisterStepOneActivity.class.getName(), nextStarted(activity, R.id.setting_reset_pwd_btn));
		assertEquals(RegisterStepOneActivity.class.getName(), nextStarted(activity, R.id.setting_bind_phone_btn));
		assertEquals(SettingShareManagerActivity.class.getName(), nextStarted(activity, R.id.setting_share_manage_btn));
		assertEquals(TopicDetailActivity.class.getName(), nextStarted(activity, R.id.setting_feedback_btn));
		assertEquals(CommonBrowserActivity.class.getName(), nextStarted(activity, R.id.setting_about_btn));

		// Sharing to an installed channel earns the server's credit once a day.
		ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.Share");
		// Registers an activity that handles ACTION_SEND of text/plain, so the share dialog has a
		// channel at position 0.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, send);
		activity.findViewById(R.id.setting_share_btn).performClick();
		ListView channels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_box);
		shadowOf(channels).performItemClick(0);
		// Credit 2 is what the server awards for the day's first share.
		AppTestSupport.await(() -> "分享成功，获得2积分".equals(tip()));
		// Only the day's first share of the app earns credit.
		Integer[] credit = new Integer[1];
		// A second share on the same day, made straight through the API with 1 as its first
		// argument, must earn 0.
		UserApiClient.share(app, 1, new ResponseListener<DataResponse<Integer>>() {
			@Override
			protected void onSuccess(DataResponse<Integer> response) {
				credit[0] = response.getData();
			}
		});
		AppTestSupport.await(() -> credit[0] != null);
		assertEquals(0, credit[0].intValue());

		// Clearing the cache asks for confirmation; afterwards the size label must read 0.00MB.
		activity.findViewById(R.id.setting_clear_cache_btn).performClick();
		confirm();
		TextView cacheSize = (TextView) activity.findViewById(R.id.cahce_clear_tv);
		AppTestSupport.await(() -> "0.00MB".equals(cacheSize.getText().toString()));
	}

	@Test
	public void shareAccountManagerBindsAndUnbindsThroughTheSignInService() {
		// Without any sign-in, the SINA toggle starts off, and each click must flip both the
		// toggle and OauthHelper's authentication state.
		SettingShareManagerActivity activity = Robolectric.buildActivity(SettingShareManagerActivity.class).setup().get();
		ToggleButton sina = (ToggleButton) activity.findViewById(R.id.setting_share_manager_sina);
		assertFalse(sina.isChecked());
		sina.performClick();
		AppTestSupport.advance(100);
		assertTrue(sina.isChecked());
		assertTrue(OauthHelper.isAuthenticated(activity, SHARE_MEDIA.SINA));
		sina.performClick();
		AppTestSupport.advance(100);
		assertFalse(sina.isChecked());
		assertFalse(OauthHelper.isAuthenticated(activity, SHARE_MEDIA.SINA));
	}

	@Test
	public void logoutTellsTheServerClearsTheAccountAndBroadcasts() throws Exception {
		AppTestSupport.signIn(app, "13900001202", "secret2");
		// Kept so that it can be replayed after logout.
		String token = UserPrefManager.getAcToken(app);
		AtomicInteger logouts = new AtomicInteger();
		// Counts action_logout broadcasts on the local manager; exactly one is expected.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				logouts.incrementAndGet();
			}
		}, new IntentFilter("action_logout"));
		SettingActivity activity = settings();
		activity.findViewById(R.id.setting_logout_btn).performClick();
		confirm();
		AppTestSupport.await(() -> logouts.get() == 1);
		assertFalse(UserPrefManager.isLogin(app));
		assertEquals("成功退出登录", tip());

		// The old token no longer signs anything in.
		UserPrefManager.saveLoginInfo(app, token, null);
		Response[] answer = new Response[1];
		// Signs in with the old token restored just above; the server must answer with code 2.
		UserApiClient.signIn(app, new ResponseListener<Response>() {
			@Override
			protected void onSuccess(Response response) {
				answer[0] = response;
			}
		});
		AppTestSupport.await(() -> answer[0] != null);
		assertEquals(2, answer[0].getCode());

		// A fresh sign-in with the password must still work after logout.
		AppTestSupport.signIn(app, "13900001202", "secret2");
		assertTrue(UserPrefManager.isLogin(app));
	}

	@Test
	public void updateCheckShowsTheNewestStateOrOffersANewerVersion() {
		// Marks a Wi-Fi network as active and connected before any settings screen is built.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		SettingActivity activity = settings();
		// With no newer version set, the label reads 当前版本 and the check button is not clickable.
		assertEquals("当前版本", ((TextView) activity.findViewById(R.id.check_new_lable)).getText().toString());
		assertFalse(activity.findViewById(R.id.check_new_btn).isClickable());

		// A newer version 2.3.0 must show as v2.3.0 with 检测到新版本, and the button must then open an
		// AlertDialog.
		UmengUpdateAgent.setLatestVersion(new UpdateResponse(39, "2.3.0", "修复问题", "http://www.app-server.example/static/app.apk"));
		activity = settings();
		assertEquals("检测到新版本", ((TextView) activity.findViewById(R.id.check_new_lable)).getText().toString());
		assertEquals("v2.3.0", ((TextView) activity.findViewById(R.id.current_version_tv)).getText().toString());
		activity.findViewById(R.id.check_new_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}

	@Test
	public void pushSettingsTurnKindsAndExchangesIntoTags() throws Exception {
		AppTestSupport.signIn(app, "13900001203", "secret3");
		// A tag already on the device before the screen opens; the kind toggle at index 2 must
		// come up checked because of it.
		PushAgent.getInstance(app).getTagManager().add("推送其他");
		PushSettingActivity activity = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
		android.widget.GridLayout kinds = (android.widget.GridLayout) activity.findViewById(R.id.push_notice_type_toggle_layout);
		android.widget.GridLayout exchanges = (android.widget.GridLayout) activity.findViewById(R.id.push_notice_markets_toggle_layout);
		// The tags the device already has turn their kinds on.
		AppTestSupport.await(() -> exchanges.getChildCount() > 0
				&& ((ToggleButton) kinds.getChildAt(2).findViewById(R.id.push_toggle)).isChecked());
		((ToggleButton) kinds.getChildAt(0).findViewById(R.id.push_toggle)).performClick();
		// The first exchange toggle may already be on; clicking once more when it ends up
		// unchecked leaves it checked either way.
		ToggleButton nanjing = (ToggleButton) exchanges.getChildAt(0).findViewById(R.id.push_toggle);
		nanjing.performClick();
		if (!nanjing.isChecked()) {
			nanjing.performClick();
		}
		// The device's tag list must then hold both 推送托管 and market-notice-1.
		AppTestSupport.await(() -> PushAgent.getInstance(app).getTagManager().list()
				.containsAll(java.util.Arrays.asList("推送托管", "market-notice-1")));
	}

	@Test
	public void pushClickOpensTheScreenItNames() {
		// objType 30 with objId 7 must start GroupDetailActivity.
		UMessage group = new UMessage();
		group.extra = new HashMap<String, String>();
		group.extra.put("objType", "30");
		group.extra.put("objId", "7");
		PushAgent.getInstance(app).deliverClick(group, true);
		assertEquals(GroupDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// objType 40 must start UserProfilesActivity, with objId 10001 carried as a long in
		// extra_uid.
		UMessage user = new UMessage();
		user.extra = new HashMap<String, String>();
		user.extra.put("objType", "40");
		user.extra.put("objId", "10001");
		PushAgent.getInstance(app).deliverClick(user, true);
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(UserProfilesActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(10001L, profile.getLongExtra("extra_uid", 0));
	}

	@Test
	public void dailySignInFromTheMineTabCountsOncePerDay() throws Exception {
		AppTestSupport.signIn(app, "13900001204", "secret4");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.changeTab("mine");
		AppTestSupport.advance(100);
		// The sign-in view is found in the mine tab by its sign_in tag.
		android.view.View signIn = main.getWindow().getDecorView().findViewWithTag("sign_in");
		signIn.performClick();
		AppTestSupport.await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second click on the same day must be turned down with 今天已经签到过了.
		signIn.performClick();
		AppTestSupport.await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
	}
}
