/*
 * Shows a wedding account summary (total, pay and income) for the locally stored user. The data is
 * fetched on create and again on every resume, so the figures refresh after returning from
 * PayActivity or ExpendActivity. Because onResume always follows onCreate, a first launch sends
 * two bill requests. The right button requests an Excel export link through a separate handler and
 * opens a share dialog with it. Keeping two handlers means each reply reaches only the parser
 * written for it.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.Bll;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.view.ShareDialogExcel;

public class BillActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back,send;
	private TextView ztxt,zctxt,srtxt;
	private View zc,sr;
	private Context context;
	/**
	 * This field holds the last parsed summary. A failed parse sets it to null but leaves the
	 * previously shown texts in place.
	 */
	private Bll bill;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bill);
		context = this;
		initView();
		getBill();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getBill();
	}

	/**
	 * When no user is stored, nothing happens: no dialog is shown and no request is sent.
	 */
	private void getBill(){
		User user = UserLogic.getInstance(context).getUser();
		if (user != null) {
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			RequestManager.getInstance().sendBillRequest(context, handler,
					user.userid);
		}
	}
	
	private void initView() {
		back = (ImageView) findViewById(R.id.left_res);
		send = (ImageView) findViewById(R.id.right_res);
		zc = findViewById(R.id.zc);
		sr = findViewById(R.id.sr);
		ztxt = (TextView) findViewById(R.id.ztxt);
		zctxt = (TextView) findViewById(R.id.zctxt);
		srtxt = (TextView) findViewById(R.id.srtxt);
		back.setOnClickListener(this);
		send.setOnClickListener(this);
		zc.setOnClickListener(this);
		sr.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_res:
			finish();
			break;
		case R.id.right_res:
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			// The export reply goes to getinhandler, not handler, so it is never parsed as a bill.
			RequestManager.getInstance().sendGetIncomesExcelRequest(context, getinhandler, "");
			break;
		// The zc view opens PayActivity and the sr view opens ExpendActivity. Coming back from
		// either one triggers onResume and a fresh bill request.
		case R.id.zc:
			intent = new Intent(context, PayActivity.class);
			startActivity(intent);
			break;
		case R.id.sr:
			intent = new Intent(context, ExpendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
	}
}
	
	/**
	 * Each reply first closes the progress dialog. Code 300 is parsed, 500 and 520 both show the
	 * timeout toast, and every other code is ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				bill = ParseManager.getInstance().parseBill(msg.obj.toString(), context);
				if(bill!=null){
					// The server may send a field as null or as the literal text "null". Both are
					// shown as "0". For example, pay "null" with total "1200" shows zctxt "0" and
					// ztxt "1200". Income follows the same rule.
					if(bill.pay!=null&&!bill.pay.equals("null")){
						zctxt.setText(bill.pay);
					}else{
						zctxt.setText("0");
					}
					if(bill.total!=null&&!bill.total.equals("null")){
						ztxt.setText(bill.total);
					}else{
						ztxt.setText("0");
					}
					if(bill.income!=null&&!bill.income.equals("null")){
						srtxt.setText(bill.income);
					}else{
						srtxt.setText("0");
					}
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
	
	Handler getinhandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				String url = ParseManager.getInstance().parseGetBillExcel(msg.obj.toString(), context);
				// A null or empty link means there is nothing to export, so a toast replaces the
				// dialog.
				if (url != null&&!url.equals("")) {
					// The dialog receives the export link and a fixed title string, and uses the
					// fullscreen dialog style.
					ShareDialogExcel dialog = new ShareDialogExcel(context, R.style.Dialog_Fullscreen,url,"婚礼记账","");
					dialog.show();
				}else{
					ToastUtil.getInstance(context).showShotToast("您还未记录婚礼记账信息");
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
