/*
 * Shows one tab of circle posts in a pull-to-refresh list, paging through what the server returns
 * for this tab's type code. onCreateView registers two broadcast receivers, builds the list and
 * requests page 0. weddinghandler parses each reply, merges it into weddingList, sorts by
 * descending publish_time and hands the result to the adapter. Refresh resets page to 0 and
 * load-more increments it before calling getWedding. Tapping a row opens the detail screen and
 * records openedIndex, which the "wedding" and "del" broadcasts then use to replace or remove that
 * row.
 */
package com.milelio.imarry2.ui.fragment.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.CircleItemAdapter;
import com.milelio.imarry2.base.BaseFragment;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.bean.Wedding;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.receiver.DelCircleReceiver;
import com.milelio.imarry2.receiver.SocialReceiver;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.activity.yhx.circle.CircleDetailActivity;
import com.milelio.imarry2.ui.view.xlist.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Suppressed because the fragment is built through a constructor with an argument; a restored
 * instance loses the mapped type and falls back to 0.
 */
@SuppressLint("ValidFragment")
public class FragmentCircleItem extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		SocialReceiver.onSocialListener,
		DelCircleReceiver.onDelCircleListener {

	private XListView xListView;
	private int type = 0;
	/**
	 * Null until the first non-empty reply or a refresh; read by the handler, the click handler
	 * and both receivers.
	 */
	private List<Wedding> weddingList;
	private CircleItemAdapter listAdapter;
	/**
	 * Zero-based page index sent with each request; onRefresh sets it to 0 and onLoadMore adds one
	 * before requesting.
	 */
	private int page = 0;
	
	private SocialReceiver socialReceiver;
	private DelCircleReceiver delReceiver;

	private int openedIndex = -1;

	/**
	 * Maps the tab index to the request's type code: tab 0 sends 4, tab 1 sends 5, tabs 2 to 4
	 * send 1 to 3; any other index leaves 0.
	 */
	public FragmentCircleItem(int position) {
		if (position == 0) {
			this.type = 4;
		} else if (position == 1) {
			this.type = 5;
		} else if (position == 2) {
			this.type = 1;
		} else if (position == 3) {
			this.type = 2;
		} else if (position == 4) {
			this.type = 3;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout_view = inflater.inflate(R.layout.fragment_circle_item, null);
		
		socialReceiver = new SocialReceiver();
		socialReceiver.setOnSocialListener(this);
		
		IntentFilter intentFilter = new IntentFilter();
		// Both receivers are registered on the host activity, so onDestroyView must unregister
		// them from that same activity; each onCreateView registers a fresh pair.
		intentFilter.addAction("wedding");
		getActivity().registerReceiver(socialReceiver, intentFilter);
		
		
		delReceiver = new DelCircleReceiver();
		delReceiver.setonDelCircleListener(this);
		
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("del");
		getActivity().registerReceiver(delReceiver, intentFilter1);
		
		
		initView();
		getWedding();
		return layout_view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (socialReceiver != null) {
			getActivity().unregisterReceiver(socialReceiver);
		}
		
		if (delReceiver != null) {
			getActivity().unregisterReceiver(delReceiver);
		}
	}
	
	

	/**
	 * Handles the reply to getWedding: 300 carries the response text, and 500 or 520 shows a
	 * timeout toast. Every case first closes the progress dialog and stops both list indicators.
	 */
	Handler weddinghandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			xListView.stopLoadMore();
			xListView.stopRefresh();
			switch (msg.what) {
			case 300:
				List<Wedding> pageList = ParseManager.getInstance()
						.parseGetWedding(msg.obj.toString(), getActivity());
				if (pageList != null) {
					int s = pageList.size();
					if (s > 0) {
						// Page 0 replaces the list with the reply, later pages append (or start the
						// list when no earlier page came in); this relies on onRefresh resetting page
						// before the request.
						if (page == 0 || weddingList == null) {
							weddingList = pageList;
						} else {
							weddingList.addAll(pageList);
						}
						// A page shorter than 10 items is taken as the last one, so load-more is
						// switched off; onRefresh switches it back on.
						if (s < 10) {
							xListView.setPullLoadEnable(false);
						}
						
						
						// Sorts the whole merged list on every reply, comparing publish_time
						// parsed as a long: 1500 sorts ahead of 1200. A non-numeric value makes
						// parseLong throw NumberFormatException.
						Collections.sort(weddingList, new Comparator<Wedding>() {
							@Override
							public int compare(Wedding lhs, Wedding rhs) {
								long l = Long.parseLong(lhs.publish_time);
								long r = Long.parseLong(rhs.publish_time);
								if (l == r) {
									return 0;
								}
								return l > r ? -1 : 1;
							}
						});
						
						listAdapter.SetList(weddingList);
						listAdapter.notifyDataSetChanged();
					} else {
						// An empty page also ends paging, as does a null parse result below.
						xListView.setPullLoadEnable(false);
					}

				} else {
					xListView.setPullLoadEnable(false);
				}

				break;

			case 500:
				ToastUtil.getInstance(getActivity()).showShotToast("网络连接超时");
				break;
			case 520:
				ToastUtil.getInstance(getActivity()).showShotToast("网络连接超时");
				break;

			}
		};
	};

	/**
	 * Sends a request only when a user is stored locally; with no user, nothing is sent and no
	 * dialog is shown.
	 */
	private void getWedding() {
		User user = UserLogic.getInstance(getActivity()).getUser();
		if (user != null) {
			ProgressDialogUtil.getInstance().showProgressDialog(getActivity(),
					false);
			RequestManager.getInstance().sendGetWedding(getActivity(),
					weddinghandler, type, user.userid, page);
		}
	}

	private void initView(){
		xListView = ((XListView) layout_view.findViewById(R.id.xlist));
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setOnItemClickListener(this);
		xListView.stopLoadMore();
		xListView.stopRefresh();
		xListView.setXListViewListener(this);
		listAdapter = new CircleItemAdapter(getActivity());
		listAdapter.SetList(null);
		xListView.setAdapter(listAdapter);
	}
	
	
	@Override
	public void onRefresh() {
		page = 0;
		// Clears the rows at once and turns load-more back on, since an earlier short page may
		// have switched it off.
		weddingList = new ArrayList<Wedding>();
		listAdapter.SetList(weddingList);
		listAdapter.notifyDataSetChanged();
		xListView.setPullLoadEnable(true);
		getWedding();
	}

	@Override
	public void onLoadMore() {
		// Increments before requesting, so page is above 0 and the reply is appended.
		page = page +1;
		getWedding();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.LOGI("position ", position-2);
		Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
		// List position minus 2 is the index into weddingList: position 2 opens item 0.
		Wedding wed = weddingList.get(position - 2);
		 // Remembered so the detail screen's "wedding" or "del" broadcast updates or removes this
		 // same item; -1 while this tab has none open.
		 openedIndex=position-2;
		Bundle bundle = new Bundle();
		bundle.putParcelable("wed", wed);
		intent.putExtras(bundle);
		// Started through the activity with request code 1000, so any result is delivered to the
		// activity rather than to this fragment.
		getActivity().startActivityForResult(intent, 1000);
	}


	@Override
	public void onSocial(Wedding wed) {
		// Acts only when a row was opened from this tab. The payload replaces that row, and the
		// index is cleared so a repeated broadcast changes nothing.
		if (weddingList != null && openedIndex >= 0) {
			weddingList.set(openedIndex, wed);
			listAdapter.SetList(weddingList);
			listAdapter.notifyDataSetChanged();
			openedIndex = -1;
		}
	}


	@Override
	public void onDelcircle(String del) {
		// Only the value "1" counts as a delete; it removes the item this tab opened, so it assumes
		// the list has not been refreshed since.
		if (del.equals("1")) {
			if (weddingList != null && openedIndex >= 0) {
				weddingList.remove(openedIndex);
				listAdapter.SetList(weddingList);
				listAdapter.notifyDataSetChanged();
				openedIndex = -1;
			}
		}
	}

	

}
