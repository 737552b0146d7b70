package com.ixdedex.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdedex.TestSupport;
import com.ixdedex.ixdedex.R;
import com.ixdedex.usercenter.TaoBaoWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the zone page (carousel, header buttons, hot goods, paged goods, tapping a good). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BiZhiShowTest {

	/** Opens the zone page as the home tab does (extra roottype) and waits for the hot goods. */
	static BiZhiShow open(String roottype) throws Exception {
		// roottype is sent as a string, e.g. "7", as the home tab sends it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiZhiShow.class).putExtra("roottype", roottype);
		BiZhiShow zone = Robolectric.buildActivity(BiZhiShow.class, intent).setup().get();
		// Both the grid and its adapter must exist before the hot goods can be counted.
		TestSupport.waitFor("hot goods", () -> {
			GridView hot = (GridView) zone.findViewById(R.id.zhuanqu_gridview);
			return hot != null && hot.getAdapter() != null;
		});
		return zone;
	}

	/** Wallpaper zone: slides with dots, 2 hot goods, the goods list paged by scrolling, taps. */
	@Test
	public void zonePage() throws Exception {
		BiZhiShow zone = open("7");
		assertEquals("壁纸专区", ((TextView) zone.findViewById(R.id.title_center)).getText().toString());
		LinearLayout dots = (LinearLayout) zone.findViewById(R.id.ll_focus_indicator_container);
		TestSupport.waitFor("slides", () -> dots.getChildCount() == 2);
		// The first dot lights only after the slides arrive, so this waits for it.
		TestSupport.waitFor("selected dot", () -> shadowOf(((ImageView) dots.getChildAt(0)).getDrawable())
				.getCreatedFromResId() == R.drawable.ic_focus);
		GridView hot = (GridView) zone.findViewById(R.id.zhuanqu_gridview);
		assertEquals(2, hot.getAdapter().getCount());
		RecyclerView list = (RecyclerView) zone.findViewById(R.id.my_recycler_view);
		// One header row plus the three goods of the first page. Page 2 adds a fourth, so 1 + 4
		// below.
		assertEquals(1 + 3, list.getChildCount());
		// Child 0 is the header, so child 3 is the third good.
		assertEquals("集成墙面 墙板 3号", ((TextView) list.getChildAt(3).findViewById(R.id.tv3)).getText().toString());

		// Scrolls far past the end so the next page is requested.
		list.scrollBy(0, 100000);
		TestSupport.waitFor("page 2", () -> list.getChildCount() == 1 + 4);

		// a shop good opens the trade stand-in, which never takes a payment
		list.getChildAt(1).performClick();
		TestSupport.waitFor("trade answer", () -> "交易取消".equals(ShadowToast.getTextOfLatestToast()));
		// The trade path shows a toast only and starts no screen.
		assertNull(shadowOf(zone).getNextStartedActivity());
		// a good with its own page opens the web page
		list.getChildAt(4).performClick();
		Intent web = shadowOf(zone).getNextStartedActivity();
		assertEquals(TaoBaoWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.appserver.example/pages/good.html", web.getStringExtra("url"));
		assertEquals("商品详情", web.getStringExtra("type"));
		assertEquals("集成墙面 墙板 4号", web.getStringExtra("title"));
		// the hot grid taps the same way
		hot.performItemClick(hot.getChildAt(1), 1, 1);
		assertEquals("http://www.appserver.example/pages/good.html",
				shadowOf(zone).getNextStartedActivity().getStringExtra("url"));
	}

	/** A next page that fails to load leaves paging working: online again, scrolling brings page 2. */
	@Test
	public void nextPageAfterFailure() throws Exception {
		BiZhiShow zone = open("5");
		// After recovering from the failed load, the list must grow to the header plus four goods.
		GoodsListsTest.failThenPage(zone, 1 + 4, false);
	}

	/** Each zone labels its header and sends its buttons to its own screens. */
	@Test
	public void headerButtonsFollowTheZone() throws Exception {
		// Each row lists, in order: roottype, title, brand label, brand screen, photo label, photo
		// screen.
		String[][] zones = { // roottype, title, brand label, brand screen, photo label, photo screen
				{ "4", "数码专区", "品牌介绍", "ZhangZSActivity", "晒图", "ShowPic" },
				{ "5", "地板专区", "品牌介绍", "ZhangZSActivity", "晒图", "ShowPic" },
				{ "6", "墙面漆专区", "配色中心", "TaoBaoWebView", "晒图", "ShowPic" },
				{ "7", "壁纸专区", "趣店探索", "QuDianTanSuo", "集 结 号", "GoodActivity" } };
		for (String[] z : zones) {
			BiZhiShow zone = open(z[0]);
			assertEquals(z[1], ((TextView) zone.findViewById(R.id.title_center)).getText().toString());
			TextView brand = (TextView) zone.findViewById(R.id.qudiantansuo), photo = (TextView) zone.findViewById(R.id.shaitu);
			assertEquals(z[2], brand.getText().toString());
			assertEquals(z[4], photo.getText().toString());

			Intent next = click(zone, R.id.diy_rukou);
			assertEquals(RoomShow.class.getName(), next.getComponent().getClassName());
			assertEquals(z[0], next.getStringExtra("type"));
			next = click(zone, R.id.qudiantansuo);
			// Matched by simple class name, since these screens are not all in one package.
			assertTrue(next.getComponent().getClassName().endsWith("." + z[3]));
			// Zone 6's brand button opens a web page with url and type instead of passing
			// roottype.
			if (z[0].equals("6")) {
				assertEquals("http://www.appserver.example/pages/brand.html", next.getStringExtra("url"));
				assertEquals("配色中心", next.getStringExtra("type"));
			} else {
				assertEquals(z[0], next.getStringExtra("roottype"));
			}
			// The column is checked only when the brand screen is given one.
			if (next.hasExtra("column"))
				assertEquals("p", next.getStringExtra("column"));
			next = click(zone, R.id.bizhixiaoketang);
			assertEquals(ZhangZSActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("z", next.getStringExtra("column"));
			assertEquals(z[0], next.getStringExtra("roottype"));
			next = click(zone, R.id.anlishangxi);
			assertEquals("a", next.getStringExtra("column"));
			assertEquals("案例赏析", next.getStringExtra("title"));
			next = click(zone, R.id.shaitu);
			assertTrue(next.getComponent().getClassName().endsWith("." + z[5]));
			assertEquals(z[0], next.getStringExtra("roottype"));
			// Only zone 7's photo button carries a url, a path on the server.
			if (z[0].equals("7"))
				assertEquals("/show/index.php?s=/Home/Article/getList.html", next.getStringExtra("url"));
		}
	}

	private static Intent click(BiZhiShow zone, int id) {
		zone.findViewById(id).performClick();
		// Takes the started intent off the queue, so each click is read alone; it is null if
		// nothing started.
		return shadowOf(zone).getNextStartedActivity();
	}
}
