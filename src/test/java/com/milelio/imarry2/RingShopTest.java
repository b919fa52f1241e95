/*
 * Drives the shop and ring screens under Robolectric, starting each flow from a logged-in
 * MainActivity or from a screen built directly with an intent. Helpers chain the hops: each reads
 * the intent the last screen started through TestState.nextScreen, checks it, and builds the next
 * activity from it with build(). photo() writes 60×40 PNGs into the static Constant picture paths,
 * and freshPictures empties those paths before every test so file counts start at zero. Lists are
 * read through adapter(), so counts and positions cover only the data rows.
 */
package com.milelio.imarry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.milelio.imarry2.TestState.text;
import static com.milelio.imarry2.TestState.toast;
import static com.milelio.imarry2.TestState.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelio.imarry2.bean.Good;
import com.milelio.imarry2.db.logic.GoodBeanLogic;
import com.milelio.imarry2.logic.Constant;
import com.milelio.imarry2.logic.LogicFace;
import com.milelio.imarry2.ui.activity.yhx.DragImageViewActivity;
import com.milelio.imarry2.ui.activity.yhx.MainActivity;
import com.milelio.imarry2.ui.activity.yhx.MyWebViewActivity;
import com.milelio.imarry2.ui.activity.yhx.ring.RingCollectListActivity;
import com.milelio.imarry2.ui.activity.yhx.ring.RingDetailActivity;
import com.milelio.imarry2.ui.activity.yhx.ring.RingListActivity;
import com.milelio.imarry2.ui.activity.yhx.ring.RingMatchActivity;
import com.milelio.imarry2.ui.activity.yhx.ring.RingTryActivity;
import com.milelio.imarry2.ui.activity.yhx.ring.TakePhotoActivity;
import com.milelio.imarry2.ui.activity.yhx.shop.ShopActivity;
import com.milelio.imarry2.ui.view.ShareDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** The wedding-goods jobs J1–J4 and the ring jobs K1–K6 through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded and drawn for real
public class RingShopTest {
	/**
	 * Supplies the server each test talks to; its stub is handed to TestState.loggedIn in main().
	 */
	@Rule
	public final TestState.Server server = new TestState.Server();
	/**
	 * Used to build intents and to open the app's local favourites store through GoodBeanLogic.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Set only by main(), and null until then; j4 and k1 read screens started from it, so main()
	 * must run first.
	 */
	private MainActivity main;

	/** The picture paths are static, so the pictures there outlive one test. */
	@Before
	public void freshPictures() {
		// listFiles gives null when the folder does not exist yet, so the loop falls back to an
		// empty array.
		File[] collected = new File(Constant.PATH_COLLECT_RING_PIC).listFiles();
		for (File f : collected == null ? new File[0] : collected) {
			f.delete();
		}
		// With the camera photo gone, tests that open picture screens without writing one see no
		// photo there.
		new File(Constant.FILE_CAMERA_PIC).delete();
	}

	@Test
	public void j1BrowsesGoodsByCategoryPageByPage() throws Exception {
		ShopActivity shop = shop();
		BaseAdapter goods = adapter(shop, R.id.xlist);
		// A row carries a left and a right item; the left item of row 0 is the first good of the
		// first category.
		assertEquals("巧克力喜糖礼盒", text(row(shop, 0), R.id.id_shop_item_desc_left));
		// shop() has already waited for 5 rows, so loading the next page must bring the adapter to
		// 6.
		shop.onLoadMore();
		assertTrue(until(() -> goods.getCount() == 6));
		shop.findViewById(R.id.right_res).performClick();
		assertEquals(View.VISIBLE, shop.findViewById(R.id.id_relate_bg).getVisibility());
		GridView types = (GridView) shop.findViewById(R.id.id_gridview);
		// Picking the category at position 1 replaces the list with that category's single row and
		// hides the panel.
		types.performItemClick(null, 1, 1);
		assertTrue(until(() -> goods.getCount() == 1));
		assertEquals("齐地婚纱", text(row(shop, 0), R.id.id_shop_item_desc_right));
		assertEquals(View.GONE, shop.findViewById(R.id.id_relate_bg).getVisibility());
		types.performItemClick(null, 2, 2);
		// Position 2 has no goods: a toast reports it and the previous category's row is cleared.
		toast("暂无数据");
		assertEquals(0, goods.getCount());
	}

