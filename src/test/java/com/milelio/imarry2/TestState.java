package com.milelio.imarry2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milelio.imarry2.db.logic.GoodBeanLogic;
import com.milelio.imarry2.db.logic.MarryInfoLogic;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.server.StubServer;
import com.milelio.imarry2.tools.BitmapUtil;
import com.milelio.imarry2.tools.SqliteUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.fragment.manager.MainFragmentManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The app keeps its database handles and its toast in static singletons, which outlive one
 * Robolectric test's application; tests drop them so that the next access uses the current one.
 * The other helpers here are the ones the test classes share: waiting on the main looper,
 * sending requests, logging in, and reading and typing on screens.
 */
final class TestState {
	/**
	 * Only these singletons are dropped; any other static state the app keeps carries over from
	 * the previous test.
	 */
	static void reset() throws Exception {
		clear(UserLogic.class, "instance", "dbHelper", "db", "user");
		clear(MarryInfoLogic.class, "instance", "dbHelper", "db", "marryInfo");
		clear(GoodBeanLogic.class, "instance", "dbHelper", "db");
		SqliteUtil.clear();
		clear(ToastUtil.class, "instance");
		clear(MainFragmentManager.class, "instance");
		clear(BitmapUtil.class, "instance");
	}

	/** Runs the main looper (request replies, broadcasts, worker-thread results) until done holds, for up to about 30 s; says whether it does. */
	static boolean until(BooleanSupplier done) throws InterruptedException {
		// 3000 rounds with a 10 ms sleep each give the roughly 30 s; the sleep leaves worker
		// threads time to post to the looper before it is idled again.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checked once more, so a condition met on the last round still counts.
		return done.getAsBoolean();
	}

	/** Runs the main looper until the latest toast shows the text; fails if it never does. */
	static void toast(String text) throws InterruptedException {
		// The wait's result is ignored; the assertion then reports the toast actually shown, or
		// null if none was.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The screen that an activity started last, run main-looper tasks and request replies until there is one. */
	static Intent nextScreen(Activity activity) throws InterruptedException {
		// A one-slot array, since the lambda can only capture effectively final locals.
		Intent[] next = new Intent[1];
		shadowOf(Looper.getMainLooper()).idle();
		// Once an intent is found, the short-circuit stops further calls, as each call to
		// getNextStartedActivity takes an intent off the queue. Gives null after the wait if
		// nothing was started.
		until(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** For one test: fresh singletons and the stand-in server on a free port of this machine, which the app's setting points at. */
	static class Server extends ExternalResource {
		StubServer stub;

		@Override
		protected void before() throws Throwable {
			reset();
			stub = new StubServer();
			// Port 0 lets the system pick a free port; the URL is read only after start, so it
			// carries that port.
			stub.start(0);
			Constant.SERVER_URL = stub.url();
		}

		@Override
		protected void after() {
			stub.stop();
		}
	}

	/** Sends one request with a fresh reply handler and gives the raw reply. */
	static String ask(Consumer<Replies> send) throws InterruptedException {
		Replies replies = new Replies();
		send.accept(replies);
		// If no reply comes within the wait, next() throws IndexOutOfBoundsException; a reply
		// whose obj is null throws NullPointerException here.
		return replies.next().obj.toString();
	}

	/** Registers an account through the app's requests, with the code the stand-in issued. */
	static void register(StubServer server, String tel, String pwd) throws Exception {
		ask(r -> RequestManager.getInstance().sendRegistGetCodeRequest(r, tel));
		String reply = ask(r -> RequestManager.getInstance().sendRegistRequest(r, tel, pwd, server.codeFor(tel)));
		assertEquals(1, ParseManager.getInstance().parseretureCode(reply, RuntimeEnvironment.getApplication()));
	}

	/** Logs in through the app's request and gives parseLogin's result; parseLogin stores the user on success. */
	static int login(String tel, String pwd) throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		return ParseManager.getInstance().parseLogin(ask(r -> RequestManager.getInstance().sendLoginRequest(app, r, tel, pwd)), app);
	}

	/** Registers and logs in, so that the screens find the user stored; gives the user's id. */
	static String loggedIn(StubServer server, String tel, String pwd) throws Exception {
		register(server, tel, pwd);
		assertEquals(1, login(tel, pwd));
		return UserLogic.getInstance(RuntimeEnvironment.getApplication()).getUser().userid;
	}

	/** Types the text into a screen's field. */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text a view under root shows. */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Each name must be a static reference field declared on type: a missing name throws
	 * NoSuchFieldException and an instance field throws NullPointerException, so a renamed field
	 * in the app fails the setup here.
	 */
	private static void clear(Class<?> type, String... names) throws Exception {
		for (String name : names) {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** A Handler on the main looper, as the screens make theirs, that keeps what it is sent. */
	static class Replies extends Handler {
		final List<Message> messages = new ArrayList<Message>();

		Replies() {
			// On the main looper, so replies are handled only while until() idles it.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// A copy, because the looper recycles msg once handleMessage returns.
			messages.add(Message.obtain(msg));
		}

		/** Runs the main looper until the next reply arrives from the request's worker thread. */
		Message next() throws InterruptedException {
			int seen = messages.size();
			until(() -> messages.size() != seen);
			// The first reply after seen; any later ones stay in the list for the next call.
			return messages.get(seen);
		}
	}
}
