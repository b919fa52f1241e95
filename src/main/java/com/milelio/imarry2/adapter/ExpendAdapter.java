/*
 * Shows expense groups, each with a name and total, and below each a collapsible list of detail
 * rows. setList supplies the groups plus a map from each group's position as a string ("0", "1",
 * …) to its details, so the two must line up. getView rebuilds the detail rows on every call.
 * Tapping a detail tells the hosting ExpendActivity which group and detail were chosen and opens
 * AddExpendActivity for result with code 1000 and type "1". Tapping the header toggles the detail
 * container.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.ExpendAll;
import com.milelio.imarry2.bean.ExpendDetails;
import com.milelio.imarry2.ui.activity.cj.AddExpendActivity;
import com.milelio.imarry2.ui.activity.cj.ExpendActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpendAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ExpendAll> list;
	/**
	 * Initialized so the field is non-null before setList; getView still needs an entry for every
	 * position.
	 */
	private Map<String, List<ExpendDetails>> map = new HashMap<String, List<ExpendDetails>>();

	public ExpendAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<ExpendAll> list,
			Map<String, List<ExpendDetails>> map) {
		this.list = list;
		this.map = map;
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

		final ExpendAll eAll = list.get(position);
		View view = inflater.inflate(R.layout.adapter_expend, null);
		TextView seatname = (TextView) view.findViewById(R.id.seatname);
		TextView money = (TextView) view.findViewById(R.id.money);
		ImageView line = (ImageView) view.findViewById(R.id.line);
		ImageView line1 = (ImageView) view.findViewById(R.id.line1);
		// With three groups, position 0 hides both dividers, position 1 keeps only line, and
		// position 2 keeps both line and line1.
		if (position != list.size() - 1) {
			line1.setVisibility(View.GONE);
		}
		if (position == 0) {
			line.setVisibility(View.GONE);
		}
		View v = view.findViewById(R.id.view);
		final LinearLayout layoutview = (LinearLayout) view.findViewById(R.id.buttomview);
		seatname.setText(eAll.table_name);
		money.setText("￥" + eAll.table_money);

		// Every position needs a key; group 2, for example, reads "2".
		List<ExpendDetails> dlist = map.get(position + "");
		Log.e("pso", position+"---");
		for (int i = 0; i < dlist.size(); i++) {
			
			final int childPos=i;
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.meomy_seat_p, null);
			
			final ExpendDetails details = dlist.get(i);
			String cash_num = details.cash_num;
			String detail_id = details.detail_id;
			String name = details.name;
			String notes = details.notes;

			TextView nametxt = (TextView) layout.findViewById(R.id.name);
			TextView moneytxt = (TextView) layout.findViewById(R.id.money);
			TextView txt = (TextView) layout.findViewById(R.id.txt);
			ImageView view1 = (ImageView) layout.findViewById(R.id.line1);
			ImageView linex = (ImageView) layout.findViewById(R.id.line2);

			// For the last detail with blank notes, the notes text and its divider are hidden;
			// notes must be non-null, since trim is called on it.
			if ((i == dlist.size() - 1) && notes.trim().equals("")) {
				linex.setVisibility(View.GONE);
				txt.setVisibility(View.GONE);
			}
			nametxt.setVisibility(View.VISIBLE);
			nametxt.setText(name);
			moneytxt.setText("￥" + cash_num);
			txt.setText(notes);

			// The activity receives the group and detail indexes before AddExpendActivity starts.
			// The ExpendDetails goes along as a Parcelable under "details", and the context must
			// be ExpendActivity.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ExpendActivity)context).setClickedPosition(position,childPos);
					Intent intent = new Intent(context, AddExpendActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "1");
					bundle.putParcelable("details", details);
					intent.putExtras(bundle);
					((ExpendActivity)context).startActivityForResult(intent,1000);
				}
			});

			layoutview.addView(layout);
		}

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last group collapses to INVISIBLE, keeping its space, while the others
				// collapse to GONE; both branches expand from either hidden state.
				if (position == list.size() - 1) {
					if (layoutview.getVisibility() == View.GONE  || layoutview.getVisibility() == View.INVISIBLE) {
						layoutview.setVisibility(View.VISIBLE);
					} else {
						layoutview.setVisibility(View.INVISIBLE);
					}
				} else {
					if (layoutview.getVisibility() == View.GONE || layoutview.getVisibility() == View.INVISIBLE) {
						layoutview.setVisibility(View.VISIBLE);
					} else {
						layoutview.setVisibility(View.GONE);
					}
				}

			}
		});

		return view;
	}
}
