/*
 * Shows a paged, pull-to-refresh list of tasks of one type, fetched from the server, and hands a
 * clicked task to the hosting TaskActivity for editing. getData shows a progress dialog and sends
 * the request with listHandler. The handler closes the dialog, stops both XListView indicators,
 * and on code 300 appends the parsed tasks to list, which the adapter shares. View creation,
 * refresh and the add, edit and import notifications clear list and reload page 0. Load-more asks
 * for currentPage + 1.
 */
package com.milelio.imarry2.ui.fragment.task;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.TaskAdapter;
import com.milelio.imarry2.base.BaseFragment;
import com.milelio.imarry2.bean.Task;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.activity.yhx.task.TaskActivity;
import com.milelio.imarry2.ui.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务碎片
 */
@SuppressLint("ValidFragment")
public class FragmentTask extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * The same list object is given to the adapter, so clearing or appending here changes what the
	 * adapter shows once it is notified.
	 */
	private List<Task> list = new ArrayList<Task>();
	private TaskAdapter listAdapter;
	/**
	 * Page number of the last non-empty page received, read from the first parsed task's page
	 * field.
	 */
	private int currentPage = 0;
	/**
	 * Set at construction and passed to both the request and the parser.
	 */
	private int type;
	private XListView xListView;

	/**
	 * Receives the response to every getData call. Whatever the code, it first closes the progress
	 * dialog and stops both pull indicators.
	 */
	Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			xListView.stopLoadMore();
			xListView.stopRefresh();
			switch (msg.what) {
			// Codes 500 and 520 both show a timeout toast and leave list unchanged.
			case 500:
			case 520: {
				ToastUtil.getInstance(getActivity()).showShotToast("网络连接超时");
			}
				break;

			case 300: {
				List<Task> temp = ParseManager.getInstance().parseTaskListData(msg.obj.toString(), getActivity(), type);
				LogUtil.LOGE("=====================" + type, temp == null ? 0 : temp.size());
				if (temp != null && temp.size() > 0) {
					list.addAll(temp);
					listAdapter.setList(list);
					listAdapter.notifyDataSetChanged();
					// Example: if page 3 comes back with tasks, currentPage becomes 3 and the next
					// load-more asks for page 4. An empty page leaves currentPage as it was, so
					// pulling up again requests the same page.
					currentPage = temp.get(0).page;

				} else {
					listAdapter.setList(list);
					listAdapter.notifyDataSetChanged();
				}
			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 构造函数
	 * @param type 任务类型
	 */
	public FragmentTask(int type) {
		this.type = type;
	}

	/**
	 * 绘制view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout_view = inflater.inflate(R.layout.fragment_task, null);
		initView();
		// Clears tasks left from an earlier view, since the fragment and its list can outlive the
		// view.
		list.clear();
		currentPage = 0;
		getData(currentPage);
		return layout_view;
	}

	private TaskActivity getParent() {
		return (TaskActivity) getActivity();
	}

	/**
	 * 导入完成任务之后通知列表
	 * @param temp 要导入的任务
	 */
	public void notifyImportTask(List<Task> temp) {
		// listAdapter stays null until onCreateView has run. Until then this call does nothing,
		// and onCreateView loads page 0 itself.
		if (listAdapter != null) {
			list.clear();
			currentPage = 0;
			getData(currentPage);
		}

	}

	/**
	 * 添加完任务之后通知列表
	 */
	public void notifyAfterAddTask() {
		if (listAdapter != null) {
			list.clear();
			currentPage = 0;
			getData(currentPage);
		}
	}

	/**
	 * 修改完任务之后完成列表
	 */
	public void notifyAfterEditTask() {
		if (listAdapter != null) {
			list.clear();
			currentPage = 0;
			getData(currentPage);
		}
	}

	/**
	 * 删除之后通知列表
	 * @param task_id
	 */
	public void notifyAfterDeleteTask(String task_id) {
		if (listAdapter != null) {
			// The deletion is applied to the adapter's data locally, without a new request.
			listAdapter.deleteTask(task_id);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 是否有任务
	 * @param task_id
	 * @return
	 */
	@SuppressWarnings("unused")
	private boolean hasTask(String task_id) {
		boolean result = false;
		if (list != null) {
			for (Task task : list) {
				if (task_id.equals(task.task_id)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private void getData(int page) {
		ProgressDialogUtil.getInstance().showProgressDialog(getActivity(), true);
		RequestManager.getInstance().sendTaskListRequest(getActivity(), listHandler, type, page);
	}

	private void initView() {
		xListView = (XListView) layout_view.findViewById(R.id.xlist);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.stopLoadMore();
		xListView.stopRefresh();
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);

		listAdapter = new TaskAdapter(getActivity());
		listAdapter.setList(list);
		xListView.setAdapter(listAdapter);
	}

	/**
	 * item 点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// XListView positions run two ahead of list indexes: position 2 picks list.get(0).
		Task task = list.get(position - 2);
		getParent().jumpToEditTask(task);

	}

	/**
	 * 下拉时触发
	 */
	@Override
	public void onRefresh() {
		list.clear();
		currentPage = 0;
		getData(currentPage);
	}

	/**
	 * 上拉时触发
	 */
	@Override
	public void onLoadMore() {
		// currentPage is not changed here; it moves only when the handler receives a non-empty
		// result.
		int page = currentPage + 1;
		getData(page);
	}
}
