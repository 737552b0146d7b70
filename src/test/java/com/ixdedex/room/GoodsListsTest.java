package com.ixdedex.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdedex.TestSupport;
import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.R;
import com.ixdedex.usercenter.ImageZoomActivity;
import com.ixdedex.usercenter.TaoBaoWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 14–17 and 30: goods list, photo wall, shop list, articles, and the click tracking of goods and shops. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsListsTest {
	/**
	 * This is a server-relative path. The list screen joins it to its own host.
	 */
	static final String SHOPS = "/show/index.php?s=/Home/Article/shopList.html";

	/**
	 * Starts a list screen with the extras its caller puts (key, value, ...) and waits for n items. The
	 * phone is held sideways, so that a page of the server (3 items) overflows the screen and can be scrolled.
	 */
	static <T extends Activity> T open(Class<T> screen, int n, String... extras) throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras come in key, value pairs. An odd count runs past the end of the array.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		RecyclerView list = list(activity);
		// getChildCount counts laid-out rows, not adapter items, so n is what fits the landscape
		// screen.
		TestSupport.waitFor(n + " items", () -> list.getChildCount() == n);
		return activity;
	}

	static RecyclerView list(Activity activity) {
		return (RecyclerView) activity.findViewById(R.id.my_recycler_view);
	}

	static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_center)).getText().toString();
	}

	/** Scrolls to the end (the next page follows), back to the top, then pulls down: the first page is loaded anew. */
	static void pageThenRefresh(Activity activity, int first, int all) throws Exception {
		RecyclerView list = list(activity);
		// The large offset reaches the end of the list whatever the row heights are.
		list.scrollBy(0, 100000);
		TestSupport.waitFor("next page", () -> list.getChildCount() == all);
		// The refresh must replace the first row view, not only keep the same count.
		View before = list.getChildAt(0);
		pull(activity);
		TestSupport.waitFor("first page again", () -> list.getChildCount() == first && list.getChildAt(0) != before);
	}

	/** Scrolls back to the top and pulls the list down, as a user does to refresh it. */
	static void pull(Activity activity) {
		list(activity).scrollTo(0, 0);
		SwipeRefreshLayout srf = (SwipeRefreshLayout) activity.findViewById(R.id.slz_srl);
		long t = SystemClock.uptimeMillis();
		// This is a downward drag of 390 pixels in 20 ms steps, from the top of the list.
		int[] ys = { 10, 60, 200, 400 };
		for (int i = 0; i < ys.length; i++)
			srf.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
					: i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
	}

	static boolean field(Object o, String name) {
		// Unboxing fails if the field holds null.
		return ReflectionHelpers.<Boolean>getField(o, name);
	}

	/**
	 * Offline, a refresh (if asked) and the next page fail: each ends its loading (spinner, flag). Online
	 * again, scrolling to the end asks for page 2, and the list ends with all its items.
	 */
	static void failThenPage(Activity activity, int all, boolean refresh) throws Exception {
		RecyclerView list = list(activity);
		View srf = activity.findViewById(R.id.slz_srl);
		TestSupport.offline(true);
		try {
			if (refresh) {
				pull(activity);
				// The flag is checked right after the pull, before the failure can clear it.
				assertTrue(field(srf, "mRefreshing"));
				TestSupport.waitFor("failed refresh", () -> !field(srf, "mRefreshing"));
			}
			list.scrollBy(0, 100000);
			assertTrue(field(activity, "isLoadingMore"));
			TestSupport.waitFor("failed page", () -> !field(activity, "isLoadingMore"));
		} finally {
			TestSupport.offline(false);
		}
		// The list scrolls back up and down again, because loading the next page needs a new
		// scroll to the end.
		list.scrollTo(0, 0);
		list.scrollBy(0, 100000);
		TestSupport.waitFor("page 2", () -> !field(activity, "isLoadingMore") && list.getChildCount() == all);
		// Failed attempts must not advance the page counter. Only the successful load counts.
		assertEquals(2, (int) ReflectionHelpers.<Integer>getField(activity, "page"));
	}

	static Intent tap(Activity activity, int position) {
		list(activity).getChildAt(position).performClick();
		// Returns null when the tap started no activity, as for a shop good answered by a toast.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A shop row of the home tab: paged goods, refresh, a shop good (unpaid trade) and a web good. */
	@Test
	public void goodsList() throws Exception {
		GoodActivity goods = open(GoodActivity.class, 3, "url", SHOPS, "roottype", "8", "title", "家居日常");
		assertEquals("家居日常", title(goods));
		assertEquals("家居日常 收纳盒 1号", ((TextView) list(goods).getChildAt(0).findViewById(R.id.tv3)).getText().toString());
		pageThenRefresh(goods, 3, 4);

		assertEquals(null, tap(goods, 0));
		TestSupport.waitFor("trade answer", () -> "交易取消".equals(ShadowToast.getTextOfLatestToast()));
		Intent web = tap(goods, 1);
		assertEquals(TaoBaoWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.shop.example/pages/good.html", web.getStringExtra("url"));
		assertEquals("商品详情", web.getStringExtra("type"));
		assertEquals("http://www.shop.example/img/goods/1.jpg", web.getStringExtra("imagepath"));
		assertEquals("家居日常 收纳盒 2号", web.getStringExtra("title"));
	}

	/** A failed page or refresh, by network or by an answer without the list, leaves paging and refresh working. */
	@Test
	public void goodsListAfterFailures() throws Exception {
		failThenPage(open(GoodActivity.class, 3, "url", SHOPS, "roottype", "10", "title", "收纳用品"), 4, true);

		// This URL answers without the goods list, so no rows appear, yet the refresh spinner must
		// still stop.
		GoodActivity wrong = open(GoodActivity.class, 0, "url", "/show/index.php?s=/Home/Article/helpLists.html",
				"roottype", "10", "title", "收纳用品");
		View srf = wrong.findViewById(R.id.slz_srl);
		pull(wrong);
		assertTrue(field(srf, "mRefreshing"));
		TestSupport.waitFor("refresh ends", () -> !field(srf, "mRefreshing"));
	}

	/** The wallpaper zone's rally list: photo column, 14 a page (one page here); an empty next page changes nothing. */
	@Test
	public void rallyListIsOnePage() throws Exception {
		GoodActivity rally = open(GoodActivity.class, 3, "url", "/show/index.php?s=/Home/Article/getList.html",
				"roottype", "7", "title", "集结号");
		assertEquals("集结号", title(rally));
		list(rally).scrollBy(0, 100000);
		// An empty second page must end loading and leave the three rows as they were.
		TestSupport.waitFor("empty page 2", () -> !rally.isLoadingMore);
		assertEquals(3, list(rally).getChildCount());
		assertEquals("http://www.shop.example/pages/article.html", tap(rally, 2).getStringExtra("url"));
	}

	/** Photo wall of a zone: two staggered columns sized by each photo; a tap zooms the photo. */
	@Test
	public void photoWall() throws Exception {
		ShowPic wall = open(ShowPic.class, 3, "roottype", "4");
		assertEquals("晒   图", title(wall));
		RecyclerView list = list(wall);
		// Heights are compared only after layout, since both are 0 before it.
		TestSupport.waitFor("layout", () -> list.getChildAt(1).getHeight() > 0);
		// Different left edges mean the two rows sit in separate columns.
		assertNotEquals(list.getChildAt(0).getLeft(), list.getChildAt(1).getLeft());
		ImageView first = (ImageView) list.getChildAt(0).findViewById(R.id.showpic_item_iv);
		ImageView second = (ImageView) list.getChildAt(1).findViewById(R.id.showpic_item_iv);
		assertNotEquals(first.getHeight(), second.getHeight()); // photos 1 and 3 have other shapes

		Intent zoom = tap(wall, 0);
		assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals("http://www.appserver.example/img/photo/1.jpg", zoom.getStringExtra("url"));
		Activity big = Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup().get();
		ImageView image = (ImageView) big.findViewById(R.id.imagezoom_iv);
		TestSupport.waitFor("zoomed photo", () -> image.getDrawable() != null);
	}

	/** Shop list of the wallpaper zone: paged, refresh, a tap opens the shop's page. */
	@Test
	public void shopList() throws Exception {
		QuDianTanSuo shops = open(QuDianTanSuo.class, 3, "roottype", "7");
		assertEquals("趣店探索", title(shops));
		ImageView pic = (ImageView) list(shops).getChildAt(0).findViewById(R.id.item_qudina_iv);
		TestSupport.waitFor("shop picture", () -> pic.getDrawable() != null);
		pageThenRefresh(shops, 3, 4);
		Intent web = tap(shops, 2);
		assertEquals(TaoBaoWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.appserver.example/pages/shop.html", web.getStringExtra("url"));
		assertEquals("趣店探索", web.getStringExtra("type"));
	}

	/** Shops and articles go on paging and refreshing after a failed page or refresh. */
	@Test
	public void shopsAndArticlesAfterFailures() throws Exception {
		failThenPage(open(QuDianTanSuo.class, 3, "roottype", "7"), 4, true);
		failThenPage(open(ZhangZSActivity.class, 3, "column", "b", "roottype", "0", "title", "装修百科"), 3, true);
	}

	/** Photo wall: a pull reloads the first page; a failed next page leaves paging working. */
	@Test
	public void photoWallRefreshAndFailure() throws Exception {
		ShowPic wall = open(ShowPic.class, 3, "roottype", "5");
		RecyclerView list = list(wall);
		View before = list.getChildAt(0);
		pull(wall);
		// This lets the main-thread work queued by the refresh run before the rows are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestSupport.waitFor("first page again", () -> list.getChildCount() == 3 && list.getChildAt(0) != before);
		failThenPage(wall, 3, false);
	}

	/** Articles of the home tab's encyclopaedia column and of a zone's knowledge column; refresh; a tap opens the article. */
	@Test
	public void articles() throws Exception {
		ZhangZSActivity wiki = open(ZhangZSActivity.class, 3, "column", "b", "roottype", "0", "title", "装修百科");
		assertEquals("装修百科", title(wiki));
		assertEquals("装修百科 第2篇", ((TextView) list(wiki).getChildAt(1).findViewById(R.id.bizhiclass_item_tv)).getText().toString());
		Intent web = tap(wiki, 1);
		assertEquals(TaoBaoWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.appserver.example/pages/article.html", web.getStringExtra("url"));
		assertEquals("装修百科", web.getStringExtra("type"));

		ZhangZSActivity tips = open(ZhangZSActivity.class, 2, "roottype", "4", "column", "z", "title", "涨 知 识");
		assertEquals("小知识 第1篇", ((TextView) list(tips).getChildAt(0).findViewById(R.id.bizhiclass_item_tv)).getText().toString());
		pageThenRefresh(tips, 2, 2);
		assertEquals("壁纸小课堂", tap(tips, 0).getStringExtra("type"));
	}

	/** Each tapped good (type 3) and shop (type 4) is posted with the user's id and reaches the server's records. */
	@Test
	public void clickTracking() throws Exception {
		// A per-run user id ensures records left in the shared clicks file by earlier runs are not
		// counted.
		int user = (int) (System.nanoTime() % 1000000000);
		new MyShared("diaoyan", RuntimeEnvironment.getApplication()).put("username", user);
		GoodActivity goods = open(GoodActivity.class, 3, "url", SHOPS, "roottype", "9", "title", "软装饰品");
		tap(goods, 0);
		tap(goods, 1);
		tap(open(QuDianTanSuo.class, 3, "roottype", "7"), 1);
		// The stub server writes this file, relative to the working directory, one JSON record per
		// line.
		File clicks = new File("target/server/records/clicks.jsonl");
		String id = "{\"username\":\"" + user + "\",";
		TestSupport.waitFor("3 click records", () -> clicks.exists()
				&& Files.readAllLines(clicks.toPath()).stream().filter(l -> l.startsWith(id)).count() == 3);
		String mine = String.join("\n", Files.readAllLines(clicks.toPath()));
		assertTrue(mine.contains(id + "\"name\":\"5220021\",\"type\":\"3\""));
		// The web good has an empty name but is still recorded as type 3.
		assertTrue(mine.contains(id + "\"name\":\"\",\"type\":\"3\""));
		assertTrue(mine.contains(id + "\"name\":\"25\",\"type\":\"4\""));
	}
}
