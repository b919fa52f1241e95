package com.milelio.imarry2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.server.StubServer;
import com.milelio.imarry2.tools.BitmapUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.fragment.manager.MainFragmentManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app keeps its database handles and its toast in static singletons, which outlive one
 * Robolectric test's application; tests drop them so that the next access uses the current one.
 */
final class TestState {
	static void reset() throws Exception {
		clear(UserLogic.class, "instance", "dbHelper", "db", "user");
		clear(ToastUtil.class, "instance");
		clear(MainFragmentManager.class, "instance");
		clear(BitmapUtil.class, "instance");
	}

	/** The screen that an activity started last, run main-looper tasks and request replies until there is one. */
	static Intent nextScreen(Activity activity) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 3000 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(10);
			}
		}
		return next;
	}

	/** For one test: fresh singletons and the stand-in server on a free port of this machine, which the app's setting points at. */
	static class Server extends ExternalResource {
		StubServer stub;

		@Override
		protected void before() throws Throwable {
			reset();
			stub = new StubServer();
			stub.start(0);
			Constant.SERVER_URL = stub.url();
		}

		@Override
		protected void after() {
			stub.stop();
		}
	}

	/** Registers an account through the app's requests, with the code the stand-in issued. */
	static void register(StubServer server, String tel, String pwd) throws Exception {
		Replies replies = new Replies();
		RequestManager.getInstance().sendRegistGetCodeRequest(replies, tel);
		replies.next();
		RequestManager.getInstance().sendRegistRequest(replies, tel, pwd, server.codeFor(tel));
		assertEquals(1, ParseManager.getInstance().parseretureCode(replies.next().obj.toString(), RuntimeEnvironment.getApplication()));
	}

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
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			messages.add(Message.obtain(msg));
		}

		/** Runs the main looper until the next reply arrives from the request's worker thread. */
		Message next() throws InterruptedException {
			int seen = messages.size();
			for (int i = 0; i < 3000 && messages.size() == seen; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			return messages.get(seen);
		}
	}
}
