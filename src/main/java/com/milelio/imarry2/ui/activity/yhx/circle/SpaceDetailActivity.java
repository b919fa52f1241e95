/*
 * Shows the message list for one space, pages in more of it, posts replies and opens the space's
 * invitation in a web view. The space comes from the launching intent, and its interact_id keys
 * both the list and reply requests sent through RequestManager. Results come back as messages to
 * listHandler and replyHandler. In both, 300 means success and 500 or 520 show a timeout toast.
 * Both handlers change listItem, which the adapter shares. currentPage tracks the last page
 * loaded, and a pull to refresh resets it.
 */
package com.milelio.imarry2.ui.activity.yhx.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.SpaceItemListAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.Space;
import com.milelio.imarry2.bean.SpaceItem;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.activity.yhx.MyWebViewQTActivity;
import com.milelio.imarry2.ui.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 请帖详细(含留言)
 *
 */
public class SpaceDetailActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	/**
	 * Set in initApp; initView and initListView pass it as listener and context, so initApp must
	 * run before them.
	 */
	private SpaceDetailActivity context;
	
	private XListView xListView;
	private SpaceItemListAdapter listAdapter;
	private List<SpaceItem> listItem = new ArrayList<SpaceItem>();
	private Button btnSend;
	private EditText editContent;
	private ImageView imgRight;
	/**
	 * Holds the page number the server reported for the last loaded batch, not a local counter.
	 */
	private int currentPage = 0;
	private Space space;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_detail);
		initApp();
		initView();
		initListView();
		// The first page is requested only after the list and adapter exist, since listHandler
		// writes into them.
		getData(0);
	}

	private void getData(int page) {
		// listHandler closes this progress dialog on any reply.
		ProgressDialogUtil.getInstance().showProgressDialog(context, true);
		RequestManager.getInstance().sendSpaceItemListRequest(context,
				listHandler, space.interact_id, page);
	}
	
	private void initListView() {
		xListView = (XListView) findViewById(R.id.xlist);
		xListView.setXListViewListener(context);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		listAdapter = new SpaceItemListAdapter(context, space);
		// The adapter is given the same listItem instance, so the handlers change the list in
		// place and then notify the adapter.
		listAdapter.setList(listItem);
		xListView.setAdapter(listAdapter);
	}

	private void initApp() {
		context = this;
		// The activity must be started with extras holding a Serializable Space under "space", or
		// this line throws.
		space = (Space) getIntent().getExtras().getSerializable("space");
	}

	private void initView() {
		btnSend = (Button) findViewById(R.id.id_btn_space_detail_send);
		editContent = (EditText) findViewById(R.id.id_btn_space_detail_edit);
		imgRight = (ImageView) findViewById(R.id.right_res);
		btnSend.setOnClickListener(context);
		imgRight.setOnClickListener(context);
	}

	public void sendSpaceMsg() {
		final String content = editContent.getText().toString();
		// With no logged-in user, the reply is sent with an empty user id.
		String user_id = "";
		User user = UserLogic.getInstance(context).getUser();
		if (user != null) {
			user_id = user.userid;
		}
		String interact_id = space.interact_id;
		// Only an empty field is refused; whitespace-only content is sent as it is.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.getInstance(context).showShotToast("请输入内容");
		} else {
			ProgressDialogUtil.getInstance().showProgressDialog(context, true);
			RequestManager.getInstance().sendSpaceItemReplyRequest(context,
					replyHandler, interact_id, user_id, content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_space_detail_send:// 发送回复信息
			sendSpaceMsg();
			break;
		case R.id.right_res: // web显示请帖界面
			if (listItem == null || listItem.size() == 0) {
				ToastUtil.getInstance(context).showShotToast("暂无请帖信息");
				return;
			}else{
				// The last item came with the list, which carries the space's invitation; a sent
				// reply goes in at the top without it.
				String url = listItem.get(listItem.size() - 1).invitation_url;
				String title = listItem.get(listItem.size() - 1).interact_name;
				Intent intent = new Intent(context, MyWebViewQTActivity.class);
				// The suffix is appended to the invitation_url to open it in preview mode without a
				// bar.
				intent.putExtra("url", url+"/is_bar/1/is_preview/1");
				intent.putExtra("title", title);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Refresh turns load-more back on after listHandler has turned it off for a short page. It
		// also clears the list before asking for page 0 again.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		currentPage = 0;
		listItem.clear();
		getData(0);
	}
	
	@Override
	public void onLoadMore() {
		// Asks for the page after the one last reported; for example, after page 3 arrives this
		// requests page 4.
		getData(currentPage + 1);
	}
	
	Handler replyHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				SpaceItem item = ParseManager.getInstance()
						.parseSpaceReplyResultData(msg.obj.toString(), context);
				if (item != null) {
					ToastUtil.getInstance(context).showShotToast("发送成功");
					listItem.add(0, item);
					listAdapter.setList(listItem);
					listAdapter.notifyDataSetChanged();
					// The input is cleared only when a reply parses, so a failed send keeps what
					// the user typed.
					editContent.setText("");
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

	Handler listHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			// Both pull indicators are stopped on every reply, whether it succeeded or not.
			xListView.stopLoadMore();
			xListView.stopRefresh();
			switch (msg.what) {
			case 300:
				List<SpaceItem> temp = ParseManager.getInstance()
						.parseSpaceItemListResultData(msg.obj.toString(),
								context);
				if (temp != null && temp.size() > 0) {
					// New items are appended, so loading more extends the list, while a refresh
					// relies on onRefresh having cleared it first.
					listItem.addAll(temp);
					listAdapter.setList(listItem);
					listAdapter.notifyDataSetChanged();
					// currentPage takes the page number carried by the first item of this batch.
					currentPage = temp.get(0).page;
					// Fewer than 10 items is treated as the last page: a batch of 7 turns off
					// load-more, while a batch of 10 leaves it on for the next request.
					if(temp.size()<10){
						xListView.setPullLoadEnable(false);
					}
				} else {
					ToastUtil.getInstance(context).showShotToast("暂无数据");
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
