/*
 * Lists the logged-in user's own circle posts, page by page, in an XListView with pull-to-refresh
 * and load-more. getList requests the current page; the single handler replaces the list on page
 * 0, appends on later pages, re-sorts newest first and disables load-more once a page comes back
 * short. onRefresh and onLoadMore move page before calling getList, and a timed-out request moves
 * it back. Posts created through PublishWeddingActivity are put at the top from onActivityResult.
 * A deletion made in CircleDetailActivity arrives as the "del" broadcast and removes the row
 * recorded in openedIndex.
 */
package com.milelio.imarry2.ui.activity.yhx.circle;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.CircleSelfAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.bean.Wedding;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.receiver.DelCircleReceiver;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.view.xlist.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CircleSelfActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener,
		DelCircleReceiver.onDelCircleListener {

	private Button btnSend;
	private Button btnEdit;
	private View viewEdit;
	private ImageView rightImg;
	private CircleSelfActivity context;
	private XListView xListView;
	/**
	 * Zero-based page of the latest request: onRefresh resets it, onLoadMore increments it before
	 * requesting, and a 500 or 520 reply steps it back.
	 */
	private int page = 0;
	private CircleSelfAdapter listAdapter;
	/**
	 * The rows the adapter shows, in display order; it stays null until the first successful load
	 * or a returned new post.
	 */
	private List<Wedding> wlist;
	private DelCircleReceiver delReceiver;
	// index of the item last opened in the detail screen
	private int openedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_self);

		// Registered here for action "del" and unregistered in onDestroy; CircleDetailActivity's
		// delhandler sends that action after a successful delete.
		delReceiver = new DelCircleReceiver();
		delReceiver.setonDelCircleListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("del");
		this.registerReceiver(delReceiver, intentFilter);
		initApp();
		initView();
		getList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (delReceiver != null) {
			unregisterReceiver(delReceiver);
		}
	}

	private void getList() {
		User user = UserLogic.getInstance(context).getUser();
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		// Sends the user's id so the server returns only that user's posts; the handler closes the
		// dialog on every reply.
		RequestManager.getInstance().sendpublish(context, handler,
				user.userid, page);
	}

	private void initApp() {
		context = this;

	}

	private void initView() {
		xListView = (XListView) findViewById(R.id.xlist);
		xListView.setPullLoadEnable(true);
		xListView.setPullLoadEnable(true);
		// Pull gestures reach onRefresh and onLoadMore through this listener.
		xListView.setXListViewListener(context);
		xListView.setOnItemClickListener(this);

		listAdapter = new CircleSelfAdapter(context);
		xListView.setAdapter(listAdapter);

		btnSend = (Button) findViewById(R.id.id_btn_circle_self_send);
		btnEdit = (Button) findViewById(R.id.id_btn_circle_self_edit);
		viewEdit = findViewById(R.id.id_relate_edit);
		rightImg = (ImageView) findViewById(R.id.right_res);

		viewEdit.setVisibility(View.GONE);
		viewEdit.setOnClickListener(context);
		btnSend.setOnClickListener(context);
		btnEdit.setOnClickListener(context);
		rightImg.setOnClickListener(context);

		xListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtil.LOGE("onScrollStateChanged", scrollState);

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_relate_edit:
			viewEdit.setVisibility(View.GONE);
			break;
		case R.id.id_btn_circle_self_edit:
			viewEdit.setVisibility(View.VISIBLE);
			break;
		case R.id.right_res:
			Intent intent = new Intent(context, PublishWeddingActivity.class);
			startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode. For 1001 the new post arrives under "wed"
		// and is inserted at index 0 without sorting, since it is the newest.
		switch (resultCode) {
		case 1001:
			Wedding w = (Wedding) data.getExtras().get("wed");
			if (wlist == null) {
				wlist = new ArrayList<Wedding>();
			}
			wlist.add(0, w);
			listAdapter.SetList(wlist);
			listAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			// Both are stopped on every reply, whichever gesture started the request.
			xListView.stopLoadMore();
			xListView.stopRefresh();
			switch (msg.what) {
			case 300:
				List<Wedding> webLists = ParseManager.getInstance()
						.parseGetWedding(msg.obj.toString(), context);
				if (webLists != null) {
					if (webLists.size() > 0) {
						// Page 0 replaces the list; every later page is appended before the
						// combined list is sorted.
						if (page == 0) {
							wlist = webLists;
						} else {
							wlist.addAll(webLists);
						}
						// A page of fewer than 10 posts counts as the last page; for example, 7
						// posts on page 1 turn load-more off. Empty and null results also turn it
						// off.
						if (webLists.size() < 10) {
							xListView.setPullLoadEnable(false);
						}

						// newest first
						Collections.sort(wlist, new Comparator<Wedding>() {
							@Override
							public int compare(Wedding lhs, Wedding rhs) {
								long left = Long.parseLong(lhs.publish_time);
								long right = Long.parseLong(rhs.publish_time);

								// Descending by publish_time: for 200 against 100 it returns -1,
								// so 200 comes first. Equal times return 0 and keep their order,
								// because Collections.sort is stable.
								return (left == right ? 0 : (left > right ? -1
										: 1));
							}
						});
						listAdapter.SetList(wlist);
						listAdapter.notifyDataSetChanged();
					} else {
						xListView.setPullLoadEnable(false);
					}
				} else {
					xListView.setPullLoadEnable(false);
				}
				break;
			case 500:
			case 520:
				// The page that failed is asked for again by the next load-more.
				if (page > 0) {
					page--;
				}
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		LogUtil.LOGI("position", position - 2);

		Intent intent = new Intent(context, CircleDetailActivity.class);
		// Subtracting 2 maps the list position to the wlist index. openedIndex keeps that index so
		// onDelcircle can remove the same row later.
		Wedding wed = wlist.get(position - 2);
		Bundle bundle = new Bundle();
		bundle.putParcelable("wed", wed);
		intent.putExtras(bundle);
		openedIndex = position - 2;
		startActivity(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the edit panel first and consumes the key; only a second back reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& viewEdit.getVisibility() == View.VISIBLE) {
			viewEdit.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		page = 0;
		// Reset before the request, so the list is rebuilt from page 0 and load-more is enabled
		// again. The adapter takes the empty list too, so a failed refresh shows no rows that
		// onItemClick could no longer find.
		wlist = new ArrayList<Wedding>();
		listAdapter.SetList(wlist);
		listAdapter.notifyDataSetChanged();
		xListView.setPullLoadEnable(true);
		getList();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and the handler steps it back if the request
		// times out.
		page++;
		getList();
	}

	@Override
	public void onDelcircle(String del) {
		Log.e("del", del + openedIndex+"");
		// Only "1" removes a row. The bounds check skips the removal when openedIndex no longer
		// fits the list, for example after a refresh has emptied it.
		if (del.equals("1")) {
			if (wlist != null) {
				if (openedIndex >= 0 && openedIndex < wlist.size()) {
					wlist.remove(openedIndex);
				}
				listAdapter.SetList(wlist);
				listAdapter.notifyDataSetChanged();	
			}
		}
	}
}
