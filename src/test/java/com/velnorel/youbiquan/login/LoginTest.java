/*
 * Robolectric tests that run account flows through the real screens against the shared stub
 * backend. Each test checks the app's stored login through UserPrefManager and the server's state
 * through its Store, including SMS codes, accounts, users, files and sex. verify chains
 * registration step one and step two by reading the SMS code the server stored. dialogText and
 * broadcasts show what the user saw and which local actions were sent. All tests share one
 * backend, so each uses its own phone numbers and third-party open ids.
 */
package com.velnorel.youbiquan.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.extend.ResponseListener;
import com.google.gson.JsonObject;
import com.velnorel.youbiquan.AppTestSupport;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.ui.base.BaseActivity;
import com.velnorel.youbiquan.ui.crop.CropImageActivity;
import com.velnorel.youbiquan.ui.login.FillUserInfoActivity;
import com.velnorel.youbiquan.ui.login.LoginActivity;
import com.velnorel.youbiquan.ui.login.RegisterStepOneActivity;
import com.velnorel.youbiquan.ui.login.RegisterStepTwoActivity;
import com.velnorel.youbiquan.ui.setting.SettingActivity;
import com.velnorel.youbiquan.ui.user.RecommendedUserActivity;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.LoginResult;
import com.zx.datamodels.user.request.ThirdPartyLoginRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cc.drabeto.yijiaosuo.R;
import stubserver.BackendServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration, password reset, phone binding and third-party login as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * JUnit makes a new instance for each test, so each test reads the application from the
	 * current Robolectric environment.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startBackend() throws Exception {
		AppTestSupport.backend();
	}

	private static Store store() {
		return BackendServer.get().store();
	}

	/** The actions broadcast locally from now on. */
	private List<String> broadcasts() {
		final List<String> seen = new ArrayList<String>();
		IntentFilter filter = new IntentFilter("action_login_success");
		filter.addAction("action_finish_activity");
		filter.addAction("action_bind_phone");
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				seen.add(intent.getAction());
			}
		}, filter);
		return seen;
	}

	/** The texts of the dialog on top, as describe prints them. */
	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns an empty string when there is no dialog or the latest one is hidden, so contains
		// checks keep waiting instead of throwing.
		return d == null || !d.isShowing() ? "" : AppTestSupport.describe(d.getWindow().getDecorView());
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails unless the popped intent targets the expected type; the activity is then built
		// from that exact intent, so its extras reach it.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the toolbar's text item (下一步, 注册, 完成). */
	private static void menu(BaseActivity a, int itemId) {
		// The toolbar items are action views, so the test taps the view itself rather than
		// selecting the menu item.
		MenuItemCompat.getActionView(a.getToolbar().getMenu().findItem(itemId)).performClick();
	}

	/** Step one with a phone, then step two's code (sent after its 800 ms) and password. */
	private static RegisterStepTwoActivity verify(RegisterStepOneActivity one, String phone, String pwd) throws Exception {
		// Item 1 on step one sends the phone number; the test waits for step two to start and then
		// advances 900 ms, past the 800 ms before the code is sent.
		type(one, R.id.phone_et, phone);
		menu(one, 1);
		AppTestSupport.await(() -> shadowOf(one).peekNextStartedActivity() != null);
		RegisterStepTwoActivity two = next(one, RegisterStepTwoActivity.class);
		AppTestSupport.advance(900);
		// The code is read from the server's store once it has been saved there, then typed into
		// step two as a user would.
		AppTestSupport.await(() -> store().vcode(phone) != null);
		type(two, R.id.captcha_et, store().vcode(phone));
		type(two, R.id.pwd_et, pwd);
		// This only submits step two and does not wait for the result; callers await the outcome
		// they expect.
		menu(two, 1);
		return two;
	}

	@Test
	public void phoneAndPasswordLogIn() throws Exception {
		// account creates the account on the server and returns its JSON, and the id is taken from
		// bizUser.user.userId.
		long id = store().account("13911000101", "secret1").getAsJsonObject("bizUser").getAsJsonObject("user").get("userId").getAsLong();
		List<String> seen = broadcasts();
		// Binding a phone needs a login: the gate opens LoginActivity.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Opened while logged out, the bind button starts LoginActivity instead of the bind flow.
		settings.findViewById(R.id.setting_bind_phone_btn).performClick();
		LoginActivity login = next(settings, LoginActivity.class);

		login.findViewById(R.id.login_btn).performClick();
		// With no phone entered, the login button only shows a toast and sends no request.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		type(login, R.id.phone_et, "13911000101");
		type(login, R.id.pwd_et, "wrong99");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password ends in a dialog and leaves the app logged out.
		AppTestSupport.await(() -> dialogText().contains("密码错误"));
		assertFalse(UserPrefManager.isLogin(app));

		type(login, R.id.pwd_et, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		AppTestSupport.await(() -> UserPrefManager.isLogin(app));
		assertTrue(dialogText().contains("登录成功"));
		assertTrue(seen.contains("action_login_success"));
		assertEquals(id, UserPrefManager.getUserId(app));
		// The login screen finishes only after a delay, so the clock is advanced past it before
		// checking.
		AppTestSupport.advance(1600);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerWithPhoneThenFillInTheProfile() throws Exception {
		// A phone that already has an account makes step one show the "你已经注册过" dialog and go no
		// further.
		store().account("13911000201", "taken11");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		menu(login, 1);
		RegisterStepOneActivity one = next(login, RegisterStepOneActivity.class);
		type(one, R.id.phone_et, "13911000201");
		menu(one, 1);
		AppTestSupport.await(() -> dialogText().contains("你已经注册过"));

		RegisterStepTwoActivity two = verify(one, "13911000202", "newpass1");
		AppTestSupport.await(() -> shadowOf(two).peekNextStartedActivity() != null);
		FillUserInfoActivity fill = next(two, FillUserInfoActivity.class);
		// The test waits for the market chips before submitting, so the preselected markets are
		// sent with the profile.
		AppTestSupport.await(() -> ((android.view.ViewGroup) fill.findViewById(R.id.markets_container)).getChildCount() > 0);
		type(fill, R.id.filluser_nick_tv, "集邮新人");
		fill.findViewById(R.id.filluser_sex_layout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		assertEquals("女", ((TextView) fill.findViewById(R.id.filluser_sex_tv)).getText().toString());

		// Avatar from the album, cropped by CropImageActivity.
		fill.findViewById(R.id.filluser_head).performClick();
		ListView buttons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_box);
		// Item 1 of the avatar dialog asks for an album pick; the test answers that request with a
		// 400×300 PNG written to the cache directory.
		buttons.performItemClick(null, 1, 1);
		Intent pick = shadowOf(fill).getNextStartedActivityForResult().intent;
		File picture = new File(app.getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(fill).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Receiving the picked image makes the fill screen start the crop activity; its result is
		// then sent back to the fill screen the same way.
		Intent crop = shadowOf(fill).getNextStartedActivityForResult().intent;
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		clickText(cropper.getWindow().getDecorView(), "确定");
		shadowOf(fill).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		menu(fill, 1);
		AppTestSupport.await(() -> UserPrefManager.isLogin(app));
		Long id = store().userId("13911000202");
		JsonObject user = store().user(id);
		assertEquals("集邮新人", user.get("userName").getAsString());
		assertEquals("F", store().sex(id));
		String avatar = user.get("avatar").getAsString();
		assertTrue(avatar, avatar.startsWith("http://pic.avatar-host.example/avatar/"));
		// The store key is the avatar URL with its host prefix removed; a non-empty file proves
		// the cropped image was uploaded.
		assertTrue(store().file(avatar.substring("http://pic.avatar-host.example/".length())).length > 0);
		assertEquals(id.longValue(), UserPrefManager.getUserId(app));
		// The popular markets start selected; they become the account's followed markets.
		assertEquals("1,3", store().account("13911000202", null).getAsJsonObject("bizUser").get("marketFollows").getAsString());
		AppTestSupport.advance(1600);
		// After the delay the fill screen moves on to the recommended users screen.
		assertEquals(RecommendedUserActivity.class.getName(), shadowOf(fill).getNextStartedActivity().getComponent().getClassName());
	}

	private static boolean clickText(android.view.View v, String text) {
		// Depth-first search for the first view with exactly this text, whether or not it is
		// visible. It returns performClick's result, which is true only if a listener handled the
		// tap.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void resetThePasswordThenLogInWithIt() throws Exception {
		store().account("13911000301", "oldpass1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The reset button opens step one; in reset mode, step two ends with the app logged in
		// once it shows its success dialog.
		login.findViewById(R.id.reset_pwd_btn).performClick();
		RegisterStepTwoActivity two = verify(next(login, RegisterStepOneActivity.class), "13911000301", "newpass3");
		AppTestSupport.await(() -> dialogText().contains("重置成功"));
		assertTrue(UserPrefManager.isLogin(app));

		// Clearing the preferences logs the app out, so the second login proves the new password
		// works.
		UserPrefManager.clear(app);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(again, R.id.phone_et, "13911000301");
		type(again, R.id.pwd_et, "newpass3");
		again.findViewById(R.id.login_btn).performClick();
		AppTestSupport.await(() -> UserPrefManager.isLogin(app));
		assertEquals(store().userId("13911000301").longValue(), UserPrefManager.getUserId(app));
	}

	/** Registers a QQ account through the app's API as FillUserInfoActivity does and stores its login. */
	private long signInWithoutPhone(String openId, String name) throws Exception {
		ThirdPartyLoginRequest rq = new ThirdPartyLoginRequest();
		// The request uses type 1 and has no phone; the token and Rong token are saved before the
		// user info, and the user id is returned.
		rq.setThirdPartyType(1);
		rq.setOpenId(openId);
		rq.setUserName(name);
		AtomicReference<LoginResult> result = new AtomicReference<LoginResult>();
		UserApiClient.regiserThirdParty(app, rq, new ResponseListener<DataResponse<LoginResult>>() {
			@Override
			protected void onSuccess(DataResponse<LoginResult> r) {
				result.set(r.getData());
			}
		});
		AppTestSupport.await(() -> result.get() != null);
		UserPrefManager.saveLoginInfo(app, result.get().getToken(), result.get().getBizUser().getUser().getRongtoken());
		UserPrefManager.saveInfo(app, result.get().getBizUser().getUser());
		return result.get().getBizUser().getUser().getUserId();
	}

	@Test
	public void bindAPhoneToASignedInAccount() throws Exception {
		// The account has no phone, so the bind button opens step one in bind mode instead of the
		// login screen.
		long id = signInWithoutPhone("qq-bind-1", "绑定者");
		List<String> seen = broadcasts();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_bind_phone_btn).performClick();
		verify(next(settings, RegisterStepOneActivity.class), "13911000401", "bindpw1");
		AppTestSupport.await(() -> dialogText().contains("绑定成功"));
		// A successful bind updates the saved phone preference, sends action_bind_phone, and links
		// the phone to the same server user.
		assertEquals("13911000401", UserPrefManager.getStringValue(app, "pref_phone"));
		assertTrue(seen.contains("action_bind_phone"));
		assertEquals("13911000401", store().user(id).get("mobilephone").getAsString());
		assertEquals(Long.valueOf(id), store().userId("13911000401"));
	}

	@Test
	public void thirdPartyLoginRegistersANewAccountThenLogsItIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.qq_btn).performClick();
		AppTestSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		FillUserInfoActivity fill = next(login, FillUserInfoActivity.class);
		String name = ((EditText) fill.findViewById(R.id.filluser_nick_tv)).getText().toString();
		// The first QQ login has no account yet, so it opens the fill screen with a name that
		// starts with "qq_".
		assertTrue(name, name.startsWith("qq_"));
		AppTestSupport.await(() -> ((android.view.ViewGroup) fill.findViewById(R.id.markets_container)).getChildCount() > 0);
		menu(fill, 1);
		AppTestSupport.await(() -> UserPrefManager.isLogin(app));
		long id = UserPrefManager.getUserId(app);
		assertEquals(name, store().user(id).get("userName").getAsString());
		AppTestSupport.advance(1600);
		assertEquals(RecommendedUserActivity.class.getName(), shadowOf(fill).getNextStartedActivity().getComponent().getClassName());

		// The same QQ account later: logged in at once.
		UserPrefManager.clear(app);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.qq_btn).performClick();
		AppTestSupport.await(() -> UserPrefManager.isLogin(app));
		assertEquals(id, UserPrefManager.getUserId(app));
		// The second QQ login logs in at once and starts no further activity.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void stepOneAnswersEachPurposeByWhetherThePhoneIsRegistered() throws Exception {
		store().account("13911000501", "known11");
		// Reset: an unknown phone is offered registration, a known one goes on.
		RegisterStepOneActivity reset = Robolectric.buildActivity(RegisterStepOneActivity.class,
				new Intent(app, RegisterStepOneActivity.class).putExtra("extra_type", RegisterStepOneActivity.TYPE_FIND_BACK_PWD)).setup().get();
		// In reset mode an unknown phone is refused, while a registered phone moves on to step
		// two.
		type(reset, R.id.phone_et, "13911000502");
		menu(reset, 1);
		AppTestSupport.await(() -> dialogText().contains("此手机号未注册"));
		type(reset, R.id.phone_et, "13911000501");
		menu(reset, 1);
		AppTestSupport.await(() -> shadowOf(reset).peekNextStartedActivity() != null);
		assertEquals(RegisterStepTwoActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
		// Bind: a phone that has an account is refused.
		signInWithoutPhone("qq-bind-2", "想绑定");
		RegisterStepOneActivity bind = Robolectric.buildActivity(RegisterStepOneActivity.class,
				new Intent(app, RegisterStepOneActivity.class).putExtra("extra_type", RegisterStepOneActivity.TYPE_BIND_PHONE)).setup().get();
		type(bind, R.id.phone_et, "13911000501");
		menu(bind, 1);
		AppTestSupport.await(() -> dialogText().contains("此手机号已被绑定"));
		assertNull(shadowOf(bind).getNextStartedActivity());
	}

	@Test
	public void wrongCodesTakenNamesAndMissingLoginsAreRefused() throws Exception {
		// A wrong SMS code stops registration at step two.
		RegisterStepOneActivity one = Robolectric.buildActivity(RegisterStepOneActivity.class).setup().get();
		type(one, R.id.phone_et, "13911000601");
		menu(one, 1);
		AppTestSupport.await(() -> shadowOf(one).peekNextStartedActivity() != null);
		RegisterStepTwoActivity two = next(one, RegisterStepTwoActivity.class);
		AppTestSupport.advance(900);
		AppTestSupport.await(() -> store().vcode("13911000601") != null);
		String code = store().vcode("13911000601");
		// The wrong code always differs from the real one: if the server's code is 000000 the test
		// types 000001, otherwise 000000.
		type(two, R.id.captcha_et, code.equals("000000") ? "000001" : "000000");
		type(two, R.id.pwd_et, "abc12345");
		menu(two, 1);
		AppTestSupport.await(() -> dialogText().contains("验证码错误"));
		assertNull(shadowOf(two).getNextStartedActivity());

		// A nickname another account uses is refused before anything is registered.
		signInWithoutPhone("qq-name-1", "重名的人");
		UserPrefManager.clear(app);
		AtomicReference<Response> answer = new AtomicReference<Response>();
		UserApiClient.checkUserName(app, "重名的人", listener(answer));
		AppTestSupport.await(() -> answer.get() != null);
		assertEquals("昵称已被使用", answer.get().getMsg());

		// Binding needs a login.
		answer.set(null);
		// Binding while logged out returns code 2, and no account ends up with this phone.
		UserApiClient.bindPhone(app, "13911000602", code, "abc12345", listener(answer));
		AppTestSupport.await(() -> answer.get() != null);
		assertEquals(2, answer.get().getCode());
		assertNull(store().userId("13911000602"));
	}

	private static ResponseListener<Response> listener(AtomicReference<Response> to) {
		// The listener records the response only through onSuccess; nothing else sets the
		// reference.
		return new ResponseListener<Response>() {
			@Override
			protected void onSuccess(Response r) {
				to.set(r);
			}
		};
	}
}
