/*
 * ViewPager that sizes itself to the screen width and scales its height to keep the tallest
 * child's aspect ratio. In onMeasure each child is measured unconstrained, the widest width and
 * tallest height are taken, and the height is multiplied by screen width over that width. Like
 * MyCloseScrollViewPager, it stops its grandparent from intercepting touches.
 */
package com.milelio.imarry2.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyViewPager extends ViewPager {
  private Activity context;
  private int screen_width;

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = 0;
    int height = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Children are measured with no limits, so their natural size drives the pager's size.
      child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
          .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      int w = child.getMeasuredWidth();
      int h = child.getMeasuredHeight();
      if (h > height)
        height = h;
      if (w > width)
        width = w;
    }
    if (width > 0) {
      float rate = (float) screen_width / width;
      // For example, children of 400×300 on a 1080-pixel screen give a rate of 2.7, so the pager
      // becomes 1080×810.
      height = (int) (height * rate);
      width = screen_width;
    }

    // Both specs are EXACTLY, so the parent's own specs are ignored. With no children, both become
    // 0.
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public MyViewPager(Context context) {
    super(context);
    init(context);
  }

  public MyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  @SuppressWarnings("deprecation")
  private void init(Context context) {
    // The context must be an Activity, since it is cast to read the display width.
    this.context = (Activity) context;
    screen_width = this.context.getWindowManager().getDefaultDisplay().getWidth();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {

    this.getParent().getParent().requestDisallowInterceptTouchEvent(true);

    return super.onTouchEvent(ev);
  }
}
