/*
 * Dialog for sharing a file link, excelUrl, with a title and content through WeChat, QQ or email,
 * using the dialog_share1 layout. initView registers this dialog as the click listener on the
 * cancel, WeChat, QQ and email views, and onClick switches on the view id. WeChat registers its
 * handler with the SDK, then posts the title with excelUrl as link and image. QQ posts title and
 * content and toasts on code 200 without closing the dialog. Email sends the title as subject and
 * excelUrl as plain body text.
 */
package com.milelio.imarry2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

public class ShareDialogExcel extends Dialog implements View.OnClickListener{

	private Context context;
	private String excelUrl = "";
	private String title="";
	private String content="";
	private View wxhy;
	private View qqhy;
	private View dx;
	private View yx;
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	private ImageView qxBtn;
	public ShareDialogExcel(Context context, int theme,String excelUrl,String title,String content) {
		super(context, theme);
		this.context=context;
		this.excelUrl=excelUrl;
		this.title=title;
		this.content = content;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_share1);
		initView();
	}
	private void initView() {
		qxBtn = (ImageView) findViewById(R.id.no);
		wxhy = findViewById(R.id.wxhy);
		qqhy = findViewById(R.id.qqhy);
		yx = findViewById(R.id.youxiang); 
		
		
		qxBtn.setOnClickListener(this);
		wxhy.setOnClickListener(this);
		qqhy.setOnClickListener(this);
		yx.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wxhy:
			String appID = "YOUR_WECHAT_APP_ID";
			String contentUrl = excelUrl;
			UMWXHandler wxHandler =mController.getConfig().supportWXPlatform(context,appID, contentUrl);
			// Registers the WeChat handler with the social SDK before content is set and posted.
			wxHandler.addToSocialSDK();
			mController.setShareContent(title);
			mController.setShareMedia(new UMImage(context, excelUrl));
			mController.postShare(context, SHARE_MEDIA.WEIXIN, null);
			break;		
		case R.id.qqhy:
			String appid11="YOUR_QQ_APP_ID";  
			mController.getConfig().supportQQPlatform((Activity) context, appid11, excelUrl);
			// The newline puts content on its own line under the title.
			mController.setShareContent(title+"\n"+content);
			mController.setShareMedia(new UMImage(context,excelUrl));
			// Uses postShare with a listener; on success it only toasts, and the dialog stays
			// open.
			mController.postShare(context, SHARE_MEDIA.QQ,new SocializeListeners.SnsPostListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// Logs every result code at error level, whatever its value.
					Log.e("----------res", eCode+"----");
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
		    Intent us = new Intent(Intent.ACTION_SEND);  
			us.setType("image/png");  
			Uri u = Uri.parse(excelUrl);  
			us.putExtra(Intent.EXTRA_STREAM, u);
			us.putExtra(Intent.EXTRA_SUBJECT, title);
			us.putExtra(Intent.EXTRA_TEXT, content);
		
			context.startActivity(Intent.createChooser(us, ((Activity) context).getTitle()));
			break;
		case R.id.youxiang:
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/plain");
			email.putExtra(Intent.EXTRA_SUBJECT, title);
			// The body carries only the link text; nothing is attached.
			email.putExtra(Intent.EXTRA_TEXT, excelUrl);
			context.startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
			break;
		default:
			break;
		}
	}
	
}
