/*
 * Lists seats as numbered rows and lets the user pick one, marked by a check image. getView
 * inflates a fresh row for each position, tags the row's image with its position, and keeps the
 * first parent it receives. A tap then walks every position and finds each image through that
 * parent by its tag. It shows only the tapped one and reports the choice to the hosting
 * ChooseSeatActivity, so the constructor's context must be that activity.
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
import com.milelio.imarry2.bean.SeatBean;
import com.milelio.imarry2.ui.activity.cj.ChooseSeatActivity;

import java.util.List;

public class ChooseSeatAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private  List<SeatBean>list;

	public ChooseSeatAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<SeatBean> list) {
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
				
	/**
	 * Set once, from the first getView call; setimg searches it for images tagged with their
	 * positions.
	 */
	private ViewGroup parent;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(this.parent==null){this.parent=parent;}
		
		View view = inflater.inflate(R.layout.adapter_choose_seat, null);
		TextView txt = (TextView)view.findViewById(R.id.txt);
		ImageView img=(ImageView)view.findViewById(R.id.img);
		View v=view.findViewById(R.id.view);
		img.setTag(position);
				
		SeatBean seat=list.get(position);
		// Numbers below 10 get a leading zero: position 0 with seat "A" shows "01.A", while
		// position 9 shows "10.A".
		if(position+1<10){
			txt.setText("0"+(position+1)+"."+seat.SeatName);
		}else{
			txt.setText((position+1)+"."+seat.SeatName);
		}
		
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setimg(position);				
			}			
		});	
		return view;
	}
	
	private void setimg(int position) {
		if(parent!=null){
		for(int i=0;i<list.size();i++){
			// Positions whose rows are not attached to the parent yield null here, which the else
			// branch checks before hiding.
			ImageView img=(ImageView)parent.findViewWithTag(i);
				if(position==i){
					img.setVisibility(View.VISIBLE);
					((ChooseSeatActivity)context).setSelectedPosition(position+"");
				}else{
					if(img!=null){
						img.setVisibility(View.INVISIBLE);
						
					}
					
				}
			}	
		}		
	}
}
