/*
 * Checks the web page screen built straight from an intent carrying "url" and "type", plus an
 * image and title for goods. The title shows the type, the WebView loads the url, and a waiting
 * dialog stays up until the page client reports the load finished. The share button on the title's
 * right is expected to be visible for goods and shops and gone for the article-like types.
 */
package com.ixdedex.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdedex.ixdedex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 18: the web page screen (title from type, loads url, share button for goods and shops). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaoBaoWebViewTest {

	/**
	 * Only the goods type gets "imagepath" and "title", the extras a good's share uses; the other
	 * types are opened with url and type alone.
	 */
	static TaoBaoWebView open(String type, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoBaoWebView.class)
				.putExtra("url", url).putExtra("type", type);
		if (type.equals("商品详情"))
			intent.putExtra("imagepath", "http://www.shop.example/img/goods/1.jpg").putExtra("title", "家居日常 收纳盒 2号");
		return Robolectric.buildActivity(TaoBaoWebView.class, intent).setup().get();
	}

	/** A good's page as the goods lists open it: title, url loaded, waiting dialog until loaded, share, back. */
	@Test
	public void goodPage() throws Exception {
		TaoBaoWebView page = open("商品详情", "http://www.shop.example/pages/good.html");
		assertEquals("商品详情", ((TextView) page.findViewById(R.id.title_center)).getText().toString());
		WebView wv = (WebView) page.findViewById(R.id.wb);
		// Robolectric's shadow records loadUrl without fetching anything, so no network is needed.
		assertEquals("http://www.shop.example/pages/good.html", shadowOf(wv).getLastLoadedUrl());
		assertTrue(page.dialog.isShowing());
		// The shadow WebView never finishes a load on its own, so the client's callback is called
		// by hand to close the dialog.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "http://www.shop.example/pages/good.html");
		assertFalse(page.dialog.isShowing());
		TextView share = (TextView) page.findViewById(R.id.title_right);
		assertEquals(View.VISIBLE, share.getVisibility());
		assertEquals("分享", share.getText().toString());
		// Share is clicked only to show it runs without error; nothing about its result is
		// asserted.
		share.performClick();
		page.findViewById(R.id.title_back).performClick();
		assertTrue(page.isFinishing());
	}

	/** Shops keep the share button; the zone, article and encyclopaedia pages have none. */
	@Test
	public void shareOnlyForGoodsAndShops() throws Exception {
		assertEquals(View.VISIBLE, open("趣店探索", "http://www.appserver.example/pages/shop.html")
				.findViewById(R.id.title_right).getVisibility());
		// Each type must show its own title and hide share as GONE, so it takes no space; the type
		// is the assertion message to name a failing one.
		for (String type : new String[] { "配色中心", "装修百科", "壁纸小课堂", "装修流程" }) {
			TaoBaoWebView page = open(type, "http://www.appserver.example/pages/article.html");
			assertEquals(type, ((TextView) page.findViewById(R.id.title_center)).getText().toString());
			assertEquals(type, View.GONE, page.findViewById(R.id.title_right).getVisibility());
		}
	}
}
