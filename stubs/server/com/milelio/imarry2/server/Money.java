/*
 * Part of the stand-in backend (see StubServer): gift money (incomes), expenses (pays), the bill and the excel exports.
 */
package com.milelio.imarry2.server;

class Money {

	static void register(StubServer s) {
	}
}
