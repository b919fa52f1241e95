/*
 * Shows the base photo with a choice of rings on top, and lets the user pick a ring and then
 * collect or share the result. onCreate requests the try-on list for ring_id. listHandler parses
 * it into two parallel arrays, thumbnails in imgShowList and ring images in imgRingList, builds
 * the bottom strip and decodes the base picture from Constant.FILE_CAMERA_PIC. Tapping a thumbnail
 * loads the matching ring image in GetBitmapThread, and handler puts it on imgContent and updates
 * currentIndex and the counter. Collect and share each run on their own thread, take
 * imgContent.getRes(), write a PNG and post back to saveHandler or shareHandler on the UI thread.
 */
package com.milelio.imarry2.ui.activity.yhx.ring;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.RingItem;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.logic.LogicFace;
import com.milelio.imarry2.tools.BitmapUtil;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.ui.view.MatchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 钻戒试戴界面
 */
public class RingTryActivity extends BaseActivity implements View.OnClickListener {
	private RingTryActivity context;
	private ImageView imgCollectLocal, imgCollectRing, imgShare;
	private TextView txtIndex;
	private LayoutInflater inflater;
	private LinearLayout linearContent;

	private MatchImageView imgContent;
	/**
	 * One slot per list entry, indexed like imgShowList and imgRingList; slots for skipped urls
	 * stay null.
	 */
	private ImageView[] imgBoxs;

	private String ring_id;

	/**
	 * Filled together from the same RingItem array, so index k names one ring in both: show_img
	 * for the strip and ring_img for the overlay.
	 */
	private String[] imgShowList, imgRingList;

	/**
	 * Stays -1 until a ring has been loaded, so no selection box is shown and the counter reads
	 * 0/N.
	 */
	private int currentIndex = -1;

