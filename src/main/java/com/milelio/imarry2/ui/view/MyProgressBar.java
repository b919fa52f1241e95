/*
 * Custom view that fills its whole area in red, clipped on the right to the fraction of its width
 * given by DataUtil.getFloat_2(progress, max). The setters that change progress schedule a redraw
 * through postInvalidate.
 */
package com.milelio.imarry2.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.milelio.imarry2.R;
import com.milelio.imarry2.tools.DataUtil;

/**
 * Horizontal bar that fills the proportion progress/max of its width.
 */
public class MyProgressBar extends View {
  private Paint mPaintBg = new Paint();
  private Paint mPaintP = new Paint();
  private int width;
  private int height;
  private int progress = 0;
  private int max = 100;

  public MyProgressBar(Context context) {
    super(context);
    init(context);
  }

  public MyProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    mPaintBg.setColor(Color.DKGRAY);
    mPaintBg.setAntiAlias(true);

    mPaintP.setColor(context.getResources().getColor(R.color.red));
    mPaintP.setAntiAlias(true);
  }


  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The size is read on every draw, so the bar follows layout changes.
    width = getWidth();
    height = getHeight();
    RectF r = new RectF(0, 0, width, height);
    float p = DataUtil.getFloat_2(progress, max);
    // Only the left part up to width × p is drawn. If the helper returns 0.25 on a 200-pixel bar,
    // 50 pixels are red.
    canvas.clipRect(0, 0, width * p, height);
    canvas.drawRect(r, mPaintP);

  }

  public void clear() {
    progress = 0;
    // postInvalidate can be called from any thread, unlike invalidate.
    postInvalidate();
  }

  public void setMax(int max) {
    // No redraw is requested here, so a new max shows only at the next invalidation.
    this.max = max;
  }

  public void addProgress(int add) {
    // progress is not clamped against max or zero.
    progress += add;
    postInvalidate();
  }

  public void setProgress(int value) {
    progress = value;
    postInvalidate();
  }

  public int getMax() {
    return max;
  }

  public int getProgress() {
    return progress;
  }
}
