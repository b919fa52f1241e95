/*
 * Reads the file names in Constant.PATH_COLLECT_RING_PIC during onCreate, before the grid and
 * adapter exist, and hands that name list to GridAdapter. An item tap rebuilds the full path from
 * the same folder and the stored name, then passes it as the path extra to DragImageViewActivity.
 * The right header image asks the adapter to delete images.
 */
package com.milelio.imarry2.ui.activity.yhx.ring;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.GridAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.ui.activity.yhx.DragImageViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏试戴列表
 * 
 * Lists the saved try-on pictures from the collection folder in a grid; tapping one opens it
 * full screen.
 */
public class RingCollectListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private RingCollectListActivity context;

	private GridView gridView;
	private GridAdapter gridAdapter;
	/**
	 * Stays null when the folder is missing or can't be listed, and the adapter then receives
	 * null.
	 */
	private List<String> list=null;

	private ImageView imgRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_collect_list);
		initApp();
		initView();
	}

	private void initApp() {
		context = this;
		// Must run before initView, which passes list to the adapter.
		getFilePath();
	}

	private void initView() {
		imgRight = (ImageView) findViewById(R.id.right_res);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(context);
		gridAdapter = new GridAdapter(context);
		gridAdapter.setList(list);
		gridView.setAdapter(gridAdapter);
		imgRight.setOnClickListener(this);
	}
	
	private void getFilePath(){
		String path = Constant.PATH_COLLECT_RING_PIC;
		File file = new File(path);
		if(file.exists()){
			// File.list returns null if the path is not a directory or an I/O error occurs. Names
			// come back without the folder prefix and in no guaranteed order.
			String[] namelist=file.list();
			if(namelist!=null){
				list=new ArrayList<String>();
				for(String name: namelist){
					list.add(name);
					LogUtil.LOGI("=================试戴收藏文件path",Constant.PATH_COLLECT_RING_PIC+"/"+name);	
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_res://删除图片
			// The delete runs only when Util.fastclick returns true.
			if(Util.fastclick()){
				gridAdapter.notifyDeleteImg();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 戒指试戴list图片的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context,  DragImageViewActivity.class);
		// A GridView has no header rows, so position indexes list directly, and the folder prefix
		// is added back here.
		String path=Constant.PATH_COLLECT_RING_PIC+"/"+list.get(position);
		intent.putExtra("path", path);
		startActivity(intent);
	}
}
