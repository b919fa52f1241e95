/*
 * Gives the ViewPager fragments straight from the list by position, so page order is list order.
 * getCount returns zero for a null list, so the pager then asks for no page.
 */
package com.milelio.imarry2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment页面适配器，页面一直保留在FragmentManager中（任务列表的5个分类页）
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public MyViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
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
