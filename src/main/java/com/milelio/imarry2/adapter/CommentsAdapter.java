/*
 * Fills the comment list with one row per Comment: an avatar, the nickname and the reply text.
 * Each bind first shows the pero_icon default, then asks BitmapLoader to load reply_icon_url into
 * the same ImageView. Rows reuse a ViewHolder kept in the view tag, and a null list shows no rows.
 */
package com.milelio.imarry2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Comment;
import com.milelio.imarry2.tools.BitmapLoader;

import java.util.List;

/**
 * 婚礼圈详情的评论列表适配器（头像、昵称、评论内容）
 */
public class CommentsAdapter extends BaseAdapter {
	private List<Comment> list;
	private Context context;
	private LayoutInflater inflater;

	public CommentsAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The adapter does not notify itself here, so the list only redraws after
	 * notifyDataSetChanged.
	 */
	public void SetList(List<Comment> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with a null parent means the layout_* attributes on the layout's root are
			// not applied from the list.
			convertView = inflater.inflate(R.layout.adapter_comments, null);
			viewHolder = new ViewHolder();
			viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.id_img_avatar);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.nametxt);
			viewHolder.txtContent = (TextView) convertView.findViewById(R.id.text_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Comment comment = list.get(position);
		// 先放默认头像，复用的行不会带着别人的头像；地址为空时保持默认头像
		viewHolder.imgAvatar.setImageResource(R.drawable.pero_icon);
		// The ImageView belongs to a recycled row, so a load started for an earlier position
		// targets the same view as this one.
		BitmapLoader.getInstance(context).loadImg(viewHolder.imgAvatar, comment.reply_icon_url, R.drawable.pero_icon,
				R.drawable.pero_icon);
		viewHolder.txtName.setText(comment.nickname);
		viewHolder.txtContent.setText(comment.reply_text);
		return convertView;
	}

	private class ViewHolder {
		public ImageView imgAvatar;
		public TextView txtName;
		public TextView txtContent;
	}
}
