/*
 * Part of the stand-in backend (see StubServer): one decoded request as the handlers see it.
 */
package com.milelio.imarry2.server;

import java.util.List;

import org.json.JSONObject;

import com.milelio.imarry2.server.StubServer.Fail;
import com.milelio.imarry2.server.StubServer.Upload;

public class Call {
	public final StubServer server;
	public final String cmd;
	public final String opt;
	/** 解密后的 APIDATA */
	public final JSONObject json;
	/** multipart 上传的文件部分（可能为空） */
	public final List<Upload> files;
	/** 客户端访问本服务用的 host:port，用来拼文件地址 */
	public final String host;
	/** 成功时返回的 msg */
	public String msg = "成功";

	Call(StubServer server, String cmd, String opt, JSONObject json, List<Upload> files, String host) {
		this.server = server;
		this.cmd = cmd;
		this.opt = opt;
		this.json = json;
		this.files = files;
		this.host = host;
	}

	/** 第一个存在且非空的键的值（数字也按字符串取），都没有则为 null */
	public String str(String... keys) {
		for (String key : keys) {
			String v = json.optString(key, "").trim();
			if (!v.isEmpty() && !"null".equals(v)) {
				return v;
			}
		}
		return null;
	}

	/** 必填参数 */
	public String need(String key, String failMsg) {
		String v = str(key);
		if (v == null) {
			throw new Fail(failMsg);
		}
		return v;
	}

	/** 当前用户：按 user_id，没有时按 user_token；找不到为 null */
	public User user() {
		String id = str("user_id");
		if (id != null) {
			return server.users.get(id);
		}
		String token = str("user_token");
		if (token != null) {
			for (User u : server.users.values()) {
				if (token.equals(u.token)) {
					return u;
				}
			}
		}
		return null;
	}

	/** 请求的页，从 0 开始 */
	public int page() {
		return Math.max(0, json.optInt("page"));
	}

	/** 列表中请求的那一页（每页 perpage 条，默认 10） */
	public <T> List<T> pageOf(List<T> all) {
		int per = Math.max(1, json.optInt("perpage", 10));
		int from = Math.min(all.size(), page() * per);
		return all.subList(from, Math.min(all.size(), from + per));
	}

	/** 必须已登录的接口 */
	public User needUser() {
		User u = user();
		if (u == null) {
			throw new Fail("用户不存在，请重新登录");
		}
		return u;
	}
}
