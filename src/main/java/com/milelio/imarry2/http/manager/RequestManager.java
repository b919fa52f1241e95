/*
 * Gives every screen one place to start a network call. Each public method builds a fresh request
 * or upload object, hands it the caller's callback and starts it. Plain JSON calls follow one
 * pattern: create a request class, attach the Handler with setHandler, then call doJSONRequest (or
 * a SettingRequest do*JSONRequest method) with false and the caller's values. Calls that carry
 * files work differently. They build a URL through UploadUtil from a module name, an action name
 * and a JSONObject, give an upload logic object that URL, the files and an AycListener, and then
 * call execute. The singleton reference is the only stored state, so calls never share request
 * objects.
 */
package com.milelio.imarry2.http.manager;

import android.content.Context;
import android.os.Handler;

import com.milelio.imarry2.http.post.UploadUtil;
import com.milelio.imarry2.http.post.ayctask.AddPicLogic;
import com.milelio.imarry2.http.post.ayctask.AycListener;
import com.milelio.imarry2.http.post.ayctask.InviteMakeLogic;
import com.milelio.imarry2.http.post.ayctask.TaskAddLogic;
import com.milelio.imarry2.http.post.ayctask.TaskEditLogic;
import com.milelio.imarry2.http.post.ayctask.UploadDBLogic;
import com.milelio.imarry2.http.post.ayctask.UploadImgLogic;
import com.milelio.imarry2.http.post.ayctask.WeddingLogic;
import com.milelio.imarry2.service.requestImp.AboutUsRequest;
import com.milelio.imarry2.service.requestImp.AddExpendRequest;
import com.milelio.imarry2.service.requestImp.AddPayRequest;
import com.milelio.imarry2.service.requestImp.AddPicRequest;
import com.milelio.imarry2.service.requestImp.AddSeatRequest;
import com.milelio.imarry2.service.requestImp.AddpRequest;
import com.milelio.imarry2.service.requestImp.BillRequest;
import com.milelio.imarry2.service.requestImp.BundlerRequest;
import com.milelio.imarry2.service.requestImp.CancelPraiseRequest;
import com.milelio.imarry2.service.requestImp.ChangePRequest;
import com.milelio.imarry2.service.requestImp.ChangepwdRequest;
import com.milelio.imarry2.service.requestImp.DelCircleRequest;
import com.milelio.imarry2.service.requestImp.DelExpendRequest;
import com.milelio.imarry2.service.requestImp.DelPayRequest;
import com.milelio.imarry2.service.requestImp.DelPicRequest;
import com.milelio.imarry2.service.requestImp.DelPicinRequest;
import com.milelio.imarry2.service.requestImp.DelSeatPRequest;
import com.milelio.imarry2.service.requestImp.DelSeatRequest;
import com.milelio.imarry2.service.requestImp.EditExpendRequest;
import com.milelio.imarry2.service.requestImp.EditNameSeatRequest;
import com.milelio.imarry2.service.requestImp.EditPayRequest;
import com.milelio.imarry2.service.requestImp.EditSeatPRequest;
import com.milelio.imarry2.service.requestImp.GetAppRequest;
import com.milelio.imarry2.service.requestImp.GetChangePwdRequest;
import com.milelio.imarry2.service.requestImp.GetCodeBundlerRequest;
import com.milelio.imarry2.service.requestImp.GetExpendRequest;
import com.milelio.imarry2.service.requestImp.GetIncomesExcelRequest;
import com.milelio.imarry2.service.requestImp.GetLostpwdCodeRequest;
import com.milelio.imarry2.service.requestImp.GetMarryInfoRequest;
import com.milelio.imarry2.service.requestImp.GetPayRequest;
import com.milelio.imarry2.service.requestImp.GetPicRequest;
import com.milelio.imarry2.service.requestImp.GetPurchasetListRequest;
import com.milelio.imarry2.service.requestImp.GetQRCodeRequest;
import com.milelio.imarry2.service.requestImp.GetSeatPRequest;
import com.milelio.imarry2.service.requestImp.GetSeatRequest;
import com.milelio.imarry2.service.requestImp.GetTableExcelRequest;
import com.milelio.imarry2.service.requestImp.GetWeddingRequest;
import com.milelio.imarry2.service.requestImp.HomeBannerRequest;
import com.milelio.imarry2.service.requestImp.LoginOutRequest;
import com.milelio.imarry2.service.requestImp.LoginRequest;
import com.milelio.imarry2.service.requestImp.LostpwdRequest;
import com.milelio.imarry2.service.requestImp.PChangeSeatRequest;
import com.milelio.imarry2.service.requestImp.PraiseRequest;
import com.milelio.imarry2.service.requestImp.RegisterRequest;
import com.milelio.imarry2.service.requestImp.RegistergetCodeRequest;
import com.milelio.imarry2.service.requestImp.ReplyRequest;
import com.milelio.imarry2.service.requestImp.SettingRequest;
import com.milelio.imarry2.service.requestImp.SocialDetailRequest;
import com.milelio.imarry2.service.requestImp.ThridLoginRequest;
import com.milelio.imarry2.service.requestImp.WeddingPublishRequest;
import com.milelio.imarry2.service.requestImp.push.LoadingPicRequest;
import com.milelio.imarry2.service.requestImp.push.PushGetRequest;
import com.milelio.imarry2.service.requestImp.push.PushSetRequest;
import com.milelio.imarry2.service.requestImp.ring.RingCollectRequest;
import com.milelio.imarry2.service.requestImp.ring.RingDetailRequest;
import com.milelio.imarry2.service.requestImp.ring.RingListRequest;
import com.milelio.imarry2.service.requestImp.ring.RingTryRequest;
import com.milelio.imarry2.service.requestImp.shop.ShopCollectRequest;
import com.milelio.imarry2.service.requestImp.shop.ShopListRequest;
import com.milelio.imarry2.service.requestImp.shop.ShopTypeListRequest;
import com.milelio.imarry2.service.requestImp.space.SpaceItemAddRequest;
import com.milelio.imarry2.service.requestImp.space.SpaceItemDeleteRequest;
import com.milelio.imarry2.service.requestImp.space.SpaceItemListRequest;
import com.milelio.imarry2.service.requestImp.space.SpaceItemReplyRequest;
import com.milelio.imarry2.service.requestImp.space.SpaceListRequest;
import com.milelio.imarry2.service.requestImp.task.TaskDefaultListRequest;
import com.milelio.imarry2.service.requestImp.task.TaskDeletePicRequest;
import com.milelio.imarry2.service.requestImp.task.TaskDeleteRecodeRequest;
import com.milelio.imarry2.service.requestImp.task.TaskDeleteRequest;
import com.milelio.imarry2.service.requestImp.task.TaskDetailRequest;
import com.milelio.imarry2.service.requestImp.task.TaskGetMarryDateRequest;
import com.milelio.imarry2.service.requestImp.task.TaskImportRequest;
import com.milelio.imarry2.service.requestImp.task.TaskListRequest;
import com.milelio.imarry2.service.requestImp.task.TaskSetMarryDateRequest;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores nothing per call: its only field is the singleton reference. No send method depends on an
 * earlier one, and callers reach them all through getInstance().
 */
