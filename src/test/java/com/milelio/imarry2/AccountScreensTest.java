/*
 * Walks through the account screens (login, QQ and Sina sign-in, registration, password reset and
 * change, phone binding, nickname edit, logout and old-user data upload) by building each activity
 * with Robolectric, typing into its fields and clicking its buttons. TestState helpers create
 * server accounts (register, loggedIn), type text, check toasts and return the Intent a screen
 * started. The stub's codeFor supplies every SMS code. Most tests end by checking what UserLogic
 * stored, or by logging in again with TestState.login, so the server-side effect is proven and not
 * only the screen's message.
 */
package com.milelio.imarry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.milelio.imarry2.TestState.toast;
import static com.milelio.imarry2.TestState.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.ui.activity.cj.BundlerPhoneActivity;
import com.milelio.imarry2.ui.activity.cj.ChangePwdActivity;
import com.milelio.imarry2.ui.activity.cj.ForgetChangepwdActivity;
import com.milelio.imarry2.ui.activity.cj.LoginActivity;
import com.milelio.imarry2.ui.activity.cj.RegisterActivity;
import com.milelio.imarry2.ui.activity.cj.UserinfoActivity;
import com.milelio.imarry2.ui.activity.yhx.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The account jobs A2–A10 driven through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	@Rule
	public final TestState.Server server = new TestState.Server();
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void a2LogsInWithPhoneAndPassword() throws Exception {
		// register creates the account on the server only; logIn then goes through the screen, so
		// UserLogic holds the typed account and password.
		TestState.register(server.stub, "13800000021", "pw123");
		logIn("13800000021", "pw123");
		User user = UserLogic.getInstance(context).getUser();
		assertEquals("13800000021", user.useraccount);
		assertEquals("pw123", user.userpwd);
	}

	@Test
	public void a3SignsInWithQqOrSinaAndTheNextStartSignsInAgain() throws Exception {
		// Both notFirstRun and splash come from StartTest. Each platform must open MainActivity,
		// and a following start must lead there too, which shows the sign-in was kept.
		StartTest.notFirstRun();
		for (int platform : new int[] { R.id.qq, R.id.sina }) {
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(platform).performClick();
			assertEquals(MainActivity.class.getName(), TestState.nextScreen(login).getComponent().getClassName());
			assertEquals(MainActivity.class.getName(), StartTest.splash().getComponent().getClassName());
		}
	}

	@Test
	public void a4RegistersWithTheSmsCode() throws Exception {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.phoneEdit, "13800000022");
		reg.findViewById(R.id.getVerify).performClick();
		toast("验证码已发送，请注意查收");
		// Appending a digit makes the code wrong. The screen must toast the error and close its
		// progress dialog, leaving the page usable for the retry with the right code.
		type(reg, R.id.verifyEdit, server.stub.codeFor("13800000022") + "0");
		type(reg, R.id.pwdEdit, "pw123");
		type(reg, R.id.repwdEdit, "pw123");
		reg.findViewById(R.id.right_res).performClick();
		toast("验证码错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(reg, R.id.verifyEdit, server.stub.codeFor("13800000022"));
		reg.findViewById(R.id.right_res).performClick();
		assertEquals(MainActivity.class.getName(), TestState.nextScreen(reg).getComponent().getClassName());
		assertEquals("13800000022", UserLogic.getInstance(context).getUser().tel);
	}

	@Test
	public void a5ResetsAForgottenPassword() throws Exception {
		TestState.register(server.stub, "13800000023", "pw123");
		// The type extra is read by the forget-password screen; 0 is the value used for the reset
		// flow here.
		Intent intent = new Intent(context, ForgetChangepwdActivity.class).putExtra("type", 0);
		Activity forget = Robolectric.buildActivity(ForgetChangepwdActivity.class, intent).setup().get();
		type(forget, R.id.phoneEdit, "13800000023");
		forget.findViewById(R.id.getVerify).performClick();
		toast("验证码已发送，请注意查收");
		changePassword(forget, R.id.right_res, server.stub.codeFor("13800000023"), "new456");
		toast("密码修改成功");
		// Logging in with the new password through the server proves the reset was stored, not
		// only toasted.
		assertEquals(1, TestState.login("13800000023", "new456"));
	}

	@Test
	public void a6ChangesThePassword() throws Exception {
		TestState.register(server.stub, "13800000024", "pw123");
		logIn("13800000024", "pw123");
		Activity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// The change-password screen fills the phone from the logged-in user, so no number is
		// typed.
		assertEquals("13800000024", ((EditText) change.findViewById(R.id.phoneEdit)).getText().toString());
		change.findViewById(R.id.getVerify).performClick();
		toast("验证码已发送，请注意查收");
		changePassword(change, R.id.id_btn_sure, server.stub.codeFor("13800000024"), "new456");
		toast("密码修改成功");
		StartTest.notFirstRun();
		// After the change, a later start still reaches MainActivity, so the change leaves the
		// saved login usable.
		assertEquals(MainActivity.class.getName(), StartTest.splash().getComponent().getClassName());
	}

	@Test
	public void a7BindsAPhone() throws Exception {
		// loggedIn registers on the server and stores the user without going through the login
		// screen.
		TestState.loggedIn(server.stub, "13800000025", "pw123");
		Activity bind = Robolectric.buildActivity(BundlerPhoneActivity.class).setup().get();
		type(bind, R.id.phoneEdit, "13800000026");
		bind.findViewById(R.id.getVerify).performClick();
		toast("验证码已发送，请注意查收");
		assertEquals("", ((EditText) bind.findViewById(R.id.verifyEdit)).getText().toString()); // the SMS proves the phone
		type(bind, R.id.verifyEdit, server.stub.codeFor("13800000026"));
		type(bind, R.id.pwdEdit, "pw789");
		bind.findViewById(R.id.id_btn_sure).performClick();
		toast("绑定成功");
		assertEquals("13800000026", UserLogic.getInstance(context).getUser().tel);
		// Logging in with the bound phone and the password set while binding shows both reached
		// the server.
		assertEquals(1, TestState.login("13800000026", "pw789"));
	}

	@Test
	public void a8EditsTheNickname() throws Exception {
		TestState.loggedIn(server.stub, "13800000027", "pw123");
		Activity info = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		type(info, R.id.nameEdit, "新名字");
		info.findViewById(R.id.right_res).performClick();
		toast("修改成功");
		assertEquals("新名字", UserLogic.getInstance(context).getUser().nickname);
		// Clearing the local user and logging in again reloads the nickname from the server,
		// proving the edit was saved there.
		UserLogic.getInstance(context).clearUser();
		assertEquals(1, TestState.login("13800000027", "pw123"));
		assertEquals("新名字", UserLogic.getInstance(context).getUser().nickname);
	}

	@Test
	public void a9LogsOutFromTheSettingsTab() throws Exception {
		TestState.loggedIn(server.stub, "13800000028", "pw123");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(600); // Util.fastclick() drops a tab tap within 500 ms of the last one
		main.findViewById(R.id.id_img_tab_setting).performClick();
		// The tab tap posts work to the main looper; idling it lets the settings page show before
		// its logout button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tc).performClick();
		// Confirming the logout dialog must open the login screen and drop the stored user.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), TestState.nextScreen(main).getComponent().getClassName());
		assertNull(UserLogic.getInstance(context).getUser());
	}

	@Test
	public void a10UploadsAnOldVersionUsersDataAndLogsInAgain() throws Exception {
		// A file at USER_SQL_PATH is what the upload looks for; its three bytes are never read by
		// the test.
		File old = new File(Constant.USER_SQL_PATH);
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), new byte[] { 1, 2, 3 });
		Intent main = logIn("13900000001", "123456"); // an old-version account of the stand-in's data.json
		assertEquals("1", UserLogic.getInstance(context).getUser().is_old_user);
		// Starting MainActivity with the Intent the login produced begins the upload, and until()
		// polls until the stored flag turns "0".
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertTrue(TestState.until(() -> "0".equals(UserLogic.getInstance(context).getUser().is_old_user)));
		// Once the data is uploaded the old file is gone and the stored password is unchanged.
		assertFalse(old.exists());
		assertEquals("123456", UserLogic.getInstance(context).getUser().userpwd);
	}

	/** Logs in on the login screen and gives the screen it opens, which must be MainActivity. */
	private static Intent logIn(String tel, String pwd) throws InterruptedException {
		// Returns the Intent the login screen started, so the upload test can build MainActivity
		// with the same extras.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phoneedit, tel);
		type(login, R.id.pwdEdit, pwd);
		login.findViewById(R.id.login).performClick();
		Intent next = TestState.nextScreen(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void changePassword(Activity activity, int sure, String code, String pwd) {
		// Fails early when the server issued no code for the phone.
		assertNotNull(code);
		type(activity, R.id.verifyEdit, code);
		type(activity, R.id.pwdEdit, pwd);
		type(activity, R.id.repwdEdit, pwd);
		// sure is the confirm button's id, which differs between the forget and change screens.
		activity.findViewById(sure).performClick();
	}
}
