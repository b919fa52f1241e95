/*
 * Maintains the wedding seating list, shown as a grid ordered by each entry's Num. On create it
 * registers a broadcast receiver for the "ONFINISH" action and fetches the seats from the server.
 * It sorts them and hands them to SeatGridAdapter. Tapping an entry opens AddPActivity, and its
 * result code either rewrites or removes the entry at clickedPosition. The add button opens
 * AddSeatDialog, while setlist appends one entry and refreshes the grid. The right button requests
 * an Excel export and offers its URL in a share dialog.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.SeatGridAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.SeatBean;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.receiver.FinishActivityRequest;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.view.AddSeatDialog;
import com.milelio.imarry2.ui.view.ShareDialogExcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 维护排座表
 */
public class SeatActivity extends BaseActivity implements View.OnClickListener, FinishActivityRequest.OnActivityFinishListener {
	/**
	 * Registered in onCreate and unregistered in onDestroy; its callback reaches onActivityFinish,
	 * which closes this screen.
	 */
	private FinishActivityRequest receiver;
	private ImageView leftImg, rightImg, addSeat;
	private Context context;
	private GridView gView;
	private SeatGridAdapter adapter;
	/**
	 * Stays null until a fetch succeeds and is replaced on each fetch; after every change it is
	 * passed to the adapter again, so grid positions match list indices.
	 */
	private List<SeatBean> list;
	/**
	 * Set just before AddPActivity starts, and read in onActivityResult to know which entry the
	 * result applies to.
	 */
	private int clickedPosition = 0;// 点击的是哪个
	/**
	 * The index that delhandler removes when the server confirms a deletion.
	 */
	private int delPosition = 0;

	private Boolean islongclick = false;// 是否是长按事件回调的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_seat);
		receiver = new FinishActivityRequest();
		receiver.setOnActivityFinishListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ONFINISH");
		registerReceiver(receiver, intentFilter);
		context = this;
		initView();
		// Must run after initView, because seathandler writes into the adapter created there.
		getList();
	}

	/**
	 * Creates the list on demand, so an entry can be added even before the first fetch has
	 * returned.
	 */
	public void setlist(SeatBean sBean) {
		if (list == null) {
			list = new ArrayList<SeatBean>();
		}
		list.add(sBean);
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The switch reads resultCode, not requestCode, so any returned result of 1001 or 1002
		// acts on clickedPosition.
		switch (resultCode) {
		case 1001:// 修改
			// The bean is changed in place, then removed and reinserted at the same index. For
			// example, an edited entry at index 2 stays at index 2 in the grid.
			SeatBean bean = list.get(clickedPosition);
			bean.SeatNum = intent.getExtras().getString("size");
			bean.SeatName = intent.getExtras().getString("name");
			list.remove(clickedPosition);
			list.add(clickedPosition, bean);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			break;
		case 1002:// 删除
			// Only the delete branch checks for a null list.
			if (list != null) {
				list.remove(clickedPosition);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private void getList() {
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		RequestManager.getInstance().sendGetSeatRequest(context, seathandler, "");
	}

	/** 获取排座列表 */
	Handler seathandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			// 返回成功
			case 300:
				// When parsing yields null, the list becomes null and the adapter is left holding
				// its previous data.
				list = ParseManager.getInstance().parseSeat(msg.obj.toString(), context);
				if (list != null) {
					Collections.sort(list, new Comparator<SeatBean>() {
						public int compare(SeatBean lhs, SeatBean rhs) {
							// Num is compared as a number, not as text: "9" sorts before "10",
							// although a plain string order would put "10" first.
							long lid = Long.parseLong(lhs.Num);
							long rid = Long.parseLong(rhs.Num);
							// Returns -1, 0 or 1 from explicit comparisons instead of subtracting,
							// since the difference of two longs cannot be returned as an int.
							return lid == rid ? 0 : lid > rid ? 1 : -1;
						}
					});
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				break;

			}
		};
	};

	/** 删除排座 */
	Handler delhandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			// 返回成功
			case 300:
				int result = ParseManager.getInstance().parseretureCode(msg.obj.toString(), context);
				// Removes the entry only on a parsed result of 1; a failure leaves the grid
				// unchanged and shows no message.
				if (result == 1) {
					list.remove(delPosition);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	/** 获取excel表 */
	Handler gethandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			// 返回成功
			case 300:
				String url = ParseManager.getInstance().parseGetSeatExcel(msg.obj.toString(), context);
				Log.e("--url", "" + url + "---");
				// A null or empty URL means there is no seating table to export, so the user gets
				// a toast instead of the share dialog.
				if (url == null || url.equals("")) {
					ToastUtil.getInstance(context).showShotToast("您还未安排婚礼座位");
				} else {
					// The share dialog receives the export URL and a fixed title.
					ShareDialogExcel sharDialog = new ShareDialogExcel(context, R.style.Dialog_Fullscreen, url, "婚礼座位", "");
					sharDialog.show();
				}
				break;
			}
		}
	};

	private void initView() {
		leftImg = (ImageView) findViewById(R.id.left_res);
		rightImg = (ImageView) findViewById(R.id.right_res);
		gView = (GridView) findViewById(R.id.grid);
		addSeat = (ImageView) findViewById(R.id.addseat);
		adapter = new SeatGridAdapter(context);
		// The grid starts empty and is filled when seathandler delivers the fetched list.
		adapter.setList(null);
		gView.setAdapter(adapter);

		leftImg.setOnClickListener(this);
		rightImg.setOnClickListener(this);
		addSeat.setOnClickListener(this);
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> pa, View arg1, int position, long arg3) {
				// Relies on list holding the same order as the grid, which holds because the
				// adapter is always given this list.
				SeatBean bean = list.get(position);
				Intent intent = new Intent(context, AddPActivity.class);
				clickedPosition = position;
				intent.putExtra("seatid", bean.SeatId);
				intent.putExtra("seatname", bean.SeatName);
				intent.putExtra("num", bean.Num);
				// Request code 1000 is not checked on return; the reply is handled by its result
				// code alone.
				startActivityForResult(intent, 1000);
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_res:
			finish();
			break;
		case R.id.addseat:// 添加座位
			// Opens AddSeatDialog with 1 and three empty strings.
			AddSeatDialog dia = new AddSeatDialog(context, R.style.Dialog_Fullscreen, 1, "", "", "");
			dia.show();
			break;
		case R.id.right_res:// 导出座位表
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			// The reply goes to gethandler, which closes this progress dialog.
			RequestManager.getInstance().sendGetTableExcelRequest(context, gethandler, "");
			break;
		}
	}

	@Override
	public void onActivityFinish() {
		finish();
	}
}
