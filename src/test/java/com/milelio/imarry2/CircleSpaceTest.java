/*
 * Runs the wedding circle feed and wedding space screens end to end. Posts are published through
 * RequestManager's upload request, then MainActivity's circle tab, CircleSelfActivity,
 * CircleDetailActivity, PublishWeddingActivity, SpaceItemAddActivity and SpaceDetailActivity are
 * built with Robolectric and driven by clicks. Replies come asynchronously, so checks wait with
 * until() and idle the main looper before reading rows. pages(), tab(), rows() and rowView() reach
 * from the ViewPager down to one category's XListView, its wrapped adapter and its on-screen rows.
 * Server state is cross-checked with direct requests (feedReply, join), and invitation() writes a
 * couple's marriage data into StubServer's private users map by reflection.
 */
package com.milelio.imarry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.milelio.imarry2.TestState.ask;
import static com.milelio.imarry2.TestState.text;
import static com.milelio.imarry2.TestState.toast;
import static com.milelio.imarry2.TestState.type;
import static com.milelio.imarry2.TestState.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milelio.imarry2.bean.Space;
import com.milelio.imarry2.bean.Wedding;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.server.StubServer;
import com.milelio.imarry2.server.User;
import com.milelio.imarry2.ui.activity.yhx.MainActivity;
import com.milelio.imarry2.ui.activity.yhx.MyWebViewQTActivity;
import com.milelio.imarry2.ui.activity.yhx.circle.CircleDetailActivity;
import com.milelio.imarry2.ui.activity.yhx.circle.CircleSelfActivity;
import com.milelio.imarry2.ui.activity.yhx.circle.PublishWeddingActivity;
import com.milelio.imarry2.ui.activity.yhx.circle.SpaceDetailActivity;
import com.milelio.imarry2.ui.activity.yhx.circle.SpaceItemAddActivity;
import com.milelio.imarry2.ui.view.DialogPic;
import com.milelio.imarry2.ui.view.xlist.XListView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The wedding circle (G1–G8) and wedding space (H1–H4) jobs through their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CircleSpaceTest {
	@Rule
	public final TestState.Server server = new TestState.Server();
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void g1FeedShowsPostsByCategory() throws Exception {
		TestState.loggedIn(server.stub, "13800000101", "pw123");
		// Three posts: text only, text with a picture, and a picture with empty text. The category
		// tabs below split them by that.
		publish("只有文字", 0);
		publish("文字和图", 1);
		publish("", 1);
		MainActivity main = circleTab();
		assertEquals(3, rows(feed(main, 0)).getCount());
		assertEquals("", rowText(feed(main, 0), 0)); // newest first
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3); // 纯文
		assertEquals(1, rows(feed(main, 3)).getCount());
		assertEquals("只有文字", rowText(feed(main, 3), 0));
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2); // 图文
		assertEquals(1, rows(feed(main, 2)).getCount());
		assertEquals("文字和图", rowText(feed(main, 2), 0));
	}

	@Test
	public void g2LikesAndUnlikesAPostInTheFeed() throws Exception {
		TestState.loggedIn(server.stub, "13800000102", "pw123");
		publish("点赞我", 0);
		// findViewWithTag(0) finds the praise counter of the first feed row.
		TextView praise = (TextView) feed(circleTab(), 0).findViewWithTag(0);
		praise.performClick();
		// The count changes only after the server answers, so until() polls it; feedReply then
		// confirms the server recorded the like.
		assertTrue(until(() -> "1".equals(praise.getText().toString())));
		assertEquals("1", feedReply().get(0).ispraise);
		praise.performClick();
		assertTrue(until(() -> "0".equals(praise.getText().toString())));
		// A second tap unlikes, and the server's praise count drops back to 0.
		assertEquals("0", feedReply().get(0).count_praise);
	}

	@Test
	public void g3CommentsOnAPostAndTheFeedRowFollows() throws Exception {
		TestState.loggedIn(server.stub, "13800000103", "pw123");
		publish("评论我", 0);
		MainActivity main = circleTab();
		ListView list = feed(main, 0);
		// the next tab's reply comes first too (it would close the detail's progress dialog); an empty one hides its footer
		assertTrue(until(() -> tab(main, 1).findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE));
		Activity detail = open(main, list, CircleDetailActivity.class);
		// the comment list loads first (its reply would overwrite the count of the comment sent below)
		assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing()));
		// With the comment list loaded, sending a comment raises reply_num to 1 and clears the
		// input field.
		type(detail, R.id.id_btn_circle_detail_edit, "恭喜");
		click(detail, R.id.id_btn_circle_detail_send);
		assertTrue(until(() -> "1".equals(text(detail, R.id.reply_num))));
		assertEquals("", text(detail, R.id.id_btn_circle_detail_edit));
		click(detail, R.id.praise_num);
		assertTrue(until(() -> "1".equals(text(detail, R.id.praise_num))));
		click(detail, R.id.left_res);
		// the "wedding" broadcast brings the new counts to the row, so its next tap unlikes
		View row = rowView(list, 0);
		assertEquals("1", ((TextView) row.findViewById(R.id.reply_num)).getText().toString());
		TextView praise = row.findViewById(R.id.praise_num);
		assertEquals("1", praise.getText().toString());
		praise.performClick();
		assertTrue(until(() -> "0".equals(praise.getText().toString())));
		// The server still counts the comment after the unlike.
		assertEquals("1", feedReply().get(0).reply_count);
	}

	@Test
	public void g5And6DeletesMyPostFromMyPosts() throws Exception {
		TestState.loggedIn(server.stub, "13800000104", "pw123");
		// A post by another user comes first, so my posts must show only the logged-in author's
		// two.
		publish("别人的", 0);
		TestState.loggedIn(server.stub, "13800000105", "pw123");
		publish("我的一", 0);
		publish("我的二", 0);
		MainActivity main = circleTab();
		click(main, R.id.id_img_circle_title_right);
		// The title button starts CircleSelfActivity; build checks that the Intent names that
		// class.
		Activity self = build(CircleSelfActivity.class, TestState.nextScreen(main));
		ListView list = self.findViewById(R.id.xlist);
		assertTrue(until(() -> rows(list).getCount() == 2));
		Activity detail = open(self, list, CircleDetailActivity.class);
		// The delete button shows only on the author's own post; the other user's post below must
		// hide it.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.right_res).getVisibility());
		click(detail, R.id.right_res);
		assertTrue(until(detail::isFinishing));
		// The finish result reaches the list through the main looper, so it is idled before
		// counting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows(list).getCount());
		assertEquals("我的一", rowText(list, 0));
		// The server keeps the other two posts, newest first, so get(1) is the other user's post.
		assertEquals(2, feedReply().size());
		Activity others = build(CircleDetailActivity.class, new Intent().putExtra("wed", feedReply().get(1)));
		assertEquals(View.GONE, others.findViewById(R.id.right_res).getVisibility());
	}

	@Test
	public void myPostsSkipNoPageAndShowNoStaleRowsAfterAFailedRequest() throws Exception {
		TestState.loggedIn(server.stub, "13800000108", "pw123");
		// Eleven posts give a full first page of ten plus one more on the next page.
		for (int i = 0; i < 11; i++) {
			publish("帖" + i, 0);
		}
		CircleSelfActivity self = Robolectric.buildActivity(CircleSelfActivity.class).setup().get();
		ListView list = self.findViewById(R.id.xlist);
		assertTrue(until(() -> rows(list).getCount() == 10));
		Constant.SERVER_URL = "http://127.0.0.1:1/imarry"; // nothing listens there: requests fail
		// onLoadMore with the server unreachable must toast the timeout without moving on to the
		// next page.
		self.onLoadMore();
		toast("网络连接超时");
		Constant.SERVER_URL = server.stub.url();
		self.onLoadMore();
		assertTrue(until(() -> rows(list).getCount() == 11)); // page 1 again, not page 2
		Constant.SERVER_URL = "http://127.0.0.1:1/imarry";
		// Resetting toasts keeps the next check from matching the earlier timeout toast.
		ShadowToast.reset();
		self.onRefresh();
		toast("网络连接超时");
		assertEquals(0, rows(list).getCount()); // no row left that onItemClick cannot find
	}

	@Test
	public void g7PublishesTextAndAPhoto() throws Exception {
		TestState.loggedIn(server.stub, "13800000106", "pw123");
		Activity self = Robolectric.buildActivity(CircleSelfActivity.class).setup().get();
		click(self, R.id.right_res);
		Intent next = TestState.nextScreen(self);
		Activity publish = build(PublishWeddingActivity.class, next);
		// Spaces alone count as no text, so with no photo the publish is refused.
		type(publish, R.id.edittext, "  ");
		click(publish, R.id.right_res);
		toast("请添加发布内容"); // blank text and no photo
		Intent cropCall = new Intent("com.android.camera.action.CROP");
		publish.startActivityForResult(cropCall, 102); // stands for CropUtil's crop request (gaps D6)
		// The result hands the screen a 20×20 bitmap under "data" as the crop output, which adds
		// one picture view to the content row.
		shadowOf(publish).receiveResult(cropCall, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		assertEquals(1, ((ViewGroup) publish.findViewById(R.id.id_linear_content)).getChildCount());
		type(publish, R.id.edittext, "新的一天");
		click(publish, R.id.right_res);
		// Publishing waits for the upload, then the screen finishes with result code 1001 and the
		// new post under "wed".
		assertTrue(until(publish::isFinishing));
		assertEquals(1001, shadowOf(publish).getResultCode());
		Intent back = shadowOf(publish).getResultIntent();
		Wedding wed = back.getExtras().getParcelable("wed");
		assertEquals("新的一天", wed.text);
		assertTrue(new URL(wed.list.get(0).img_url).openStream().read() >= 0); // the server keeps the photo
		// Passing that result back to CircleSelfActivity adds the post as the list's only row.
		shadowOf(self).receiveResult(next, 1001, back);
		ListView list = self.findViewById(R.id.xlist);
		assertEquals(1, rows(list).getCount());
		ImageView pic = rowView(list, 0).findViewById(R.id.pic);
		assertTrue(until(() -> pic.getDrawable().getIntrinsicWidth() == 20)); // the photo, not the 48-pixel placeholder
		assertEquals("新的一天", feedReply().get(0).text);
	}

	@Test
	public void g8OpensAllPicturesOfAPostFullScreen() throws Exception {
		TestState.loggedIn(server.stub, "13800000107", "pw123");
		// Two pictures, so the viewer gets a two-entry image list and two page dots.
		publish("两张图", 2);
		MainActivity main = circleTab();
		rowView(feed(main, 0), 0).findViewById(R.id.pic).performClick();
		// The picture tap starts DialogPic with every image URL of the post in the imglist extra.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DialogPic.class.getName(), next.getComponent().getClassName());
		assertEquals(feedReply().get(0).list.get(1).img_url, next.getStringArrayExtra("imglist")[1]);
		Activity pic = build(DialogPic.class, next);
		assertEquals(2, ((ViewGroup) pic.findViewById(R.id.id_linear_points)).getChildCount());
	}

	@Test
	public void h1And2JoinsASpaceWithTheInvitationCode() throws Exception {
		// The first user owns a space with code AB12, and the second user joins it on the add
		// screen.
		invitation(TestState.loggedIn(server.stub, "13800000111", "pw123"), "AB12");
		TestState.loggedIn(server.stub, "13800000112", "pw123");
		MainActivity main = circleTab();
		// Before joining, the related-space tab is empty.
		click(main, R.id.id_txt_circle_title_right);
		toast("暂无数据");
		click(main, R.id.id_img_circle_title_right);
		// The add screen is started for a result, and its result Intent is handed back to main by
		// hand.
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity add = build(SpaceItemAddActivity.class, next);
		type(add, R.id.id_edit_code, "AB12");
		click(add, R.id.right_res);
		toast("添加成功");
		assertTrue(add.isFinishing());
		shadowOf(main).receiveResult(next, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		ListView spaces = main.findViewById(R.id.id_relate_space).findViewById(R.id.xlist);
		// The returned space shows in the list at once; reloading from the server must still give
		// exactly one.
		assertEquals(1, rows(spaces).getCount());
		click(main, R.id.id_txt_circle_title_right);
		assertTrue(until(() -> rows(spaces).getCount() == 1));
		assertEquals("张三&李四的婚礼", ((TextView) rowView(spaces, 0).findViewById(R.id.id_space_adapter_name)).getText().toString());
	}

	@Test
	public void h3LeavesMessagesAndOpensTheInvitation() throws Exception {
		String owner = TestState.loggedIn(server.stub, "13800000113", "pw123");
		invitation(owner, "CD34");
		TestState.loggedIn(server.stub, "13800000114", "pw123");
		Activity detail = spaceDetail(join("CD34"));
		toast("暂无数据");
		click(detail, R.id.right_res);
		toast("暂无请帖信息");
		send(detail, "百年好合");
		ShadowToast.reset();
		// join(null) rereads the space list without joining, so the reopened detail gets the space
		// as the server now holds it.
		Activity reopened = spaceDetail(join(null));
		ListView list = reopened.findViewById(R.id.xlist);
		assertTrue(until(() -> rows(list).getCount() == 1));
		send(reopened, "白头偕老");
		click(reopened, R.id.right_res);
		Intent web = shadowOf(reopened).getNextStartedActivity();
		assertEquals(MyWebViewQTActivity.class.getName(), web.getComponent().getClassName());
		// The web screen opens the owner's invitation_url with the preview suffix appended, and
		// the couple's names as title.
		assertEquals(stubUser(owner).marryInfo.getString("invitation_url") + "/is_bar/1/is_preview/1", web.getStringExtra("url"));
		assertEquals("张三&李四的婚礼", web.getStringExtra("title"));
	}

	@Test
	public void h4TheOwnerDeletesAMessage() throws Exception {
		invitation(TestState.loggedIn(server.stub, "13800000115", "pw123"), "EF56");
		TestState.loggedIn(server.stub, "13800000116", "pw123");
		Activity guest = spaceDetail(join("EF56"));
		send(guest, "来了");
		assertFalse(ShadowToast.showedToast("长按评论删除")); // guests get neither the hint nor the long press
		assertFalse(rowView((ListView) guest.findViewById(R.id.xlist), 0).findViewById(R.id.id_space_item).performLongClick());
		// Switching back to the owner, whose detail view must show the delete hint and accept the
		// long press.
		assertEquals(1, TestState.login("13800000115", "pw123"));
		Activity detail = spaceDetail(join(null));
		ListView list = detail.findViewById(R.id.xlist);
		assertTrue(until(() -> rows(list).getCount() == 1));
		assertTrue(ShadowToast.showedToast("长按评论删除"));
		rowView(list, 0).findViewById(R.id.id_space_item).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要删除该条评论？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("删除成功");
		assertEquals(0, rows(list).getCount());
		// Reopening the space confirms the server removed the message.
		assertEquals(0, rows((ListView) spaceDetail(join(null)).findViewById(R.id.xlist)).getCount());
	}

	// rules the jobs rest on

	@Test
	public void deletingFromOneTabLeavesTheOtherTabsRows() throws Exception {
		// The first post is liked through a direct request before the second is published; the
		// featured tab (index 1) then holds one row.
		TestState.loggedIn(server.stub, "13800000121", "pw123");
		publish("精华帖", 0);
		String id = feedReply().get(0).detail_id;
		assertEquals(1, ParseManager.getInstance().parseretureCode(ask(r -> RequestManager.getInstance().sendPraise(context, r, id)), context));
		publish("要删的", 0);
		MainActivity main = circleTab();
		ListView latest = feed(main, 0), featured = feed(main, 1);
		assertEquals(1, rows(featured).getCount());
		Activity detail = open(main, latest, CircleDetailActivity.class);
		// Deleting the newest post from the latest tab must leave the featured tab's row in place.
		click(detail, R.id.right_res);
		assertTrue(until(detail::isFinishing));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("精华帖", rowText(latest, 0));
		assertEquals(1, rows(featured).getCount());
	}

	@Test
	public void aFailedRefreshLeavesNoRowOfTheDroppedList() throws Exception {
		TestState.loggedIn(server.stub, "13800000122", "pw123");
		publish("刷新前", 0);
		MainActivity main = circleTab();
		ListView list = feed(main, 0);
		String url = Constant.SERVER_URL;
		Constant.SERVER_URL = "http://127.0.0.1:1"; // no server there
		((XListView.IXListViewListener) pages(main).getItem(0)).onRefresh();
		// The URL is restored at once so later requests in this test reach the server again.
		Constant.SERVER_URL = url;
		toast("网络连接超时");
		assertEquals(0, rows(list).getCount()); // a row shown would be looked up in the emptied list
	}

	@Test
	public void loadingMoreAfterAFailedFirstLoadShowsThatPage() throws Exception {
		TestState.loggedIn(server.stub, "13800000123", "pw123");
		for (int i = 0; i < 11; i++) {
			publish("第" + i + "条", 0);
		}
		String url = Constant.SERVER_URL;
		// The tab opens while the server is unreachable, so its first load fails and the list
		// stays empty.
		Constant.SERVER_URL = "http://127.0.0.1:1";
		MainActivity main = circleTab();
		Constant.SERVER_URL = url;
		toast("网络连接超时");
		ListView list = tab(main, 0);
		list.findViewById(R.id.xlistview_footer_content).performClick(); // 查看更多: page 1
		assertTrue(until(() -> rows(list).getCount() == 1));
		assertEquals("第0条", rowText(list, 0));
	}

	@Test
	public void joinRefusesUnknownAndRepeatedCodesAndSkipsMyOwnSpace() throws Exception {
		invitation(TestState.loggedIn(server.stub, "13800000124", "pw123"), "JK90");
		Activity add = Robolectric.buildActivity(SpaceItemAddActivity.class).setup().get();
		// An empty code first, then an unknown one; each must be refused with its own toast.
		click(add, R.id.right_res);
		toast("请输入邀请码");
		type(add, R.id.id_edit_code, "XX00");
		click(add, R.id.right_res);
		toast("邀请码不存在");
		type(add, R.id.id_edit_code, "JK90");
		click(add, R.id.right_res);
		toast("添加成功");
		MainActivity main = circleTab();
		click(main, R.id.id_txt_circle_title_right);
		ListView spaces = main.findViewById(R.id.id_relate_space).findViewById(R.id.xlist);
		assertTrue(until(() -> rows(spaces).getCount() == 1)); // my own space
		// Handing the join result back must not add my own space a second time.
		click(main, R.id.id_img_circle_title_right);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(add).getResultIntent());
		assertEquals(1, rows(spaces).getCount());
		TestState.loggedIn(server.stub, "13800000125", "pw123");
		// A second user joins once through the request, so joining again on the screen is refused
		// and the screen stays open.
		join("JK90");
		Activity again = Robolectric.buildActivity(SpaceItemAddActivity.class).setup().get();
		type(again, R.id.id_edit_code, "JK90");
		click(again, R.id.right_res);
		toast("已经加入该婚礼圈");
		assertFalse(again.isFinishing());
	}

	// helpers

	/** Publishes as the stored user through the upload request, with that many pictures. */
	private void publish(String text, int pictures) throws Exception {
		// Each picture is a temp file holding the PNG signature bytes plus its index, so every
		// file differs; LinkedHashMap keeps pic0, pic1 in order.
		Map<String, File> files = new LinkedHashMap<String, File>();
		for (int i = 0; i < pictures; i++) {
			File f = File.createTempFile("pic", ".png");
			Files.write(f.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', (byte) i });
			files.put("pic" + i, f);
		}
		// The callback writes into a one-element array so the lambda can set it, and until() waits
		// for it.
		String[] reply = new String[1];
		JSONObject json = new JSONObject().put("publisher_id", UserLogic.getInstance(context).getUser().userid).put("text", text);
		// No pictures means null instead of an empty map.
		RequestManager.getInstance().sendWeddingRequest(json, context, r -> reply[0] = r, files.isEmpty() ? null : files);
		assertTrue(until(() -> reply[0] != null));
		assertNotNull(ParseManager.getInstance().parseGetWeddingPublish(reply[0], context));
	}

	/** The latest feed (type 4) as the stored user sees it. */
	private List<Wedding> feedReply() throws Exception {
		String reply = ask(r -> RequestManager.getInstance().sendGetWedding(context, r, 4, UserLogic.getInstance(context).getUser().userid, 0));
		return ParseManager.getInstance().parseGetWedding(reply, context);
	}

	/** Joins with the code (null: joins nothing) and returns the stored user's first space. */
	private Space join(String code) throws Exception {
		if (code != null) {
			// A null parse result means the server refused the code.
			assertNotNull(ParseManager.getInstance().parseSpaceItemAddResultData(ask(r -> RequestManager.getInstance().sendSpaceItemAddRequest(context, r, code)), context));
		}
		// Throws an index error if the stored user has no space.
		return ParseManager.getInstance().parseSpaceListResultData(ask(r -> RequestManager.getInstance().sendSpaceListRequest(context, r, 0)), context).get(0);
	}

	/** What the invitation area leaves on the couple's marryInfo (no request of this area sets it). */
	private void invitation(String userId, String code) throws Exception {
		// Writes straight into the server's user record; invitation_url points at a path on the
		// stub's own port named after the user id.
		stubUser(userId).marryInfo.put("invitation_code", code).put("your_name", "张三").put("ta_name", "李四")
				.put("invitation_url", "http://127.0.0.1:" + server.stub.port() + "/files/invite_" + userId);
	}

	@SuppressWarnings("unchecked")
	private User stubUser(String id) throws Exception {
		// users is private in StubServer, so it is read by reflection; get gives null for an
		// unknown id.
		Field users = StubServer.class.getDeclaredField("users");
		users.setAccessible(true);
		return ((Map<String, User>) users.get(server.stub)).get(id);
	}

	private MainActivity circleTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(600); // Util.fastclick() drops a tab tap within 500 ms of the last one
		click(main, R.id.id_img_tab_circle);
		return main;
	}

	/** The list of one category tab, once its first reply has come. */
	private static ListView feed(MainActivity main, int tab) throws Exception {
		// Idles first so the fragment's posted work has run, then waits for at least one row; a
		// tab that stays empty makes until() give false and the assertion fail.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = tab(main, tab);
		assertTrue(until(() -> rows(list).getCount() > 0));
		return list;
	}

	private static ListView tab(MainActivity main, int tab) {
		return pages(main).getItem(tab).getView().findViewById(R.id.xlist);
	}

	private static FragmentStatePagerAdapter pages(MainActivity main) {
		return (FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
	}

	private static BaseAdapter rows(ListView list) {
		// XListView wraps its adapter together with its header rows, so counts taken here cover
		// items only.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The list's on-screen row for an item (XListView has two header rows). */
	private static View rowView(ListView list, int item) {
		shadowOf(Looper.getMainLooper()).idle();
		// The item index plus the two header rows, minus the first visible position, gives the
		// child; item 0 with nothing scrolled is child 2.
		return list.getChildAt(item + 2 - list.getFirstVisiblePosition());
	}

	private static String rowText(ListView list, int item) {
		// Builds a fresh row view from the adapter, so it works for rows off screen too.
		return ((TextView) rows(list).getView(item, null, list).findViewById(R.id.txt)).getText().toString();
	}

	/** Taps the first row of a list and builds the screen it starts. */
	private static Activity open(Activity from, ListView list, Class<? extends Activity> type) throws Exception {
		// Position 2 is the first item after the two header rows.
		list.performItemClick(rowView(list, 0), 2, 2);
		return build(type, TestState.nextScreen(from));
	}

	private static Activity build(Class<? extends Activity> type, Intent intent) {
		// Intents without a component, such as the ones built by hand here, are accepted.
		assertTrue(intent.getComponent() == null || type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private Activity spaceDetail(Space space) {
		return build(SpaceDetailActivity.class, new Intent().putExtra("space", space));
	}

	private static void send(Activity spaceDetail, String message) throws Exception {
		// The count before sending lets the wait detect exactly one new message.
		int before = rows((ListView) spaceDetail.findViewById(R.id.xlist)).getCount();
		type(spaceDetail, R.id.id_btn_space_detail_edit, message);
		click(spaceDetail, R.id.id_btn_space_detail_send);
		assertTrue(until(() -> rows((ListView) spaceDetail.findViewById(R.id.xlist)).getCount() == before + 1));
		toast("发送成功");
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click runs what the click posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
