/*
 * Shows a read-only list of posts with avatar, nickname, text and a first-image thumbnail, with no
 * time, counts or click handling. Each getView inflates a new row and fills it from the Wedding at
 * that position. SetList must be called before rows appear, since getCount reports 0 while the
 * list is null.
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
import com.milelio.imarry2.bean.Imglist;
import com.milelio.imarry2.bean.Wedding;
import com.milelio.imarry2.tools.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleSelfAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private  List<Wedding>list;

	public CircleSelfAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void SetList(List<Wedding> list) {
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
		// convertView is ignored, so every bind inflates a new row.
		View view = inflater.inflate(R.layout.adapter_circle_self_item, null);
		ImageView img=(ImageView)view.findViewById(R.id.img);
		TextView name=(TextView)view.findViewById(R.id.name);
		TextView text=(TextView)view.findViewById(R.id.txt);
		TextView t=(TextView)view.findViewById(R.id.time);
		View pictxt=view.findViewById(R.id.pictxt);
		ImageView pic=(ImageView)view.findViewById(R.id.pic);
		
		Wedding wed=list.get(position);		
		BitmapUtil.getInstance().loadImg(wed.icon_url, img, context, BitmapUtil.PIC_BITMAP);
		name.setText(wed.nickname);
		// Null, empty or the literal string "null" leave the text view at its layout default.
		if(wed.text!=null&&!wed.text.equals("")){
			if(!wed.text.equals("null")){
					text.setText(wed.text);
			}	
		}
		ArrayList<Imglist> imglist=wed.list;
		
		// A null or empty image list hides both views, one image shows just the thumbnail, and
		// several also show the pictxt marker. Thumbnails load through BitmapUtil, not
		// BitmapLoader.
		if(imglist!=null){
			if(imglist.size()==0){
				pictxt.setVisibility(View.GONE);
				pic.setVisibility(View.GONE); 
			}
							
			if(imglist.size()==1){
				pictxt.setVisibility(View.GONE);
				pic.setVisibility(View.VISIBLE);
				BitmapUtil.getInstance().loadImg(imglist.get(0).thumb_src, pic, context, BitmapUtil.PIC_BITMAP);
			}
				
			if(imglist.size()>1){
				pictxt.setVisibility(View.VISIBLE);
				pic.setVisibility(View.VISIBLE);
				BitmapUtil.getInstance().loadImg(imglist.get(0).thumb_src, pic, context, BitmapUtil.PIC_BITMAP);
			}
		}else{
			pictxt.setVisibility(View.GONE);
			pic.setVisibility(View.GONE);
		}
		
		
		return view;
	}

	
}
