/*
 * Shows the seats fetched from the server, sorted by number, and asks the server to move a guest
 * to the chosen seat. The guest and the guest's current seat come from the launching intent.
 * getlist sends the request, and seathandler parses the reply and sorts it into list. The confirm
 * icon checks the index in selectedPosition against that list before sending the change request,
 * which handler answers. On success it broadcasts "ONFINISH", opens SeatActivity and closes
 * itself.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.ChooseSeatAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.SeatBean;
import com.milelio.imarry2.bean.SeatP;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseSeatActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private ChooseSeatAdapter adapter;
	private List<SeatBean> list;
	private ListView listView;
	private ImageView back;
	private ImageView sure;
	/**
	 * Holds the chosen row index as text; null or empty means nothing is chosen. It indexes list,
	 * so it is only usable after seathandler has filled list.
	 */
	private String selectedPosition = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choose_seat);
		context = this;
		// The extras must be present: seatid is the guest's current seat and sp is the guest, as
		// EditPeopleActivity passes them.
		seatid = getIntent().getExtras().getString("seatid");
		sp = getIntent().getExtras().getParcelable("sp");
		initView();
		getlist();
	}
	public void setSelectedPosition(String position) {
		selectedPosition = position;
	}
	private void getlist() {
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		RequestManager.getInstance().sendGetSeatRequest(context, seathandler,
				"");
	}

	Handler seathandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog for every message code, including codes not handled below.
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:// 数据请求成功 
				list = ParseManager.getInstance().parseSeat(
						msg.obj.toString(), context);
				if (list != null) {
					// Sorts ascending by Num read as a long, so "10" comes after "9" and not
					// before it as in string order. Num must hold a decimal integer or parseLong
					// throws.
					Collections.sort(list, new Comparator<SeatBean>() {
						@Override
						public int compare(SeatBean lhs, SeatBean rhs) {
							long l = Long.parseLong(lhs.Num);
							long r = Long.parseLong(rhs.Num);
							return l == r ? 0 : (l>r ? 1 : -1);
						}
					});
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}

				break;

			case 500:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;

			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:// 数据请求成功
				int ret_code = ParseManager.getInstance().parseretureCode(msg.obj.toString(), context);
				if(ret_code == 1){
					ToastUtil.getInstance(context).showShotToast("换桌成功");
					Intent intent = new Intent(context,SeatActivity.class);
					Intent it  = new Intent();
					// Each receiver registered for "ONFINISH" is told to finish its screen;
					// EditPeopleActivity does so in onActivityFinish.
					it.setAction("ONFINISH");
					sendBroadcast(it);
					startActivity(intent);
					finish();
				}
				break;

			case 500:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;

			}
		}
	};

	private void initView() {
		back = (ImageView) findViewById(R.id.left_res);
		sure = (ImageView) findViewById(R.id.right_res);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ChooseSeatAdapter(context);
		adapter.setList(null);
		listView.setAdapter(adapter);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}
	private String seatid;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_res:
			finish();
			break;
		case R.id.right_res:
			if(selectedPosition != null){
				if(!selectedPosition.equals("")){
					// Choosing the seat the guest already sits at only shows a toast and sends
					// nothing.
					if(list.get(Integer.parseInt(selectedPosition)).SeatId.equals(seatid))
					{
						ToastUtil.getInstance(context).showShotToast("该好友已经在此桌");
						break;
					}else{
						
						String num = list.get(Integer.parseInt(selectedPosition)).SeatNum
								;
						// SeatNum must be below 10: "9" sends the change request, while "10" shows
						// that the table is full.
						if(Integer.parseInt(num) <10){
							ProgressDialogUtil.getInstance().showProgressDialog(context, false);
							RequestManager.getInstance().sendChangeSeatRequest(context, handler, list.get(Integer.parseInt(selectedPosition)).SeatId, sp.tablefriend_id);
						}else{
							ToastUtil.getInstance(context).showShotToast("该桌人数已满");
						}
					}
				}else{
					ToastUtil.getInstance(context).showShotToast("请选择要换的座位");
				}
			}else{
				ToastUtil.getInstance(context).showShotToast("请选择要换的座位");
			}
			break;
		}
	}
	private SeatP sp;
}
