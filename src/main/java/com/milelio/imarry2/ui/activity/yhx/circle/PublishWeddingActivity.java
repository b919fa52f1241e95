/*
 * Lets the user write a wedding post with text and cropped pictures, then publish it. Pictures
 * come from the gallery or the camera through PicDialog and are cropped with CropUtil. Each
 * cropped result is saved as a PNG under Constant.PATH_TEMP_PIC and shown as a thumbnail in
 * linearContent, where a long press offers to delete it. The publish button sends the text and
 * Util.getPicFiles() through RequestManager. The reply arrives in onRequestCompleted, which hands
 * the parsed Wedding back to the caller. onDestroy deletes the temp picture folder and drops the
 * thumbnail container.
 */
package com.milelio.imarry2.ui.activity.yhx.circle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.bean.Wedding;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.http.post.ayctask.AycListener;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.FileUtil;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.tools.dialog.PicDialog;
import com.milelio.imarry2.ui.view.MyItemImageView;
import com.youku.cropdemo.CropUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表微婚礼界面
 * 
 */
public class PublishWeddingActivity extends BaseActivity implements View.OnClickListener,PicDialog.OnPicDialogItemClickListener ,AycListener{
	  private Context context;
	  private LinearLayout linearContent;
	  /**
	   * A single 260 by 260 pixel LayoutParams is shared by every thumbnail; getItemImageView sets
	   * its left margin on each use, so changing it here changes all thumbnails.
	   */
	  private LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(260,260); 
	  private int current_delete_pic_index; 
	  private ImageView rightimg;
	  private ImageView addImg;
	  private EditText editText;
	  /**
	   * Starts the gallery pick and the crop; onActivityResult routes the results back to it, and
	   * resultCrop reads the cropped file from its save_path.
	   */
	  private CropUtil cropUtil;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Created before any picture can be requested, since onPicLocal, onActivityResult and
		// resultCrop all use it.
		cropUtil = new CropUtil(this);  
		FileUtil.getInstance().createFolder(Constant.PATH_TEMP_PIC);
		FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_PIC);
		setContentView(R.layout.layout_publishwed);    
		initView();
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// linearContent is nulled after this, and addViewContent and the delete dialog check it
    	// for null, so late callbacks do nothing.
    	FileUtil.getInstance().deleteFolder(Constant.PATH_TEMP_PIC);
    	linearContent.removeAllViews();
    	linearContent=null;
    }
    
    private void initView(){
    	rightimg=(ImageView)findViewById(R.id.right_res);
    	editText=(EditText)findViewById(R.id.edittext);
    	addImg=(ImageView)findViewById(R.id.addimg);
    	linearContent = (LinearLayout)findViewById(R.id.id_linear_content);
    	 rightimg.setOnClickListener(this);
    	 addImg.setOnClickListener(this);
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_res:
			String edit=editText.getText().toString();
			// Publishing needs either non-blank text or a non-null picture list; text of only
			// spaces with no pictures gets the empty-content toast.
			if(!edit.trim().equals("") || Util.getPicFiles()!=null){
				User user = UserLogic.getInstance(context).getUser();
				JSONObject jsonObject = new JSONObject();
				try {
					// The user id and the raw, untrimmed text form the JSON body, and the picture
					// files are passed to the request alongside it.
					jsonObject.put("publisher_id", user.userid);
					jsonObject.put("text", edit);
					if(Util.isNetworkAvailable(context)){
						// This activity is passed as the AycListener, so the server reply comes
						// back through onRequestCompleted.
						RequestManager.getInstance().sendWeddingRequest(jsonObject, context, this, Util.getPicFiles());
					}else{
						 ToastUtil.getInstance(context).showShotToast("请打开网络开关");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.getInstance(context).showShotToast("请添加发布内容");
			}
			break;
		case R.id.addimg:
			// The dialog calls back onPicLocal or onPicCamera, depending on the user's choice.
			PicDialog dialog=new PicDialog(context);
			dialog.setListener(this);
			dialog.showDialog();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // A cancelled camera, gallery or crop returns nothing further.
	  if (resultCode == RESULT_OK) {
		// 202 is the code onPicLocal gives CropUtil for the gallery pick; the returned intent goes
		// back to CropUtil to read the picked image.
		if (requestCode == 202) {
			cropUtil.readLocalImage(data);
		 }
		// 2 is the camera request from onPicCamera; the camera wrote to temp.jpg in
		// CropUtil.tempDir, so the image is read from that file and not from the result intent.
		if (requestCode == 2) { 
			File temp = new File(CropUtil.tempDir.getPath()+"/"+"temp.jpg");
			Uri uri = Uri.fromFile(temp);
			cropUtil.readLocalImage(uri);
		 } else if (requestCode == 102) {
			 resultCrop(data);
		  }
	  }
	}
	private void resultCrop(Intent data){
        // CropUtil reads the crop result first; the bitmap is then taken from cut_temp.png under
        // CropUtil.save_path.
        cropUtil.readCropImage(data);
        File file = new File(CropUtil.save_path + "/"+ "cut_temp.png");
        Bitmap userPic = BitmapFactory.decodeFile(file.getPath());
        // A missing or undecodable file gives null, and nothing is added. Otherwise the bitmap is
        // copied into the temp folder under a fresh name, so a later crop that overwrites
        // cut_temp.png leaves pictures already added unchanged.
        if(userPic!=null){
        	 String filePath =saveBitmap(userPic);
             addViewContent(userPic,filePath);
        }
	}
	
	private void addViewContent(Bitmap bitmap,String filePath) {
		if(linearContent !=null){
			// The child count before adding is the new thumbnail's position, for example 0 for the
			// first picture and 2 when two are already shown.
			final int index = linearContent.getChildCount();
			// Type 2 marks a local file, so the URL and image id are left empty.
			ImageView imageView = getItemImageView(index,2,filePath,"","");
			imageView.setImageBitmap(bitmap);
			linearContent.addView(imageView);
		}
	}
	
	private ImageView getItemImageView(final int index,int type,String filePath,String fileUrl,final String img_id) {
		MyItemImageView imageView = new MyItemImageView(context);
		// 本地文件类型
		if(type == 2){
			imageView.setLocalImage(filePath);
		}else{
			imageView.setNetImage(fileUrl);
			imageView.setImageId(img_id);	
		}
		lp.leftMargin = 10;
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// 以当前位置为准，前面的图片可能已被删除
				showDeleteItemImgDialog(linearContent != null ? linearContent.indexOfChild(v) : index, img_id);
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		return imageView;
	}
	
	private void showDeleteItemImgDialog(final int index,final String img_id) {
		current_delete_pic_index = index;
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("提示");
		alertDialog.setMessage("确定删除该图片文件？");
		alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(linearContent != null){
					// The index is checked against the current child count because the container
					// may have changed while the dialog was open.
					if(index >=0 && index<=linearContent.getChildCount()-1){
						// The cast holds because every child is added through getItemImageView,
						// which builds a MyItemImageView.
						MyItemImageView img = (MyItemImageView) linearContent.getChildAt(index);
						deleItemImg(img,index,img_id);
					}
				}
			}
		});
		// The cancel button only closes the dialog.
		alertDialog.setButton2("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
	
	private void deleItemImg(MyItemImageView itemImg, int index,String img_id) {
		LogUtil.LOGI("=========================需要删除的ImageView",itemImg);
		// A type 1 item is left alone: neither its file nor its view is touched.
		if (itemImg !=null && itemImg.type !=1) {// 非网络资源直接删除
				String fileName = itemImg.filePath;
				// The item's saved file is deleted before its view is removed from the container.
				FileUtil.getInstance().deleteFile(fileName);
				linearContent.removeViewAt(index);
		}
	}
	
	/**
	 * 保存裁剪的图片
	 * @param bt
	 */
	private String saveBitmap(Bitmap bt) {
		// An empty string is returned when the bitmap is null or writing fails.
		String filePath="";
		File f = null;
		if (bt != null) {
			
			 // DateUtil.createFileName supplies the name; any file already at that path is deleted
			 // first, so createNewFile starts fresh.
			 f = new File(Constant.PATH_TEMP_PIC+"/"+DateUtil.createFileName()+".png");
			 FileUtil.getInstance().deleteFile(f.getPath());
			try {
				f.createNewFile();
				FileOutputStream fOut = new FileOutputStream(f);
				try {
					// PNG is lossless, so the quality value of 100 does not change the output; the
					// finally block closes the stream even if compression throws.
					bt.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				} finally {
					fOut.close();
				}
				// The path is recorded only after the stream has closed without an IOException, so
				// a failed write leaves it empty.
				filePath=f.getPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}
	@Override
	public void onPicLocal() {
		// Code 202 returns to onActivityResult as the gallery result.
		cropUtil.getLocalImage(202);
	}


	@Override
	public void onPicCamera() {
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		// The camera writes its full image to temp.jpg in CropUtil.tempDir, the same file
		// onActivityResult reads for request code 2.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				CropUtil.tempDir, "temp.jpg")));
		startActivityForResult(intent, 2);
	}


	@Override
	public void onRequestCompleted(String result) {
		// A null parse result leaves the screen open and does nothing else.
		Wedding wed= ParseManager.getInstance().parseGetWeddingPublish(result, context);
		if(wed!=null){
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putParcelable("wed", wed);
			intent.putExtras(bundle);
			// The calling screen receives result code 1001 with the Wedding parcelable under "wed"
			// before this one closes.
			setResult(1001,intent);
			finish();
		}
	}
}