public class RequestManager {
    /**
     * The single shared object. It stays null until getInstance first runs and is never reset in
     * this class.
     */
    private static RequestManager instance;

    /**
     * Private, so code outside the class cannot construct a second manager and must use
     * getInstance.
     */
    private RequestManager() {
    }

    /**
     * Builds the manager lazily. The first call finds instance null and creates it, and every
     * later call returns that same object.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     *获取注册的验证码
     * 
     * @param handler
     * @param objects
     */
    public void sendRegistGetCodeRequest(Handler handler, Object... objects) {
        // This is the doJSONRequest form without a Context. It passes false and the caller's
        // varargs through unchanged; what the values are and their order is up to
        // RegistergetCodeRequest.
        RegistergetCodeRequest request = new RegistergetCodeRequest();
        request.setHandler(handler);
        request.doJSONRequest(false, objects);
    }

    public void sendLostpwdGetCodeRequest(Context context, Handler handler, Object... objects) {
        // Unlike the registration code request, this one passes the Context into doJSONRequest, so
        // callers must supply one.
        GetLostpwdCodeRequest request = new GetLostpwdCodeRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    public void sendChangepwdGetCodeRequest(Context context, Handler handler, Object... objects) {
        // Same three steps as the lost-password code request: new request, attach the Handler,
        // then send with the Context and false.
        GetChangePwdRequest request = new GetChangePwdRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     *注册
     * 
     * @param handler
     * @param objects
     */
    public void sendRegistRequest(Handler handler, Object... objects) {
        // Builds a new RegisterRequest on each call, so two registrations in flight each hold the
        // Handler they were given.
        RegisterRequest request = new RegisterRequest();
        request.setHandler(handler);
        request.doJSONRequest(false, objects);
    }

    /**
     *登录
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendLoginRequest(Context context, Handler handler, Object... objects) {
        // LoginRequest is the only request in this class that gets the Context twice: once in its
        // constructor and again in doJSONRequest.
        LoginRequest request = new LoginRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 版本检测请求
     * 
     * @param handler
     * @param context
     */
    public void sendVersionRequest(Handler handler, Context context) {
        // The version check, help, about, score and app-upgrade calls all build a SettingRequest
        // with the Context. They differ only in which do*JSONRequest method they call, and each
        // passes just false with no caller values.
        SettingRequest request = new SettingRequest(context);
        request.setHandler(handler);
        request.doVersionJSONRequest(false);
    }

    /**
     * 帮助请求
     * 
     * @param handler
     * @param context
     */
    public void sendHelpRequest(Handler handler, Context context) {
        // Same SettingRequest setup as the version check; doHelpJSONRequest picks the help call.
        SettingRequest request = new SettingRequest(context);
        request.setHandler(handler);
        request.doHelpJSONRequest(false);
    }

    /**
     * 关于我们请求
     * 
     * @param handler
     * @param context
     */
    public void sendAboutRequest(Handler handler, Context context) {
        // Same setup again; doAboutJSONRequest picks the about call. sendAboutUsRequest near the
        // end reaches about-us through a different request class.
        SettingRequest request = new SettingRequest(context);
        request.setHandler(handler);
        request.doAboutJSONRequest(false);
    }

    /**
     * 评分请求
     * 
     * @param handler
     * @param context
     */
    public void sendScoreRequest(Handler handler, Context context) {
        // Same setup; doScoreJSONRequest picks the rating call.
        SettingRequest request = new SettingRequest(context);
        request.setHandler(handler);
        request.doScoreJSONRequest(false);
    }

    /**
     * 意见反馈
     * 
     * @param handler
     * @param objects
     */
    public void sendOpinionRequest(Handler handler, Object... objects) {
        // The feedback call is the only SettingRequest here built without a Context, and the only
        // one that forwards caller varargs, which carry the feedback content.
        SettingRequest request = new SettingRequest();
        request.setHandler(handler);
        request.doOpinionJSONRequest(false, objects);
    }

    /**
     * app版本升级提示
     */
    public void sendAppRequest(Handler handler, Context context) {
        // Uses doAppJSONRequest, which is separate both from the version check above and from
        // sendGeAppRequest, which goes through GetAppRequest instead.
        SettingRequest request = new SettingRequest(context);
        request.setHandler(handler);
        request.doAppJSONRequest(false);
    }

    /**
     * 第三方登录请求
     */
    public void sendThridLoginRequest(Handler handler, Object... objects) {
        // No Context reaches this request, as with registration; only the Handler and the varargs
        // are passed on.
        ThridLoginRequest request = new ThridLoginRequest();
        request.setHandler(handler);
        request.doJSONRequest(false, objects);
    }

    /**
     * 忘记密码请求
     */
    public void sendLostPwdRequest(Handler handler, Object... objects) {
        // Context-free like the registration calls. The varargs go to LostpwdRequest unchanged, so
        // their order must match what that class reads.
        LostpwdRequest request = new LostpwdRequest();
        request.setHandler(handler);
        request.doJSONRequest(false, objects);
    }
    
    /**修改密码
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendChangePwdRequest(Context context,Handler handler,Object...objects) {
        // Unlike sendLostPwdRequest, the change-password request needs the Context, and it is
        // given to doJSONRequest, not to the constructor.
        ChangepwdRequest request = new ChangepwdRequest();
        request.setHandler(handler);
        request.doJSONRequest(context,false, objects);
    }

    /**
     * 获取戒指列表请求
     */
    public void sendPickListRequest(Handler handler, int currentPage, Context context) {
        // The ring calls pass the Context to the constructor and use the doJSONRequest form
        // without a Context. The page number is boxed into the varargs, so page 3 goes out as
        // doJSONRequest(false, 3).
        RingListRequest request = new RingListRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, currentPage);
    }

    /**
     * 获取戒指详情
     */
    public void sendPickDetailRequest(Handler handler, String ring_id, Context context) {
        // The ring id string is the only value sent.
        RingDetailRequest request = new RingDetailRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, ring_id);
    }

