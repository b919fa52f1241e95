/*
 * Shows help text passed in the "help" extra. It uses a placeholder when the text is missing or
 * blank, and renders it as HTML when it contains both angle brackets.
 */
package com.milelio.imarry2.ui.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.milelio.imarry2.R;

/**
 * 系统帮助页面，显示 FragmentSetting 传来的帮助文字（extra "help"，可能为 null）。
 */
public class HelpActivity extends Activity {

	private TextView txtHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		String help = getIntent().getStringExtra("help");
		initView(help);
	}

	private void initView(String help) {
		txtHelp = (TextView) findViewById(R.id.webview_txt);
		// Whitespace-only text is treated as missing, so the page never shows up blank.
		if (help == null || help.trim().length() == 0) {
			txtHelp.setText("暂无帮助内容");
		} else if (help.contains("<") && help.contains(">")) {
			// 服务器返回的是 html 片段时按 html 显示
			txtHelp.setText(Html.fromHtml(help));
		} else {
			txtHelp.setText(help);
		}
	}
}
