/*
 * Fills a parent layout with an invitation template picked by the invite's template_id, writes the
 * couple's names, wedding date and address into it, and lets the user set the template's picture.
 * The constructor must run addContent, initView and setValues in that order, because views are
 * looked up only once a template was inflated. Tapping the picture opens PicDialog, whose
 * callbacks hand off to CropTool. The host activity forwards its results to resultLogic, which
 * stores the picture in the shared bitmap field that clear later recycles.
 */
package com.milelio.imarry2.ui.activity.yhx.invite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.bean.Invite;
import com.milelio.imarry2.tools.CropTool;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.tools.dialog.PicDialog;
import com.youku.cropdemo.CropUtil;

import java.io.File;

public class ModelViewLogic implements View.OnClickListener,
		PicDialog.OnPicDialogItemClickListener{

	private Activity context;
	private LinearLayout parent;
	private TextView txtModelMale;
	private TextView txtModelFemale;
	private TextView txtModelTime;
	private TextView txtModelAddress;
	private ImageView imgModelPic;
	private View viewMain;
	private Invite invite;
	
	private CropUtil cropUtil;
	private CropTool cropTool;
	
	public ModelViewLogic(LinearLayout parent, Activity context, Invite invite) {
		this.parent = parent;
		this.context = context;
		this.invite = invite;
		cropUtil = new CropUtil(context);
		cropTool = new CropTool(context);
		addContent();
		initView();
		setValues();
	}
	
	/**
	 * Returns the same field as getBitmap. It is null until a picture result arrives, and again
	 * after clear.
	 */
	public Bitmap getViewBitmap(){
		return this.bitmap;
	}
	
	private void initView() {
		// No child means addContent found no layout for the template, so every view field stays
		// null.
		if (parent.getChildCount() > 0) {
			imgModelPic = (ImageView) parent.findViewById(R.id.id_invite_model_pic);
			txtModelMale = (TextView) parent
					.findViewById(R.id.id_invite_model_male);
			txtModelFemale = (TextView) parent
					.findViewById(R.id.id_invite_model_female);
			txtModelTime = (TextView) parent
					.findViewById(R.id.id_invite_model_time);
			txtModelAddress = (TextView) parent
					.findViewById(R.id.id_invite_model_address);
			viewMain = parent.findViewById(R.id.id_invite_model_main);
			imgModelPic.setOnClickListener(this);
		}

	}

	public void clear(){
		parent.removeAllViews();
		parent = null;
		txtModelMale = null;
		txtModelFemale = null;
		txtModelTime = null;
		txtModelAddress = null;
		imgModelPic = null;
		// Once recycled, any bitmap handed out earlier by getBitmap can no longer be drawn.
		if(bitmap!=null){
			bitmap.recycle();
			bitmap=null;
		}
	}
	
	private void addContent() {
		parent.removeAllViews();
		if (invite != null) {
			// For template_id 3 the layout name is item_model_3. A result of 0 from
			// Util.getLayoutId means there is no such layout, so the parent stays empty and a
			// toast is shown.
			String name = "item_model_" + invite.template_id;
			int res = Util.getLayoutId(name);
			if (res == 0) {
				ToastUtil.getInstance(context).showShotToast("模板尚未制作");
			} else {
				View view = LayoutInflater.from(context).inflate(res, null);
				parent.addView(view);
			}
		}
	}

	private void setValues() {
		if (invite != null) {
			if (parent.getChildCount() > 0) {
				// Type 1 puts your_name in the male field and ta_name in the female field; any
				// other type swaps them.
				if (invite.type == 1) {
					txtModelMale.setText(invite.your_name);
					txtModelFemale.setText(invite.ta_name);
				} else {
					txtModelMale.setText(invite.ta_name);
					txtModelFemale.setText(invite.your_name);
				}
				String date = DateUtil.changeTime2Str(invite.wedding_time);
				// The cast to long happens before the multiply, so 1,500,000,000 becomes
				// 1,500,000,000,000 instead of overflowing int.
				String lunar = "农历："
						+ DateUtil.getLunarDate((long) invite.wedding_time * 1000);
				// The lunar string is also written back into invite, so the caller's Invite
				// carries it afterwards.
				invite.lunar = DateUtil.getLunarDate((long) invite.wedding_time * 1000);
				String week = DateUtil.getDayOfWeek((long) invite.wedding_time * 1000);
				String temp = date + "\n" + lunar + "\n" + "(" + week + ")";
				txtModelTime.setText(temp);
				txtModelAddress.setText(invite.wedding_address);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_invite_model_pic:
			PicDialog dialog = new PicDialog(context);
			dialog.setListener(this);
			dialog.showDialog();
			break;

		default:
			break;
		}

	}

	private String path="";
	Bitmap bitmap;
	
	public Bitmap getBitmap(){
		return bitmap;
	}
	/**
	 * Code 1001 crops CropTool's file if it exists, 2001 crops the Uri in the returned intent, and
	 * 3001 takes the cropped Bitmap from the data extra.
	 */
	public void resultLogic(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
				File f = cropTool.getFile();
				if(f!=null&&f.exists()){
					cropTool.startPhotoZoom(Uri.fromFile(f));
				}
			break;
		case 2001:
			if(data!=null)
				cropTool.startPhotoZoom(data.getData());
			break;
		case 3001:
			// If data or its extras are null, the exception is only logged and bitmap keeps its
			// old value.
			try {
				bitmap = (Bitmap) data.getExtras().get("data");    // 获取数据
				if (bitmap != null) {
					imgModelPic.setImageBitmap(bitmap);
				}
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			break;
		}
	}
	
	/**
	 * Decodes a fixed cut_temp.png under CropUtil.save_path. An OutOfMemoryError while decoding is
	 * swallowed and leaves bitmap unchanged.
	 */
	private void resultCrop(Intent data){
		cropUtil.readCropImage(data);
		File f = new File(CropUtil.save_path+"/"+"cut_temp.png");
		try {
			bitmap = BitmapFactory.decodeFile(f.getPath());
			if (bitmap != null) {
				imgModelPic.setImageBitmap(bitmap);
			}
		} catch (OutOfMemoryError e) {
		}
	}
	
	@Override
	public void onPicLocal() {
		cropTool.openSystemImage();
	}

	@Override
	public void onPicCamera() {
		cropTool.openSystemCapture();
	}

	
}
