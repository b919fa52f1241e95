/*
 * Part of the stand-in backend (see StubServer): wedding goods and their categories.
 */
package com.milelio.imarry2.server;

class Shop {

	static void register(StubServer s) {
	}
}
