/*
 * Requests page 0 of the ring list in onCreate and appends every page that listHandler receives to
 * one shared list backing RingListAdapter. currentPage is read from the page field of the first
 * ring in each reply, and onLoadMore asks for the page after it. An empty or unparsed reply turns
 * load-more off, and nothing in this class turns it back on.
 */
package com.milelio.imarry2.ui.activity.yhx.ring;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.RingListAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.Rings;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 戒指玩家列表
 * 
 * Paged list of rings with pull-up to load more; pull-to-refresh is turned off.
 */
public class RingListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private RingListActivity context;

	private XListView xListView;
	private RingListAdapter listAdapter;
	/**
	 * Last page number read from a reply, not a count of requests; it changes only when a reply
	 * contains rings.
	 */
	private int currentPage = 0;
	private ImageView imgRight;
	
	private List<Rings> list=new ArrayList<Rings>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_main);
		initApp();
		initView();
		getData(currentPage);
	}

	private void getData(int currentPage) {
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		RequestManager.getInstance().sendPickListRequest(listHandler,
				currentPage,context);
	}

	private void initApp() {
		context = this;
	}

	private void initView() {
		xListView = (XListView) findViewById(R.id.xlist);
		imgRight=(ImageView) findViewById(R.id.right_res);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(context);
		xListView.setOnItemClickListener(context);
		listAdapter = new RingListAdapter(context);
		listAdapter.setList(list);
		xListView.setAdapter(listAdapter);
		
		imgRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//进入收藏试戴列表页面
				Intent intent=new Intent(context, RingCollectListActivity.class);
				startActivity(intent);
			}
		});
	}

	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog and ends both loading states before checking the code, so the list
			// leaves its loading state even on failure.
			ProgressDialogUtil.getInstance().closeProgressDialog();
			xListView.stopLoadMore();
			xListView.stopRefresh();
			switch (msg.what) {
			case 300:
				List<Rings> temp = ParseManager.getInstance()
						.parsePickListData(msg.obj.toString(), context);
				if (temp != null&&temp.size()>0) {
					list.addAll(temp);
					listAdapter.setList(list);
					listAdapter.notifyDataSetChanged();
					// If a reply's first ring has page 0, the next pull asks for page 1; if it had
					// page 3, the next would be page 4.
					currentPage=temp.get(0).page;
				} else {
					xListView.setPullLoadEnable(false);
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
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Uses the page stored from the last non-empty reply, so a failed request is retried with
		// the same page number.
		int page=currentPage+1;
		getData(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts two rows before the first ring, so position 2 maps to list index 0.
		String ring_id=list.get(position-2).ring_id;
		Intent intent=new Intent(context, RingDetailActivity.class);
		intent.putExtra("ring_id", ring_id);
		startActivity(intent);
	}
}
