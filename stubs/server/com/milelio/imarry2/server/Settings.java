/*
 * Part of the stand-in backend (see StubServer): settings, app info, the home banner and the start picture.
 */
package com.milelio.imarry2.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.milelio.imarry2.server.StubServer.Fail;
import com.milelio.imarry2.server.StubServer.Upload;

class Settings {

	static void register(StubServer s) {
		// 运营数据里的网页正文 → 已存成文件的地址
		Map<String, String> pages = new HashMap<>();
		// 用户 id → 收到的意见反馈
		Map<String, List<String>> opinions = new HashMap<>();
		// 启动图：图片和点击后打开的网页来自 data.json
		s.on("Public", "getLoading", c -> {
			JSONObject loading = s.data.getJSONObject("loading");
			return new JSONObject().put("load_img", s.operatorFile(c, loading.getString("load_img")))
					.put("url", page(s, pages, c, loading.getString("page")));
		});
		s.on("Ad", "banner", c -> {
			JSONArray list = new JSONArray();
			JSONArray banners = settings(s).getJSONArray("banners");
			for (int i = 0; i < banners.length(); i++) {
				JSONObject b = banners.getJSONObject(i);
				String img = s.operatorFile(c, b.getString("img"));
				list.put(new JSONObject().put("thumb_src", img).put("src", img)
						.put("banner_url", page(s, pages, c, b.getString("page"))));
			}
			return new JSONObject().put("list", list);
		});
		// 当前最新版本；客户端自己比较版本号
		s.on("public", "getVersion", c -> {
			JSONArray list = new JSONArray();
			String type = c.str("type");
			JSONObject latest = settings(s).getJSONObject("version").optJSONObject(type == null ? "android" : type);
			if (latest != null) {
				list.put(new JSONObject().put("version", latest.getString("version"))
						.put("url", page(s, pages, c, latest.getString("page"))));
			}
			return new JSONObject().put("list", list);
		});
		s.on("massage", "help", c -> new JSONObject().put("remark", settings(s).getString("help")));
		s.on("massage", "about", c -> new JSONObject().put("img", s.operatorFile(c, settings(s).getString("about_img"))));
		s.on("Set", "score", c -> {
			JSONArray list = new JSONArray();
			JSONArray scores = settings(s).getJSONArray("scores");
			for (int i = 0; i < scores.length(); i++) {
				JSONObject sc = scores.getJSONObject(i);
				list.put(new JSONObject().put("app_type", sc.getString("app_type"))
						.put("score_url", page(s, pages, c, sc.getString("page"))));
			}
			return new JSONObject().put("list", list);
		});
		s.on("recommend", "getapp", c -> new JSONObject().put("app_url", page(s, pages, c, settings(s).getString("apps_page"))));
		// 带 is_push 为设置，不带为查询
		s.on("set", "setPush", c -> {
			User u = c.needUser();
			String push = c.str("is_push");
			if (push != null) {
				if (!push.matches("[01]")) {
					throw new Fail("推送状态错误");
				}
				u.isPush = push;
				c.msg = "1".equals(push) ? "推送已打开" : "推送已关闭";
			}
			return new JSONObject().put("is_push", Integer.parseInt(u.isPush));
		});
		s.on("set", "setopinion", c -> {
			User u = c.needUser();
			String remark = c.need("remark", "请输入反馈内容");
			opinions.computeIfAbsent(u.id, k -> new ArrayList<>()).add(remark);
			System.out.println("[stub-server] 意见反馈 " + u.id + ": " + remark);
			c.msg = "感谢您的反馈";
			return null;
		});
	}

	private static JSONObject settings(StubServer s) throws Exception {
		return s.data.getJSONObject("settings");
	}

	/** 运营数据里的网页正文：第一次用到时存成 html 文件，返回它的地址 */
	private static String page(StubServer s, Map<String, String> pages, Call c, String body) throws IOException {
		String url = pages.get(body);
		if (url == null) {
			Upload u = new Upload();
			u.bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
					.getBytes(StandardCharsets.UTF_8);
			url = s.store(c, u, "page", ".html");
			pages.put(body, url);
		}
		return url;
	}
}
