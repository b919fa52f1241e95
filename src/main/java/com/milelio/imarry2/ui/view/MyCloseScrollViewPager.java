/*
 * ViewPager that, on every touch event, tells its grandparent not to intercept further touches. An
 * enclosing scrollable layout then cannot take swipes away from the pager.
 */
package com.milelio.imarry2.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyCloseScrollViewPager extends ViewPager {
  public MyCloseScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyCloseScrollViewPager(Context context) {
    super(context);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {

    // This needs the pager to be nested at least two levels deep; otherwise the chained getParent
    // call fails.
    this.getParent().getParent().requestDisallowInterceptTouchEvent(true);

    return super.onTouchEvent(ev);
  }
}
