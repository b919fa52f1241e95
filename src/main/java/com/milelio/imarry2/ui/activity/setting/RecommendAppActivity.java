/*
 * Shows a web page whose address comes from the server. onCreate configures the WebView and calls
 * getUrl, which shows a progress dialog and sends a request whose reply reaches handler. On code
 * 300 the handler loads the parsed URL. MyWebClient then shows the dialog again while each page
 * loads and closes it when the page finishes.
 */
package com.milelio.imarry2.ui.activity.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;

public class RecommendAppActivity extends BaseActivity {

	
	private Context context;
	WebView web;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reconmmend);
		context=this;
		
		web=(WebView)findViewById(R.id.web);
		web.setWebViewClient(new MyWebClient());
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Together with wide viewport and overview mode, pages that are wider than the screen are
		// zoomed out to fit it, and NARROW_COLUMNS reflows text columns to the screen width.
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached copies.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		getUrl();
	}
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			case 300:
				String url =ParseManager.getInstance().parseGetUrl(msg.obj.toString(), context);
				// An empty string from parseGetUrl means there is no usable address, so nothing is
				// loaded and the WebView stays blank.
				if(!url.equals("")){
					web.loadUrl(url);
				}
				
				break;
			}
			
			
		}
	};
	
	
	private void getUrl(){
		ProgressDialogUtil.getInstance().showProgressDialog(this, false);
		RequestManager.getInstance().sendGeAppRequest(context, handler, "");
	}
	
	class MyWebClient extends WebViewClient{

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			ProgressDialogUtil.getInstance().closeProgressDialog();
		}
		
		
	}



	

	
	

}
