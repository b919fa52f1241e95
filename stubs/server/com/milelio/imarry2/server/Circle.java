/*
 * Part of the stand-in backend (see StubServer): the wedding circle: posts, praises and comments.
 */
package com.milelio.imarry2.server;

class Circle {

	static void register(StubServer s) {
	}
}
