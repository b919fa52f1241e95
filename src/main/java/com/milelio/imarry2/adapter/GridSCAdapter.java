/*
 * Shows saved goods in a grid, one cell per Good with its image and name. Each bind resets the
 * image to default_shop_list before BitmapLoader loads img_url, so a recycled cell does not keep
 * the previous good's picture. Cells reuse a ViewHolder kept in the view tag.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Good;
import com.milelio.imarry2.tools.BitmapLoader;

import java.util.List;

/**
 * 个人中心“收藏商品”格子适配器。数据来自本地收藏库，只有detail_id、img_url、buy_url、name，
 * 所以只显示图片和名称。
 */
public class GridSCAdapter extends BaseAdapter {
	private List<Good> list;
	private Context context;
	private LayoutInflater inflater;

	public GridSCAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<Good> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so the grid can be attached before any data is loaded.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Only a new cell is inflated. A recycled cell takes its holder from the tag, and both
			// fields are always overwritten below.
			convertView = inflater.inflate(R.layout.item_collect, null);
			viewHolder = new ViewHolder();
			viewHolder.imgGood = (ImageView) convertView.findViewById(R.id.id_img_collect);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.id_txt_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Good good = list.get(position);
		// The default is set first because a recycled cell still shows its last image until the
		// new load completes.
		viewHolder.imgGood.setImageResource(R.drawable.default_shop_list);
		BitmapLoader.getInstance(context).loadImg(viewHolder.imgGood, good.img_url, R.drawable.default_shop_list,
				R.drawable.default_shop_list);
		viewHolder.txtName.setText(good.name);
		return convertView;
	}

	private class ViewHolder {
		public ImageView imgGood;
		public TextView txtName;
	}
}
