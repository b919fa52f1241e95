/*
 * Shows albums in a grid, one cell per Pic with a cover image and album_name. The cover address is
 * thumb_src, or src when thumb_src is empty. The cell first shows default_avatar and then asks
 * BitmapLoader for that address. Cells reuse a ViewHolder kept in the view tag.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Pic;
import com.milelio.imarry2.tools.BitmapLoader;

import java.util.List;

/**
 * 个人中心“相册”格子适配器：每格是一个相册的封面和相册名（相册里的照片见GridPicAdapter）。
 */
public class Xcadapter extends BaseAdapter {
	private List<Pic> list;
	private Context context;
	private LayoutInflater inflater;

	public Xcadapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Stored by reference without notifying, so the grid refreshes only when told to.
	 */
	public void setList(List<Pic> list) {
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
			// Only new cells are inflated. Reused cells take the holder from the tag, and every
			// field is rewritten below.
			convertView = inflater.inflate(R.layout.adapter_xc, null);
			viewHolder = new ViewHolder();
			viewHolder.imgCover = (ImageView) convertView.findViewById(R.id.id_img_conver);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtxc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Example: if thumb_src is null and src holds an address, that src address is the cover.
		// If both are set, thumb_src wins.
		Pic pic = list.get(position);
		// 封面用缩略图，没有缩略图时用原图；空相册保持默认图
		String url = TextUtils.isEmpty(pic.thumb_src) ? pic.src : pic.thumb_src;
		viewHolder.imgCover.setImageResource(R.drawable.default_avatar);
		BitmapLoader.getInstance(context).loadImg(viewHolder.imgCover, url, R.drawable.default_avatar,
				R.drawable.default_avatar);
		viewHolder.txtName.setText(pic.album_name);
		return convertView;
	}

	private class ViewHolder {
		public ImageView imgCover;
		public TextView txtName;
	}
}
