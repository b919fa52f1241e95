/*
 * Dialog with two modes chosen by type: 1 creates a table by name, and 2 renames an existing table
 * identified by SeatId. initView sets the prompt and, in mode 2, fills in the current name;
 * confirm then sends the add request with handler or the rename request with edithandler. Each
 * handler closes the progress dialog, toasts on timeout codes 500 and 520, and on code 300 parses
 * a SeatBean and passes it to the host before closing. handler casts the context to SeatActivity
 * and edithandler casts it to AddPActivity, so the dialog has to be opened from the matching
 * activity.
 */
package com.milelio.imarry2.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.SeatBean;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.activity.cj.AddPActivity;
import com.milelio.imarry2.ui.activity.cj.SeatActivity;

public class AddSeatDialog extends Dialog implements android.view.View.OnClickListener {
	private ImageView sureBtn;
	private ImageView qxBtn;
	private Context context;
	private EditText name;
	/**
	 * Holds the starting name for mode 2 and is overwritten with the typed text on confirm.
	 */
	private String seatname;
	/**
	 * Only forwarded with the rename request.
	 */
	private String num;
	private String SeatId;
	/**
	 * 1 adds and 2 renames. Any other value keeps the layout's default prompt, and confirm then
	 * sends nothing.
	 */
	private int type;
	private TextView Txtname;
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
				// A null SeatBean keeps the dialog open.
				SeatBean seat = ParseManager.getInstance().parseaddSeat(msg.obj.toString(), getContext());
				if (seat != null) {
					((SeatActivity) context).setlist(seat);
					cancel();
				}
				break;

			default:

				break;
			}
		};
	};
	Handler edithandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();

			switch (msg.what) {
			case 500:
			case 520: {
				ToastUtil.getInstance(getContext()).showShotToast("网络连接超时");

			}
				break;
			case 300:
				// The rename reply is parsed with the same parser as an add, and only its SeatName
				// is passed back.
				SeatBean seat = ParseManager.getInstance().parseaddSeat(msg.obj.toString(), getContext());
				if (seat != null) {
					((AddPActivity) context).setname(seat.SeatName);
					cancel();
				}
				break;

			default:

				break;
			}
		};
	};

	public AddSeatDialog(Context context, int theme, int type, String Seatname, String SeatId, String num) {
		super(context, theme);
		this.context = context;
		this.type = type;
		this.seatname = Seatname;
		this.SeatId = SeatId;
		this.num = num;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_addpic);
		initView();

	}

	private void initView() {
		sureBtn = (ImageView) findViewById(R.id.queding);
		qxBtn = (ImageView) findViewById(R.id.quxiao);
		name = (EditText) findViewById(R.id.edit);
		Txtname = (TextView) findViewById(R.id.name);
		if (type == 1) {
			Txtname.setText("输入新桌名");
		} else if (type == 2) {
			Txtname.setText("修改桌子名称");
			// Pre-fills the current name so the user edits it rather than retyping it.
			name.setText(seatname);
		}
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
			seatname = name.getText().toString();
			if (type == 1) {
				if (!seatname.trim().equals("")) {
					ProgressDialogUtil.getInstance().showProgressDialog(getContext(), false);

					RequestManager.getInstance().sendAddSeatRequest(getContext(), handler, seatname);
				} else {
					ToastUtil.getInstance(getContext()).showShotToast("请输入桌名");
				}
			} else if (type == 2) {

				// In mode 2 no blank check is made; the typed text is sent as is, together with
				// SeatId and num.
				ProgressDialogUtil.getInstance().showProgressDialog(getContext(), false);

				RequestManager.getInstance().sendEditNameSeatRequest(getContext(), edithandler,
						SeatId, seatname, num);
			}

		}
			break;

		default:
			break;
		}
	}
}
