/*
 * Reads ring_id from the launching intent, builds the pager with a still-empty image list, then
 * requests ring details. detailHandler gets the reply, fills the pager, title and text, and adds
 * one page dot per image. currentIndex links the dots and the try-on button: onPageSelected
 * updates it and recolours the dots. onClick then sends the image URL at that index to
 * TakePhotoActivity, along with ring_id and a camera file path that is deleted first.
 */
package com.milelio.imarry2.ui.activity.yhx.ring;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.RingsViewPager;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.Rings;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.FileUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

/**
 * 戒指试戴详情
 * 
 * Loads ring details by ring_id, shows its images in a pager with page dots, and starts the
 * try-on screen for the image on show.
 */
public class RingDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private RingDetailActivity context;

	private TextView txtTitle;
	private TextView txtContent;

	private ViewPager viewPager;
	private RingsViewPager pagerAdapter;
	private String[] imgList;

	private ImageView[] imgPoints;// 当前页面点的图片标识
	private LinearLayout linearPoint;
	/**
	 * Starts at 0, so the first dot is drawn red before any page change.
	 */
	private int currentIndex = 0;

	private Button btnTry;//立即试戴
	
	private String ring_id;
	private Rings rings;
	 
	private ImageView imgRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_detail);
		initApp();
		initView();
		getData();
	}
	private void getData(){
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		// The progress dialog opened here is closed at the top of detailHandler, whatever the
		// reply code.
		RequestManager.getInstance().sendPickDetailRequest(detailHandler, ring_id,context);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewPager=null;
		pagerAdapter.clear();
		System.gc();
	}
	
	/**
	 * 添加滚动点
	 */
	private void addPoints(int length) {
		// Old dots are removed first, so a second reply does not stack extra dots. For length 0
		// the row stays empty and imgPoints keeps its earlier array.
		linearPoint.removeAllViews();
		if (length > 0) {
			imgPoints = new ImageView[length];
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// All dots share one LayoutParams with a left margin of 5 pixels.
			lp.leftMargin = 5;
			for (int k = 0; k < length; k++) {
				ImageView imgPoint = new ImageView(context);
				if (k == currentIndex) {
					imgPoint.setImageResource(R.drawable.icon_point_red);
				} else {
					imgPoint.setImageResource(R.drawable.icon_point_gary);
				}
				imgPoint.setLayoutParams(lp);
				imgPoints[k] = imgPoint;
				linearPoint.addView(imgPoint);
			}
		}
	}

	/**
	 * Recolours every dot, not just the old and new one. For 4 images and currentIndex 2, the
	 * third dot turns red and the other three grey.
	 */
	private void changePoints() {
		if (imgPoints != null) {
			for (int k = 0; k < imgPoints.length; k++) {
				if (k == currentIndex) {
					imgPoints[k].setImageResource(R.drawable.icon_point_red);
				} else {
					imgPoints[k].setImageResource(R.drawable.icon_point_gary);
				}
			}
		}

	}
	
	private void setViewValues(){
		if(rings!=null){
			txtTitle.setText(rings.en_name+rings.ch_name);
			txtContent.setText(rings.introduction);
		}

	}

	private void initApp() {
		context = this;
		// The launcher must supply extras; if there are none, getExtras returns null and this line
		// throws.
		ring_id = this.getIntent().getExtras().getString("ring_id");
	}

	private void initView() {
		initViewPager();
		txtTitle = (TextView) findViewById(R.id.id_txt_ring_detail_title);
		txtContent = (TextView) findViewById(R.id.id_txt_ring_detail_content);
		linearPoint = (LinearLayout) findViewById(R.id.id_linear_points);
		btnTry = (Button) findViewById(R.id.id_btn_ring_try);
		imgRight = (ImageView) findViewById(R.id.right_res);
		btnTry.setOnClickListener(context);
		imgRight.setOnClickListener(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_ring_try:// 进入試戴页面
			// The camera file is deleted before launching, so no earlier picture remains at that
			// path.
			FileUtil.getInstance().deleteFile(Constant.FILE_CAMERA_PIC);
			Intent intent = new Intent(context, TakePhotoActivity.class);
			intent.putExtra("ring_id", ring_id);
			String url="";
			// url stays empty until details have arrived or when currentIndex falls outside the
			// list. With 3 images, indexes 0 to 2 select rings.imglist at that index.
			if(rings!=null&&rings.imglist!=null&&currentIndex>=0&&currentIndex<=imgList.length-1){
				url=rings.imglist[currentIndex];
			}
			intent.putExtra("url", url);
			intent.putExtra("path", Constant.FILE_CAMERA_PIC);
			startActivity(intent);
			break;

		}
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(context);
		pagerAdapter = new RingsViewPager(context);
		pagerAdapter.setList(imgList);
		viewPager.setAdapter(pagerAdapter);
	}

	Handler detailHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch(msg.what){
			case 300:
				// Code 300 carries the reply body in msg.obj; a null parse result leaves the
				// screen as it was.
				rings=ParseManager.getInstance().parsePickDetailData(msg.obj.toString(),context);
				if(rings!=null){
					rings.ring_id=ring_id;
					imgList=rings.imglist;
					pagerAdapter.setList(imgList);
					pagerAdapter.notifyDataSetChanged();
					setViewValues();
					if(imgList!=null){
						addPoints(imgList.length);
					}else
						ToastUtil.getInstance(context).showShotToast("暂无钻戒图片列表");
				}
				break;
			// Codes 500 and 520 show the same toast; any other code only closes the dialog.
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;	
			}			
		}
		
	};


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		currentIndex = arg0;
		changePoints();
	}

}
