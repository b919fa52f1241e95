/*
 * Shows the user's expense categories with their detail lists, loaded from the server and then
 * kept in step locally as expenses are added, edited or deleted. onCreate registers receivers for
 * the "addexpend" and "editexpend" broadcasts, builds the list and sends a request whose response
 * arrives in expendhandler. The parsed category list and the map of detail lists feed
 * ExpendAdapter. The add and edit callbacks and the delete result change list and map in place,
 * then hand both back to the adapter. Edit and delete depend on pos and childPos having been set
 * through setClickedPosition first.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.ExpendAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.ExpendAll;
import com.milelio.imarry2.bean.ExpendDetails;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.receiver.AddExpendReceiver;
import com.milelio.imarry2.receiver.EditExpendReceiver;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.view.xlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpendActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AddExpendReceiver.onAddExpendListener, EditExpendReceiver.onEditExpendListener {

	/**
	 * Categories in display order; the category at index i owns the detail list stored in map
	 * under the key i as a string.
	 */
	private List<ExpendAll> list;
	/**
	 * Detail lists keyed by the category index as a decimal string, for example "0" or "2".
	 */
	private Map<String, List<ExpendDetails>> map;
	private ListView listView;
	private Context context;
	private ImageView back,add;
	private ExpendAdapter adapter;
	/**
	 * Sent as the page argument of the expense request, with a page size of 10.
	 */
	private int currentPage = 0;
	private AddExpendReceiver addReceiver;
	private EditExpendReceiver editReceiver;
	/**
	 * Category index and index within that category's detail list, read by onEditExpend and by the
	 * delete branch of onActivityResult.
	 */
	private int pos,childPos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layou_expend);
		context = this;
		//addexpend
		addReceiver = new AddExpendReceiver();
		addReceiver.setOnAddExpendListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("addexpend");
		registerLocalReceiver(addReceiver, intentFilter);
		//editexpend
		editReceiver = new EditExpendReceiver();
		editReceiver.setOnEditExpendListener(this);
		IntentFilter editintentFilter = new IntentFilter();
		editintentFilter.addAction("editexpend");
		registerLocalReceiver(editReceiver, editintentFilter);
		initView();
		getExpend();
	}
	private void registerLocalReceiver(android.content.BroadcastReceiver receiver, IntentFilter filter) {
		// On API 33 and higher the receiver is registered with RECEIVER_NOT_EXPORTED, so only
		// broadcasts sent from inside the app reach it; older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}
	/**
	 * Records the row that was tapped, so a later edit broadcast or delete result changes the
	 * right category and detail.
	 */
	public void setClickedPosition(int pos,int childPos){
		this.pos = pos;
		this.childPos = childPos;
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are registered in onCreate; unregistering them here stops callbacks from
		// reaching a destroyed activity.
		if (addReceiver != null) {
			this.unregisterReceiver(addReceiver);
		}
		if (editReceiver != null) {
			this.unregisterReceiver(editReceiver);	
		}
	}
	
	/**
	 * Receives the response to sendGetExpendRequest: what 300 carries the response body, while 500
	 * and 520 show a timeout toast. The progress dialog is closed for every message.
	 */
	Handler expendhandler = new Handler(){
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				// parsegetExpend returns two elements: index 0 is the category list and index 1 is
				// the detail map.
				Object[] obj = ParseManager.getInstance().parsegetExpend(msg.obj.toString(),context);
				list = (List<ExpendAll>) obj[0];
				map = (Map<String, List<ExpendDetails>>) obj[1];
				// When the parsed list is null, the adapter keeps whatever it showed before.
				if(list != null){
					adapter.setList(list,map);
					adapter.notifyDataSetChanged();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
		};
	};
	private void getExpend(){
		User user = UserLogic.getInstance(context).getUser();
		// Without a stored user, no request is sent and no progress dialog opens.
		if(user != null){
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			RequestManager.getInstance().sendGetExpendRequest(context, expendhandler, user.userid, currentPage, 10);
		}
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.left_res);
		add = (ImageView) findViewById(R.id.right_res);
		listView = (ListView) findViewById(R.id.listview);
		back.setOnClickListener(this);
		add.setOnClickListener(this);
		adapter = new ExpendAdapter(context);
		// The adapter starts with no data, so the list is empty until the response arrives.
		adapter.setList(null, null);
		listView.setAdapter(adapter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_res:
			finish();
			break;
		case R.id.right_res:
			// Opens AddExpendActivity with type "0" and an empty ExpendDetails.
			Intent intent = new Intent(context, AddExpendActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "0");
			bundle.putParcelable("details", new ExpendDetails());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onAddExpend(ExpendDetails details) {
		
		// A new expense always goes into a "其他" category kept at the end of the list. If the last
		// category is "其他", the detail is appended to its list and its total grows. Otherwise a
		// new "其他" category is appended. For example, with categories 0 to 2 and cash_num "50", it
		// becomes category 3 with table_money 50 under key "3".
		if(list!=null && list.size()>0){
			ExpendAll eAll = list.get(list.size() -1);
			if(eAll.table_name != null && eAll.table_name.equals("其他")){
		        	List<ExpendDetails> dlist = map.get(list.size()-1 +"");
		        	if(details != null){
		        		dlist.add(details);
			            if(map == null){
			            	map = new HashMap<String, List<ExpendDetails>>();
			            }
			            map.put((list.size()-1)+"", dlist);
		        	}
		        	// cash_num must parse as an integer; a total of 120 plus "30" gives 150.
		        	eAll.table_money = eAll.table_money +Integer.parseInt(details.cash_num);
			        // Removing the last element and adding the same object back at the end leaves
			        // the order unchanged.
			        list.remove(list.size()-1);
			        list.add(list.size(),eAll);
				}else{
					ExpendAll expendAll = new ExpendAll();
					expendAll.table_name = "其他";
	                expendAll.table_money = Integer.parseInt(details.cash_num);
	                list.add(expendAll);
	                List<ExpendDetails> dlist= new ArrayList<ExpendDetails>();
	                dlist.add(details);
	                if(map == null){
		            	map = new HashMap<String, List<ExpendDetails>>();
		            }
	                map.put((list.size()-1)+"", dlist);
	                Log.e("size", list.size()+"-0tianjia---"+"-----"+map.size());
				}
		}else{
			// With no categories yet, list and map are rebuilt holding only the "其他" entry under
			// key "0".
			list = new ArrayList<ExpendAll>();
			ExpendAll expendAll = new ExpendAll();
			expendAll.table_name = "其他";
            expendAll.table_money = Integer.parseInt(details.cash_num);
            list.add(expendAll);
            List<ExpendDetails> dlist= new ArrayList<ExpendDetails>();
            dlist.add(details);
            map = new HashMap<String, List<ExpendDetails>>();
            Log.e("size", list.size()+"-0"+"---");
            map.put(0+"", dlist);
		}
		adapter.setList(list, map);
		adapter.notifyDataSetChanged();
	}
	  @Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		super.onActivityResult(requestCode, resultCode, data);
  		// Only resultCode 1001 changes any data; other results do nothing.
  		switch (resultCode) {
		case 1001://delete
			// pos and childPos are the values last passed to setClickedPosition. They must point at the row that
			// was opened before this result arrives.
			ExpendAll eAll = list.get(pos);
        	List<ExpendDetails> dlist = map.get(pos+"");
        	ExpendDetails details = dlist.get(childPos);
        	// The deleted amount comes off the category total, so a total of 200 minus a detail of
        	// 50 leaves 150.
        	eAll.table_money = eAll.table_money - Integer.parseInt(details.cash_num);
        	Log.e("-----------del", details.cash_num+"---"+childPos);
        	// The replacement keeps detail_id and name but has a zero amount. A regular category
        	// therefore keeps the row, showing 0, while a "其他" detail is removed outright.
        	ExpendDetails details2 = new ExpendDetails();
        	details2.cash_num = "0";
			details2.detail_id = details.detail_id;
			details2.name = details.name;
			details2.notes = "";
        	dlist.remove(childPos);
        	if(!eAll.table_name.equals("其他")){
        		dlist.add(childPos, details2);
        	}
        	map.put(pos+"", dlist);
    		// An emptied "其他" category is removed before the adapter is refreshed, and its key is
    		// removed from the map. Later keys are not renumbered.
    		if(eAll.table_money == 0){
        		if(eAll.table_name.equals("其他")){
        			list.remove(pos);
        			map.remove(pos+"");
            	}
        	}else{
        		if(eAll.table_name.equals("其他")){
        			
        		}
        	}
        	adapter.setList(list, map);
    		adapter.notifyDataSetChanged();
			break;


  		}
  	}
	@Override
	public void onEditExpend(ExpendDetails details) {
		if(details != null){
			// Replaces the detail at childPos with the incoming one and adjusts the total by the
			// difference. For example, a total of 200 with an old amount of 50 and a new amount of
			// 80 becomes 230.
			ExpendAll eAll = list.get(pos);
        	List<ExpendDetails> dlist = map.get(pos+"");
        	ExpendDetails details2 = dlist.get(childPos);
        	eAll.table_money = eAll.table_money - Integer.parseInt(details2.cash_num) + Integer.parseInt(details.cash_num);
        	list.remove(pos);
        	list.add(pos, eAll);
        	dlist.remove(childPos);
        	dlist.add(childPos, details);
        	map.put(pos+"", dlist);
        	adapter.setList(list, map);
    		adapter.notifyDataSetChanged();
			}
  		}

}
