/*
 * Shows one circle post and its comments, taking the post as the Parcelable "wed" from the
 * launching intent, filling the header views from it and then requesting the comment list. Each
 * user action follows the same pattern: show a blocking progress dialog, send a request through
 * RequestManager with a dedicated Handler, then close the dialog in that Handler. On response code
 * 300 the Handler updates the views. Replying, praising and un-praising also write new counts and
 * praise state back into wed, so the "wedding" broadcast sent when leaving carries the edited post
 * back to whoever listens for it.
 */
package com.milelio.imarry2.ui.activity.yhx.circle;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.CommentsAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.Comment;
import com.milelio.imarry2.bean.Imglist;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.bean.Wedding;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.BitmapUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.view.DialogPic;
import com.milelio.imarry2.ui.view.ShareDialog;
import com.milelio.imarry2.ui.view.xlist.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CircleDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backimg;
	private ImageView delImg;
	private Button btnSend;
	private EditText editReply;
	private View viewEdit;
	private CircleDetailActivity context;
	private MyListView xListView;
	/**
	 * Sent with every comment request and starts at 0; nothing in this class changes it, so the
	 * request always asks for page 0.
	 */
	private int page = 0;
	/**
	 * Comments from the last successful fetch, with replies posted here appended. It stays null
	 * until a fetch parses, and the reply count shown is taken from its size.
	 */
	private List<Comment> clist;
	private CommentsAdapter listAdapter;
	private ImageView img;
	private TextView nameTxt;
	private TextView timeTxt;
	private TextView contentTxt;
	private TextView praiseTxt;
	private TextView replyTxt;
	private ImageView pic;
	private View picTxt;
	private ScrollView scroll;
	private View share;
	/**
	 * The post on screen. The handlers change reply_count, ispraise and count_praise on it so that
	 * the broadcast sent when leaving reflects what happened here.
	 */
	private Wedding wed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_detail);
		// Loaded before initView and getList because both read wed straight away; the launching
		// intent must carry the post under "wed".
		wed = getIntent().getExtras().getParcelable("wed");
		// initApp sets context, which initView, initListView and getList all pass on, so it has to
		// run first.
		initApp();
		initView();
		initListView();
		getList();
	}

	private void getList() {
		// The dialog is not cancelable here and stays up until Detailhandler closes it, which it
		// does for every response code.
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		RequestManager.getInstance().sendSocialDetail(context, Detailhandler,
				wed.detail_id, page);
	}

	private void initApp() {
		context = this;
	}

	private void initListView() {
		xListView = (MyListView) findViewById(R.id.xlist);
		listAdapter = new CommentsAdapter(context);
		// The list starts with no rows; Detailhandler supplies them once the comments arrive.
		listAdapter.SetList(null);
		xListView.setAdapter(listAdapter);
	}
	
	/**
	 * Kept as a field so the pic click listener can read the image list later, after initView has
	 * returned.
	 */
	ArrayList<Imglist> imglist;

	private void initView() {
		backimg = (ImageView) findViewById(R.id.left_res);
		btnSend = (Button) findViewById(R.id.id_btn_circle_detail_send);
		editReply = (EditText) findViewById(R.id.id_btn_circle_detail_edit);
		viewEdit = findViewById(R.id.id_relate_edit);
		img = (ImageView) findViewById(R.id.img);
		nameTxt = (TextView) findViewById(R.id.nametxt);
		timeTxt = (TextView) findViewById(R.id.timetxt);
		contentTxt = (TextView) findViewById(R.id.txt);
		praiseTxt = (TextView) findViewById(R.id.praise_num);
		replyTxt = (TextView) findViewById(R.id.reply_num);
		pic = (ImageView) findViewById(R.id.pic);
		picTxt = findViewById(R.id.pictxt);
		scroll = (ScrollView) findViewById(R.id.scroll);
		share = findViewById(R.id.share);

		delImg = (ImageView) findViewById(R.id.right_res);
		User user = UserLogic.getInstance(context).getUser();
		// The delete button appears only to the author, that is when the post's user_id equals the
		// logged-in user's userid.
		if (wed.user_id.equals(user.userid)) {
			delImg.setVisibility(View.VISIBLE);
		} else {
			delImg.setVisibility(View.GONE);
		}
		imglist = wed.list;
		// Null and empty lists hide both image views, one image shows only its thumbnail, and more
		// than one also shows the picTxt marker. For example, three images show the first
		// thumbnail plus picTxt.
		if (imglist == null) {
			picTxt.setVisibility(View.GONE);
			pic.setVisibility(View.GONE);
		} else {
			if (imglist.size() == 0) {
				picTxt.setVisibility(View.GONE);
				pic.setVisibility(View.GONE);
			}
			if (imglist.size() == 1) {
				picTxt.setVisibility(View.GONE);
				pic.setVisibility(View.VISIBLE);
				BitmapUtil.getInstance().loadImg(imglist.get(0).thumb_src, pic,
						context, 2);
			}
			if (imglist.size() > 1) {
				picTxt.setVisibility(View.VISIBLE);
				pic.setVisibility(View.VISIBLE);
				BitmapUtil.getInstance().loadImg(imglist.get(0).thumb_src, pic,
						context, 2);
			}
		}
		
		pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// pic is visible only when imglist has at least one entry, so this runs with a
				// non-null list. The full img_url of every image, not the thumbnails, is passed to
				// DialogPic.
				String[] urls = new String[imglist.size()];
				for (int i = 0; i < imglist.size(); i++) {
					urls[i] = imglist.get(i).img_url;
				}
				Intent intent = new Intent(context, DialogPic.class);
				intent.putExtra("imglist", urls);
				startActivity(intent);
			}
		});
		nameTxt.setText(wed.nickname);
		BitmapUtil.getInstance().loadImg(wed.icon_url, img, context, 2);
		// Text is shown only when it is not null, not empty and not the literal string "null";
		// otherwise contentTxt keeps its layout text.
		if (wed.text != null && !wed.text.equals("") && !wed.text.equals("null")) {
			contentTxt.setText(wed.text);
		}
		// ispraise "0" means not yet praised and gets the icon_collect_no drawable; any other
		// value gets icon_collect. setBounds is required because setCompoundDrawables draws a
		// drawable only within bounds already set on it.
		if (wed.ispraise.equals("0")) {
			Drawable praiseIcon = context.getResources().getDrawable(
					R.drawable.icon_collect_no);
			praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(),
					praiseIcon.getMinimumHeight());
			praiseTxt.setCompoundDrawables(praiseIcon, null, null, null);

		} else {
			Drawable praiseIcon = context.getResources().getDrawable(
					R.drawable.icon_collect);
			praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(),
					praiseIcon.getMinimumHeight());
			praiseTxt.setCompoundDrawables(praiseIcon, null, null, null);
		}
		// The post's age in seconds: publish_time is parsed as epoch seconds and subtracted from
		// the current time in seconds.
		int seconds = (int) (System.currentTimeMillis() / 1000 - Long
				.parseLong(wed.publish_time));
		// Traced cases: 200000 s gives 2 days and the days label, 100000 s gives exactly 1 day and
		// the fixed one-day label, 7300 s gives 2 hours, 150 s gives 2 minutes and 45 s stays 45
		// seconds. A negative age shows 0 seconds.
		if (seconds >= 0) {
			if (seconds / 3600 / 24 > 1) {
				seconds = (int) (seconds / 3600 / 24);
				timeTxt.setText(seconds + "天前");
			} else if (seconds / 3600 / 24 == 1) {
				timeTxt.setText("昨天");
			} else {

				if (seconds / 3600 >= 1) {
					seconds = seconds / 3600;
					timeTxt.setText(seconds + "小时前");
				} else {
					if (seconds / 60 >= 1) {
						seconds = (int) (seconds / 60);
						timeTxt.setText(seconds + "分钟前");
					} else {
						timeTxt.setText(seconds + "秒前");
					}
				}
			}
		} else {
			timeTxt.setText("0秒前");
		}

		// Both counts are strings, so they are shown as text; the praise handlers later parse
		// praiseTxt's text back into an int.
		praiseTxt.setText(wed.count_praise);
		replyTxt.setText(wed.reply_count);

		// Every remaining click goes to this activity's onClick, which branches on the view id.
		viewEdit.setVisibility(View.GONE);
		viewEdit.setOnClickListener(context);
		btnSend.setOnClickListener(context);
		praiseTxt.setOnClickListener(context);
		backimg.setOnClickListener(context);
		share.setOnClickListener(context);
		delImg.setOnClickListener(context);

	}

	/**
	 * Handles the comment list response. Code 300 carries the response body, 500 and 520 both show
	 * the timeout toast, and any other code only closes the dialog. A null parse result leaves the
	 * list and the count unchanged.
	 */
	Handler Detailhandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				clist = ParseManager.getInstance().parseGetComment(
						msg.obj.toString(), context);
				if (clist != null) {
					listAdapter.SetList(clist);
					listAdapter.notifyDataSetChanged();
					// The reply count is replaced by the number of comments actually fetched and
					// copied into wed so that the exit broadcast carries it.
					replyTxt.setText(clist.size() + "");
					wed.reply_count = clist.size() + "";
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The outcome is handled in delhandler, which closes this screen only when the server
		// returns code 1.
		case R.id.right_res:
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			RequestManager.getInstance().sendDelCircleRequest(context,
					delhandler, wed.detail_id);
			break;
		case R.id.id_btn_circle_detail_send:
			String txt = editReply.getText().toString();
			User user = UserLogic.getInstance(context).getUser();
			// Blank or whitespace-only input sends nothing and shows no dialog; the untrimmed text
			// is what gets sent.
			if (!txt.trim().equals("")) {
				ProgressDialogUtil.getInstance()
						.showProgressDialog(context, false);
				RequestManager.getInstance().sendReply(context, replyhandler,
						wed.detail_id, user.userid, txt);
			}
			break;
		case R.id.id_relate_edit:
			viewEdit.setVisibility(View.GONE);
			break;
		// The updated wed is broadcast under action "wedding" before finishing, the same as the
		// back key in onKeyDown.
		case R.id.left_res:
			Intent intent=new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("wed", wed);
			intent.putExtras(bundle);
			intent.setAction("wedding");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.praise_num:
			// The request follows the current state: an unpraised post sends a praise, otherwise a
			// cancel. ispraise flips only when the matching handler receives code 1.
			if (wed.ispraise.equals("0")) {
				ProgressDialogUtil.getInstance()
						.showProgressDialog(context, false);
				RequestManager.getInstance().sendPraise(context, praisehandler,
						wed.detail_id);
			} else {
				ProgressDialogUtil.getInstance()
						.showProgressDialog(context, false);
				RequestManager.getInstance().sendCancelPraise(context,
						nopraisehandler, wed.detail_id);
			}
			break;
		case R.id.share:
			// The share URL is the first image's img_url, or "" when the post has no images. It is
			// passed as both URL arguments, together with the text currently shown.
			String url = "";
			if (wed.list != null) {
				if (wed.list.size() > 0) {
					url = wed.list.get(0).img_url;
				}
			}
			ShareDialog shareDialog = new ShareDialog(context,
					R.style.Dialog_Fullscreen, url, contentTxt.getText().toString(),
					url);
			shareDialog.getWindow().setWindowAnimations(R.style.mystyle);
			shareDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * The edit field is cleared on any 300 response, even when parsing fails. A parsed comment is
	 * appended to the end of clist, which is created here if no fetch has succeeded yet.
	 */
	Handler replyhandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				editReply.setText("");
				Comment comment = ParseManager.getInstance().parseComment(
						msg.obj.toString(), context);
				if (comment != null) {
					if (clist == null) {
						clist = new ArrayList<Comment>();
					}
					clist.add(comment);
					listAdapter.SetList(clist);
					listAdapter.notifyDataSetChanged();
					replyTxt.setText(clist.size() + "");
					wed.reply_count = clist.size() + "";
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
	
	/**
	 * On code 1 it broadcasts action "del" with extra "del"="1", which CircleSelfActivity
	 * registers for in order to drop the row, and then closes. Any other code leaves the screen
	 * open with no message.
	 */
	Handler delhandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int code = ParseManager.getInstance().parseretureCode(
						msg.obj.toString(), context);
				if (code == 1) {
					Intent intent = new Intent();
					intent.putExtra("del", "1");
					
					intent.setAction("del");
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

	/**
	 * On code 1 it switches to the outlined icon, lowers the displayed count and wed.count_praise
	 * separately (for example 5 becomes 4), and sets ispraise to "0".
	 */
	Handler nopraisehandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int code = ParseManager.getInstance().parseretureCode(
						msg.obj.toString(), context);
				if (code == 1) {
					Drawable praiseIcon = context.getResources().getDrawable(
							R.drawable.icon_collect_no);
					praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(),
							praiseIcon.getMinimumHeight());
					praiseTxt.setCompoundDrawables(praiseIcon, null, null, null);
					praiseTxt.setText((Integer.parseInt(praiseTxt.getText()
							.toString()) - 1)
							+ "");
					wed.ispraise="0";
					wed.count_praise=Integer.parseInt(wed.count_praise)-1+"";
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

	/**
	 * The counterpart of nopraisehandler: on code 1 it shows the filled icon, raises both counts
	 * by one (5 becomes 6) and sets ispraise to "1".
	 */
	Handler praisehandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int code = ParseManager.getInstance().parseretureCode(
						msg.obj.toString(), context);
				if (code == 1) {
					Drawable praiseIcon = context.getResources().getDrawable(
							R.drawable.icon_collect);
					praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(),
							praiseIcon.getMinimumHeight());
					praiseTxt.setCompoundDrawables(praiseIcon, null, null, null);
					praiseTxt.setText((Integer.parseInt(praiseTxt.getText()
							.toString()) + 1)
							+ "");
					wed.ispraise="1";
					wed.count_praise=Integer.parseInt(wed.count_praise)+1+"";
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

	/**
	 * Back broadcasts the same "wedding" intent as the back image and then returns super's result,
	 * so the default back handling still follows.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("wed", wed);
			intent.putExtras(bundle);
			intent.setAction("wedding");
			sendBroadcast(intent);
		}

		return super.onKeyDown(keyCode, event);
	}

}
