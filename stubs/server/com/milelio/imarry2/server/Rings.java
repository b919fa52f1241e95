/*
 * Part of the stand-in backend (see StubServer): diamond rings and their try-on pictures.
 */
package com.milelio.imarry2.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.milelio.imarry2.server.StubServer.Fail;

class Rings {

	static void register(StubServer s) {
		// 每个用户收藏的钻戒 id
		Map<String, Set<String>> collected = new HashMap<>();
		s.on("SelectDiamond", "ringList", c -> {
			JSONArray all = s.data.getJSONObject("rings").getJSONArray("list");
			int page = c.json.optInt("page", 0);
			int perpage = c.json.optInt("perpage", 10);
			JSONArray list = new JSONArray();
			for (int i = page * perpage; i < Math.min(all.length(), (page + 1) * perpage); i++) {
				JSONObject r = all.getJSONObject(i);
				list.put(new JSONObject().put("ring_id", r.getString("ring_id")).put("ch_name", r.getString("ch_name"))
						.put("en_name", r.getString("en_name")).put("ring_img", s.operatorFile(c, r.getString("ring_img"))));
			}
			return new JSONObject().put("page", page).put("perpage", perpage).put("list", list);
		});
		s.on("SelectDiamond", "ringDetail", c -> {
			JSONObject r = ring(s, c);
			JSONArray imglist = new JSONArray();
			JSONArray imgs = r.getJSONArray("imgs");
			for (int i = 0; i < imgs.length(); i++) {
				imglist.put(new JSONObject().put("img", s.operatorFile(c, imgs.getString(i))));
			}
			return new JSONObject().put("ch_name", r.getString("ch_name")).put("en_name", r.getString("en_name"))
					.put("introduction", r.getString("introduction")).put("imglist", imglist);
		});
		s.on("SelectDiamond", "tryIn", c -> {
			JSONArray imglist = new JSONArray();
			JSONArray pairs = ring(s, c).getJSONArray("try");
			for (int i = 0; i < pairs.length(); i++) {
				JSONObject t = pairs.getJSONObject(i);
				imglist.put(new JSONObject().put("show_img", s.operatorFile(c, t.getString("show_img")))
						.put("ring_img", s.operatorFile(c, t.getString("ring_img"))));
			}
			return new JSONObject().put("imglist", imglist);
		});
		s.on("SelectDiamond", "collectRing", c -> {
			String id = ring(s, c).getString("ring_id");
			if (!collected.computeIfAbsent(c.needUser().id, k -> new HashSet<>()).add(id)) {
				throw new Fail("已经收藏过了");
			}
			c.msg = "收藏成功";
			return null;
		});
	}

	/** 请求里 ring_id 对应的钻戒 */
	private static JSONObject ring(StubServer s, Call c) throws Exception {
		String id = c.need("ring_id", "缺少钻戒");
		JSONArray all = s.data.getJSONObject("rings").getJSONArray("list");
		for (int i = 0; i < all.length(); i++) {
			if (id.equals(all.getJSONObject(i).getString("ring_id"))) {
				return all.getJSONObject(i);
			}
		}
		throw new Fail("钻戒不存在");
	}
}
