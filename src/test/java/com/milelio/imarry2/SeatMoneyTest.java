/*
 * Tests the seating and wedding-account screens against the server rule, with a user logged in
 * before each test. Data is mostly seeded by RequestManager calls wrapped in TestState.ask and
 * read back with ParseManager in table, guest, tables, guests and incomes. The screen under test
 * is built with open(), and results are checked both on screen and by asking the server again.
 * Hops follow the intents the app starts: next() checks the target class and builds it, and back()
 * hands a finished screen's result to its caller. child() lays lists out at a fixed size so
 * getChildAt returns real rows.
 */
package com.milelio.imarry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.milelio.imarry2.TestState.ask;
import static com.milelio.imarry2.TestState.text;
import static com.milelio.imarry2.TestState.toast;
import static com.milelio.imarry2.TestState.type;
import static com.milelio.imarry2.TestState.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.milelio.imarry2.bean.ExpendAll;
import com.milelio.imarry2.bean.ExpendDetails;
import com.milelio.imarry2.bean.MarryInfo;
import com.milelio.imarry2.bean.SeatBean;
import com.milelio.imarry2.bean.SeatP;
import com.milelio.imarry2.server.StubServer;
import com.milelio.imarry2.db.logic.MarryInfoLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.logic.LogicFace;
import com.milelio.imarry2.tools.BitmapUtil;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.ProgressDialogUtil;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.ui.activity.cj.AddExpendActivity;
import com.milelio.imarry2.ui.activity.cj.AddPActivity;
import com.milelio.imarry2.ui.activity.cj.AddPayActivity;
import com.milelio.imarry2.ui.activity.cj.AddperpleActivity;
import com.milelio.imarry2.ui.activity.cj.BillActivity;
import com.milelio.imarry2.ui.activity.cj.ChoosePActivity;
import com.milelio.imarry2.ui.activity.cj.ChooseSeatActivity;
import com.milelio.imarry2.ui.activity.cj.EditPeopleActivity;
import com.milelio.imarry2.ui.activity.cj.ExpendActivity;
import com.milelio.imarry2.ui.activity.cj.PayActivity;
import com.milelio.imarry2.ui.activity.cj.SeatActivity;
import com.milelio.imarry2.ui.view.ShareDialogExcel;
import com.milelio.imarry2.ui.view.ShareDialogSeat;
import com.milelio.imarry2.ui.view.SimpleProgressDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The seating jobs D1–D11 and the wedding-account jobs E1–E7 through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SeatMoneyTest {
	@Rule
	public final TestState.Server server = new TestState.Server();
	private final Context context = RuntimeEnvironment.getApplication();
	private final RequestManager rm = RequestManager.getInstance();
	private final ParseManager pm = ParseManager.getInstance();
	/**
	 * Set by login() before each test and passed to the expense, payment and income requests.
	 */
	private String userId;

	@Test
	public void d1ShowsTheTablesAndOpensOne() throws Exception {
		SeatBean first = table("亲友桌");
		guest(first, "李四", "13900000001");
		table("同事桌");
		// Opens SeatActivity after one table with one guest and one empty table have been seeded.
		SeatActivity seats = open(SeatActivity.class, null);
		AbsListView grid = seats.findViewById(R.id.grid);
		View cell = row(grid, 0, 2);
		// A table with one guest out of ten seats reads 1人/10人, and the first table is numbered
		// 01.
		assertEquals("1人/10人 亲友桌 01", text(cell, R.id.seatnum) + " " + text(cell, R.id.txt) + " " + text(cell, R.id.num));
		grid.performItemClick(cell, 0, 0);
		Intent next = TestState.nextScreen(seats);
		assertEquals(AddPActivity.class.getName(), next.getComponent().getClassName());
		// The intent carries the table number unpadded, "1", though the cell shows 01.
		assertEquals(first.SeatId + " 亲友桌 1", next.getStringExtra("seatid") + " " + next.getStringExtra("seatname") + " " + next.getStringExtra("num"));
	}

	@Test
	public void d2AddsATable() throws Exception {
		SeatActivity seats = open(SeatActivity.class, null);
		seats.findViewById(R.id.addseat).performClick();
		// addseat opens the name dialog; name() fills it with 主桌 and confirms.
		name("主桌");
		assertEquals("主桌", text(row(seats.findViewById(R.id.grid), 0, 1), R.id.txt));
		assertEquals("主桌", tables().get(0).SeatName);
	}

	@Test
	public void d3RenamesATable() throws Exception {
		AddPActivity addp = open(AddPActivity.class, tableIntent(table("一号桌")));
		addp.findViewById(R.id.changename).performClick();
		// The rename dialog opens with the current name, which name() returns.
		assertEquals("一号桌", name("主桌"));
		assertTrue(until(() -> "主桌".equals(text(addp, R.id.center_txt))));
		assertEquals("主桌", tables().get(0).SeatName);
	}

	@Test
	public void d4DeletesATable() throws Exception {
		table("一号桌");
		SeatActivity seats = open(SeatActivity.class, null);
		AbsListView grid = seats.findViewById(R.id.grid);
		grid.performItemClick(row(grid, 0, 1), 0, 0);
		AddPActivity addp = next(seats, AddPActivity.class);
		addp.findViewById(R.id.btnDel).performClick();
		assertTrue(until(addp::isFinishing));
		// The table screen reloads only once back() passes it the finished screen's result.
		back(seats, addp);
		assertEquals(0, grid.getAdapter().getCount());
		assertTrue(tables().isEmpty());
	}

	@Test
	public void d5AddsAGuestTypedIn() throws Exception {
		SeatBean t = table("一号桌");
		AddPActivity addp = open(AddPActivity.class, tableIntent(t));
		AddperpleActivity add = addGuest(addp, "李四", "13900000002");
		// The new guest appears in the table's list, and the add screen closes itself.
		assertEquals("李四", text(row(addp.findViewById(R.id.listview), 0, 1), R.id.name));
		assertTrue(add.isFinishing());
		assertEquals("13900000002", guests(t).get(0).tablefriend_phone);
	}

	@Test
	public void d6EditsAGuest() throws Exception {
		SeatBean t = table("一号桌");
		EditPeopleActivity edit = editGuest(t, guest(t, "李四", "13900000002"));
		assertEquals("李四", text(edit, R.id.name));
		type(edit, R.id.name, "李小四");
		edit.findViewById(R.id.right_res).performClick();
		// editGuest left list pointing at the table's guest list; child() is used instead of row()
		// because the count stays at one.
		assertTrue(until(() -> edit.isFinishing() && "李小四".equals(text(child(list, 0), R.id.name))));
		assertEquals("李小四", guests(t).get(0).tablefriend_name);
	}

	@Test
	public void d7RemovesAGuest() throws Exception {
		SeatBean t = table("一号桌");
		editGuest(t, guest(t, "李四", "13900000002")).findViewById(R.id.btnDel).performClick();
		// The guest list on the still-open table screen empties after the delete.
		assertTrue(until(() -> list.getAdapter().getCount() == 0));
		assertTrue(guests(t).isEmpty());
	}

	@Test
	public void d8MovesAGuestToAnotherTable() throws Exception {
		SeatBean a = table("一号桌");
		SeatBean b = table("二号桌");
		ChooseSeatActivity choose = chooseSeat(a, guest(a, "李四", "13900000002"));
		// Row 1 of the two tables is the second table; tapping its view picks it as the target.
		row(choose.findViewById(R.id.listview), 1, 2).findViewById(R.id.view).performClick();
		choose.findViewById(R.id.right_res).performClick();
		toast("换桌成功");
		// A confirmed move returns to SeatActivity, and the server then lists the guest under the
		// second table.
		assertEquals(SeatActivity.class.getName(), TestState.nextScreen(choose).getComponent().getClassName());
		assertTrue(guests(a).isEmpty());
		assertEquals("李四", guests(b).get(0).tablefriend_name);
	}

	@Test
	public void d10ExportsTheSeatingChart() throws Exception {
		SeatActivity seats = open(SeatActivity.class, null);
		seats.findViewById(R.id.right_res).performClick();
		// With no tables the export refuses with a toast instead of opening the dialog.
		toast("您还未安排婚礼座位");
		guest(table("主桌"), "李四", "13900000002");
		seats.findViewById(R.id.right_res).performClick();
		String sheet = mailedSheet(seats);
		// The sheet holds one comma-separated line per guest: table number, table name, guest
		// name, phone.
		assertTrue(sheet, sheet.contains("1,主桌,李四,13900000002"));
	}

	@Test
	public void d11SendsATableItsSeatNotice() throws Exception {
		SeatBean t = table("主桌");
		guest(t, "李四", "13900000002");
		guest(t, "王五", "13900000003");
		MarryInfo info = new MarryInfo();
		info.user_id = userId;
		// The app reads this record from its local store, so the notice is built from these
		// fields.
		info.type = "1"; // the one who set it up is the groom
		info.your_name = "张三";
		info.ta_name = "小红";
		info.wedding_address = "喜来登酒店";
		info.marry_time = 1735689600L;
		MarryInfoLogic.getInstance(context).updateMarryInfo(info);
		AddPActivity addp = open(AddPActivity.class, tableIntent(t));
		// Waiting for both guests means the notice is built from the full list.
		row(addp.findViewById(R.id.listview), 0, 2);
		addp.findViewById(R.id.right_res).performClick();
		assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof ShareDialogSeat));
		ShadowDialog.getLatestDialog().findViewById(R.id.duanxin).performClick();
		Intent notice = shadowOf(addp).getNextStartedActivity();
		// The two guests' phones are joined with ";" as one address.
		assertEquals("13900000002;13900000003", notice.getStringExtra("address"));
		String sms = notice.getStringExtra("sms_body");
		assertTrue(sms, sms.startsWith("新郎张三与新娘小红定于"));
		// The body closes with the hotel, the table name and the tablemates joined with ",".
		assertTrue(sms, sms.endsWith("\n酒店地址：喜来登酒店\n您的桌位：主桌\n与您同桌的有：李四,王五"));
	}

	/** While a table's guest list has failed to load, its notice still opens and a guest added then shows. */
	@Test
	public void aTableWhoseGuestListFailedStillSharesAndAdds() throws Exception {
		SeatBean t = table("一号桌");
		// From here on, the server answers the table's guest-list request by throwing
		// StubServer.Fail.
		server.stub.on("Table", "getTableUsers", c -> {
			throw new StubServer.Fail("服务器繁忙");
		});
		AddPActivity addp = open(AddPActivity.class, tableIntent(t));
		addp.findViewById(R.id.right_res).performClick();
		assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof ShareDialogSeat));
		addGuest(addp, "李四", "13900000002");
		// Adding a guest still brings up one row, even after the failed load.
		assertEquals("李四", text(row(addp.findViewById(R.id.listview), 0, 1), R.id.name));
	}

	@Test
	public void e1ShowsTheAccountSummary() throws Exception {
		// Seeds an income of 800 from 李四 and an expense of 300.5.
		ask(h -> rm.sendAddExpendRequest(context, h, userId, "800", "李四", ""));
		ask(h -> rm.sendAddPayRequest(context, h, userId, "300.5", "喜糖", "", 1417363200000L));
		BillActivity bill = open(BillActivity.class, null);
		View root = bill.getWindow().getDecorView();
		// The balance is income minus expense, 800 − 300.5 = 499.5.
		assertTrue(until(() -> "499.5".equals(text(root, R.id.ztxt))));
		// zctxt shows the expense total and srtxt the income total.
		assertEquals("300.5 800", text(root, R.id.zctxt) + " " + text(root, R.id.srtxt));
	}

	@Test
	public void e2RecordsAnExpense() throws Exception {
		PayActivity pays = open(PayActivity.class, null);
		pays.findViewById(R.id.right_res).performClick();
		AddPayActivity add = next(pays, AddPayActivity.class);
		type(add, R.id.name, "婚纱");
		type(add, R.id.money, "3000");
		add.findViewById(R.id.right_res).performClick();
		// Saving with a name and amount but no date is refused with a toast.
		toast("请设置支出时间");
		add.findViewById(R.id.timeview).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.DatePicker)).updateDate(2014, 11, 1);
		date.findViewById(R.id.ok).performClick();
		add.findViewById(R.id.right_res).performClick();
		assertTrue(until(add::isFinishing));
		back(pays, add);
		View r = row(pays.findViewById(R.id.listview), 0, 1);
		assertEquals("婚纱 ￥3000 2014年12月01日", text(r, R.id.payname) + " " + text(r, R.id.money) + " " + text(r, R.id.time));
		String stored = ask(h -> rm.sendGetPayRequest(context, h, userId, "0"));
		// The server returns the stored time with ".0" appended to the value changeStr2Time2 gives
		// for the shown date.
		assertEquals(DateUtil.changeStr2Time2("2014年12月01日") + ".0", pm.parseGetPay(stored, context).get(0).pay_time);
	}

	@Test
	public void e3EditsAndDeletesAnExpense() throws Exception {
		ask(h -> rm.sendAddPayRequest(context, h, userId, "3000", "婚纱", "", DateUtil.changeStr2Time2("2014年12月01日")));
		PayActivity pays = open(PayActivity.class, null);
		AbsListView list = pays.findViewById(R.id.listview);
		row(list, 0, 1).performClick();
		AddPayActivity edit = next(pays, AddPayActivity.class);
		// The edit screen shows the stored date in the same form the list uses.
		assertEquals("2014年12月01日", text(edit, R.id.time));
		type(edit, R.id.money, "2500");
		edit.findViewById(R.id.right_res).performClick();
		assertTrue(until(edit::isFinishing));
		back(pays, edit);
		row(list, 0, 1).performClick();
		AddPayActivity del = next(pays, AddPayActivity.class);
		assertEquals("2500", text(del, R.id.money));
		del.findViewById(R.id.btnDel).performClick();
		assertTrue(until(del::isFinishing));
		back(pays, del);
		// After back() the list holds no rows, and the server reports no payments either.
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(pm.parseGetPay(ask(h -> rm.sendGetPayRequest(context, h, userId, "0")), context).isEmpty());
	}

	@Test
	public void e4RecordsACashGiftUnderOthers() throws Exception {
		guest(table("主桌"), "李四", "13900000002");
		ExpendActivity expend = open(ExpendActivity.class, null);
		AbsListView list = expend.findViewById(R.id.listview);
		// Waits for the one group that the seeded guest creates, so the second row can only come
		// from the new gift.
		row(list, 0, 1);
		expend.findViewById(R.id.right_res).performClick();
		AddExpendActivity add = next(expend, AddExpendActivity.class);
		type(add, R.id.name, "王五");
		type(add, R.id.money, "600");
		type(add, R.id.liwu, "红包");
		add.findViewById(R.id.right_res).performClick();
		View other = row(list, 1, 2);
		// A giver who is not seated at any table lands in the group named 其他.
		assertEquals("其他 ￥600", text(other, R.id.seatname) + " " + text(other, R.id.money));
		// The seated guest is listed with 0 because no gift has been recorded for them.
		assertEquals("主桌:李四=0 其他:王五=600", incomes());
	}

	@Test
	public void e5EditsAndDeletesAGuestsGift() throws Exception {
		guest(table("主桌"), "李四", "13900000002");
		ExpendActivity expend = open(ExpendActivity.class, null);
		AbsListView list = expend.findViewById(R.id.listview);
		AddExpendActivity edit = openGift(expend, list, 0, 1);
		// A seated guest's gift opens with the name fixed; only the amount can change.
		assertFalse(edit.findViewById(R.id.name).isEnabled());
		type(edit, R.id.money, "500");
		edit.findViewById(R.id.right_res).performClick();
		assertTrue(until(() -> "￥500".equals(text(child(list, 0), R.id.money))));
		assertEquals("主桌:李四=500", incomes());
		AddExpendActivity del = openGift(expend, list, 0, 1);
		del.findViewById(R.id.btnDel).performClick();
		assertTrue(until(del::isFinishing));
		back(expend, del);
		// Deleting a seated guest's gift keeps the row with ￥0.
		assertEquals("￥0", text(row(list, 0, 1), R.id.money));
		assertEquals("主桌:李四=0", incomes());
	}

	@Test
	public void e6ExportsTheAccountSheet() throws Exception {
		BillActivity bill = open(BillActivity.class, null);
		bill.findViewById(R.id.right_res).performClick();
		// With nothing recorded, the export refuses with a toast.
		toast("您还未记录婚礼记账信息");
		ask(h -> rm.sendAddExpendRequest(context, h, userId, "600", "王五", "红包"));
		bill.findViewById(R.id.right_res).performClick();
		String sheet = mailedSheet(bill);
		// Each line reads kind, group, name, amount, gift.
		assertTrue(sheet, sheet.contains("收入,其他,王五,600,红包"));
	}

	@Test
	public void aSheetThatFailedToDownloadIsNotKeptToBeMailedLater() throws Exception {
		BillActivity bill = open(BillActivity.class, null);
		// Resolves /files/none.csv against the server's base address.
		String url = new URL(new URL(server.stub.url()), "/files/none.csv").toString();
		// The progress dialog is shown first so that its closing marks the end of the download.
		ProgressDialogUtil.getInstance().showProgressDialog(bill, false);
		BitmapUtil.getInstance().downExcel(url, bill, "婚礼记账");
		assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing()));
		// The file would be cached under excel/, named by the URL's MD5 plus ".png.csv".
		assertFalse(new File(LogicFace.sdPath + "/excel/" + Util.getMD5Code(url) + ".png.csv").exists());
	}

	@Test
	public void e7PicksAPersonFromTheContacts() throws Exception {
		// Registers the Contacts provider below under the contacts authority, so the picker reads
		// its single contact.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		AddperpleActivity add = open(AddperpleActivity.class, new Intent().putExtra("seatid", "1").putExtra("seatname", "主桌"));
		add.findViewById(R.id.img1).performClick();
		ChoosePActivity choose = next(add, ChoosePActivity.class);
		AbsListView contacts = choose.findViewById(R.id.list);
		contacts.performItemClick(row(contacts, 0, 1), 0, 0);
		back(add, choose);
		View root = add.getWindow().getDecorView();
		// The contact's number "+86 138 0013 8000" arrives as 13800138000, without the country
		// code and spaces.
		assertEquals("王五 13800138000", text(root, R.id.name) + " " + text(root, R.id.phone));
	}

	/** ChooseSeatActivity's three refusals, and the ten-guest limit on the table screen. */
	@Test
	public void aMoveNeedsAnotherTableWithRoom() throws Exception {
		SeatBean a = table("一号桌");
		SeatBean b = table("二号桌");
		for (int i = 0; i < 10; i++) {
			// Fills the second table with ten guests, phones 13900000010 to 13900000019.
			guest(b, "客" + i, "1390000001" + i);
		}
		ChooseSeatActivity choose = chooseSeat(a, guest(a, "李四", "13900000002"));
		AbsListView tables = choose.findViewById(R.id.listview);
		String[] refusals = {"请选择要换的座位", "该好友已经在此桌", "该桌人数已满"};
		// Pass 0 confirms with no table picked. Pass 1 picks row 0, the guest's own table. Pass 2
		// picks row 1, the full table. Each pass expects the matching refusal.
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				row(tables, i - 1, 2).findViewById(R.id.view).performClick();
			}
			// Clearing toasts makes each check see only this pass's message.
			ShadowToast.reset();
			choose.findViewById(R.id.right_res).performClick();
			toast(refusals[i]);
		}
		AddPActivity full = open(AddPActivity.class, tableIntent(b));
		// Waits until the full table's ten rows are shown before trying to add an eleventh guest.
		row(full.findViewById(R.id.listview), 0, 10);
		ShadowToast.reset();
		full.findViewById(R.id.addper).performClick();
		toast("该桌人数已满");
		// After every refusal the guest is still at the first table.
		assertEquals("李四", guests(a).get(0).tablefriend_name);
	}

	/** A deleted gift of a guest stays as a zero row; one from "其他" goes, and with it the emptied group. */
	@Test
	public void aDeletedOtherGiftTakesItsEmptyGroupAlong() throws Exception {
		guest(table("主桌"), "李四", "13900000002");
		ask(h -> rm.sendAddExpendRequest(context, h, userId, "600", "王五", ""));
		ExpendActivity expend = open(ExpendActivity.class, null);
		AbsListView list = expend.findViewById(R.id.listview);
		// Group 1 of 2 is 其他 with the single gift from 王五.
		AddExpendActivity del = openGift(expend, list, 1, 2);
		del.findViewById(R.id.btnDel).performClick();
		assertTrue(until(del::isFinishing));
		back(expend, del);
		// Only the seated guest's group remains, and it shows ￥0.
		assertEquals("主桌 ￥0", text(row(list, 0, 1), R.id.seatname) + " " + text(child(list, 0), R.id.money));
		assertEquals("主桌:李四=0", incomes());
	}

	// ------------------------------------------------------------------ helpers

	/** Each test runs as a registered, logged-in user (the login stores it where the screens read it). */
	@Before
	public void login() throws Exception {
		// TestState.loggedIn returns the new user's id.
		userId = TestState.loggedIn(server.stub, "13800000031", "pw123");
	}

	private SeatBean table(String name) throws Exception {
		// The parsed reply is the created table, with its SeatId.
		return pm.parseaddSeat(ask(h -> rm.sendAddSeatRequest(context, h, name)), context);
	}

	private SeatP guest(SeatBean t, String name, String phone) throws Exception {
		return pm.parseAddSeatPerple(ask(h -> rm.sendAddpRequest(context, h, t.SeatId, name, phone)), context);
	}

	private List<SeatBean> tables() throws Exception {
		return pm.parseSeat(ask(h -> rm.sendGetSeatRequest(context, h, "")), context);
	}

	private List<SeatP> guests(SeatBean t) throws Exception {
		return pm.parseSeatPerple(ask(h -> rm.sendGetSeatPRequest(context, h, t.SeatId)), context);
	}

	/** The gift groups as the app parses them: "table:name=cash,..." separated by spaces. */
	@SuppressWarnings("unchecked")
	private String incomes() throws Exception {
		// parsegetExpend returns the group list at index 0 and, at index 1, a map from each
		// group's index as a string to its gifts.
		Object[] parsed = pm.parsegetExpend(ask(h -> rm.sendGetExpendRequest(context, h, userId, 0, 10)), context);
		List<ExpendAll> groups = (List<ExpendAll>) parsed[0];
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < groups.size(); i++) {
			sb.append(i > 0 ? " " : "").append(groups.get(i).table_name).append(':');
			for (ExpendDetails d : ((Map<String, List<ExpendDetails>>) parsed[1]).get(i + "")) {
				// A comma goes in only when the last character is not the ":" that opens the
				// group, giving e.g. "主桌:李四=0 其他:王五=600".
				sb.append(sb.charAt(sb.length() - 1) == ':' ? "" : ",").append(d.name).append('=').append(d.cash_num);
			}
		}
		return sb.toString();
	}

	private Intent tableIntent(SeatBean t) {
		// The same three extras SeatActivity passes when a table is tapped, as d1 checks.
		return new Intent().putExtra("seatid", t.SeatId).putExtra("seatname", t.SeatName).putExtra("num", t.Num);
	}

	/**
	 * Written by editGuest and read by the lambdas in d6 and d7.
	 */
	private AbsListView list;

	/** AddPActivity › addper → AddperpleActivity, a guest typed in and saved; gives the add screen. */
	private static AddperpleActivity addGuest(AddPActivity addp, String name, String phone) throws Exception {
		addp.findViewById(R.id.addper).performClick();
		AddperpleActivity add = next(addp, AddperpleActivity.class);
		type(add, R.id.name, name);
		type(add, R.id.phone, phone);
		// The add screen is returned unclosed; d5 checks that it then finishes.
		add.findViewById(R.id.right_res).performClick();
		return add;
	}

	/** AddPActivity › a guest row → EditPeopleActivity; list is then the table screen's guest list. */
	private EditPeopleActivity editGuest(SeatBean t, SeatP g) throws Exception {
		AddPActivity addp = open(AddPActivity.class, tableIntent(t));
		list = addp.findViewById(R.id.listview);
		// row() waits for exactly one guest row, so the table must hold only the guest being
		// edited.
		list.performItemClick(row(list, 0, 1), 0, 0);
		return next(addp, EditPeopleActivity.class);
	}

	/** EditPeopleActivity › huanzhuo, with the extras AddPActivity gives it. */
	private ChooseSeatActivity chooseSeat(SeatBean t, SeatP g) throws Exception {
		// Builds the edit screen straight from extras, skipping AddPActivity.
		EditPeopleActivity edit = open(EditPeopleActivity.class, new Intent().putExtra("seatid", t.SeatId).putExtra("seatname", t.SeatName).putExtra("sp", g));
		edit.findViewById(R.id.huanzhuo).performClick();
		return next(edit, ChooseSeatActivity.class);
	}

	/** ExpendActivity › the first gift row of group i (of count) → AddExpendActivity. */
	private static AddExpendActivity openGift(ExpendActivity expend, AbsListView list, int i, int count) throws Exception {
		((ViewGroup) row(list, i, count).findViewById(R.id.buttomview)).getChildAt(0).performClick();
		// The click goes to the first child of the group's buttomview container, and the screen it
		// starts must be AddExpendActivity.
		return next(expend, AddExpendActivity.class);
	}

	/** Types into the open table-name dialog and confirms; returns the name it showed first. */
	private static String name(String name) {
		// The latest dialog is the table-name dialog that was just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = dialog.findViewById(R.id.edit);
		String shown = edit.getText().toString();
		edit.setText(name);
		dialog.findViewById(R.id.queding).performClick();
		return shown;
	}

	/** Builds a screen after the previous one's first request has settled (its progress dialog closed). */
	private static <T extends Activity> T open(Class<T> type, Intent extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		T activity = Robolectric.buildActivity(type, extras == null ? intent : intent.putExtras(extras)).setup().get();
		// Passes when no dialog has been shown at all, because null is not a SimpleProgressDialog.
		assertTrue(until(() -> !(ShadowDialog.getLatestDialog() instanceof SimpleProgressDialog) || !ShadowDialog.getLatestDialog().isShowing()));
		return activity;
	}

	/** The screen that from started next, built with the intent it was given. */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = TestState.nextScreen(from);
		// Fails the test if the screen started is not the expected class.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Hands a finished screen's result to the screen that started it for a result. */
	private static void back(Activity caller, Activity child) {
		// The child's own intent is the request the caller's shadow matches, and its result code
		// and intent go with it.
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Row i of a list or grid laid out as on screen, once it shows count rows. */
	private static View row(AbsListView list, int i, int count) throws InterruptedException {
		// Waits until the adapter holds exactly count items before taking row i.
		assertTrue(until(() -> list.getAdapter().getCount() == count));
		return child(list, i);
	}

	private static View child(AbsListView list, int i) {
		// Fixed 480×4000 measuring and layout make the list create its child views; a list without
		// layout has none.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Returns null when row i was not laid out.
		return list.getChildAt(i);
	}

	/** The export dialog's e-mail channel mails the sheet's address; returns what that address serves. */
	private static String mailedSheet(Activity screen) throws Exception {
		assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof ShareDialogExcel));
		ShadowDialog.getLatestDialog().findViewById(R.id.youxiang).performClick();
		// The mail intent sits inside the chooser as EXTRA_INTENT, and its text is the sheet's
		// address.
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		try (InputStream in = new URL(mail.getStringExtra(Intent.EXTRA_TEXT)).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The phone's address book: one contact with one number. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Queries under Phone.CONTENT_URI get number and name columns; any other query gets id
			// and name. Both return one row for 王五.
			boolean phones = uri.toString().startsWith(Phone.CONTENT_URI.toString());
			MatrixCursor c = new MatrixCursor(phones ? new String[] {Phone.NUMBER, Phone.DISPLAY_NAME} : new String[] {"_id", "display_name"});
			c.addRow(phones ? new Object[] {"+86 138 0013 8000", "王五"} : new Object[] {"1", "王五"});
			return c;
		}

		/**
		 * Writes do nothing; only query answers.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
