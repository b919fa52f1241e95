/*
 * Builds the circle screen: a scrolling title strip above a ViewPager that holds one
 * FragmentCircleItem per title, with tab k built from index k. The strip and the pager keep each
 * other in step. Selecting a page highlights its title, and tapping a title scrolls the pager to
 * that page.
 */
package com.milelio.imarry2.ui.fragment.circle;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.MyViewPagerStateAdapter;
import com.milelio.imarry2.ui.activity.yhx.MainActivity;
import com.milelio.imarry2.ui.view.ScrollItemView;

import java.util.ArrayList;

/**
 * 婚恋圈逻辑类
 * 
 */
public class ViewCircleLogic implements ViewPager.OnPageChangeListener,
		ScrollItemView.OnItemTxtSelectListener {

	/**
	 * The array length sets the number of pages. The order matters because index k picks each
	 * fragment's type code.
	 */
	private String[] titles = { "最新", "精华", "图文", "纯文", "纯图" };
	private MainActivity context;

	private ViewPager viewPager;
	private RelativeLayout relativeTitles;

	private View parent;

	public ViewCircleLogic(MainActivity context, View parent) {
		this.context = context;
		this.parent = parent;
		init();
	}

	private void init() {
		relativeTitles = (RelativeLayout) parent
				.findViewById(R.id.id_relate_titles);

		// The strip is built first because onPageSelected uses itemView, which must exist before
		// the pager gets its listener.
		initTitleSections();
		initViewPager();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) parent.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		ArrayList<Fragment> list = new ArrayList<Fragment>();

		int size = titles.length;
		for (int k = 0; k < size; k++) {
			FragmentCircleItem circleItem = new FragmentCircleItem(k);
			list.add(circleItem);
		}

		viewPagerAdapter = new MyViewPagerStateAdapter(
				context.getSupportFragmentManager(), list);
		viewPager.setAdapter(viewPagerAdapter);
	}

	private PagerAdapter viewPagerAdapter;

	private ScrollItemView itemView;

	/**
	 * 初始化滚动选项卡
	 */
	private void initTitleSections() {
		itemView = new ScrollItemView(titles, context);
		itemView.setBottomLineShow(true);
		itemView.setOnItemTxtSelectListener(this);
		relativeTitles.addView(itemView.getContentView());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		itemView.setItemSelect(arg0);
	}

	@Override
	public void onTxtSelect(int position) {
		// Passing true animates the scroll; the onPageSelected that follows selects the same title
		// again.
		viewPager.setCurrentItem(position, true);
	}
}