    /**
     * 获取试戴戒指列表
     */
    public void sendPickTryListRequest(Handler handler, String ring_id, Context context) {
        // Sends only the ring id, like the detail call; the request class alone decides the try-on
        // list returned.
        RingTryRequest request = new RingTryRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, ring_id);
    }

    /**
     * 收藏/取消收藏 戒指
     */
    public void sendPickCollectRequest(Handler handler, String ring_id, Context context) {
        // Only the ring id is sent, so this method cannot say whether the ring is being collected
        // or uncollected. That outcome comes from RingCollectRequest and its reply.
        RingCollectRequest request = new RingCollectRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, ring_id);
    }

    /**
     * 获取桌位列表
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendGetSeatRequest(Context context, Handler handler, Object... objects) {
        // The seat, guest, expense, pay and album methods below all use this form: no-argument
        // constructor, the Context in doJSONRequest, and varargs forwarded unchanged. Each request
        // class defines its own argument order.
        GetSeatRequest request = new GetSeatRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 新增桌位
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendAddSeatRequest(Context context, Handler handler, Object... objects) {
        // Varargs go straight through, so the values needed to create a seat must be in the order
        // AddSeatRequest reads them.
        AddSeatRequest request = new AddSeatRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 添加
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendAddpRequest(Context context, Handler handler, Object... objects) {
        // Same Context-and-varargs form; AddpRequest decides what is added from the values given.
        AddpRequest request = new AddpRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    
    /**修改宾客桌位信息
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendEditSeatPRequest(Context context,Handler handler,Object...objects){
        // Edits a guest's seat record, with the values forwarded as given.
        EditSeatPRequest request = new EditSeatPRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    
    /**直接更改宾客桌位
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendPchangeSeatRequest(Context context,Handler handler,Object...objects){
        // Moves a guest through PChangeSeatRequest, which is not the class behind
        // sendChangeSeatRequest.
        PChangeSeatRequest request = new PChangeSeatRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    
    /**删除桌位上宾客
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendDelSeatPRequest(Context context,Handler handler,Object...objects){
        // Removes a guest from a seat; the values that pick the guest and seat are forwarded
        // untouched.
        DelSeatPRequest request = new DelSeatPRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    
    /**获取宾客列表
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendGetSeatPRequest(Context context,Handler handler,Object...objects){
        // Fetches the guest list with the same Context-in-doJSONRequest form.
        GetSeatPRequest request = new GetSeatPRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    
    /**修改桌位
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendChangeSeatRequest(Context context,Handler handler,Object...objects){
        // Despite its name, this builds a ChangePRequest, not the PChangeSeatRequest used by
        // sendPchangeSeatRequest.
        ChangePRequest request = new ChangePRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 清单列表请求
     * 
     * @param context
     * @param handler
     * @param type
     * @param page
     *            void
     */
    public void sendTaskListRequest(Context context, Handler handler, int type, int page) {
        // Type and page go out in that order, so type 2, page 1 becomes doJSONRequest(false, 2,
        // 1).
        TaskListRequest request = new TaskListRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, type, page);
    }

    /**
     * 添加任务
     * 
     * @param requestObj
     * @param context
     * @param listener
     * @param mapPic
     * @param mapRecode
     *            void
     */
    public void sendTaskAddRequest(JSONObject requestObj, Context context, AycListener listener, Map<String, File> mapPic,
            Map<String, File> mapRecode) {
        // 获取 Url
        String url = new UploadUtil(context).getRequestUrl("WeddingTask", "addTask", requestObj, context);
        // 创建请求任务
        TaskAddLogic taskAddLogic = new TaskAddLogic(context);
        // 设置Url
        taskAddLogic.setUrl(url);
        // 设置图片文件
        taskAddLogic.setFile(mapPic);

        // Recordings go in a map separate from the pictures. Every setter runs before execute, so
        // the task starts with its URL, both file maps and the listener in place. The URL is also
        // handed to execute as its only argument.
        taskAddLogic.setFileRecodeMaps(mapRecode);
        // 设置监听
        taskAddLogic.setAycListener(listener);
        // 开始请求
        taskAddLogic.execute(new String[] { url });
    }

    /**
     * 发布婚礼动态（带图片）
     */
    public void sendWeddingRequest(JSONObject requestObj, Context context, AycListener listener,
            Map<String, File> mapPic) {
        // 获取 Url
        String url = new UploadUtil(context).getRequestUrl("WeddingSocial", "publishSocial", requestObj, context);
        // 创建请求任务
        WeddingLogic weddingLogic = new WeddingLogic(context);
        // 设置Url
        weddingLogic.setUrl(url);
        // 设置图片文件
        weddingLogic.setFile(mapPic);
        // 设置监听
        weddingLogic.setAycListener(listener);
        // 开始请求
        weddingLogic.execute(new String[] { url });
    }

    /**
     * 编辑任务
     * 
     * @param requestObj
     * @param context
     * @param listener
     * @param mapPic
     * @param mapRecode
     *            void
     */
    public void sendTaskEditRequest(JSONObject requestObj, Context context, AycListener listener,
            Map<String, File> mapPic, Map<String, File> mapRecode) {
        // 获取 Url
        String url = new UploadUtil(context).getRequestUrl("WeddingTask", "saveTask", requestObj, context);
        // 创建请求任务
        TaskEditLogic taskEditLogic = new TaskEditLogic(context);
        // 设置Url
        taskEditLogic.setUrl(url);
        // 设置图片文件
        taskEditLogic.setFile(mapPic);

        // Editing mirrors adding, except the UploadUtil action is saveTask instead of addTask.
        // Both use the WeddingTask module, and both forward the picture and recording maps without
        // checking them here.
        taskEditLogic.setFileRecodeMaps(mapRecode);
        // 设置监听
        taskEditLogic.setAycListener(listener);
        // 开始请求
        taskEditLogic.execute(new String[] { url });
    }

    /**
     * 电子请柬生成
     * 
     * @param requestObj
     * @param context
     * @param listener
     * @param mapPic
     * @param mapRecode
     * @param cover
     */
    public void sendInviteMakeRequest(JSONObject requestObj, Context context, AycListener listener,
            Map<String, File> mapPic, Map<String, File> mapRecode, File cover) {
        // 获取 Url
        String url = new UploadUtil(context).getRequestUrl("ElectronicInvitation", "invitationMaking", requestObj,
                context);
        // 创建请求任务
        InviteMakeLogic inviteMakeLogic = new InviteMakeLogic(context);
        // 设置Url
        inviteMakeLogic.setUrl(url);
        // 设置图片文件
        inviteMakeLogic.setFile(mapPic);

        // Making an invitation takes three file inputs: the picture map, this recording map, and a
        // single cover File set next.
        inviteMakeLogic.setFileRecodeMaps(mapRecode);

        // The cover is the only single-File slot on this task, and it is set with the other inputs
        // before execute.
        inviteMakeLogic.setFileCover(cover);
        // 设置监听
        inviteMakeLogic.setAycListener(listener);
        // 开始请求
        inviteMakeLogic.execute(new String[] { url });
    }

    /**
     * 默认清单列表请求
     * 
     * @param context
     * @param handler
     * @param currentPage
     *            void
     */
    public void sendTaskDefaultListRequest(Context context, Handler handler, int currentPage) {
        // The default task list takes only a page, sent as the one value; page 2 becomes
        // doJSONRequest(false, 2).
        TaskDefaultListRequest request = new TaskDefaultListRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, currentPage);
    }

    /**
     * 获取记账列表
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendGetExpendRequest(Context context, Handler handler, Object... objects) {
        // Fetches expense records; paging or filter values, if any, come in the varargs in the
        // order GetExpendRequest expects.
        GetExpendRequest request = new GetExpendRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 新增记账
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendAddExpendRequest(Context context, Handler handler, Object... objects) {
        // Creates an expense record from the forwarded values.
        AddExpendRequest request = new AddExpendRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 修改记账
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendEditExpendRequest(Context context, Handler handler, Object... objects) {
        // Edits an expense; the values that identify the record and its new fields pass through
        // unchanged.
        EditExpendRequest request = new EditExpendRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 删除记账
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendDelExpendRequest(Context context, Handler handler, Object... objects) {
        // Deletes an expense with the same Context-and-varargs form.
        DelExpendRequest request = new DelExpendRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 删除音频录音
     * 
     * @param context
     * @param handler
     * @param task_id
     *            void
     */
    public void sendTaskDeleteRecodeRequest(Context context, Handler handler, String task_id) {
        // Deletes and detail lookups scoped to one task send the id string alone. The Context goes
        // to the constructor, not to doJSONRequest.
        TaskDeleteRecodeRequest request = new TaskDeleteRecodeRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, task_id);
    }

    /**
     * 获取清单详情
     * 
     * @param context
     * @param handler
     * @param task_id
     *            void
     */
    public void sendTaskDetailRequest(Context context, Handler handler, String task_id) {
        // Fetches one task's detail by id, sent as the only value.
        TaskDetailRequest request = new TaskDetailRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, task_id);
    }

    /**
     * 删除图片
     * 
     * @param context
     * @param handler
     * @param img_id
     *            void
     */
    public void sendTaskDeletePicRequest(Context context, Handler handler, String img_id) {
        // Sends an image id, not a task id, so it targets a single picture attached to a task.
        TaskDeletePicRequest request = new TaskDeletePicRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, img_id);
    }

    /**
     * 添加金额明细
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendAddPayRequest(Context context, Handler handler, Object... objects) {
        // Adds an amount detail; the values go through in caller order.
        AddPayRequest request = new AddPayRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 获取金额明细
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendGetPayRequest(Context context, Handler handler, Object... objects) {
        // Fetches amount details with the Context given to doJSONRequest.
        GetPayRequest request = new GetPayRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 修改金额明细
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendEditPayRequest(Context context, Handler handler, Object... objects) {
        // Edits an amount detail using the forwarded values.
        EditPayRequest request = new EditPayRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 删除金额明细
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendDelPayRequest(Context context, Handler handler, Object... objects) {
        // Deletes an amount detail with the same form as the other pay calls.
        DelPayRequest request = new DelPayRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 获取账单详情
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendBillRequest(Context context, Handler handler, Object... objects) {
        // Fetches the bill summary, built from BillRequest with the forwarded values.
        BillRequest request = new BillRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 获取图片图册列表
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendGePicRequest(Context context, Handler handler, Object... objects) {
        // Fetches the album list; the values given are forwarded as they are.
        GetPicRequest request = new GetPicRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 显示二维码
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendGetQRCodeRequest(Context context, Handler handler, Object... objects) {
        // Requests the QR code data through GetQRCodeRequest; displaying it is left to the
        // Handler's receiver.
        GetQRCodeRequest request = new GetQRCodeRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 删除清单
     * 
     * @param context
     * @param handler
     * @param task_id
     *            void
     */
    public void sendTaskDeleteRequest(Context context, Handler handler, String task_id) {
        // Deletes a whole task by id, using the constructor-Context form like the other task
        // calls.
        TaskDeleteRequest request = new TaskDeleteRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, task_id);
    }

    /**
     * 设置婚期
     * 
     * @param context
     * @param handler
     * @param marry_date
     *            void
     */
    public void sendTaskSetMarryDateRequest(Context context, Handler handler, long marry_date) {
        // The long date is autoboxed to a Long and sent as the only value; no conversion happens
        // here.
        TaskSetMarryDateRequest request = new TaskSetMarryDateRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, marry_date);
    }

    /**
     * 获取婚期
     * 
     * @param context
     * @param handler
     *            void
     */
    public void sendTaskGetMarryDateRequest(Context context, Handler handler) {
        TaskGetMarryDateRequest request = new TaskGetMarryDateRequest(context);
        request.setHandler(handler);
        // Takes no caller input, so the single value is fixed here rather than passed through.
        request.doJSONRequest(false, "");
    }

    /**
     * 一键导入
     * 
     * @param context
     * @param handler
     * @param task_ids
     *            void
     */
    public void sendTaskImportRequest(Context context, Handler handler, JSONArray task_ids) {
        TaskImportRequest request = new TaskImportRequest(context);
        request.setHandler(handler);
        // The JSONArray travels as one varargs element and is not spread into separate values, so
        // every selected id reaches the request as one value.
        request.doJSONRequest(false, task_ids);
    }

    /**
     * 请求商品类别列表
     * 
     * @param context
     * @param handler
     *            void
     */
    public void sendShopTypeListRequest(Context context, Handler handler) {
        ShopTypeListRequest request = new ShopTypeListRequest(context);
        request.setHandler(handler);
        // Same fixed single value as the marriage-date query, since listing product types needs no
        // caller input.
        request.doJSONRequest(false, "");
    }

    /**
     * 获取商品列表
     * 
     * @param context
     * @param handler
     * @param type_id
     * @param page
     *            void
     */
    public void sendShopListRequest(Context context, Handler handler, String type_id, int page) {
        ShopListRequest request = new ShopListRequest(context);
        request.setHandler(handler);
        // The type id comes before the page: ("5", 2) becomes doJSONRequest(false, "5", 2).
        request.doJSONRequest(false, type_id, page);
    }

    /**
     * 收藏/取消收藏
     * 
     * @param context
     * @param handler
     * @param detail_id
     *            void
     */
    public void sendShopCollectRequest(Context context, Handler handler, String detail_id) {
        ShopCollectRequest request = new ShopCollectRequest(context);
        request.setHandler(handler);
        // Sends only the detail id, like the ring collect call, so the toggle direction is not
        // chosen here.
        request.doJSONRequest(false, detail_id);
    }
    
    /**检测app更新
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendGeAppRequest(Context context,Handler handler,Object...objects){
        // Checks for app updates through GetAppRequest, with the Context and varargs. This path is
        // separate from sendAppRequest's SettingRequest call.
        GetAppRequest request = new GetAppRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    
    /**朋友圈
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendGetWedding(Context context,Handler handler,Object...objects){
        // Fetches social posts with the Context-in-doJSONRequest form and the varargs forwarded.
        GetWeddingRequest request = new GetWeddingRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    
    /**点赞
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendPraise(Context context,Handler handler,Object...objects){
        // Likes a post; the values that pick the post come from the caller.
        PraiseRequest request = new PraiseRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    
    /**取消点赞
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendCancelPraise(Context context,Handler handler,Object...objects){
        // Unlike is a separate request class rather than a flag on the like call.
        CancelPraiseRequest request = new CancelPraiseRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    
    /**动态详情
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendSocialDetail(Context context,Handler handler,Object...objects){
        // Fetches one post's detail from the forwarded values.
        SocialDetailRequest request = new SocialDetailRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    
    /**添加评论
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendReply(Context context,Handler handler,Object...objects){
        // Adds a comment; the content and target are in the varargs.
        ReplyRequest request = new ReplyRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    
    /**删除动态
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendDelCircleRequest(Context context,Handler handler,Object...objects){
        // Deletes a post through DelCircleRequest.
        DelCircleRequest request = new DelCircleRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    public void sendpublish(Context context,Handler handler,Object...objects){
        // Publishes a post with no files through WeddingPublishRequest. Posts with pictures go
        // through sendWeddingRequest and the WeddingSocial publishSocial upload instead.
        WeddingPublishRequest request = new WeddingPublishRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    /**
     * 我的页面中修改个人信息，修改头像，名字等
     * 
     * @param requestObj
     * @param context
     * @param listener
     * @param file
     *            void
     */
    public void sendUploadRequest(JSONObject requestObj, Context context, AycListener listener, File file) {
        // 获取 Url
        String url = new UploadUtil(context).getRequestUrl("PersonalCenter", "changeInfo", requestObj, context);
        // 创建请求任务
        UploadImgLogic uploadImgLogic = new UploadImgLogic(context);
        // 设置Url
        uploadImgLogic.setUrl(url);
        // 设置图片文件
        uploadImgLogic.setFile(file);
        // 设置监听
        uploadImgLogic.setAycListener(listener);
        // 开始请求
        uploadImgLogic.execute(new String[] { url });
    }

    /**
     * Same steps as sendUploadRequest with one File, but the URL targets MarryPhotos addAlbumPhoto
     * and the task is an AddPicLogic.
     */
    public void sendAddpicinRequest(JSONObject requestObj, Context context, AycListener listener, File file) {
        // 获取 Url
        String url = new UploadUtil(context).getRequestUrl("MarryPhotos", "addAlbumPhoto", requestObj, context);
        // 创建请求任务
        AddPicLogic addPicLogic = new AddPicLogic(context);
        // 设置Url
        addPicLogic.setUrl(url);
        // 设置图片文件
        addPicLogic.setFile(file);
        // 设置监听
        addPicLogic.setAycListener(listener);
        // 开始请求
        addPicLogic.execute(new String[] { url });
    }

    /**
     * 删除家庭空间中的回复
     * 
     * @param context
     * @param handler
     * @param response_id
     * @param interact_id
     *            void
     */
    public void sendSpaceItemDeleteRequest(Context context, Handler handler, String response_id, String interact_id) {
        // The response id comes before the interact id, the reverse of the reply call below, so
        // callers must keep each method's order.
        SpaceItemDeleteRequest request = new SpaceItemDeleteRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, response_id, interact_id);
    }

    /**
     * 家庭空间列表
     * 
     * @param context
     * @param handler
     * @param page
     *            void
     */
    public void sendSpaceListRequest(Context context, Handler handler, int page) {
        // The family space list takes only a page, boxed as the one value.
        SpaceListRequest request = new SpaceListRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, page);
    }

    /**
     * 帖子评论
     * 
     * @param context
     * @param handler
     * @param interact_id
     * @param response_id
     * @param content
     *            void
     */
    public void sendSpaceItemReplyRequest(Context context, Handler handler, String interact_id, String response_id,
            String content) {
        // Sends three strings in the order interact id, response id, content. Keep this order,
        // which differs from the delete call above.
        SpaceItemReplyRequest request = new SpaceItemReplyRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, interact_id, response_id, content);

    }

    /**
     * 获取家庭空间中的帖子
     * 
     * @param context
     * @param handler
     * @param interact_id
     * @param page
     *            void
     */
    public void sendSpaceItemListRequest(Context context, Handler handler, String interact_id, int page) {
        // The interact id comes before the page, so ("7", 1) becomes doJSONRequest(false, "7", 1).
        SpaceItemListRequest request = new SpaceItemListRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, interact_id, page);
    }

    /**
     * 通过邀请码加入家庭空间
     * 
     * @param context
     * @param handler
     * @param invite_code
     *            void
     */
    public void sendSpaceItemAddRequest(Context context, Handler handler, String invite_code) {
        // Joins a family space using only the invite code string.
        SpaceItemAddRequest request = new SpaceItemAddRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, invite_code);
    }

    /**
     * 首页banner请求
     * 
     * @param context
     * @param handler
     *            void
     */
    public void sendHomeBannerRequest(Context context, Handler handler) {
        HomeBannerRequest request = new HomeBannerRequest(context);
        request.setHandler(handler);
        // Takes no caller input, so the banner request sends the same fixed single value as the
        // other no-argument calls.
        request.doJSONRequest(false, "");
    }

    /**
     * 上传本地数据进行同步
     * 
     * @param context
     *            void
     */
    public void sendUserDBUpload(Context context, AycListener aycListener, JSONObject svccont_obj,
            Map<String, File> files) {
        // Here the task is built before the URL. The order does not matter, because setUrl and the
        // other setters still run before execute.
        UploadDBLogic uploadDBLogic = new UploadDBLogic(context);
        // Sync data goes to the Update module's syncData action, with svccont_obj as the JSON part
        // built into the URL.
        String url = new UploadUtil(context).getRequestUrl("Update", "syncData", svccont_obj, context);
        uploadDBLogic.setUrl(url);
        uploadDBLogic.setAycListener(aycListener);
        // Files are set after the listener here, the reverse of the other uploads. Any order
        // works, since all setters come before execute.
        uploadDBLogic.setFile(files);
        // Starts the upload with the URL as its only argument, matching the value given to setUrl.
        uploadDBLogic.execute(new String[] { url });

    }

    /**
     * 导出桌位为excel文件
     * 
     * @param context
     * @param handler
     * @param objects
     *            void
     */
    public void sendGetTableExcelRequest(Context context, Handler handler, Object... objects) {
        // Exports seating to a spreadsheet; the values selecting what to export are forwarded as
        // given.
        GetTableExcelRequest request = new GetTableExcelRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 获取婚礼种类，人数和婚期
     * 
     * @param context
     * @param handler
     */
    public void sendGetMarryInfoRequest(Context context, Handler handler) {
        // Unlike the other no-argument calls, this one uses the no-argument constructor and the
        // Context form of doJSONRequest, still with one fixed value.
        GetMarryInfoRequest request = new GetMarryInfoRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, "");

    }

    /**
     * 导出excel收入\支出
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendGetIncomesExcelRequest(Context context, Handler handler, Object... objects) {
        // Exports income and expense data; whether income or expense is exported depends on the
        // forwarded values.
        GetIncomesExcelRequest request = new GetIncomesExcelRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    public void sendDelSeatRequest(Context context, Handler handler, Object... objects) {
        // Deletes a seat, not a guest on a seat, which is sendDelSeatPRequest's job.
        DelSeatRequest request = new DelSeatRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 获取清单
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendGetPurchRequest(Context context, Handler handler, Object... objects) {
        // Fetches the purchase list through GetPurchasetListRequest, with the values passed
        // through.
        GetPurchasetListRequest request = new GetPurchasetListRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 删除相册中的相册
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendDelpicinRequest(Context context, Handler handler, Object... objects) {
        // Deletes an album entry using DelPicinRequest; sendDelpicRequest below uses a different
        // class.
        DelPicinRequest request = new DelPicinRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 删除图片
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendDelpicRequest(Context context, Handler handler, Object... objects) {
        // Deletes pictures through DelPicRequest, which is not the task-scoped
        // TaskDeletePicRequest.
        DelPicRequest request = new DelPicRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 添加多张图片到图册中
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendAddpicRequest(Context context, Handler handler, Object... objects) {
        // Adds several pictures to an album through a JSON request, unlike sendAddpicinRequest,
        // which uploads one File.
        AddPicRequest request = new AddPicRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 开启或关闭推送
     * 
     * @param context
     * @param handler
     * @param code
     */
    public void sendPushSetStateRequest(Context context, Handler handler, int code) {
        // The int code is the only value sent; PushSetRequest decides which code means on and
        // which means off.
        PushSetRequest request = new PushSetRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, code);
    }

    /**
     * 获取推送状态
     * 
     * @param context
     * @param handler
     */
    public void sendPushGetStateRequest(Context context, Handler handler) {
        // Reads the push state with a fixed single value, since the caller supplies nothing.
        PushGetRequest request = new PushGetRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, "");
    }

    /**修改桌位名字
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendEditNameSeatRequest(Context context, Handler handler, Object... objects) {
        // Renames a seat; the seat and the new name come from the varargs.
        EditNameSeatRequest request = new EditNameSeatRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**退出登陆
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendLoginOutRequest(Context context, Handler handler, Object... objects) {
        // Logs out with the Context and forwarded values; any clearing of local session data is
        // left to LoginOutRequest or the Handler.
        LoginOutRequest request = new LoginOutRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 获取启动图片
     * 
     * @param context
     * @param handler
     */
    public void sendLoadingPicRequest(Context context, Handler handler) {
        // Fetches the launch image with a fixed single value and the Context in the constructor.
        LoadingPicRequest request = new LoadingPicRequest(context);
        request.setHandler(handler);
        request.doJSONRequest(false, "");
    }

    /**绑定手机获取验证码
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendGetcodeRequest(Context context,Handler handler,Object...objects) {
        // Requests a code for phone binding. This is separate from the registration, lost-password
        // and change-password code requests, each of which has its own class.
        GetCodeBundlerRequest request = new GetCodeBundlerRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }

    /**
     * 绑定手机
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendBundlerPhoneRequest(Context context,Handler handler,Object...objects) {
        // Completes phone binding through BundlerRequest, with the values (such as the code
        // obtained above) forwarded.
        BundlerRequest request = new BundlerRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
    
    /** 关于我们
     * 
     * @param context
     * @param handler
     * @param objects
     */
    public void sendAboutUsRequest(Context context,Handler handler,Object...objects) {
        // Separate from sendAboutRequest, which reaches the about call through SettingRequest;
        // this one uses AboutUsRequest and forwards varargs with the Context.
        AboutUsRequest request = new AboutUsRequest();
        request.setHandler(handler);
        request.doJSONRequest(context, false, objects);
    }
}
