/*
 * Part of the stand-in backend (see StubServer): gift money (incomes), expenses (pays), the bill and the excel exports.
 */
package com.milelio.imarry2.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.milelio.imarry2.server.Seats.Guest;
import com.milelio.imarry2.server.Seats.Table;
import com.milelio.imarry2.server.StubServer.Fail;

class Money {
	/** 每个用户手动记的礼金（“其他”）；宾客的礼金记在 Seats.Guest 上 */
	private static final Map<User, List<Guest>> OTHERS = new WeakHashMap<>();
	private static final Map<User, List<Pay>> PAYS = new WeakHashMap<>();

	static class Pay {
		String id, name, num, desc, time;
	}

	static void register(StubServer s) {
		// 礼金：每桌一组（桌上的宾客，没记礼金的为 "0"），手动记的放在最后一组“其他”；客户端不翻页，全部返回
		s.on("MarryAccount", "income", c -> {
			User u = c.needUser();
			JSONArray list = new JSONArray();
			for (Table t : Seats.tables(u)) {
				list.put(group(t.name, t.guests));
			}
			if (!others(u).isEmpty()) {
				list.put(group("其他", others(u)));
			}
			return new JSONObject().put("list", list).put("page", c.json.optInt("page")).put("perpage", c.json.optInt("perpage", 10));
		});
		s.on("MarryAccount", "addIncome", c -> {
			Guest g = new Guest();
			g.id = Seats.nextId();
			g.name = c.need("name", "请输入好友姓名");
			fill(c, g);
			others(c.needUser()).add(g);
			c.msg = "添加成功";
			return json(g);
		});
		s.on("MarryAccount", "saveIncome", c -> {
			Guest g = income(c);
			if (others(c.needUser()).contains(g)) {
				g.name = c.need("name", "请输入好友姓名");
			}
			fill(c, g);
			c.msg = "修改成功";
			return json(g);
		});
		// 宾客的礼金清零，“其他”里的记录删掉
		s.on("MarryAccount", "delIncome", c -> {
			Guest g = income(c);
			if (!others(c.needUser()).remove(g)) {
				g.cash = "0";
				g.notes = "";
			}
			c.msg = "删除成功";
			return null;
		});
		s.on("MarryAccount", "payList", c -> {
			JSONArray list = new JSONArray();
			for (Pay p : c.pageOf(pays(c.needUser()))) {
				list.put(json(p));
			}
			return new JSONObject().put("list", list).put("page", c.page()).put("perpage", c.json.optInt("perpage", 10));
		});
		s.on("MarryAccount", "addPay", c -> {
			Pay p = new Pay();
			p.id = Seats.nextId();
			fill(c, p);
			pays(c.needUser()).add(p);
			c.msg = "添加成功";
			return json(p);
		});
		s.on("MarryAccount", "savePay", c -> {
			Pay p = pay(c);
			fill(c, p);
			c.msg = "修改成功";
			return json(p);
		});
		s.on("MarryAccount", "delPay", c -> {
			pays(c.needUser()).remove(pay(c));
			c.msg = "删除成功";
			return null;
		});
		// 收入、支出和结余（收入减支出）
		s.on("MarryAccount", "bill", c -> {
			User u = c.needUser();
			BigDecimal income = BigDecimal.ZERO, pay = BigDecimal.ZERO;
			for (Guest g : incomes(u)) {
				income = income.add(new BigDecimal(g.cash));
			}
			for (Pay p : pays(u)) {
				pay = pay.add(new BigDecimal(p.num));
			}
			return new JSONObject().put("income", plain(income)).put("pay", plain(pay)).put("total", plain(income.subtract(pay)));
		});
		// 记账表：记过的礼金和全部支出，都没有时为空地址
		s.on("MarryAccount", "getIncomesExcel", c -> {
			User u = c.needUser();
			StringBuilder csv = new StringBuilder("类别,分组,名称,金额,备注\n");
			int rows = 0;
			for (Table t : Seats.tables(u)) {
				rows += rows(csv, t.name, t.guests);
			}
			rows += rows(csv, "其他", others(u));
			for (Pay p : pays(u)) {
				csv.append("支出,,").append(Seats.cell(p.name)).append(',').append(p.num).append(',').append(Seats.cell(p.desc)).append('\n');
				rows++;
			}
			return new JSONObject().put("income_excel", rows == 0 ? "" : Seats.sheet(s, c, "incomes", csv));
		});
	}

	private static synchronized List<Guest> others(User u) {
		return OTHERS.computeIfAbsent(u, k -> new ArrayList<>());
	}

	private static synchronized List<Pay> pays(User u) {
		return PAYS.computeIfAbsent(u, k -> new ArrayList<>());
	}

	/** 全部礼金记录：各桌宾客和“其他” */
	private static List<Guest> incomes(User u) {
		List<Guest> all = new ArrayList<>();
		for (Table t : Seats.tables(u)) {
			all.addAll(t.guests);
		}
		all.addAll(others(u));
		return all;
	}

	private static Guest income(Call c) {
		String id = c.need("detail_id", "请选择礼金记录");
		for (Guest g : incomes(c.needUser())) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		throw new Fail("礼金记录不存在");
	}

	private static Pay pay(Call c) {
		String id = c.need("detail_id", "请选择支出记录");
		for (Pay p : pays(c.needUser())) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		throw new Fail("支出记录不存在");
	}

	/** 礼金是整数（客户端按 Integer.parseInt 读） */
	private static void fill(Call c, Guest g) {
		String cash = c.need("cash_num", "请输入礼金金额");
		if (!cash.matches("\\d{1,9}")) {
			throw new Fail("礼金金额须为整数");
		}
		g.cash = cash;
		g.notes = c.str("notes") == null ? "" : c.str("notes");
	}

	/** pay_time 客户端发毫秒，返回时带一位小数（"1417363200000.0"） */
	private static void fill(Call c, Pay p) {
		p.name = c.need("pay_name", "请输入支出事项名称");
		p.num = c.need("pay_num", "请输入金额");
		try {
			new BigDecimal(p.num);
			p.time = (long) Double.parseDouble(c.need("pay_time", "请设置支出时间")) + ".0";
		} catch (NumberFormatException e) {
			throw new Fail("金额或时间格式不正确");
		}
		p.desc = c.str("desc") == null ? "" : c.str("desc");
	}

	private static int rows(StringBuilder csv, String group, List<Guest> list) {
		int n = 0;
		for (Guest g : list) {
			if (!"0".equals(g.cash) || !g.notes.isEmpty()) {
				csv.append("收入,").append(Seats.cell(group)).append(',').append(Seats.cell(g.name)).append(',').append(g.cash)
						.append(',').append(Seats.cell(g.notes)).append('\n');
				n++;
			}
		}
		return n;
	}

	private static JSONObject group(String name, List<Guest> list) throws Exception {
		JSONArray alist = new JSONArray();
		for (Guest g : list) {
			alist.put(json(g));
		}
		return new JSONObject().put("table_name", name).put("alist", alist);
	}

	private static JSONObject json(Guest g) throws Exception {
		return new JSONObject().put("detail_id", g.id).put("name", g.name).put("cash_num", g.cash).put("notes", g.notes);
	}

	private static JSONObject json(Pay p) throws Exception {
		return new JSONObject().put("detail_id", p.id).put("pay_name", p.name).put("pay_num", p.num).put("desc", p.desc)
				.put("pay_time", p.time);
	}

	private static String plain(BigDecimal v) {
		return v.stripTrailingZeros().toPlainString();
	}
}
