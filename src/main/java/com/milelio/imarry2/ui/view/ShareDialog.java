/*
 * Dialog offering share targets for a title, an image path or URL, and a link. onCreate inflates
 * dialog_share, and initView wires every target view to the dialog's onClick, which switches on
 * the view id. WeChat and WeChat Moments go through the Umeng controller's postShare. QQ Zone, QQ,
 * Sina, Renren and Tencent Weibo use directShare with a listener that toasts and closes the dialog
 * when the result code is 200. SMS and email hand off to other apps through intents. Every social
 * branch sets its share media on the one mController before posting.
 */
package com.milelio.imarry2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import java.io.File;

public class ShareDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private String picurl = "";
	private String title="";
	private String url="";
	private View txwb;
	private View wxhy;
	private View pyq;
	private View qqkj;
	private View sina;
	private View renren;
	private View qqhy;
	private View dx;
	private View yx;
	/**
	 * One social service controller per dialog instance, created when the field initialises and
	 * used by every share branch.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	private ImageView qxBtn;
	/**
	 * img may be a local file path or a remote address. It feeds UMImage and, for email, the
	 * attachment check.
	 */
	public ShareDialog(Context context, int theme,String img,String title,String url) {
		super(context, theme);
		this.context=context;
		this.picurl=img;
		this.title=title;
		this.url = url;
		// url must not be null here. An empty url is replaced by the default site address before
		// any share uses it.
		if(this.url.equals("")){
			this.url = "http://www.wedding-shop.example/";
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_share);
		// initView must follow setContentView, because findViewById needs the inflated layout.
		initView();
	}
	private void initView() {
		qxBtn = (ImageView) findViewById(R.id.no);
		txwb = findViewById(R.id.txwb);
		wxhy = findViewById(R.id.wxhy);
		pyq = findViewById(R.id.pyq);
		qqkj = findViewById(R.id.qqkj);
		sina = findViewById(R.id.sina);
		renren = findViewById(R.id.renren);
		qqhy = findViewById(R.id.qqhy);
		dx =findViewById(R.id.duanxin);
		yx = findViewById(R.id.youxiang); 
		
		
		// Every one of these ids must exist in dialog_share, or the lookup returns null and
		// setting the listener throws.
		qxBtn.setOnClickListener(this);
		txwb.setOnClickListener(this);
		wxhy.setOnClickListener(this);
		pyq.setOnClickListener(this);
		qqkj.setOnClickListener(this);
		sina.setOnClickListener(this);
		renren.setOnClickListener(this);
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
			// The WeChat handler gets the app id and the link to share. The title is set on the
			// handler instead of through setShareContent.
			UMWXHandler wxHandler =mController.getConfig().supportWXPlatform(context,appID, contentUrl);
			wxHandler.setWXTitle(title);	
			mController.setShareMedia(new UMImage(context, picurl));
			// A null listener means no toast, and the dialog stays open after sharing.
			mController.postShare(context, SHARE_MEDIA.WEIXIN, null);
			break;		
		case R.id.pyq:
			String appID1 ="YOUR_WECHAT_APP_ID";   
			String contentUrl1 = url;
			UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(context,appID1, contentUrl1);
				circleHandler.setCircleTitle(title);
				mController.setShareMedia(new UMImage(context, picurl));
				mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, null);
			break;
		case R.id.qqkj:
			String appid1="YOUR_QQ_APP_ID";  
			// The context must be an Activity, or this cast throws ClassCastException.
			mController.getConfig().supportQQPlatform((Activity) context, appid1, url);
			mController.setShareContent(title);
			mController.setShareMedia(new UMImage(context,picurl));
			mController.directShare(context, SHARE_MEDIA.QZONE,new SocializeListeners.SnsPostListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// Only code 200 toasts success and closes the dialog. Other codes leave it
					// open with no message here, while the Sina and Renren branches toast a
					// failure.
					if(eCode==200){
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
						cancel();
					}
					
				}
			});
			break;
		case R.id.qqhy:
			String appid11="YOUR_QQ_APP_ID";  
			mController.getConfig().supportQQPlatform((Activity) context, appid11, url);
			mController.setShareContent(title);
			mController.setShareMedia(new UMImage(context,picurl));
			mController.directShare(context, SHARE_MEDIA.QQ,new SocializeListeners.SnsPostListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					if(eCode==200){
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
						cancel();
					}
					
				}
			});
			break;
		case R.id.sina:
			mController.setShareContent(title);
			mController.setShareMedia(new UMImage(context,picurl));
			mController.directShare(context, SHARE_MEDIA.SINA,new SocializeListeners.SnsPostListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					if(eCode==200){
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
						cancel();
					}else {
						Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			break;
		case R.id.renren:
			mController.setShareContent(title);
			mController.setShareMedia(new UMImage(context,picurl));
			mController.directShare(context, SHARE_MEDIA.RENREN,new SocializeListeners.SnsPostListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					if(eCode==200){
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
						cancel();
					}else {
						Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			break;
		case R.id.no:
			cancel();
			break;
		case R.id.duanxin:
			Intent intent=new Intent(Intent.ACTION_VIEW);
			// Title and url are joined with no separator; title "Hi" and url "x" give body "Hix".
			intent.putExtra("sms_body", title+url);
			// ACTION_VIEW with the MMS-SMS directory type opens a messaging app with the body
			// prefilled.
			intent.setType("vnd.android-dir/mms-sms");
			context.startActivity(intent);
			break;
		case R.id.youxiang:
			Intent it = new Intent(Intent.ACTION_SEND);  
			  it.putExtra(Intent.EXTRA_TEXT, title+url);   
			  // picurl is attached only when it names an existing regular file, sent as image/png.
			  // A remote address falls back to text/plain with no attachment.
			  if(picurl !=null && new File(picurl).isFile()){
				  it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picurl)));  
				  it.setType("image/png");
			  }else{
				  it.setType("text/plain");
			  }
			  // The chooser lets the user pick which app sends the message.
			  context.startActivity(Intent.createChooser(it, "请选择发送软件"));
			break;
		case R.id.txwb:
			String appid="YOUR_QQ_APP_ID";  
			mController.getConfig().supportQQPlatform((Activity) context, appid, url);
			mController.setShareContent(title);
			mController.setShareMedia(new UMImage(context,picurl));
			mController.directShare(context, SHARE_MEDIA.TENCENT,new SocializeListeners.SnsPostListener() {
				
				@Override
				public void onStart() {
					
				}
				 
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					if(eCode==200){
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
						cancel();
					}
					
				}
			});
			break;

		default:
			break;
		}
	}
	
}
