/*
 * Dialog that inflates one button per title into a vertical container. Each button's click handler
 * sends its index to the given Handler and closes the dialog, so the caller's handleMessage maps
 * msg.what to the chosen title.
 */
package com.milelio.imarry2.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.milelio.imarry2.R;

/**
 * 底部菜单对话框：每个标题一个按钮（背景为对应的iconRes）。点击第i个按钮时向handler发送消息i并关闭对话框。
 */
public class BottomMenuDialog extends Dialog {
	private Handler handler;

	public BottomMenuDialog(Context context, Handler handler, String[] titles, int[] iconRes) {
		super(context, R.style.custom_dialog);
		this.handler = handler;
		setContentView(R.layout.frame_layout_bottom_menu_buttons);
		// 占满屏幕宽度，位置（底部）和动画由调用者设置
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout container = (LinearLayout) findViewById(R.id.linear_bottom_container);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < titles.length; i++) {
			Button button = (Button) inflater.inflate(R.layout.frame_layout_bottom_menu_buttons_item, container, false);
			button.setText(titles[i]);
			// iconRes may be null or shorter than titles. Buttons past its end keep the item
			// layout's own background.
			if (iconRes != null && i < iconRes.length) {
				button.setBackgroundResource(iconRes[i]);
			}
			// Each listener captures its own index, so the message number matches the title's
			// position in the array.
			button.setOnClickListener(new OnItemClick(i));
			container.addView(button);
		}
	}

	class OnItemClick implements View.OnClickListener {
		private int index;

		public OnItemClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (handler != null) {
				// A null handler still lets the button close the dialog; the choice is just not
				// reported.
				handler.sendEmptyMessage(index);
			}
			dismiss();
		}
	}
}
