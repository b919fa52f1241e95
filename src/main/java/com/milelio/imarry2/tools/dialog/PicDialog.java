/*
 * Wraps a BottomMenuDialog with three items (local photo, camera, cancel) and passes the first two
 * choices to a listener. The menu is given the shared handler. The handler maps message what 0 to
 * onPicLocal and 1 to onPicCamera, and ignores any other value.
 */
package com.milelio.imarry2.tools.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;

import com.milelio.imarry2.R;
import com.milelio.imarry2.ui.view.BottomMenuDialog;

public class PicDialog {
	private Context context;
	private BottomMenuDialog dialog; 
	private String[] titles = { "本地照片", "拍 照", "取 消" };
	private int[] iconList = { R.drawable.btn_box_red, R.drawable.btn_box_red,  R.drawable.btn_red  }; 
	
	private OnPicDialogItemClickListener listener;
	
	Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// setListener is optional, so a choice made before it is called does nothing.
				if(listener!=null){
					listener.onPicLocal();
				}
				break;
			case 1:
				if(listener!=null){
					listener.onPicCamera();
				}
				break;

			default:
				break;
			}
		}
	};
	public PicDialog(Context context){
		this.context = context;
		dialog=new BottomMenuDialog(context,handler,titles, iconList);
	}
	
	public void showDialog(){
		// Gravity and the animation style are set on the window before show(), so the menu sits at
		// the bottom with that style.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
	}
	
	public void setListener(OnPicDialogItemClickListener listener){
		this.listener = listener;
	}
	
	public interface OnPicDialogItemClickListener{
		void onPicLocal();
		void onPicCamera();
	}
}
