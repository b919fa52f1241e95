/*
 * Turns the server's encrypted replies into the app's bean objects. Each public parse method takes
 * the raw response text, decrypts it with DES under DES_KEY and usually URL-decodes it, either
 * inline or through getEdsObj, which also logs the decoded text. The JSON is read as an envelope:
 * an integer "result" that equals 1 on success, the payload under "data", and a "msg" string that
 * most methods show as a toast when the result is anything else. Methods return beans, lists or
 * defaults such as null, false, 0 or "". The shared helpers getTask and getMarry build Task and
 * MarryInfo objects for several methods, and a few methods also write to shared state through
 * UserLogic, MarryInfoLogic or Constant.LOADING_URL.
 */
package com.milelio.imarry2.http.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.milelio.imarry2.bean.Banner;
import com.milelio.imarry2.bean.Bll;
import com.milelio.imarry2.bean.Comment;
import com.milelio.imarry2.bean.ExpendAll;
import com.milelio.imarry2.bean.ExpendDetails;
import com.milelio.imarry2.bean.Good;
import com.milelio.imarry2.bean.Imglist;
import com.milelio.imarry2.bean.MarryInfo;
import com.milelio.imarry2.bean.Pay;
import com.milelio.imarry2.bean.Pic;
import com.milelio.imarry2.bean.PicBean;
import com.milelio.imarry2.bean.RingItem;
import com.milelio.imarry2.bean.Rings;
import com.milelio.imarry2.bean.Score;
import com.milelio.imarry2.bean.SeatBean;
import com.milelio.imarry2.bean.SeatP;
import com.milelio.imarry2.bean.Space;
import com.milelio.imarry2.bean.SpaceItem;
import com.milelio.imarry2.bean.Task;
import com.milelio.imarry2.bean.User;
import com.milelio.imarry2.bean.Version;
import com.milelio.imarry2.bean.Wedding;
import com.milelio.imarry2.db.logic.MarryInfoLogic;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.LogUtil;
import com.milelio.imarry2.tools.ToastUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.tools.des.DES;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state; the only field besides the key is the singleton reference. Callers
 * obtain the object through getInstance and pass each raw response plus a Context. The Context is
 * used to show error toasts and to reach the user and wedding-info stores.
 */
public class ParseManager {
    // 服务端返回数据的DES解密密钥
    private static final String DES_KEY = Constant.DES_KEY;

