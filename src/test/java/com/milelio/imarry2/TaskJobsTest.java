/*
 * Runs the wedding-task jobs end to end through the app's screens and a server from
 * TestState.Server. Before each test an account is logged in; tests seed tasks and dates with
 * RequestManager requests parsed by ParseManager, then open activities with Robolectric, tap views
 * and check texts, toasts, dialogs and result intents. Replies are awaited either with
 * TestState.ask, which turns a request into its reply string, or with until(), which polls a
 * condition. Robolectric only records activities started for a result, so each test opens the
 * recorded intent itself and hands the outcome back with receiveResult. Task tabs are read through
 * reflection on TaskActivity's fragment fields and through the adapter wrapped under XListView's
 * headers.
 */
package com.milelio.imarry2;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.milelio.imarry2.TestState.ask;
import static com.milelio.imarry2.TestState.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.jpush.android.api.JPushInterface;

import com.milelio.imarry2.bean.Task;
import com.milelio.imarry2.db.logic.MarryInfoLogic;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.http.post.ayctask.AycListener;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.tools.DateUtil;
import com.milelio.imarry2.tools.RecordManager;
import com.milelio.imarry2.ui.activity.yhx.LoadingActivity;
import com.milelio.imarry2.ui.activity.yhx.MainActivity;
import com.milelio.imarry2.ui.activity.yhx.task.TaskActivity;
import com.milelio.imarry2.ui.activity.yhx.task.TaskAddActivity;
import com.milelio.imarry2.ui.activity.yhx.task.TaskEditActivity;
import com.milelio.imarry2.ui.activity.yhx.task.TaskImportActivity;
import com.milelio.imarry2.ui.activity.yhx.task.TaskTimeActivity;
import com.milelio.imarry2.ui.view.DialogPic;
import com.milelio.imarry2.ui.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The wedding-task jobs C1–C8 driven through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
	/**
	 * Seconds in a day; task and wedding times here are Unix seconds, so now + 30 * DAY is thirty
	 * days ahead.
	 */
	private static final long DAY = 24 * 3600;
	@Rule
	public final TestState.Server server = new TestState.Server();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Read once per test instance, in seconds, so every time derived from it within one test
	 * agrees.
	 */
	private final long now = System.currentTimeMillis() / 1000;
	private final RequestManager requests = RequestManager.getInstance();
	private final ParseManager parse = ParseManager.getInstance();

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so screens and requests that need the stored user and a server
		// session find one.
		TestState.loggedIn(server.stub, "13800000031", "pw123");
	}

	@Test
	public void c1HomeOpensTheTaskListsWithTheCountdown() throws Exception {
		// With the wedding 30 days away the countdown must show 30; importing the tasks s12 and
		// s11 yields the two rows expected at the end.
		setWeddingDate(now + 30 * DAY);
		assertTrue(parse.parseTaskImportResultData(ask(h -> requests.sendTaskImportRequest(context, h, new JSONArray(Arrays.asList("s12", "s11")))), context));
		MainActivity main = open(MainActivity.class, null);
		// The home screen's task tile starts TaskActivity carrying the wedding time set above as
		// marry_time.
		main.findViewById(R.id.id_img_main_hyrw).performClick();
		Intent next = TestState.nextScreen(main);
		assertEquals(TaskActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(now + 30 * DAY, next.getLongExtra("marry_time", 0));
		TaskActivity tasks = open(TaskActivity.class, next);
		assertEquals("还有 30 天", text(tasks.findViewById(R.id.id_task_left_time)));
		// The all tab lists the imported tasks in this order.
		assertEquals(Arrays.asList("购买喜糖、喜烟和伴手礼", "和婚庆、伴郎伴娘一起彩排流程"), rows(tasks, "fragmentTaskAll"));
	}

	@Test
	public void c2SetsTheWeddingDateWithTheAlmanac() throws Exception {
		// A marry_time of 0 opens the list as if no wedding date were set.
		TaskActivity tasks = tasks(0);
		tasks.findViewById(R.id.id_task_edit).performClick();
		// The date screen is started for a result, so the test opens the recorded intent by hand.
		IntentForResult opened = shadowOf(tasks).getNextStartedActivityForResult();
		TaskTimeActivity time = open(TaskTimeActivity.class, opened.intent);
		time.findViewById(R.id.id_relate_marry_time).performClick();
		pick(2026, 12, 13, -1, 0);
		assertEquals("2026年12月13日", text(time.findViewById(R.id.id_txt_marry_time)));
		// 13 December 2026 is a Sunday, which this screen shows as 7.
		assertEquals("7", text(time.findViewById(R.id.id_txt_task_time_current_week)));
		assertEquals("嫁娶 出行 会亲友", text(time.findViewById(R.id.id_txt_yi)));
		assertEquals("开市 动土", text(time.findViewById(R.id.id_txt_ji)));
		time.findViewById(R.id.right_res).performClick();
		toast("婚礼日期设置成功");
		// The divide by 1000 turns the converted value into the seconds that the stored row and
		// the server reply hold.
		long date = DateUtil.changeStr2Time2("2026年12月13日") / 1000;
		assertEquals(RESULT_OK, shadowOf(time).getResultCode());
		// The new date must reach both the local marryinfo row and the server.
		assertEquals(date, MarryInfoLogic.getInstance(context).getMarryInfo().marry_time);
		assertEquals(date, parse.parseTaskGetMarryTimeResultData(ask(h -> requests.sendTaskGetMarryDateRequest(context, h)), context));
		// Handing the date screen's result back makes the list recompute its countdown.
		shadowOf(tasks).receiveResult(opened.intent, RESULT_OK, shadowOf(time).getResultIntent());
		// The expected text depends on today: a positive day count shows that count, zero the
		// wedding-day text, a negative count the ended text; 100 days ahead gives "还有 100 天".
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2026, 12, 13));
		assertEquals(days > 0 ? "还有 " + days + " 天" : days == 0 ? "婚礼当天" : "恭喜您：婚礼圆满结束",
				text(tasks.findViewById(R.id.id_task_left_time)));
	}

	@Test
	public void c3AddsATaskWithAPhotoAndAVoiceMemo() throws Exception {
		TaskActivity tasks = tasks(0);
		tasks.findViewById(R.id.id_task_add).performClick();
		IntentForResult opened = shadowOf(tasks).getNextStartedActivityForResult();
		TaskAddActivity add = open(TaskAddActivity.class, opened.intent);
		add.findViewById(R.id.id_linear_time_done).performClick();
		// 5 January 2030 at 09:30, shown zero-padded in the field checked next.
		pick(2030, 1, 5, 9, 30);
		assertEquals("2030年01月05日 09:30", text(add.findViewById(R.id.id_txt_add_task_time_done)));
		add.findViewById(R.id.id_radio_btn_urgent).performClick();
		((EditText) add.findViewById(R.id.id_edit_desc)).setText("预订婚宴酒店");
		addPhoto(add, R.id.id_img_task_add_pic);
		// A 3-byte file named from now plus RecordManager.fileEnd is placed in the temp recording
		// folder, so the save has a voice memo to upload without any real recording.
		Files.write(new File(Constant.PATH_TEMP_RECODE, now + RecordManager.fileEnd).toPath(), new byte[] { 1, 2, 3 });
		add.findViewById(R.id.right_res).performClick();
		toast("任务保存成功");
		// 10009 is the result code the add screen returns after a save, and the same code is
		// handed back below.
		assertEquals(10009, shadowOf(add).getResultCode());
		Task task = (Task) shadowOf(add).getResultIntent().getSerializableExtra("task");
		// changeStr2Time's value is compared directly with finish_time, so both use the same unit.
		assertEquals(DateUtil.changeStr2Time("2030年01月05日 09:30"), task.finish_time);
		assertEquals(1, task.imglist.length);
		assertTrue(task.recode_url.endsWith(".m4a"));
		shadowOf(tasks).receiveResult(opened.intent, 10009, shadowOf(add).getResultIntent());
		// The urgent radio button puts the new task in the urgent tab.
		assertEquals(Arrays.asList("预订婚宴酒店"), rows(tasks, "fragmentTaskUrgent"));
	}

	@Test
	public void c4ImportsSystemTasksPageByPage() throws Exception {
		// The wedding is 200 days away; the finish times checked at the end, 20 and 199 days from
		// now, are what the import gives the two chosen tasks for this date.
		setWeddingDate(now + 200 * DAY);
		parse.parseGetMarryInfoResultData(ask(h -> requests.sendGetMarryInfoRequest(context, h)), context);
		TestState.reset(); // the next start reads the stored marryinfo row
		TaskAddActivity add = open(TaskAddActivity.class, null);
		add.findViewById(R.id.id_btn_task_add_select_more).performClick();
		IntentForResult opened = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(TaskImportActivity.class.getName(), opened.intent.getComponent().getClassName());
		TaskImportActivity imp = open(TaskImportActivity.class, opened.intent);
		XListView list = (XListView) imp.findViewById(R.id.xlist);
		// The first page holds 10 tasks; one load-more brings the total to 12 and a further one
		// finds nothing and toasts.
		assertTrue(until(() -> adapter(list).getCount() == 10));
		imp.onLoadMore();
		assertTrue(until(() -> adapter(list).getCount() == 12));
		imp.onLoadMore();
		toast("暂无数据");
		// Ticks the first and the last of the 12 rows, the two tasks expected on the server
		// afterwards.
		adapter(list).getView(0, null, list).findViewById(R.id.id_img_check).performClick();
		adapter(list).getView(11, null, list).findViewById(R.id.id_img_check).performClick();
		imp.findViewById(R.id.right_res).performClick();
		toast("任务导入成功");
		assertEquals(10010, shadowOf(imp).getResultCode());
		// The import result goes back to the add screen, which must pass the same code 10010 on as
		// its own result.
		shadowOf(add).receiveResult(opened.intent, 10010, null);
		assertEquals(10010, shadowOf(add).getResultCode());
		assertEquals(Arrays.asList("和双方父母商量婚礼的总预算", "和婚庆、伴郎伴娘一起彩排流程"), memos(5));
		// list(5) is read twice here; both reads return the server's current order.
		assertEquals(Arrays.asList(now + 20 * DAY, now + 199 * DAY), Arrays.asList(list(5).get(0).finish_time, list(5).get(1).finish_time));
	}

	@Test
	public void c5EditsATaskPickedFromTheList() throws Exception {
		// One picture and a 12 s voice memo, with status 1, due tomorrow.
		Task added = addTask("试婚纱", 1, now + DAY, 1, true);
		TaskActivity tasks = tasks(0);
		TaskEditActivity edit = open(TaskEditActivity.class, openFirstRow(tasks).intent);
		assertTrue(until(() -> "试婚纱".equals(text(edit.findViewById(R.id.id_edit_desc)))));
		LinearLayout photos = (LinearLayout) edit.findViewById(R.id.id_linear_content);
		// A long press on a photo asks for confirmation, then deletes it on the server.
		photos.getChildAt(0).performLongClick();
		confirm("确定删除该图片文件？");
		toast("删除成功");
		assertEquals(0, photos.getChildCount());
		Thread.sleep(600); // Util.fastclick() drops a tap within 500 ms of the last one
		edit.findViewById(R.id.id_img_recode_delete).performClick();
		confirm("确定删除该录音文件？");
		toast("删除成功");
		((EditText) edit.findViewById(R.id.id_edit_desc)).setText("试婚纱和礼服");
		edit.findViewById(R.id.id_radio_btn_done).performClick();
		addPhoto(edit, R.id.id_img_add_pic);
		edit.findViewById(R.id.right_res).performClick();
		toast("保存成功");
		// The edit screen reports a save with type 10012 in its result intent.
		assertEquals(10012, shadowOf(edit).getResultIntent().getIntExtra("type", 0));
		Task saved = detail(added.task_id);
		// The server must hold the new memo, status 3 from the done button, one picture and an
		// empty memo url after the voice delete.
		assertEquals(Arrays.asList("试婚纱和礼服", 3, 1, ""), Arrays.asList(saved.desc, saved.finish_status, saved.imglist.length, saved.recode_url));
		// The remaining picture is the new one, so its id differs from the deleted original.
		assertTrue(!saved.imglist[0].img_id.equals(added.imglist[0].img_id));
	}

	@Test
	public void c5DeletesPhotosOneAfterAnother() throws Exception {
		// The task goes straight into the intent without opening the list; it has two pictures.
		TaskEditActivity edit = open(TaskEditActivity.class, new Intent().putExtra("task", addTask("选婚戒", 1, now + DAY, 2, false)));
		LinearLayout photos = (LinearLayout) edit.findViewById(R.id.id_linear_content);
		assertTrue(until(() -> photos.getChildCount() == 2));
		// left is how many photos must remain: 1 after the first delete, 0 after the second.
		for (int left = 1; left >= 0; left--) {
			photos.getChildAt(0).performLongClick(); // the second time, the photo that was built second
			confirm("确定删除该图片文件？");
			toast("删除成功");
			assertEquals(left, photos.getChildCount());
		}
	}

	@Test
	public void c5APhotoDeleteAnsweredAfterLeavingIsDropped() throws Exception {
		ActivityController<TaskEditActivity> screen = Robolectric.buildActivity(TaskEditActivity.class,
				new Intent(context, TaskEditActivity.class).putExtra("task", addTask("订花", 1, now + DAY, 1, false))).setup();
		LinearLayout photos = (LinearLayout) screen.get().findViewById(R.id.id_linear_content);
		assertTrue(until(() -> photos.getChildCount() == 1));
		// The latch holds the server's delImg reply until the screen has been destroyed, so the
		// reply arrives after leaving.
		CountDownLatch left = new CountDownLatch(1);
		server.stub.on("WeddingTask", "delImg", c -> { left.await(); return null; }); // the reply waits for the screen to go
		photos.getChildAt(0).performLongClick();
		confirm("确定删除该图片文件？");
		screen.pause().stop().destroy();
		left.countDown();
		// The late reply must still raise its toast.
		toast("删除成功");
	}

	@Test
	public void c6DeletesATaskAndTheListsDropIt() throws Exception {
		// Status 2, no pictures and no voice memo.
		Task added = addTask("预订婚车", 2, now + DAY, 0, false);
		TaskActivity tasks = tasks(0);
		IntentForResult opened = openFirstRow(tasks);
		// The first row of the all tab carries the task just added.
		assertEquals(added.task_id, ((Task) opened.intent.getSerializableExtra("task")).task_id);
		TaskEditActivity edit = open(TaskEditActivity.class, opened.intent);
		edit.findViewById(R.id.id_btn_delete_task).performClick();
		confirm("确定删除该任务？");
		toast("删除成功");
		Intent result = shadowOf(edit).getResultIntent();
		// A delete is reported as type 10011 with the deleted task's id.
		assertEquals(Arrays.asList(10011, added.task_id), Arrays.asList(result.getIntExtra("type", 0), result.getStringExtra("task_id")));
		// After the delete the server returns no list at all for the all-tasks type, so the parse
		// gives null rather than an empty list.
		assertNull(list(5));
		// Handing the result back with RESULT_OK makes the all tab drop the row.
		shadowOf(tasks).receiveResult(opened.intent, RESULT_OK, result);
		assertEquals(0, adapter(xlist(tasks, "fragmentTaskAll")).getCount());
	}

	@Test
	public void c7ListRowShowsTheMemoLengthAndOpensThePhotos() throws Exception {
		// Two pictures and a memo with duration 12, as addTask sends it.
		Task added = addTask("拍婚纱照", 1, now + DAY, 2, true);
		TaskActivity tasks = tasks(0);
		// Called only to wait until the all tab has rows.
		rows(tasks, "fragmentTaskAll");
		XListView list = xlist(tasks, "fragmentTaskAll");
		View row = adapter(list).getView(0, null, list);
		// The memo length is the duration 12 sent by addTask, followed by the ” mark.
		assertEquals("12”", text(row.findViewById(R.id.id_txt_task_item_recode)));
		row.findViewById(R.id.id_img_task_item_icon).performClick();
		Intent pics = shadowOf(tasks).getNextStartedActivity();
		assertEquals(DialogPic.class.getName(), pics.getComponent().getClassName());
		// The picture viewer gets the sources of both pictures in upload order.
		assertArrayEquals(new String[] { added.imglist[0].src, added.imglist[1].src }, pics.getStringArrayExtra("imglist"));
	}

	@Test
	public void c8AReminderPushOpensItsTask() throws Exception {
		String id = addTask("婚礼彩排", 1, now + DAY, 0, false).task_id;
		// The flag is cleared before the push; leaving the edit screen opened by it must then
		// start MainActivity.
		Constant.IS_MAINACTIVITY_ALIVE = false;
		Intent next = push(id);
		assertEquals(TaskEditActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("is_jpush", false));
		TaskEditActivity edit = open(TaskEditActivity.class, next);
		assertTrue(until(() -> "婚礼彩排".equals(text(edit.findViewById(R.id.id_edit_desc)))));
		edit.findViewById(R.id.left_res).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		// With no stored user the same push leads to the splash instead.
		UserLogic.getInstance(context).clearUser();
		assertEquals(LoadingActivity.class.getName(), push(id).getComponent().getClassName());
	}

	@Test
	public void c8APushForATaskSinceDeletedClosesTheEditScreen() throws Exception {
		// No task has id 999, so the detail request finds nothing.
		TaskEditActivity edit = open(TaskEditActivity.class, push("999"));
		toast("任务不存在");
		assertTrue(until(edit::isFinishing)); // with no task, a status tap or save would crash
	}

	@Test
	public void statusTabsSplitTheTasksAndUnfinishedPastOnesExpire() throws Exception {
		// Statuses 1, 2 and 3 go to tabs 1 to 3; a status-2 task whose finish time has passed
		// moves to tab 4, while a finished past task stays in tab 3; tab 5 lists all four in the
		// order expected below.
		addTask("未完成", 1, now + DAY, 0, false);
		addTask("紧急", 2, now + 2 * DAY, 0, false);
		addTask("已完成", 3, now - DAY, 0, false);
		addTask("过期", 2, now - 2 * DAY, 0, false);
		assertEquals(Arrays.asList(Arrays.asList("过期", "已完成", "未完成", "紧急"), Arrays.asList("未完成"), Arrays.asList("紧急"),
				Arrays.asList("已完成"), Arrays.asList("过期")), Arrays.asList(memos(5), memos(1), memos(2), memos(3), memos(4)));
	}

	@Test
	public void withoutAWeddingDateTheImportAsksForOneFirst() throws Exception {
		// The marry info is fetched while no wedding date has been set, so the add screen finds
		// none.
		parse.parseGetMarryInfoResultData(ask(h -> requests.sendGetMarryInfoRequest(context, h)), context);
		TaskAddActivity add = open(TaskAddActivity.class, null);
		add.findViewById(R.id.id_btn_task_add_select_more).performClick();
		confirm("您还未设置婚礼时间，现在是否设置婚礼时间");
		Intent next = shadowOf(add).getNextStartedActivity();
		// marry_time is passed as a long 0 when no date is set.
		assertEquals(0L, next.getExtras().get("marry_time"));
		TaskTimeActivity time = open(TaskTimeActivity.class, next);
		// Saving the date screen with no date chosen is refused.
		time.findViewById(R.id.right_res).performClick();
		toast("请设置您的婚期");
		// Saving the add screen with no finish time is refused.
		add.findViewById(R.id.right_res).performClick();
		toast("请输入完成时间");
	}

	@Test
	public void aTooShortRecordingLeavesNoMemoToPlay() throws Exception {
		TaskAddActivity add = open(TaskAddActivity.class, null);
		View record = add.findViewById(R.id.id_img_task_recode_circle);
		// A down and an up with the same zero time make a recording with no length.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		toast("录音时间太短，请重新录音");
		add.findViewById(R.id.id_img_recode_play).performClick();
		toast("暂无音频文件");
	}

	@Test
	public void aMemoPlayedAgainReleasesItsFirstPlayer() throws Exception {
		Task added = addTask("拍婚纱照", 1, now + DAY, 0, true);
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Each MediaPlayer the screen creates is captured through its shadow, in creation order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Gives the memo url a 1000 ms length with no preparation delay, so the two-second idle
		// below plays it to the end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(added.recode_url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		TaskEditActivity edit = open(TaskEditActivity.class, new Intent().putExtra("task", added));
		edit.findViewById(R.id.id_img_recode_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		toast("播放完毕");
		Thread.sleep(600); // Util.fastclick() drops a tap within 500 ms of the last one
		edit.findViewById(R.id.id_img_recode_play).performClick();
		assertEquals(2, players.size());
		// The second tap must create a new player and release the first, whose state is END.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	// ------------------------------------------------------------------ helpers

	private void setWeddingDate(long seconds) throws Exception {
		// Fails the test unless the server accepts the date.
		assertTrue(parse.parseTaskMarryDateResultData(ask(h -> requests.sendTaskSetMarryDateRequest(context, h, seconds)), context));
	}

	private List<Task> list(int type) throws Exception {
		// Asks for page 0 of the given tab type; type 5 returns every task.
		return parse.parseTaskListData(ask(h -> requests.sendTaskListRequest(context, h, type, 0)), context, type);
	}

	private List<String> memos(int type) throws Exception {
		// The desc of each task from list(type), in server order.
		return list(type).stream().map(t -> t.desc).collect(Collectors.toList());
	}

	private Task detail(String id) throws Exception {
		return parse.parseTaskDetailResultData(ask(h -> requests.sendTaskDetailRequest(context, h, id)), context);
	}

	/** A task sent the way the add screen sends it, with pictures and a 12 s memo from a folder of the test's own. */
	private Task addTask(String memo, int status, long finish, int pictures, boolean voice) throws Exception {
		// A new temp folder per call, so files from earlier tasks are never reused.
		File dir = Files.createTempDirectory("task").toFile();
		Map<String, File> pics = new LinkedHashMap<>();
		// Pictures are 8×8 PNGs keyed pic0, pic1, …; the LinkedHashMap keeps that order for the
		// upload.
		for (int i = 0; i < pictures; i++) {
			File png = new File(dir, i + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			pics.put("pic" + i, png);
		}
		// A 3-byte m4a stands in the voice memo slot; duration 12 goes in the JSON rather than
		// being read from the file.
		File m4a = Files.write(new File(dir, "v.m4a").toPath(), new byte[] { 1, 2, 3 }).toFile();
		JSONObject json = new JSONObject().put("finish_time", finish).put("remind_time", 0).put("finish_status", status)
				.put("memo", memo).put("duration", 12);
		String[] reply = new String[1];
		// Empty picture maps and an absent memo are passed as null.
		requests.sendTaskAddRequest(json, context, (AycListener) result -> reply[0] = result, pics.isEmpty() ? null : pics,
				voice ? Collections.singletonMap("taping0", m4a) : null);
		// The listener runs on another path, so the reply is polled until it is set.
		assertTrue(until(() -> reply[0] != null));
		return parse.parseTaskAddResultData(reply[0], context);
	}

	private TaskActivity tasks(long marryTime) {
		return open(TaskActivity.class, new Intent().putExtra("marry_time", marryTime));
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setClass replaces any component in the given intent with screen; a null intent becomes
		// an empty one.
		return Robolectric.buildActivity(screen, (intent == null ? new Intent() : intent).setClass(context, screen)).setup().get();
	}

	/** Taps the first row of the "all" tab, once the list has arrived; the data rows follow XListView's two header rows. */
	private static IntentForResult openFirstRow(TaskActivity tasks) throws Exception {
		rows(tasks, "fragmentTaskAll");
		// The view argument is null and the id 0; only the position selects the row.
		xlist(tasks, "fragmentTaskAll").performItemClick(null, 2, 0);
		return shadowOf(tasks).getNextStartedActivityForResult();
	}

	/** Taps a notification of a reminder push and returns the screen the receiver starts. */
	private Intent push(String taskId) {
		// setPackage limits the broadcast to this app, so its receiver gets it; the extra carries
		// the task id as JSON, such as {"task_id":"999"}.
		context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"task_id\":\"" + taskId + "\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the activity the receiver started from the application, since no activity sent the
		// broadcast.
		return shadowOf((Application) context).getNextStartedActivity();
	}

	private static XListView xlist(TaskActivity tasks, String fragment) throws Exception {
		// The tab fragments are private fields of TaskActivity, read by name; the fragment must
		// already have a view, so the activity must be set up.
		Field field = TaskActivity.class.getDeclaredField(fragment);
		field.setAccessible(true);
		return (XListView) ((Fragment) field.get(tasks)).getView().findViewById(R.id.xlist);
	}

	private static ListAdapter adapter(XListView list) {
		// getWrappedAdapter skips XListView's header and footer rows, so counts and positions here
		// cover data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The description of each row of a task tab, once its list has arrived. */
	private static List<String> rows(TaskActivity tasks, String fragment) throws Exception {
		XListView list = xlist(tasks, fragment);
		// Waits for the first reply; a tab that stays empty fails the test here.
		assertTrue(until(() -> adapter(list).getCount() > 0));
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			rows.add(text(adapter(list).getView(i, null, list).findViewById(R.id.id_txt_task_item_desc)));
		}
		return rows;
	}

	/** Sets the date (and the time, unless hour is -1) in the open date dialog and confirms it. */
	private static void pick(int year, int month, int day, int hour, int minute) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.DatePicker)).updateDate(year, month - 1, day);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.TimePicker);
		// Dialogs without a time part get -1 and leave the time picker unchanged.
		if (hour >= 0) {
			time.setHour(hour);
			time.setMinute(minute);
		}
		dialog.findViewById(R.id.ok).performClick();
	}

	/** Picks a gallery picture in the photo menu and crops it, answering the two system screens. */
	private static void addPhoto(Activity screen, int button) {
		screen.findViewById(button).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linear_bottom_container)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Two started screens are answered in order: the gallery returns a media uri, then the
		// crop returns a 40×40 bitmap in the data extra.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
	}

	private static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails if the newest alert dialog asks anything else.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the confirm button before the caller checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View view) {
		// Throws ClassCastException unless the view is a TextView.
		return ((TextView) view).getText().toString();
	}

	/** Waits for the toast, then forgets it so that the same text can be awaited again. */
	private static void toast(String text) throws InterruptedException {
		TestState.toast(text);
		ShadowToast.reset();
	}
}
