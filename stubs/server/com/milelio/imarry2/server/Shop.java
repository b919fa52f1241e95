/*
 * Part of the stand-in backend (see StubServer): wedding goods and their categories.
 */
package com.milelio.imarry2.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.milelio.imarry2.server.StubServer.Fail;
import com.milelio.imarry2.server.StubServer.Upload;

class Shop {

	static void register(StubServer s) {
		// 每个用户收藏的商品 detail_id；每个商品的购买页地址
		Map<String, Set<String>> collected = new HashMap<>();
		Map<String, String> pages = new HashMap<>();
		s.on("WeddingPurchase", "getGoodTypes", c -> {
			JSONArray list = new JSONArray();
			JSONArray types = s.data.getJSONObject("shop").getJSONArray("types");
			for (int i = 0; i < types.length(); i++) {
				JSONObject t = types.getJSONObject(i);
				list.put(new JSONObject().put("type_id", t.getString("type_id")).put("type", t.getString("type")));
			}
			return new JSONObject().put("list", list);
		});
		s.on("WeddingPurchase", "purchasetList", c -> {
			String type = c.need("type_id", "请选择分类");
			int page = c.json.optInt("page", 0);
			int perpage = c.json.optInt("perpage", 10);
			User u = c.user();
			Set<String> mine = u == null ? new HashSet<>() : collected.getOrDefault(u.id, new HashSet<>());
			JSONArray list = new JSONArray();
			int n = 0;
			JSONArray goods = s.data.getJSONObject("shop").getJSONArray("goods");
			for (int i = 0; i < goods.length(); i++) {
				JSONObject g = goods.getJSONObject(i);
				if (!type.equals(g.getString("type_id")) || n++ < page * perpage || list.length() >= perpage) {
					continue;
				}
				String id = g.getString("detail_id");
				if (!pages.containsKey(id)) {
					Upload html = new Upload();
					html.bytes = ("<html><head><meta charset=\"utf-8\"><title>" + g.getString("name") + "</title></head><body><h1>"
							+ g.getString("name") + "</h1><p>" + g.getString("price") + "</p></body></html>")
									.getBytes(StandardCharsets.UTF_8);
					pages.put(id, s.store(c, html, "good_" + id, ".html"));
				}
				String img = s.operatorFile(c, g.getString("img"));
				int count = 0;
				for (Set<String> set : collected.values()) {
					count += set.contains(id) ? 1 : 0;
				}
				list.put(new JSONObject().put("detail_id", id).put("name", g.getString("name"))
						.put("price", g.getString("price")).put("sale_vol", g.getString("sale_vol"))
						.put("collect_count", String.valueOf(count)).put("is_collect", mine.contains(id) ? 1 : 0)
						.put("img_url", img).put("thumb_src", img).put("buy_url", pages.get(id)));
			}
			return new JSONObject().put("page", page).put("perpage", perpage).put("list", list);
		});
		s.on("WeddingPurchase", "collectItem", c -> {
			String id = c.need("detail_id", "缺少商品");
			boolean known = false;
			JSONArray goods = s.data.getJSONObject("shop").getJSONArray("goods");
			for (int i = 0; i < goods.length(); i++) {
				known |= id.equals(goods.getJSONObject(i).getString("detail_id"));
			}
			if (!known) {
				throw new Fail("商品不存在");
			}
			if (!collected.computeIfAbsent(c.needUser().id, k -> new HashSet<>()).add(id)) {
				throw new Fail("请勿重复收藏");
			}
			c.msg = "收藏成功";
			return null;
		});
	}
}
