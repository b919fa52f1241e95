/*
 * Shows five guide images in a ViewPager and, when any image is tapped, tries an automatic login
 * from the stored User. A third_type of "0" logs in with phone and password via loginhandler; any
 * other value uses uid and token via thirdhandler. Both handlers go to MainActivity when
 * parseLogin returns 1 and to LoginActivity otherwise. With no stored user, login goes straight to
 * LoginActivity. Leaving the app with the back key takes two presses within 2000 ms.
 */
package com.milelio.imarry2.ui.activity.yhx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.ui.activity.cj.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends BaseActivity{

    /**
     * Set by initApp before initViewPager runs, because the adapter's constructor inflates its
     * views with this context.
     */
    private GuideActivity context;
    private ViewPager viewPager;
    private Timer timer;

    /**
     * True for 2000 ms after the first back press; a second press inside that window exits.
     */
    private boolean canOut = false;

    private int[] res = new int[]{R.drawable.bg_loading_1,R.drawable.bg_loading_2,R.drawable.bg_loading_3,
            R.drawable.bg_loading_4,R.drawable.bg_loading_5};
	/**
	 * The credentials sent by login are kept here so the handlers can write them back into the
	 * stored User after a successful reply.
	 */
	private String uid = "";
	private String token = "";
	private String pwd = "";
	private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

        initApp();
        initViewPager();
    }

	// 自动登录
	private void login() {
		User user = UserLogic.getInstance(context).getUser();
		if(user != null){
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
			// third_type must be non-null here, since equals is called on it.
			if(user.third_type.equals("0")){
				phone=user.useraccount;
				pwd=user.userpwd;
				RequestManager.getInstance().sendLoginRequest(this, loginhandler, phone, pwd);
			}else{//第三方登陆
				uid = user.uid;
				token = user.token;
				RequestManager.getInstance().sendThridLoginRequest(thirdhandler,uid,token,user.third_type);
			}
		}else{
			jump(LoginActivity.class);
			finish();
		}
	}
	
	/**
	 * Code 300 carries the reply in msg.obj, and 500 and 520 count as timeouts. Any other code
	 * only closes the dialog and leaves this screen open.
	 */
	Handler loginhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int result = ParseManager.getInstance().parseLogin(msg.obj.toString(), context);
				if (result==1) {
					User user=UserLogic.getInstance(context).getUser();
					user.useraccount=phone;
					user.userpwd=pwd;
					UserLogic.getInstance(context).updateUser(user);
					
					jump();
				}else {
					loginFailed();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				loginFailed();
				break;
			}
		};
	};
	
	Handler thirdhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
			switch (msg.what) {
			case 300:
				int result = ParseManager.getInstance().parseLogin(msg.obj.toString(), context);
				if (result==1) {
					User user = UserLogic.getInstance(context).getUser();
					user.uid = uid;
					user.token = token;
					UserLogic.getInstance(context).updateUser(user);
					jump();
				}else {
					loginFailed();
				}
				break;
			case 500:
			case 520:
				ToastUtil.getInstance(context).showShotToast("网络连接超时");
				loginFailed();
				break;
			}
		};
	};
	
	/**
	 * Every failed automatic login sends the user to the manual login screen and removes the guide
	 * from the back stack.
	 */
	private void loginFailed(){
		jump(LoginActivity.class);
		finish();
		
	}
	
	/**
	 * jump(Class) is inherited. finish keeps the back key from returning to the guide.
	 */
	public void jump(){
		jump(MainActivity.class);
		finish();
	}
    
    private void initViewPager(){
        viewPager = (ViewPager)findViewById(R.id.viewpager);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
    }

    private void initApp() {
        context = this;
    }
    
    /**
     * The same listener is shared by every guide page, so tapping any page starts login, not only
     * tapping the last one.
     */
    private View.OnClickListener viewClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			login();
		}
	};

    private class ViewPagerAdapter extends PagerAdapter{

        /**
         * All five page views are inflated once in the constructor and reused. instantiateItem and
         * destroyItem only attach and detach them.
         */
        private List<View> views = new ArrayList<View>();

        private LayoutInflater inflater;
        public ViewPagerAdapter(){
            inflater = LayoutInflater.from(context);

            for(int k = 0; k < res.length; k++){
                View view = inflater.inflate(R.layout.adapter_guide, null);
                ImageView imgItem = (ImageView)view.findViewById(R.id.id_guide_item);
                imgItem.setOnClickListener(viewClick);
                imgItem.setBackgroundResource(res[k]);
                views.add(view);
            }
            
        }

        @Override
        public int getCount() {
            return res.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(views.get(position));
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canOut) {
				// This is the second press within the window, so all activities are closed and the
				// pending reset timer is dropped.
				Util.finishAllActivity(context);

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

			} else {
				ToastUtil.getInstance(context).showShotToast("双击退出应用程序");
				// A new Timer is made for each first press. The local t lets the task cancel its
				// own timer even after the field has been replaced or cleared.
				final Timer t = new Timer();
				timer = t;
				canOut = true;
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						// This runs on the Timer thread, not the UI thread, and ends its own timer.
						canOut = false;
						t.cancel();
					}
				}, 2000);

			}
		} else {
			// Other keys keep their default handling, while the back key is always consumed by
			// returning true.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