	@Test
	public void j2OpensAProductPageAndSharesIt() throws Exception {
		ShopActivity shop = shop();
		// The left half of row 0 opens MyWebViewActivity with a title, the isShop flag and the
		// page address as extras.
		row(shop, 0).findViewById(R.id.id_linear_left).performClick();
		Intent page = TestState.nextScreen(shop);
		assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("精品婚购", page.getStringExtra("title"));
		assertTrue(page.getBooleanExtra("isShop", false));
		String url = page.getStringExtra("url");
		// The address is fetched from the server to confirm it serves the first good's page.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("巧克力喜糖礼盒"));
		}
		Activity web = build(MyWebViewActivity.class, page);
		web.findViewById(R.id.right_res).performClick();
		// The latest dialog is the share dialog that right_res opened; duanxin is its text-message
		// channel.
		ShadowDialog.getLatestDialog().findViewById(R.id.duanxin).performClick();
		// The body is the title followed directly by the address, with nothing between them.
		assertEquals("精品婚购" + url, shadowOf(web).getNextStartedActivity().getStringExtra("sms_body"));
	}

	@Test
	public void j3SavesAProductToFavouritesOnce() throws Exception {
		ShopActivity shop = shop();
		row(shop, 0).findViewById(R.id.id_shop_item_collect_left).performClick();
		toast("收藏成功");
		// row() inflates a fresh view on each call, so only a newly fetched row shows the icon
		// switched to icon_collect.
		ImageView icon = (ImageView) row(shop, 0).findViewById(R.id.id_shop_item_collect_left);
		assertEquals(R.drawable.icon_collect, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		toast("请勿重复收藏");
		// One record after two taps, the good with detail_id 101, shows the second tap stored
		// nothing.
		List<Good> saved = GoodBeanLogic.getInstance(context).getGooddb();
		assertEquals(1, saved.size());
		assertEquals("101", saved.get(0).detail_id);
	}

	@Test
	public void j4OpensAndRemovesSavedProducts() throws Exception {
		ShopActivity shop = shop();
		row(shop, 0).findViewById(R.id.id_shop_item_collect_left).performClick();
		row(shop, 0).findViewById(R.id.id_shop_item_collect_right).performClick();
		Thread.sleep(600); // Util.fastclick() drops a tab tap within 500 ms of the last one
		main.findViewById(R.id.id_img_tab_person).performClick();
		// Idling runs the work posted by the tab switch before imgicon5 is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.imgicon5).performClick();
		GridView grid = (GridView) main.findViewById(R.id.view5_grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		Intent page = TestState.nextScreen(main);
		assertEquals("双喜喜糖盒", page.getStringExtra("title"));
		// Grid position 1 must match the store's second record, so the grid keeps the store's
		// order.
		assertEquals(GoodBeanLogic.getInstance(context).getGooddb().get(1).buy_url, page.getStringExtra("url"));
		// The listener is called directly with a null view on position 0, the good with detail_id
		// 101.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该商品", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getAdapter().getCount());
		// Only 102 remains, so the long-pressed position 0 was deleted.
		assertEquals("102", GoodBeanLogic.getInstance(context).getGooddb().get(0).detail_id);
	}

	@Test
	public void k1BrowsesRingsAndOpensOne() throws Exception {
		main().findViewById(R.id.id_img_main_zxzj).performClick();
		RingListActivity rings = build(RingListActivity.class, TestState.nextScreen(main));
		BaseAdapter list = adapter(rings, R.id.xlist);
		assertTrue(until(() -> list.getCount() == 3));
		((ListView) rings.findViewById(R.id.xlist)).performItemClick(null, 2, 0);
		// The click went to ListView position 2, the first data row, because XListView puts two
		// rows before the data; it opens ring 1.
		Intent detail = TestState.nextScreen(rings);
		assertEquals("1", detail.getStringExtra("ring_id"));
		RingDetailActivity ring = build(RingDetailActivity.class, detail);
		assertTrue(until(() -> "Eternity永恒之约".equals(text(ring, R.id.id_txt_ring_detail_title))));
		// The detail pager holds one page per picture of ring 1.
		assertEquals(2, ((ViewPager) ring.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void k2TriesARingOnOwnPhoto() throws Exception {
		RingMatchActivity match = match();
		match.findViewById(R.id.id_ring_try_ok).performClick();
		toast("图片保存成功");
		Intent next = TestState.nextScreen(match);
		assertEquals(RingTryActivity.class.getName(), next.getComponent().getClassName());
		RingTryActivity tryOn = build(RingTryActivity.class, next);
		LinearLayout thumbs = (LinearLayout) tryOn.findViewById(R.id.content_linear);
		// One thumbnail per ring, and the counter reads 0/2 until one is picked.
		assertTrue(until(() -> thumbs.getChildCount() == 2));
		assertEquals("0/2", text(tryOn, R.id.id_bottom_txt));
		// The counter shows the picked thumbnail's position counted from one over the thumbnail
		// count: child 1 gives 2/2, and child 0 in tryOn() gives 1/2.
		thumbs.getChildAt(1).findViewById(R.id.id_img_item).performClick();
		assertTrue(until(() -> "2/2".equals(text(tryOn, R.id.id_bottom_txt))));
	}

	@Test
	public void k3PositionsARingOnAGalleryPhoto() throws Exception {
		RingMatchActivity match = match();
		match.findViewById(R.id.id_ring_try_local).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(match).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(match).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(match).getNextStartedActivityForResult();
		// The crop must be requested with code 11, which receiveResult then hands back.
		assertEquals(11, crop.requestCode);
		Bitmap cropped = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		// The crop returns a 90×90 blue square in the data extra, which the screen stores at
		// FILE_CAMERA_PIC.
		shadowOf(match).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals(90, BitmapFactory.decodeFile(Constant.FILE_CAMERA_PIC).getWidth());
		match.findViewById(R.id.id_ring_try_ok).performClick();
		toast("图片保存成功");
		Bitmap matched = BitmapFactory.decodeFile(Constant.FILE_JUMP_PIC);
		// The output keeps the photo's 90-pixel width. A ring a third as wide is 30 px, and
		// centred at 45 it covers x from 30 to 60, so (5, 5) stays blue and (58, 45) does not.
		assertEquals(90, matched.getWidth());
		assertEquals(Color.BLUE, matched.getPixel(5, 5));
		assertNotEquals(Color.BLUE, matched.getPixel(45 + 13, 45)); // the ring, a third of the width, drawn at the centre
	}

	@Test
	public void k3ACancelledPickerLeavesNoOkToPress() throws Exception {
		RingMatchActivity match = build(RingMatchActivity.class, new Intent(context, RingMatchActivity.class)
				.putExtra("ring_id", "1").putExtra("url", "").putExtra("path", Constant.FILE_CAMERA_PIC)); // no photo there
		// The path extra names FILE_CAMERA_PIC, which freshPictures deleted, so the screen opens
		// with no photo.
		match.findViewById(R.id.id_ring_try_local).performClick();
		shadowOf(match).receiveResult(shadowOf(match).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// A second of main-looper time lets any delayed work run before OK's visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, match.findViewById(R.id.id_ring_try_ok).getVisibility());
	}

	@Test
	public void k4SavesATryOnPictureToTheCollection() throws Exception {
		RingTryActivity tryOn = tryOn();
		Thread.sleep(600); // Util.fastclick()
		// Saves the picture on screen into PATH_COLLECT_RING_PIC and opens the collection list.
		tryOn.findViewById(R.id.id_img_collect).performClick();
		toast("保存成功");
		assertEquals(RingCollectListActivity.class.getName(), TestState.nextScreen(tryOn).getComponent().getClassName());
		File[] saved = new File(Constant.PATH_COLLECT_RING_PIC).listFiles();
		// The folder was emptied first, so one file means one save; its width of 60 is that of the
		// photo from tryOn().
		assertEquals(1, saved.length);
		assertEquals(60, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
	}

	@Test
	public void k5SharesATryOnPicture() throws Exception {
		RingTryActivity tryOn = tryOn();
		tryOn.findViewById(R.id.id_img_share).performClick();
		assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog));
		String path = LogicFace.sdPath + "/temp_share.png";
		assertEquals(60, BitmapFactory.decodeFile(path).getWidth());
		ShadowDialog.getLatestDialog().findViewById(R.id.youxiang).performClick();
		// The mail channel starts a chooser, and the mail intent inside it attaches
		// temp_share.png.
		Intent mail = shadowOf(tryOn).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(path)), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		// getNextStartedActivity removes each intent it returns, so null means the tap started one
		// screen.
		assertEquals(null, shadowOf(tryOn).getNextStartedActivity()); // the chooser alone
		ShadowDialog.getLatestDialog().findViewById(R.id.qqkj).performClick();
		// The QZone channel is checked through the last entry logged under the UMSocialService
		// tag.
		List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("UMSocialService");
		assertTrue(shares.get(shares.size() - 1).msg.startsWith("shared to QZONE "));
	}

	@Test
	public void k6ViewsAndDeletesCollectedPictures() throws Exception {
		photo(Constant.PATH_COLLECT_RING_PIC + "/1.png");
		photo(Constant.PATH_COLLECT_RING_PIC + "/2.png");
		RingCollectListActivity collected = build(RingCollectListActivity.class, new Intent(context, RingCollectListActivity.class));
		GridView grid = (GridView) collected.findViewById(R.id.gridview);
		BaseAdapter pictures = (BaseAdapter) grid.getAdapter();
		assertEquals(2, pictures.getCount());
		grid.performItemClick(null, 0, 0);
		Intent view = TestState.nextScreen(collected);
		String first = view.getStringExtra("path");
		// listFiles has no fixed order, so only the folder prefix of the opened path is checked.
		assertTrue(first.startsWith(Constant.PATH_COLLECT_RING_PIC + "/"));
		Activity drag = build(DragImageViewActivity.class, view);
		assertEquals(60, ((android.graphics.drawable.BitmapDrawable) ((ImageView) drag.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
		Thread.sleep(600); // Util.fastclick()
		// right_res puts the grid in delete mode, so a cell built afterwards shows its delete
		// icon.
		collected.findViewById(R.id.right_res).performClick();
		View cell = pictures.getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.id_img_delete).getVisibility());
		cell.findViewById(R.id.id_img_delete).performClick();
		// Deleting cell 0 removes the file cell 0 opened.
		assertFalse(new File(first).exists());
		assertEquals(1, pictures.getCount());
	}

	@Test
	public void ringListAndDetailsReportWhatIsMissing() throws Exception {
		RingListActivity rings = build(RingListActivity.class, new Intent(context, RingListActivity.class));
		BaseAdapter list = adapter(rings, R.id.xlist);
		assertTrue(until(() -> list.getCount() == 3));
		rings.onLoadMore(); // page 1 is empty: paging stops
		View more = rings.findViewById(R.id.xlistview_footer_content);
		// A hidden footer marks the end of paging, and the count stays at page 0's three rings.
		assertTrue(until(() -> more.getVisibility() == View.GONE));
		assertEquals(3, list.getCount());
		// Ring 3 exists but has no pictures; ring 99 does not exist; each has its own toast.
		build(RingDetailActivity.class, new Intent(context, RingDetailActivity.class).putExtra("ring_id", "3"));
		toast("暂无钻戒图片列表");
		build(RingDetailActivity.class, new Intent(context, RingDetailActivity.class).putExtra("ring_id", "99"));
		toast("钻戒不存在");
	}

	@Test
	public void pictureScreensReportAPictureThatCannotBeRead() throws Exception {
		build(RingTryActivity.class, new Intent(context, RingTryActivity.class).putExtra("ring_id", "1"));
		toast("图片加载失败"); // no photo taken
		// Clearing recorded toasts stops the second check from passing on the first screen's
		// identical message.
		ShadowToast.reset();
		File broken = new File(Constant.PATH_COLLECT_RING_PIC, "broken.png");
		// The folder may be missing, because freshPictures only empties it.
		broken.getParentFile().mkdirs();
		// Plain text, so decoding it as a picture fails.
		Files.write(broken.toPath(), "not a picture".getBytes(StandardCharsets.US_ASCII));
		build(DragImageViewActivity.class, new Intent().putExtra("path", broken.getPath()));
		toast("图片加载失败");
	}

	private MainActivity main() throws Exception {
		// Registers and logs in a user, so the home screen opens as that user.
		TestState.loggedIn(server.stub, "13800000051", "pw123");
		main = build(MainActivity.class, new Intent(context, MainActivity.class));
		return main;
	}

	/** [Home] › 精品婚购: the shop opens with the categories and shows the first page of the first one. */
	private ShopActivity shop() throws Exception {
		main().findViewById(R.id.id_img_main_jphg).performClick();
		Intent next = TestState.nextScreen(main);
		// The home tile passes the categories as three Good parcels.
		assertEquals(3, next.<Good>getParcelableArrayListExtra("list").size());
		ShopActivity shop = build(ShopActivity.class, next);
		assertTrue(until(() -> adapter(shop, R.id.xlist).getCount() == 5));
		return shop;
	}

	/** Ring 1's details › 立即试戴 › a photo from the camera › the matching screen with that photo and the ring. */
	private RingMatchActivity match() throws Exception {
		RingDetailActivity ring = build(RingDetailActivity.class, new Intent(context, RingDetailActivity.class).putExtra("ring_id", "1"));
		assertTrue(until(() -> ((ViewPager) ring.findViewById(R.id.viewpager)).getAdapter().getCount() == 2));
		ring.findViewById(R.id.id_btn_ring_try).performClick();
		Intent take = TestState.nextScreen(ring);
		// TakePhotoActivity gets the ring picture's address and the path where the photo goes.
		assertTrue(take.getStringExtra("url").endsWith("/ring_gold.png"));
		Activity camera = build(TakePhotoActivity.class, take);
		Intent shot = shadowOf(camera).getNextStartedActivityForResult().intent;
		// The photo is written where the capture would put it, then success is reported with no
		// data.
		photo(take.getStringExtra("path"));
		shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null);
		RingMatchActivity match = build(RingMatchActivity.class, TestState.nextScreen(camera));
		// OK appears only once the photo and the ring are ready.
		assertTrue(until(() -> match.findViewById(R.id.id_ring_try_ok).getVisibility() == View.VISIBLE));
		return match;
	}

	/** The try-on screen as RingMatchActivity opens it, with a photo taken and the first ring on it. */
	private RingTryActivity tryOn() throws Exception {
		// The try-on screen reads its photo from FILE_CAMERA_PIC and toasts a failure without it.
		photo(Constant.FILE_CAMERA_PIC);
		RingTryActivity tryOn = build(RingTryActivity.class, new Intent(context, RingTryActivity.class).putExtra("ring_id", "1"));
		LinearLayout thumbs = (LinearLayout) tryOn.findViewById(R.id.content_linear);
		assertTrue(until(() -> thumbs.getChildCount() == 2));
		thumbs.getChildAt(0).findViewById(R.id.id_img_item).performClick();
		assertTrue(until(() -> "1/2".equals(text(tryOn, R.id.id_bottom_txt))));
		return tryOn;
	}

	private static void photo(String path) throws Exception {
		// Opaque 60×40; the 60-pixel width is what k4, k5 and k6 find in saved copies.
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(240, 200, 180));
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality value has no effect.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views take clicks at once.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The list's own adapter behind the XListView's header and footer rows. */
	private static BaseAdapter adapter(Activity activity, int id) {
		// XListView wraps its adapter in a HeaderViewListAdapter; the wrapped adapter counts only
		// data rows.
		return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) activity.findViewById(id)).getAdapter()).getWrappedAdapter();
	}

	private static View row(ShopActivity shop, int position) {
		// With no view to reuse, each call inflates a new row reflecting the adapter's current
		// state.
		return adapter(shop, R.id.xlist).getView(position, null, (ListView) shop.findViewById(R.id.xlist));
	}
}
