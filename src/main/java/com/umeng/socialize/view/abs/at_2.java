package com.umeng.socialize.view.abs;

/**
 * Forwards the two switch callbacks to methods on the wrapped item, passing its own fields.
 */
class at_2 implements SocializeAlertDialog.SwitchListener {

	final UserCenterItems.b a;

	at_2(UserCenterItems.b item) {
		this.a = item;
	}

	@Override
	public void a() {
		a.d(a.f);
	}

	@Override
	public void b() {
		a.a(a.f, a.i);
	}
}
