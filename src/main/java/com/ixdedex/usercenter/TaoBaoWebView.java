/*
 * Loads the url extra in a WebView with JavaScript, DOM storage and app cache turned on, and shows
 * the inherited dialog until a page finishes. The title bar shows the type extra. For the types
 * 商品详情 and 趣店探索, a share button opens a ShareSDK one-key share dialog built from the url with the
 * imagepath and title extras.
 */
package com.ixdedex.usercenter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.tools.LogCat;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

public class TaoBaoWebView extends BaseActivity {
	ImageView title_back;
	TextView title_right;
	WebView wv;
	String url;
	TextView tv_title;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		PushAgent.getInstance(this).onAppStart();
		wv = (WebView) findViewById(R.id.wb);
		title_right = (TextView)findViewById(R.id.title_right);
		// getExtras() and the type extra must both be present or this line throws; any other type
		// leaves the share button at its layout visibility.
		if(getIntent().getExtras().getString("type").equals("商品详情")||getIntent().getExtras().getString("type").equals("趣店探索")){
			
			title_right.setVisibility(View.VISIBLE);
		}
		title_right.setText("分享");
		// Read once here and used as both the share link and the title link.
		url = getIntent().getExtras().getString("url");
		title_right.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// ShareSDK is initialised on every share tap, before the dialog is built.
				ShareSDK.initSDK(getApplicationContext());
				OnekeyShare oks = new OnekeyShare();
//				关闭sso授权
				oks.disableSSOWhenAuthorize(); 
				oks.setSilent(false);
				oks.setDialogMode();
				oks.setImageUrl(getIntent().getExtras().getString("imagepath"));
		        oks.setTitle(getIntent().getExtras().getString("title"));
		        oks.setTitleUrl(url);
		        oks.setText("商品详情");
		        oks.setUrl(url);
				oks.show(getApplicationContext());
			}
			
		});
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setAppCacheEnabled(true);
		title_back = (ImageView) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.title_center);
		tv_title.setText(getIntent().getExtras().getString("type"));
		LogCat.aaa("url"+getIntent().getExtras().getString("url"));
		// The dialog comes from BaseActivity; onPageFinished dismisses it, and that callback also
		// runs for later pages loaded in this view.
		dialog.show();
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			dialog.dismiss();	
			}
		});
		title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backMyActivity();

			}
		});
		// Loading starts only after the client is set, so the first page's onPageFinished reaches
		// the code that closes the dialog.
		wv.loadUrl(getIntent().getExtras().getString("url"));
	}

}
