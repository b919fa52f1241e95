/*
 * Builds the home tab: a ViewPager banner carousel with a row of indicator dots, plus six image
 * buttons that open other screens. On creation it sends a banner request and a marriage-info
 * request through RequestManager, and later button taps can send a shop-type request. Each request
 * has its own Handler, which closes the progress dialog, drops the reply once the fragment is
 * detached, and parses the payload with ParseManager. current_position holds the selected page,
 * and addPoints and changePoint both paint the dot at that index red. The type field records which
 * screen opens after the marriage-info reply, so it is set before that request is sent.
 */
package com.milelio.imarry2.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.MainViewPagerAdapter;
import com.milelio.imarry2.base.BaseFragment;
import com.milelio.imarry2.bean.Banner;
import com.milelio.imarry2.bean.Good;
import com.milelio.imarry2.bean.MarryInfo;
import com.milelio.imarry2.db.logic.MarryInfoLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.activity.cj.BillActivity;
import com.milelio.imarry2.ui.activity.cj.SeatActivity;
import com.milelio.imarry2.ui.activity.yhx.invite.InviteMainActivity;
import com.milelio.imarry2.ui.activity.yhx.ring.RingListActivity;
import com.milelio.imarry2.ui.activity.yhx.shop.ShopActivity;
import com.milelio.imarry2.ui.activity.yhx.task.TaskActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 函　　数：主界面->首页.
 */
