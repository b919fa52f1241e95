/*
 * Shows the same page screen as MyWebViewActivity and reads the "url", "title", "isShop" and
 * "marryInfo" extras the same way. It adds a bottom view that navigation shows and hides. The
 * bottom view becomes visible whenever MyWebClient intercepts a followed link, and is hidden
 * whenever the back button steps back, whether or not history remains. The invitation share passes
 * invitation_url where the cover image would go, and the scheme fix is not logged.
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
 * Variant of MyWebViewActivity with a bottom view that appears after following a link and
 * hides on back.
 */
public class MyWebViewQTActivity extends BaseActivity implements View.OnClickListener{
	private MyWebViewQTActivity context;
	private String urlWeb;
	private CommonTitle commonTitle;
	private ImageView imgRight;
	private String title;
	private View back,buttomview;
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
		// getExtras() must return non-null. "url" must be non-null whenever "marryInfo" is
		// present, because endsWith is called on it below.
		urlWeb = getIntent().getExtras().getString("url");
		LogUtil.LOGI("==============================url", urlWeb);
		title = getIntent().getExtras().getString("title");
		// Only the presence of these extras matters; their values are never read.
		if (getIntent().hasExtra("isShop")) {
			isShop = true;
		}
		if (getIntent().hasExtra("marryInfo")) {
			isInvitePre = true;
			marryInfo = MarryInfoLogic.getInstance(context).getMarryInfo(); 
			// Adds the preview segment with a single slash: "h.com/i/" and "h.com/i" both become
			// "h.com/i/is_preview/1".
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
			}
		}
		commonTitle = (CommonTitle) findViewById(R.id.title);
		imgRight = (ImageView) findViewById(R.id.right_res);
		imgRight.setOnClickListener(this);
		back = findViewById(R.id.webview_back);
		buttomview = findViewById(R.id.buttom_view);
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
			// Goes back one history entry and always hides the bottom view. Pressing it again with
			// no history left still only hides the view.
			webView.goBack();
			
			buttomview.setVisibility(View.GONE);
			break;
		case R.id.right_res:
			// Both share branches run when both flags are set. The shop branch shares the current
			// page URL.
			if (isShop) {
				ShareDialog dialog = new ShareDialog(context,
						R.style.Dialog_Fullscreen, urlWeb, title, urlWeb);
				dialog.show();
			}
			// Shares invitation_url in both the first and last positions, with a sentence built
			// from the formatted marry_time and wedding_address. Nothing is shared when no
			// MarryInfo is stored.
			if (isInvitePre&&marryInfo!=null) {
				String invite_url =  marryInfo.invitation_url;
				String cover_img = marryInfo.cover_img;
				
				Log.e("---------url", marryInfo.invitation_url+"----------------"+marryInfo.cover_img);
				String title = "本人于"+DateUtil.changeTime2Str(marryInfo.marry_time)
									+"在"+marryInfo.wedding_address
									+"举行婚礼,请大家来参加哦。";
				ShareDialog dialog = new ShareDialog(context,
						R.style.Dialog_Fullscreen, invite_url, title, invite_url);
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
			// Fires on every finished page, so the dialog is also closed after later navigations.
			ProgressDialogUtil.getInstance().closeProgressDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading here and returning true keeps the link inside this WebView. The bottom view
			// is revealed on every such link, which is the only place it is made visible.
			webView.loadUrl(url); 
			buttomview.setVisibility(View.VISIBLE);
			return true;
		}
	}

}
