package com.milelio.imarry2;

import com.milelio.imarry2.db.logic.UserLogic;

import java.lang.reflect.Field;

/**
 * The app keeps its database handles in static singletons, which outlive one Robolectric test's
 * application; tests drop them so that the next access opens the current application's database.
 */
final class TestState {
	static void reset() throws Exception {
		for (String name : new String[] { "instance", "dbHelper", "db", "user" }) {
			Field field = UserLogic.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}
