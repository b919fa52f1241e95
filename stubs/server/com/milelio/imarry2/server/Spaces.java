/*
 * Part of the stand-in backend (see StubServer): wedding spaces (interaction groups) and their messages.
 */
package com.milelio.imarry2.server;

class Spaces {

	static void register(StubServer s) {
	}
}
