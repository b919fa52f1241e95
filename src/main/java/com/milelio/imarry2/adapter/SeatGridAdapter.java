/*
 * Fills a seat grid, inflating a new grid_seat cell on every getView. Each cell shows the seat's
 * name, its SeatNum against a fixed 10, and a two-digit number taken from the position.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.SeatBean;

import java.util.List;

public class SeatGridAdapter extends BaseAdapter {
	private List<SeatBean> list;
	private Context context;
	private LayoutInflater inflater;
 
	public SeatGridAdapter(Context context){
		this.context=context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<SeatBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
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
		View view = inflater.inflate(R.layout.grid_seat, null);
		SeatBean sBean = list.get(position);
		TextView seatnum = (TextView) view.findViewById(R.id.seatnum);
		TextView txt = (TextView) view.findViewById(R.id.txt);
		TextView num = (TextView) view.findViewById(R.id.num);
				seatnum.setText(sBean.SeatNum+"人/10人");
			txt.setText(sBean.SeatName);
			// Numbers start at 1 and get a leading zero below 10: position 0 shows "01", position
			// 9 shows "10" and position 11 shows "12".
			if (position + 1 < 10)
				num.setText("0" + (position + 1));
			else
				num.setText(""+ (position + 1));

		
		return view;
	}

}
