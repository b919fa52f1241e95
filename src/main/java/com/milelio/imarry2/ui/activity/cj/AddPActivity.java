/*
 * Shows the guests seated at one table, named by the "seatid", "seatname" and "num" extras, and
 * keeps that list in step with the screens that add, edit or remove guests. On create it registers
 * four broadcast receivers ("setlist", "editlist", "dellist", "ONFINISH") and then requests the
 * table's guests; the reply arrives on handler and fills the shared list field and the adapter.
 * Later broadcasts change that same list in place, with edits and deletes applied to the row last
 * tapped. Toolbar actions fetch a share link, send a delete request for the table, rename it
 * through a dialog, or open the add-guest screen; leaving with a loaded list returns result 1001
 * with the guest count and table name.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.SeatPAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.MarryInfo;
import com.milelio.imarry2.bean.SeatP;
import com.milelio.imarry2.db.logic.MarryInfoLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.receiver.DelSeatPReceiver;
import com.milelio.imarry2.receiver.EditSeatPlistReceiver;
import com.milelio.imarry2.receiver.FinishActivityRequest;
import com.milelio.imarry2.receiver.SetSeatPListReceiver;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.view.AddSeatDialog;
import com.milelio.imarry2.ui.view.ShareDialogSeat;

import java.util.ArrayList;
import java.util.List;

public class AddPActivity extends BaseActivity implements View.OnClickListener,SetSeatPListReceiver.onSetlistListener,EditSeatPlistReceiver.onEditlistListener,DelSeatPReceiver.onDellistListener,FinishActivityRequest.OnActivityFinishListener{
	private ImageView back,sure;
	private ListView listView;
	private SeatPAdapter adapter;
	private TextView midtxt;
	private Context context;
	private View add;
	/**
	 * SeatId and num come only from the launching intent; seatname also changes through setname,
	 * and later share text and EditPeopleActivity extras use its current value.
	 */
	private String SeatId,seatname,num;
	private SetSeatPListReceiver setReceiver;
	private EditSeatPlistReceiver editReceiver;
	private DelSeatPReceiver delReceiver;
	private FinishActivityRequest finishReceiver;
	/**
	 * Stays null until the guest request is parsed or a "setlist" broadcast arrives; it is also
	 * set to null when parsing returns null.
	 */
	private List<SeatP> list;
	private Button delButton;
	private View changeView;
	/**
	 * Index of the row last tapped; onEditlist and onDellist change the list at this index, and it
	 * is 0 until a row is tapped.
	 */
	private int selectedPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addp);
		// getExtras() is used without a null check, so the launching intent must carry these
		// extras.
		SeatId = getIntent().getExtras().getString("seatid");
		seatname = getIntent().getExtras().getString("seatname");
		num = getIntent().getExtras().getString("num");
		 // Receivers are registered here and unregistered only in onDestroy, so broadcasts sent
		 // while EditPeopleActivity or AddperpleActivity is in front still reach this screen.
		 setReceiver = new SetSeatPListReceiver();
		 setReceiver.setOnSetlistListener(this);
		 IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction("setlist");
		 registerReceiver(setReceiver, intentFilter);
		 editReceiver = new EditSeatPlistReceiver();
		 editReceiver.setOnEditlistListener(this);
		 IntentFilter intentFilterEdit = new IntentFilter();
		 intentFilterEdit.addAction("editlist");
		 registerReceiver(editReceiver, intentFilterEdit);
		 delReceiver = new DelSeatPReceiver();
		 delReceiver.setOnDellistListener(this);
		 IntentFilter intentFilterDel = new IntentFilter();
		 intentFilterDel.addAction("dellist");
		 registerReceiver(delReceiver, intentFilterDel);
		 finishReceiver = new FinishActivityRequest();
		 finishReceiver.setOnActivityFinishListener(this);
		 IntentFilter intentFilterFinish = new IntentFilter();
		 intentFilterFinish.addAction("ONFINISH");
		 registerReceiver(finishReceiver, intentFilterFinish);
		// Must be assigned before initView and getSeatP, which build the adapter and the progress
		// dialog from it.
		context = this;
		initView();
		getSeatP();
	}
	/**
	 * Shows a progress dialog and sends the request; handler closes that dialog whichever status
	 * the reply has.
	 */
	private void getSeatP(){
		ProgressDialogUtil.getInstance().showProgressDialog(
				context, false);
		RequestManager.getInstance().sendGetSeatPRequest(context, handler, SeatId);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(setReceiver != null){
			unregisterReceiver(setReceiver);
		}
		if(editReceiver != null){
			unregisterReceiver(editReceiver);
		}
		if(delReceiver != null){
			unregisterReceiver(delReceiver);
		}
		if(finishReceiver != null){
			unregisterReceiver(finishReceiver);
		}
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.left_res);
		sure = (ImageView) findViewById(R.id.right_res);
		listView = (ListView) findViewById(R.id.listview);
		midtxt = (TextView) findViewById(R.id.center_txt);
		delButton = (Button) findViewById(R.id.btnDel);
		changeView = findViewById(R.id.changename);
		midtxt.setText(seatname);
		add = findViewById(R.id.addper);
		adapter = new SeatPAdapter(context);
		// The adapter starts empty and is filled when handler parses the reply.
		adapter.setList(null);
		listView.setAdapter(adapter);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		add.setOnClickListener(this);
		delButton.setOnClickListener(this);
		changeView.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SeatP sP = list.get(position);
				// Remembered so that the "editlist" or "dellist" broadcast sent back from
				// EditPeopleActivity changes this same row.
				selectedPosition = position;
				Intent intent = new Intent(context, EditPeopleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("seatname", seatname);
				bundle.putString("seatid", SeatId);
				bundle.putParcelable("sp", sP);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Status 300 carries the reply body in msg.obj; 500 and 520 show the timeout toast, and the
	 * progress dialog is closed first in every case.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				list = ParseManager.getInstance().parseSeatPerple(msg.obj.toString(), context);
				if(list != null){
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
		}
	};
	/**
	 * Runs after the share-link request: when a URL is parsed, it builds the invitation text and
	 * the recipient phone list from the loaded guests and shows the share dialog.
	 */
	Handler gethandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				String url = ParseManager.getInstance().parseGetSeatExcel(msg.obj.toString(), context);
				if(url != null){
					 String mobile = "";
					 String name = "";
					// Separators go only between entries, so guests A (111) and B (222) give
					// mobile "111;222" and name "A,B"; with no list loaded both stay empty.
					for(int i=0;list != null && i<list.size();i++){
						SeatP sP = list.get(i);
						if(i == list.size() - 1){
							mobile = mobile+sP.tablefriend_phone;
							name = name+sP.tablefriend_name;
						}else{
							mobile = mobile+sP.tablefriend_phone+";";
							name = name+sP.tablefriend_name+",";
						}
					}
					String title = "";
					MarryInfo marry = MarryInfoLogic.getInstance(context).getMarryInfo();
					// No stored wedding info, a missing address, an empty one, or the literal text
					// "null" all fall back to the short invitation text without the hotel and table details.
					if(marry != null && marry.wedding_address != null && !marry.wedding_address.equals("") && !marry.wedding_address.equals("null")){
						String name1 = "";
						String name2 = "";
						// When type is "1", your_name fills the first slot (after 新郎) and ta_name
						// the second; any other value swaps them.
						if(marry.type.equals("1")){
							 name1 = marry.your_name;
							 name2 = marry.ta_name;
						}else{
							 name2 = marry.your_name;
							 name1 = marry.ta_name;
						}
						title = "新郎"+name1+"与新娘"+name2+"定于"+DateUtil.changeTime2Str(marry.marry_time)+"举办婚礼，邀请您的参加。"+"\n酒店地址："+marry.wedding_address+
								"\n您的桌位："+seatname+"\n与您同桌的有："+name;
					}else{
						title = "本人邀请大家来参加我的婚礼"+",安排"+name+"一桌";
					}
					// The dialog receives the link, the invitation text and the semicolon-joined
					// phone numbers.
					ShareDialogSeat diaSeat = new ShareDialogSeat(
								context, R.style.Dialog_Fullscreen,
								url,title,mobile);
					Log.e("url--", url);
					diaSeat.show();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
		}
	};
	/**
	 * Only a parsed code of 1 sets result 1002 and closes the screen; any other code leaves it
	 * open with no message.
	 */
	Handler delhandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int code= ParseManager.getInstance().parseretureCode(msg.obj.toString(), context);
				if(code == 1){
					setResult(1002);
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_res:
			// With no list loaded this button does nothing; otherwise the count goes back as a
			// string under "size" with the current title under "name".
			if(list != null){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("size", list.size()+"");
				intent.putExtra("name", midtxt.getText().toString());
				intent.putExtras(bundle);
				this.setResult(1001, intent);
				finish();
			}
			
			break;
		case R.id.right_res:
			ProgressDialogUtil.getInstance().showProgressDialog(
					context, false);
			// The reply goes to gethandler, which builds the share dialog.
			RequestManager.getInstance().sendGetTableExcelRequest(context, gethandler, "");
			break;
		case R.id.btnDel:
			ProgressDialogUtil.getInstance().showProgressDialog(
					context, false);
			RequestManager.getInstance().sendDelSeatRequest(context, delhandler, SeatId);
			break;
		case R.id.changename:
			// The rename dialog receives the current name, table id and the "num" extra.
			AddSeatDialog dialog = new AddSeatDialog(context, R.style.Dialog_Fullscreen, 2, seatname, SeatId,num);
			dialog.show();
			break;
		case R.id.addper:
			// Adding is allowed while the table has fewer than 10 guests or none are loaded: 9
			// guests open AddperpleActivity, 10 show the "table full" toast.
			if(list == null){
				Intent intent = new Intent(context,AddperpleActivity.class);
				intent.putExtra("seatid", SeatId);
				intent.putExtra("seatname", seatname);
				startActivity(intent);
			}else{
				if(list.size()< 10){
					Intent intent = new Intent(context,AddperpleActivity.class);
					intent.putExtra("seatid", SeatId);
					intent.putExtra("seatname", seatname);
					startActivity(intent);
				}else{
					ToastUtil.getInstance(context).showShotToast("该桌人数已满");
				}
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * Updates both the title and seatname, so the back result and later extras carry the new name.
	 */
	public void setname(String name){
		midtxt.setText(name);
		seatname = name;
	}
	@Override
	public void onSetlist(SeatP sp) {
		// The list is filled by the response to getSeatP. A "setlist" broadcast that arrives
		// before that response, or after it failed, starts the list.
		if(list == null){
			list = new ArrayList<SeatP>();
		}
		list.add(sp);
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onEditlist(SeatP sp) {
		// Requires list to be loaded and to still hold the tapped row; the edited guest replaces
		// it at the same index.
		list.remove(selectedPosition);
		list.add(selectedPosition,sp);
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		
	}
	@Override
	public void onDellist(SeatP sp) {
		// Removes the row last tapped; selectedPosition is not changed afterwards.
		list.remove(selectedPosition);
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the toolbar back button, the back key always falls through to super, so with no
		// list loaded the screen still closes, only without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK && list != null) {
			Intent intent = new Intent();
			intent.putExtra("size", list.size()+"");
			intent.putExtra("name", midtxt.getText().toString());
			this.setResult(1001, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onActivityFinish() {
		finish();
	}
}
