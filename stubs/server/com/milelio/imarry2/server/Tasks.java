/*
 * Part of the stand-in backend (see StubServer): wedding tasks and the wedding date (MarryInfo marry_time).
 */
package com.milelio.imarry2.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.milelio.imarry2.server.StubServer.Fail;
import com.milelio.imarry2.server.StubServer.Upload;

class Tasks {
	private static final long DAY = 24 * 3600;
	/** 每个用户的任务，键为 task_id；图片在 imglist，录音在 taping_url/duration */
	private final Map<String, Map<String, JSONObject>> byUser = new HashMap<>();
	private int taskSeq;
	private int imgSeq;

	static void register(StubServer s) {
		Tasks t = new Tasks();
		s.on("ElectronicInvitation", "getMarryInfo", c -> c.needUser().marryInfo);
		s.on("ElectronicInvitation", "getMarryTime", c -> new JSONObject()
				.put("marry_date", c.needUser().marryInfo.optLong("marry_time")));
		s.on("WeddingTask", "addMarryDate", c -> {
			long date = c.json.optLong("marry_date");
			if (date <= 0) {
				throw new Fail("请设置您的婚期");
			}
			c.needUser().marryInfo.put("marry_time", date);
			c.msg = "婚礼日期设置成功";
			return null;
		});
		s.on("WeddingTask", "taskList", c -> {
			int type = c.json.optInt("type", 5);
			List<JSONObject> all = new ArrayList<>();
			for (JSONObject task : t.tasks(c.needUser()).values()) {
				JSONObject out = out(task);
				boolean over = out.getInt("is_over") == 1;
				int status = task.getInt("finish_status");
				if (type == 5 || (type == 4 ? over : !over && status == type)) {
					all.add(out);
				}
			}
			all.sort((a, b) -> Long.compare(a.optLong("finish_time"), b.optLong("finish_time")));
			return page(c, all);
		});
		s.on("WeddingTask", "systemTask", c -> {
			long marry = c.needUser().marryInfo.optLong("marry_time");
			List<JSONObject> all = new ArrayList<>();
			JSONArray system = s.data.getJSONObject("tasks").getJSONArray("system");
			for (int i = 0; i < system.length(); i++) {
				all.add(template(system.getJSONObject(i), i, marry));
			}
			return page(c, all);
		});
		s.on("WeddingTask", "importTask", c -> {
			User u = c.needUser();
			long marry = u.marryInfo.optLong("marry_time");
			JSONArray ids = c.json.optJSONArray("task_ids");
			if (ids == null || ids.length() == 0) {
				throw new Fail("请选择系统任务");
			}
			if (marry == 0) {
				throw new Fail("请先设置婚礼时间");
			}
			JSONArray system = s.data.getJSONObject("tasks").getJSONArray("system");
			List<JSONObject> picked = new ArrayList<>();
			for (int i = 0; i < ids.length(); i++) {
				String id = ids.optString(i);
				int index = id.matches("s\\d{1,4}") ? Integer.parseInt(id.substring(1)) - 1 : -1;
				if (index < 0 || index >= system.length()) {
					throw new Fail("系统任务不存在");
				}
				picked.add(template(system.getJSONObject(index), index, marry));
			}
			for (JSONObject task : picked) {
				t.newTask(u, task.getString("brief"), task.getString("memo"))
						.put("finish_time", task.getLong("finish_time"));
			}
			c.msg = "任务导入成功";
			return null;
		});
		s.on("WeddingTask", "addTask", c -> {
			User u = c.needUser();
			if (c.json.optLong("finish_time") <= 0) {
				throw new Fail("请输入完成时间");
			}
			String memo = c.json.optString("memo");
			JSONObject task = t.newTask(u, memo.length() > 20 ? memo.substring(0, 20) : memo, memo);
			t.edit(c, task);
			c.msg = "任务保存成功";
			return out(task);
		});
		s.on("WeddingTask", "saveTask", c -> {
			JSONObject task = t.task(c);
			if (c.json.optLong("finish_time") <= 0) {
				throw new Fail("请输入完成时间");
			}
			t.edit(c, task);
			c.msg = "保存成功";
			return out(task);
		});
		s.on("WeddingTask", "detailTask", c -> out(t.task(c)));
		s.on("WeddingTask", "delTask", c -> {
			t.tasks(c.needUser()).remove(t.task(c).getString("task_id"));
			c.msg = "删除成功";
			return null;
		});
		s.on("WeddingTask", "delTaping", c -> {
			t.task(c).put("taping_url", "").put("duration", 0);
			c.msg = "删除成功";
			return null;
		});
		s.on("WeddingTask", "delImg", c -> {
			String id = c.need("img_id", "图片不存在");
			for (JSONObject task : t.tasks(c.needUser()).values()) {
				JSONArray imgs = task.getJSONArray("imglist");
				for (int i = 0; i < imgs.length(); i++) {
					if (id.equals(imgs.getJSONObject(i).getString("img_id"))) {
						imgs.remove(i);
						c.msg = "删除成功";
						return null;
					}
				}
			}
			throw new Fail("图片不存在");
		});
	}

