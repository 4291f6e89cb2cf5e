/*
 * Robolectric test that runs the start page against the local backend and checks the ad and the
 * popular ids saved to preferences. It then follows the hand-off to MainActivity and checks its
 * tab switching. Polling through AppTestSupport.await lets Volley replies arrive on the main
 * looper, and AppTestSupport.advance moves the clock past the ad's delay. The printed view trees
 * are the test's visible output.
 */
package com.velnorel.youbiquan;

import android.content.Intent;
import android.view.View;

import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.StartPageActivity;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cc.drabeto.yijiaosuo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as a user sees it: CustomApplication caches the popular exchanges and markets,
 * StartPageActivity shows the backend's screen ad, then opens MainActivity with its tabs.
 * This is also the README's start command, so it prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Runs once, before the class's tests, so the app's requests have a server to reach.
	 */
	@BeforeClass
	public static void startBackend() throws Exception {
		AppTestSupport.backend();
	}

	@Test
	public void startPageShowsTheAdThenOpensMainActivityWithItsTabs() throws Exception {
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		View ad = start.findViewById(R.id.start_image);
		// The ad shows only after the network reply has been handled on the main looper, hence the
		// wait.
		AppTestSupport.await(() -> ad.getVisibility() == View.VISIBLE);
		System.out.println("== StartPageActivity\n" + AppTestSupport.describe(start.getWindow().getDecorView()));
		// The ad's image address is saved under this preference key.
		assertEquals("http://www.app-server.example/static/start_ad.png",
				CommonStatusPrefManager.getStringValue(start, "flash_screen_ad_img_url"));
		// The popular exchanges and markets of the backend's data file, in its order.
		AppTestSupport.await(() -> CommonStatusPrefManager.getStringValue(start, "pref_market_ids") != null
				&& CommonStatusPrefManager.getStringValue(start, "pref_exchange_ids") != null);
		// Compared as exact strings, so both the ids and their order must match.
		assertEquals("1,2,4", CommonStatusPrefManager.getStringValue(start, "pref_exchange_ids"));
		assertEquals("1,3", CommonStatusPrefManager.getStringValue(start, "pref_market_ids"));

		// The ad's sleepseconds (3) hold the page; then it leaves for MainActivity.
		AppTestSupport.advance(3500);
		// The intent that StartPageActivity launched once its delay ran out; the page also
		// finished itself.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		// Kept as a controller so that the same activity can be recreated below.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = controller.get();
		// Short clock advances let posted fragment work run before the tab is checked.
		AppTestSupport.advance(100);
		assertEquals("main", main.getCurrentTag());
		main.changeTab("mine");
		AppTestSupport.advance(100);
		assertEquals("mine", main.getCurrentTag());
		System.out.println("== MainActivity, tab mine\n" + AppTestSupport.describe(main.getWindow().getDecorView()));
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine").isVisible());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("main").isHidden());

		// Made anew (a turn of the screen), it shows its first tab alone.
		main = controller.recreate().get();
		// After recreate, the main tab is shown and mine is hidden again, even though mine was the
		// last tab chosen.
		AppTestSupport.advance(100);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("main").isVisible());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine").isHidden());
	}
}
