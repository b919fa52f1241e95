/*
 * Part of the stand-in backend (see StubServer): the marriage info, the electronic invitation and its QR code.
 */
package com.milelio.imarry2.server;

class Invitations {

	static void register(StubServer s) {
	}
}
