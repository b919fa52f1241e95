/*
 * Runs the settings screen: it inflates the layout, reads the cached user once, and routes every
 * row tap through a single click listener. Version check, help, rating and about each show a
 * progress dialog and send a request. The request's handler closes the dialog, parses msg.obj when
 * msg.what is 300, and shows a timeout toast for 500 or 520. The push switch is kept in pushState:
 * it is fetched from the server on creation and changed only by the server's reply to a toggle.
 * Logout is confirmed in a dialog, then the user is cleared and the login screen is opened.
 */
package com.milelio.imarry2.ui.fragment.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milelio.imarry2.R;
import com.milelio.imarry2.base.BaseFragment;
import com.milelio.imarry2.bean.Score;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.bean.Version;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.tools.AppUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.ui.activity.cj.ChangePwdActivity;
import com.milelio.imarry2.ui.activity.cj.LoginActivity;
import com.milelio.imarry2.ui.activity.cj.UserinfoActivity;
import com.milelio.imarry2.ui.activity.setting.AboutActivity;
import com.milelio.imarry2.ui.activity.setting.HelpActivity;
import com.milelio.imarry2.ui.activity.setting.OpinionActivity;
import com.milelio.imarry2.ui.activity.setting.RecommendAppActivity;
import com.milelio.imarry2.ui.activity.yhx.MyWebViewActivity;

import java.util.List;

/**
 * 设置
 */
public class FragmentSetting extends BaseFragment implements View.OnClickListener{
    /**
     * Host activity captured in onCreateView; every handler uses it for parsing, toasts and
     * intents, so it is null until the view is created.
     */
    private Context context;
    private ImageView gengx;
    /**
     * Loaded once in initView and never refreshed; its is_third decides whether the
     * change-password row shows, and its userid is sent with the logout request.
     */
    private User user;

    private View tjyy;
    private View yjfk;
    private View pf;
    private View aboutus;
    private View changpwd;
    private View help;
    private View tc;
    private ImageView imgPush;
    private View userinfoView;
    private View rela_gengx;

