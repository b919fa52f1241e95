/*
 * Drives the space list, a pull-to-refresh list filled page by page from sendSpaceListRequest,
 * with listHandler appending each reply to list. getInitData and onRefresh clear list and ask for
 * page 0. onLoadMore asks for the page after currentPage, which is read from the first item of
 * each non-empty reply. addSpace appends one entry unless the stored user owns it, and a tap opens
 * the detail screen for that entry.
 */
package com.milelio.imarry2.ui.fragment.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.SpaceAdapter;
import com.milelio.imarry2.bean.Space;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.activity.yhx.circle.SpaceDetailActivity;
import com.milelio.imarry2.ui.fragment.main.FragmentMarryCircle;
import com.milelio.imarry2.ui.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class ViewSpaceLogic implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private XListView xListView;

	private View parent;
	private SpaceAdapter listAdapter;
	private Context context;
	private int currentPage = 0;// 当前已加载的页码
	private List<Space> list = new ArrayList<Space>();

	public ViewSpaceLogic(Context context, View parent, FragmentMarryCircle fragmentMarryCircle) {
		this.context = context;
		this.parent = parent;
		initListView();
	}
	
	public void addSpace(Space space) {
		String user_id = "";
		
		User user = UserLogic.getInstance(context).getUser();
		if (user != null) {
			user_id = user.userid;
		}
		
		// Skips entries whose owner_id matches the stored user's id. Any other entry goes to the
		// end of the list, after the server's rows.
		if (!user_id.equals(space.owner_id)) {
			list.add(space);
			listAdapter.setList(list);
			listAdapter.notifyDataSetChanged();
		}
	}
	
	
	
	private void initListView() {
		xListView = (XListView) parent.findViewById(R.id.xlist);
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		listAdapter = new SpaceAdapter(context);
		xListView.setAdapter(listAdapter);
	}

	public void getInitData() {
		// Clears the rows but leaves currentPage unchanged until the reply sets it.
		list.clear();
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		RequestManager.getInstance().sendSpaceListRequest(context, listHandler,
				0);
	}

	private void getData(int page) {
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		RequestManager.getInstance().sendSpaceListRequest(context, listHandler,
				page);
	}

	Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			xListView.stopLoadMore();
			xListView.stopRefresh();
			switch (msg.what) {
			case 300:
				List<Space> temp = ParseManager.getInstance()
						.parseSpaceListResultData(msg.obj.toString(), context);
				// A null or empty result only shows a toast and leaves load-more switched on.
				if (temp != null && temp.size() > 0) {
					list.addAll(temp);
					listAdapter.setList(list);
					listAdapter.notifyDataSetChanged();
					// The page number comes from the reply's first item, so the next load-more
					// asks for that value plus one: a reply tagged page 2 leads to a request for
					// page 3.
					currentPage = temp.get(0).page;
					if (temp.size() < 10) {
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
			}
		};
	};

	@Override
	public void onRefresh() {
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		list.clear();
		getData(0);
		// Reset after the request is sent; the reply overwrites it with the page number it
		// carries.
		currentPage = 0;
	}

	@Override
	public void onLoadMore() {
		int page = currentPage + 1;
		getData(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, SpaceDetailActivity.class);
		// List position minus 2 is the index into list, as in FragmentCircleItem: position 2 opens
		// item 0.
		intent.putExtra("space", list.get(position - 2));
		context.startActivity(intent);
	}

}
