/*
 * Part of the stand-in backend (see StubServer): wedding spaces (interaction groups) and their messages.
 * A couple's space exists once their marryInfo has an invitation_code; guests join with that code.
 */
package com.milelio.imarry2.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.milelio.imarry2.server.StubServer.Fail;

class Spaces {

	static class Space {
		String id;
		User owner;
		final Set<String> members = new LinkedHashSet<>();
		/** 留言，最新的在前 */
		final List<JSONObject> messages = new ArrayList<>();
	}

	/** 键为 owner 的 user_id */
	private final Map<String, Space> spaces = new LinkedHashMap<>();
	private int seq;
	private int responseSeq;

	static void register(StubServer s) {
		Spaces sp = new Spaces();
		s.on("WeddingInteract", "interactList", c -> {
			User u = c.needUser();
			List<Space> mine = new ArrayList<>();
			if (sp.of(u) != null) {
				mine.add(sp.of(u));
			}
			for (User owner : s.users.values()) {
				Space x = sp.of(owner);
				if (x != null && x.members.contains(u.id)) {
					mine.add(x);
				}
			}
			JSONArray list = new JSONArray();
			for (Space x : c.pageOf(mine)) {
				list.put(new JSONObject().put("interact_id", x.id).put("owner_id", x.owner.id).put("name", name(x)));
			}
			return new JSONObject().put("page", c.page()).put("list", list);
		});
		s.on("WeddingInteract", "joinInteract", c -> {
			User u = c.needUser();
			String code = c.need("invite_code", "请输入邀请码");
			Space x = null;
			for (User owner : s.users.values()) {
				if (code.equalsIgnoreCase(owner.marryInfo.optString("invitation_code"))) {
					x = sp.of(owner);
				}
			}
			if (x == null) {
				throw new Fail("邀请码不存在");
			}
			if (x.owner != u && !x.members.add(u.id)) {
				throw new Fail("已经加入该婚礼圈");
			}
			c.msg = "添加成功";
			return new JSONObject().put("interact_id", x.id).put("owner_id", x.owner.id).put("name", name(x))
					.put("invitation_url", x.owner.marryInfo.optString("invitation_url"));
		});
		s.on("WeddingInteract", "responseList", c -> {
			Space x = sp.joined(c, c.needUser());
			JSONArray list = new JSONArray();
			for (JSONObject m : c.pageOf(x.messages)) {
				list.put(message(s, x, m));
			}
			return new JSONObject().put("interact_name", name(x))
					.put("invitation_url", x.owner.marryInfo.optString("invitation_url")).put("page", c.page())
					.put("list", list);
		});
		s.on("WeddingInteract", "interactResponse", c -> {
			User u = s.users.get(c.str("replyer_id"));
			if (u == null) {
				throw new Fail("用户不存在，请重新登录");
			}
			Space x = sp.joined(c, u);
			JSONObject m = new JSONObject().put("response_id", String.valueOf(++sp.responseSeq))
					.put("user_id", u.id).put("content", c.need("content", "请输入内容"));
			x.messages.add(0, m);
			c.msg = "发送成功";
			return message(s, x, m);
		});
		s.on("WeddingInteract", "delResponse", c -> {
			User u = c.needUser();
			Space x = sp.joined(c, u);
			if (x.owner != u) {
				throw new Fail("只有新人可以删除留言");
			}
			String id = c.need("response_id", "缺少留言编号");
			if (!x.messages.removeIf(m -> id.equals(m.optString("response_id")))) {
				throw new Fail("该留言已删除");
			}
			c.msg = "删除成功";
			return null;
		});
	}

	/** 该用户的婚礼圈：有邀请码（做过请帖）才有，第一次用到时建立 */
	private Space of(User owner) {
		if (owner.marryInfo.optString("invitation_code").isEmpty()) {
			return null;
		}
		return spaces.computeIfAbsent(owner.id, k -> {
			Space x = new Space();
			x.id = String.valueOf(++seq);
			x.owner = owner;
			return x;
		});
	}

	/** interact_id 指的婚礼圈，且该用户是新人或已加入 */
	private Space joined(Call c, User u) {
		String id = c.need("interact_id", "缺少婚礼圈编号");
		for (Space x : spaces.values()) {
			if (x.id.equals(id)) {
				if (x.owner != u && !x.members.contains(u.id)) {
					throw new Fail("尚未加入该婚礼圈");
				}
				return x;
			}
		}
		throw new Fail("婚礼圈不存在");
	}

	/** 新人的名字（请帖上的），没有则用昵称 */
	private static String name(Space x) {
		JSONObject info = x.owner.marryInfo;
		String a = info.optString("your_name"), b = info.optString("ta_name");
		return (a.isEmpty() || b.isEmpty() ? x.owner.nickname : a + "&" + b) + "的婚礼";
	}

	private static JSONObject message(StubServer s, Space x, JSONObject m) throws Exception {
		User u = s.users.get(m.getString("user_id"));
		return new JSONObject(m.toString()).put("nickname", u == null ? "" : u.nickname)
				.put("icon_img", u == null ? "" : u.iconUrl).put("decision", "0")
				.put("is_visitor", x.owner == u ? "0" : "1");
	}
}
