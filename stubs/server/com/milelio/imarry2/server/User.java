/*
 * Part of the stand-in backend (see StubServer): one account, kept in memory.
 * The areas keep their other per-user state (tables, pays, albums, tasks...) in their own classes.
 */
package com.milelio.imarry2.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	public String id;
	/** 手机号；第三方用户绑定前为空 */
	public String tel = "";
	public String pwd = "";
	public String nickname = "";
	public String iconUrl = "";
	/** 登录后下发，退出时清掉 */
	public String token;
	/** "0" 手机用户，"1" QQ，"2" 新浪 */
	public String thirdType = "0";
	public String thirdId;
	public String thirdToken;
	public String isPush = "1";
	public String lastLogin = "";
	/** 婚礼信息（ParseManager.getMarry 读取的字段：marry_time、邀请函地址和邀请码、二维码等） */
	public final JSONObject marryInfo = new JSONObject();
	/** 旧版本的账号（data.json 的 old_users）：同步上传数据前登录时 is_old_user 为 "1" */
	public boolean oldVersion;
	/** Update/syncData 上传的旧数据库文件地址 */
	public final List<String> synced = new ArrayList<>();

	public boolean isThird() {
		return !"0".equals(thirdType);
	}

	/** 登录返回的 data，字段与 ParseManager.parseLogin 读取的一致 */
	public JSONObject loginJson() throws JSONException {
		return new JSONObject()
				.put("user_id", id)
				.put("tel", tel)
				.put("nickname", nickname)
				.put("icon_url", iconUrl)
				.put("user_name", tel.isEmpty() ? nickname : tel)
				.put("email", "")
				.put("is_push", isPush)
				.put("is_friend", "0")
				.put("is_tesiro", "0")
				.put("tesiro_id", "")
				.put("login_key", token)
				.put("pushtoken", "")
				.put("last_login_date", lastLogin)
				.put("user_token", token)
				.put("old_user_id", "")
				.put("is_third", isThird() ? "1" : "0")
				.put("third_type", thirdType)
				.put("is_old_user", oldVersion && synced.isEmpty() ? "1" : "0");
	}
}
