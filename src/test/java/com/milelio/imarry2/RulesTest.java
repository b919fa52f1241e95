/*
 * Checks helpers that the screen tests depend on, each built alone under Robolectric: finishing
 * screens through Util, emptying folders with FileUtil, lunar dates from DateUtil, DataUtil
 * fractions under a comma-decimal locale, and the row offset XListView adds before its data.
 */
package com.milelio.imarry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.milelio.imarry2.logic.LogicFace;
import com.milelio.imarry2.tools.DataUtil;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.FileUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.ui.activity.cj.LoginActivity;
import com.milelio.imarry2.ui.activity.yhx.invite.InviteReplyActivity;
import com.milelio.imarry2.ui.view.xlist.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/** Rules that the jobs rest on: closing screens, temporary folders, lunar dates, list positions, progress fractions. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void inviteHomeClosesTheInvitationScreensAndFinishAllClosesEveryScreen() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Activity invite = Robolectric.buildActivity(InviteReplyActivity.class).setup().get();
		// Idling runs the queued finishing: the invitation screen finishes and the login screen
		// does not.
		Util.goInviteHome(login);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(invite.isFinishing());
		assertFalse(login.isFinishing());

		// finishAllActivity then finishes the login screen as well.
		Util.finishAllActivity(login);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void deleteFolderEmptiesTheFolderAndKeepsIt() {
		String folder = LogicFace.sdPath + "/temp_pic";
		FileUtil.getInstance().createFolder(folder);
		FileUtil.getInstance().createFile(folder + "/sub/1.png");
		FileUtil.getInstance().createFile(folder + "/2.png");
		assertTrue(FileUtil.hasFiles(folder));
		// Files in nested folders go too, but the folder itself stays.
		FileUtil.getInstance().deleteFolder(folder);
		assertTrue(new File(folder).isDirectory());
		assertFalse(FileUtil.hasFiles(folder));
	}

	@Test
	public void lunarDatesAroundNewYearAndALeapMonth() {
		assertEquals("2015年1月初一", DateUtil.getLunarDate(noon(2015, 2, 19)));
		// 2023-01-21 is the last day of 2022's twelfth month, so the year shown is the lunar one.
		// 2023 has a leap month between the months that begin on 03-22 and 04-20, and neither
		// expected string carries a leap marker.
		assertEquals("2022年12月三十", DateUtil.getLunarDate(noon(2023, 1, 21)));
		assertEquals("2023年2月初一", DateUtil.getLunarDate(noon(2023, 3, 22)));
		assertEquals("2023年3月初一", DateUtil.getLunarDate(noon(2023, 4, 20)));
	}

	@Test
	public void progressFractionsReadBackInACommaLocaleAndWithAZeroMax() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// A delta of 0 demands exact floats; JUnit also treats NaN as equal to NaN, so the
			// zero-max case can be asserted.
			assertEquals(3.33f, DataUtil.getFloat_2(10, 3), 0f);
			assertEquals(0.3f, DataUtil.getFloat_1(1, 3), 0f);
			assertEquals(Float.NaN, DataUtil.getFloat_2(0, 0), 0f);
		} finally {
			// Restores the locale so later tests in the same JVM do not run under German
			// formatting.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void xListViewPutsTwoRowsBeforeTheData() {
		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		XListView list = (XListView) LayoutInflater.from(activity).inflate(R.layout.fragment_task, null)
				.findViewById(R.id.xlist);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		// Positions 0 and 1 are XListView's two leading rows, so item "a" is at 2.
		assertEquals("a", list.getItemAtPosition(2));
		assertEquals("b", list.getItemAtPosition(3));
	}

	private static long noon(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months count from zero, so month - 1 turns 2 into February.
		calendar.set(year, month - 1, day, 12, 0, 0);
		return calendar.getTimeInMillis();
	}
}
