/*
 * Drives the invitation editor (InviteMain, InviteEdit1–3 and the web preview) and the album
 * screens under Robolectric against the stubbed server. Each outcome is checked on screen and
 * again through direct RequestManager calls whose replies ParseManager reads. Picker and crop
 * results are skipped by passing onActivityResult a 40×40 red bitmap under "data". publish reaches
 * a stored invitation quickly by building InviteEdit3 with a filled Invite, and MarryInfoLogic
 * gives back the stored row. URLs the server returns are fetched to check status 200, content type
 * and body.
 */
package com.milelio.imarry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.milelio.imarry2.TestState.ask;
import static com.milelio.imarry2.TestState.toast;
import static com.milelio.imarry2.TestState.type;
import static com.milelio.imarry2.TestState.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.milelio.imarry2.bean.Invite;
import com.milelio.imarry2.bean.MarryInfo;
import com.milelio.imarry2.bean.Pic;
import com.milelio.imarry2.db.logic.MarryInfoLogic;
import com.milelio.imarry2.db.logic.UserLogic;
import com.milelio.imarry2.http.manager.ParseManager;
import com.milelio.imarry2.http.manager.RequestManager;
import com.milelio.imarry2.logic.LogicFace;
import com.milelio.imarry2.tools.Util;
import com.milelio.imarry2.ui.activity.cj.PicActivity;
import com.milelio.imarry2.ui.activity.yhx.MainActivity;
import com.milelio.imarry2.ui.activity.yhx.MyWebViewQTActivity;
import com.milelio.imarry2.ui.activity.yhx.invite.InviteEdit1Activity;
import com.milelio.imarry2.ui.activity.yhx.invite.InviteEdit2Activity;
import com.milelio.imarry2.ui.activity.yhx.invite.InviteEdit3Activity;
import com.milelio.imarry2.ui.activity.yhx.invite.InviteMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The invitation jobs F1–F3 and the album jobs I1–I4 through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InviteAlbumTest {
	/**
	 * Wraps each test with the server whose stub the tests log users into.
	 */
	@Rule
	public final TestState.Server server = new TestState.Server();
	/**
	 * The application context is used for Intents, the cache directory and direct requests.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void f1MakesAnInvitation() throws Exception {
		TestState.loggedIn(server.stub, "13800000041", "pw123");
		Activity main = Robolectric.buildActivity(InviteMainActivity.class).setup().get();
		// One tap on the right arrow before tapping the template gives position 1 in the Intent
		// that follows.
		main.findViewById(R.id.id_img_right_arrow).performClick();
		main.findViewById(R.id.id_img_content).performClick();
		Intent next = TestState.nextScreen(main);
		assertEquals(1, next.getIntExtra("position", -1));
		Activity edit1 = Robolectric.buildActivity(InviteEdit1Activity.class, next).setup().get();
		// Choosing a role first matters: without it the next button stops at the role toast.
		edit1.findViewById(R.id.id_invite_radio_male).performClick();
		type(edit1, R.id.id_invite_edit_name, "张三");
		type(edit1, R.id.id_invite_edit_name_other, "李四");
		((TextView) edit1.findViewById(R.id.id_invite_txt_date)).setText("2030年05月20日 10:30");
		type(edit1, R.id.id_invite_edit_address, "杭州西湖");
		edit1.findViewById(R.id.id_btn_next).performClick();
		Activity edit2 = Robolectric.buildActivity(InviteEdit2Activity.class, TestState.nextScreen(edit1)).setup().get();
		// The crop result is delivered under request code 3001, the code this screen reads the
		// cover from.
		shadowOf(edit2).callOnActivityResult(3001, Activity.RESULT_OK, crop());
		edit2.findViewById(R.id.id_btn_next).performClick();
		toast("图片保存成功");
		Activity edit3 = Robolectric.buildActivity(InviteEdit3Activity.class, TestState.nextScreen(edit2)).setup().get();
		// On InviteEdit3 the picture comes back under request code 102.
		shadowOf(edit3).callOnActivityResult(102, Activity.RESULT_OK, crop());
		// Publishes the invitation, then shows the success toast, opens the preview and finishes
		// the screen.
		edit3.findViewById(R.id.id_btn_jump).performClick();
		toast("请柬制作成功");
		Intent preview = TestState.nextScreen(edit3);
		assertTrue(edit3.isFinishing());
		MarryInfo info = MarryInfoLogic.getInstance(context).getMarryInfo();
		assertEquals(MyWebViewQTActivity.class.getName(), preview.getComponent().getClassName());
		// The preview address is the stored invitation_url with "/is_preview/1/is_bar/1" appended.
		assertEquals(info.invitation_url + "/is_preview/1/is_bar/1", preview.getStringExtra("url"));
		assertTrue(info.invitation_code.matches("\\d{6}"));
		assertEquals("杭州西湖", info.wedding_address);
		String page = get(preview.getStringExtra("url"), "text/html");
		// The names appear HTML-escaped, so "&" is "&amp;", and the uploaded cover appears as an
		// absolute http image.
		assertTrue(page, page.contains("张三 &amp; 李四") && page.contains("2030年05月20日 10:30") && page.contains("<img src=\"http"));
	}

	@Test
	public void f2OpensThePublishedInvitation() throws Exception {
		TestState.loggedIn(server.stub, "13800000042", "pw123");
		// Publishes with role 2 and the other name 赵六, which publish passes to edit3.
		publish("王五", 2);
		TestState.reset(); // as after a restart: InviteMain reads the stored row
		Activity main = Robolectric.buildActivity(InviteMainActivity.class).setup().get();
		// right_res opens the invitation that is already published.
		main.findViewById(R.id.right_res).performClick();
		Intent web = TestState.nextScreen(main);
		MarryInfo info = MarryInfoLogic.getInstance(context).getMarryInfo();
		String url = info.invitation_url;
		// This entry uses a different suffix order from the preview in f1:
		// "/is_bar/1/is_preview/1".
		assertEquals(url + "/is_bar/1/is_preview/1", web.getStringExtra("url"));
		Activity page = Robolectric.buildActivity(MyWebViewQTActivity.class, web).setup().get();
		String loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// MyWebViewQTActivity appends one more "/is_preview/1", so url/is_bar/1/is_preview/1 loads
		// as url/is_bar/1/is_preview/1/is_preview/1.
		assertEquals(url + "/is_bar/1/is_preview/1/is_preview/1", loaded);
		// With role 2 the page lists the other name first: 赵六 &amp; 王五.
		assertTrue(get(loaded, "text/html").contains("赵六 &amp; 王五"));
		assertEquals("杭州", info.wedding_address);
	}

	@Test
	public void f3SharesTheQrCode() throws Exception {
		TestState.loggedIn(server.stub, "13800000043", "pw123");
		publish("王五", 1);
		Activity main = meTab();
		Intent[] sent = new Intent[1]; // the button does nothing until the getQRCode reply is in
		// until repeats the tap until it starts something, storing that Intent in sent[0] inside
		// the condition.
		assertTrue(until(() -> main.findViewById(R.id.view1_send).performClick()
				&& (sent[0] = shadowOf(main).getNextStartedActivity()) != null));
		// The share goes through a chooser that wraps an ACTION_SEND Intent.
		assertEquals(Intent.ACTION_CHOOSER, sent[0].getAction());
		Intent send = sent[0].getParcelableExtra(Intent.EXTRA_INTENT);
		String code = qrCode();
		// The QR image is saved under sdPath/image_util, with the MD5 of the code URL as the file
		// name.
		File saved = new File(LogicFace.sdPath + "/image_util/" + Util.getMD5Code(code) + ".png");
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The saved file must hold data, not just exist as a name.
		assertTrue(saved.length() > 0);
		get(code, "image/png");
	}

	@Test
	public void i1CreatesAnAlbum() throws Exception {
		TestState.loggedIn(server.stub, "13800000044", "pw123");
		Activity main = meTab();
		// imgicon4 switches the Me tab to its album grid.
		main.findViewById(R.id.imgicon4).performClick();
		// addpic opens the dialog that asks for the album name.
		main.findViewById(R.id.addpic).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit)).setText("蜜月");
		dialog.findViewById(R.id.queding).performClick();
		GridView grid = (GridView) main.findViewById(R.id.view4_grid);
		assertTrue(until(() -> grid.getAdapter().getCount() == 1));
		// Builds the view for position 0 to read its label, since the grid may not have laid out
		// its children.
		assertEquals("蜜月", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txtxc)).getText().toString());
		// The server's album list must hold the new album too, not only the screen.
		assertEquals("蜜月", albums().get(0).album_name);
	}

	@Test
	public void i2AddsAPhotoToAnAlbum() throws Exception {
		albumWithPhoto("13800000045");
		Pic album = albums().get(0);
		assertEquals(1, album.imglist.size());
		// The first photo also becomes the album's thumbnail.
		assertEquals(album.imglist.get(0).src, album.thumb_src);
		get(album.imglist.get(0).src, "image/png");
	}

	@Test
	public void i3DeletesAPhoto() throws Exception {
		PicActivity pics = albumWithPhoto("13800000046");
		// right_res switches the photo grid into delete mode.
		pics.findViewById(R.id.right_res).performClick();
		GridView grid = (GridView) pics.findViewById(R.id.grid);
		View cell = grid.getAdapter().getView(0, null, grid); // a cell bound before the grid attaches it
		assertEquals(View.VISIBLE, cell.findViewById(R.id.id_img_delete).getVisibility());
		// In delete mode a tap on a photo deletes it instead of opening it.
		grid.performItemClick(null, 0, 0);
		assertTrue(until(() -> grid.getAdapter().getCount() == 0));
		assertTrue(albums().get(0).imglist.isEmpty());
		// Deleting the last photo leaves the thumbnail as an empty string.
		assertEquals("", albums().get(0).thumb_src);
	}

	@Test
	public void i4DeletesAnAlbum() throws Exception {
		GridView grid = (GridView) albumShown("13800000047", "旧相册").findViewById(R.id.view4_grid);
		// The long-click listener is called directly because the grid is not attached to a window.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		// Confirming the dialog deletes the album.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> grid.getAdapter().getCount() == 0));
		assertTrue(albums().isEmpty());
	}

	@Test
	public void aCancelledDeleteDialogLeavesTheAlbumsOpenable() throws Exception {
		Activity main = albumShown("13800000052", "旧相册");
		GridView grid = (GridView) main.findViewById(R.id.view4_grid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().cancel(); // back key
		shadowOf(Looper.getMainLooper()).idle();
		// After the cancelled dialog, a normal tap must still open PicActivity.
		grid.performItemClick(null, 0, 0);
		assertEquals(PicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMeTabShownAgainListensOnceForNewAlbums() throws Exception {
		TestState.loggedIn(server.stub, "13800000053", "pw123");
		Activity main = meTab();
		// Leaves the Me tab and comes back, spacing the taps 600 ms apart.
		Thread.sleep(600);
		main.findViewById(R.id.id_img_tab_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(600);
		main.findViewById(R.id.id_img_tab_person).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one receiver for the action "pic" must exist after the tab is shown a second
		// time.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("pic")).size());
	}

	@Test
	public void remakingKeepsTheJoinCodeAndNeedsACover() throws Exception {
		TestState.loggedIn(server.stub, "13800000048", "pw123");
		publish("王五", 1);
		MarryInfo first = MarryInfoLogic.getInstance(context).getMarryInfo();
		publish("孙七", 1);
		MarryInfo second = MarryInfoLogic.getInstance(context).getMarryInfo();
		// Publishing again keeps the six-digit code but gives a new page address that shows the
		// new name.
		assertEquals(first.invitation_code, second.invitation_code);
		assertNotEquals(first.invitation_url, second.invitation_url);
		assertTrue(get(second.invitation_url, "text/html").contains("孙七"));
		// The stored code_pic matches the QR code URL the server returns now.
		assertEquals(second.code_pic, qrCode());
		// A cover path that does not exist must stop the publish at the photo toast, leaving the
		// stored name unchanged as 孙七.
		Activity edit3 = edit3("周八", 1, new File(context.getCacheDir(), "missing.png"));
		edit3.findViewById(R.id.id_btn_jump).performClick();
		toast("请选择请帖照片");
		assertNull(shadowOf(edit3).getNextStartedActivity());
		assertEquals("孙七", MarryInfoLogic.getInstance(context).getMarryInfo().your_name);
	}

	@Test
	public void anotherUsersOrADeletedAlbumTakesNoPhoto() throws Exception {
		PicActivity pics = albumWithPhoto("13800000049");
		String albumId = albums().get(0).album_id;
		// Logs in another user, whose sendDelpicRequest for the first user's album gives code 0.
		TestState.loggedIn(server.stub, "13800000050", "pw123");
		assertEquals(0, ParseManager.getInstance().parseretureCode(ask(r -> RequestManager.getInstance().sendDelpicRequest(context, r, albumId)), context));
		// Logs the owner back in (login returns 1); the owner's request then gives 1 and removes
		// the album.
		assertEquals(1, TestState.login("13800000049", "pw123"));
		assertEquals(1, ParseManager.getInstance().parseretureCode(ask(r -> RequestManager.getInstance().sendDelpicRequest(context, r, albumId)), context));
		// Delivers a photo to the PicActivity that is still open on the removed album; it shows
		// the toast and the grid keeps its one earlier photo.
		shadowOf(pics).callOnActivityResult(102, Activity.RESULT_OK, crop());
		toast("相册不存在");
		assertEquals(1, ((GridView) pics.findViewById(R.id.grid)).getAdapter().getCount());
	}

	@Test
	public void formChecksStopBeforeAnyRequest() throws Exception {
		TestState.loggedIn(server.stub, "13800000051", "pw123");
		Activity edit1 = Robolectric.buildActivity(InviteEdit1Activity.class, new Intent().putExtra("position", 0)).setup().get();
		edit1.findViewById(R.id.id_btn_next).performClick();
		// With no role chosen, the first check stops the form.
		toast("请选择婚礼角色");
		edit1.findViewById(R.id.id_invite_radio_female).performClick();
		// 欧阳小小红 has 5 characters and passes, while 司马大大大明 has 6 and triggers the length toast.
		type(edit1, R.id.id_invite_edit_name, "欧阳小小红");
		type(edit1, R.id.id_invite_edit_name_other, "司马大大大明");
		((TextView) edit1.findViewById(R.id.id_invite_txt_date)).setText("2030年05月20日 10:30");
		type(edit1, R.id.id_invite_edit_address, "杭州");
		edit1.findViewById(R.id.id_btn_next).performClick();
		toast("姓名长度不得超过5个字符");
		assertNull(shadowOf(edit1).getNextStartedActivity());
		Invite invite = new Invite();
		invite.template_id = 1;
		// An Invite with a template but no picture path stops InviteEdit2 at the photo toast.
		Activity edit2 = Robolectric.buildActivity(InviteEdit2Activity.class, new Intent().putExtra("invite", invite)).setup().get();
		edit2.findViewById(R.id.id_btn_next).performClick();
		toast("请选择请帖照片");
	}

	// ------------------------------------------------------------------ helpers

	/** InviteEdit3 with the invite InviteEdit2 hands on: a saved cover and the filled-in fields. */
	private InviteEdit3Activity edit3(String name, int role, File cover) throws Exception {
		// Fills every field InviteEdit3 needs, taking the cover from the given file path.
		Invite invite = new Invite();
		invite.template_id = 1;
		invite.type = role;
		invite.your_name = name;
		invite.ta_name = "赵六";
		invite.wedding_time = 1905000000L;
		invite.wedding_address = "杭州";
		invite.lunar = "四月初一";
		// The path is only stored here; whether the file exists is checked when the button is
		// tapped.
		invite.invite_pic_path = cover.getPath();
		return Robolectric.buildActivity(InviteEdit3Activity.class, new Intent().putExtra("invite", invite)).setup().get();
	}

	/**
	 * Writes the red bitmap as a PNG in the cache directory, publishes through InviteEdit3 and
	 * checks that the preview screen was started.
	 */
	private void publish(String name, int role) throws Exception {
		File cover = new File(context.getCacheDir(), "cover.png");
		try (FileOutputStream out = new FileOutputStream(cover)) {
			bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity edit3 = edit3(name, role, cover);
		edit3.findViewById(R.id.id_btn_jump).performClick();
		assertEquals(MyWebViewQTActivity.class.getName(), TestState.nextScreen(edit3).getComponent().getClassName());
	}

	private Activity meTab() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(600); // Util.fastclick() drops a tab tap within 500 ms of the last one
		main.findViewById(R.id.id_img_tab_person).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The [Me] tab of a new user with one album, its album grid open and showing it. */
	private Activity albumShown(String tel, String name) throws Exception {
		// Creates the album through a direct request before the Me tab loads, so the grid shows it
		// from the first reply.
		TestState.loggedIn(server.stub, tel, "pw123");
		addAlbum(name);
		Activity main = meTab();
		main.findViewById(R.id.imgicon4).performClick();
		GridView albums = (GridView) main.findViewById(R.id.view4_grid);
		// The album list arrives asynchronously, so the test waits for exactly one cell.
		assertTrue(until(() -> albums.getAdapter().getCount() == 1));
		return main;
	}

	/** An album with one photo, opened from the [Me] album grid, the photo added as the crop returns it. */
	private PicActivity albumWithPhoto(String tel) throws Exception {
		Activity main = albumShown(tel, "婚纱照");
		((GridView) main.findViewById(R.id.view4_grid)).performItemClick(null, 0, 0);
		Intent next = TestState.nextScreen(main);
		PicActivity pics = Robolectric.buildActivity(PicActivity.class, next).setup().get();
		// The photo is added by handing PicActivity a crop result under request code 102.
		shadowOf(pics).callOnActivityResult(102, Activity.RESULT_OK, crop());
		GridView grid = (GridView) pics.findViewById(R.id.grid);
		assertTrue(until(() -> grid.getAdapter().getCount() == 1));
		return pics;
	}

	private void addAlbum(String name) throws Exception {
		// Adds an album for the logged-in user's id with the given name and 0 as the last
		// argument, and checks that the reply echoes the name.
		String reply = ask(r -> RequestManager.getInstance().sendAddpicRequest(context, r, UserLogic.getInstance(context).getUser().userid, name, 0));
		assertEquals(name, ParseManager.getInstance().parseaddPic(reply, context).album_name);
	}

	private List<Pic> albums() throws Exception {
		// Lists the logged-in user's albums as the server holds them.
		String reply = ask(r -> RequestManager.getInstance().sendGePicRequest(context, r, UserLogic.getInstance(context).getUser().userid));
		return ParseManager.getInstance().parseGetPicPerple(reply, context);
	}

	private String qrCode() throws Exception {
		// Asks the server for the QR code and returns the URL ParseManager reads from the reply.
		return ParseManager.getInstance().parseGetCode(ask(r -> RequestManager.getInstance().sendGetQRCodeRequest(context, r)), context);
	}

	private static Bitmap bitmap() {
		// A 40×40 red ARGB bitmap, used both as the saved cover and as the crop result.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}

	/** What the system crop returns: the picture under "data". */
	private static Intent crop() {
		return new Intent().putExtra("data", bitmap());
	}

	/** GETs a URL the stand-in returned, checks the content type and gives the body. */
	private static String get(String url, String type) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Requires status 200 before reading anything.
		assertEquals(200, conn.getResponseCode());
		// The content type only has to start with the given type, so a charset suffix is allowed.
		assertTrue(conn.getContentType(), conn.getContentType().startsWith(type));
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
