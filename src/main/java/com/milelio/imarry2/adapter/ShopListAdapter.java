/*
 * Shows goods two per row. setList pairs the goods into ItemShop rows and builds collect_state, a
 * flag per row and side read from GoodBeanLogic; getView fills both halves of a new or recycled
 * row from these. Tapping a half opens the good's buy_url in MyWebViewActivity. Tapping a collect
 * icon saves the good through GoodBeanLogic, sets the flag and redraws. collect_state is indexed
 * by row and side, so it must be rebuilt whenever the rows change, which setList does.
 */
package com.milelio.imarry2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Good;
import com.milelio.imarry2.db.logic.GoodBeanLogic;
import com.milelio.imarry2.tools.BitmapLoader;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.ui.activity.yhx.MyWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<ItemShop> listItemShop;
	/**
	 * One square size shared by every product image, so both columns line up.
	 */
	private RelativeLayout.LayoutParams lp = null;

	/**
	 * collect_state[row][0] holds the left good and [row][1] the right good; 1 means collected, 0
	 * means not collected or no good on that side.
	 */
	private int[][] collect_state = null;

	public ShopListAdapter(Activity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		// Half the screen width after 20 pixels are taken off, used as both width and height; a
		// display 1080 pixels wide gives (1080 - 20) / 2 = 530.
		int item_width = (width - 20) / 2;
		lp = new RelativeLayout.LayoutParams(item_width, item_width);
	}

	public void setList(List<Good> list) {
		// A null list keeps the rows and flags from the previous call.
		if (list == null)
			return;
		listItemShop = new ArrayList<ShopListAdapter.ItemShop>();
		int size = list.size();
		// Rounds up so an odd last good gets its own row: 5 goods give 5 / 2 + 1 = 3 rows, and 4
		// goods give 2.
		int count = size % 2 == 1 ? size / 2 + 1 : size / 2;
		for (int k = 0; k < count; k++) {
			Good good_left = null;
			Good good_right = null;
			int index_left = k * 2;
			int index_right = k * 2 + 1;
			// With 5 goods, row 2 has index_left 4 and index_right 5; 5 is past size - 1, so
			// good_right stays null and getView hides that half.
			if (index_left >= 0 && index_left <= size - 1) {
				good_left = list.get(index_left);
			}
			if (index_right >= 0 && index_right <= size - 1) {
				good_right = list.get(index_right);
			}
			ItemShop itemShop = new ItemShop();
			itemShop.good_left = good_left;
			itemShop.good_right = good_right;
			listItemShop.add(itemShop);
		}

		initCollectState();
	}

	private void initCollectState() {
		if (listItemShop == null)
			return;
		// A new array starts as all zeros, so a missing side keeps 0.
		collect_state = new int[listItemShop.size()][2];
		int count = listItemShop.size();
		for (int k = 0; k < count; k++) {
			Good good_left = listItemShop.get(k).good_left;
			Good good_right = listItemShop.get(k).good_right;

			if (good_left != null) {
				// The query runs here once per good; getView only reads the stored flag.
				boolean is_left_collect = GoodBeanLogic.getInstance(context).isCollect(good_left);
				int collect = 0;
				if (is_left_collect) {
					collect = 1;
				}
				collect_state[k][0] = collect;
			}

			if (good_right != null) {
				boolean is_right_collect = GoodBeanLogic.getInstance(context).isCollect(good_right);
				int collect = 0;
				if (is_right_collect) {
					collect = 1;
				}
				collect_state[k][1] = collect;
			}
		}
	}

	@Override
	public int getCount() {
		return listItemShop == null ? 0 : listItemShop.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Good good_left = listItemShop.get(position).good_left;
		Good good_right = listItemShop.get(position).good_right;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_shop_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imgRes_left = (ImageView) convertView.findViewById(R.id.id_shop_item_res_left);
			// Layout params are applied only when a cell is first inflated; recycled cells keep
			// them.
			viewHolder.imgRes_left.setLayoutParams(lp);
			viewHolder.imgRes_right = (ImageView) convertView.findViewById(R.id.id_shop_item_res_right);
			viewHolder.imgRes_right.setLayoutParams(lp);
			viewHolder.imgCollect_left = (ImageView) convertView.findViewById(R.id.id_shop_item_collect_left);
			viewHolder.imgCollect_right = (ImageView) convertView.findViewById(R.id.id_shop_item_collect_right);
			viewHolder.txtRank_left = (TextView) convertView.findViewById(R.id.id_shop_item_rank_left);
			viewHolder.txtRank_right = (TextView) convertView.findViewById(R.id.id_shop_item_rank_right);
			viewHolder.txtTitle_left = (TextView) convertView.findViewById(R.id.id_shop_item_desc_left);
			viewHolder.txtTitle_right = (TextView) convertView.findViewById(R.id.id_shop_item_desc_right);
			viewHolder.txtPrice_left = (TextView) convertView.findViewById(R.id.id_shop_item_price_left);
			viewHolder.txtPrice_right = (TextView) convertView.findViewById(R.id.id_shop_item_price_right);
			viewHolder.txtSale_left = (TextView) convertView.findViewById(R.id.id_shop_item_sale_left);
			viewHolder.txtSale_right = (TextView) convertView.findViewById(R.id.id_shop_item_sale_right);

			viewHolder.linear_left = (LinearLayout) convertView.findViewById(R.id.id_linear_left);
			viewHolder.linear_right = (LinearLayout) convertView.findViewById(R.id.id_linear_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set visibility and the click listener, so a recycled row that showed a
		// good on this side does not keep it when this row has none.
		if (good_left != null) {
			viewHolder.linear_left.setOnClickListener(new ItemClickListener(good_left, 0));
			viewHolder.imgCollect_left.setOnClickListener(new CollectClickListener(good_left, 0, position));
			
			// The default image is set first, so a recycled cell does not show the previous good's
			// picture while the new one loads.
			viewHolder.imgRes_left.setImageResource(R.drawable.default_shop_list);
			BitmapLoader.getInstance(context).loadImg(viewHolder.imgRes_left, good_left.img_url, R.drawable.default_shop_list,
					R.drawable.default_shop_list);
			// Reads the flag for this row and side; flags change only through setList or
			// CollectClickListener.
			if (collect_state[position][0] == 0) {
				viewHolder.imgCollect_left.setImageResource(R.drawable.icon_collect_no);
			} else {
				viewHolder.imgCollect_left.setImageResource(R.drawable.icon_collect);
			}
			viewHolder.txtTitle_left.setText(good_left.name);
			viewHolder.txtPrice_left.setText(good_left.price);
			viewHolder.txtSale_left.setText(good_left.sale_vol + "\n销售量");
			// The sales text is filled but kept INVISIBLE, so it takes up its space without
			// showing.
			viewHolder.txtSale_left.setVisibility(View.INVISIBLE);
			viewHolder.linear_left.setVisibility(View.VISIBLE);
		} else {
			viewHolder.linear_left.setVisibility(View.GONE);
			viewHolder.linear_left.setOnClickListener(null);
		}
		if (good_right != null) {
			viewHolder.linear_right.setOnClickListener(new ItemClickListener(good_right, 1));
			viewHolder.imgCollect_right.setOnClickListener(new CollectClickListener(good_right, 1, position));
			viewHolder.imgRes_right.setImageResource(R.drawable.default_shop_list);
			BitmapLoader.getInstance(context).loadImg(viewHolder.imgRes_right, good_right.img_url, R.drawable.default_shop_list,
					R.drawable.default_shop_list);
			if (collect_state[position][1] == 0) {
				viewHolder.imgCollect_right.setImageResource(R.drawable.icon_collect_no);
			} else {
				viewHolder.imgCollect_right.setImageResource(R.drawable.icon_collect);
			}
			viewHolder.txtTitle_right.setText(good_right.name);
			viewHolder.txtPrice_right.setText(good_right.price);
			viewHolder.txtSale_right.setText(good_right.sale_vol + "\n销售量");
			viewHolder.txtSale_right.setVisibility(View.INVISIBLE);
			viewHolder.linear_right.setVisibility(View.VISIBLE);
		} else {
			viewHolder.linear_right.setVisibility(View.GONE);
			viewHolder.linear_right.setOnClickListener(null);
		}
		return convertView;
	}

	class CollectClickListener implements View.OnClickListener {
		private Good good;
		/**
		 * Selects the column of collect_state to update.
		 */
		private int type;// 0-left ; 1-right
		private int position;

		private CollectClickListener(Good good, int type, int position) {
			this.good = good;
			this.type = type;
			this.position = position;
		}

		/**
		 * Each click saves the good again and sets the flag to 1; nothing here sets it back to 0.
		 * notifyDataSetChanged makes getView redraw the icon from the flag.
		 */
		@Override
		public void onClick(View v) {
			LogUtil.LOGI("====================收藏的婚购信息", good);
			if (good != null) {
				GoodBeanLogic.getInstance(context).save(good);
				collect_state[position][type] = 1;
				notifyDataSetChanged();
			}
		}
	}

	class ItemClickListener implements View.OnClickListener {
		private int type;// 0:left 1:right
		private Good good;

		public ItemClickListener(Good good, int type) {
			this.type = type;
			this.good = good;
		}

		/**
		 * Opens the good's buy_url with isShop set, using the same title for every good.
		 */
		@Override
		public void onClick(View v) {
			String url = good.buy_url;
			String name = good.name;
			Intent intent = new Intent(context, MyWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", "精品婚购");
			intent.putExtra("isShop", true);
			context.startActivity(intent);
		}
	}

	private class ViewHolder {
		public ImageView imgRes_left;
		public ImageView imgCollect_left;
		public TextView txtRank_left;
		public TextView txtTitle_left;
		public TextView txtPrice_left;
		public TextView txtSale_left;
		public LinearLayout linear_left;

		public ImageView imgRes_right;
		public ImageView imgCollect_right;
		public TextView txtRank_right;
		public TextView txtTitle_right;
		public TextView txtPrice_right;
		public TextView txtSale_right;
		public LinearLayout linear_right;
	}

	/**
	 * One grid row; good_right is null when the list has an odd count and this is the last row.
	 */
	private class ItemShop {
		public Good good_left;
		public Good good_right;
	}
}
