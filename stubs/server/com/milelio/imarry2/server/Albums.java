/*
 * Part of the stand-in backend (see StubServer): wedding albums and their photos.
 */
package com.milelio.imarry2.server;

class Albums {

	static void register(StubServer s) {
	}
}