    /**
     * Local mirror of the server push setting. It stays false until getPushStateHandler parses a
     * reply, and the push icon is drawn from it by changePushView.
     */
    private boolean pushState;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // layout_view is inherited from BaseFragment; initView looks up all child views in it.
        layout_view = inflater.inflate(R.layout.activity_set, null);
        context = getActivity();
        // initView must run before getPushState, because the push reply calls changePushView,
        // which needs imgPush to be assigned.
        this.initView();
        getPushState();
        return layout_view;

    }
    private void initView(){
        user = UserLogic.getInstance(context).getUser();

        rela_gengx=(RelativeLayout) layout_view.findViewById(R.id.rela_gengx);
        gengx = (ImageView) layout_view.findViewById(R.id.gengx);
        changpwd = layout_view.findViewById(R.id.changepwd);
        help = layout_view.findViewById(R.id.help);
        tjyy = layout_view.findViewById(R.id.tjyy);
        yjfk = layout_view.findViewById(R.id.yjfk);
        pf = layout_view.findViewById(R.id.pf);
        aboutus = layout_view.findViewById(R.id.oboutus);
        tc = layout_view.findViewById(R.id.tc);
        userinfoView = layout_view.findViewById(R.id.userinfo);
        imgPush = (ImageView) layout_view.findViewById(R.id.id_img_push);

        // Only an is_third value of exactly "0" shows the change-password row; any other string
        // hides it.
        if(user.is_third.equals("0")){
            changpwd.setVisibility(View.VISIBLE);
        }else{
            changpwd.setVisibility(View.GONE);
        }

        rela_gengx.setOnClickListener(this);
        gengx.setOnClickListener(this);
        changpwd.setOnClickListener(this);
        help.setOnClickListener(this);
        tjyy.setOnClickListener(this);
        yjfk.setOnClickListener(this);
        pf.setOnClickListener(this);
        aboutus.setOnClickListener(this);
        tc.setOnClickListener(this);
        imgPush.setOnClickListener(this);
        userinfoView.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Both the update row container and its icon fall into the same version check, so either
        // tap starts one request.
        switch(v.getId()){
            case R.id.rela_gengx:
            case R.id.gengx:
                ProgressDialogUtil.getInstance().showProgressDialog(context, false);
                RequestManager.getInstance().sendVersionRequest(
                        versionHandler,getActivity());
                break;
            case R.id.id_img_push:
                // A toggle is sent only when Util.fastclick returns true. It sends the opposite of
                // the current pushState, but pushState itself changes only when the set handler
                // gets a 300 reply.
                if(Util.fastclick()){
                    sendPushState(!pushState);
                }
                break;
            case R.id.changepwd:
                Intent intent = new Intent(context,
                        ChangePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.help:
                ProgressDialogUtil.getInstance().showProgressDialog(context, false);
                RequestManager.getInstance().sendHelpRequest(helpHandler,getActivity());
                break;
            case R.id.tjyy:
                Intent intent1 = new Intent(context,
                        RecommendAppActivity.class);
                startActivity(intent1);
                break;
            case R.id.yjfk:
                Intent intent2 = new Intent(context,
                        OpinionActivity.class);
                startActivity(intent2);
                break;
            case R.id.pf:
                ProgressDialogUtil.getInstance().showProgressDialog(context, false);
                RequestManager.getInstance().sendScoreRequest(scoreHandler,getActivity());
                break;
            case R.id.userinfo:
                Intent intent3 = new Intent(context,
                        UserinfoActivity.class);
                // Started through the activity context, unlike the other rows, which use the
                // fragment's startActivity.
                context.startActivity(intent3);
                break;
            case R.id.oboutus:
                ProgressDialogUtil.getInstance().showProgressDialog(context, false);
                RequestManager.getInstance().sendAboutRequest(aboutHandler,getActivity());
                break;
            case R.id.tc:
                showLoginOutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the progress dialog before switching, so any msg.what value dismisses it. On 300 the
     * parsed help text is passed to HelpActivity under the "help" extra.
     */
    Handler helpHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            ProgressDialogUtil.getInstance().closeProgressDialog();
            switch (msg.what) {
                case 300:
                    String help = ParseManager.getInstance()
                            .parseHelpResultData(msg.obj.toString(), context);
                    Intent intent = new Intent(getActivity(), HelpActivity.class);
                    intent.putExtra("help", help);
                    startActivity(intent);
                    break;
                case 500:
                case 520:
                    ToastUtil.getInstance(context).showShotToast(
                            "网络连接超时");
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Same shape as helpHandler: the parsed about text goes to AboutActivity under the "about"
     * extra, and 500 or 520 shows a timeout toast.
     */
    Handler aboutHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            ProgressDialogUtil.getInstance().closeProgressDialog();
            switch (msg.what) {
                case 300:
                    String about = ParseManager.getInstance().parseAboutUs(msg.obj.toString(), context);
                    Intent intent = new Intent(getActivity(),AboutActivity.class);
                    intent.putExtra("about", about);
                    startActivity(intent);
                    break;
                case 500:
                case 520:
                    ToastUtil.getInstance(context).showShotToast("网络连接超时");
                    break;
                default:
                    break;
            }
        };
    };


    /**
     * Uses only the first Score in the list, opening its score_url in the web view titled 评分. A
     * null or empty list shows a no-rating toast instead.
     */
    Handler scoreHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            ProgressDialogUtil.getInstance().closeProgressDialog();
            switch (msg.what) {
                case 300:
                    List<Score> scoreList = ParseManager.getInstance().parseScoreResultData(msg.obj.toString(), context);
                    if(scoreList != null && scoreList.size() > 0){
                        Score score = scoreList.get(0);
                        String title = "评分";
                        String url = score.score_url;
                        Intent intent = new Intent(context,MyWebViewActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }else{
                        ToastUtil.getInstance(getActivity()).showShotToast("暂无评分");
                    }
                    break;

                case 500:
                case 520:
                    ToastUtil.getInstance(context).showShotToast("网络连接超时");
                    break;
                default:
                    break;
            }
        }
    };




    /**
     * The server version string is compared for exact equality with the installed version name.
     * For example, server "2.1" against installed "2.1" gives the no-new-version toast. Server
     * "2.2" against "2.1" opens the download dialog if url is non-empty, and otherwise shows the
     * same toast. Any differing string counts as new, and a null Version also gives the toast.
     */
    Handler versionHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            ProgressDialogUtil.getInstance().closeProgressDialog();
            switch (msg.what) {
                case 300:
                    Version version = ParseManager.getInstance()
                            .parseVersionResultData(msg.obj.toString(), context);
                    if (version != null) {
                        String netWorkversionName = version.verison;
                        String url = version.url;
                        if (netWorkversionName.equals(AppUtil.getAppVersionName(getActivity()))) {
                            // 已经是最新版本
                            ToastUtil.getInstance(getActivity()).showShotToast("暂无新版本");
                        } else {
                            if(!TextUtils.isEmpty(url)){
                                showDownLoadDialog(url);
                            }else{
                                ToastUtil.getInstance(getActivity()).showShotToast("暂无新版本");
                            }
                        }
                    }else{
                        ToastUtil.getInstance(getActivity()).showShotToast("暂无新版本");
                    }
                    break;
                case 500:
                case 520:
                    ToastUtil.getInstance(context).showShotToast(
                            "网络连接超时");
                    break;

                default:
                    break;
            }
        };
    };


    /**
     * A parsed state of 1 sets pushState to true, and any other value sets it to false. On 500 or
     * 520, pushState keeps its previous value.
     */
    Handler getPushStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressDialogUtil.getInstance().closeProgressDialog();
            switch (msg.what) {
                case 300:
                    int state = ParseManager.getInstance().parsePushGetStateResultData(msg.obj.toString(), context);
                    if(state == 1){
                        pushState = true;
                    }else{
                        pushState = false;
                    }
                    break;

                case 500:
                case 520:
                    ToastUtil.getInstance(context).showShotToast("网络连接超时");
                    break;

            }
            // Runs after the switch for every message, so the icon is redrawn from pushState even
            // after a timeout or an unknown what.
            changePushView();

        }
    };


    /**
     * Unlike the get handler, this one redraws the icon only inside the 300 branch, so a timeout
     * leaves both pushState and the icon as they were before the tap.
     */
    Handler setPushStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressDialogUtil.getInstance().closeProgressDialog();

            switch (msg.what) {
                case 300:
                    int state = ParseManager.getInstance().parsePushSetStateResultData(msg.obj.toString(), context);
                    if(state == 1){
                        pushState = true;
                        ToastUtil.getInstance(context).showShotToast("推送打开");
                    }else{
                        pushState = false;
                        ToastUtil.getInstance(context).showShotToast("推送关闭");
                    }
                    changePushView();
                    break;

                case 500:
                case 520:
                    ToastUtil.getInstance(context).showShotToast("网络连接超时");
                    break;

            }
        }
    };

 //退出登录
    Handler loginouthandler = new Handler() {
        // Only a parsed return code of 1 logs out. It stops the service, clears the stored user,
        // and then opens LoginActivity; any other code only closes the progress dialog.
        public void handleMessage(android.os.Message msg) {
            ProgressDialogUtil.getInstance().closeProgressDialog();
            switch (msg.what) {
                case 300:
                    int returnCode = ParseManager.getInstance().parseretureCode(msg.obj.toString(), context);
                    if (returnCode == 1) {
                        Util.stopService(context);
                        UserLogic.getInstance(context).clearUser();
                        Intent intent = new Intent(context,
                                LoginActivity.class);
                        startActivity(intent);

                        // finishAllActivity closes the other open activities, and the host
                        // activity is then finished explicitly. Only the new LoginActivity is left
                        // on the back stack.
                        Util.finishAllActivity(getActivity());
                        getActivity().finish();
                    }
                    break;
                case 500:
                case 520:
                    ToastUtil.getInstance(context).showShotToast("网络连接超时");
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Called once from onCreateView. Its reply goes to getPushStateHandler, which sets pushState
     * and draws the icon.
     */
    private void getPushState(){
        ProgressDialogUtil.getInstance().showProgressDialog(context, true);
        RequestManager.getInstance().sendPushGetStateRequest(context, getPushStateHandler);
    }

    /**
     * Sets the background drawable rather than the image source, so the icon reflects pushState
     * each time this runs.
     */
    private void changePushView(){
        if(pushState){
            imgPush.setBackgroundResource(R.drawable.icon_push_open);
        }else{
            imgPush.setBackgroundResource(R.drawable.icon_push_close);
        }
    }

    /**
     * Built with setButton and setButton2 as the two buttons. Confirm hands url to
     * Util.startBrowser; cancel has an empty listener, so the tap only dismisses the dialog.
     */
    private void showDownLoadDialog(final String url) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("提示");
        dialog.setMessage("检测到新版本，立即更新吗？");
        dialog.setButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Util.startBrowser(getActivity(), url);
            }
        });
        dialog.setButton2("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * Maps the boolean to 1 or 0. These are the same values the get and set handlers read back,
     * where 1 means push is on.
     */
    private void sendPushState(boolean open){
        int state = 0;
        if(open){
            state = 1;
        }else{
            state = 0;
        }
        //向服务器发送推送
        ProgressDialogUtil.getInstance().showProgressDialog(context, true);
        // The server's reply, not this call, decides the new pushState. If the server answers 0
        // after a request for 1, the switch stays off.
        RequestManager.getInstance().sendPushSetStateRequest(context, setPushStateHandler, state);
    }

    /**
     * The logout request is sent only if a user was loaded in initView, using that user's userid.
     * Cancel just dismisses the dialog.
     */
    private void showLoginOutDialog(){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setTitle("提示");
        dialog.setMessage("是否退出登录？");
        dialog.setButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(user!=null)
                {
                    // The progress dialog opened here is closed by loginouthandler, whatever reply
                    // arrives.
                    ProgressDialogUtil.getInstance().showProgressDialog(context, false);
                    RequestManager.getInstance().sendLoginOutRequest(context,loginouthandler,user.userid);
                }
            }
        });
        dialog.setButton2("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }
}
