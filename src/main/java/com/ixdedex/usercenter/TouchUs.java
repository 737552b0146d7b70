/*
 * Contact screen: three buttons copy fixed contact values to the clipboard and confirm with a
 * toast, one opens the website in another app through ACTION_VIEW, and the back arrow calls
 * backMyActivity. All five views share the one onClick, which branches on the view id.
 */
package com.ixdedex.usercenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

public class TouchUs extends BaseActivity implements OnClickListener {
	TextView btn_qun;
	TextView btn_gongzhonghao;
	TextView btn_youxiang;
	TextView btn_wangzhi;
	ImageView back;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touchus);
		PushAgent.getInstance(this).onAppStart();
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		btn_qun = (TextView) findViewById(R.id.qun_fuzhi);
		btn_qun.setOnClickListener(this);
		btn_gongzhonghao = (TextView) findViewById(R.id.gongzhonghao_fuzhi);
		btn_gongzhonghao.setOnClickListener(this);
		btn_youxiang = (TextView) findViewById(R.id.youxiang_fuzhi);
		btn_youxiang.setOnClickListener(this);
		btn_wangzhi = (TextView) findViewById(R.id.wangzhi_open);
		btn_wangzhi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The android.text ClipboardManager is fetched on every click, the back arrow included;
		// its setText replaces the clipboard with plain text.
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		switch (v.getId()) {
		case R.id.qun_fuzhi:
			cmb.setText("100000000");
			toast("群号已经成功复制到剪贴板!!!");
			break;
		case R.id.gongzhonghao_fuzhi:
			cmb.setText("sampleshop");
			toast("公众号已经成功复制到剪贴板!!!");
			break;
		case R.id.youxiang_fuzhi:
			cmb.setText("contact@sampleshop.example");
			toast("邮箱已经成功复制到剪贴板!!!");
			break;
		case R.id.wangzhi_open:
			Uri uri = Uri.parse("http://www.sampleshop.example");
			// ACTION_VIEW lets the system choose an app for the link; startActivity throws
			// ActivityNotFoundException if no app can handle it.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.title_back:
			backMyActivity();
			break;
		}

	}
}
