/*
 * Part of the stand-in backend (see StubServer): seat tables and their guests.
 */
package com.milelio.imarry2.server;

class Seats {

	static void register(StubServer s) {
	}
}
