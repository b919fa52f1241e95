/*
 * Edits one seated guest: it shows the guest's name and phone and can save changes, delete the
 * guest, move the guest to another table or call them. Each server action shows a progress dialog
 * and is answered by its own handler. On success that handler broadcasts "editlist" or "dellist"
 * with a SeatP under "sp" and finishes. A receiver for "ONFINISH" lets other screens close this
 * one; it is registered in onCreate and released in onDestroy.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.SeatP;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.receiver.FinishActivityRequest;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

public class EditPeopleActivity extends BaseActivity implements
		View.OnClickListener, FinishActivityRequest.OnActivityFinishListener {
	private ImageView back;
	private ImageView save; 
	private TextView midtxt;
	private FinishActivityRequest receiver;
	private EditText phoneEdit;
	private EditText nameEdit;
	private View hz;
	private View tz;
	private Button delBtn;
	private Context context;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_editpeole);
		// 为了销毁界面专门创建的广播接收器
		receiver = new FinishActivityRequest();
		receiver.setOnActivityFinishListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ONFINISH");
		registerReceiver(receiver, intentFilter);
		context = this;
		Bundle bundle = getIntent().getExtras();
		// Without extras, seatid and seatname stay null and sp keeps the empty SeatP from its
		// initializer. A bundle that lacks "sp" makes getParcelable return null, which replaces
		// that default.
		if(bundle != null){
			seatid = bundle.getString("seatid");
			seatname = bundle.getString("seatname");
			sp = bundle.getParcelable("sp");
		}
		
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.left_res);
		save = (ImageView)findViewById(R.id.right_res);
		midtxt = (TextView)findViewById(R.id.center_txt);
		phoneEdit = (EditText)findViewById(R.id.phone);
		nameEdit = (EditText)findViewById(R.id.name);
		hz = findViewById(R.id.huanzhuo);
		tz = findViewById(R.id.tongzhi);
		delBtn = (Button) findViewById(R.id.btnDel);
		
		// Reads sp's fields, so sp must be non-null by this point.
		phoneEdit.setText(sp.tablefriend_phone);
		nameEdit.setText(sp.tablefriend_name);
		midtxt.setText(seatname);
		
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		hz.setOnClickListener(this);
		tz.setOnClickListener(this);
		delBtn.setOnClickListener(this);
	}

	/**
	 * 结束时取消注册广播接收器
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_res:
			finish();
			break;
		case R.id.right_res:
			String phone = phoneEdit.getText().toString();
			String name = nameEdit.getText().toString();
			// Name is checked before phone and both are trimmed, so input of only spaces counts as
			// empty. Only the first missing field is reported.
			if(name.trim().equals("")){
				ToastUtil.getInstance(context).showShotToast("请输入姓名");
				break;
			}
			if(phone.trim().equals("")){
				ToastUtil.getInstance(context).showShotToast("请输入电话号码");
				break;
			}
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			// Sends the untrimmed text, with the guest identified by sp.tablefriend_id and the
			// seat by seatid.
			RequestManager.getInstance().sendEditSeatPRequest(context, handler,
					seatid, sp.tablefriend_id , name, phone);
			break;
		case R.id.btnDel:
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			RequestManager.getInstance().sendDelSeatPRequest(context, delhandler
					, sp.tablefriend_id);
			break;
		case R.id.huanzhuo:
			// Passes the guest and the current seat, which ChooseSeatActivity requires. This
			// screen finishes at once, so the result of the move never returns here.
			Intent intent = new Intent(context,ChooseSeatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("sp", sp);
			bundle.putString("seatid", seatid);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.tongzhi:
			Intent it = new Intent();
			it.setAction(Intent.ACTION_CALL);
			// Dials whatever is typed in the phone field now, even if it has not been saved.
			Uri data = Uri.parse("tel:" + phoneEdit.getText().toString());
			it.setData(data);
			startActivity(it);
			break;
		}

	}

	@Override
	public void onActivityFinish() {
		finish();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:// 数据请求成功
				// This local sp shadows the field, so the broadcast carries the SeatP parsed from
				// the reply and not the one passed in.
				SeatP sp = ParseManager.getInstance().parseAddSeatPerple(
						msg.obj.toString(), context);
				if (sp != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("sp", sp);
					intent.putExtras(bundle);
					intent.setAction("editlist");
					sendBroadcast(intent);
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
	Handler delhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:// 数据请求成功
				int code = ParseManager.getInstance().parseretureCode(
						msg.obj.toString(), context);
				// Only return code 1 counts as deleted. The field sp is sent because this reply
				// carries just a code.
				if (code == 1) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("sp", sp);
					intent.putExtras(bundle);
					intent.setAction("dellist");
					sendBroadcast(intent);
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
	private String seatid;
	private String seatname;
	private SeatP sp = new SeatP();
}
