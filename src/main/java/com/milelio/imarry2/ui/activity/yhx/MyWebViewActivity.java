/*
 * Displays a page from the "url" extra in a WebView, under a title from the "title" extra. A back
 * button steps through WebView history, and an optional share icon sits in the title bar. initApp
 * reads the extras and, for an invitation preview, loads the stored MarryInfo and rewrites the
 * URL. initView then normalises the scheme, configures the WebView and loads the page. MyWebClient
 * keeps every followed link inside the WebView and closes the progress dialog when a page
 * finishes.
 */
package com.milelio.imarry2.ui.activity.yhx;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.MarryInfo;
import com.milelio.imarry2.db.logic.MarryInfoLogic;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.ui.view.CommonTitle;
import com.milelio.imarry2.ui.view.ShareDialog;

/**
 * 网页视图界面
 * 
 * Web page screen; extra "isShop" enables sharing the page itself, extra "marryInfo" enables
 * sharing the wedding invitation in preview mode.
 */
public class MyWebViewActivity extends BaseActivity implements View.OnClickListener {
	private MyWebViewActivity context;
	private String urlWeb;
	private CommonTitle commonTitle;
	private ImageView imgRight;
	private String title;
	private View back;
	private WebView webView;
	private boolean isShop = false;
	private MarryInfo marryInfo = null;
	private boolean isInvitePre = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initApp();
		initView();
	}

	//初始化应用数据
	private void initApp() {
		context = this;
		// getExtras() must return non-null, so the intent has to carry extras. "url" must be
		// non-null whenever "marryInfo" is present, because endsWith is called on it.
		urlWeb = getIntent().getExtras().getString("url");
		LogUtil.LOGI("==============================url", urlWeb);
		title = getIntent().getExtras().getString("title");
		// Only the presence of each extra is checked; its value is ignored.
		if (getIntent().hasExtra("isShop")) {
			isShop = true;
		}
		if (getIntent().hasExtra("marryInfo")) {
			isInvitePre = true;
			marryInfo = MarryInfoLogic.getInstance(context).getMarryInfo(); 
			// Appends the preview segment with exactly one slash: "h.com/i/" and "h.com/i" both
			// become "h.com/i/is_preview/1".
			if(urlWeb.endsWith("/"))
			{
				urlWeb+="is_preview/1";
			}else{
				urlWeb+="/is_preview/1";
			}
		}
	}

	//初始化界面
	private void initView() {
		if (!TextUtils.isEmpty(urlWeb)) {
			ProgressDialogUtil.getInstance()
					.showProgressDialog(context, true);
			if (!urlWeb.startsWith("http://") && !urlWeb.startsWith("https://")) {
				urlWeb = "http://" + urlWeb;
				Log.e(urlWeb, urlWeb + "-----------false-----");
			}
		}
		Log.e(urlWeb, urlWeb + "----------------");
		commonTitle = (CommonTitle) findViewById(R.id.title);
		imgRight = (ImageView) findViewById(R.id.right_res);
		imgRight.setOnClickListener(this);
		back = findViewById(R.id.webview_back);
		back.setOnClickListener(this);
		// 是否为商铺传过来的
		if (isShop || isInvitePre) {
			imgRight.setVisibility(View.VISIBLE);
		} else {
			imgRight.setVisibility(View.GONE);
		}
		commonTitle.setTitle(title);
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new MyWebClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setPluginsEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(urlWeb);
	}

	// 监听点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_back:
			// Steps back in WebView history only; the activity itself is not finished.
			webView.goBack();
			break;
		case R.id.right_res:
			// When both flags are set, both branches run and two dialogs open. The shop branch
			// passes the page URL in both the first and last positions.
			if (isShop) {
				ShareDialog dialog = new ShareDialog(context,
						R.style.Dialog_Fullscreen, urlWeb, title, urlWeb);
				dialog.show();
			}
			// The invitation branch passes the cover image, a sentence built from the formatted
			// marry_time and wedding_address, and invitation_url. With no stored MarryInfo,
			// nothing is shared.
			if (isInvitePre&&marryInfo!=null) {
				String invite_url =  marryInfo.invitation_url;
				String pic_url = marryInfo.cover_img;
				String title = "本人于"+DateUtil.changeTime2Str(marryInfo.marry_time)
									+"在"+marryInfo.wedding_address
									+"举行婚礼,请大家来参加哦。";
				ShareDialog dialog = new ShareDialog(context,
						R.style.Dialog_Fullscreen, pic_url, title, invite_url);
				dialog.show();
			}
			break;
		}
	}

	class MyWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs on every page finish, so later navigations also close the dialog.
			ProgressDialogUtil.getInstance().closeProgressDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of handing it to another app.
			webView.loadUrl(url); 
			return true;
		}
	}

}
