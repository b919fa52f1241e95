/*
 * Part of the stand-in backend (see StubServer): seat tables and their guests.
 */
package com.milelio.imarry2.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.milelio.imarry2.server.StubServer.Fail;
import com.milelio.imarry2.server.StubServer.Upload;

class Seats {
	/** 每桌最多人数（客户端同样按 10 人判断） */
	static final int FULL = 10;
	/** 每个用户的桌子，按桌号排列 */
	private static final Map<User, List<Table>> TABLES = new WeakHashMap<>();
	private static int seq;

	static class Table {
		String id, name;
		int number;
		final List<Guest> guests = new ArrayList<>();
	}

	/** 宾客；他的礼金（cash、notes）也记在这里，detail_id 即宾客 id */
	static class Guest {
		String id, name, phone, cash = "0", notes = "";
	}

	static void register(StubServer s) {
		s.on("Table", "getUserTables", c -> {
			JSONArray list = new JSONArray();
			for (Table t : tables(c.needUser())) {
				list.put(json(t));
			}
			return new JSONObject().put("list", list);
		});
		s.on("Table", "addTable", c -> {
			List<Table> tables = tables(c.needUser());
			Table t = new Table();
			t.id = nextId();
			t.name = c.need("table_name", "请输入桌名");
			t.number = tables.isEmpty() ? 1 : tables.get(tables.size() - 1).number + 1;
			tables.add(t);
			c.msg = "添加成功";
			return json(t);
		});
		s.on("Table", "editTable", c -> {
			Table t = table(c);
			t.name = c.need("table_name", "请输入桌名");
			c.msg = "修改成功";
			return json(t);
		});
		s.on("Table", "delTable", c -> {
			tables(c.needUser()).remove(table(c));
			c.msg = "删除成功";
			return null;
		});
		s.on("Table", "getTableUsers", c -> {
			JSONArray list = new JSONArray();
			for (Guest g : table(c).guests) {
				list.put(json(g));
			}
			return new JSONObject().put("list", list);
		});
		s.on("Table", "addTablesUser", c -> {
			Table t = table(c);
			if (t.guests.size() >= FULL) {
				throw new Fail("该桌人数已满");
			}
			Guest g = new Guest();
			g.id = nextId();
			g.name = c.need("tablefriend_name", "请输入姓名");
			g.phone = c.need("tablefriend_phone", "请输入电话号码");
			t.guests.add(g);
			c.msg = "添加成功";
			return json(g);
		});
		s.on("Table", "editTablesUser", c -> {
			Guest g = guest(c, null);
			g.name = c.need("tablefriend_name", "请输入姓名");
			g.phone = c.need("tablefriend_phone", "请输入电话号码");
			c.msg = "修改成功";
			return json(g);
		});
		s.on("Table", "delTablesUser", c -> {
			Table[] from = new Table[1];
			Guest g = guest(c, from);
			from[0].guests.remove(g);
			c.msg = "删除成功";
			return null;
		});
		s.on("Table", "changeTable", c -> {
			Table[] from = new Table[1];
			Guest g = guest(c, from);
			Table to = table(c);
			if (to == from[0]) {
				throw new Fail("该好友已经在此桌");
			}
			if (to.guests.size() >= FULL) {
				throw new Fail("该桌人数已满");
			}
			from[0].guests.remove(g);
			to.guests.add(g);
			c.msg = "换桌成功";
			return null;
		});
		// 座位表：CSV（带 BOM，Excel 可直接打开），没有桌子时为空地址
		s.on("Table", "getTableExcel", c -> {
			StringBuilder csv = new StringBuilder("桌号,桌名,姓名,电话\n");
			List<Table> tables = tables(c.needUser());
			for (Table t : tables) {
				for (Guest g : t.guests) {
					csv.append(t.number).append(',').append(cell(t.name)).append(',').append(cell(g.name)).append(',')
							.append(cell(g.phone)).append('\n');
				}
				if (t.guests.isEmpty()) {
					csv.append(t.number).append(',').append(cell(t.name)).append(",,\n");
				}
			}
			return new JSONObject().put("table_excel", tables.isEmpty() ? "" : sheet(s, c, "seats", csv));
		});
	}

	static synchronized List<Table> tables(User u) {
		return TABLES.computeIfAbsent(u, k -> new ArrayList<>());
	}

	static synchronized String nextId() {
		return String.valueOf(++seq);
	}

	/** 请求里 table_id 指的当前用户的桌子 */
	private static Table table(Call c) {
		String id = c.need("table_id", "请选择桌位");
		for (Table t : tables(c.needUser())) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		throw new Fail("桌位不存在");
	}

	/** 请求里 tablefriend_id 指的宾客；from 不为 null 时放入他所在的桌子 */
	private static Guest guest(Call c, Table[] from) {
		String id = c.need("tablefriend_id", "请选择宾客");
		for (Table t : tables(c.needUser())) {
			for (Guest g : t.guests) {
				if (g.id.equals(id)) {
					if (from != null) {
						from[0] = t;
					}
					return g;
				}
			}
		}
		throw new Fail("宾客不存在");
	}

	private static JSONObject json(Table t) throws Exception {
		return new JSONObject().put("table_id", t.id).put("table_name", t.name).put("number", String.valueOf(t.number))
				.put("personCount", String.valueOf(t.guests.size()));
	}

	private static JSONObject json(Guest g) throws Exception {
		return new JSONObject().put("tablefriend_id", g.id).put("tablefriend_name", g.name)
				.put("tablefriend_phone", g.phone);
	}

	/** CSV 的一格：含逗号、引号或换行时加引号 */
	static String cell(String v) {
		return v.matches("(?s).*[,\"\n].*") ? "\"" + v.replace("\"", "\"\"") + "\"" : v;
	}

	/** 把 CSV 存成可下载的文件，返回地址 */
	static String sheet(StubServer s, Call c, String prefix, CharSequence csv) throws Exception {
		Upload u = new Upload();
		u.bytes = ("\uFEFF" + csv).getBytes(StandardCharsets.UTF_8);
		return s.store(c, u, prefix + "_" + c.needUser().id, ".csv");
	}
}
