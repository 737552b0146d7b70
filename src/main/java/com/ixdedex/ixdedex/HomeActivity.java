/*
 * Hosts four fragments declared in the activity layout and switches between them from a bottom row
 * of four clickable tabs, recoloring the tab labels and icons to mark the selected one. onCreate
 * starts Umeng push, binds the views, then shows fragment 0. Each tab click passes a tab number to
 * changeBtns and a fragment index, one less than that number, to setFragmentIndicator. Back must
 * be pressed twice within two seconds to end the process; the pending state lives in a static flag
 * that a timer resets.
 */
package com.ixdedex.ixdedex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	TextView btn_shouye, btn_zhuanyeke, btn_dati, btn_my;
	ImageView iv_shouye, iv_baike, iv_liangfang, iv_geren;
	LinearLayout ll_shoye, ll_zhaopianlianfang, ll_huxingpipei,
			ll_gerenzhognxin;

	static {
		// Runs once when the class is first loaded, before any instance exists; if the native
		// library cannot be found, loading the class fails with UnsatisfiedLinkError.
		System.loadLibrary("getlightna");
	}

	/**
	 * Public and static, so code outside this activity can read it; every call to
	 * setFragmentIndicator replaces it with a new array holding indexes 0 to 3 in the order
	 * shouye, zhuanyeke, dati, my.
	 */
	public static Fragment[] mFragments;

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session timing, paired with the MobclickAgent.onPause call in onPause.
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
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);

		PushAgent.getInstance(this).onAppStart();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		initView();
		// Only the fragment is switched here; changeBtns is not called, so the tab styling at
		// startup comes from the layout itself.
		setFragmentIndicator(0);

	}

	public void initView() {
		btn_shouye = (TextView) findViewById(R.id.btn_shouye);
		btn_zhuanyeke = (TextView) findViewById(R.id.btn_zhuanyeke);
		btn_dati = (TextView) findViewById(R.id.btn_dati);
		btn_my = (TextView) findViewById(R.id.btn_my);
		ll_shoye = (LinearLayout) findViewById(R.id.ll_shouye);
		ll_shoye.setOnClickListener(this);
		ll_zhaopianlianfang = (LinearLayout) findViewById(R.id.ll_zhaopianliangfang);
		ll_zhaopianlianfang.setOnClickListener(this);
		ll_huxingpipei = (LinearLayout) findViewById(R.id.ll_fangxingpipei);
		ll_huxingpipei.setOnClickListener(this);
		ll_gerenzhognxin = (LinearLayout) findViewById(R.id.ll_gerenzhognxin);
		ll_gerenzhognxin.setOnClickListener(this);
		iv_shouye = (ImageView) findViewById(R.id.shouye_image);
		iv_baike = (ImageView) findViewById(R.id.baike_image);
		iv_geren = (ImageView) findViewById(R.id.geren_image);
		iv_liangfang = (ImageView) findViewById(R.id.pipei_image);
	}

	private void setFragmentIndicator(int whichIsDefault) {
		// The fragments are looked up from the layout by id rather than created, so each call
		// finds the same instances. whichIsDefault must be 0 to 3, or indexing throws
		// ArrayIndexOutOfBoundsException.
		mFragments = new Fragment[4];
		mFragments[0] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_shouye);
		mFragments[1] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_zhuanyeke);
		mFragments[2] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_dati);
		mFragments[3] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_my);
		// The four hides and the one show go into a single transaction, so after the commit one
		// fragment is visible; for example, index 2 hides 0, 1 and 3 and leaves dati shown.
		getSupportFragmentManager().beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1])
				.hide(mFragments[2]).hide(mFragments[3])
				.show(mFragments[whichIsDefault]).commit();
	}

	@Override
	public void onClick(View v) {
		// The tab number is the fragment index plus one, but not in layout order:
		// ll_zhaopianliangfang maps to tab 3 and fragment 2, and ll_fangxingpipei maps to tab 2
		// and fragment 1.
		switch (v.getId()) {
		case R.id.ll_shouye:
			changeBtns(1);
			setFragmentIndicator(0);
			break;
		case R.id.ll_zhaopianliangfang:
			changeBtns(3);
			setFragmentIndicator(2);
			break;
		case R.id.ll_fangxingpipei:
			changeBtns(2);
			setFragmentIndicator(1);
			break;
		case R.id.ll_gerenzhognxin:
			changeBtns(4);
			setFragmentIndicator(3);
			break;
		default:
			break;
		}
	}

	private void changeBtns(int type) {
		// Each case sets the chosen label to home_yes and the other three to home_no, and switches
		// one icon to its b drawable while resetting the rest. Tabs 2 and 3 also log a Umeng
		// event. Any other value changes nothing.
		switch (type) {
		case 1:
			btn_shouye.setTextColor(getResources().getColor(R.color.home_yes));
			btn_zhuanyeke.setTextColor(getResources().getColor(R.color.home_no));
			btn_dati.setTextColor(getResources().getColor(R.color.home_no));
			btn_my.setTextColor(getResources().getColor(R.color.home_no));
			iv_shouye.setImageResource(R.drawable.shouyeb);
			iv_baike.setImageResource(R.drawable.pipei);
			iv_geren.setImageResource(R.drawable.geren);
			iv_liangfang.setImageResource(R.drawable.liangfang);
			break;
		case 2:
			MobclickAgent.onEvent(getApplicationContext(), "1011");
			btn_shouye.setTextColor(getResources().getColor(R.color.home_no));
			btn_zhuanyeke
					.setTextColor(getResources().getColor(R.color.home_yes));
			btn_dati.setTextColor(getResources().getColor(R.color.home_no));
			btn_my.setTextColor(getResources().getColor(R.color.home_no));
			iv_shouye.setImageResource(R.drawable.shouye);
			iv_baike.setImageResource(R.drawable.pipei);
			iv_geren.setImageResource(R.drawable.geren);
			iv_liangfang.setImageResource(R.drawable.liangfangb);
			break;
		case 3:
			MobclickAgent.onEvent(getApplicationContext(), "1012");
			btn_shouye.setTextColor(getResources().getColor(R.color.home_no));
			btn_zhuanyeke.setTextColor(getResources().getColor(R.color.home_no));
			btn_dati.setTextColor(getResources().getColor(R.color.home_yes));
			btn_my.setTextColor(getResources().getColor(R.color.home_no));
			iv_shouye.setImageResource(R.drawable.shouye);
			iv_baike.setImageResource(R.drawable.pipeib);
			iv_geren.setImageResource(R.drawable.geren);
			iv_liangfang.setImageResource(R.drawable.liangfang);
			break;
		case 4:
			btn_shouye.setTextColor(getResources().getColor(R.color.home_no));
			btn_zhuanyeke.setTextColor(getResources().getColor(R.color.home_no));
			btn_dati.setTextColor(getResources().getColor(R.color.home_no));
			btn_my.setTextColor(getResources().getColor(R.color.home_yes));
			iv_shouye.setImageResource(R.drawable.shouye);
			iv_baike.setImageResource(R.drawable.pipei);
			iv_geren.setImageResource(R.drawable.gerenb);
			iv_liangfang.setImageResource(R.drawable.liangfang);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, returns false without calling super; only the back key
		// triggers any action here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * 双击退出函数
	 */
	private static Boolean isExit = false;

	/**
	 * isExit is static, so all HomeActivity instances share it. The first call sets it, shows the
	 * toast and schedules a reset 2000 ms later on the timer's thread. A call while it is still
	 * set finishes the activity and kills the process with System.exit(0). Example: presses at 0 s
	 * and 1.5 s exit, while presses at 0 s and 2.5 s only start the cycle again.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel(); // its one task is done, so the timer's thread ends
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			finish();
			System.exit(0);
		}
	}

}
