/*
 * Shows a share panel whose buttons each send the same image address, title and link to a
 * different social platform through one Umeng UMSocialService. The constructor stores the three
 * values. onCreate inflates the layout, and initView makes this dialog the click listener of every
 * button, so all taps arrive in onClick, which switches on the view id. Each branch may first
 * register its platform with the controller's config, then sets content or media on the shared
 * controller, and finally calls directShare or postShare. Branches that pass a listener close the
 * dialog when the result code is 200; the two WeChat branches pass none and never close it.
 */
package com.milelio.imarry2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.milelio.imarry2.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

public class ShareDialogSns  extends Dialog implements android.view.View.OnClickListener{

	/**
	 * Used for toasts, UMImage and platform setup. The QQ branches cast it to Activity, so those
	 * buttons need the dialog to be built with an Activity.
	 */
	private Context context;
	
	/**
	 * Image address, title and target link used by every branch of onClick; they are set only in
	 * the constructor.
	 */
	private String picurl = "";
	private String title = "";
	private String url = "";
	
	
	/**
	 * One social service object per dialog; each branch sets content or media on this same object
	 * before sharing.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	
	/**
	 * The theme goes straight to Dialog; the other three arguments are stored for onClick.
	 */
	public ShareDialogSns(Context context, int theme,String picurl,String title,String url){
		super(context, theme);
		this.context = context;
		this.picurl = picurl;
		this.title = title;
		this.url = url;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById looks the buttons up in it.
		setContentView(R.layout.dialog_share);
		initView();
	}
	
	private ImageView qxBtn;
	private View txwb,wxhy,pyq,qqkj,sina,renren,qqhy;
	/**
	 * Looks up the cancel icon and the seven platform buttons and routes all their clicks to
	 * onClick; an id missing from dialog_share gives a null view and fails at setOnClickListener.
	 */
	private void initView(){
		qxBtn = (ImageView) findViewById(R.id.no);
		txwb = findViewById(R.id.txwb);
		wxhy = findViewById(R.id.wxhy);
		pyq = findViewById(R.id.pyq);
		qqkj = findViewById(R.id.qqkj);
		sina = findViewById(R.id.sina);
		renren = findViewById(R.id.renren);
		qqhy = findViewById(R.id.qqhy);
		
		
		qxBtn.setOnClickListener(this);
		txwb.setOnClickListener(this);
		wxhy.setOnClickListener(this);
		pyq.setOnClickListener(this);
		qqkj.setOnClickListener(this);
		sina.setOnClickListener(this);
		renren.setOnClickListener(this);
		qqhy.setOnClickListener(this);
		
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id; any other id falls out of the switch with no effect.
		switch (v.getId()) {
		case R.id.no:
			// Closes the dialog without sharing anything.
			cancel();
			break;
		case R.id.txwb://腾讯微薄
			 String appid = "YOUR_QQ_APP_ID";
		        // 添加QQ支持并设置QQ应用的appId
		        mController.getConfig().supportQQPlatform((Activity) context, appid, url);
		        mController.setShareContent(title);
		        mController.setShareMedia(new UMImage(context, picurl));
		        // On code 200 a toast is shown and the dialog closes; any other code shows the
		        // other toast and leaves the dialog open for another try.
		        mController.directShare(context, SHARE_MEDIA.TENCENT, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if(eCode == 200){
							Toast.makeText(context,"分享成功", Toast.LENGTH_SHORT).show();
							cancel();
						}else{
							Toast.makeText(context,"分享失败", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
			break;
		case R.id.wxhy://微信好友
			String appID = "YOUR_WECHAT_APP_ID";
	        String contentUrl = url;
	        // 添加微信平台
	        UMWXHandler wxHandler = mController.getConfig()
	                .supportWXPlatform(context, appID, contentUrl);
	        wxHandler.setWXTitle(title);
	        mController.setShareMedia(new UMImage(context, picurl));
			// No listener is passed, so this branch never closes the dialog.
			mController.postShare(context, SHARE_MEDIA.WEIXIN, null);
			break;
		case R.id.pyq://朋友圈
			 String appID1 = "YOUR_WECHAT_APP_ID";
		        String contentUrl1 = url;

		        // 添加微信平台
		        UMWXHandler circleHandler = mController.getConfig()
		                .supportWXCirclePlatform(context, appID1, contentUrl1);
		        circleHandler.setCircleTitle(title);
		        mController.setShareMedia(new UMImage(context, picurl));
				mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, null);
			break;
		case R.id.qqkj://qq空间
			 String appid1 = "YOUR_QQ_APP_ID";
		        // 添加QQ支持并设置QQ应用的appId
		        mController.getConfig().supportQQPlatform((Activity) context, appid1, url);
		        // Link, title and image are wrapped in one QQShareContent and set as the media,
		        // instead of setting plain share text.
		        QQShareContent qqShareContent = new QQShareContent();
		        qqShareContent.setTargetUrl(url);
		        qqShareContent.setTitle(title);
		        qqShareContent.setShareImage(new UMImage(context, picurl));
		        mController.setShareMedia(qqShareContent);
		        // Only code 200 is handled here (toast, then close); other codes leave the dialog
		        // open with no message.
		        mController.directShare(context, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if(eCode == 200){
							Toast.makeText(context,"分享成功", Toast.LENGTH_SHORT).show();
							cancel();
						}
					}
				});
		        
			break;
		case R.id.sina://sina
			// The title becomes the share text and the image is attached as media; no platform
			// registration comes before this share.
			mController.setShareContent(title);
			mController.setShareMedia(new UMImage(context, picurl));
			
			
			mController.directShare(context, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
					if(eCode == 200){
						Toast.makeText(context,"分享成功", Toast.LENGTH_SHORT).show();
						cancel();
					}else{
						Toast.makeText(context,"分享失败", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			break;
		case R.id.renren://renren
			mController.setShareContent(title);
			mController.setShareMedia(new UMImage(context, picurl));
			
			// Handled like the SINA branch, but aimed at RENREN.
			mController.directShare(context, SHARE_MEDIA.RENREN, new SocializeListeners.SnsPostListener() {
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
					if(eCode == 200){
						Toast.makeText(context,"分享成功", Toast.LENGTH_SHORT).show();
						cancel();
					}else{
						Toast.makeText(context,"分享失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		case R.id.qqhy://qqhy
			String appid11 = "YOUR_QQ_APP_ID";
	        // 添加QQ支持并设置QQ应用的appId
	        mController.getConfig().supportQQPlatform((Activity) context, appid11, url);
	        // Logs the link and image address at error level before the QQ share.
	        Log.e("----------url", url+"---"+picurl);
	        QQShareContent qqShareContent1 = new QQShareContent();
	        qqShareContent1.setTargetUrl(url);
	        qqShareContent1.setTitle(title);
	        qqShareContent1.setShareImage(new UMImage(context, picurl));
	        mController.setShareMedia(qqShareContent1);
	        // Unlike the QZONE branch this uses postShare, but the result handling is the same:
	        // only code 200 gives a toast and closes.
	        mController.postShare(context, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
					if(eCode == 200){
						Toast.makeText(context,"分享成功", Toast.LENGTH_SHORT).show();
						cancel();
					}
				}
			});
			break;
		}
	}

}
