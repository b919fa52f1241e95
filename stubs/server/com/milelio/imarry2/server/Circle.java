/*
 * Part of the stand-in backend (see StubServer): the wedding circle: posts, praises and comments.
 */
package com.milelio.imarry2.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

import com.milelio.imarry2.server.StubServer.Fail;
import com.milelio.imarry2.server.StubServer.Upload;

class Circle {

	/** 精华：至少有这么多人点赞的动态 */
	static final int FEATURED_PRAISES = 1;

	static class Post {
		String id;
		String userId;
		String text;
		long time;
		final List<String> imgs = new ArrayList<>();
		final Set<String> praisers = new HashSet<>();
		final List<JSONObject> comments = new ArrayList<>();
	}

	/** 动态，按发布先后，键为 detail_id */
	private final Map<String, Post> posts = new LinkedHashMap<>();
	private int seq;

	static void register(StubServer s) {
		Circle circle = new Circle();
		s.on("WeddingSocial", "socialList", c -> {
			int type = c.json.optInt("type", 4);
			return circle.page(s, c, p -> type == 4 || type == 5 && p.praisers.size() >= FEATURED_PRAISES
					|| type == 1 && !p.text.isEmpty() && !p.imgs.isEmpty()
					|| type == 2 && p.imgs.isEmpty() || type == 3 && p.text.isEmpty() && !p.imgs.isEmpty());
		});
		s.on("WeddingSocial", "publishList", c -> {
			String me = c.needUser().id;
			return circle.page(s, c, p -> p.userId.equals(me));
		});
		s.on("WeddingSocial", "publishSocial", c -> {
			User u = s.users.get(c.str("publisher_id"));
			if (u == null) {
				throw new Fail("用户不存在，请重新登录");
			}
			Post p = new Post();
			p.text = c.json.optString("text", "").trim();
			if (p.text.isEmpty() && c.files.isEmpty()) {
				throw new Fail("请添加发布内容");
			}
			p.id = String.valueOf(++circle.seq);
			p.userId = u.id;
			p.time = System.currentTimeMillis() / 1000;
			for (Upload f : c.files) {
				p.imgs.add(s.store(c, f, "social_" + p.id, ".png"));
			}
			circle.posts.put(p.id, p);
			c.msg = "发布成功";
			return circle.json(s, p, u.id);
		});
		s.on("WeddingSocial", "socialDetail", c -> {
			JSONArray list = new JSONArray();
			for (JSONObject comment : c.pageOf(circle.post(c).comments)) {
				list.put(comment(s, comment));
			}
			return new JSONObject().put("page", c.page()).put("list", list);
		});
		s.on("WeddingSocial", "socialReply", c -> {
			Post p = circle.post(c);
			User u = s.users.get(c.str("replyer_id"));
			if (u == null) {
				throw new Fail("用户不存在，请重新登录");
			}
			String text = c.need("content", "请输入评论内容");
			JSONObject reply = new JSONObject().put("user_id", u.id).put("reply_text", text);
			p.comments.add(reply);
			c.msg = "评论成功";
			return comment(s, reply);
		});
		s.on("WeddingSocial", "socialPraise", c -> {
			if (!circle.post(c).praisers.add(c.needUser().id)) {
				throw new Fail("已经赞过了");
			}
			return null;
		});
		s.on("WeddingSocial", "cancelPraise", c -> {
			if (!circle.post(c).praisers.remove(c.needUser().id)) {
				throw new Fail("还没有赞过");
			}
			return null;
		});
		s.on("WeddingSocial", "delSocial", c -> {
			Post p = circle.post(c);
			if (!p.userId.equals(c.needUser().id)) {
				throw new Fail("只能删除自己的动态");
			}
			circle.posts.remove(p.id);
			c.msg = "删除成功";
			return null;
		});
	}

	private Post post(Call c) {
		Post p = posts.get(c.need("detail_id", "缺少动态编号"));
		if (p == null) {
			throw new Fail("该动态已删除");
		}
		return p;
	}

	/** 符合条件的动态，最新的在前，按页返回 */
	private JSONObject page(StubServer s, Call c, Predicate<Post> keep) throws Exception {
		List<Post> hits = new ArrayList<>();
		for (Post p : posts.values()) {
			if (keep.test(p)) {
				hits.add(0, p);
			}
		}
		JSONArray list = new JSONArray();
		for (Post p : c.pageOf(hits)) {
			list.put(json(s, p, c.str("user_id")));
		}
		return new JSONObject().put("page", c.page()).put("list", list);
	}

	/** 动态，ispraise 针对请求的用户 */
	private JSONObject json(StubServer s, Post p, String viewer) throws Exception {
		User u = s.users.get(p.userId);
		JSONArray imgs = new JSONArray();
		for (String url : p.imgs) {
			imgs.put(new JSONObject().put("img_url", url).put("thumb_src", url));
		}
		return new JSONObject().put("detail_id", p.id).put("user_id", p.userId)
				.put("user_name", u == null ? "" : u.tel).put("nickname", u == null ? "" : u.nickname)
				.put("icon_url", u == null ? "" : u.iconUrl).put("text", p.text)
				.put("publish_time", String.valueOf(p.time))
				.put("count_praise", String.valueOf(p.praisers.size()))
				.put("reply_count", String.valueOf(p.comments.size()))
				.put("ispraise", p.praisers.contains(viewer) ? "1" : "0").put("imglist", imgs);
	}

	/** 评论，昵称和头像取评论人当前的 */
	private static JSONObject comment(StubServer s, JSONObject reply) throws Exception {
		User u = s.users.get(reply.getString("user_id"));
		return new JSONObject(reply.toString()).put("nickname", u == null ? "" : u.nickname)
				.put("reply_icon_url", u == null ? "" : u.iconUrl);
	}
}
