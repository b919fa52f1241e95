/*
 * Collects feedback text and sends it to the server. Tapping the right header icon checks the
 * text, shows a progress dialog and passes the text to RequestManager. The reply comes back as a
 * Message to opinionHandler, which closes the dialog. On codes 500 and 520 the handler shows a
 * timeout toast. On 300 it parses the reply and closes the screen when parsing reports success.
 */
package com.milelio.imarry2.ui.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.milelio.imarry2.R;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

public class OpinionActivity extends Activity implements OnClickListener{

	
	EditText edit_opinion;
	private ImageView back;
	private ImageView sure;
	public Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion);
		context=this;
		
		edit_opinion=(EditText)findViewById(R.id.edit_opinion);
		back=(ImageView)findViewById(R.id.left_res);
		sure=(ImageView)findViewById(R.id.right_res);
		sure.setOnClickListener(this);
	}

	/**
	 * The handler is created while the activity is being constructed on the UI thread, so it runs
	 * there. Code 300 carries the reply text in msg.obj. Any code other than 300, 500 or 520 only
	 * closes the dialog.
	 */
	Handler opinionHandler=new Handler(){
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			case 300:
				boolean result=ParseManager.getInstance().parseOpinion(msg.obj.toString(), context);
				// When parseOpinion returns false, this handler shows nothing and the screen stays
				// open for another attempt.
				if (result) {
					Toast.makeText(OpinionActivity.this, "意见反馈成功", Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			}
			
			
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_res:
			String opinion_string=edit_opinion.getText().toString();
			// TextUtils.isEmpty treats both null and "" as empty, but text made only of whitespace
			// still passes and is sent.
			if (TextUtils.isEmpty(opinion_string)) {
				ToastUtil.getInstance(context).showShotToast("请输入反馈内容");
			}else {
				ProgressDialogUtil.getInstance().showProgressDialog(context, false);
				RequestManager.getInstance().sendOpinionRequest(opinionHandler, opinion_string);
			}
			break;
		}
	}

}