    /**
     * Stays null until the first getInstance call and holds the same object from then on.
     */
    private	static ParseManager	instance;
    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private ParseManager(){

    }
    /**
     * Creates the instance on the first call. Every later call returns that same object, so parse
     * calls made anywhere in the app share it.
     */
    public static ParseManager getInstance(){
        if (instance == null) {
            instance = new ParseManager();
        }
        return instance;
    }
    /**
     * 获取图片loading的地址
     */
    public String parseLoadingPicResultData(String obj, Context mContext) {
        // Starts as "" so the caller gets an empty string, not null, in several cases: an empty
        // reply, JSON that does not parse, or a result other than 1. No toast is shown on failure
        // here.
        String loadPic = "";
        // getEdsObj returns its input unchanged when that input is null or empty. The isEmpty test
        // below therefore covers both a missing reply and a blank one.
        String result = getEdsObj(obj, "获取loading图片的地址返回数据");

        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject json = new JSONObject(result);

                // On Android, JSONObject.getInt also accepts a numeric string, so both "result":1
                // and "result":"1" count as success.
                int res = json.getInt("result");

                if(res == 1){
                    JSONObject json1 =json.getJSONObject("data");
                    // load_img is stored before url is read. If data has load_img but no url, the
                    // JSONException from the next read still returns the image address, but
                    // Constant.LOADING_URL is left unchanged.
                    loadPic  = json1.getString("load_img");

                    String loading_url = json1.getString("url");
                    // The url is not returned. It is written to the static Constant.LOADING_URL
                    // instead, where any code that reads that field will see it.
                    Constant.LOADING_URL = loading_url;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return loadPic;

    }
    /**
     * 获取最新版本的
     */
    public Version parseVersionResultData(String obj, Context mContext) {
        // Uses the shared decrypt-and-log helper. The label text only tags the log line and does
        // not change parsing.
        String result = getEdsObj(obj, "版本更新返回数据");

        // Stays null in several cases: an empty or failed reply, a non-1 result, an empty version
        // list, or a missing "version" or "url" key in the first entry.
        Version version = null;
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if(res==1){
                    JSONObject json1 =	json.getJSONObject("data");
                    String list_str =	json1.getString("list");
                    // The list string must pass the Util.isEmpty test and must also differ from
                    // the literal "[]". Both conditions are needed before a JSONArray is built.
                    if(!Util.isEmpty(list_str)&& !"[]".equals(list_str)){
                        JSONArray	json_array = new JSONArray(list_str);
                        if (json_array!=null &&	json_array.length() > 0) {
                            // Only the first entry is read. If the server sends two versions, the
                            // second is ignored.
                            JSONObject	json2 = json_array.getJSONObject(0);
                            String version_str = json2.getString("version");
                            String url = json2.getString("url");

                            version = new Version();
                            // The bean's field really is spelled verison; the value from the
                            // "version" key goes there.
                            version.verison = version_str;
                            version.url = url;
                        }
                    }

                }else{
                    // The server message is shown only for a non-1 result. If "msg" is missing,
                    // getString throws, the catch below prints the trace, and no toast appears.
                    String  errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return version;

    }
    /**
     * 获取系统帮助的
     */
    public String parseHelpResultData(String obj, Context mContext) {
        String result = getEdsObj(obj, "系统帮助返回数据");

        // Null is the "no help text" value. It is returned for an empty reply, a JSON error, or a
        // non-1 result.
        String help_content = null;
        if(!TextUtils.isEmpty(result)){

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res==1) {
                    JSONObject json1 = json.getJSONObject("data");

                    // The help text comes from the "remark" field of data. A missing remark throws
                    // and leaves the value null.
                    help_content = json1.getString("remark");

                } else {
                    // When the result is not 1, the server's msg is shown to the user; the method
                    // still returns null.
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return help_content;

    }
    /**
     * 意见反馈,返回是否成功
     */
    public boolean parseOpinion(String obj, Context mContext) {
        // Defaults to false. No toast is shown on failure, so the caller decides what to tell the
        // user.
        boolean opinion = false;
        if(!TextUtils.isEmpty(obj)){
            // Decryption and decoding run before the try block. Only JSON errors are caught by it;
            // a malformed percent escape makes URLDecoder throw IllegalArgumentException out to
            // the caller.
            String result = DES.decryptDES(obj, DES_KEY);
            // The one-argument URLDecoder.decode uses the platform default charset and turns "+"
            // into a space, like the other inline decoding steps in this class.
            result = URLDecoder.decode(result);
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                // Success depends only on the result code; any data in the reply is ignored.
                if (res==1) {
                    opinion = true;

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return opinion;

    }

    /**
     * 关于我们，返回图片地址
     */
    public String parseAboutUs(String obj, Context mContext) {

        // Stays "" unless result is 1 and data carries an "img" key. A success reply without an
        // image therefore also yields "".
        String aboutPic = "";
        if(!TextUtils.isEmpty(obj)){
            // Decryption happens through getEdsObj here. If it fails, the helper hands back the
            // text as far as it got, and the JSON parse below is what fails.
            String result = getEdsObj(obj, "获取关于我们返回值");
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res==1) {
                    // Parses the same text a second time just to reach "data"; the result is the
                    // same object the first parse would give.
                    JSONObject json1 = new JSONObject(result)
                            .getJSONObject("data");
                    if (json1.has("img")) {
                        String	img_str =	json1.getString("img");

                        aboutPic = img_str;
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return aboutPic;
    }

    /**
     * 获取评分
     */

    public List<Score> parseScoreResultData(String obj, Context mContext) {
        // Null unless the list string is non-empty and not "[]". Callers must handle null as well
        // as an empty list.
        List<Score> alist = null;
        if(!TextUtils.isEmpty(obj)){
            String	result = getEdsObj(obj, "获取评分返回值");

            try {
                JSONObject	json = new	JSONObject(result);

                int	res = json.getInt("result");

                if(res==1){

                    JSONObject	json1 = new	JSONObject(result);

                    JSONObject	json2 = json1.getJSONObject("data");

                    String	list_str = json2.getString("list");

                    // Both checks must pass before the array is parsed. A reply whose list is
                    // exactly "[]" returns null rather than an empty list.
                    if(!Util.isEmpty(list_str)&& !"[]".equals(list_str)){
                        JSONArray	json_array = new JSONArray(	list_str);
                        if(json_array!=null){
                            int	count = json_array.length();
                            // The list is assigned before the loop fills it. If an element fails,
                            // the catch returns the entries added so far: with three scores and
                            // the second lacking score_url, the caller gets a one-element list.
                            alist=new ArrayList<Score>();
                            for(int	k =	0;k<count;k++){
                                JSONObject	json3=json_array.getJSONObject(k);
                                String	app_type	=	json3.getString("app_type");
                                String	score_url	=	json3.getString("score_url");
                                Score		score = new Score(app_type,score_url);

                                // Entries keep the server's order. Each one needs both app_type
                                // and score_url.
                                alist.add(score);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return alist;

    }

    /**
     * 登录解析，保存用户信息
     */

    public int	parseLogin(String obj, Context mContext) {
        // The return value is the server's result code. It stays 0 when the input is empty or when
        // decryption or parsing fails before "result" is read.
        int	res	=0;
        User user = null;
        if(!TextUtils.isEmpty(obj)){
            try {
                // Unlike most methods, decryption is inside the try and the catch takes any
                // Exception. Every failure, including a bad key or bad escapes, ends in the fixed
                // login-failed toast.
                String result = DES.decryptDES(obj, DES_KEY);
                result = URLDecoder.decode(result);
                JSONObject	json = new JSONObject(result);

                // res is assigned before data is read. If something later throws, the returned
                // code is still the one the server sent: result 1 with no data object shows the
                // failure toast and returns 1.
                res = json.getInt("result");

                // optString gives "" instead of throwing when msg is absent, so a failure reply
                // without a message still reaches the toast call.
                String  errMsg = json.optString("msg");

                if(res==1){
                    JSONObject	json1 =	json.getJSONObject("data");

                    // Every field is optional. A key missing from data leaves that User field at
                    // its default, and the rest are still copied.
                    user = new User();
                    if(json1.has("email")){
                        String	email_msg	=	json1.getString("email");
                        user.email = email_msg;
                    }
                    if(json1.has("is_friend")){
                        String	is_friend_msg	=	json1.getString("is_friend");
                        user.is_friend = is_friend_msg;
                    }
                    if(json1.has("is_push")){
                        String	is_push_msg	=	json1.getString("is_push");
                        user.is_push = is_push_msg;
                    }
                    if(json1.has("is_tesiro")){
                        String	is_tesiro_msg	=	json1.getString("is_tesiro");
                        user.is_tesiro = is_tesiro_msg;
                    }
                    if(json1.has("login_key")){
                        String	login_key_msg	=	json1.getString("login_key");
                        user.login_key = login_key_msg;
                    }
                    if(json1.has("pushtoken")){

                        String	pushtoken_msg	=	json1.getString("pushtoken");
                        user.pushtoken = pushtoken_msg;
                    }
                    if(json1.has("tesiro_id")){

                        String	tesiro_msg	=	json1.getString("tesiro_id");
                        user.tesiro_id = tesiro_msg;
                    }
                    if(json1.has("third_type")){
                        String	third_type_msg	=	json1.getString("third_type");
                        user.third_type = third_type_msg;
                    }
                    // The JSON key user_id fills the field named userid.
                    if(json1.has("user_id")){
                        String	user_id_msg	=	json1.getString("user_id");
                        user.userid = user_id_msg;
                    }
                    if(json1.has("user_name")){
                        String	user_name_msg	=	json1.getString("user_name");
                        user.user_name = user_name_msg;
                    }
                    // The JSON key last_login_date fills the field named last_login_data.
                    if(json1.has("last_login_date")){
                        String	last_login_date	=	json1.getString("last_login_date");
                        user.last_login_data = last_login_date;
                    }
                    if(json1.has("user_token")){
                        String	user_token	=	json1.getString("user_token");
                        user.user_token = user_token;
                    }
                    if(json1.has("is_third")){
                        String	is_third	=	json1.getString("is_third");
                        user.is_third = is_third;
                    }
                    if(json1.has("is_old_user")){
                        String	is_old_user	=	json1.getString("is_old_user");
                        user.is_old_user = is_old_user;
                    }
                    if(json1.has("old_user_id")){
                        String	old_user_id	=	json1.getString("old_user_id");
                        user.old_user_id = old_user_id;
                    }
                    if(json1.has("icon_url")){
                        String	icon_url	=	json1.getString("icon_url");
                        user.icon_url = icon_url;
                    }
                    if(json1.has("nickname")){
                        String	nickname	=	json1.getString("nickname");
                        user.nickname = nickname;
                    }
                    if(json1.has("tel")){
                        String	tel	=	"";
                        tel = json1.getString("tel");
                        user.tel = tel;
                    }
                    // The stored user is updated only for result 1, and only after all fields are
                    // copied. A JSON error part-way through means nothing is handed to UserLogic.
                    UserLogic.getInstance(mContext).updateUser(user);
                }else{
                    // For any result other than 1, the server message is shown, possibly an empty
                    // string, and nothing is stored.
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (Exception e) {
                ToastUtil.getInstance(mContext).showShotToast("登录失败");
                e.printStackTrace();
            }

        }
        return	res;
    }
    /**
     * 解析返回码，失败时提示错误信息
     */
    public int parseretureCode(String obj, Context mContext) {
        // Generic status check for calls that only need to know whether the server accepted the
        // request. It returns the raw code: 1 means success, and 0 means no usable reply.
        int res = 0;
        if(!TextUtils.isEmpty(obj)){
            // Logs the raw, still-encrypted response at error level before any processing.
            Log.e("obj----", "=========" + obj);
            // The catches cover Error and JSONException only. A RuntimeException such as
            // IllegalArgumentException from URLDecoder is not caught here and reaches the caller.
            try {
                String result = DES.decryptDES(obj, DES_KEY);

                result = URLDecoder.decode(result);

                JSONObject json = new JSONObject(result);

                // A reply without a "result" key returns 0 and shows no toast.
                if(json.has("result")){
                    res = json.getInt("result");
                    // Any code other than 1 shows the server message. A missing msg throws
                    // JSONException, which is caught, so no toast appears.
                    if (res != 1) {
                        String errMsg = json.getString("msg");
                        ToastUtil.getInstance(mContext).showShotToast(errMsg);
                    }
                }
            } catch (Error e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return res;
    }

    /**
     * 解析返回的code
     */

    public String parseCode(String obj, Context mContext) {

        // Returns null in three cases: the reply fails, the result is not 1, or data lacks a
        // "code" key.
        String code = null;
        if(!TextUtils.isEmpty(obj)){
            // Decrypt and decode run outside the try block, so only JSONException is caught below.
            String result = DES.decryptDES(obj, DES_KEY);
            result = URLDecoder.decode(result);
            try {
                JSONObject json = new JSONObject(result);
                // Without a "result" key, nothing is shown and null is returned.
                if(json.has("result")){
                    int res = json.getInt("result");
                    if (res == 1) {
                        JSONObject json1 = json.getJSONObject("data");
                        // A success reply without code is not treated as an error and simply
                        // returns null.
                        if (json1.has("code")) {
                            code = json1.getString("code");
                        }

                    } else {
                        String errMsg = json.getString("msg");

                        ToastUtil.getInstance(mContext).showShotToast(errMsg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return code;

    }

    /**
     * 获取婚宴桌列表
     */
    public List<SeatBean> parseSeat(String obj, Context mContext) {
        // Null unless result is 1 and data has a "list" key. A present but empty list gives an
        // empty, non-null list.
        List<SeatBean> alist = null;
        if(!TextUtils.isEmpty(obj)){
            // Decryption happens inline, outside the try block, as in the other seat methods.
            String result = DES.decryptDES(obj, DES_KEY);
            result = URLDecoder.decode(result);
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");

                    // getJSONArray requires "list" to be a real JSON array. A string or object
                    // there throws, and the method returns null.
                    if (json1.has("list")) {
                        JSONArray listArr = json1.getJSONArray("list");
                        // The list is created before the loop. If an element fails, the entries
                        // added so far are returned: with three tables where the second is not an
                        // object, the caller gets one table.
                        alist = new ArrayList<SeatBean>();
                        for (int	i = 0; i < listArr.length(); i++) {
                            JSONObject listObj = listArr.getJSONObject(i);
                            SeatBean seatbean = new SeatBean();
                            // Wire keys map to bean fields as follows: number to Num, personCount
                            // to SeatNum, table_id to SeatId, table_name to SeatName. Each one is
                            // optional.
                            if (listObj.has("number")) {
                                String	num	=	listObj.getString("number");
                                seatbean.Num = num;
                            }
                            if (listObj.has("personCount")) {
                                String	personCount	=	listObj.getString("personCount");
                                seatbean.SeatNum = personCount;
                            }
                            if (listObj.has("table_id")) {
                                String	tableid	=	listObj.getString("table_id");
                                seatbean.SeatId = tableid;
                            }

                            if (listObj.has("table_name")) {
                                String	tablename	=	listObj.getString("table_name");
                                seatbean.SeatName = tablename;
                            }
                            // A table is added even when none of the four keys are present,
                            // leaving all its fields at their defaults.
                            alist.add(seatbean);
                        }

                    }
                }else{
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return alist;

    }
    /**
     * 添加婚宴桌
     */

    public SeatBean parseaddSeat(String obj, Context mContext) {

        // Null unless result is 1. A newly added table is read straight from data with the same
        // key-to-field mapping as the parseSeat elements.
        SeatBean seatbean = null;
        if(!TextUtils.isEmpty(obj)){
            String result = DES.decryptDES(obj, DES_KEY);
            result = URLDecoder.decode(result);
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {

                    JSONObject listObj = json.getJSONObject("data");
                    // The bean is created as soon as data is read, so a success reply with an
                    // empty data object yields a SeatBean with default fields.
                    seatbean = new SeatBean();
                    if (listObj.has("number")) {
                        String	num	=	listObj.getString("number");
                        seatbean.Num = num;
                    }
                    if (listObj.has("personCount")) {
                        String	personCount	=	listObj.getString("personCount");
                        seatbean.SeatNum = personCount;
                    }
                    if (listObj.has("table_id")) {
                        String	tableid	=	listObj.getString("table_id");
                        seatbean.SeatId = tableid;
                    }

                    if (listObj.has("table_name")) {
                        String	tablename	=	listObj.getString("table_name");
                        seatbean.SeatName = tablename;
                    }

                }else{
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Returns the single table, or null when the reply failed.
        return seatbean;

    }

    /**
     * Reads the album returned after a picture upload: the album fields plus an imglist of PicBean
     * entries. Returns null unless result is 1; every key is optional.
     */
    public Pic parseaddPic(String obj, Context mContext) {

        Pic pic = null;
        if(!TextUtils.isEmpty(obj)){
            String result = DES.decryptDES(obj, DES_KEY);
            result = URLDecoder.decode(result);
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");

                    // Created before any field is read, so any success reply with a data object
                    // returns a Pic even if some keys are missing.
                    pic = new Pic();

                    if (json1.has("album_name")) {
                        String	album_name = json1.getString("album_name");
                        pic.album_name = album_name;
                    }
                    if (json1.has("album_id")) {
                        String	album_id = json1.getString("album_id");
                        pic.album_id = album_id;
                    }
                    if (json1.has("src")) {
                        String	src = json1.getString("src");
                        pic.src = src;
                    }
                    if (json1.has("thumb_src")) {
                        String	thumb_src = json1.getString("thumb_src");
                        pic.thumb_src = thumb_src;
                    }
                    if (json1.has("is_marry")) {
                        String	is_marry = json1.getString("is_marry");

                        pic.is_marry = is_marry;
                    }

                    // Without imglist, pic.imglist keeps whatever default Pic gives it.
                    if (json1.has("imglist")) {
                        JSONArray imgArr = json1.getJSONArray("imglist");

                        // The image list is attached to pic only after the loop completes. If an
                        // element fails, the catch runs, imglist stays unset, and pic is still
                        // returned with the fields already read.
                        ArrayList<PicBean> alist = new ArrayList<PicBean>();
                        for (int	i = 0; i < imgArr.length(); i++) {

                            PicBean picBean = new PicBean();

                            JSONObject imgObj = imgArr.getJSONObject(i);

                            if (imgObj.has("src")) {
                                String	imgsrc = imgObj.getString("src");
                                picBean.src = imgsrc;
                            }
                            if (imgObj.has("thumb_src")) {
                                String	thumb_src = imgObj.getString("thumb_src");
                                picBean.thumb_src = thumb_src;
                            }
                            if (imgObj.has("img_id")) {
                                String	  img_id = imgObj.getString("img_id");
                                picBean.img_id = img_id;
                            }

                            alist.add(picBean);
                        }
                        pic.imglist = alist;
                    }
                }else{
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Returns the album object or null. The error toast has already been shown on a non-1
        // result.
        return pic;

    }

    /**
     * 获取婚宴桌的朋友
     */
    public List<SeatP> parseSeatPerple(String obj, Context mContext) {
        // Null unless result is 1 and data has "list". Each element becomes a SeatP with optional
        // id, name and phone.
        List<SeatP> splist = null;
        if(!TextUtils.isEmpty(obj)){
            String result = DES.decryptDES(obj, DES_KEY);
            result = URLDecoder.decode(result);
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");

                    if (json1.has("list")) {
                        JSONArray listArr = json1.getJSONArray("list");
                        // As in parseSeat, the list exists before the loop, so a bad element
                        // leaves a partial list that is still returned.
                        splist = new ArrayList<SeatP>();
                        for (int	i = 0; i < listArr.length(); i++) {
                            JSONObject listObj = listArr.getJSONObject(i);
                            SeatP sP = new SeatP();
                            if (listObj.has("tablefriend_id")) {
                                String	stfid	=	listObj.getString("tablefriend_id");
                                sP.tablefriend_id = stfid;
                            }

                            if (listObj.has("tablefriend_name")) {
                                String	stfname	=	listObj.getString("tablefriend_name");
                                sP.tablefriend_name = stfname;
                            }
                            if (listObj.has("tablefriend_phone")) {
                                String	tfphone	=	listObj.getString("tablefriend_phone");
                                sP.tablefriend_phone = tfphone;
                            }
                            // Entries keep the server's order and are added even when no known
                            // keys are present.
                            splist.add(sP);
                        }
                    }

                }else{
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return splist;
    }
    /**
     * 添加婚宴桌的朋友
     */
    public SeatP parseAddSeatPerple(String obj, Context mContext) {
        // Reads one guest just added to a table. The same three optional keys are used as in
        // parseSeatPerple.
        SeatP sP = null;
        if(!TextUtils.isEmpty(obj)){
            String result = DES.decryptDES(obj, DES_KEY);
            result = URLDecoder.decode(result);
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");
                    // Created as soon as data parses, so missing keys leave default fields rather
                    // than a null result.
                    sP = new SeatP();

                    if (json1.has("tablefriend_id")) {
                        String	stfid	=	json1.getString("tablefriend_id");
                        sP.tablefriend_id = stfid;
                    }
                    if (json1.has("tablefriend_name")) {
                        String	stfname	=	json1.getString("tablefriend_name");

                        sP.tablefriend_name = stfname;
                    }
                    if (json1.has("tablefriend_phone")) {
                        String	tfphone	=	json1.getString("tablefriend_phone");

                        sP.tablefriend_phone = tfphone;
                    }

                }else{
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sP;
    }

    /**
     * 钻戒列表返回数据
     */
    public List<Rings> parsePickListData(String obj, Context mContext) {
        // Null when the reply fails, the list is empty, or it equals "[]". Otherwise each ring
        // carries the page number from the same reply.
        List<Rings> alist = null;
        // Decryption and logging go through getEdsObj; the label only tags the log line.
        String result = getEdsObj(obj, "钻戒列表返回数据");
        // Defaults to 0 when data has no "page" key.
        int page = 0;


        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    // data is read as a string and parsed again. For an object value, Android's
                    // getString returns its JSON text, so this round trip gives back the same
                    // object.
                    String data_str = json.getString("data");

                    if (!Util.isEmpty(data_str)) {
                        JSONObject json1 = new JSONObject(data_str);

                        // Starts as "" so that a data object without "list" fails the isEmpty test
                        // below and returns null, instead of throwing.
                        String list_str = "";
                        if (json1.has("list")) {
                            list_str = json1.getString("list");
                        }

                        if (json1.has("page")) {
                            page = json1.getInt("page");
                        }

                        if (!Util.isEmpty(list_str) && !"[]".equals(list_str)) {
                            JSONArray json_array = new JSONArray(list_str);
                            if (json_array != null && json_array.length() > 0) {
                                // The list is assigned before the loop. A ring missing any of its
                                // four keys stops the loop, and the rings already added are
                                // returned.
                                alist = new ArrayList<Rings>();
                                for (int i = 0; i < json_array.length(); i++) {
                                    JSONObject json2 = json_array.getJSONObject(i);
                                    // All four keys are required per ring: ring_id, ring_img,
                                    // ch_name and en_name.
                                    String ring_id = json2.getString("ring_id");
                                    String ring_img = json2.getString("ring_img");
                                    String ch_name = json2.getString("ch_name");
                                    String en_name = json2.getString("en_name");

                                    Rings rings = new Rings();
                                    rings.ring_id = ring_id;
                                    rings.ring_img = ring_img;
                                    rings.ch_name = ch_name;
                                    rings.en_name = en_name;

                                    // Every ring in one reply gets the same page value. A reply
                                    // with page 2 and three rings gives each rings.page == 2.
                                    rings.page = page;

                                    // Logs each parsed ring through LogUtil.
                                    LogUtil.LOGI("====================rings", rings);

                                    alist.add(rings);
                                }
                            }
                        }
                    }

                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return alist;

    }

    /**
     * 钻戒详情返回数据
     */
    public Rings parsePickDetailData(String obj, Context mContext) {
        // Null unless result is 1 and data parses. The three name and introduction fields are
        // required, and the image list is optional.
        Rings rings = null;
        String result = getEdsObj(obj, "钻戒详情返回数据");

        // Stays null when there is no imglist, or when it is "" or "[]". The ring is still
        // returned in that case, with a null imglist.
        String[] data_list = null;
        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    String data_str = json.getString("data");

                    if (!Util.isEmpty(data_str)) {
                        JSONObject json1 = new JSONObject(data_str);

                        // ch_name, en_name and introduction are all read before the Rings object
                        // exists. A missing key throws and the method returns null.
                        String ch_name = json1.getString("ch_name");
                        String en_name = json1.getString("en_name");
                        String introduction = json1.getString("introduction");

                        // Defaults to "" so a reply without imglist skips image parsing and does
                        // not throw.
                        String list_str = "";
                        if (json1.has("imglist")) {
                            list_str = json1.getString("imglist");
                        }


                        if (!Util.isEmpty(list_str) && !"[]".equals(list_str)) {
                            JSONArray json_array = new JSONArray(list_str);
                            if (json_array != null && json_array.length() > 0) {
                                // The array is sized to the element count. If an element lacks
                                // "img", the exception also discards the ring, because the ring is
                                // created only after this loop.
                                data_list = new String[json_array.length()];
                                for (int i = 0; i < json_array.length(); i++) {
                                    JSONObject json2 = json_array.getJSONObject(i);
                                    String img = json2.getString("img");

                                    data_list[i] = img;
                                }

                            }

                        }

                        rings = new Rings();
                        rings.ch_name = ch_name;
                        rings.en_name = en_name;
                        rings.introduction = introduction;
                        // Holds the image addresses in server order, or null.
                        rings.imglist = data_list;
                    }

                }else{
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return rings;

    }

    /**
     * 钻戒试戴列表返回数据
     */
    public RingItem[] parsePickTryListData(String obj, Context mContext) {
        // Null unless every step succeeds up to the array allocation. Once allocated, the array is
        // returned even if filling it fails part-way.
        RingItem[] data_list = null;
        String result = getEdsObj(obj, "钻戒试戴列表返回数据");


        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    String data_str = json.getString("data");

                    if (!Util.isEmpty(data_str)) {
                        JSONObject json1 = new JSONObject(data_str);
                        // A data object without imglist leaves the result null, but still counts
                        // as a success reply, so no toast is shown.
                        if (json1.has("imglist")) {

                            String imglist_str = json1.getString("imglist");

                            if (!Util.isEmpty(imglist_str) && !"[]".equals(imglist_str)) {
                                JSONArray json_array = new JSONArray(imglist_str);
                                if (json_array != null && json_array.length() > 0) {
                                    // The array is allocated before filling. If the second of
                                    // three entries lacks show_img, the caller gets [item, null,
                                    // null], so it must check slots for null.
                                    data_list = new RingItem[json_array.length()];
                                    for (int i = 0; i < json_array.length(); i++) {
                                        JSONObject json2 = json_array.getJSONObject(i);
                                        // Each entry needs both show_img and ring_img.
                                        String show_img = json2.getString("show_img");
                                        String ring_img = json2.getString("ring_img");

                                        RingItem ringItem = new RingItem();
                                        ringItem.ring_img = ring_img;
                                        ringItem.show_img = show_img;

                                        data_list[i] = ringItem;
                                    }

                                }
                            }

                        }
                    }

                } else {

                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return data_list;

    }

    /**
     * 钻戒收藏返回数据
     */
    public boolean parsePickCollectData(String obj, Context mContext) {
        // Defaults to false and is true only for result 1; the payload is not read.
        boolean collect = false;
        String result = getEdsObj(obj, "钻戒收藏返回数据");


        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    collect = true;

                } else {

                    // On failure the server message is shown; with no msg the JSONException is
                    // caught silently.
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return collect;

    }


    /**
     * 任务列表返回数据
     */
    public List<Task> parseTaskListData(String obj, Context mContext, int state) {
        // Null unless the list parses. The list may contain null entries when getTask fails for an
        // element.
        List<Task> alist = null;

        // The label only names the requested task filter in the log line. The numeric state itself
        // is never sent or checked here.
        String state_str = "";
        // States 1 to 5 each pick a label. Any other value, for example 0 or 6, leaves the label
        // empty and parses the reply the same way.
        if (state == 1) {
            state_str = "未完成";
        }

        if (state == 2) {
            state_str = "紧急";
        }

        if (state == 3) {
            state_str = "已完成 ";
        }

        if (state == 4) {
            state_str = "过期";
        }

        if (state == 5) {
            state_str = "全部";
        }


        // The debug label is built from state_str; the rest of the parse does not depend on it.
        String result = getEdsObj(obj, "任务列表返回数据，状态码：" + state_str);

        // Stays 0 when data has no "page" key, and is then copied into every task.
        int page = 0;

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");

                    if (json1.has("page")) {
                        page = json1.getInt("page");
                    }

                    // Unlike page, "list" is required. If it is missing, getString throws and the
                    // method returns null.
                    String list_str = json1.getString("list");

                    if (!Util.isEmpty(list_str) && !"[]".equals(list_str)) {
                        JSONArray json_array = new JSONArray(list_str);
                        if (json_array != null) {
                            int count = json_array.length();

                            // Created before the loop. A failure while fetching an element as an
                            // object leaves the tasks added so far.
                            alist = new ArrayList<Task>();

                            for (int i = 0; i < count; i++) {

                                JSONObject json2 = json_array.getJSONObject(i);
                                // getTask catches its own errors and returns null. That null is
                                // added as is, so a bad element becomes a null entry instead of
                                // ending the loop.
                                Task task = getTask(json2, page);

                                LogUtil.LOGI("==================任务列表Task", task);

                                alist.add(task);
                            }

                        }
                    }
                } else {
                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return alist;

    }

    /**
     * 任务添加返回数据
     */
    public Task parseTaskAddResultData(String obj, Context mContext) {
        // Returns the newly created task built by getTask, or null.
        Task task = null;
        String result = getEdsObj(obj, "任务添加返回数据");


        // A single created task has no paging, so page is always 0 here.
        int page = 0;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    String data_str = json.getString("data");
                    // Checks the data string for emptiness before parsing it into an object.
                    if (!TextUtils.isEmpty(data_str)) {
                        JSONObject json1 = new JSONObject(data_str);
                        // getTask returns null if any field read fails, so a success reply can
                        // still give null.
                        task = getTask(json1, page);

                        LogUtil.LOGI("====================任务添加返回Task", task);


                    }
                } else {
                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return task;

    }

    /**
     * 任务详情返回数据
     */
    public Task parseTaskDetailResultData(String obj, Context mContext) {
        // Same flow as task creation: data is parsed as a string and handed to getTask with page
        // 0.
        Task task = null;
        String result = getEdsObj(obj, "任务详情返回数据");

        int page = 0;

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    String data_str = json.getString("data");
                    if (!TextUtils.isEmpty(data_str)) {
                        JSONObject json1 = new JSONObject(data_str);

                        // A missing optional field falls back to its default inside getTask and
                        // does not make the result null.
                        task = getTask(json1, page);

                        LogUtil.LOGI("====================任务详情返回Task", task);


                    }
                } else {
                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return task;

    }

    /**
     * 请柬制作返回数据
     */
    public MarryInfo parseInviteResultData(String obj, Context mContext) {
        // Returns the wedding info built by getMarry, or null. On success the same object is
        // passed to MarryInfoLogic before it is returned.
        MarryInfo marryInfo = null;
        String result = getEdsObj(obj, "请柬制作返回数据");


        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");

                    // getMarry returns null if any guarded field has the wrong type, so marryInfo
                    // may be null on a success reply.
                    marryInfo = getMarry(json1, mContext);
                    // The stored wedding info is updated with whatever getMarry produced,
                    // including null, before logging and returning.
                    MarryInfoLogic.getInstance(mContext).updateMarryInfo(marryInfo);

                    LogUtil.LOGI("=======================婚礼信息", marryInfo);

                } else {
                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return marryInfo;

    }

    /**
     * Builds a MarryInfo from a data object, or returns null. marry_time and is_invitation fall
     * back to 0 independently, while any error among the remaining fields gives null.
     */
    private MarryInfo getMarry(JSONObject json1, Context mContext) {
        // Stays null when the object is null or when a field in the main try block fails.
        MarryInfo marryInfo = null;

        if (json1 != null) {
            // A separate try, so a missing or non-numeric marry_time gives 0 without discarding
            // the other fields.
            long marry_time = 0;
            try {
                marry_time = json1.getLong("marry_time");
            } catch (Exception e) {

            }

            // Also isolated: a missing is_invitation becomes 0 and parsing continues.
            int is_invitation = 0;
            try {
                is_invitation = json1.getInt("is_invitation");
            } catch (Exception e) {

            }

            // 解析失败时返回 null
            try {
                // Each optional string defaults to "" when its key is absent, so the bean never
                // gets null from a missing key.
                String invitation_url = "";
                if (json1.has("invitation_url")) {
                    invitation_url = json1.getString("invitation_url");
                }

                int is_circle = 0;
                if (json1.has("is_circle")) {
                    // has() only checks that the key exists. If is_circle is present but not
                    // numeric, getInt throws, the outer catch runs, and the whole result is null.
                    is_circle = json1.getInt("is_circle");
                }

                String invitation_code = "";
                if (json1.has("invitation_code")) {
                    invitation_code = json1.getString("invitation_code");
                }


                String code_pic = "";
                if (json1.has("code_pic")) {
                    code_pic = json1.getString("code_pic");
                }


                String wedding_address = "";
                if (json1.has("wedding_address")) {
                    wedding_address = json1.getString("wedding_address");
                }

                String your_name = "";
                if (json1.has("your_name")) {
                    your_name = json1.getString("your_name");
                }

                String ta_name = "";
                if (json1.has("ta_name")) {
                    ta_name = json1.getString("ta_name");
                }

                String type = "";
                if (json1.has("type")) {
                    type = json1.getString("type");

                }

                // Starts as "" and stays so when no user is stored.
                String user_id = "";
                // user_id comes from the locally stored user, not from the reply, which ties the
                // wedding info to whoever is logged in.
                User user = UserLogic.getInstance(mContext).getUser();
                if (user != null) {
                    user_id = user.userid;
                }

                String cover_img = "";
                if (json1.has("cover_img")) {
                    cover_img = json1.getString("cover_img");
                }

                // The object is created only after every read succeeded, so a failure never
                // returns a half-filled MarryInfo.
                marryInfo = new MarryInfo();
                marryInfo.marry_time = marry_time;
                marryInfo.is_invitation = is_invitation;
                marryInfo.invitation_url = invitation_url;
                marryInfo.is_circle = is_circle;
                marryInfo.invitation_code = invitation_code;
                marryInfo.code_pic = code_pic;
                marryInfo.wedding_address = wedding_address;
                marryInfo.your_name = your_name;
                marryInfo.ta_name = ta_name;
                marryInfo.type = type;
                marryInfo.user_id = user_id;
                marryInfo.cover_img = cover_img;
            } catch (Exception e) {

            }
        }


        return marryInfo;
    }

    /**
     * 删除文件返回数据
     */
    public boolean parseTaskDeleteRecodeAndPicResultData(String obj, Context mContext) {
        // True only for result 1. The label passed to getEdsObj is used only for logging.
        boolean deletePic = false;
        String result = getEdsObj(obj, "删除文件返回数据");


        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {

                    deletePic = true;

                } else {
                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return deletePic;

    }

    /**
     * 任务编辑完成点击完成返回数据
     */
    public Task parseTaskCommiteResultData(String obj, Context mContext) {
        // Returns the saved task from getTask, or null. data is read with getJSONObject here, so a
        // string-valued data field throws instead of being parsed.
        Task task = null;
        String result = getEdsObj(obj, "编辑保存任务返回数据");
        // Single saved task, so page is 0.
        int page = 0;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    // A missing data object throws JSONException, which is caught; task stays
                    // null.
                    JSONObject json1 = json.getJSONObject("data");

                    task = getTask(json1, page);

                    LogUtil.LOGI("============================保存任务返回task", task);


                } else {

                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return task;

    }

    /**
     * 任务删除返回数据
     */
    public boolean parseTaskDeleteResultData(String obj, Context mContext) {
        // True only for result 1. On any other code the server message is shown.
        boolean taskDelete = false;
        String result = getEdsObj(obj, "任务删除返回数据");

        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    taskDelete = true;
                } else {

                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return taskDelete;

    }

    /**
     * 婚礼日期设置返回数据
     */
    public boolean parseTaskMarryDateResultData(String obj, Context mContext) {
        // Reports only whether the server accepted the wedding date; the payload is not read.
        boolean marryDate = false;
        String result = getEdsObj(obj, "婚礼日期设置返回数据");

        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    marryDate = true;
                } else {

                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return marryDate;

    }

    /**
     * 婚礼数据导入返回数据
     */
    public boolean parseTaskImportResultData(String obj, Context mContext) {
        // True only for result 1. Nothing from the reply's data is used.
        boolean dataInport = false;
        String result = getEdsObj(obj, "婚礼数据导入返回数据");

        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    dataInport = true;
                } else {

                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return dataInport;

    }

    /**
     * 获取婚礼日期返回数据
     */
    public long parseTaskGetMarryTimeResultData(String obj, Context mContext) {
        // Returns 0 when the reply fails, the result is not 1, or marry_date is missing or not
        // numeric.
        long marryTime = 0;
        String result = getEdsObj(obj, "获取婚礼日期返回数据");

        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");

                    // The inner try keeps a missing or malformed marry_date from reaching the
                    // outer catch; it just leaves 0.
                    try {
                        marryTime = json1.getLong("marry_date");
                    } catch (Exception e) {

                    }

                } else {

                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return marryTime;

    }

    /**
     * 获取推送状态返回数据
     */
    public int parsePushGetStateResultData(String obj, Context mContext) {
        // Returns is_push from data, or 0. No toast is shown on a non-1 result, unlike the
        // matching setter.
        int pushState = 0;
        String result = getEdsObj(obj, "获取推送状态返回数据");

        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");
                    // A success reply without is_push returns 0, the same value as a failed
                    // request.
                    if (json1.has("is_push")) {
                        pushState = json1.getInt("is_push");
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return pushState;

    }

    /**
     * 设置推送状态返回数据
     */
    public int parsePushSetStateResultData(String obj, Context mContext) {
        // Returns the push state the server now holds, or 0 when the reply fails or lacks is_push.
        int pushState = 0;
        String result = getEdsObj(obj, "设置推送状态返回数据");
        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");
                    // Reads the state from the reply rather than assuming the requested value was
                    // applied.
                    if (json1.has("is_push")) {
                        pushState = json1.getInt("is_push");
                    }


                } else {

                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return pushState;

    }

    /**
     * 获取婚礼信息返回数据
     */
    public MarryInfo parseGetMarryInfoResultData(String obj, Context mContext) {
        // Same steps as parseInviteResultData: build the object with getMarry, hand it to
        // MarryInfoLogic, then return it.
        MarryInfo marryInfo = null;
        String result = getEdsObj(obj, "获取婚礼信息返回数据");

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");

                    // May be null even on success when a guarded field has the wrong type.
                    marryInfo = getMarry(json1, mContext);

                    // Updates the stored wedding info before returning, so later reads of the
                    // store match this reply.
                    MarryInfoLogic.getInstance(mContext).updateMarryInfo(marryInfo);

                    LogUtil.LOGI("=======================婚礼信息", marryInfo);
                } else {

                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return marryInfo;

    }

    /**
     * 精品婚购分类返回数据
     */
    public List<Good> parseShopTypeResultData(String obj, Context mContext) {
        // Null unless the list parses and holds at least one entry. Each category becomes a Good
        // with only type and id set.
        List<Good> shopTypes = null;
        String result = getEdsObj(obj, "精品婚购分类返回数据");


        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");
                    // "list" is required. Without it getString throws and null is returned.
                    String list_str = json1.getString("list");

                    if (!Util.isEmpty(list_str) && !"[]".equals(list_str)) {
                        JSONArray json_array = new JSONArray(list_str);
                        if (json_array != null && json_array.length() > 0) {
                            shopTypes = new ArrayList<Good>();
                            for (int i = 0; i < json_array.length(); i++) {
                                JSONObject json2 = json_array.getJSONObject(i);
                                // Both type_id and type are required per entry. A missing one ends
                                // the loop, and the entries added so far are returned.
                                String type_id = json2.getString("type_id");
                                String type = json2.getString("type");

                                Good shopType = new Good();
                                shopType.type = type;
                                // type_id goes into the generic id field of Good.
                                shopType.id = type_id;

                                shopTypes.add(shopType);

                            }
                        }
                    }
                } else {
                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return shopTypes;

    }

    /**
     * 精品婚购列表返回数据
     */
    public List<Good> parseShopListResultData(String obj, Context mContext) {
        // Null unless the list is non-empty. Every product carries the page number from the same
        // reply.
        List<Good> data_list = null;
        String result = getEdsObj(obj, "精品婚购列表返回数据");
        // Defaults to 0 when data has no page.
        int page = 0;

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");
                    String list_str = json1.getString("list");


                    if (json1.has("page")) {
                        page = json1.getInt("page");
                    }

                    if (!Util.isEmpty(list_str) && !"[]".equals(list_str)) {
                        JSONArray json_array = new JSONArray(list_str);
                        if (json_array != null && json_array.length() > 0) {
                            data_list = new ArrayList<Good>();
                            for (int i = 0; i < json_array.length(); i++) {
                                JSONObject json2 = json_array.getJSONObject(i);

                                // All nine keys are required per product. A missing one throws,
                                // and the products parsed so far are returned.
                                String price = json2.getString("price");
                                String detail_id = json2.getString("detail_id");
                                String buy_url = json2.getString("buy_url");
                                String name = json2.getString("name");
                                String sale_vol = json2.getString("sale_vol");
                                String collect_count = json2.getString("collect_count");
                                String img_url = json2.getString("img_url");
                                String thumb_src = json2.getString("thumb_src");
                                // is_collect is read as an int, while the other product fields are
                                // kept as strings exactly as sent.
                                int collect = json2.getInt("is_collect");

                                Good good = new Good();
                                good.price = price;
                                good.detail_id = detail_id;
                                good.buy_url = buy_url;
                                good.name = name;
                                good.sale_vol = sale_vol;
                                good.collect_count = collect_count;
                                good.img_url = img_url;
                                good.thumb_src = thumb_src;
                                good.is_collect = collect;
                                // Every product in one reply shares the same page value.
                                good.page = page;

                                data_list.add(good);

                                LogUtil.LOGI("===================精品婚购", good);

                            }
                        }
                    }
                } else {

                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return data_list;

    }

    /**
     * 精品婚购收藏返回数据
     */
    public boolean parseShopCollectResultData(String obj, Context mContext) {
        // True only for result 1. No toast is shown on failure here.
        boolean collect = false;
        String result = getEdsObj(obj, "精品婚购收藏返回数据");

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {

                    collect = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return collect;

    }

    /**
     * 婚礼圈列表返回数据
     */
    public List<Space> parseSpaceListResultData(String obj, Context mContext) {
        // Null unless the list parses. Each Space gets the page and the id, owner and name of one
        // entry.
        List<Space> spaces = null;
        String result = getEdsObj(obj, "婚礼圈列表返回数据");
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    String data_str = json.getString("data");
                    if (!TextUtils.isEmpty(data_str)) {
                        JSONObject json1 = new JSONObject(data_str);

                        // page is required here; a reply without it throws and returns null.
                        int page = json1.getInt("page");

                        // "list" is also required.
                        String list_str = json1.getString("list");

                        if (!Util.isEmpty(list_str) && !"[]".equals(list_str)) {
                            JSONArray json_array = new JSONArray(list_str);
                            if (json_array != null) {
                                spaces = new ArrayList<Space>();
                                int count = json_array.length();
                                for (int i = 0; i < count; i++) {
                                    JSONObject json2 = json_array.getJSONObject(i);
                                    // interact_id, owner_id and name are required per entry. A
                                    // missing one ends the loop with the entries built so far.
                                    String interact_id = json2.getString("interact_id");
                                    String owner_id = json2.getString("owner_id");
                                    String name = json2.getString("name");

                                    Space space = new Space();
                                    // The same page is copied to every Space in the reply.
                                    space.page = page;
                                    space.interact_id = interact_id;
                                    space.owner_id = owner_id;
                                    space.name = name;
                                    spaces.add(space);
                                }

                            }
                        }
                    }
                } else {
                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return spaces;

    }

    /**
     * 婚礼圈Item删除返回数据
     */
    public boolean parseSpaceItemDeleteResultData(String obj, Context mContext) {
        // True only for result 1; the server message is shown otherwise.
        boolean delete = false;
        String result = getEdsObj(obj, "婚礼圈Item删除返回数据");


        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {

                    delete = true;
                } else {
                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return delete;

    }

    /**
     * 婚礼圈回复返回数据
     */
    public SpaceItem parseSpaceReplyResultData(String obj, Context mContext) {
        // Returns the posted reply as a SpaceItem, or null.
        SpaceItem spaceItem = null;
        String result = getEdsObj(obj, "婚礼圈回复返回数据");


        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    String data_str = json.getString("data");
                    if (!TextUtils.isEmpty(data_str)) {
                        JSONObject json1 = new JSONObject(data_str);

                        // All seven keys are required. A missing one throws before the SpaceItem
                        // is created, so the method returns null.
                        String content = json1.getString("content");
                        String nickname = json1.getString("nickname");
                        String icon_img = json1.getString("icon_img");
                        String decision = json1.getString("decision");
                        String response_id = json1.getString("response_id");
                        String is_visitor = json1.getString("is_visitor");
                        String user_id = json1.getString("user_id");


                        // Created only after every read succeeded.
                        spaceItem = new SpaceItem();
                        spaceItem.content = content;
                        spaceItem.nickname = nickname;
                        spaceItem.icon_img = icon_img;
                        spaceItem.decision = decision;
                        spaceItem.response_id = response_id;
                        spaceItem.is_visitor = is_visitor;
                        spaceItem.user_id = user_id;

                        LogUtil.LOGI("======================婚礼圈回复结果", spaceItem);


                    }

                } else {
                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return spaceItem;

    }

    /**
     * 获取婚礼圈互动组列表返回数据
     */
    public List<SpaceItem> parseSpaceItemListResultData(String obj, Context mContext) {
        // Null unless the list parses. Each item carries the group's name, its invitation url and
        // the page.
        List<SpaceItem> spaceItems = null;
        String result = getEdsObj(obj, "获取婚礼圈互动组列表返回数据");

        // Stays 0 when data has no page.
        int page = 0;

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    String data_str = json.getString("data");
                    if (!TextUtils.isEmpty(data_str)) {
                        JSONObject json1 = new JSONObject(data_str);

                        // interact_name and invitation_url belong to the whole group. They default
                        // to "" when absent and are copied into every item below.
                        String interact_name = "";
                        if (json1.has("interact_name")) {
                            interact_name = json1.getString("interact_name");
                        }
                        String invitation_url = "";
                        if (json1.has("invitation_url")) {
                            invitation_url = json1.getString("invitation_url");
                        }


                        if (json1.has("page")) {
                            page = json1.getInt("page");
                        }

                        // "list" is required even though the group fields above are optional.
                        String list_str = json1.getString("list");

                        if (!Util.isEmpty(list_str) && !"[]".equals(list_str)) {
                            JSONArray json_array = new JSONArray(list_str);
                            if (json_array != null) {
                                int count = json_array.length();

                                spaceItems = new ArrayList<SpaceItem>();

                                // Each reply entry needs all seven keys. A failure keeps the items
                                // already added, because the list exists before the loop.
                                for (int i = 0; i < count; i++) {
                                    JSONObject json2 = json_array.getJSONObject(i);

                                    String content = json2.getString("content");
                                    String nickname = json2.getString("nickname");
                                    String icon_img = json2.getString("icon_img");
                                    String decision = json2.getString("decision");
                                    String response_id = json2.getString("response_id");
                                    String is_visitor = json2.getString("is_visitor");
                                    String user_id = json2.getString("user_id");


                                    SpaceItem spaceItem = new SpaceItem();

                                    // Group-level values repeat on each item, so a group of five
                                    // replies stores the same name five times.
                                    spaceItem.interact_name = interact_name;
                                    spaceItem.invitation_url = invitation_url;

                                    spaceItem.content = content;
                                    spaceItem.nickname = nickname;
                                    spaceItem.icon_img = icon_img;
                                    spaceItem.decision = decision;
                                    spaceItem.response_id = response_id;
                                    spaceItem.is_visitor = is_visitor;
                                    spaceItem.user_id = user_id;
                                    spaceItem.page = page;

                                    LogUtil.LOGI("=====================婚礼圈组spaceItem", spaceItem);

                                    spaceItems.add(spaceItem);
                                }

                            }
                        }
                    }
                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return spaceItems;
    }

    /**
     * 添加婚礼圈返回数据
     */
    public Space parseSpaceItemAddResultData(String obj, Context mContext) {
        // Returns the created group as a Space, or null.
        String result = getEdsObj(obj, "添加婚礼圈返回数据");

        Space space = null;

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    String data_str = json.getString("data");
                    if (!TextUtils.isEmpty(data_str)) {
                        JSONObject json1 = new JSONObject(data_str);
                        // Each field is optional and defaults to "", so a success reply with an
                        // empty data object still returns a Space.
                        String name = "";
                        if (json1.has("name")) {
                            name = json1.getString("name");
                        }
                        String interact_id = "";
                        if (json1.has("interact_id")) {
                            interact_id = json1.getString("interact_id");
                        }
                        String owner_id = "";
                        if (json1.has("owner_id")) {
                            owner_id = json1.getString("owner_id");
                        }
                        String invitation_url = "";
                        if (json1.has("invitation_url")) {
                            invitation_url = json1.getString("invitation_url");
                        }


                        // Built only after all four reads. Unlike parseSpaceListResultData, page
                        // is not set here.
                        space = new Space();
                        space.name = name;
                        space.interact_id = interact_id;
                        space.owner_id = owner_id;
                        space.invitation_url = invitation_url;

                        LogUtil.LOGI("===================添加婚礼圈返回space", space);


                    }
                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return space;

    }

    /**
     * 首页滚动栏目返回数据
     */
    public List<Banner> parseHomeBannerResultData(String obj, Context mContext) {
        // Null unless the list parses. Each banner needs thumb_src, src and banner_url.
        List<Banner> banners = null;
        String result = getEdsObj(obj, "主页滚动栏目返回数据");

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    String data_str = json.getString("data");
                    if (!TextUtils.isEmpty(data_str)) {
                        JSONObject json1 = new JSONObject(data_str);

                        // "list" is required; a reply without it returns null.
                        String list_str = json1.getString("list");

                        if (!Util.isEmpty(list_str) && !"[]".equals(list_str)) {
                            JSONArray json_array = new JSONArray(list_str);
                            if (json_array != null) {
                                banners = new ArrayList<Banner>();

                                int count = json_array.length();

                                for (int i = 0; i < count; i++) {
                                    JSONObject json2 = json_array.getJSONObject(i);

                                    // A banner missing any of the three keys stops the loop, and
                                    // the banners added so far are returned.
                                    String thumb_src = json2.getString("thumb_src");
                                    String src = json2.getString("src");
                                    String banner_url = json2.getString("banner_url");


                                    Banner banner = new Banner();
                                    banner.thumb_src = thumb_src;
                                    banner.src = src;
                                    banner.banner_url = banner_url;
                                    banners.add(banner);
                                    LogUtil.LOGI("====================主页栏目滚动栏目", banner);

                                }
                            }
                        }

                    }
                } else {
                    String errMsg = json.getString("msg");

                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return banners;

    }

    /**
     * 获取Task，解析失败时返回 null
     *
     * @param json1
     * @param page
     */
    private Task getTask(JSONObject json1, int page) {
        // Returns null when the input is null or any guarded read fails. Missing keys fall back to
        // defaults, and the two time fields never cause failure.
        Task task = null;
        if (json1 != null) {
            try {
                // Each string field defaults to "" when its key is absent.
                String task_id = "";
                if (json1.has("task_id")) {

                    task_id = json1.getString("task_id");
                }


                // Separate try, so a missing or non-numeric finish_time becomes 0 without voiding
                // the task.
                long finish_time = 0;
                try {
                    finish_time = json1.getLong("finish_time");
                } catch (Exception e) {

                }

                // remind_time is handled the same way: it falls back to 0 on its own.
                long remind_time = 0;
                try {
                    remind_time = json1.getLong("remind_time");
                } catch (Exception e) {

                }

                String brief = "";
                if (json1.has("brief")) {
                    brief = json1.getString("brief");
                }

                String taping_url = "";
                if (json1.has("taping_url")) {
                    taping_url = json1.getString("taping_url");
                }

                int duration = 0;
                if (json1.has("duration")) {
                    // A duration that is present but not numeric throws, the outer catch returns
                    // null, and the whole task is lost.
                    duration = json1.getInt("duration");
                }

                // imglist is kept as the raw JSON text and handed to the Task constructor, which
                // does its own processing.
                String imgList = "";
                if (json1.has("imglist")) {
                    imgList = json1.getString("imglist");
                }

                String thumbnail_img = "";
                if (json1.has("thumbnail_img")) {
                    thumbnail_img = json1.getString("thumbnail_img");
                }

                // Read as an int and turned into a boolean below.
                int is_over = 0;
                if (json1.has("is_over")) {
                    is_over = json1.getInt("is_over");
                }

                int finish_status = 0;
                if (json1.has("finish_status")) {
                    finish_status = json1.getInt("finish_status");
                }

                String memo = "";
                if (json1.has("memo")) {
                    memo = json1.getString("memo");
                }

                // Created only after every read succeeded, so a failure never returns a partly
                // built task.
                task = new Task(imgList);
                task.task_id = task_id;
                task.finish_time = finish_time;
                task.remind_time = remind_time;
                // The "memo" key fills desc.
                task.desc = memo;
                task.brief = brief;
                // "taping_url" fills recode_url.
                task.recode_url = taping_url;
                task.page = page;
                task.duration = duration;
                task.thumbnail_img = thumbnail_img;

                // Any value other than 0 counts as over: 0 gives false, while 1 or 2 give true.
                if (is_over == 0) {
                    task.is_over = false;
                } else {
                    task.is_over = true;
                }

                task.finish_status = finish_status;
            } catch (Exception e) {

            }
        }

        return task;

    }

    /**
     * Decrypts and URL-decodes the reply, logs it under the given label, and returns it. On
     * failure it returns the text as far as it got rather than null.
     */
    private String getEdsObj(String obj, String text) {
        try {

            // Null or empty input is returned unchanged and still logged.
            if (!TextUtils.isEmpty(obj)) {
                // If decryption throws, obj keeps the original encrypted text, and callers then
                // fail at the JSON parse.
                obj = DES.decryptDES(obj, DES_KEY);
                // If decoding throws after decryption succeeded, obj holds the decrypted but
                // undecoded text.
                obj = URLDecoder.decode(obj);
            }

        } catch (Exception e) {

        }

        // Logs whatever text ended up in obj, prefixed by the label.
        LogUtil.LOGI("=======================" + text, obj);

        return obj;
    }

    /**
     * 获取收支列表，返回列表和每组明细
     *
     * @param obj
     * @param mContext
     */
    public Object[] parsegetExpend(String obj, Context mContext) {
        // Both results stay null unless result is 1 and data has "list".
        List<ExpendAll> expendalllist = null;
        // Maps the group index, as a string, to that group's entries.
        Map<String, List<ExpendDetails>> expenddetailsmap = null;
        if (!TextUtils.isEmpty(obj)) {
            // Decrypt and decode run outside the try block.
            String result = URLDecoder.decode(DES.decryptDES(obj,
                    DES_KEY));
            try {
                // Logs the decoded reply at error level.
                Log.e("obj\t===", "" + result + "---");
                JSONObject json = new JSONObject(result);
                int res = json.getInt("result");
                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");
                    if (json1.has("list")) {
                        JSONArray listArr = json1.getJSONArray("list");
                        // The list and map are created together before the loop, so on a later
                        // failure both hold the groups finished so far.
                        expendalllist = new ArrayList<ExpendAll>();
                        expenddetailsmap = new HashMap<String, List<ExpendDetails>>();
                        for (int i = 0; i < listArr.length(); i++) {
                            JSONObject listObj = listArr.getJSONObject(i);
                            ExpendAll expendall = new ExpendAll();
                            // Built for every group, but stored in the map only when the group has
                            // "alist".
                            List<ExpendDetails> elist = new ArrayList<ExpendDetails>();
                            if (listObj.has("table_name")) {
                                expendall.table_name = listObj.getString("table_name");
                            }
                            // A group without alist is added to the list with table_money at its
                            // default and gets no map entry.
                            if (listObj.has("alist")) {
                                // Running total for this group only, reset for each group.
                                int table_money = 0;
                                JSONArray listDetailsArr = listObj.getJSONArray("alist");
                                for (int k = 0; k < listDetailsArr.length(); k++) {
                                    ExpendDetails expenddetails = new ExpendDetails();
                                    JSONObject listDetailsObj = listDetailsArr.getJSONObject(k);
                                    if (listDetailsObj.has("cash_num")) {
                                        // cash_num must be a whole-number string. For "200" and
                                        // "300" the group total is 500. A value like "12.5" throws
                                        // NumberFormatException, the catch below swallows it
                                        // silently, and this group is not added.
                                        int cash_num_s = Integer.parseInt(listDetailsObj.getString("cash_num"));
                                        expenddetails.cash_num = listDetailsObj.getString("cash_num");
                                        table_money = table_money + cash_num_s;
                                    }
                                    if (listDetailsObj.has("detail_id")) {
                                        expenddetails.detail_id = listDetailsObj.getString("detail_id");
                                    }
                                    if (listDetailsObj.has("name")) {
                                        expenddetails.name = listDetailsObj.getString("name");
                                    }
                                    if (listDetailsObj.has("notes")) {
                                        expenddetails.notes = listDetailsObj.getString("notes");
                                    }
                                    elist.add(expenddetails);
                                }
                                // The key is the group's position, built as a string: the first
                                // group is "0", the second "1". If group 1 lacks alist, the map
                                // holds only "0" and "2".
                                expenddetailsmap.put(new StringBuilder().append(i).toString(), elist);
                                // Set only after all entries were summed.
                                expendall.table_money = table_money;
                            }

                            // Groups are added in server order, so list index i matches map key
                            // String.valueOf(i).
                            expendalllist.add(expendall);
                        }
                    }
                } else {

                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (Exception e) {

            }

        }

        // Always returns a two-element array: index 0 is the List of ExpendAll, index 1 is the
        // Map. Either element may be null.
        return new Object[]{expendalllist, expenddetailsmap};
    }

    /**
     * 收支详情编辑解析
     *
     * @param obj
     * @param mContext
     */

    public ExpendDetails parseEditExpendPerple(String obj, Context mContext) {

        // Returns the edited entry, or null. All four fields are optional strings copied as sent.
        ExpendDetails details = null;
        if (!TextUtils.isEmpty(obj)) {
            // Decrypt and decode run outside the try block, so only JSON errors are caught.
            String result = URLDecoder.decode(DES.decryptDES(obj,
                    DES_KEY));

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    JSONObject listObj = json.getJSONObject("data");
                    // Created as soon as data is read, so missing keys leave default fields.
                    details = new ExpendDetails();
                    if (listObj.has("cash_num")) {
                        details.cash_num = listObj.getString("cash_num");
                    }
                    if (listObj.has("detail_id")) {
                        details.detail_id = listObj.getString("detail_id");
                    }
                    if (listObj.has("name")) {
                        details.name = listObj.getString("name");
                    }
                    if (listObj.has("notes")) {
                        details.notes = listObj.getString("notes");
                    }
                } else {

                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return details;
    }

    /**
     * 添加支出解析
     */

    public Pay parseAddPay(String obj, Context mContext) {
        // Returns the added expense with its five optional fields, or null.
        Pay pay = null;

        if (!TextUtils.isEmpty(obj)) {
            String result = URLDecoder.decode(DES.decryptDES(obj,
                    DES_KEY));

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    JSONObject listObj = json.getJSONObject("data");
                    // Built from data as soon as it is found, even when data is empty.
                    pay = new Pay();
                    if (listObj.has("desc")) {
                        pay.desc = listObj.getString("desc");
                    }
                    if (listObj.has("detail_id")) {
                        pay.detail_id = listObj.getString("detail_id");
                    }
                    if (listObj.has("pay_name")) {
                        pay.pay_name = listObj.getString("pay_name");
                    }
                    if (listObj.has("pay_num")) {
                        pay.pay_num = listObj.getString("pay_num");
                    }
                    if (listObj.has("pay_time")) {
                        pay.pay_time = listObj.getString("pay_time");
                    }

                } else {

                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return pay;
    }

    /**
     * 获取支出解析
     */

    public List<Pay> parseGetPay(String obj, Context mContext) {
        // On result 1 the list is created before "list" is checked. A success reply without "list"
        // therefore returns an empty list, while a failed reply returns null.
        List<Pay> plist = null;

        if (!TextUtils.isEmpty(obj)) {
            String result = URLDecoder.decode(DES.decryptDES(obj,
                    DES_KEY));
            // Logs the decoded reply at error level.
            Log.e("----------------obj", "" + result + "-------");
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    JSONObject listObj = json.getJSONObject("data");
                    plist = new ArrayList<Pay>();
                    // Without "list", the empty list is returned.
                    if (listObj.has("list")) {
                        JSONArray listArr = listObj.getJSONArray("list");
                        for (int i = 0; i < listArr.length(); i++) {
                            JSONObject listObjs = listArr.getJSONObject(i);
                            Pay pay = new Pay();
                            if (listObjs.has("desc")) {
                                pay.desc = listObjs.getString("desc");
                            }
                            if (listObjs.has("detail_id")) {
                                pay.detail_id = listObjs.getString("detail_id");
                            }
                            if (listObjs.has("pay_name")) {
                                pay.pay_name = listObjs.getString("pay_name");
                            }
                            if (listObjs.has("pay_num")) {
                                pay.pay_num = listObjs.getString("pay_num");
                            }
                            if (listObjs.has("pay_time")) {
                                pay.pay_time = listObjs.getString("pay_time");
                            }

                            plist.add(pay);
                        }
                    }
                } else {

                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return plist;
    }

    /**
     * Reads the totals summary: income, pay and total are copied as strings exactly as sent.
     * Returns null unless result is 1.
     */
    public Bll parseBill(String obj, Context mContext) {
        Bll bill = null;

        if (!TextUtils.isEmpty(obj)) {
            String result = URLDecoder.decode(DES.decryptDES(obj,
                    DES_KEY));

            // Logs the decoded reply at error level.
            Log.e("-----------e", result);

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    JSONObject listObj = json.getJSONObject("data");
                    // Created as soon as data is read, so missing keys leave default fields.
                    bill = new Bll();
                    if (listObj.has("income")) {
                        bill.income = listObj.getString("income");
                    }
                    if (listObj.has("pay")) {
                        bill.pay = listObj.getString("pay");
                    }
                    if (listObj.has("total")) {
                        bill.total = listObj.getString("total");
                    }
                } else {

                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return bill;

    }

    /**
     * 获取二维码返回的
     */

    public String parseGetCode(String obj, Context mContext) {

        // Defaults to "", not null, which matches the other URL-style getters here but not the
        // excel ones.
        String code = "";

        if (!TextUtils.isEmpty(obj)) {
            String result = URLDecoder.decode(DES.decryptDES(obj,
                    DES_KEY));

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    JSONObject listObj = json.getJSONObject("data");
                    // A success reply without code_pic returns "".
                    if (listObj.has("code_pic")) {
                        code = listObj.getString("code_pic");
                    }

                } else {

                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return code;

    }

    /**
     * Returns data.app_url, or "" when the reply fails, the result is not 1, or the key is
     * missing.
     */
    public String parseGetUrl(String object, Context mContext) {
        String url = "";

        if (!TextUtils.isEmpty(object)) {
            String result = URLDecoder.decode(DES.decryptDES(object,
                    DES_KEY));

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    JSONObject listObj = json.getJSONObject("data");
                    // The key is optional; its absence is not reported to the user.
                    if (listObj.has("app_url")) {
                        url = listObj.getString("app_url");
                    }

                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return url;

    }

    /**
     * 获取图库的图片
     */
    public List<Pic> parseGetPicPerple(String obj, Context mContext) {
        // Null unless result is 1 and data has "list". Each album carries an optional imglist of
        // PicBean entries.
        List<Pic> pics = null;

        if (!TextUtils.isEmpty(obj)) {
            String result = URLDecoder.decode(DES.decryptDES(obj,
                    DES_KEY));
            // Logs the decoded reply at error level.
            Log.e("-------xc", result);
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");
                    if (json1.has("list")) {
                        JSONArray listArr = json1.getJSONArray("list");
                        // Created before the loop, so a bad album leaves the albums parsed so far.
                        pics = new ArrayList<Pic>();
                        for (int i = 0; i < listArr.length(); i++) {
                            JSONObject listObj = listArr.getJSONObject(i);
                            Pic pic = new Pic();
                            if (listObj.has("album_name")) {
                                String album_name = listObj.getString("album_name");
                                pic.album_name = album_name;
                            }
                            if (listObj.has("album_id")) {
                                String album_id = listObj.getString("album_id");
                                pic.album_id = album_id;
                            }
                            if (listObj.has("thumb_src")) {
                                String thumb_src = listObj
                                        .getString("thumb_src");
                                pic.thumb_src = thumb_src;
                            }
                            if (listObj.has("is_marry")) {
                                String is_marry = listObj.getString("is_marry");

                                pic.is_marry = is_marry;
                            }
                            // The "src" key is read into pic.src.
                            if (listObj.has("src")) {
                                String src = listObj.getString("src");
                                pic.src = src;
                            }
                            if (listObj.has("src")) {
                                String src = listObj.getString("src");
                                pic.src = src;
                            }
                            // The album's image list is attached only after all its images parse.
                            // If an image fails, the exception ends the whole parse, and that
                            // album is not added.
                            if (listObj.has("imglist")) {
                                JSONArray imgArr = listObj
                                        .getJSONArray("imglist");
                                ArrayList<PicBean> alist = new ArrayList<PicBean>();
                                for (int k = 0; k < imgArr.length(); k++) {

                                    PicBean picBean = new PicBean();

                                    JSONObject imgObj = imgArr.getJSONObject(k);

                                    if (imgObj.has("src")) {
                                        String imgsrc = imgObj.getString("src");
                                        picBean.src = imgsrc;
                                    }
                                    if (imgObj.has("thumb_src")) {
                                        String thumb_src = imgObj
                                                .getString("thumb_src");
                                        picBean.thumb_src = thumb_src;
                                    }
                                    if (imgObj.has("img_id")) {
                                        String img_id = imgObj
                                                .getString("img_id");
                                        picBean.img_id = img_id;
                                    }

                                    alist.add(picBean);

                                }
                                // Each album holds its own list, in server order.
                                pic.imglist = alist;
                            }

                            pics.add(pic);
                        }
                    }

                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return pics;
    }

    /**
     * 获取婚礼墙的数据
     */
    public List<Wedding> parseGetWedding(String obj, Context mContext) {
        // Null unless result is 1 and data has "list". Each wedding post carries optional text
        // fields and an optional imglist.
        List<Wedding> weddings = null;

        if (!TextUtils.isEmpty(obj)) {
            // Decryption runs outside the try block, so only JSON errors are caught.
            String result = DES.decryptDES(obj, DES_KEY);
            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    JSONObject json1 = json.getJSONObject("data");
                    if (json1.has("list")) {
                        JSONArray listArr = json1.getJSONArray("list");
                        // Created before the loop, so a bad post leaves the posts parsed so far.
                        weddings = new ArrayList<Wedding>();
                        for (int i = 0; i < listArr.length(); i++) {
                            JSONObject listObj = listArr.getJSONObject(i);
                            Wedding wed = new Wedding();
                            if (listObj.has("count_praise")) {
                                String count_praise = listObj
                                        .getString("count_praise");
                                wed.count_praise = count_praise;
                            }
                            if (listObj.has("detail_id")) {
                                String detail_id = listObj
                                        .getString("detail_id");
                                wed.detail_id = detail_id;
                            }
                            if (listObj.has("icon_url")) {
                                String icon_url = listObj.getString("icon_url");
                                wed.icon_url = icon_url;
                            }
                            if (listObj.has("ispraise")) {
                                String ispraise = listObj.getString("ispraise");
                                wed.ispraise = ispraise;
                            }
                            if (listObj.has("nickname")) {
                                String nickname = listObj.getString("nickname");
                                wed.nickname = nickname;
                            }
                            if (listObj.has("reply_count")) {
                                String reply_count = listObj
                                        .getString("reply_count");
                                wed.reply_count = reply_count;
                            }
                            if (listObj.has("text")) {

                                // Debug log lines around reading "text".
                                Log.e("---1", "---1");
                                String text = listObj.getString("text");

                                wed.text = text;
                                Log.e("---2", "---2");
                            }
                            if (listObj.has("user_id")) {
                                String user_id = listObj.getString("user_id");
                                wed.user_id = user_id;
                            }
                            if (listObj.has("user_name")) {
                                String user_name = listObj
                                        .getString("user_name");
                                wed.user_name = user_name;
                            }
                            if (listObj.has("publish_time")) {
                                String publish_time = listObj
                                        .getString("publish_time");
                                wed.publish_time = publish_time;
                            }
                            // Nested images become Imglist objects with img_url and thumb_src. The
                            // list is attached only after the inner loop completes.
                            if (listObj.has("imglist")) {
                                JSONArray imgArr = listObj
                                        .getJSONArray("imglist");
                                ArrayList<Imglist> imgList = new ArrayList<Imglist>();
                                for (int k = 0; k < imgArr.length(); k++) {
                                    JSONObject imgObj = imgArr.getJSONObject(k);
                                    Imglist img = new Imglist();
                                    if (imgObj.has("img_url")) {
                                        String img_url = imgObj
                                                .getString("img_url");
                                        img.img_url = img_url;
                                    }
                                    if (imgObj.has("thumb_src")) {
                                        String thumb_src = imgObj
                                                .getString("thumb_src");
                                        img.thumb_src = thumb_src;
                                    }
                                    imgList.add(img);
                                }
                                // Images are stored in wed.list.
                                wed.list = imgList;
                            }
                            weddings.add(wed);
                        }
                    }

                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return weddings;
    }

    /**
     * 发表评论解析
     */
    public Comment parseComment(String obj, Context mContext) {
        // Returns the posted comment with its four optional fields, or null.
        Comment comment = null;
        if (!TextUtils.isEmpty(obj)) {
            String result = URLDecoder.decode(DES.decryptDES(obj,
                    DES_KEY));

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject listObj = json.getJSONObject("data");
                    // Created as soon as data parses, so missing keys leave default fields.
                    comment = new Comment();
                    if (listObj.has("reply_icon_url")) {
                        String reply_icon_url = listObj
                                .getString("reply_icon_url");
                        comment.reply_icon_url = reply_icon_url;
                    }
                    if (listObj.has("nickname")) {
                        String nickname = listObj.getString("nickname");
                        comment.nickname = nickname;
                    }
                    if (listObj.has("reply_text")) {
                        String reply_text = listObj.getString("reply_text");
                        comment.reply_text = reply_text;
                    }
                    if (listObj.has("user_id")) {
                        String user_id = listObj.getString("user_id");
                        comment.user_id = user_id;
                    }

                } else {

                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return comment;

    }

    /**
     * 获取评论的人
     */
    public List<Comment> parseGetComment(String obj, Context mContext) {

        // Null unless result is 1 and data has "list". Comments keep the server's order.
        List<Comment> plist = null;
        if (!TextUtils.isEmpty(obj)) {
            // Decryption runs outside the try block.
            String result = DES.decryptDES(obj, DES_KEY);

            try {
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");

                if (res == 1) {
                    JSONObject listObj = json.getJSONObject("data");
                    if (listObj.has("list")) {
                        JSONArray listArr = listObj.getJSONArray("list");
                        // Created before the loop, so a bad element leaves the comments parsed so
                        // far.
                        plist = new ArrayList<Comment>();
                        for (int i = 0; i < listArr.length(); i++) {
                            JSONObject listObjs = listArr.getJSONObject(i);
                            Comment comment = new Comment();
                            if (listObjs.has("nickname")) {
                                String nickname = listObjs
                                        .getString("nickname");
                                comment.nickname = nickname;
                            }
                            if (listObjs.has("reply_icon_url")) {
                                String reply_icon_url = listObjs
                                        .getString("reply_icon_url");
                                comment.reply_icon_url = reply_icon_url;
                            }
                            if (listObjs.has("reply_text")) {
                                String reply_text = listObjs
                                        .getString("reply_text");
                                comment.reply_text = reply_text;
                            }
                            if (listObjs.has("user_id")) {
                                String user_id = listObjs.getString("user_id");
                                comment.user_id = user_id;
                            }
                            plist.add(comment);
                        }
                    }

                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return plist;

    }

    /**
     * 婚礼墙的解析
     */
    public Wedding parseGetWeddingPublish(String object, Context mContext) {
        // Returns one wedding post, read with the same keys as each element of parseGetWedding, or
        // null.
        Wedding wed = null;

        if (!TextUtils.isEmpty(object)) {
            String result = URLDecoder.decode(DES.decryptDES(object,
                    DES_KEY));
            try {
                Log.e("--------e", "obj" + result);
                JSONObject json = new JSONObject(result);

                int res = json.getInt("result");
                if (res == 1) {
                    JSONObject listObj = json.getJSONObject("data");
                    // Created as soon as data parses, so missing keys leave default fields.
                    wed = new Wedding();
                    if (listObj.has("count_praise")) {
                        String count_praise = listObj
                                .getString("count_praise");
                        wed.count_praise = count_praise;
                    }
                    if (listObj.has("detail_id")) {
                        String detail_id = listObj.getString("detail_id");
                        wed.detail_id = detail_id;
                    }
                    if (listObj.has("icon_url")) {
                        String icon_url = listObj.getString("icon_url");
                        wed.icon_url = icon_url;
                    }
                    if (listObj.has("ispraise")) {
                        String ispraise = listObj.getString("ispraise");
                        wed.ispraise = ispraise;
                    }
                    if (listObj.has("nickname")) {
                        String nickname = listObj.getString("nickname");
                        wed.nickname = nickname;
                    }
                    if (listObj.has("reply_count")) {
                        String reply_count = listObj.getString("reply_count");
                        wed.reply_count = reply_count;
                    }
                    if (listObj.has("text")) {
                        String text = listObj.getString("text");

                        wed.text = text;
                    }
                    if (listObj.has("user_id")) {
                        String user_id = listObj.getString("user_id");
                        wed.user_id = user_id;
                    }
                    if (listObj.has("user_name")) {
                        String user_name = listObj.getString("user_name");
                        wed.user_name = user_name;
                    }
                    if (listObj.has("publish_time")) {
                        String publish_time = listObj
                                .getString("publish_time");
                        wed.publish_time = publish_time;
                    }
                    // Images are attached only after all of them parse. Without imglist, wed.list
                    // keeps its default.
                    if (listObj.has("imglist")) {
                        JSONArray imgArr = listObj.getJSONArray("imglist");
                        ArrayList<Imglist> imgList = new ArrayList<Imglist>();
                        for (int k = 0; k < imgArr.length(); k++) {
                            JSONObject imgObj = imgArr.getJSONObject(k);
                            Imglist img = new Imglist();
                            if (imgObj.has("img_url")) {
                                String img_url = imgObj.getString("img_url");
                                img.img_url = img_url;
                            }
                            if (imgObj.has("thumb_src")) {
                                String thumb_src = imgObj
                                        .getString("thumb_src");
                                img.thumb_src = thumb_src;
                            }
                            imgList.add(img);
                        }
                        wed.list = imgList;
                    }
                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return wed;
    }

    /**
     * 上传头像和昵称后更新本地用户信息
     */

    public int parseUpload(String object, Context mContext) {
        // Returns the server's result code and, on success, writes the new icon and nickname into
        // the stored user.
        int rs = 0;
        if (!TextUtils.isEmpty(object)) {
            String result = URLDecoder.decode(DES.decryptDES(object,
                    DES_KEY));
            try {

                JSONObject json = new JSONObject(result);
                // The code is assigned before data is read. A later JSON failure still returns the
                // server's code, without updating the user.
                rs = json.getInt("result");

                if (rs == 1) {
                    JSONObject json1 = json.getJSONObject("data");
                    // Starts from the user already stored, so fields the reply does not mention
                    // are kept.
                    User user = UserLogic.getInstance(mContext).getUser();

                    if (json1.has("icon_url")) {
                        String icon_url = json1.getString("icon_url");
                        user.icon_url = icon_url;
                    }
                    if (json1.has("nickname")) {
                        String nickname = json1.getString("nickname");
                        user.nickname = nickname;
                    }
                    // Writes the merged user back after both optional fields are applied.
                    UserLogic.getInstance(mContext).updateUser(user);
                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return rs;
    }

    /**
     * Returns the exported table file address from table_excel, or null when it is missing or the
     * reply fails.
     */
    public String parseGetSeatExcel(String object, Context mContext) {
        // Null is the "no file" value here, unlike parseGetCode and parseGetUrl, which use "".
        String url = null;
        if (!TextUtils.isEmpty(object)) {
            String result = URLDecoder.decode(DES.decryptDES(object,
                    DES_KEY));
            // Logs the decoded reply at error level.
            Log.e("----size", result);
            try {

                JSONObject json = new JSONObject(result);
                int rs = json.getInt("result");

                if (rs == 1) {
                    JSONObject json1 = json.getJSONObject("data");
                    // A success reply without table_excel returns null.
                    if (json1.has("table_excel")) {
                        url = json1.getString("table_excel");
                    }

                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return url;
    }

    /**
     * Same flow as parseGetSeatExcel, but the address comes from income_excel.
     */
    public String parseGetBillExcel(String object, Context mContext) {
        String url = null;
        if (!TextUtils.isEmpty(object)) {
            String result = URLDecoder.decode(DES.decryptDES(object,
                    DES_KEY));
            Log.e("----size", result);

            try {
                JSONObject json = new JSONObject(result);
                int rs = json.getInt("result");

                if (rs == 1) {
                    JSONObject json1 = json.getJSONObject("data");
                    // A success reply without income_excel returns null.
                    if (json1.has("income_excel")) {
                        url = json1.getString("income_excel");
                    }

                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return url;

    }

    /**
     * 用户上传sql文件返回数据
     *
     * @param obj
     * @param mContext
     */
    public boolean parseUploadSqlResultData(String obj, Context mContext) {
        // True only for result 1. No toast is shown on failure.
        boolean result = false;
        // getEdsObj decrypts and logs the reply; here the decrypted text is named object and the
        // boolean is named result.
        String object = getEdsObj(obj, "用户上传sql文件返回数据");
        if (!TextUtils.isEmpty(object)) {

            try {

                JSONObject json = new JSONObject(object);
                int rs = json.getInt("result");

                // Only the code is checked; data is ignored.
                if (rs == 1) {
                    result = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * 图片墙的照片
     *
     * @param object
     * @param mContext
     */
    public PicBean parseAddpicin(String object, Context mContext) {
        // Returns the uploaded photo as a PicBean, or null. The reply's photo_id is stored in the
        // img_id field.
        PicBean pic = null;

        if (!TextUtils.isEmpty(object)) {
            String result = URLDecoder.decode(
                    DES.decryptDES(object, DES_KEY));

            try {
                JSONObject json = new JSONObject(result);
                int rs = json.getInt("result");
                if (rs == 1) {
                    JSONObject json1 = json.getJSONObject("data");
                    pic = new PicBean();
                    // The key here is photo_id, while the album replies use img_id; both end up in
                    // PicBean.img_id.
                    if (json1.has("photo_id")) {
                        String img_id = json1.getString("photo_id");
                        pic.img_id = img_id;
                    }

                    if (json1.has("src")) {
                        String src = json1.getString("src");
                        pic.src = src;
                    }

                    if (json1.has("thumb_src")) {
                        String thumb_src = json1.getString("thumb_src");
                        pic.thumb_src = thumb_src;
                    }

                } else {
                    String errMsg = json.getString("msg");
                    ToastUtil.getInstance(mContext).showShotToast(errMsg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return pic;
    }
}
