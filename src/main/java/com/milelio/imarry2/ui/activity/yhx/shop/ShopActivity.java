/*
 * Shows a grid of goods categories taken from the launching intent's "list" extra, next to a goods
 * list for the selected category that loads more when pulled up. onCreate reads the categories,
 * makes this activity the listener for both views and requests page 0 for the category at
 * current_position. listHandler receives each reply, appends the parsed goods to the shared list
 * and records the page number the reply carries. Picking a category clears the list, resets page
 * to 0 and requests again, while onLoadMore asks for the page after the last recorded one. The
 * right-side image toggles the category panel and the overlay image hides it.
 */
package com.milelio.imarry2.ui.activity.yhx.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.ShopListAdapter;
import com.milelio.imarry2.adapter.ShopTypeAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.Good;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.ui.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城
 *
 * Shop screen: a type grid chosen from the "list" extra, and a goods list for the selected
 * type that is paged by pulling up.
 */
public class ShopActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,XListView.IXListViewListener,View.OnClickListener{

	private XListView xListView;
	private ShopListAdapter listAdapter;
	/**
	 * The same list object is handed to listAdapter and is only cleared or appended in place, so
	 * notifyDataSetChanged is enough to redraw it.
	 */
	private List<Good> listGood = new ArrayList<Good>();// 商品列表
	
	private GridView gridView;// 分类Grid
	private ImageView imgRight;// 右侧分类
	private ShopTypeAdapter gridAdapter = null;
	private List<Good> listType;//商品分类
	private ImageView imgTran;

	private View viewTypeBg;
	/**
	 * Index into listType of the selected category; getData reads it to pick the type id to
	 * request.
	 */
	private int current_position = 0;

	/**
	 * Last page number taken from a reply; onLoadMore requests this plus one.
	 */
	private int page = 0;
	
	private ShopActivity context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		initApp();
		initView();
		getData(page);
	}

	private void initApp() {
		context = this;
		// The categories come only from the launching intent; the loop below just logs each one.
		listType = getIntent().getExtras().getParcelableArrayList("list");
		if(listType!=null){
			for(Good shopType : listType){
				LogUtil.LOGI("======================商品分类", shopType);
				
			}
		}
	}

	/**
	 * Shows a progress dialog and sends the request for the selected category; the reply arrives
	 * in listHandler, which closes the dialog. The parameter shadows the field, so the field
	 * changes only when a reply arrives.
	 */
	private void getData(int page) {
		ProgressDialogUtil.getInstance().showProgressDialog(context, true);
		String type_id = listType.get(current_position).id; 
		RequestManager.getInstance().sendShopListRequest(context,listHandler, type_id, page);
	}

	private void initView() {
		initListView();
		gridView = (GridView) findViewById(R.id.id_gridview);
		imgRight = (ImageView) findViewById(R.id.right_res);//右侧分类图片

		imgTran = (ImageView) findViewById(R.id.id_img_tran);
		viewTypeBg = findViewById(R.id.id_relate_bg);// 透明背景
		// The category panel starts hidden and is opened from the right-side image.
		viewTypeBg.setVisibility(View.GONE);

		gridView.setOnItemClickListener(context);

		gridAdapter = new ShopTypeAdapter(context);
		gridAdapter.setList(listType);
		gridAdapter.setCurrentPosition(current_position);
		gridView.setAdapter(gridAdapter);

		imgRight.setOnClickListener(context);
		imgTran.setOnClickListener(context);

	}

	private void initListView() {
		xListView = (XListView) findViewById(R.id.xlist);

		listAdapter = new ShopListAdapter(context);
		listAdapter.setList(listGood);
		xListView.setAdapter(listAdapter);

		// Only pull-up loading is on, which is why onRefresh is empty.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);

		xListView.setXListViewListener(context);

	}
	
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The index must be stored before changeType, because getData reads it to choose the
		// category.
		current_position = position;
		gridAdapter.setCurrentPosition(current_position);
		gridAdapter.notifyDataSetChanged();
		changeType();
	}

	
	private void changeType() {
		// The old category's goods are cleared before the request, or the new reply would be
		// appended after them.
		listGood.clear();
		listAdapter.setList(listGood);
		listAdapter.notifyDataSetChanged();

		// Paging restarts from 0 for the new category.
		page = 0;
		getData(page);
		viewTypeBg.setVisibility(View.GONE);
	}
	
	@SuppressLint("HandlerLeak")
	Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply, whatever its code, closes the dialog and stops the list's loading
			// indicators.
			ProgressDialogUtil.getInstance().closeProgressDialog();
			xListView.stopLoadMore();
			xListView.stopRefresh();
			switch (msg.what) {
			case 300:
				List<Good> temp = ParseManager.getInstance()
						.parseShopListResultData(msg.obj.toString(), context);
				if (temp != null && temp.size() > 0) {
					listGood.addAll(temp);
					listAdapter.setList(listGood);
					listAdapter.notifyDataSetChanged();
					// The next page comes from the first parsed good, e.g. a reply whose first
					// good has page 2 makes the next pull-up request page 3. An empty reply leaves
					// page unchanged, so pulling up again asks for the same page.
					page = temp.get(0).page;
					Log.e("-------page", page+"----");
				}else {
					ToastUtil.getInstance(context).showShotToast("暂无数据");
				}
				break;

			// Both codes show the same timeout toast; any other code only closes the dialog.
			case 500:
			case 520:// 链接超时
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;

			}
		};
	};
	
	
	@Override
	public void onRefresh() {
		
	}



	@Override
	public void onLoadMore() {
		// A local copy is used, e.g. field 2 gives a request for 3, and the field moves only when
		// the reply is parsed.
		int page = this.page+1;
		getData(page);
	}

	/**
	 * OnClickListener
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_img_tran:
			// The overlay image only ever hides the panel.
			if (viewTypeBg.getVisibility() == View.VISIBLE) {
				viewTypeBg.setVisibility(View.GONE);
			}
			break;

		case R.id.right_res:
			// The right-side image toggles the panel between shown and hidden.
			if (viewTypeBg.getVisibility() == View.GONE) {
				viewTypeBg.setVisibility(View.VISIBLE);
			} else {
				viewTypeBg.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

	}
}
