/*
 * Takes an invitation code, submits it through RequestManager and, when the server returns the
 * joined space, hands it back to the calling screen. commit refuses an empty code, shows a
 * progress dialog and sends the request. resultHandler closes the dialog and acts on the reply
 * code: 300 is parsed into a Space, while 500 and 520 show a timeout toast.
 */
package com.milelio.imarry2.ui.activity.yhx.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.Space;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

public class SpaceItemAddActivity extends BaseActivity implements View.OnClickListener {
	private SpaceItemAddActivity context;
	private ImageView imgRight;
	private EditText editCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_invite);
		initApp();
		initView();
	}

	private void initApp() {
		context = this;
	}
	
	private void initView() {
		imgRight = (ImageView) findViewById(R.id.right_res);
		editCode = (EditText) findViewById(R.id.id_edit_code);
		imgRight.setOnClickListener(context);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_res:// 提交邀请码
			commit();
			break;
		default:
			break;
		}
	}
	
	private void commit() {
		String code = editCode.getText().toString();
		// Only an empty field is refused; the code is sent without trimming.
		if (TextUtils.isEmpty(code)) {
			ToastUtil.getInstance(context).showShotToast("请输入邀请码");
			return;
		}
		// resultHandler closes this dialog on every reply, whatever its code.
		ProgressDialogUtil.getInstance().showProgressDialog(context,false);
		RequestManager.getInstance().sendSpaceItemAddRequest(context, resultHandler, code);
	}
	
	
	Handler resultHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				Space item = ParseManager.getInstance().parseSpaceItemAddResultData(msg.obj.toString(), context);
				// A null parse keeps the screen open, so the user can try another code.
				if(item != null){
					ToastUtil.getInstance(context).showShotToast("添加成功");
					// The launching intent is reused as the result, with the Space added under
					// "space" and RESULT_OK set.
					Intent intent = getIntent();
					intent.putExtra("space", item);
					setResult(RESULT_OK,intent);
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
		};
	};
}