	/**
	 * Decoded on the first thumbnail tap and kept for later taps. It is reset to null when
	 * decoding runs out of memory, so the next tap tries again.
	 */
	private Bitmap baseBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_try);
		initApp();
		initView();
		getData();
	}

	private void initApp() {
		context = this;
		ring_id = getIntent().getExtras().getString("ring_id");
		inflater = LayoutInflater.from(context);

	}

	private void getData() {
		ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		// The reply comes back to listHandler with msg.what 300 for data, or 500 or 520 for the
		// timeout toast.
		RequestManager.getInstance().sendPickTryListRequest(listHandler, ring_id, context);
	}

	private void loadContentImg() {
		BitmapFactory.Options option = new BitmapFactory.Options();
		Bitmap bitmap = null;
		try {
			// On success the collect and share buttons become visible; they stay hidden if the
			// file is missing or cannot be decoded. Running out of memory ends the activity.
			bitmap = BitmapFactory.decodeFile(Constant.FILE_CAMERA_PIC, option);
			if (bitmap != null) {
				imgContent.setBaseBitmap(bitmap);
				imgCollectRing.setVisibility(View.VISIBLE);
				imgShare.setVisibility(View.VISIBLE);
			} else {
				ToastUtil.getInstance(context).showShotToast("图片加载失败");
				return;
			}
		} catch (OutOfMemoryError e) {
			imgContent.setImageBitmap(null);
			ToastUtil.getInstance(context).showShotToast("图片加载失败");
			finish();
		}
	}

	/** 添加底部list */
	private void addListRingItem() {
		// Called after each parsed list reply, so the strip is rebuilt from scratch rather than
		// appended to.
		linearContent.removeAllViews();
		if (imgShowList == null)
			return;
		imgBoxs = new ImageView[imgShowList.length];

		for (int k = 0; k < imgShowList.length; k++) {
			String url = imgShowList[k];
			LogUtil.LOGE("========================图片地址", url);
			// Empty, "null" or missing urls are skipped without shifting indices, so k still
			// matches imgRingList and the click position.
			if (url == null || url.equals("") || url.equals("null")) {
				continue;
			}
			View view = inflater.inflate(R.layout.item_ring_list, null);
			ImageView itemImg = (ImageView) view.findViewById(R.id.id_img_item);
			itemImg.setOnClickListener(new OnItemClickListener(k));
			BitmapUtil.getInstance().loadImg(url, itemImg, context, 2);

			ImageView itemBox = (ImageView) view.findViewById(R.id.id_box);
			itemBox.setVisibility(View.INVISIBLE);

			// Keeps the selection box on the current ring when the strip is rebuilt.
			if (k == currentIndex) {
				itemBox.setVisibility(View.VISIBLE);
			}

			imgBoxs[k] = itemBox;
			linearContent.addView(view);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imgContent.clear();
		System.gc();
		if (collectThread != null) {
			collectThread.interrupt();
		}
	}

	private void initView() {
		imgContent = (MatchImageView) findViewById(R.id.id_img_content);
		txtIndex = (TextView) findViewById(R.id.id_bottom_txt);
		linearContent = (LinearLayout) findViewById(R.id.content_linear);
		imgCollectLocal = (ImageView) findViewById(R.id.right_res);
		imgCollectLocal.setVisibility(View.GONE);
		imgCollectRing = (ImageView) findViewById(R.id.id_img_collect);
		imgShare = (ImageView) findViewById(R.id.id_img_share);
		imgCollectRing.setVisibility(View.GONE);
		imgShare.setVisibility(View.GONE);

		imgCollectLocal.setOnClickListener(context);
		imgCollectRing.setOnClickListener(context);
		imgShare.setOnClickListener(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_img_collect:
			// When Util.fastclick() returns false the tap is ignored and no save thread starts.
			if (!Util.fastclick()) {
				return;
			}
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			collectThread = new Thread(collectRunnable);
			collectThread.start();
			break;
		case R.id.id_img_share:// 分享
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			shareThread = new Thread(shareRunnable);
			shareThread.start();
			break;
		}
	}

	class OnItemClickListener implements View.OnClickListener {

		private int position;

		public OnItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 选择框显示和隐藏
			for (int k = 0; k < imgBoxs.length; k++) {
				// entries for skipped empty urls stay null
				if (imgBoxs[k] != null) {
					imgBoxs[k].setVisibility(View.INVISIBLE);
				}
			}
			// position always refers to a filled slot, because listeners are attached only to
			// views built for urls that were not skipped.
			imgBoxs[position].setVisibility(View.VISIBLE);

			try {
				if (baseBitmap == null) {
					imgContent.clear();
					baseBitmap = BitmapFactory
							.decodeFile(Constant.FILE_CAMERA_PIC);
					imgContent.setBaseBitmap(baseBitmap);
				}
				ProgressDialogUtil.getInstance().showProgressDialog(context,
						true);
				// The ring is fetched off the UI thread; position travels as msg.what so that
				// handler knows which entry became current.
				new GetBitmapThread(imgRingList[position], position).start();
			} catch (OutOfMemoryError e) {
				baseBitmap = null;
				System.gc();
			}
		}
	}

	Thread collectThread;
	class GetBitmapThread extends Thread {
		private String url;
		private int position;

		private GetBitmapThread(String url, int position) {
			this.url = url;
			this.position = position;
		}

		@Override
		public void run() {
			super.run();
			// The bitmap is stored in the shared field rather than in the message; handler reads
			// it after the message arrives.
			ringBitmap = BitmapUtil.getInstance().getBitmap(url, context);
			handler.sendEmptyMessage(position);
		}
	}

	private Bitmap ringBitmap;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			// A null ringBitmap means the download failed; currentIndex and the counter then stay
			// on the previous ring.
			if (ringBitmap != null) {
				int position = msg.what;
				imgContent.setRingBitmap(ringBitmap);
				currentIndex = position;
				setIndexTxt();
			} else {
				ToastUtil.getInstance(context).showShotToast("获取图片失败");
			}
		}
	};

	Handler listHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 300:
				RingItem[] ringItems = ParseManager.getInstance()
						.parsePickTryListData(msg.obj.toString(), context);
				// A null parse result leaves the strip, counter and base picture unset; the dialog
				// still closes below.
				if (ringItems != null) {
					imgShowList = new String[ringItems.length];
					imgRingList = new String[ringItems.length];
					for (int k = 0; k < ringItems.length; k++) {
						imgShowList[k] = ringItems[k].show_img;
						imgRingList[k] = ringItems[k].ring_img;
					}
					addListRingItem();
					setIndexTxt();
					loadContentImg();
				}

				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
			// Placed after the switch so the dialog closes for every reply code, including ones
			// the switch does not handle.
			ProgressDialogUtil.getInstance().closeProgressDialog();
		};
	};

	private Runnable collectRunnable = new Runnable() {

		@Override
		public void run() {
			collectPic();
		}
	};
	Thread shareThread;
	private Runnable shareRunnable = new Runnable() {

		@Override
		public void run() {
			createTempPath();
		}
	};

	Handler shareHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			// msg.obj is the written file path, or an empty string when writing failed; it is used
			// for both string arguments to Util.share.
			Util.share(context, msg.obj.toString(), "钻戒试戴", msg.obj.toString());
		}
	};

	Handler saveHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			// Only what 1 shows a toast; 0, sent after running out of memory, only closes the
			// dialog.
			switch (msg.what) {
			case 1:
				ToastUtil.getInstance(context).showShotToast("保存成功");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * A 300 reply is parsed, and on success the screen shows a toast and finishes; 500 and 520
	 * show the timeout toast.
	 */
	Handler collectHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				boolean result = ParseManager.getInstance().parsePickCollectData(
						msg.obj.toString(), context);
				if (result) {
					ToastUtil.getInstance(context).showShotToast("收藏成功");
					finish();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				break;
			}
		};
	};

	// 分享
	private String createTempPath() {
		// Stays empty unless compress finished, so shareHandler receives "" when writing fails
		// before that point.
		String res = "";
		File sdDir = new File(LogicFace.sdPath);
		if (!sdDir.exists()) {
			sdDir.mkdirs();
		}
		// One fixed file name, so each share overwrites the previous file.
		File file = new File(LogicFace.sdPath + "/temp_share.png");
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					Bitmap bitmap = imgContent.getRes();
					bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
					res = file.getPath();
				} finally {
					out.close();
				}

				Message msg = new Message();
				msg.obj = res;
				// The success, out-of-memory and IOException paths each post one message, which
				// closes the dialog opened in onClick.
				shareHandler.sendMessage(msg);
			} catch (OutOfMemoryError e) {
				imgContent.clear();
				Message msg = new Message();
				msg.obj = res;
				shareHandler.sendMessage(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.obj = res;
			shareHandler.sendMessage(msg);
		}
		return res;
	}

	// 收藏图片到指定目录
	private void collectPic() {
		File sdDir = new File(Constant.PATH_COLLECT_RING_PIC);
		if (!sdDir.exists()) {
			sdDir.mkdirs();
		}
		// The name comes from DateUtil.createFileName(); a file already at that name is replaced.
		File file = new File(Constant.PATH_COLLECT_RING_PIC + "/"
				+ DateUtil.createFileName() + ".png");
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					Bitmap bitmap = imgContent.getRes();
					bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
				} finally {
					out.close();
				}

				// The collect list screen is opened right after the file is closed; then
				// saveHandler shows the toast and this screen finishes.
				Intent intent = new Intent(context, RingCollectListActivity.class);
				startActivity(intent);
				saveHandler.sendEmptyMessage(1);
				finish();
			} catch (OutOfMemoryError e) {
				imgContent.clear();
				saveHandler.sendEmptyMessage(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setIndexTxt() {
		// For example, with 5 entries and the third one loaded, currentIndex 2 gives "3/5"; before
		// any tap it reads "0/5".
		String showText = (currentIndex + 1) + "/" + imgShowList.length;
		txtIndex.setText(showText);
	}
}
