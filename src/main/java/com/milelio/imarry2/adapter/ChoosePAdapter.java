/*
 * Binds a list of AddressBook entries to rows that show a name and a phone number. Each row view
 * is inflated once and then reused through a ViewHolder kept in the view's tag. Until setList is
 * called, getCount reports zero rows.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.AddressBook;

import java.util.List;

/**
 * 选择联系人列表适配器（通讯录的姓名和电话）。行的顺序与list一致，点击时按position取list中的联系人。
 */
public class ChoosePAdapter extends BaseAdapter {
	/**
	 * The list is stored exactly as passed in, not copied. Changes the caller makes to it appear
	 * once the list view redraws.
	 */
	private List<AddressBook> list;
	private Context context;
	private LayoutInflater inflater;

	public ChoosePAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<AddressBook> list) {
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
		// Only a new row view is inflated and searched for its two TextViews. A recycled view
		// brings its holder back from the tag, so each call must set both texts again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_choosep, null);
			viewHolder = new ViewHolder();
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.txtPhone = (TextView) convertView.findViewById(R.id.phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are read by position from the current list, so the list must not shrink between
		// getCount and the redraw.
		AddressBook aBook = list.get(position);
		viewHolder.txtName.setText(aBook.name);
		viewHolder.txtPhone.setText(aBook.phone);
		return convertView;
	}

	private class ViewHolder {
		public TextView txtName;
		public TextView txtPhone;
	}
}
