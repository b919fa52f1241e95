/*
 * Lists payment records, inflating a fresh adapter_pay row on every getView and filling it with
 * the name, amount, description and a time from pay_time. Tapping a row stores its position on the
 * hosting PayActivity and opens AddPayActivity with that record, using request code 1000. Tapping
 * view_m shows or hides a bottom panel tagged with the row position. The context passed in must be
 * a PayActivity, because the row click casts it.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Pay;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.ui.activity.cj.AddPayActivity;
import com.milelio.imarry2.ui.activity.cj.PayActivity;

import java.util.List;

public class PayAdapter extends BaseAdapter {
	private List<Pay> list;
	private Context context;
	private LayoutInflater inflater;
	private ViewGroup parent;
	public static int position;

	public PayAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<Pay> list) {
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (this.parent == null)
			this.parent = parent;
		final Pay pay = list.get(position);// 拿到数据
		View view = inflater.inflate(R.layout.adapter_pay, null);// 定义每行的条目模板
		TextView payname = (TextView) view.findViewById(R.id.payname);
		TextView paymoney = (TextView) view.findViewById(R.id.money);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView sx = (TextView) view.findViewById(R.id.details);//备注
		final View buttomView = view.findViewById(R.id.buttomview);
		View view_m = view.findViewById(R.id.view_m);
		String timetxt = pay.pay_time;
		// Dots are stripped before parsing, so "12.5" becomes "125" and the division by 10 below
		// gives 12. Any other non-digit makes Long.parseLong throw.
		if(timetxt.contains(".")){
			timetxt=timetxt.replace(".", "");
		}
		time.setText(DateUtil.changeTime2Str2(Long.parseLong(timetxt) / 10));
		sx.setText(pay.desc);
		paymoney.setText("￥"+pay.pay_num);
		payname.setText(pay.pay_name);
		buttomView.setTag(position);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((PayActivity) context).setClickedPosition(position);
				Intent intent = new Intent(context, AddPayActivity.class);// 打开编辑页面
				Bundle bundle = new Bundle();
				bundle.putParcelable("pay", pay);
				bundle.putString("type","1"); 
				intent.putExtras(bundle);
				((PayActivity) context).startActivityForResult(intent, 1000);
			}
		});
		view_m.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The last row hides the panel with INVISIBLE, which keeps its space. Other rows
				// use GONE, so the panel's space collapses. From either hidden state, a tap shows
				// the panel again.
				if (position == list.size() - 1) {
					if (buttomView.getVisibility() == View.GONE
							|| buttomView.getVisibility() == View.INVISIBLE) {
						buttomView.setVisibility(View.VISIBLE);
					} else {
						buttomView.setVisibility(View.INVISIBLE);
					}
				} else {
					if (buttomView.getVisibility() == View.GONE
							|| buttomView.getVisibility() == View.INVISIBLE) {
						buttomView.setVisibility(View.VISIBLE);
					} else {
						buttomView.setVisibility(View.GONE);
					}
				}
			}
		});
		return view;
	}
}
