/*
 * Shows a grid of pictures, each loaded from its src through BitmapLoader with default_avatar
 * passed as both drawable arguments, and each with a delete icon whose visibility follows type.
 * getView fills a new or recycled cell and then calls setimg. setimg uses the parent saved on the
 * first getView to reach every attached delete icon by its position tag.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.PicBean;
import com.milelio.imarry2.tools.BitmapLoader;

import java.util.List;

public class GridPicAdapter extends BaseAdapter {
	private List<PicBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ViewGroup parent;
	/**
	 * 0 hides the delete icons; any other value shows them.
	 */
	private int type = 0;

	public GridPicAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<PicBean> list) {
		this.list = list;
	}

	/**
	 * Only stores the value; icons change on the next getView, when that cell and setimg read it.
	 */
	public void SetType(int type) {
		this.type = type;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The first parent passed in is kept for setimg and never replaced.
		if (this.parent == null) {
			this.parent = parent;
		}
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_addpicin, null);
			viewHolder = new ViewHolder();
			viewHolder.imgItem = (ImageView) convertView.findViewById(R.id.id_img_collect);
			viewHolder.delimg = (ImageView) convertView.findViewById(R.id.id_img_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The delete icon is tagged with its row position; setimg finds icons by that tag, so it
		// must be set before the call. This cell is not attached yet, so it is set here.
		viewHolder.delimg.setTag(position);
		viewHolder.delimg.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
		PicBean pic = list.get(position);
		BitmapLoader.getInstance(context).loadImg(viewHolder.imgItem, pic.src, R.drawable.default_avatar, R.drawable.default_avatar);
		setimg();
		return convertView;
	}

	/**
	 * Looks up each index from 0 to size minus one as an Integer tag in parent; rows that are not
	 * attached give null and are skipped, so only visible icons change.
	 */
	private void setimg() {
		for (int i = 0; i < list.size(); i++) {
			ImageView del = (ImageView) parent.findViewWithTag(i);
			if (del != null) {
				if (type == 0) {
					del.setVisibility(View.GONE);
				} else {
					del.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private class ViewHolder {
		public ImageView imgItem;
		public ImageView delimg;
	}
}
