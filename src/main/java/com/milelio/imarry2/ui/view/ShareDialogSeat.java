/*
 * Dialog for sending a title message, an image address and a phone number through WeChat, QQ, SMS
 * or email, using the adapter_share2 layout. initView registers this dialog as the click listener
 * on each target view, and onClick switches on the view id. SMS prefills the recipient with mobile
 * and the body with the title. Email sends the title as plain text. The dialog also holds a
 * Handler that closes the shared progress dialog on any message and shows a network-timeout toast
 * for codes 500 or 520.
 */
package com.milelio.imarry2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.milelio.imarry2.R;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

public class ShareDialogSeat extends Dialog implements View.OnClickListener{

	private Context context;
	private String title="";
	private String url="";
	private String mobile="";
	private View wxhy;
	private View qqhy;
	private View dx;
	private View yx;
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	private ImageView qxBtn;
	
	

	/**
	 * picUrl is stored as url and serves as both the WeChat content link and the share image.
	 */
	public ShareDialogSeat(Context context, int theme,String picUrl,String title,String mobile) {
		super(context, theme);
		this.context=context;
		this.title=title;
		this.mobile=mobile;
		this.url=picUrl;
		
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog, so that
	 * thread must have one.
	 */
	Handler sharehadler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so every message closes the progress dialog, including
			// unrecognised codes.
			ProgressDialogUtil.getInstance().closeProgressDialog();
				// 500 and 520 fall through to the same toast; other codes show nothing.
				switch (msg.what) {
				case 500://超时
				case 520://超时
					ToastUtil.getInstance(context).showShotToast("网络连接超时");
					break;
				default:
					break;
				}	
			}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.adapter_share2);
		initView();
	}
	private void initView() {
		qxBtn = (ImageView) findViewById(R.id.no);
		wxhy = findViewById(R.id.wxhy);
		qqhy = findViewById(R.id.qqhy);
		dx =findViewById(R.id.duanxin);
		yx = findViewById(R.id.youxiang); 
		
		
		qxBtn.setOnClickListener(this);
		wxhy.setOnClickListener(this);
		qqhy.setOnClickListener(this);
		dx.setOnClickListener(this);
		yx.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wxhy:
			String appID = "YOUR_WECHAT_APP_ID";
			String contentUrl = url;  
			UMWXHandler wxHandler =mController.getConfig().supportWXPlatform(context,appID, contentUrl);
			// The handler is registered with the SDK before content and media are set.
			wxHandler.addToSocialSDK();
			mController.setShareContent(title);
			mController.setShareMedia(new UMImage(context, url));
			mController.postShare(context, SHARE_MEDIA.WEIXIN, null);
			break;		
		case R.id.qqhy:
			String appid11="YOUR_QQ_APP_ID";  
			mController.getConfig().supportQQPlatform((Activity) context, appid11, url);
			mController.setShareContent(title);
			mController.setShareMedia(new UMImage(context,url));
			// A success toast is shown on code 200 only; the dialog is not cancelled.
			mController.postShare(context, SHARE_MEDIA.QQ,new SocializeListeners.SnsPostListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					if(eCode==200){
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			break;
		case R.id.no:
			cancel();
			break;
		case R.id.duanxin:
			Intent intent=new Intent(Intent.ACTION_VIEW);
			// The "address" extra prefills the recipient; the body holds only the title.
			intent.putExtra("address", mobile);
			intent.putExtra("sms_body", title);
			intent.setType("vnd.android-dir/mms-sms");
			context.startActivity(intent);
			break;
		case R.id.youxiang:
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/plain");
			// The body is the title alone; neither url nor mobile is included.
			email.putExtra(Intent.EXTRA_TEXT, title);
			context.startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
			break;
		default:
			break;
		}
	}
	
}
