/*
 * Helpers shared by the Robolectric tests: they start the backend, sign a user in by writing what
 * the login screen would save, drive the main looper and print a view tree. await and advance work
 * differently. await polls on real time for replies from other threads, while advance only runs
 * tasks that fall due on the simulated clock.
 */
package com.velnorel.youbiquan;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.extend.GsonHelper;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.LoginResult;
import com.zx.datamodels.user.bean.entity.User;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in, waits for its replies, and prints what a screen shows. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** The stand-in listens on port 80, where the hosts file (surefire's argLine) sends the app. */
	public static BackendServer backend() throws Exception {
		return BackendServer.start(80);
	}

	/** Signs phone's account in (made with password if new) and stores it as the app's login does. */
	public static BizUser signIn(Context context, String phone, String password) throws Exception {
		// Creates the account on the server's store, or signs into it, directly and without the
		// login screen, then reads its JSON back as a LoginResult.
		String json = backend().store().account(phone, password).toString();
		LoginResult result = GsonHelper.jsonToType(json, LoginResult.class);
		User user = result.getBizUser().getUser();
		// Saves the session token and chat token, then the profile. ChatTest relies on this to
		// switch the current user between accounts.
		UserPrefManager.saveLoginInfo(context, result.getToken(), user.getRongtoken());
		UserPrefManager.saveInfo(context, user);
		return result.getBizUser();
	}

	/** Runs the main looper until condition holds; Volley delivers its replies there. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Fifteen seconds of real time, measured with nanoTime so that wall-clock changes cannot
		// shorten it.
		long end = System.nanoTime() + 15_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			main.idle();
			// The pause gives network threads time to post their replies before the next idle.
			Thread.sleep(20);
		}
	}

	/** ActivityStartMananger drops a second start of one screen within 800 ms of real time. */
	public static void pastStartDebounce() throws InterruptedException {
		// Waits fifty milliseconds past the 800 ms window, on the real clock that the debounce
		// measures.
		Thread.sleep(850);
	}

	/** Moves the app's clock on, running what falls due. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The visible views of a screen, one a line, indented by depth, with their text. */
	public static String describe(View view) {
		StringBuilder sb = new StringBuilder();
		describe(view, 0, sb);
		return sb.toString();
	}

	private static void describe(View view, int depth, StringBuilder sb) {
		// An invisible or gone view hides its whole subtree, so nothing below it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		for (int i = 0; i < depth; i++) {
			sb.append("  ");
		}
		sb.append(view.getClass().getSimpleName());
		// Views without an id have NO_ID, which is negative, so they get no name.
		if (view.getId() > 0) {
			try {
				sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException ignored) {
				// a view id made in code has no resource name
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(" \"").append(((TextView) view).getText()).append('"');
		}
		sb.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), depth + 1, sb);
			}
		}
	}
}