	private Map<String, JSONObject> tasks(User u) {
		return byUser.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
	}

	/** 请求里 task_id 所指的当前用户的任务 */
	private JSONObject task(Call c) {
		JSONObject task = tasks(c.needUser()).get(c.need("task_id", "任务不存在"));
		if (task == null) {
			throw new Fail("任务不存在");
		}
		return task;
	}

	private JSONObject newTask(User u, String brief, String memo) throws Exception {
		JSONObject task = new JSONObject().put("task_id", String.valueOf(++taskSeq)).put("brief", brief)
				.put("memo", memo).put("finish_time", 0).put("remind_time", 0).put("finish_status", 1)
				.put("imglist", new JSONArray()).put("taping_url", "").put("duration", 0);
		tasks(u).put(task.getString("task_id"), task);
		return task;
	}

	/** 表单字段（memo、时间、状态）和上传的文件：图片 pic0.. 追加到 imglist，录音 taping0.. 替换原录音 */
	private void edit(Call c, JSONObject task) throws Exception {
		int status = c.json.optInt("finish_status");
		task.put("memo", c.json.optString("memo")).put("finish_time", c.json.optLong("finish_time")).put("remind_time", c.json.optLong("remind_time"))
				.put("finish_status", status >= 1 && status <= 3 ? status : task.getInt("finish_status"));
		for (Upload f : c.files) {
			if (f.name.startsWith("taping")) {
				task.put("taping_url", c.server.store(c, f, "taping_" + task.getString("task_id"), ".m4a"))
						.put("duration", c.json.optInt("duration"));
			} else if (f.name.startsWith("pic")) {
				String url = c.server.store(c, f, "task_" + task.getString("task_id"), ".png");
				task.getJSONArray("imglist").put(new JSONObject().put("img_id", String.valueOf(++imgSeq))
						.put("src", url).put("thumb_src", url));
			}
		}
	}

	/** 返回给客户端的任务：加上 thumbnail_img 和 is_over（未完成且完成时间已过） */
	private static JSONObject out(JSONObject task) throws Exception {
		JSONObject out = new JSONObject(task.toString());
		JSONArray imgs = task.getJSONArray("imglist");
		long finish = task.getLong("finish_time");
		boolean over = task.getInt("finish_status") != 3 && finish > 0 && finish < System.currentTimeMillis() / 1000;
		return out.put("thumbnail_img", imgs.length() > 0 ? imgs.getJSONObject(0).getString("thumb_src") : "")
				.put("is_over", over ? 1 : 0);
	}

	/** 系统任务模板：完成时间为婚期前 days_before 天（未设婚期时为 0） */
	private static JSONObject template(JSONObject t, int index, long marry) throws Exception {
		return new JSONObject().put("task_id", "s" + (index + 1)).put("brief", t.getString("brief"))
				.put("memo", t.getString("memo")).put("finish_status", 1).put("is_over", 0)
				.put("finish_time", marry > 0 ? marry - t.getLong("days_before") * DAY : 0);
	}

	/** 请求的那一页，原样带回 page */
	private static JSONObject page(Call c, List<JSONObject> all) throws Exception {
		return new JSONObject().put("page", c.page()).put("list", new JSONArray(c.pageOf(all)));
	}
}
