/*
 * Turns an array of image URLs into pager pages that BitmapUtil loads with PIC_BITMAP. The pages
 * are built once in setList and then added to or removed from the pager by position.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.tools.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class PicViewPager extends PagerAdapter {

	private List<View> views;
	private Context context;
	private LayoutInflater inflater;
	private String[] imgList;

	public PicViewPager(Context context) {
		this.views = new ArrayList<View>();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void clear() {
		if (views == null)
			return;
		views.clear();
	}

	public void setList(String[] imgList) {
		this.imgList = imgList;
		// initViews appends to views, so pages from an earlier array stay at the front unless
		// clear is called before setList.
		initViews();
	}

	private void initViews() {
		if (imgList == null) {
			return;
		}
		for (String url : imgList) {
			ImageView img = (ImageView) inflater.inflate(R.layout.adapter_pick, null);
			BitmapUtil.getInstance().loadImg(url, img, context, BitmapUtil.PIC_BITMAP);
			views.add(img);
		}
	}

	@Override
	public int getCount() {
		// The count comes from imgList, not views; a null array gives 0 pages.
		return imgList == null ? 0 : imgList.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
