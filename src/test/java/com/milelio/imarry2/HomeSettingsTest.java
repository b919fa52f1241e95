/*
 * Drives the home banner, the settings tab, the web screens, LoadingActivity and DownPicService
 * under Robolectric against the stubbed server held by the TestState.Server rule. Each test logs
 * in its own phone number through TestState.loggedIn, builds a screen and taps views. It then
 * checks the next started Intent, the latest toast or dialog, or the page served at the URL the
 * app was handed. Replies that arrive later are awaited with TestState.until, with latches, or by
 * running the main looper. Constant.LOADING_URL is static, so the splash tests set it before
 * building LoadingActivity.
 */
package com.milelio.imarry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.milelio.imarry2.TestState.ask;
import static com.milelio.imarry2.TestState.toast;
import static com.milelio.imarry2.TestState.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.http.post.service.DownPicService;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.ui.activity.setting.AboutActivity;
import com.milelio.imarry2.ui.activity.setting.HelpActivity;
import com.milelio.imarry2.ui.activity.setting.OpinionActivity;
import com.milelio.imarry2.ui.activity.setting.RecommendAppActivity;
import com.milelio.imarry2.ui.activity.yhx.LoadingActivity;
import com.milelio.imarry2.ui.activity.yhx.MainActivity;
import com.milelio.imarry2.ui.activity.yhx.MyWebViewActivity;
import com.milelio.imarry2.ui.activity.yhx.MyWebViewQTActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The home banner B1 and the settings jobs L1–L9 through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {
	/**
	 * Wraps each test with the server whose stub the tests log users into and on which they
	 * override single replies.
	 */
	@Rule
	public final TestState.Server server = new TestState.Server();
	/**
	 * The application context is used to build Intents and to call RequestManager and ParseManager
	 * directly, without going through a screen.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void b1BannerPageOpensItsPromotion() throws Exception {
		// The phone number differs from every other one used in this class.
		MainActivity main = main("13800000101");
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The banner list comes from an asynchronous reply, so the wait needs two pages in the
		// adapter and a laid-out child; getChildAt(0) below is null until a child exists.
		until(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
		// There is one indicator dot per banner page, so two pages give two dots.
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.id_linear_points)).getChildCount());
		pager.getChildAt(0).performClick();
		Intent web = TestState.nextScreen(main);
		assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("iMarry", web.getStringExtra("title"));
		// Fetching the URL checks that the server really serves the promotion page, not only that
		// some URL was passed.
		assertTrue(get(web.getStringExtra("url")).contains("婚纱摄影"));
	}

	/** A banner reply that comes after [Home] gave way to [Settings] is dropped. */
	@Test
	public void aBannerReplyAfterLeavingHomeIsDropped() throws Exception {
		// The latch "left" holds the stubbed banner reply until the tab has changed, and
		// "answered" shows that the handler ran.
		CountDownLatch left = new CountDownLatch(1);
		CountDownLatch answered = new CountDownLatch(1);
		server.stub.on("Ad", "banner", c -> {
			left.await(); // the reply waits for the tab to change
			answered.countDown();
			// The reply carries one banner entry with picture, thumbnail and link fields.
			JSONObject banner = new JSONObject().put("thumb_src", "a.png").put("src", "a.png").put("banner_url", "b");
			return new JSONObject().put("list", new JSONArray().put(banner));
		});
		MainActivity main = main("13800000112");
		Thread.sleep(600); // Util.fastclick() drops a tap within 500 ms of the last one
		main.findViewById(R.id.id_img_tab_setting).performClick();
		// Running the looper finishes the tab switch before the reply is released.
		shadowOf(Looper.getMainLooper()).idle();
		left.countDown();
		// Waits until the handler has produced its reply, failing after 10 seconds.
		assertTrue(answered.await(10, TimeUnit.SECONDS));
		// Gives the reply time to be posted, then runs it on the main thread; the test has no
		// further assertion and passes as long as handling the late reply throws nothing.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Both web screens load a secure address as it is given, with no second scheme in front. */
	@Test
	public void aSecureAddressLoadsAsGiven() {
		// The same check runs for both web activity classes.
		for (Class<? extends Activity> page : Arrays.asList(MyWebViewActivity.class, MyWebViewQTActivity.class)) {
			Intent intent = new Intent(context, page).putExtra("url", "https://example.com/a").putExtra("title", "iMarry");
			Activity web = Robolectric.buildActivity(page, intent).setup().get();
			// getLastLoadedUrl is the address the WebView was asked to load, so equality means
			// nothing was put in front of the https address.
			assertEquals("https://example.com/a", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		}
	}

	@Test
	public void l1NewVersionOffersTheDownloadPage() throws Exception {
		MainActivity main = settingsTab("13800000102");
		main.findViewById(R.id.gengx).performClick();
		// The version check answers asynchronously, so the dialog is awaited before its positive
		// button is pressed.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent browser = TestState.nextScreen(main);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The download page is expected to name version 1.1; another test sets the installed
		// version to 1.1 to get the no-update toast instead.
		assertTrue(get(browser.getDataString()).contains("iMarry 1.1"));
	}

	@Test
	public void l2PushSwitchTurnsOffOnTheServer() throws Exception {
		MainActivity main = settingsTab("13800000103");
		// Keeps this tap at least 600 ms after the tab tap that settingsTab made.
		Thread.sleep(600);
		main.findViewById(R.id.id_img_push).performClick();
		toast("推送关闭");
		// ask sends the request with a callback and returns the reply body, so the server's own
		// push state is checked: 0 after turning push off.
		String state = ask(r -> RequestManager.getInstance().sendPushGetStateRequest(context, r));
		assertEquals(0, ParseManager.getInstance().parsePushGetStateResultData(state, context));
		Thread.sleep(600);
		// A second tap, again spaced out, turns push back on.
		main.findViewById(R.id.id_img_push).performClick();
		toast("推送打开");
	}

	@Test
	public void l3HelpShowsTheOperatorsText() throws Exception {
		MainActivity main = settingsTab("13800000104");
		main.findViewById(R.id.help).performClick();
		Intent help = TestState.nextScreen(main);
		// The expected help text is the settings.help value in stubs/server/data.json, which
		// settings() reads.
		assertEquals(settings().getString("help"), help.getStringExtra("help"));
		Activity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		// HelpActivity shows the text it is handed, unchanged.
		assertEquals(settings().getString("help"), ((TextView) screen.findViewById(R.id.webview_txt)).getText().toString());
	}

	@Test
	public void l4RecommendedAppsLoadTheAppPage() throws Exception {
		MainActivity main = settingsTab("13800000105");
		main.findViewById(R.id.tjyy).performClick();
		Intent next = TestState.nextScreen(main);
		Activity apps = Robolectric.buildActivity(RecommendAppActivity.class, next).setup().get();
		WebView web = (WebView) apps.findViewById(R.id.web);
		// RecommendAppActivity's WebView loads its address only after a reply, so the test waits
		// for any load before fetching that page.
		until(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("推荐应用"));
	}

	@Test
	public void l5FeedbackIsSentAndTheScreenCloses() throws Exception {
		MainActivity main = settingsTab("13800000106");
		main.findViewById(R.id.yjfk).performClick();
		// OpinionActivity is built from the Intent that the feedback row started.
		Activity opinion = Robolectric.buildActivity(OpinionActivity.class, TestState.nextScreen(main)).setup().get();
		((EditText) opinion.findViewById(R.id.edit_opinion)).setText("希望增加婚礼预算功能");
		// right_res sends the typed text.
		opinion.findViewById(R.id.right_res).performClick();
		toast("意见反馈成功");
		// A successful send closes the screen.
		assertTrue(opinion.isFinishing());
	}

	@Test
	public void l6RatingOpensTheScorePage() throws Exception {
		MainActivity main = settingsTab("13800000107");
		main.findViewById(R.id.pf).performClick();
		Intent web = TestState.nextScreen(main);
		assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("评分", web.getStringExtra("title"));
		assertTrue(get(web.getStringExtra("url")).contains("评分"));
	}

	@Test
	public void l7AboutShowsTheAboutPicture() throws Exception {
		MainActivity main = settingsTab("13800000108");
		main.findViewById(R.id.oboutus).performClick();
		Intent about = TestState.nextScreen(main);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		ImageView img = (ImageView) screen.findViewById(R.id.txt);
		// width gives -1 for anything other than a BitmapDrawable, so a placeholder never matches;
		// only the decoded picture, 48 pixels wide, ends the wait.
		until(() -> width(img.getDrawable()) == 48);
		assertEquals(48, width(img.getDrawable()));
	}

	@Test
	public void l8BackTwiceLeavesTheApp() throws Exception {
		MainActivity main = main("13800000109");
		// The first back press shows the prompt toast and leaves the activity running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("双击退出应用程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second press right after it finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void l9SplashTapOpensTheAdvertisement() throws Exception {
		// Clearing the static URL means the wait below only passes once the service has written a
		// new http address.
		Constant.LOADING_URL = "";
		// Creates the service and delivers one start command with flags 0 and start id 1.
		Robolectric.buildService(DownPicService.class).create().startCommand(0, 1);
		until(() -> Constant.LOADING_URL.startsWith("http"));
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		loading.findViewById(R.id.id_img_loading_bg).performClick();
		// The tap on the splash background opens the advertisement in a browser through
		// ACTION_VIEW.
		Intent browser = shadowOf(loading).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(get(browser.getDataString()).contains("婚礼季"));
	}

	// ------------------------------------------------------------ rules the jobs rest on

	@Test
	public void sameVersionAndEmptyFeedbackAndANonHttpSplashUrlDoNothing() throws Exception {
		// Setting the installed versionName to 1.1 leads the update check to report no new
		// version.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.1";
		MainActivity main = settingsTab("13800000110");
		main.findViewById(R.id.rela_gengx).performClick();
		toast("暂无新版本");

		// Built without an Intent and with nothing typed, so sending must stop at the
		// empty-content toast.
		Activity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		opinion.findViewById(R.id.right_res).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(opinion.isFinishing());

		// An address without an http scheme; a tap on the splash must then start nothing.
		Constant.LOADING_URL = "www.example.com";
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		loading.findViewById(R.id.id_img_loading_bg).performClick();
		assertNull(shadowOf(loading).getNextStartedActivity());
	}

	@Test
	public void pushStateIsReadWhenTheSettingsTabOpens() throws Exception {
		// Push is switched off on the server before the tab opens, so the icon can only show
		// "closed" if the tab reads the state.
		TestState.loggedIn(server.stub, "13800000111", "pw123");
		String set = ask(r -> RequestManager.getInstance().sendPushSetStateRequest(context, r, 0));
		assertEquals(0, ParseManager.getInstance().parsePushSetStateResultData(set, context));
		MainActivity main = settingsTabOfLoggedIn();
		// getCreatedFromResId tells which drawable resource the background was made from.
		assertEquals(R.drawable.icon_push_close, shadowOf(main.findViewById(R.id.id_img_push).getBackground()).getCreatedFromResId());
		Thread.sleep(600);
		// Tapping from the closed state turns push on.
		main.findViewById(R.id.id_img_push).performClick();
		toast("推送打开");
	}

	// ------------------------------------------------------------ helpers

	/** A registered, logged-in user on the main screen (the home tab). */
	private MainActivity main(String tel) throws Exception {
		// Registers and logs in the number with password pw123.
		TestState.loggedIn(server.stub, tel, "pw123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs what setup posted to the main looper, so the home tab's first work is done before
		// the test taps.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Logs in the number, then opens the settings tab through settingsTabOfLoggedIn.
	 */
	private MainActivity settingsTab(String tel) throws Exception {
		TestState.loggedIn(server.stub, tel, "pw123");
		return settingsTabOfLoggedIn();
	}

	/** The main screen switched to [Settings], with its push-state query answered. */
	private MainActivity settingsTabOfLoggedIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(600); // Util.fastclick() drops a tap within 500 ms of the last one
		main.findViewById(R.id.id_img_tab_setting).performClick();
		// The settings view appears only after posted tasks run; at most 100 tasks are run, so a
		// view that never appears fails below instead of looping forever.
		for (int i = 0; i < 100 && main.findViewById(R.id.id_img_push) == null; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		ImageView push = (ImageView) main.findViewById(R.id.id_img_push);
		push.setBackground(null); // the reply to the tab's push-state query sets the icon again
		// With the background cleared first, this wait cannot pass on the icon that was set before
		// the push-state reply arrived.
		until(() -> push.getBackground() != null);
		return main;
	}

	/**
	 * Reads data.json relative to the working directory as UTF-8 and returns its "settings"
	 * object.
	 */
	private static JSONObject settings() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8))
				.getJSONObject("settings");
	}

	/** The page a URL the app was given serves. */
	private static String get(String url) throws Exception {
		// A missing URL fails here as an assertion rather than as an exception inside URL.
		assertNotNull(url);
		// Reads the whole body and decodes it as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static int width(Drawable d) {
		// Any drawable that is not a BitmapDrawable, null included, gives -1.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}
}
