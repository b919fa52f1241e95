/*
 * Gives the ViewPager fragments from the list by position, so page order is list order. A null
 * list counts as zero pages, so getItem is not reached while the list is absent.
 */
package com.milelio.imarry2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Fragment页面适配器，离开的页面只保存状态（婚礼圈的分类页）
 */
public class MyViewPagerStateAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> list;

	public MyViewPagerStateAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
}
