/*
 * Part of the stand-in backend (see StubServer): wedding tasks and the wedding date (MarryInfo marry_time).
 */
package com.milelio.imarry2.server;

class Tasks {

	static void register(StubServer s) {
	}
}