public class FragmentHome extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	//viewpager 和轮播点 
	private ViewPager viewPager;
	private LinearLayout linearPoints;
	private MainViewPagerAdapter viewPagerAdapter;
	private ImageView[] imgPoints;
	/**
	 * Starts at 0, so the first dot is painted red before any page change is reported.
	 */
	private int current_position=0;
	
	//按钮
	private ImageView imgHYRW,imgHYZW,imgDZQT,imgHYJZ,imgJPHG,imgZXZJ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// initView reads every view from layout_view, so the inflate must come first.
		layout_view = inflater.inflate(R.layout.fragment_main_home, null);
		initView();
		// Both requests open the dialog through the same ProgressDialogUtil instance, and each
		// handler calls closeProgressDialog when its reply arrives.
		getData();
		// Type 0 matches neither branch in marryHandler, so this startup reply is only parsed and
		// opens no screen.
		getMarryInfo(0);
		return layout_view;
	}

	/**
	 * 函　　数：初始化View.
	 */
	private void initView(){
		initViewPager();
		imgHYRW = (ImageView) layout_view.findViewById(R.id.id_img_main_hyrw);
		imgHYZW = (ImageView) layout_view.findViewById(R.id.id_img_main_hyzw);
		imgDZQT = (ImageView) layout_view.findViewById(R.id.id_img_main_dzqt);
		imgHYJZ = (ImageView) layout_view.findViewById(R.id.id_img_main_hyjz);
		imgJPHG = (ImageView) layout_view.findViewById(R.id.id_img_main_jphg);
		imgZXZJ = (ImageView) layout_view.findViewById(R.id.id_img_main_zxzj);
		linearPoints = (LinearLayout) layout_view.findViewById(R.id.id_linear_points);

		imgHYRW.setOnClickListener(this);
		imgHYZW.setOnClickListener(this);
		imgDZQT.setOnClickListener(this);
		imgHYJZ.setOnClickListener(this);
		imgJPHG.setOnClickListener(this);
		imgZXZJ.setOnClickListener(this);
	}
	
	/**
	 * 函　　数：初始化viewpager.
	 */
	private void initViewPager(){
		viewPager=(ViewPager) layout_view.findViewById(R.id.viewpager);
		// Lets onPageSelected keep the indicator dots in step with swipes.
		viewPager.setOnPageChangeListener(this);
		viewPagerAdapter=new MainViewPagerAdapter(getActivity());
		// The adapter starts without banners and gets its list in bannerHandler.
		viewPager.setAdapter(viewPagerAdapter);
	}
	
	/**
	 * 函　　数：获取数据.
	 */
	private void getData(){
    	ProgressDialogUtil.getInstance().showProgressDialog(getActivity(), true);
    	RequestManager.getInstance().sendHomeBannerRequest(getActivity(), bannerHandler);
	}
	
	/**
	 * 函　　数：添加轮播点.
	 */
	private void addPoints(int size){
		if(linearPoints!=null){
			// One LayoutParams object is shared by every dot, giving each a margin of 10 on both
			// sides.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin=10;
			lp.rightMargin=10;
			// A size of 0 leaves the old dots and imgPoints as they were.
			if(size>0){
				// Clearing first keeps a repeated banner reply from doubling the row; for example,
				// size 3 with current_position 0 gives red, grey, grey.
				linearPoints.removeAllViews();
				imgPoints=new ImageView[size];
				for(int k=0;k<size;k++){
					ImageView img=new ImageView(getActivity());
					img.setLayoutParams(lp);
					if(current_position==k){
						img.setImageResource(R.drawable.icon_point_red);
					}else{
						img.setImageResource(R.drawable.icon_point_gary);
					}
					imgPoints[k]=img;
					linearPoints.addView(img);
				}
			}
		}
	}
	
	/**
	 * 函　　数：按当前页更新轮播点.
	 */
	private void changePoint(){
		// Stays null until a non-empty banner list has been received.
		if(imgPoints!=null){
			for(int k=0;k<imgPoints.length;k++){
				if(current_position==k){
					imgPoints[k].setImageResource(R.drawable.icon_point_red);
				}else{
					imgPoints[k].setImageResource(R.drawable.icon_point_gary);
				}
			}
		}
	}
	
	/**
	 * Written by getMarryInfo and read by marryHandler when the reply arrives.
	 */
	private int type=0;
	/**
	 * 函　　数：获取婚姻信息，type 决定成功后打开的界面.
	 */
	private void getMarryInfo(int type){
		this.type = type;
    	ProgressDialogUtil.getInstance().showProgressDialog(getActivity(), true);
    	RequestManager.getInstance().sendGetMarryInfoRequest(getActivity(), marryHandler);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These two buttons open their screens only from marryHandler, after fresh marriage info
		// arrives (type 1 or 2); jphg waits for the shop-type reply, and the other three start
		// their activities at once.
		case R.id.id_img_main_hyrw:
			getMarryInfo(1);
			break;
		case R.id.id_img_main_hyzw:
			Intent intent2 = new Intent(getActivity(),SeatActivity.class);
			startActivity(intent2);
			break;
		case R.id.id_img_main_dzqt:
			getMarryInfo(2);
			break;
		case R.id.id_img_main_hyjz:		
			Intent intent4=new Intent(getActivity(),BillActivity.class);
			startActivity(intent4);
			break;
		case R.id.id_img_main_jphg:
	    	ProgressDialogUtil.getInstance().showProgressDialog(getActivity(), true);
	    	RequestManager.getInstance().sendShopTypeListRequest(getActivity(),shopTypeHandler);
			break;
		case R.id.id_img_main_zxzj:
			Intent intent6=new Intent(getActivity(),RingListActivity.class);
			startActivity(intent6);
			break;
		}
	};

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int position) {
		// The position indexes imgPoints, and changePoint repaints every dot, not only the old and
		// new ones.
		current_position=position;
		changePoint();
	}
	
	Handler bannerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			if (getActivity() == null) { // the reply came after this tab gave way to another
				return;
			}
			switch (msg.what) {
			case 300:
				List<Banner> list = ParseManager.getInstance().parseHomeBannerResultData(msg.obj.toString(),getActivity());
				if(list!=null){
					// The dots are rebuilt before the adapter gets the new list, and a null parse
					// result changes neither.
					addPoints(list.size());
					viewPagerAdapter.setList(list);
					viewPagerAdapter.notifyDataSetChanged();
				}
				break;
			// Both codes show the same toast; any other code does nothing beyond closing the
			// dialog.
			case 500:
			case 520:
				ToastUtil.getInstance(getActivity()).showShotToast("网络连接超时");
				break;
			}
		}
	};
	Handler marryHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			if (getActivity() == null) { // the reply came after this tab gave way to another
				return;
			}
			switch (msg.what) {
			case 300:
				// The parsed value is not kept here; marry_time is read from MarryInfoLogic
				// afterwards and stays 0 when that returns null.
				ParseManager.getInstance().parseGetMarryInfoResultData(msg.obj.toString(), getActivity());			
				if(type==1){
					Intent intent1 = new Intent(getActivity(),TaskActivity.class);
					//结婚时间，长整型
					long marry_time =0 ;
					MarryInfo info = MarryInfoLogic.getInstance(getActivity()).getMarryInfo();
					if(info!=null){
						marry_time = info.marry_time;
					}
					intent1.putExtra("marry_time", marry_time);
					
					startActivity(intent1);
				}
				if(type==2){
					Intent intent3 = new Intent(getActivity(),InviteMainActivity.class);
					startActivity(intent3);
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(getActivity()).showShotToast("网络连接超时");
				break;
			}
		}
	};
	Handler shopTypeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			if (getActivity() == null) { // the reply came after this tab gave way to another
				return;
			}
			switch (msg.what) {
			case 300:
				// The cast is needed because putParcelableArrayListExtra accepts only an
				// ArrayList.
				@SuppressWarnings("unchecked")
				ArrayList<Good> list = (ArrayList<Good>) ParseManager.getInstance().parseShopTypeResultData(msg.obj.toString(), getActivity());
				// A null or empty list shows a toast instead of opening ShopActivity.
				if(list!=null && list.size()>0){
					Intent intent5 = new Intent(getActivity(),ShopActivity.class);
					intent5.putParcelableArrayListExtra("list", list);
					startActivity(intent5);
				}else{
					ToastUtil.getInstance(getActivity()).showShotToast("暂无婚购信息");
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(getActivity()).showShotToast("网络连接超时");
				break;
			}
		}
	};
}
