/*
 * Drives a profile screen where five icons switch between panels: one shows a code image that can
 * be emailed, two fetch spreadsheet links to share, one lists album pictures from the server, and
 * one lists goods saved in the local database. Remote data is requested through RequestManager,
 * and each request has its own Handler callback; every handler closes the progress dialog, parses
 * msg.obj when what is 300, and shows a toast on 500 or 520. The album list plist is shared by the
 * album grid, the delete handler and onPic, which adds pictures sent with the "pic" broadcast
 * action. initView must run before getSc, because getSc fills the adapter that initView creates.
 */
package com.milelio.imarry2.ui.fragment.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.GridSCAdapter;
import com.milelio.imarry2.adapter.Xcadapter;
import com.milelio.imarry2.base.BaseFragment;
import com.milelio.imarry2.bean.Good;
import com.milelio.imarry2.bean.Pic;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.GoodBeanLogic;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.logic.LogicFace;
import com.milelio.imarry2.receiver.AddPicReceiver;
import com.milelio.imarry2.tools.BitmapLoader;
import com.milelio.imarry2.tools.BitmapUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.ui.activity.cj.BillActivity;
import com.milelio.imarry2.ui.activity.cj.PicActivity;
import com.milelio.imarry2.ui.activity.cj.SeatActivity;
import com.milelio.imarry2.ui.activity.cj.UserinfoActivity;
import com.milelio.imarry2.ui.activity.yhx.MyWebViewActivity;
import com.milelio.imarry2.ui.activity.yhx.invite.InviteMainActivity;
import com.milelio.imarry2.ui.view.AddPicDialog;
import com.milelio.imarry2.ui.view.ShareDialogExcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every icon and button, and as the AddPicReceiver listener, so
 * broadcast pictures reach onPic.
 */
public class FragmentPersonInfo extends BaseFragment implements View.OnClickListener,AddPicReceiver.onPicListener{

	private Context context;
	private TextView accountTxt;
	private ImageView perimg, send2,edit2,img1,send3,edit3,view4_add,view1_edit,view1_send;
	private View EwmView, HlzwView, HljzView, HlxcView,View5,topview;
	private ImageView Evmimg, Hlzwimg, Hljzimg, Hlxcimg, imgicon1, imgicon2,
			imgicon3, imgicon4,img5,imgicon5;
	private GridView view4_gView,view5_grid;
	/**
	 * Selected panel, from 1 to 5, read by changeitem; it starts at 1 so the first panel shows on
	 * creation.
	 */
	private int type = 1;
	/**
	 * Set by a long press on either grid and read by both grids' item click listeners.
	 */
	private Boolean islong=false;

	/**
	 * Album pictures in grid order; stays null until the first album response or the first
	 * broadcast picture.
	 */
	private List<Pic> plist;
	private Xcadapter xcadapter;
	private GridSCAdapter gridAdapter;

	private AddPicReceiver picReceiver;

