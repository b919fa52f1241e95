/*
 * Shows the images of one album, passed in as the "pic" extra, in a grid. The right button toggles
 * between browse mode (0), where a tap opens DialogPic with every image source, and delete mode
 * (1), where a tap sends a delete request and delhandler removes that image once it succeeds. The
 * centre button opens PicDialog to pick a local image or take a photo. The result passes through
 * CropUtil, and the cropped file is uploaded with the user and album ids. The upload response
 * comes back through onRequestCompleted, which appends the new PicBean to the grid.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.GridPicAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.Pic;
import com.milelio.imarry2.bean.PicBean;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.http.post.ayctask.AycListener;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.dialog.PicDialog;
import com.milelio.imarry2.ui.view.DialogPic;
import com.youku.cropdemo.CropUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PicActivity extends BaseActivity implements View.OnClickListener,
		PicDialog.OnPicDialogItemClickListener, AycListener {

	private ImageView back, add, edit;
	private GridView grid;
	private CropUtil cropUtil;
	private File file;
	private Context context;
	private ArrayList<PicBean> plist;
	private GridPicAdapter adapter;
	private Pic pic;
	/**
	 * delPosition holds the index whose delete request is pending. type is 0 for browse and 1 for
	 * delete, and is mirrored into the adapter after each change.
	 */
	private int delPosition = 0, type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pic);
		// The "pic" extra must be present. plist refers to the same list object as pic.imglist, so
		// removals and additions change pic.imglist too, unless plist is replaced because it was
		// null.
		pic = getIntent().getExtras().getParcelable("pic");
		plist = pic.imglist;
		context = this;

		initView();
	}

	private void initView() {

		cropUtil = new CropUtil(this);
		back = (ImageView) findViewById(R.id.left_res);
		add = (ImageView) findViewById(R.id.center_res);
		edit = (ImageView) findViewById(R.id.right_res);

		grid = (GridView) findViewById(R.id.grid);
		adapter = new GridPicAdapter(context);
		adapter.SetType(type);
		adapter.setList(plist);
		grid.setAdapter(adapter);

		back.setOnClickListener(this);
		add.setOnClickListener(this);
		edit.setOnClickListener(this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is stored before sending so that delhandler removes the same index
				// when the reply arrives.
				if (type == 1) {
					delPosition = position;
					ProgressDialogUtil.getInstance().showProgressDialog(
							context, false);
					RequestManager.getInstance().sendDelpicinRequest(context,
							delhandler, plist.get(position).img_id,
							pic.album_id);
				} else {
					// Builds the image source array in grid order for the viewer.
					String[] img = new String[plist.size()];
					for (int i = 0; i < plist.size(); i++) {
						img[i] = plist.get(i).src;
					}
					Intent intent = new Intent(context, DialogPic.class);
					intent.putExtra("imglist", img);
					startActivity(intent);
				}
			}
		});

	}

	Handler delhandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int n = ParseManager.getInstance().parseretureCode(
						msg.obj.toString(), context);
				if (n == 1) {
					// The image is removed locally only when the return code is 1.
					plist.remove(delPosition);
					adapter.setList(plist);
					adapter.SetType(type);
					adapter.notifyDataSetChanged();
				}
				break;
			case 500:
			case 520: {
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Code 202 is the gallery pick, 2 is the camera photo
		// written to temp.jpg in CropUtil.tempDir, and 102 is treated as the cropped image.
		if (resultCode == RESULT_OK) {
			if (requestCode == 202) {
				cropUtil.readLocalImage(data);
			}
			if (requestCode == 2) {
				File temp = new File(CropUtil.tempDir.getPath() + "/"
						+ "temp.jpg");
				Uri uri = Uri.fromFile(temp);
				cropUtil.readLocalImage(uri);
			}
			if (requestCode == 102) {
				cropUtil.readCropImage(data);
				// The cropped image is read from cut_temp.png under CropUtil.save_path.
				file = new File(CropUtil.save_path + "/"
						+ "cut_temp.png");
				BitmapFactory.decodeFile(file.getPath());
				// The upload carries user_id and album_id as JSON. Passing this activity as
				// listener sends the result to onRequestCompleted.
				JSONObject jsonObject = new JSONObject();
				User user = UserLogic.getInstance(context).getUser();
				try {
					jsonObject.put("user_id", user.userid);
					jsonObject.put("album_id", pic.album_id);
					RequestManager.getInstance().sendAddpicinRequest(
							jsonObject, context, this, file);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_res:
			finish();
			break;
		case R.id.center_res:
			PicDialog dialog = new PicDialog(context);
			dialog.setListener(this);
			dialog.showDialog();
			break;
		case R.id.right_res:
			// Each press flips between 0 and 1 and redraws the grid in that mode.
			if (type == 0) {
				type = 1;
			} else {
				type = 0;
			}
			adapter.SetType(type);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPicLocal() {
		// 202 matches the gallery branch in onActivityResult.
		cropUtil.getLocalImage(202);
	}

	@Override
	public void onPicCamera() {
		// The camera writes to tempDir/temp.jpg, which the request-code-2 branch reads back.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				CropUtil.tempDir, "temp.jpg")));
		this.startActivityForResult(intent, 2);
	}

	@Override
	public void onRequestCompleted(String result) {
		// A null parse result changes nothing; otherwise plist is created if needed and the new
		// image is appended at the end.
		PicBean picbean = ParseManager.getInstance().parseAddpicin(result,
				context);
		if (picbean != null) {
			if (plist == null) {
				plist = new ArrayList<PicBean>();
			}
			plist.add(picbean);
			adapter.setList(plist);
			adapter.notifyDataSetChanged();
		}
	}
}
