/*
 * Checks that UserLogic and SeatLogic keep their rows in the app's database under Robolectric.
 * Each test starts from TestState.reset, which drops the static singletons along with their
 * database handles. The user test also resets after each write, so the next getInstance builds a
 * new instance and every read has to come from what was stored, not from fields an earlier
 * instance held.
 */
package com.milelio.imarry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.milelio.imarry2.bean.SeatBean;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.SeatLogic;
import com.milelio.imarry2.db.logic.UserLogic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored user that log-in writes, auto-login reads and log-out clears. */
@RunWith(RobolectricTestRunner.class)
public class UserLogicTest {

	@Before
	public void freshSingletons() throws Exception {
		// Runs before each test so that no singleton or database handle left from an earlier
		// test's application is reused.
		TestState.reset();
	}

	@Test
	public void savesReadsAndClearsTheUserRow() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		User user = new User();
		user.userid = "7";
		user.useraccount = "13800000000";
		user.userpwd = "secret";
		user.is_third = "0";
		user.nickname = "新人";
		UserLogic.getInstance(context).updateUser(user);

		// Without this reset, getUser could be answered by the instance's own user field, and the
		// test would not show that the row was written.
		TestState.reset();
		User read = UserLogic.getInstance(context).getUser();
		assertEquals("7", read.userid);
		assertEquals("13800000000", read.useraccount);
		assertEquals("secret", read.userpwd);
		assertEquals("0", read.is_third);
		assertEquals("新人", read.nickname);

		user.nickname = "改名";
		// Saving the same user again replaces the stored row's nickname rather than adding a row,
		// as the read after the next reset shows.
		UserLogic.getInstance(context).updateUser(user);
		TestState.reset();
		assertEquals("改名", UserLogic.getInstance(context).getUser().nickname);

		UserLogic.getInstance(context).clearUser();
		TestState.reset();
		// Once clearUser has run, no user row is left, so a fresh instance's getUser gives null
		// rather than an empty User.
		assertNull(UserLogic.getInstance(context).getUser());
	}

	/** Seat rows are keyed by their number: saving one again updates its row, and clearing removes it. */
	@Test
	public void seatRowsAreKeyedByTheirNumber() {
		SeatBean seat = new SeatBean();
		seat.Num = "1";
		seat.SeatName = "主桌";
		SeatLogic seats = SeatLogic.getInstance(RuntimeEnvironment.getApplication());
		seats.updateSeat(seat);
		seat.SeatName = "一号桌";
		seats.updateSeat(seat);
		// Both saves used Num "1", so they share one row, and that row holds the later name.
		assertEquals(1, seats.getSeatdb().size());
		assertEquals("一号桌", seats.getSeatdb().get(0).SeatName);
		seats.clearSeat();
		// Once the rows are cleared, getSeatdb gives null, not an empty list.
		assertNull(seats.getSeatdb());
	}
}
