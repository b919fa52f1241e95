/*
 * Checks where the splash sends the user for each stored state: a first run, no stored user, a
 * stored user the server accepts and one it refuses. It also checks that a splash picture
 * downloaded once is shown at the next start. Each case first writes shared preferences, a user
 * row or a server account, then calls splash(). splash() builds LoadingActivity, advances the main
 * looper two seconds and reads the started intent through TestState.nextScreen. notFirstRun() and
 * splash() are static so other tests can reuse them.
 */
package com.milelio.imarry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.post.service.DownPicService;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.FileUtil;
import com.milelio.imarry2.ui.activity.cj.LoginActivity;
import com.milelio.imarry2.ui.activity.yhx.GuideActivity;
import com.milelio.imarry2.ui.activity.yhx.LoadingActivity;
import com.milelio.imarry2.ui.activity.yhx.MainActivity;
import com.milelio.imarry2.ui.fragment.main.FragmentHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app's start: the splash, then the guide, the login screen or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final TestState.Server server = new TestState.Server();
	/**
	 * Robolectric's application; its shared preferences and database are the ones the splash
	 * reads.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void firstRunOpensTheGuideAndRemembersIt() throws Exception {
		// Running the splash on a first run both picks the guide and writes code 1 to first_login;
		// the -1 default makes a missing key fail the second check.
		assertEquals(GuideActivity.class.getName(), splash().getComponent().getClassName());
		assertEquals(1, context.getSharedPreferences("first_login", Context.MODE_PRIVATE).getInt("code", -1));
	}

	@Test
	public void noStoredUserOpensLogin() throws Exception {
		// Writing code 1 beforehand makes the splash treat this as a later run and skip the guide.
		notFirstRun();
		assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void storedUserThatTheServerAcceptsOpensTheHomeTab() throws Exception {
		notFirstRun();
		// The account is registered on the rule's server with the same password that is stored
		// locally, so the splash's login is accepted.
		TestState.register(server.stub, "13800000011", "pw123");
		storeUser("13800000011", "pw123");
		Intent next = splash();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// The intent the splash started is replayed into a real MainActivity; idling lets its
		// fragment transaction commit before content_frame is checked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentHome);
	}

	@Test
	public void loginThatTheServerRefusesOpensLogin() throws Exception {
		notFirstRun();
		TestState.register(server.stub, "13800000012", "pw123");
		// The stored password differs from the registered one, so the server refuses the login and
		// the splash falls back to the login screen.
		storeUser("13800000012", "changed");
		assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void splashPictureIsFetchedAndShownAtTheNextStart() throws Exception {
		// Runs the download with no start intent; until() polls until a file appears in the
		// loading-picture folder, and the test fails if none arrives.
		Robolectric.buildService(DownPicService.class).create().startCommand(0, 1);
		TestState.until(() -> FileUtil.hasFiles(Constant.FILE_LOADING_PIC));
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ImageView picture = (ImageView) loading.findViewById(R.id.id_img_loading_bg);
		// A freshly built splash must show the downloaded bitmap, expected to be 90 pixels wide,
		// rather than the layout's default.
		assertEquals(90, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	/** The screen that the splash opens after its 2 s, as at the app's start. */
	static Intent splash() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Advancing two seconds of looper time fires the splash's scheduled hand-off without
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return TestState.nextScreen(loading);
	}

	static void notFirstRun() {
		// commit() writes synchronously, so a splash built right after sees the flag.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_login", Context.MODE_PRIVATE).edit().putInt("code", 1).commit();
	}

	private void storeUser(String tel, String pwd) {
		User user = new User();
		user.userid = "1";
		user.useraccount = tel;
		user.userpwd = pwd;
		user.is_third = "0";
		user.third_type = "0";
		// The row written here is the stored user the splash logs in with; tel and pwd become its
		// account and password.
		UserLogic.getInstance(context).updateUser(user);
	}
}
