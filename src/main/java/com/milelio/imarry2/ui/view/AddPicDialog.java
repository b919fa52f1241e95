/*
 * Dialog that asks for an album name and creates the album on the server for the current user. The
 * confirm button reads the text, rejects blank input with a toast, shows a progress dialog and
 * sends the request with handler. On code 300 the handler parses the reply; when a Pic comes back,
 * it broadcasts the Pic under action "pic" with extra "pic" and closes the dialog. The cancel
 * button just closes the dialog.
 */
package com.milelio.imarry2.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Pic;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

/**
 * 添加相册
 */
public class AddPicDialog extends Dialog implements android.view.View.OnClickListener {
	private ImageView sureBtn;
	private ImageView qxBtn;
	private Context context;
	private EditText name;
	private String albumName;
	/**
	 * Timeout codes 500 and 520 show a toast and leave the dialog open so the user can retry. A
	 * null parse result also keeps it open.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();

			switch (msg.what) {
			case 500:
			case 520: {
				ToastUtil.getInstance(getContext()).showShotToast("网络连接超时");

			}
				break;
			case 300:
				Pic pic = ParseManager.getInstance().parseaddPic(msg.obj.toString(), getContext());
				if (pic != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("pic", pic);
					intent.putExtras(bundle);
					intent.setAction("pic");
					getContext().sendBroadcast(intent);
					cancel();
				}
				break;

			default:

				break;
			}
		};
	};

	public AddPicDialog(Context context, int theme) {
		super(context, theme);
		// Used for the UserLogic lookup; the handler and the toasts use getContext() instead.
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_addseat);
		initView();

	}

	private void initView() {
		sureBtn = (ImageView) findViewById(R.id.queding);
		qxBtn = (ImageView) findViewById(R.id.quxiao);
		name = (EditText) findViewById(R.id.edit);
		sureBtn.setOnClickListener(this);
		qxBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.quxiao:

			cancel();
			break;

		case R.id.queding: {
			User user = UserLogic.getInstance(context).getUser();
			albumName = name.getText().toString();
			// trim is used only for the blank check, and the name is sent untrimmed: "  a " passes
			// and is sent with its spaces.
			if (!albumName.trim().equals("")) {
				ProgressDialogUtil.getInstance().showProgressDialog(getContext(), false);
				RequestManager.getInstance().sendAddpicRequest(getContext(), handler, user.userid, albumName, 0);
			} else {
				ToastUtil.getInstance(getContext()).showShotToast("请输入相册名称");
			}

		}
			break;

		default:
			break;
		}
	}
}
