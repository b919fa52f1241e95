/*
 * Full-screen activity that pages through the images named in the "imglist" string array extra,
 * with a row of dot indicators under the pager. initView hands the array to a PicViewPager adapter
 * and builds one dot per image. Because this activity is the pager's page-change listener,
 * onPageSelected updates currentIndex and recolours the dots. The dot matching currentIndex is red
 * and the rest are grey.
 */
package com.milelio.imarry2.ui.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.PicViewPager;
import com.milelio.imarry2.base.BaseActivity;

public class DialogPic extends BaseActivity implements android.view.View.OnClickListener,
    ViewPager.OnPageChangeListener {

  private DialogPic context;
  private ViewPager viewPager;
  private LinearLayout linearPoint;
  private ImageView[] imgPoints;
  private int currentIndex = 0;
  private PicViewPager pagerAdapter;
  private String[] imgList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialogpage);
    context = this;
    Bundle bdl = this.getIntent().getExtras();
    // The launching intent must carry extras holding a string array under "imglist". initView
    // reads its length, so the array cannot be null.
    imgList = bdl.getStringArray("imglist");

    initView();
  }

  private void initView() {
    viewPager = (ViewPager) findViewById(R.id.viewpager);
    linearPoint = (LinearLayout) findViewById(R.id.id_linear_points);

    // The listener is registered before the adapter is attached, so every later page selection
    // reaches onPageSelected and keeps the dots in step.
    viewPager.setOnPageChangeListener(this);

    pagerAdapter = new PicViewPager(context);
    pagerAdapter.setList(imgList);
    viewPager.setAdapter(pagerAdapter);
    addPoints(imgList.length);
  }

  private void addPoints(int length) {

    // Old dots are cleared first, so a repeat call rebuilds the row instead of adding to it. A
    // length of zero leaves the row empty and imgPoints null, which changePoints tolerates.
    linearPoint.removeAllViews();
    if (length > 0) {
      imgPoints = new ImageView[length];
      // All dots share one LayoutParams, each with a 5-pixel left margin.
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp.leftMargin = 5;
      for (int k = 0; k < length; k++) {
        ImageView imgPoint = new ImageView(context);
        // currentIndex starts at 0, so the first dot is red on open.
        if (k == currentIndex) {
          imgPoint.setImageResource(R.drawable.icon_point_red);
        } else {
          imgPoint.setImageResource(R.drawable.icon_point_gary);
        }
        imgPoint.setLayoutParams(lp);
        imgPoints[k] = imgPoint;
        linearPoint.addView(imgPoint);
      }
    }

  }

  private void changePoints() {
    if (imgPoints != null) {
      for (int k = 0; k < imgPoints.length; k++) {
        if (k == currentIndex) {
          imgPoints[k].setImageResource(R.drawable.icon_point_red);
        } else {
          imgPoints[k].setImageResource(R.drawable.icon_point_gary);
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {

  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
  }

  @Override
  public void onPageSelected(int arg0) {
    // For example, swiping to page 2 of 4 makes dot 2 red and dots 0, 1 and 3 grey.
    currentIndex = arg0;
    changePoints();
  }


}
