/*
 * Home screen made of a top banner and a set of image tiles, sized at startup from the screen size
 * stored in Tools so they fit the display. initView stretches the banner to the full screen width.
 * It then uses GetScale on the height left below the banner to enlarge the tiles when that area is
 * narrower than a 1080 by 1119 reference shape. A room tile opens RoomShow with a string type
 * code, and the collection tile opens Collection. Umeng and Baidu analytics follow resume and
 * pause, and back needs a second press within two seconds to exit.
 */
package com.ixdedex.ixdedex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.collection.Collection;
import com.ixdedex.data.MyShared;
import com.ixdedex.room.RoomShow;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener {
	ImageView iv_shenmi, iv_keting, iv_ertong, iv_bed;
	TextView zhuce;
	MyShared ms;
	ImageView iv,zhong;
	ImageView iv_collect;
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatService.onResume(this); //百度
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this); //百度
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		PushAgent.getInstance(this).onAppStart();
		initView();
	}

	private void initView() {
		StatService.setDebugOn(true);//百度
		zhong = (ImageView) findViewById(R.id.zhong);
		iv_bed = (ImageView) findViewById(R.id.main_woshi);
		iv_collect=(ImageView)findViewById(R.id.main_shoucang);
		iv_ertong = (ImageView) findViewById(R.id.main_ertong);
		iv_keting = (ImageView) findViewById(R.id.main_keting);
		iv_shenmi = (ImageView) findViewById(R.id.main_shenmi);
		iv_shenmi.setOnClickListener(this);
		 iv = (ImageView) findViewById(R.id.iv_id);		 
		// The cast requires iv's parent to be a LinearLayout, or it throws ClassCastException. The
		// height below keeps the top image's aspect ratio: a width of 1080 with a 1080x400 bitmap
		// gives a height of 400.
		LinearLayout. LayoutParams params=(LinearLayout.LayoutParams) iv.getLayoutParams();
		//获取屏幕宽度，给控件width设置以值，按比例适配
		params.width = Tools.window_width;
		//按原图比例适配控件高度
		params.height = params.width*BitmapFactory.decodeResource(getResources(), R.drawable.top).getHeight()/BitmapFactory.decodeResource(getResources(), R.drawable.top).getWidth();
		//为控件设置新的LayoutParams
		iv.setLayoutParams(params);
		//为ImageView设置图片
			iv.setImageResource(R.drawable.top);
		
	//算出床的宽度，传入宽，高，图片基本尺寸的宽和高
	// 计算查的比例，面积比例，开放的空间较少的使用后面的图片来实现(输入数据为屏幕宽度，高度，床采图比例的宽，高)
		LinearLayout. LayoutParams params2=(LinearLayout.LayoutParams) iv_bed.getLayoutParams();
		//获取屏幕宽度，空间比例，得到空间宽和高
		 double mDouble=GetScale(Tools.window_width,Tools.window_hith-params.height,1080,1119);
		 // mDouble is computed from the screen height minus the banner height, not the full
		 // height. For example, width 1080 and 1600 px left give about 1.43.
		 LogCat.aaa("宽"+Tools.window_width+"高"+(Tools.window_hith-params.height)+"参数"+mDouble);
		 
		 
		 LogCat.aaa("宽"+Tools.window_width+"高"+Tools.window_hith+"参数"+mDouble);
		//按原图比例适配控件高度
		params2.width =(int) (Tools.window_width*0.28*mDouble);
		// The width is 28% of the screen width times mDouble, e.g. 1080 * 0.28 * 1.43 ≈ 432, and
		// the height follows the bed bitmap's aspect ratio.
		params2.height = params2.width*BitmapFactory.decodeResource(getResources(), R.drawable.bed).getHeight()/BitmapFactory.decodeResource(getResources(), R.drawable.bed).getWidth();
		// One LayoutParams object is set on all five tiles, so they all get the same width and
		// height.
		iv_bed.setLayoutParams(params2);
		iv_collect.setLayoutParams(params2);
		iv_ertong.setLayoutParams(params2);
		iv_keting.setLayoutParams(params2);
		iv_shenmi.setLayoutParams(params2);
		LinearLayout. LayoutParams params3=(LinearLayout.LayoutParams) zhong.getLayoutParams();
		// Only the width of zhong is scaled; its height stays as the layout declares it.
		params3.width =(int) (Tools.window_width *0.15*mDouble);
		zhong.setLayoutParams(params3);
		// iv_shenmi got its listener earlier; these four lines cover the remaining tiles that
		// onClick handles.
		iv_bed.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		iv_ertong.setOnClickListener(this);
		iv_keting.setOnClickListener(this);
		ms = new MyShared("islogin", this);		
	}
	/**
	 * 计算比例
	 * @param new_w---模块宽
	 * @param new_h---模块高
	 * @param old_w---模块原始比例宽
	 * @param old_h---模块原始比例高
	 * @return---缩放倍数参照
	 */
	public double GetScale(int new_w, int new_h, int old_w, int old_h)
	{
	    double scale = 1.0;
	    // If the target area is at least as wide, relative to its height, as the reference, the
	    // result is 1. Otherwise it is rateref/rate, which is above 1. Example: 1080x1600 gives
	    // rate 0.675, and the reference 1080/1119 ≈ 0.965 yields about 1.43. A new_h of 0 makes
	    // rate infinite in double arithmetic, so the result is 1.0 and nothing is thrown.
	    double rate = (double)new_w/(double)new_h;

	    double rateref = (double)old_w/(double)old_h;

	    if (rateref<=rate)
	    {
	        scale = 1.0;
	    }
	    else
	    {
	        scale = rateref/rate;
	    }

	    return scale;
	}

	@Override
	public void onClick(View v) {
		// The RoomShow intent is built on every click but started only for the four room tiles.
		// type is a String from "1" to "4", so the receiving screen must read it as a string
		// extra.
		Intent inte = new Intent();
		inte.setClass(getApplicationContext(), RoomShow.class);
		switch (v.getId()) {
		case R.id.main_woshi:
			inte.putExtra("type", "1");
			startActivity(inte);
			break;
		case R.id.main_ertong:
			inte.putExtra("type", "2");
			startActivity(inte);
			break;
		case R.id.main_keting:
			inte.putExtra("type", "3");
			startActivity(inte);
			break;
		case R.id.main_shenmi:
			inte.putExtra("type", "4");
			startActivity(inte);
			break;
		case R.id.main_shoucang:
			Intent mIntent=new Intent(getApplicationContext(), Collection.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without calling super; only back has an effect.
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
	 * This isExit is static to MainActivity and separate from HomeActivity's flag. The timer task
	 * only clears the flag after 2000 ms.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, getResources().getString(R.string.querentuichu), Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			finish();
			System.exit(0);
		}
	}

	 // 将图片缩放到指定宽高
	 public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){    
	        // 获得图片的宽高    
	        int width = bm.getWidth();    
	        // Width and height are scaled independently, so the aspect ratio is not kept: 200x100
	        // scaled to 100x100 uses factors 0.5 and 1.0.
	        int height = bm.getHeight();    
	        // 计算缩放比例    
	        float scaleWidth = ((float) newWidth) / width;    
	        float scaleHeight = ((float) newHeight) / height;    
	        // 取得想要缩放的matrix参数    
	        Matrix matrix = new Matrix();    
	        matrix.postScale(scaleWidth, scaleHeight);    
	        // 得到新的图片    
	        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);    
	        // Passing true as the filter argument smooths the scaled pixels.
	        return newbm;    
	    }   
}