	/**
	 * Code string from the last QR response; it is loaded into img1 and also used as the key for
	 * the image file attached when sending.
	 */
	private String code;
	/**
	 * del holds the album position waiting for the server delete and is read by delhandler; scdel
	 * records the last deleted product position.
	 */
	private int del=0,scdel=0;
	
	
	/**
	 * Goods read from the local database, in the same order as the product grid.
	 */
	private List<Good> savedGoods;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout_view = inflater.inflate(R.layout.activity_userinfo, null);
		// The receiver is registered here and unregistered in onDestroyView, so broadcasts reach
		// onPic only while the view exists.
		picReceiver = new AddPicReceiver();
		picReceiver.setOnPicListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("pic");
		getActivity().registerReceiver(picReceiver, intentFilter);
		// context must be set before initView, because the adapters and dialogs it builds use it.
		context = getActivity();
		initView();
		// Must come after initView, because getSc calls gridAdapter, which initView creates.
		getSc();
		return layout_view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (picReceiver != null) {
			getActivity().unregisterReceiver(picReceiver);
		}
	}
	
	
	private void getSc()
	{
		// A null result leaves the product grid empty and savedGoods null.
		savedGoods=GoodBeanLogic.getInstance(context).getGooddb();
		if (savedGoods!=null) {
			gridAdapter.setList(savedGoods);
			gridAdapter.notifyDataSetChanged();
		}
	}
	
	
	private void getSeatExcel()
	{
		// The dialog stays up until gethandler closes it when the response arrives.
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		RequestManager.getInstance().sendGetTableExcelRequest(context, gethandler, "");
	}
	
	private void getXc() {
		// user.userid is read without a null check, so callers must make sure a user exists;
		// onResume calls this only after checking.
		User user = UserLogic.getInstance(context).getUser();
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		RequestManager.getInstance().sendGePicRequest(context, pichandler, user.userid);
	}

	private void getQRCode() {
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		RequestManager.getInstance().sendGetQRCodeRequest(context, handler);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the QR code and the album are fetched again each time the page
		// returns, and the album response replaces plist.
		User user = UserLogic.getInstance(context).getUser();
		if (user != null) {
			// A null nickname leaves the label's previous text in place.
			if (user.nickname!=null) {
				accountTxt.setText(user.nickname);
			}
			getQRCode();
			getXc();
			BitmapUtil.getInstance().loadImg(user.icon_url, perimg, context, BitmapUtil.PIC_BITMAP);
		}
	}

	// 界面初始化
	private void initView() {
		accountTxt = (TextView) layout_view.findViewById(R.id.accounttxt);
		perimg = (ImageView) layout_view.findViewById(R.id.tximg);
		EwmView = layout_view.findViewById(R.id.view1);
		HlzwView = layout_view.findViewById(R.id.view2);
		HljzView = layout_view.findViewById(R.id.view3);
		HlxcView = layout_view.findViewById(R.id.view4);
		View5=layout_view.findViewById(R.id.view5);
		Evmimg = (ImageView) layout_view.findViewById(R.id.img1);
		Hlzwimg = (ImageView) layout_view.findViewById(R.id.img2);
		Hljzimg = (ImageView) layout_view.findViewById(R.id.img3);
		Hlxcimg = (ImageView) layout_view.findViewById(R.id.img4);
		img5=(ImageView)layout_view.findViewById(R.id.img5);

		view4_gView = (GridView) layout_view.findViewById(R.id.view4_grid);

		imgicon1 = (ImageView) layout_view.findViewById(R.id.imgicon1);
		imgicon2 = (ImageView) layout_view.findViewById(R.id.imgicon2);
		imgicon3 = (ImageView) layout_view.findViewById(R.id.imgicon3);
		imgicon4 = (ImageView) layout_view.findViewById(R.id.imgicon4);
		imgicon5 = (ImageView) layout_view.findViewById(R.id.imgicon5);
		
		send2=(ImageView)layout_view.findViewById(R.id.view2_send);
		edit2=(ImageView)layout_view.findViewById(R.id.view2_edit);
		
		send3=(ImageView)layout_view.findViewById(R.id.view3_send);
		edit3=(ImageView)layout_view.findViewById(R.id.view3_edit);
		
		img1 = (ImageView) layout_view.findViewById(R.id.view1_img);
		view5_grid=(GridView)layout_view.findViewById(R.id.view5_grid);
		
		view1_edit=(ImageView)layout_view.findViewById(R.id.view1_edit);
		view1_send=(ImageView)layout_view.findViewById(R.id.view1_send);
		
		view4_add=(ImageView)layout_view.findViewById(R.id.addpic);
		
		topview=layout_view.findViewById(R.id.viewtop);

		xcadapter = new Xcadapter(context);
		xcadapter.setList(null);
		view4_gView.setAdapter(xcadapter);
		
		gridAdapter=new GridSCAdapter(context);
		gridAdapter.setList(null);
		view5_grid.setAdapter(gridAdapter);
		
		
		// All of these clicks go to onClick, which chooses what to do by view id.
		imgicon1.setOnClickListener(this);
		imgicon2.setOnClickListener(this);
		imgicon3.setOnClickListener(this);
		imgicon4.setOnClickListener(this);
		imgicon5.setOnClickListener(this);
		
		send2.setOnClickListener(this);
		edit2.setOnClickListener(this);
		
		send3.setOnClickListener(this);
		edit3.setOnClickListener(this);
		
		view1_edit.setOnClickListener(this);
		view1_send.setOnClickListener(this);
		
		view4_add.setOnClickListener(this);
		
		topview.setOnClickListener(this);
		
		view5_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// islong is true from a long press until either dialog button is pressed or the
				// dialog is cancelled, and while it is true item clicks do nothing.
				if (!islong) {
					// savedGoods is the list loaded by getSc, so the grid positions map straight onto
					// its entries.
					Good good=savedGoods.get(position);
					String url=good.buy_url;
					String title=good.name;
					Intent intent = new Intent(context,
							MyWebViewActivity.class);
					intent.putExtra("url",url);
					intent.putExtra("title", title);
					context.startActivity(intent);
				}
			}
			
		});
		view5_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, final int position, long id) {
				islong=true;
				AlertDialog alertDialog=new AlertDialog.Builder(context).create();
				alertDialog.setTitle("提示");
				alertDialog.setMessage("是否删除该商品");
				alertDialog.setButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						islong=false;
						// The Yes button removes the product both from the local database and from
						// savedGoods, then redraws the grid from savedGoods, so the two stay in step.
						scdel=position;
						Good good=savedGoods.get(position);
						GoodBeanLogic.getInstance(context).delete(good);
						savedGoods.remove(position);
						gridAdapter.setList(savedGoods);
						gridAdapter.notifyDataSetChanged();
					}
				});
				alertDialog.setButton2("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						islong=false;
					}
				});
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						islong=false;
					}
				});

				alertDialog.show();
				// Returning false leaves the long press unconsumed, so the grid may still deliver
				// an item click when the finger lifts; islong, already set to true, makes that
				// click do nothing.
				return false;
			}
		});

		
		


		view4_gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!islong) {
					Intent intent = new Intent(context, PicActivity.class);
					Bundle bundle = new Bundle();
					// Grid positions match plist positions, because xcadapter is only ever given
					// plist or null.
					bundle.putParcelable("pic", plist.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});

		view4_gView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, final int position, long id) {
				islong=true;
				AlertDialog alertDialog=new AlertDialog.Builder(context).create();
				alertDialog.setTitle("提示");
				alertDialog.setMessage("是否删除相册");
				alertDialog.setButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						islong=false;
						// Unlike the product delete, nothing changes locally here; the position is
						// kept in del, and the picture is removed only when delhandler receives a
						// success code.
						del=position;
						ProgressDialogUtil.getInstance().showProgressDialog(context, false);
						RequestManager.getInstance().sendDelpicRequest(context, delhandler, plist.get(position).album_id);
					}
				});
				alertDialog.setButton2("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						islong=false;
					}
				});
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						islong=false;
					}
				});

				alertDialog.show();
				return false;
			}
		});
		// Applies the starting type of 1, so only the first panel is visible at first.
		changeitem();
	}

	private void onchange() {
		User user = UserLogic.getInstance(context).getUser();
		if (user != null) {
			accountTxt.setText(user.user_name);
		}
	}

	@Override
	public void onClick(View v) {
		// Icons set type and then call changeitem; tapping imgicon3, for example, sets type to 3,
		// which shows HljzView and Hljzimg and switches imgicon3 to its on drawable.
		switch (v.getId()) {
		case R.id.viewtop:
			Intent intent = new Intent(context, UserinfoActivity.class);
			context.startActivity(intent);
			break;
		case R.id.imgicon1:
			type = 1;
			changeitem();
			break;
		case R.id.imgicon2:
			type = 2;
			changeitem();
			break;
		case R.id.imgicon3:
			type = 3;
			changeitem();
			break;
		case R.id.imgicon4:
			type = 4;
			changeitem();
			break;
		case R.id.imgicon5:
			type=5;
			changeitem();
			break;
		case R.id.view2_send:
			getSeatExcel();
			break;
		case R.id.view2_edit:
			Intent intent2 = new Intent(context, SeatActivity.class);
			startActivity(intent2);
			break;
		case R.id.view1_send:
			
			// The image is looked up by the code from the last QR response; if getBitmap returns
			// null, tapping send does nothing.
			Bitmap bitmap = BitmapUtil.getInstance().getBitmap(code, context);
			
			if (bitmap!=null) {
				Intent intent3 = new Intent(android.content.Intent.ACTION_SEND);
				intent3.putExtra("subject", "请帖");
				intent3.putExtra("body", "请帖");
				// The attachment is the file BitmapUtil saved: sdPath/image_util/<MD5 of code>.png.
				intent3.putExtra(
						android.content.Intent.EXTRA_STREAM,
						android.net.Uri.fromFile(new java.io.File(LogicFace.sdPath + "/image_util/" + getFileName(code) + ".png")));

				intent3.setType("image/*");
				intent3.setType("message/rfc822");
				context.startActivity(Intent.createChooser(intent3, "Choose Email Client"));
			}
			break;
		case R.id.view1_edit:
			Intent intent1 = new Intent(getActivity(),
					InviteMainActivity.class);
			startActivity(intent1);
			break;
		case R.id.view3_send:
			getIncomeExcel();
			break;
		case R.id.view3_edit:
			Intent intent3 = new Intent(context, BillActivity.class);
			startActivity(intent3);
			break;
		case R.id.addpic:
			// This only shows the dialog; new album pictures reach the grid through onPic.
			AddPicDialog dialog = new AddPicDialog(context,
					R.style.Dialog_Fullscreen);
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the album response: on 300 the body is parsed into plist, replacing the old list,
	 * and the adapter is updated only when the parse returns a list.
	 */
	Handler pichandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closed before the switch, so the dialog goes away for every response code, including
			// those not handled below.
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				plist = ParseManager.getInstance().parseGetPicPerple(
						msg.obj.toString(), context);
				if (plist!=null) {
					xcadapter.setList(plist);
					xcadapter.notifyDataSetChanged();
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
	 * Handles the QR response: the parsed code is stored in the field and, when it is not empty,
	 * BitmapLoader loads it into img1, with default_avatar passed for both drawable arguments.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				code = ParseManager.getInstance().parseGetCode(
						msg.obj.toString(), context);
				Log.e("code", code+"");
				if (!code.equals("")) {
					BitmapLoader.getInstance(context).loadImg(img1, code, R.drawable.default_avatar, R.drawable.default_avatar);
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
	 * Handles the response for the seating spreadsheet: a link that is not empty opens
	 * ShareDialogExcel, and a null or empty link shows a toast instead.
	 */
	Handler gethandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				String xlurl = ParseManager.getInstance().parseGetSeatExcel(
						msg.obj.toString(), context);
				if (xlurl!=null&&!xlurl.equals("")) {
					ShareDialogExcel dia = new ShareDialogExcel(context,
							R.style.Dialog_Fullscreen, xlurl, "婚礼座位", "");
					dia.show();
				}
				else {
					ToastUtil.getInstance(context).showShotToast("您还未安排婚礼座位");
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
	 * Handles the server reply to an album delete started from the long-press dialog.
	 */
	Handler delhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				// This local code hides the field of the same name, so the stored QR code is left
				// alone; only a parsed value of 1 removes the entry at del and redraws the grid.
				int code= ParseManager.getInstance().parseretureCode(
						msg.obj.toString(), context);
				if (code==1) {
					plist.remove(del);
					xcadapter.setList(plist);
					xcadapter.notifyDataSetChanged();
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

	public void setList(Pic pic) {

	}

	/**
	 * Rebuilds the hashed file name under image_util, so the send intent points at the same file
	 * BitmapUtil saved for this code.
	 */
	private static String getFileName(String url) {
		return Util.getMD5Code(url);
	}

	/**
	 * Follows the same flow as getSeatExcel but asks for the income spreadsheet, and getinhandler
	 * handles the reply.
	 */
	private void getIncomeExcel() {
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		RequestManager.getInstance().sendGetIncomesExcelRequest(context,
				getinhandler, "");
	}

	/**
	 * A link that is not empty opens ShareDialogExcel titled for the ledger; otherwise a toast
	 * says nothing has been recorded yet.
	 */
	Handler getinhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				String xlurl = ParseManager.getInstance().parseGetBillExcel(
						msg.obj.toString(), context);
				if (xlurl!=null&&!xlurl.equals("")) {
					ShareDialogExcel dia = new ShareDialogExcel(context,
							R.style.Dialog_Fullscreen, xlurl, "婚礼记账", "");
					dia.show();
				} else {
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

	/**
	 * Shows exactly one of the five panel views and its matching image, and hides the other four
	 * of each; the selected icon gets its on drawable and the others their off drawables, and a
	 * type outside 1 to 5 changes nothing.
	 */
	private void changeitem() {
		switch (type) {
		case 1:
			EwmView.setVisibility(View.VISIBLE);
			HlzwView.setVisibility(View.GONE);
			HljzView.setVisibility(View.GONE);
			HlxcView.setVisibility(View.GONE);
			View5.setVisibility(View.GONE);
			Evmimg.setVisibility(View.VISIBLE);
			Hlzwimg.setVisibility(View.GONE);
			Hljzimg.setVisibility(View.GONE);
			Hlxcimg.setVisibility(View.GONE);
			img5.setVisibility(View.GONE);

			imgicon1.setImageResource(R.drawable.img1on);
			imgicon2.setImageResource(R.drawable.img2off);
			imgicon3.setImageResource(R.drawable.img3off);
			imgicon4.setImageResource(R.drawable.img4off);
			imgicon5.setImageResource(R.drawable.img5off);
			break;
		case 2:
			EwmView.setVisibility(View.GONE);
			HlzwView.setVisibility(View.VISIBLE);
			HljzView.setVisibility(View.GONE);
			HlxcView.setVisibility(View.GONE);
			View5.setVisibility(View.GONE);
			Evmimg.setVisibility(View.GONE);
			Hlzwimg.setVisibility(View.VISIBLE);
			Hljzimg.setVisibility(View.GONE);
			Hlxcimg.setVisibility(View.GONE);
			img5.setVisibility(View.GONE);

			imgicon1.setImageResource(R.drawable.img1off);
			imgicon2.setImageResource(R.drawable.img2on);
			imgicon3.setImageResource(R.drawable.img3off);
			imgicon4.setImageResource(R.drawable.img4off);
			imgicon5.setImageResource(R.drawable.img5off);
			break;
		case 3:
			EwmView.setVisibility(View.GONE);
			HlzwView.setVisibility(View.GONE);
			HljzView.setVisibility(View.VISIBLE);
			HlxcView.setVisibility(View.GONE);
			View5.setVisibility(View.GONE);
			Evmimg.setVisibility(View.GONE);
			Hlzwimg.setVisibility(View.GONE);
			Hljzimg.setVisibility(View.VISIBLE);
			Hlxcimg.setVisibility(View.GONE);
			img5.setVisibility(View.GONE);

			imgicon1.setImageResource(R.drawable.img1off);
			imgicon2.setImageResource(R.drawable.img2off);
			imgicon3.setImageResource(R.drawable.img3on);
			imgicon4.setImageResource(R.drawable.img4off);
			imgicon5.setImageResource(R.drawable.img5off);
			break;
		case 4:
			EwmView.setVisibility(View.GONE);
			HlzwView.setVisibility(View.GONE);
			HljzView.setVisibility(View.GONE);
			HlxcView.setVisibility(View.VISIBLE);
			View5.setVisibility(View.GONE);
			Evmimg.setVisibility(View.GONE);
			Hlzwimg.setVisibility(View.GONE);
			Hljzimg.setVisibility(View.GONE);
			Hlxcimg.setVisibility(View.VISIBLE);
			img5.setVisibility(View.GONE);

			imgicon1.setImageResource(R.drawable.img1off);
			imgicon2.setImageResource(R.drawable.img2off);
			imgicon3.setImageResource(R.drawable.img3off);
			imgicon4.setImageResource(R.drawable.img4on);
			imgicon5.setImageResource(R.drawable.img5off);
			break;
		case 5:
			EwmView.setVisibility(View.GONE);
			HlzwView.setVisibility(View.GONE);
			HljzView.setVisibility(View.GONE);
			HlxcView.setVisibility(View.GONE);
			View5.setVisibility(View.VISIBLE);
			Evmimg.setVisibility(View.GONE);
			Hlzwimg.setVisibility(View.GONE);
			Hljzimg.setVisibility(View.GONE);
			Hlxcimg.setVisibility(View.GONE);
			img5.setVisibility(View.VISIBLE);

			imgicon1.setImageResource(R.drawable.img1off);
			imgicon2.setImageResource(R.drawable.img2off);
			imgicon3.setImageResource(R.drawable.img3off);
			imgicon4.setImageResource(R.drawable.img4off);
			imgicon5.setImageResource(R.drawable.img5on);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPic(Pic pic) {
		// plist can still be null if a broadcast arrives before the first album response.
		if (plist==null) {
			plist=new ArrayList<Pic>();
		}
		// Inserting at index 0 puts the new picture first and moves every existing picture down
		// one place; with two pictures, the new one becomes position 0 and the old ones move to 1
		// and 2.
		plist.add(0, pic);
		xcadapter.setList(plist);
		xcadapter.notifyDataSetChanged();
	}
}
