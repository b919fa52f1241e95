/*
 * Shows feed posts with avatar, nickname, text, relative publish time, praise and reply counts and
 * a first-image thumbnail, and lets the user toggle praise. Each getView inflates a new row, tags
 * the praise count view with its position, and keeps the first parent it receives. A praise tap
 * stores the position in praisePosition and sends a praise or cancel request, whose reply reaches
 * praisehandler or nopraisehandler. On success the handler finds the visible count through the
 * parent by tag, updates its icon and number, and mutates the Wedding so later redraws match.
 * Tapping the thumbnail opens DialogPic with every full image URL.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Imglist;
import com.milelio.imarry2.bean.Wedding;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.BitmapLoader;
import com.milelio.imarry2.tools.BitmapUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.view.DialogPic;

import java.util.ArrayList;
import java.util.List;

public class CircleItemAdapter extends BaseAdapter  {
	private Context context;
	private LayoutInflater inflater;
	private  List<Wedding>list;

	public CircleItemAdapter(Context context) {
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
	
	/**
	 * Set only from the first getView call; the reply handlers search it for the count view tagged
	 * with praisePosition.
	 */
	ViewGroup parent;   //头像，名字，文字描述，详细描述，图片，点赞数，评论数
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(this.parent==null){this.parent=parent;}
										                                    
		View view = inflater.inflate(R.layout.adapter_circle_item, null);
		ImageView img=(ImageView)view.findViewById(R.id.img);
		TextView name=(TextView)view.findViewById(R.id.nametxt);
		TextView text=(TextView)view.findViewById(R.id.txt);
		TextView time=(TextView)view.findViewById(R.id.timetxt);
		TextView praise_num=(TextView)view.findViewById(R.id.praise_num);
		View pictxt=view.findViewById(R.id.pictxt);
		ImageView pic=(ImageView)view.findViewById(R.id.pic);
		praise_num.setTag(position);	
		TextView reply_num=(TextView)view.findViewById(R.id.reply_num);
				
		final Wedding wed=list.get(position);	
		BitmapUtil.getInstance().loadImg(wed.icon_url, img, context, BitmapUtil.PIC_BITMAP);
		name.setText(wed.nickname);
		
		// text must be non-null; the literal string "null" counts as no text and leaves the view
		// at its layout default.
		if(!wed.text.equals("null")){
				text.setText(wed.text);
		}	
		final ArrayList<Imglist> imglist=wed.list;
					
		// A null or empty image list hides both views, one image shows the thumbnail alone, and
		// more than one also shows the pictxt marker.
		if(imglist!=null){
			if(imglist.size()==0){
				pictxt.setVisibility(View.GONE);
				pic.setVisibility(View.GONE); 
			}
										
			if(imglist.size()==1){
				pictxt.setVisibility(View.GONE);
				pic.setVisibility(View.VISIBLE);
				BitmapLoader.getInstance(context).loadImg(pic, imglist.get(0).thumb_src, R.drawable.default_task, R.drawable.default_task);
			}
							
			if(imglist.size()>1){
				pictxt.setVisibility(View.VISIBLE);
				pic.setVisibility(View.VISIBLE);
				BitmapLoader.getInstance(context).loadImg(pic, imglist.get(0).thumb_src, R.drawable.default_task, R.drawable.default_task);
			}
		}else{
			pictxt.setVisibility(View.GONE);
			pic.setVisibility(View.GONE);
		}
		
		// An ispraise of "0" means not praised and picks the empty icon; any other value gets the
		// filled one. setBounds is required because setCompoundDrawables draws nothing without
		// bounds.
		if(wed.ispraise.equals("0")){
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collect_no);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());  
			praise_num.setCompoundDrawables(drawable, null, null, null);  
		}else{
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collect);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());  
			praise_num.setCompoundDrawables(drawable, null, null, null);  
		}
		
		// Age in seconds, with publish_time read as Unix seconds. 90000 s gives 25/24 = 1 day, so
		// "昨天"; 200000 s gives 2 days; 7200 s gives 2 hours; 150 s gives 2 minutes.
		int t=(int)(System.currentTimeMillis()/1000-Long.parseLong(wed.publish_time));
		// A publish time later than the device clock makes t negative, which shows as 0 seconds.
		if(t>=0){
			if((t/3600/24)>1){
				t=t/3600/24 ;
				time.setText( t+"天前");	
			}else if((t/3600/24)==1){
				time.setText( "昨天");	
			}else{
					if((t/3600)>=1){
						t=t/3600;
						time.setText( t+"小时前");	
					}else if((t/60)>=1){
						t=t/60;
						time.setText( t+"分钟前");
					}else{		
						time.setText( t+"秒前");
					}
				}
		}else{
			time.setText( 0+"秒前");
		}
		
		praise_num.setText(wed.count_praise);
		reply_num.setText(wed.reply_count);

		  // Remembers the tapped position in praisePosition before the request; only one outstanding
		  // request is tracked, so a second tap before the reply overwrites it.
		  praise_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(wed.ispraise.equals("0")){
						ProgressDialogUtil.getInstance().showProgressDialog(context, false);
						praisePosition=position;
						RequestManager.getInstance().sendPraise(context, praisehandler, wed.detail_id);
					}else{
						ProgressDialogUtil.getInstance().showProgressDialog(context, false);
						praisePosition=position;
						RequestManager.getInstance().sendCancelPraise(context, nopraisehandler, wed.detail_id);
					}
				}	
			});
					
		  // Gathers the full-size img_url of every image, not the thumbnails, into a String array
		  // extra. When imglist is null the thumbnail is GONE and cannot be tapped.
		  pic.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					String[] img=new String[imglist.size()];
					for(int i=0;i<imglist.size();i++){
						img[i]=imglist.get(i).img_url;
					}	
					Intent intent=new Intent(context, DialogPic.class);
					intent.putExtra("imglist", img);
					context.startActivity(intent);
				}
			});
		
		return view;
	}

	/**
	 * Index of the last tapped row; both handlers use it for the tagged view lookup and for the
	 * list entry to update.
	 */
	private int praisePosition=0;
	/**
	 * Handles cancel-praise replies. For 300 it parses msg.obj for a return code, where 1 means
	 * success; 500 and 520 show a timeout toast. The progress dialog closes for every message.
	 */
	Handler nopraisehandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int retureCode = ParseManager.getInstance().parseretureCode(msg.obj.toString(), context);
				if (retureCode == 1) {
					  // The row may no longer be in the parent, so the visible view is optional.
					  // The list entry below is updated either way, so the next getView shows the
					  // new state. For example, a shown "5" becomes "4".
					  TextView txt=(TextView)parent.findViewWithTag(praisePosition);
					  if(txt!=null){
						  Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collect_no);
							drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());  
							txt.setCompoundDrawables(drawable, null, null, null);
							txt.setText((Integer.parseInt(txt.getText().toString())-1)+"");
					  }
					  Wedding wed=list.get(praisePosition);
						wed.ispraise="0";
						wed.count_praise=(Integer.parseInt(wed.count_praise)-1)+"";
						// Removing and reinserting the same object at praisePosition leaves list
						// size and order unchanged.
						list.remove(praisePosition);
						list.add(praisePosition, wed);
				}				
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}; 
		};		
	};
	
	/**
	 * Mirrors nopraisehandler for praise requests: on return code 1 it shows the filled icon, adds
	 * 1 to the shown and stored counts, and sets ispraise to "1".
	 */
	Handler praisehandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int retureCode = ParseManager.getInstance().parseretureCode(msg.obj.toString(), context);
				if (retureCode == 1) {
					  TextView txt=(TextView)parent.findViewWithTag(praisePosition);
					  if(txt!=null){
						  Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collect);
							drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());  
							txt.setCompoundDrawables(drawable, null, null, null);
							// Parses the displayed count, so "5" becomes "6"; the text must be a
							// plain integer, as set from count_praise.
							txt.setText((Integer.parseInt(txt.getText().toString())+1)+"");
					  }
					  Wedding wed=list.get(praisePosition);
						wed.ispraise="1";
						wed.count_praise=(Integer.parseInt(wed.count_praise)+1)+"";
						list.remove(praisePosition);
						list.add(praisePosition, wed);
				}				
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}; 
		};		
	};
}
