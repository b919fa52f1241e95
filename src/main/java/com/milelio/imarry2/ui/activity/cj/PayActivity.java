/*
 * Shows the current user's Pay entries in a list. The entries are fetched once from the server
 * when the screen is created, then kept in step locally with results returned from AddPayActivity.
 * An add result appends the returned Pay, an edit replaces the entry at clickedPosition, and a
 * delete removes it. The list field is shared between the network handler and onActivityResult.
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
import com.milelio.imarry2.adapter.PayAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.Pay;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PayActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private ImageView rightImg, leftImg;
	private ListView listview;
	private PayAdapter adapter;
	/**
	 * Index last set through setClickedPosition; the edit and delete results act on it, and it
	 * defaults to 0.
	 */
	private int clickedPosition = 0;
	/**
	 * Stays null until the server list is parsed or the first entry is added.
	 */
	private List<Pay> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pay);
		context = this;

		initView();
		getlist();

	}

	public void setClickedPosition(int position) {
		clickedPosition = position;
	}

	/**
	 * Requests the user's entries with "0" as the last argument; handler receives the response.
	 */
	private void getlist() {
		User user = UserLogic.getInstance(context).getUser();
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		RequestManager.getInstance().sendGetPayRequest(context, handler,
				user.userid, "0");
	}

	private void initView() {
		leftImg = (ImageView) findViewById(R.id.left_res);
		rightImg = (ImageView) findViewById(R.id.right_res);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new PayAdapter(context);
		// The list starts empty and is filled when the response arrives.
		adapter.setList(null);
		listview.setAdapter(adapter);
		leftImg.setOnClickListener(this);
		rightImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_res:
			finish();
			break;
		case R.id.right_res:
			Intent intent = new Intent(context, AddPayActivity.class);
			Bundle bundle = new Bundle();
			// Opens AddPayActivity with type "0" under request code 1000.
			bundle.putString("type", "0");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode only: 1001 add, 1002 edit, 1003 delete. An edit removes and
		// reinserts at one index; for example, clickedPosition 2 in a list of 5 still leaves 5
		// entries, with the new one at index 2.
		switch (resultCode) {
		case 1001:// 添加
			Bundle bundle = data.getExtras();
			Pay p = bundle.getParcelable("pay");
			if (list == null) {
				list = new ArrayList<Pay>();
			}
			list.add(p);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			break;
		case 1002:// 修改
			Bundle bundle1 = data.getExtras();
			Pay pay = bundle1.getParcelable("pay");
			list.remove(clickedPosition);
			list.add(clickedPosition, pay);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			break;
		case 1003:// 删除
			list.remove(clickedPosition);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * On 300 the list field takes the parsed value even when it is null, but the adapter is only
	 * updated for a non-null list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				list = ParseManager.getInstance().parseGetPay(msg.obj.toString(),
						context);
				if (list != null) {

					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				break;
			case 500:
			case 520: {
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
			}
				break;
			default:
				break;
			}
		}
	};
}
