/*
 * Displays collected images, named by local file, in a grid and can switch every cell into a
 * delete mode. Rows are reused through a ViewHolder stored as each view's tag. notifyDeleteImg
 * flips the shared flag and redraws, so each cell shows or hides its delete icon. Tapping that
 * icon deletes the file under Constant.PATH_COLLECT_RING_PIC, removes the name from the list and
 * redraws.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.BitmapUtil;
import com.milelio.imarry2.tools.FileUtil;
import com.milelio.imarry2.tools.LogUtil;

import java.util.List;

public class GridAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private  List<String> list;
	private BitmapFactory.Options options;
	private boolean showDeleteImg;
	
	public GridAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		options = new BitmapFactory.Options();
		showDeleteImg = false;
		// Decodes at a quarter of each dimension, a sixteenth of the pixels: a 2000x1600 image
		// becomes 500x400.
		options.inSampleSize = 4;
	}

	public void setList(List<String> list) {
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

	public void notifyDeleteImg(){
		showDeleteImg = !showDeleteImg;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_collect_ring, null);
			viewHolder = new ViewHolder();
			viewHolder.imgItem = (ImageView)convertView.findViewById(R.id.id_img_collect);
			viewHolder.imgDelete = (ImageView)convertView.findViewById(R.id.id_img_delete);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		String fileName = list.get(position);
		// A new listener is set on every bind, so a reused view deletes the file for its current
		// position, not the one it first showed.
		viewHolder.imgDelete.setOnClickListener(new MyItemDeleteListener(fileName, position));
		if(showDeleteImg){
			viewHolder.imgDelete.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgDelete.setVisibility(View.GONE);
		}
		Bitmap bitmap = null;
		// A decode that runs out of memory is logged and falls back to the default image, the same
		// as a null result.
		try {
			bitmap = BitmapUtil.getInstance().getBitmapCollectRing(fileName, options);
		} catch (OutOfMemoryError e) {
			LogUtil.LOGE("GridAdapter", "OutOfMemoryError");
		}
		if(bitmap!=null){
			viewHolder.imgItem.setImageBitmap(bitmap);
		}else{
			viewHolder.imgItem.setImageResource(R.drawable.default_task);
		}
		return convertView;
	}


	private class ViewHolder{
		public ImageView imgItem;
		public ImageView imgDelete;
	}

	class MyItemDeleteListener implements View.OnClickListener{

		private String fileName;
		private int position;
		
		public MyItemDeleteListener(String fileName,int position){
			this.fileName = fileName;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			String path = Constant.PATH_COLLECT_RING_PIC + "/" + fileName;
			FileUtil.getInstance().deleteFile(path);
			// The position is the one from bind time; removing it shifts later names down, and
			// notifyDataSetChanged rebinds listeners with the new positions.
			list.remove(position);
			notifyDataSetChanged();
		}
		
	}
}
