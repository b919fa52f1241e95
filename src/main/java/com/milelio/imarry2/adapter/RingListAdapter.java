/*
 * Lists rings, one row per Rings entry showing its image, Chinese name and English name. Each bind
 * resets the image to default_ring_list and then asks BitmapLoader for ring_img. Rows reuse a
 * ViewHolder kept in the view tag, and a null list shows no rows.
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
import com.milelio.imarry2.bean.Rings;
import com.milelio.imarry2.tools.BitmapLoader;

import java.util.List;

/**
 * 钻戒列表适配器（钻戒图片、中文名、英文名）
 */
public class RingListAdapter extends BaseAdapter {
	private List<Rings> list;
	private Context context;
	private LayoutInflater inflater;

	public RingListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The list is kept by reference, and the adapter does not refresh itself after the swap.
	 */
	public void setList(List<Rings> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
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
			// Only a new row is inflated and searched for its three views. Recycled rows take the
			// holder from the tag, so every field below is rewritten on each call.
			convertView = inflater.inflate(R.layout.adapter_pick_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imgRing = (ImageView) convertView.findViewById(R.id.id_img_pick);
			viewHolder.txtChName = (TextView) convertView.findViewById(R.id.txt1);
			viewHolder.txtEnName = (TextView) convertView.findViewById(R.id.txt2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Rings rings = list.get(position);
		// Resetting first keeps a recycled row from showing the ring of the row it last held while
		// the new image loads.
		viewHolder.imgRing.setImageResource(R.drawable.default_ring_list);
		BitmapLoader.getInstance(context).loadImg(viewHolder.imgRing, rings.ring_img, R.drawable.default_ring_list,
				R.drawable.default_ring_list);
		viewHolder.txtChName.setText(rings.ch_name);
		viewHolder.txtEnName.setText(rings.en_name);
		return convertView;
	}

	private class ViewHolder {
		public ImageView imgRing;
		public TextView txtChName;
		public TextView txtEnName;
	}
}
