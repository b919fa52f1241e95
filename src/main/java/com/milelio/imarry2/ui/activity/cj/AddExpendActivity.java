/*
 * Screen for adding, editing or deleting an expense entry, chosen by the type extra: "0" adds and
 * "1" edits the ExpendDetails passed in. Save checks the name and amount, shows a progress dialog
 * and sends an add or edit request. Each request has its own Handler that closes the dialog,
 * parses the reply and sends a broadcast before finishing. Delete sends the entry id and, on
 * return code 1, finishes with result 1001. A contact picked in ChoosePActivity fills the name
 * field.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.AddressBook;
import com.milelio.imarry2.bean.ExpendDetails;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

public class AddExpendActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView back, save,addpeo;
	private EditText nameEdit, moneyEdit,lwEdit;
	private Button delBtn;
	private Context context;
	private ExpendDetails details;
	/**
	 * Expected to be "0" or "1". initView calls equals on it, so a missing extra throws a
	 * NullPointerException there.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addexpend);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
			details = bundle.getParcelable("details");
		}
		context = this;
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.left_res);
		save = (ImageView) findViewById(R.id.right_res);
		nameEdit = (EditText) findViewById(R.id.name);
		moneyEdit = (EditText) findViewById(R.id.money);
		delBtn = (Button)findViewById(R.id.btnDel);
		addpeo = (ImageView)findViewById(R.id.addpeo);
		lwEdit = (EditText)findViewById(R.id.liwu);
		// Edit mode locks the name and hides the contact picker, then copies only the non-null
		// fields of details into the form.
		if(type.equals("1")){
			nameEdit.setEnabled(false);
			addpeo.setVisibility(View.GONE);
			if(details!=null){
				if(details.name!=null)
					nameEdit.setText(details.name);
				if(details.cash_num!=null)
					moneyEdit.setText(details.cash_num);
				if(details.notes!=null)
					lwEdit.setText(details.notes);
			}
		}
		// Add mode has no stored entry, so the delete button is hidden.
		if(type.equals("0")){
			delBtn.setVisibility(View.GONE);
		}
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		addpeo.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1001 is handled, with the AddressBook read from the abook extra; the
		// request code 1000 is not checked.
		switch (resultCode) {
		case 1001:
			AddressBook aBook = data.getExtras().getParcelable("abook");
			if(aBook!=null){
				nameEdit.setText(aBook.name);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_res:
			finish();
			break;
		case R.id.right_res:
			String name = nameEdit.getText().toString();
			String money = moneyEdit.getText().toString();
			String lw = lwEdit.getText().toString();
			User user = UserLogic.getInstance(context).getUser();
			// Both fields are checked after trimming, so input of only spaces counts as empty. The
			// money text is sent as typed, without parsing.
			if(name.trim().equals("")){
				ToastUtil.getInstance(context).showShotToast("请输入好友姓名");
				return;
			}
			if(money.trim().equals("")){
				ToastUtil.getInstance(context).showShotToast("请输入礼金金额");
				return;
			}
			// With no stored user, nothing is sent and no message is shown.
			if(user!=null){
				ProgressDialogUtil.getInstance().showProgressDialog(context, false);
				if(type.equals("0")){
					RequestManager.getInstance().sendAddExpendRequest(context, addhandler, user.userid, money, name,lw);
				}else if(type.equals("1")){
					// Edit sends details.detail_id, so type "1" depends on the details extra being
					// present.
					RequestManager.getInstance().sendEditExpendRequest(context, edithandler, details.detail_id, money, name,lw);
				}
			}
			break;
		case R.id.addpeo:
			Intent intent = new Intent(context,ChoosePActivity.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.btnDel:
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			// The delete button is shown only outside add mode, so this path relies on details
			// from the extras.
			RequestManager.getInstance().sendDelExpendRequest(context, delhandler, details.detail_id);
			break;
		default:
			break;
		}
	}
	
	Handler addhandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog closes first on every message, including codes not handled
			// below.
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			// Code 300 carries the response text in msg.obj. A non-null parsed entry is broadcast
			// under action addexpend with key details and the screen finishes; a null result
			// leaves it open.
			case 300:
				ExpendDetails Edetails = ParseManager.getInstance().parseEditExpendPerple(msg.obj.toString(), context);
				if(Edetails!=null){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("details", Edetails);
					intent.putExtras(bundle);
					intent.setAction("addexpend");
					sendBroadcast(intent);
					finish();
				}
				break;
			// Codes 500 and 520 both show the same network-timeout toast and keep the screen open.
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
		}
	};
	
	Handler edithandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				ExpendDetails Edetails = ParseManager.getInstance().parseEditExpendPerple(msg.obj.toString(), context);
				if(Edetails!=null){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Edit results use key editdetails and action editexpend, different from the
					// add path's details and addexpend.
					bundle.putParcelable("editdetails", Edetails);
					intent.putExtras(bundle);
					intent.setAction("editexpend");
					sendBroadcast(intent);
					finish();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
		}
	};
	
	Handler delhandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				// Only return code 1 counts as success. It reports result 1001 to the caller
				// instead of broadcasting.
				int returnCode = ParseManager.getInstance().parseretureCode(msg.obj.toString(), context);
				if(returnCode==1){
					setResult(1001);
					finish();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
		}
	};
}
