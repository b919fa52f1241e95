/*
 * Adds a jump helper on top of BaseFragmentActivity that starts another activity by class through
 * a plain explicit Intent.
 */
package com.milelio.imarry2.base;

import android.content.Intent;

/**
 * 普通页面的基类：无标题栏、滑动切换动画以及 ACTION_FINISH_ALL 广播关闭，都来自 BaseFragmentActivity。
 */
public class BaseActivity extends BaseFragmentActivity {

	/**
	 * 跳转到指定页面，不关闭当前页面（需要时由调用者自己 finish）。
	 */
	public void jump(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
