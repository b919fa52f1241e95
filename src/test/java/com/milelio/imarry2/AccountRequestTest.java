/*
 * Drives RequestManager's account requests directly, then parses each reply with ParseManager the
 * way the screens do. Each request answers with a Message taken from TestState.Replies. The server
 * rule gives each test a StubServer whose codeFor lookup returns the SMS code it issued, so
 * registration completes without a phone. reply() is the shared gate: it takes the next Message,
 * requires what 300 and hands the body to a parser. The stopped-server test reads the what code
 * itself instead.
 */
package com.milelio.imarry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registration and login through RequestManager against the stand-in server, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestTest {
	/**
	 * server.stub is the server these requests reach; the tests read issued codes from it and stop
	 * it.
	 */
	@Rule
	public final TestState.Server server = new TestState.Server();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Each request's Message is taken from here with next(), in the order the test sent the
	 * requests.
	 */
	private final TestState.Replies replies = new TestState.Replies();

	@Test
	public void registersWithTheIssuedCodeThenLogsIn() throws Exception {
		RequestManager.getInstance().sendRegistGetCodeRequest(replies, "13800000001");
		// parseretureCode gives 1 for an accepted request and 0 for a refused one, which every
		// assertion in this class relies on.
		assertEquals(1, ParseManager.getInstance().parseretureCode(reply(), context));
		String code = server.stub.codeFor("13800000001");
		assertNotNull(code);

		RequestManager.getInstance().sendRegistRequest(replies, "13800000001", "pw123", code);
		assertEquals(1, ParseManager.getInstance().parseretureCode(reply(), context));

		RequestManager.getInstance().sendLoginRequest(context, replies, "13800000001", "pw123");
		assertEquals(1, ParseManager.getInstance().parseLogin(reply(), context));
		// parseLogin stores the logged-in user, so UserLogic now holds the typed phone number and
		// is_third "0" for a phone account.
		assertEquals("13800000001", UserLogic.getInstance(context).getUser().tel);
		assertEquals("0", UserLogic.getInstance(context).getUser().is_third);
	}

	@Test
	public void wrongPasswordAndWrongCodeAnswerResultZeroWithAMessage() throws Exception {
		RequestManager.getInstance().sendRegistGetCodeRequest(replies, "13800000002");
		reply();
		// A code that cannot match the issued one must give result 0. The real code is sent next
		// so that the account exists for the login step.
		RequestManager.getInstance().sendRegistRequest(replies, "13800000002", "pw123", "000000x");
		assertEquals(0, ParseManager.getInstance().parseretureCode(reply(), context));
		RequestManager.getInstance().sendRegistRequest(replies, "13800000002", "pw123", server.stub.codeFor("13800000002"));
		reply();

		RequestManager.getInstance().sendLoginRequest(context, replies, "13800000002", "wrong");
		assertEquals(0, ParseManager.getInstance().parseLogin(reply(), context));
		// A refused login still shows a non-empty toast, and no user is stored.
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
		assertEquals(null, UserLogic.getInstance(context).getUser());
	}

	@Test
	public void stoppedServerReachesTheHandlerAsAnError() throws Exception {
		// With the server stopped no what-300 reply comes, so the test reads what directly and
		// accepts either 500 or 520.
		server.stub.stop();
		RequestManager.getInstance().sendLoginRequest(context, replies, "13800000003", "pw123");
		int what = replies.next().what;
		assertTrue(what == 500 || what == 520);
	}

	/**
	 * A successful reply arrives with what 300 and the body in obj. Any other Message fails the
	 * test here, before parsing.
	 */
	private String reply() throws InterruptedException {
		Message message = replies.next();
		assertEquals(300, message.what);
		return message.obj.toString();
	}
}
