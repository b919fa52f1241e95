/*
 * Part of the stand-in backend (see StubServer): the account endpoints.
 */
package com.milelio.imarry2.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.milelio.imarry2.server.StubServer.Fail;
import com.milelio.imarry2.server.StubServer.Upload;

class Accounts {

	static void register(StubServer s) {
		// 旧版本的账号（运营数据）：登录后由客户端同步旧数据
		JSONArray old = s.data.optJSONObject("account").optJSONArray("old_users");
		for (int i = 0; old != null && i < old.length(); i++) {
			User u = newUser(s, "0");
			u.tel = old.optJSONObject(i).optString("tel");
			u.pwd = old.optJSONObject(i).optString("pwd");
			u.oldVersion = true;
		}
		s.on("user", "registGetCode", c -> {
			String tel = tel(c);
			if (byTel(s, tel) != null) {
				throw new Fail("该手机号已注册");
			}
			s.issueCode(tel);
			c.msg = "验证码已发送";
			return null;
		});
		s.on("user", "register", c -> {
			String tel = tel(c);
			if (byTel(s, tel) != null) {
				throw new Fail("该手机号已注册");
			}
			String pwd = pwd(c);
			s.useCode(tel, c.str("code"));
			User u = newUser(s, "0");
			u.tel = tel;
			u.pwd = pwd;
			c.msg = "注册成功";
			return new JSONObject().put("user_id", u.id);
		});
		s.on("User", "login", c -> {
			User u = byTel(s, tel(c));
			if (u == null) {
				throw new Fail("该手机号未注册");
			}
			if (!u.pwd.equals(c.str("pwd", "password"))) {
				throw new Fail("密码错误");
			}
			return login(c, u);
		});
		s.on("user", "thirdLogin", c -> {
			String id = c.need("id", "缺少第三方账号");
			String type = c.need("type", "缺少第三方类型");
			User u = null;
			for (User x : s.users.values()) {
				if (type.equals(x.thirdType) && id.equals(x.thirdId)) {
					u = x;
				}
			}
			if (u == null) {
				u = newUser(s, type);
				u.thirdId = id;
				u.nickname = s.data.getJSONObject("account").getJSONObject("third_nickname")
						.optString(type, u.nickname);
			}
			u.thirdToken = c.str("token");
			return login(c, u);
		});
		// 找回密码和修改密码的验证码：只发给已注册的手机号
		StubServer.Handler codeForUser = c -> {
			String tel = tel(c);
			if (byTel(s, tel) == null) {
				throw new Fail("该手机号未注册");
			}
			s.issueCode(tel);
			c.msg = "验证码已发送";
			return null;
		};
		s.on("user", "lostpwdGetCode", codeForUser);
		s.on("user", "resetPwd", c -> {
			String tel = tel(c);
			User u = byTel(s, tel);
			if (u == null) {
				throw new Fail("该手机号未注册");
			}
			String pwd = pwd(c);
			s.useCode(tel, c.str("code"));
			u.pwd = pwd;
			c.msg = "密码已重置";
			return null;
		});
		s.on("PersonalCenter", "changePwdGetCode", codeForUser);
		s.on("PersonalCenter", "changePwd", c -> {
			String tel = tel(c);
			User u = c.user() != null ? c.user() : byTel(s, tel);
			if (u == null || !tel.equals(u.tel)) {
				throw new Fail("手机号与当前账号不符");
			}
			String pwd = pwd(c);
			s.useCode(tel, c.str("code"));
			u.pwd = pwd;
			c.msg = "密码修改成功";
			return null;
		});
		s.on("PersonalCenter", "bindGetCode", c -> {
			String tel = tel(c);
			User owner = byTel(s, tel);
			if (owner != null && owner != c.user()) {
				throw new Fail("该手机号已被其他账号绑定");
			}
			c.msg = "验证码已发送";
			return new JSONObject().put("code", s.issueCode(tel));
		});
		s.on("PersonalCenter", "bindPhone", c -> {
			User u = c.needUser();
			String tel = tel(c);
			User owner = byTel(s, tel);
			if (owner != null && owner != u) {
				throw new Fail("该手机号已被其他账号绑定");
			}
			String pwd = pwd(c);
			s.useCode(tel, c.str("code"));
			u.tel = tel;
			u.pwd = pwd;
			c.msg = "绑定成功";
			return null;
		});
		s.on("Public", "loginOut", c -> {
			c.needUser().token = null;
			c.msg = "已退出";
			return null;
		});
		s.on("PersonalCenter", "changeInfo", c -> {
			User u = c.needUser();
			String nickname = c.str("nickname");
			if (nickname != null) {
				u.nickname = nickname;
			}
			if (!c.files.isEmpty()) {
				u.iconUrl = s.store(c, c.files.get(0), "avatar_" + u.id, ".png");
			} else if (c.str("icon_url") != null) {
				u.iconUrl = c.str("icon_url");
			}
			c.msg = "修改成功";
			return new JSONObject().put("icon_url", u.iconUrl).put("nickname", u.nickname);
		});
		s.on("Update", "syncData", c -> {
			User u = c.needUser();
			for (Upload f : c.files) {
				String name = f.filename == null ? "" : f.filename.replaceAll("[^A-Za-z0-9._-]", "");
				u.synced.add(s.store(c, f, "sync_" + u.id, name.contains(".") ? "_" + name : ".db"));
			}
			c.msg = "同步成功";
			return null;
		});
	}

	/** 必填且为 11 位手机号 */
	private static String tel(Call c) {
		String tel = c.need("tel", "请输入手机号");
		if (!tel.matches("1\\d{10}")) {
			throw new Fail("手机号格式不正确");
		}
		return tel;
	}

	/** 新密码：resetPwd 用 password，register/bindPhone 用 pwd，两者都收 */
	private static String pwd(Call c) {
		String pwd = c.str("pwd", "password");
		if (pwd == null) {
			throw new Fail("请输入密码");
		}
		return pwd;
	}

	private static User byTel(StubServer s, String tel) {
		for (User u : s.users.values()) {
			if (tel.equals(u.tel)) {
				return u;
			}
		}
		return null;
	}

	private static User newUser(StubServer s, String thirdType) {
		JSONObject defaults = s.data.optJSONObject("account");
		User u = new User();
		u.id = s.newUserId();
		u.thirdType = thirdType;
		u.nickname = defaults.optString("nickname", "");
		u.iconUrl = defaults.optString("icon_url", "");
		u.isPush = defaults.optString("is_push", "1");
		s.users.put(u.id, u);
		return u;
	}

	/** 登录成功：换新 token，返回上次登录时间 */
	private static JSONObject login(Call c, User u) throws Exception {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (u.lastLogin.isEmpty()) {
			u.lastLogin = now;
		}
		u.token = UUID.randomUUID().toString().replace("-", "");
		JSONObject data = u.loginJson();
		u.lastLogin = now;
		c.msg = "登录成功";
		return data;
	}
}
