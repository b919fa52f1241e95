/*
 * Shows a paged list of tasks fetched from the server, lets the user check some of them, and sends
 * their task_id values in one import request. onCreate clears the "task" cache and asks for page
 * 0; listHandler appends each non-empty page to the shared list and records its page number, and
 * onLoadMore asks for the page after that. The header image button reads the adapter's checked
 * tasks and sends the import request. On a successful import, resultHandler writes those checked
 * tasks to the "task" cache, sets result 10010 and finishes.
 */
package com.milelio.imarry2.ui.activity.yhx.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.TaskImportAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.Task;
import com.milelio.imarry2.db.logic.CacheManager;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.view.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TaskImportActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener, Serializable {

	private TaskImportActivity context;
	private XListView xListView;
	private TaskImportAdapter listAdapter;
	private ImageView imgImport;

	/**
	 * Replaced by the page field of the first task in each non-empty response, not incremented
	 * locally.
	 */
	private int currentPage = 0;
	/**
	 * Collects every loaded page; the adapter is handed this same list after each append.
	 */
	private List<Task> list = new ArrayList<Task>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_import);

		initApp();
		initView();
		getData(currentPage);
	}

	private void initApp() {
		context = this;
		// Cleared on entry, so the "task" cache can only be refilled by a successful import in
		// resultHandler.
		CacheManager.getInstance().clearCache("task");
	}

	private void initView() {
		xListView = (XListView) findViewById(R.id.xlist);
		xListView.setPullLoadEnable(true);
		// Only pull-up loading is enabled, which matches the empty onRefresh.
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(context);
		xListView.setOnItemClickListener(context);
		listAdapter = new TaskImportAdapter(context);
		xListView.setAdapter(listAdapter);
		
		imgImport = (ImageView) findViewById(R.id.right_res);
		imgImport.setOnClickListener(context);
	}

	private void getData(int page) {
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		RequestManager.getInstance().sendTaskDefaultListRequest(context, listHandler, page);
	}

	Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog and both list indicators are stopped for every message code,
			// including ones the switch ignores.
			ProgressDialogUtil.getInstance().closeProgressDialog();
			xListView.stopLoadMore();
			xListView.stopRefresh();
			switch (msg.what) {
			case 300:
				List<Task> temp = ParseManager.getInstance().parseTaskListData(
						msg.obj.toString(), context, 0);
				// A null or empty page, for example after pages 0 and 1 load, turns off pull-load
				// so no later page is requested.
				if(temp != null && temp.size() > 0) {
					list.addAll(temp);
					listAdapter.setList(list);
					listAdapter.notifyDataSetChanged();
					
					// If the returned tasks carry page 3, the next onLoadMore asks for page 4.
					currentPage = temp.get(0).page;
				} else {
					xListView.setPullLoadEnable(false);
					ToastUtil.getInstance(context).showShotToast("暂无数据");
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
		// currentPage only changes on success, so a failed or empty load leaves it as it was and a
		// retry asks for the same page.
		int page = currentPage + 1;
		getData(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_res:
			// This local list shadows the field; it holds only the tasks checked in the adapter.
			List<Task> list = listAdapter.getCheckTasks();
			if(list == null || list.size() == 0) {
				ToastUtil.getInstance(context).showShotToast("请选择系统任务");
				return;
			}
			ProgressDialogUtil.getInstance().showProgressDialog(context, true);
			RequestManager.getInstance().sendTaskImportRequest(context, resultHandler, getTaskIds(list));
			break;
		}
	}
	
	/**
	 * Returns null for a null or empty list, but onClick already returns before reaching here in
	 * that case.
	 */
	private JSONArray getTaskIds(List<Task> list) {
		JSONArray array = null;
		if(list != null && list.size() > 0) {
			array = new JSONArray();
			for(Task task : list) {
				array.put(task.task_id);
			}
		}
		return array;
	}
	
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				boolean result = ParseManager.getInstance().parseTaskImportResultData(msg.obj.toString(), context);
				// A false parse result only closes the dialog and leaves the screen open.
				if(result) {
					ToastUtil.getInstance(context).showShotToast("任务导入成功");
					// The checked tasks are read from the adapter again at the time the response
					// arrives.
					CacheManager.getInstance().writeCacheData(listAdapter.getCheckTasks(), "task");
					TaskImportActivity.this.setResult(10010);
					TaskImportActivity.this.finish();
				} 
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
		}
	};
}
