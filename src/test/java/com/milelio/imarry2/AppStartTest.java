/*
 * Checks that the application start, which Robolectric runs before the test, has copied the
 * almanac database and the title font into files under LogicFace.sdPath and loaded the typeface.
 * It then reads the taboo and suitable entries for two dates through SqliteUtil.
 */
package com.milelio.imarry2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.milelio.imarry2.base.BaseApplication;
import com.milelio.imarry2.logic.LogicFace;
import com.milelio.imarry2.tools.SqliteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The application's start: the almanac database and the title font land under LogicFace.sdPath. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startCopiesAlmanacAndFontAndReadsADate() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof BaseApplication);
		assertTrue(new File(LogicFace.sdPath + "/db/huangli.sqlite").length() > 0);
		assertTrue(new File(LogicFace.sdPath + "/typeface/FZXQJW.TTF").length() > 0);
		assertNotNull(LogicFace.typeface);

		// Resets shared test state before querying. A date with no entry gives an array of two
		// nulls, as the last assertion shows.
		TestState.reset();
		String[] tabooSuitable = SqliteUtil.getInstance(app).getTabooSuitable(2015, 5, 20);
		assertArrayEquals(new String[] { "动土 破土 安葬", "嫁娶 纳采 祭祀 祈福" }, tabooSuitable);
		assertArrayEquals(new String[2], SqliteUtil.getInstance(app).getTabooSuitable(2015, 5, 21));
	}
}
