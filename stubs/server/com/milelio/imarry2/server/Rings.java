/*
 * Part of the stand-in backend (see StubServer): diamond rings and their try-on pictures.
 */
package com.milelio.imarry2.server;

class Rings {

	static void register(StubServer s) {
	}
}
