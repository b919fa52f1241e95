/*
 * Collects a guest's name and phone number for the seat passed in the launching intent and sends
 * them to the server. The two fields can be typed, or filled from the contact picked in
 * ChoosePActivity. The save button checks both fields, shows a progress dialog and sends the add
 * request, and the reply arrives in handler. On a parsed success, handler broadcasts the new SeatP
 * under action "setlist" and closes the screen.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.AddressBook;
import com.milelio.imarry2.bean.SeatP;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

public class AddperpleActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back,save,img;
	private TextView midtxt;
	private EditText phoneEdit,nameEdit;
	private Context context;
	/**
	 * Both values are read from the launching intent's extras. seatid goes out with the add
	 * request and seatname becomes the title text.
	 */
	private String seatid,seatname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addperple);
		context = this;
		// getExtras() returns null when the intent carries no extras, so the caller must put
		// "seatid" and "seatname" into the bundle.
		seatid = getIntent().getExtras().getString("seatid");
		seatname = getIntent().getExtras().getString("seatname");
		initView();
	}
	
	private void initView(){
		back = (ImageView) findViewById(R.id.left_res);
		save = (ImageView) findViewById(R.id.right_res);
		midtxt = (TextView) findViewById(R.id.center_txt);
		phoneEdit = (EditText) findViewById(R.id.phone);
		nameEdit = (EditText) findViewById(R.id.name);
		img = (ImageView) findViewById(R.id.img1);
		midtxt.setText(seatname);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		img.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1001:
			AddressBook abook = data.getExtras().getParcelable("abook");
			if(abook!=null){
				nameEdit.setText(abook.name);
				phoneEdit.setText(abook.phone);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img1:
			Intent intent = new Intent(context,ChoosePActivity.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.left_res:
			finish();
			break;
		case R.id.right_res:
			String phone = phoneEdit.getText().toString();
			String name = nameEdit.getText().toString();
			// trim() only affects the blank check, so a name of "  " is rejected. The untrimmed
			// text is what gets sent.
			if(name.trim().equals("")){
				ToastUtil.getInstance(context).showShotToast("请输入姓名");
				return;
			}
			if(phone.trim().equals("")){
				ToastUtil.getInstance(context).showShotToast("请输入电话号码");
				return;
			}
			// The dialog opened here is closed at the start of handleMessage, whatever reply code
			// arrives.
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			RequestManager.getInstance().sendAddpRequest(context, handler, seatid, name, phone);
			break;
		default:
			break;
		}
	}
	/**
	 * This handler is created with the activity on the main thread, so its messages run on the
	 * main looper and may update views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				// A null parse result leaves the screen open, and no message is shown from here.
				SeatP sp = ParseManager.getInstance().parseAddSeatPerple(msg.obj.toString(), context);
				if(sp!=null){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("sp", sp);
					intent.putExtras(bundle);
					// A receiver registered for "setlist" elsewhere gets the new seat entry under
					// key "sp". The activity then finishes.
					intent.setAction("setlist");
					sendBroadcast(intent);
					finish();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			default:
				break;
			}
		}
	};
}
