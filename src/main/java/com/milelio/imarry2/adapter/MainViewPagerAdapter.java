/*
 * Builds one image page per banner up front, loading each banner's src with default_main_bg as
 * both drawable arguments. Tapping a page opens MyWebViewActivity on that banner's link. The pager
 * only adds and removes these prebuilt views, so the pages change only when a new list comes in
 * through setList.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Banner;
import com.milelio.imarry2.tools.BitmapLoader;
import com.milelio.imarry2.ui.activity.yhx.MyWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class MainViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	private Context context;
	private LayoutInflater inflater;
	public List<Banner> list;

	public MainViewPagerAdapter(Context context) {
		this.views = new ArrayList<View>();
		this.list = null;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<Banner> list) {
		this.list = list;
		// The views of an earlier list are dropped, so the pages follow the new list.
		views.clear();
		loadViews();
	}

	private void loadViews() {
		// A null list leaves the pages empty, so getCount returns 0.
		if (list == null) {
			return;
		}
		for (int k = 0; k < list.size(); ++k) {
			ImageView imageView = (ImageView) inflater.inflate(R.layout.adapter_main, null);
			String url = list.get(k).src;
			BitmapLoader.getInstance(context).loadImg(imageView, url, R.drawable.default_main_bg, R.drawable.default_main_bg);
			// Each listener holds its own banner, so a tap opens the link of the page tapped.
			imageView.setOnClickListener(new MyBannerClickListener(list.get(k)));
			views.add(imageView);
		}
	}

	@Override
	public int getCount() {
		// Counts built views rather than list entries, so the count matches the pages
		// instantiateItem can return.
		return views == null ? 0 : views.size();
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
		// Only detaches the page; the view stays in views and is added back when the pager returns
		// to it.
		container.removeView((View) object);
	}

	class MyBannerClickListener implements View.OnClickListener {

		private Banner banner;

		private MyBannerClickListener(Banner banner) {
			this.banner = banner;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, MyWebViewActivity.class);
			intent.putExtra("url", banner.banner_url);
			intent.putExtra("title", "iMarry");
			context.startActivity(intent);
		}
	}
}
