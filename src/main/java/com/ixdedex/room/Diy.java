/*
 * Hosts the room-decoration editor: a room photo is processed by one shared static GetLight
 * object, material images are laid onto the selected area, and the composited result is shown in
 * diy_image. onCreate calls initView, which loads the room in one of two ways: it downloads a
 * template in myAsy, or it reopens a saved project directory. onNewIntent then calls getData,
 * which reads the material list, and MyAsyNc resolves the image path and hands it to
 * addScaleLight. Later edits (swipes, pinch, the plus and minus buttons, flip, the arrow pads and
 * the seek bar) all call back into the same GetLight and redraw diy_image from GetResResult.
 * getObjMLight creates that object lazily and re-creates it after out-of-memory handlers null it.
 */
package com.ixdedex.room;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.data.MyShared;
import com.ixdedex.getlight.GetLight;
import com.ixdedex.help.Help_new;
import com.ixdedex.model.SuCaiModel;
import com.ixdedex.sucai.SuCai;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.ixdedex.view.BuileGestureExt;
import com.ixdedex.view.BuileGestureExt.OnGestureResult;
import com.ixdedex.view.VerticalSeekBar;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class Diy extends BaseActivity implements OnClickListener, OnTouchListener {
	GestureDetector mode; // 手势识别
	/**
	 * Region-view toggle read by showRegion; guigexuanqu clears it, so after any edit the next
	 * selection tap shows the region image again.
	 */
	private static boolean _isRegion = false;
	Button backLayout, shoucang_ll, goodinfo, shoucangshangpin_btn,
			gengduo_btn;
	ImageView iv_shang, iv_xia, iv_zuo, iv_you, iv_fanzhuan, btn_fangda,
			btn_yidong;
	ImageView iv_jia, iv_jian;
	LinearLayout mLayout, ll_zuo, ll_you2;
	Intent mIntent;
	BitmapUtils bu;
	public static ImageView diy_image;
	TextView tv_xiangqing, tv_shoucangshangpin;

	/**
	 * These are static so static helpers such as VB_over can reach them. The image size comes from
	 * the layout listener or from the "diywh" preferences, and list_position indexes list_Sucai.
	 */
	public static int diy_image_width, diy_image_height, room_Id, room_type,
			list_position;

	// 反主透标记
	boolean isf;
	/**
	 * Material list, reloaded from the "sucai" database on each getData; show and onClick index it
	 * with list_position.
	 */
	List<SuCaiModel> list_Sucai;
	PopupWindow mPopupWindow;

	/**
	 * Counter persisted under "collect_id"; each project save increments it so every save gets its
	 * own directory name.
	 */
	private int collect_id;
	MyShared mMyShared;
	String path_url;
	static Button xuanqu_ll;

	/**
	 * Last seek-bar progress, kept so VB_over can reapply the same weight, computed as (vs_int +
	 * 30) / 100.
	 */
	static int vs_int = 0;

	/**
	 * Single image-processing engine shared by every method here; always reach it through
	 * getObjMLight unless a null check comes first.
	 */
	public static GetLight m_GetLight;

	VerticalSeekBar vs;

	PopupWindow popupWindow, zoompop;

	boolean istouch;

	Button bangzhu_ll;
	Button fengxiang_ll;

	/**
	 * Stamps entry time so onPause can report how long the page was open.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		data_old = curDate.getTime();

	}

	/**
	 * Reports the visible time in whole seconds as event "2001", tagged with the room type; for
	 * example 95,400 ms between onResume and onPause gives a value of 95.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		Date endDate = new Date(System.currentTimeMillis());//获取当前时间
		data_now = endDate.getTime();
		LogCat.aaa("data_now" + data_now + "data_old" + data_old);
		LogCat.aaa("时间差为" + (data_now - data_old) / 1000);
		Map<String, String> map_value = new HashMap<String, String>();
		map_value.put("type", room_type + "");
		MobclickAgent.onEventValue(getApplicationContext(), "2001", map_value, (int) (data_now - data_old) / 1000);
	}

	// 退出该页面的时间
	long data_now;
	// 进入该页面的时间
	long data_old;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PushAgent.getInstance(this).onAppStart();
		initView();
	}

	/**
	 * Builds the screen. It first loads the room image, either from a template download or from a
	 * saved project, then wires buttons, arrow pads, gestures and the seek bar. Material-dependent
	 * controls start disabled until addScaleLight succeeds.
	 */
	private void initView() {
		LogCat.aaa("宽" + Tools.window_width + "高" + Tools.window_hith);
		bu = new BitmapUtils(this, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "show5jia/sucai/");
		diy_image = (ImageView) findViewById(R.id.diy_image);

		mMyShared = new MyShared("diy_collect", this);
		collect_id = mMyShared.getInt("collect_id");

		ViewTreeObserver vto = diy_image.getViewTreeObserver();
		LogCat.aaa(Tools.window_hith + "" + "宽" + Tools.window_width);

		// View size is zero before layout, so the listener waits for the first layout pass,
		// records the size, and removes itself so that it runs only once.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				diy_image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// 只有当控件显示出来的时候该值才不为空
				diy_image_width = diy_image.getWidth();
				diy_image_height = diy_image.getHeight();
				LogCat.aaa("diy_image_width" + diy_image_width + "diy_image_height" + diy_image_height);
				Log.i("aaa", diy_image_width + "开始绘制imageview" + diy_image_height);
			}
		});

		// 判断是否是从Roomshow跳进来的
		if (getIntent().getExtras().getInt("formwhere") == 1) {
			// formwhere == 1 means the room comes from a room-show page with its id, type and flag
			// in extras; any other value treats file_url as a saved project directory.
			LogCat.aaa("从Roomshow跳进来");
			path_url = getIntent().getExtras().getString("file_url");
			room_Id = getIntent().getExtras().getInt("id");
			room_type = getIntent().getExtras().getInt("roomtype");
			isf = getIntent().getExtras().getBoolean("isf");
			LogCat.aaa("room_id是" + room_Id);

			// When a material type is passed, the material is applied at once with scale 1.0 and
			// no template download; otherwise the template is fetched in the background behind a
			// dialog.
			if (getIntent().getExtras().getString("type_sucai") != null
					&& getIntent().getExtras().getString("type_sucai") != "") {
				Log.i("aaa", "走的改变");
				addScaleLight(sucaiPath, 1.0f);
			} else {
				Log.i("aaa", "走的异步");
				showDialog();
				new myAsy().execute();
			}

		} else {
			// file_url follows the layout written by the shoucang_ll case:
			// .../collect/<roomId>/<collectId><roomType>[isf].
			LogCat.aaa("从收藏页跳进来");
			path_url = getIntent().getExtras().getString("file_url");

			diy_image_path = path_url;
			// Example: ".../collect/12/53isf" contains "isf", so the room type is the character
			// just before it, '3'; without the suffix it is the last character. Either way only
			// one character is read, so a room type must be a single digit.
			isf = diy_image_path.indexOf("isf") > 0;
			// 获取room_type
			if (isf)
				room_type = Integer.parseInt(path_url.substring(path_url.length() - 4, path_url.length() - 3));
			else
				room_type = Integer.parseInt(path_url.substring(path_url.length() - 1));
			Log.i("aaa", "我取出来的斜杠为" + path_url);

			// 获取room_id
			String[] temp = path_url.split("/");
			Log.i("aaa", "我取出来的斜杠为" + temp[temp.length - 2]);
			// The second-to-last path segment is the room id, for example "12". If it carries an
			// "isf" suffix, those three characters are removed before parsing.
			if (temp[temp.length - 2].indexOf("isf") > 0)
				room_Id = Integer.parseInt(temp[temp.length - 2].substring(0, temp[temp.length - 2].length() - 3));
			else
				room_Id = Integer.parseInt(temp[temp.length - 2]);

			int recycleFlag = 0;
			Bitmap uBitmap = null;
			try {
				Imgcodecs.imread(path_url + "/ori.jpg");
				// A saved project reuses the size recorded for the room-show image instead of
				// waiting for the layout listener, so initWithPath gets dimensions straight away.
				MyShared ms = new MyShared("diywh", getApplicationContext());
				diy_image_height = ms.getInt("roomshow_image_height");
				diy_image_width = ms.getInt("roomshow_image_width");

				getObjMLight().initWithPath(path_url, diy_image_height, diy_image_width, isf);
				uBitmap = getObjMLight().GetImg();

			} catch (OutOfMemoryError e) {
				// On out-of-memory the engine is released and dropped and the activity finishes;
				// diy_image is still set below, with a null bitmap.
				Log.i("aaa", "崩掉并且将m_GeTLIGHT设置为null");
				m_GetLight.release();
				if (recycleFlag != 0)
					uBitmap.recycle();
				uBitmap = null;
				m_GetLight = null;
				System.gc();
				finish();
			}

			// 切换过去
			diy_image.setImageBitmap(uBitmap);

		}

		_isRegion = false;

		// Product-info and favorite-material buttons stay unclickable until getData confirms a
		// material is selected.
		goodinfo = (Button) findViewById(R.id.shangpin_ll);
		goodinfo.setOnClickListener(this);
		goodinfo.setClickable(false);

		tv_xiangqing = (TextView) findViewById(R.id.shangpinxiangqing_tv);
		tv_shoucangshangpin = (TextView) findViewById(R.id.shoucangshangpin_tv);

		shoucangshangpin_btn = (Button) findViewById(R.id.shoucangshangpin_ll);
		shoucangshangpin_btn.setOnClickListener(this);
		shoucangshangpin_btn.setClickable(false);

		mLayout = (LinearLayout) findViewById(R.id.zuo_ll);
		LayoutParams lp = (LayoutParams) mLayout.getLayoutParams();
		// Both side panels share one LayoutParams at 8% of the window width; for example 1080 px
		// gives 86 px.
		lp.width = Tools.window_width * 8 / 100;
		mLayout.setLayoutParams(lp);

		LinearLayout ll_you = (LinearLayout) findViewById(R.id.ll_you2);
		ll_you.setLayoutParams(lp);

		// 更多
		gengduo_btn = (Button) findViewById(R.id.diy_gengduo_ll);
		gengduo_btn.setOnClickListener(this);

		iv_fanzhuan = (ImageView) findViewById(R.id.btn_fanzhuan);
		iv_fanzhuan.setOnClickListener(this);
		iv_fanzhuan.setClickable(false);

		ll_zuo = (LinearLayout) findViewById(R.id.zuobian_ll);
		ll_zuo.setOnClickListener(this);
		ll_you2 = (LinearLayout) findViewById(R.id.youbian_ll);
		ll_you2.setOnClickListener(this);

		iv_shang = (ImageView) findViewById(R.id.iv_shang);
		iv_xia = (ImageView) findViewById(R.id.iv_xia);
		iv_zuo = (ImageView) findViewById(R.id.iv_zuo);
		iv_you = (ImageView) findViewById(R.id.iv_you);

		iv_jia = (ImageView) findViewById(R.id.iv_jia);
		iv_jia.setOnClickListener(this);
		iv_jia.setClickable(false);

		iv_jian = (ImageView) findViewById(R.id.iv_jian);
		iv_jian.setOnClickListener(this);
		iv_jian.setClickable(false);

		// Holding an arrow starts a myThred that repeatedly posts a shift of 10 in one axis;
		// ACTION_UP sets its stop flag. The up pad sends +10 in y, down −10 in y, left −10 in x,
		// right +10 in x.
		iv_shang.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogCat.aaa("ACTION_DOWN");
					ms = new myThred(0, 10, false);
					t = new Thread(ms);
					t.start();
					break;

				case MotionEvent.ACTION_UP:
					LogCat.aaa("ACTION_UP");
					ms.setB(true);
					break;

				}
				return true;
			}
		});

		iv_xia.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogCat.aaa("ACTION_DOWN");
					ms = new myThred(0, -10, false);
					t = new Thread(ms);
					t.start();
					break;

				case MotionEvent.ACTION_UP:
					LogCat.aaa("ACTION_UP");
					ms.setB(true);
					break;
				}
				return true;
			}
		});
		iv_zuo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogCat.aaa("ACTION_DOWN");
					ms = new myThred(-10, 0, false);
					t = new Thread(ms);
					t.start();
					break;

				case MotionEvent.ACTION_UP:
					LogCat.aaa("ACTION_UP");
					ms.setB(true);
					break;

				}
				return true;
			}
		});
		iv_you.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogCat.aaa("ACTION_DOWN");
					ms = new myThred(10, 0, false);
					t = new Thread(ms);
					t.start();
					break;

				case MotionEvent.ACTION_UP:
					LogCat.aaa("ACTION_UP");
					ms.setB(true);
					break;

				}
				return true;
			}
		});

		btn_fangda = (ImageView) findViewById(R.id.btn_fangdasuoxiao);
		btn_fangda.setOnClickListener(this);
		btn_yidong = (ImageView) findViewById(R.id.btn_yidong);
		btn_yidong.setOnClickListener(this);

		shoucang_ll = (Button) findViewById(R.id.shoucang_ll);
		shoucang_ll.setOnClickListener(this);
		backLayout = (Button) findViewById(R.id.back_ll);
		backLayout.setOnClickListener(this);
		vs = (VerticalSeekBar) findViewById(R.id.verticalSeekBar1);
		// Disabled until addScaleLight applies a material; mHandler also uses this enabled state
		// to decide whether arrow shifts are applied.
		vs.setEnabled(false);
		// 对图像进行长按事件的绑定
		diy_image.setLongClickable(true);
		diy_image.setOnTouchListener(this);

		// 手势识别
		OnGestureResult onGestureResult = new OnGestureResult() {
			@Override
			public void onGestureResult(int direction) {
				show(direction);
			}
		};

		// Swipe results from BuileGestureExt are passed to show(), which steps through the
		// material list.
		BuileGestureExt buileGestureExt = new BuileGestureExt(this, onGestureResult);
		mode = buileGestureExt.Buile();

		// 监听滑动条
		vs.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is stored before the width check, so VB_over can later apply it even
				// when the live update is skipped.
				vs_int = progress;
				// Live re-lighting runs only when the image is at most 1200 px wide; wider images
				// only record the progress.
				if (diy_image_width <= 1200) {
					int recycleFlag = 0;
					Bitmap uBitmap = null;

					try {
						// Progress maps to weight (progress + 30) / 100, so progress 70 gives
						// weight 1.0. addScaleLight applies the reverse mapping to move the thumb.
						getObjMLight().CalAndAddLight((progress + 30) / 100.0);
						uBitmap = getObjMLight().GetResResult();
					} catch (OutOfMemoryError e) {
						m_GetLight.release();
						m_GetLight = null;
						if (recycleFlag != 0)
							uBitmap.recycle();
						uBitmap = null;
						System.gc();
					}
					diy_image.setImageBitmap(uBitmap);
					guigexuanqu();
					_isRegion = false;
				}
			}
		});

	}

	/**
	 * Loads the previous or next material. It only acts after a material has been applied, which
	 * is when sucaiPath is set.
	 */
	private void show(int value) {
		guigexuanqu();
		if (this.sucaiPath != null && this.sucaiPath != "") {
			String sucaiPath = this.sucaiPath;
			// Directions 0 and 2 advance and every other value goes back. Stepping past either end
			// resets the index to that end and loads nothing; for example, with 5 items at index
			// 4, "next" gives 5, which is reset to 4.
			if (value != 0 && value != 2) {
				// 上一项
				list_position--;
				if (list_position >= 0) {
					list_Sucai.get(list_position).getFilename();
					LogCat.aaa("现在素材是" + list_position);
					// The cache name is the item id followed by the filename's extension; for
					// example id 17 and "wood.jpg" give "17.jpg".
					new MyAsyNc(list_Sucai.get(list_position).getFilename(), list_Sucai.get(list_position).getId()
							+ list_Sucai.get(list_position).getFilename()
							.substring(list_Sucai.get(list_position).getFilename().lastIndexOf("."))).execute();
				} else {
					list_position = 0;
				}
			} else {
				// 下一项
				list_position++;
				LogCat.aaa(list_position + "长度是" + list_Sucai.size());
				if (list_position < list_Sucai.size()) {
					list_Sucai.get(list_position).getFilename();
					LogCat.aaa("现在素材是" + list_position);
					new MyAsyNc(list_Sucai.get(list_position).getFilename(), list_Sucai.get(list_position).getId()
							+ list_Sucai.get(list_position).getFilename()
									.substring(list_Sucai.get(list_position).getFilename().lastIndexOf("."))).execute();
				} else {
					list_position = list_Sucai.size() - 1;
				}
			}
		}
	}

	/**
	 * Touch handler for diy_image. It records whether the last action was a down without a move,
	 * feeds the gesture detector, and handles two-finger pinch as a single scale step.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			istouch = true;
			break;
		case MotionEvent.ACTION_MOVE:
			istouch = false;
			break;
		}
		mode.onTouchEvent(event);
		int nCnt = event.getPointerCount();
		int nAction = event.getAction();

		// When the second finger goes down, the distance between the two pointers is stored as the
		// pinch baseline.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == nCnt) {
			for (int nIndex = 0; nIndex < nCnt; nIndex++) {
				float x = event.getX(nIndex);
				float y = event.getY(nIndex);
				Point pp = new Point((int) x, (int) y);
			}

			int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
			int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));

			// 记录刚开始的distance
			nLenStart = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);

		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == nCnt) {
			// When one of the two fingers lifts, only the direction of the distance change
			// matters: spread gives ×1.1 and pinch gives ×0.909, however far the fingers moved.
			for (int nIndex = 0; nIndex < nCnt; nIndex++) {
				float x = event.getX(nIndex);
				float y = event.getY(nIndex);
				Point pp = new Point((int) x, (int) y);
			}

			int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
			int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
			double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
			double scale;
			if (nLenEnd > nLenStart) {
				LogCat.aaa("大");
				scale = 1.1;
			} else {
				LogCat.aaa("小");
				scale = 0.909;
			}
			// The scale is kept within 0.2 to 4; for example 4 × 1.1 = 4.4 is clamped to 4. Since
			// 1.1 × 0.909 ≈ 0.9999, alternating steps return close to the starting scale.
			m_oldScale *= scale;
			if (m_oldScale > 4)
				m_oldScale = 4;
			else if (m_oldScale < 0.2)
				m_oldScale = 0.2;
			addScaleLight(sucaiPath, (float) m_oldScale);

			guigexuanqu();
			return false;
		}
		return false;
	}

	String sucaiPath;

	@Override
	public void onClick(View view) {
		// Dispatches clicks for the activity's buttons and for the "more" popup's buttons that
		// getPop registers with this listener.
		switch (view.getId()) {
		case R.id.back_ll:
			backMyActivity();
			break;
		case R.id.shoucangshangpin_ll:
			// Adds the current material to the "wodesucai" favorites table only if no stored row
			// has the same filename; the success toast appears even when it was already present.
			DbUtils db_sucai = DbUtils.create(this, "wodesucai");
			boolean b = true;
			LogCat.aaa("list_Sucai.get(list_position).getFilename()" + list_Sucai.get(list_position).getFilename());
			try {

				List<SuCaiModel> sus = db_sucai.findAll(SuCaiModel.class);

				if (sus != null) {
					for (SuCaiModel s : sus) {
						if (s.getFilename() == list_Sucai.get(list_position).getFilename()
								|| s.getFilename().equals(list_Sucai.get(list_position).getFilename())) {
							b = false;
						}

					}
				}
				if (b) {
					db_sucai.save(list_Sucai.get(list_position));
				}
				toast("收藏成功!!可在个人中心查看");
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		case R.id.shoucang_ll:

			// Saves the current edit as a project whose directory name encodes the room id, a
			// fresh collect id, the room type and the isf flag.
			if (path_url != null && path_url != "") {
				collect_id++;
				mMyShared.put("collect_id", collect_id);
				Log.i("aaa", "collect_id" + collect_id);

				String str_isf = "";
				if (isf)
					str_isf = "isf";
				// Example: room 12, collect_id going from 5 to 6, type 3 with isf gives
				// .../show5jia/collect/12/63isf, which initView's saved-project branch parses
				// back.
				String temp_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
						+ "show5jia/collect/" + room_Id + File.separator + collect_id + room_type + str_isf;
				File mFile = new File(temp_path);
				if (!mFile.exists()) {
					mFile.mkdirs();
				}
				Log.i("aaa", "temp_path" + temp_path);
				getObjMLight().SaveProj(temp_path);
				Log.i("aaa", "chenggong");
                toast(getResources().getString(R.string.shoucangchenggong));
			}
			break;
		case R.id.shangpin_ll:

			// 判断是不是链接
			if (list_Sucai.get(list_position).getIsUrl().equals("1")) {
				// Materials flagged isUrl "1" open their Android URL in the in-app web view;
				// others open the Taoke item page by numeric id.
				Intent inte = new Intent();
				inte.setClass(getApplicationContext(), TaoBaoWebView.class);
				inte.putExtra("url", list_Sucai.get(list_position).getAndroid_url());
				inte.putExtra("type", "商品详情");
				inte.putExtra("title", list_Sucai.get(list_position).getTitle());
				inte.putExtra("imagepath", list_Sucai.get(list_position).getGooodimage());
				startActivity(inte);

			} else {

				showTaokeItemDetailByItemId(list_Sucai.get(list_position).getGoodid(), Integer.parseInt(list_Sucai.get(list_position).getGoodfrom()));
			}

			break;

		case R.id.diy_gengduo_ll:
			getPop(mLayout);
			break;
		case R.id.btn_fanzhuan:

			// Flip changes the material in the engine, and the new composite is displayed without
			// rescaling.
			guigexuanqu();
			getObjMLight().SucaiFlip();
			diy_image.setImageBitmap(getObjMLight().GetResResult());

			break;
		case R.id.iv_jia:
			guigexuanqu();
			// Same ×1.1 step and 0.2 to 4 clamp as a pinch, reapplied from the original material
			// file through addScaleLight.
			double scale = 1.1;
			m_oldScale *= scale;
			if (m_oldScale > 4)
				m_oldScale = 4;
			else if (m_oldScale < 0.2)
				m_oldScale = 0.2;
			addScaleLight(sucaiPath, (float) m_oldScale);
			guigexuanqu();
			break;
		case R.id.iv_jian:
			guigexuanqu();
			scale = 0.909;
			m_oldScale *= scale;
			if (m_oldScale > 4)
				m_oldScale = 4;
			else if (m_oldScale < 0.2)
				m_oldScale = 0.2;
			addScaleLight(sucaiPath, (float) m_oldScale);
			guigexuanqu();
			break;
		case R.id.btn_fangdasuoxiao:
			// Toggles ll_you2's visibility, using YD to hold the new state.
			if (ll_you2.getVisibility() == View.VISIBLE) {
				YD = false;
			} else {
				YD = true;
			}
			if (YD)
				ll_you2.setVisibility(View.VISIBLE);
			else
				ll_you2.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_yidong:
			// Toggles ll_zuo's visibility, using FD to hold the new state.
			if (ll_zuo.getVisibility() == View.VISIBLE) {
				FD = false;
			} else {
				FD = true;
			}
			if (FD)
				ll_zuo.setVisibility(View.VISIBLE);
			else
				ll_zuo.setVisibility(View.INVISIBLE);
			break;
		// Region view is offered only after a room image path is known, which is set by myAsy or
		// the saved-project branch.
		case R.id.xuanqu_ll:
			DissPop();
			if (diy_image_path != null && diy_image_path != "") {
				showRegion();
			}
			break;

		case R.id.diy_help_ll:
			DissPop();
			Intent mIntent = new Intent();
			mIntent.setClass(this, Help_new.class);
			startActivity(mIntent);
			break;
		}
	}

	/**
	 * Shows a full-screen help overlay over R.id.ll; tapping it anywhere calls dissPop.
	 */
	public void showPop() {
		WindowManager windowManager = getWindowManager();
		windowManager.getDefaultDisplay();
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.activity_diyhelp, null);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				dissPop();

			}
		});
		// The focusable popup takes touches, so the overlay's click listener is the way to dismiss
		// it.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		popupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);
	}

	// 取消PopupWindow
	public void dissPop() {
		// Safe to call when no help popup has been created or it is already closed.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Opens the share dialog with fixed title and text, sharing a rendering of diy_image rather
	 * than a file.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setSilent(false);
		oks.setDialogMode();

		// title标题
		oks.setTitle("装修助手");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.roomdesign.example/");
		// text是分享文本
		oks.setText("装修助手");

		oks.setViewToShare(diy_image);
		oks.setUrl("http://www.roomdesign.example/");
		// comment是我对这条分享的评论
		oks.setComment("装修助手");
		// site是分享此内容的网站名称
		oks.setSite("装修助手");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.roomdesign.example/");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * view窗口转化为Bitmap
	 * 
	 * @param v
	 * @return
	 */
	public static Bitmap getViewBitmap(View v) {
		// Renders a view into a standalone bitmap using its drawing cache. Caching is forced on
		// with a transparent background, and the view's own settings are put back afterwards.
		v.clearFocus();
		v.setPressed(false);

		// 能够将图像缓存保存到bitmap的关键
		boolean willNotCache = v.willNotCacheDrawing();
		// A view that opts out of caching would leave getDrawingCache empty, so the flag is
		// cleared temporarily.
		v.setWillNotCacheDrawing(false);

		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);

		// A cache built earlier with a non-transparent background is discarded so the new build
		// uses background 0.
		if (color != 0) {
			v.destroyDrawingCache();
		}

		v.buildDrawingCache();

		// 用于获得缓存的bitmap
		Bitmap cacheBitmap = v.getDrawingCache();

		// When no cache could be built, null is returned and the view's cache settings are left
		// changed.
		if (cacheBitmap == null) {
			return null;
		}

		Bitmap bitmap = null;

		// createBitmap is called after the original settings are restored and before the cache is
		// destroyed.
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);
		bitmap = Bitmap.createBitmap(cacheBitmap);
		v.destroyDrawingCache();

		return bitmap;

	}

	// 代表当前的缩放比率
	private double m_oldScale = 1.0;

	// 代表手指按下后的距离
	double nLenStart = 0;

	/**
	 * Last composite bitmap; it is recycled before each new addScaleLight result and in onDestroy.
	 */
	Bitmap mBitmap = null;

	/**
	 * 按比例缩放素材并应用到当前选中的区域
	 */
	void addScaleLight(String spath, float f) {
		// Applies the material file at scale f to the area picked through BuileGestureExt,
		// displays the result and syncs the seek bar to the stored weight. It also enables the
		// edit controls when m_type is 0 or 1.
		LogCat.aaa("现在素材是" + list_position + "进入addScaleLighe");

		// The previous composite is recycled before a new one is produced.
		if (mBitmap != null) {
			mBitmap.recycle();
		}

		Log.i("aaa", "调用了addScaleLight方法参数1是" + spath + "参数2是" + f);
		// m_index 0 means no area is selected, and then nothing happens.
		if (BuileGestureExt.m_index != 0) {

			Mat img = Imgcodecs.imread(spath, 1);

			// The target size is the source size times f; for example 800×600 at f = 1.1 becomes
			// 880×660. Shrinking uses INTER_AREA and enlarging uses the default interpolation.
			Mat wallpaper1 = new Mat(new Size((double) img.width() * f, (double) img.height() * f), CvType.CV_8UC3);
			if (f > 1) {
				Imgproc.resize(img, wallpaper1, wallpaper1.size());
			} else {
				Imgproc.resize(img, wallpaper1, wallpaper1.size(), 0, 0, Imgproc.INTER_AREA);
			}
			LogCat.aaa("wallpaper1.width" + wallpaper1.width() + "wallpaper1.height=" + wallpaper1.height()
					+ "img.channel=" + img.channels());
			img.release();

			// m_type 0 places the material as a texture. If isNullRect for m_index / 10 is false,
			// it goes to addRect; index 220 goes to addFloor; other indices go to addWall when at
			// most 50 and to addLight otherwise.
			if (BuileGestureExt.m_type == 0) {
				if (!getObjMLight().isNullRect(BuileGestureExt.m_index / 10)) {
					getObjMLight().addRect(wallpaper1, BuileGestureExt.m_index);
					mBitmap = getObjMLight().GetResResult();
					diy_image.setImageBitmap(mBitmap); // 换色
					vs.setProgress((int) (getObjMLight().GetWeight(BuileGestureExt.m_index) * 100) - 30);
				} else if (BuileGestureExt.m_index == 220) {

					getObjMLight().addFloor(wallpaper1);
					mBitmap = getObjMLight().GetResResult();
					diy_image.setImageBitmap(mBitmap); // 换色
					vs.setProgress((int) (getObjMLight().GetWeight(BuileGestureExt.m_index) * 100) - 30);

				} else {

					if (BuileGestureExt.m_index <= 50)
						getObjMLight().addWall(wallpaper1, BuileGestureExt.m_index);
					else
						getObjMLight().addLight(wallpaper1, BuileGestureExt.m_index);
					LogCat.aaa("a9");
					mBitmap = getObjMLight().GetResResult();
					diy_image.setImageBitmap(mBitmap); // 换色
					vs.setProgress((int) (getObjMLight().GetWeight(BuileGestureExt.m_index) * 100) - 30);
				}
			}

			// m_type 1 recolors instead: CalRGB takes colour from the material, then lighting is
			// recomputed with the area's stored weight.
			if (BuileGestureExt.m_type == 1) {
				time("1换色前");
				getObjMLight().CalRGB(wallpaper1, BuileGestureExt.m_index);
				time("1换色后");

				time("2换色前");
				getObjMLight().CalAndAddLight(getObjMLight().GetWeight(BuileGestureExt.m_index));
				time("2换色后");

				mBitmap = getObjMLight().GetResResult();
				diy_image.setImageBitmap(mBitmap); // 换色
				vs.setProgress((int) (getObjMLight().GetWeight(BuileGestureExt.m_index) * 100) - 30);
			}

			// Controls are enabled and the material Mat is released only in this block, so other
			// m_type values leave the seek bar and buttons as they were.
			if (BuileGestureExt.m_type <= 1) {
				vs.setEnabled(true);
				iv_fanzhuan.setClickable(true);
				iv_jia.setClickable(true);
				iv_jian.setClickable(true);
				_isRegion = false;
				guigexuanqu();
				wallpaper1.release();
				fangdasuoxiao_isshow(true);
				LogCat.aaa("现在素材是" + list_position + "addScaleLighe结束");
			}
		}

	}

	/**
	 * 自己写的一个handler
	 */
	Handler mHandler = new Handler() {
		// Receives shift steps posted by myThred. arg1 and arg2 are the x and y offsets, and they
		// are applied only while the seek bar is enabled, which is after a material has been
		// applied.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LogCat.aaa("handleMessage");
			guigexuanqu();
			if (vs.isEnabled()) {
				getObjMLight().Shift(msg.arg1, msg.arg2);
				diy_image.setImageBitmap(getObjMLight().GetResResult());
			}

		};
	};

	/**
	 * Hold the visibility last set for ll_zuo (FD) and ll_you2 (YD) by their toggle buttons.
	 */
	boolean FD = false;
	boolean YD = false;

	/**
	 * Each new material selection arrives here, which happens when the activity is already running
	 * and receives another intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new material starts at scale 1.0, so the next pinch or plus/minus step begins from the
		// original size.
		m_oldScale = 1.0;

		// The zoom hint shows only while "iszoomshow" is 0; popzoom sets it to 1, so the hint
		// appears once.
		if (mMyShared.getInt("iszoomshow") == 0)
			popzoom();
		// getData
		Log.i("aaa", "diy_onNewIntent");
		getData(intent);
	}

	public void getData(Intent intent) {
		// Loads the material list and selects the one at the intent's "index", updates the
		// buttons, and starts MyAsyNc to fetch and apply its image.
		shoucangshangpin_btn.setClickable(true);
		shoucangshangpin_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shoucangshangpin));
		tv_shoucangshangpin.setTextColor(getResources().getColor(R.color.home_no));

		list_position = intent.getExtras().getInt("index");
		LogCat.aaa("从素材页面传过来的index" + list_position);
		list_Sucai = new ArrayList<SuCaiModel>();
		FinalDb fd = FinalDb.create(getApplicationContext(), "sucai");
		list_Sucai = fd.findAll(SuCaiModel.class);
		LogCat.aaa("从DB取出来的数据的长度" + list_Sucai.size());
		// The product-info button is enabled only when the good id or the Android URL is longer
		// than one character.
		if (list_Sucai.get(list_position).getGoodid().length() <= 1
				&& list_Sucai.get(list_position).getAndroid_url().length() <= 1) {
			tv_xiangqing.setTextColor(getResources().getColor(R.color.huiq));
			goodinfo.setClickable(false);
			goodinfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.shangpingxiangqingc));
		} else {
			tv_xiangqing.setTextColor(getResources().getColor(R.color.home_no));
			goodinfo.setClickable(true);
			goodinfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shangpinxiangiqng));
		}

		// The dialog opened here is dismissed by MyAsyNc in either outcome on success or on a null
		// path.
		showDialog();
		new MyAsyNc(list_Sucai.get(list_position).getFilename(), list_Sucai.get(list_position).getId()
				+ list_Sucai.get(list_position).getFilename()
						.substring(list_Sucai.get(list_position).getFilename().lastIndexOf("."))).execute();

	}

	/**
	 * Repeating sender used while an arrow pad is held; its stop flag is set from the touch
	 * listener on the UI thread.
	 */
	public class myThred implements Runnable {
		int x, y;

		boolean b;

		public boolean isB() {
			return b;
		}

		public void setB(boolean b) {
			this.b = b;
		}

		public myThred(int x, int y, boolean b) {
			this.x = x;
			this.y = y;
			this.b = b;
		}

		/**
		 * Each pass posts a message and then checks the flag, so a quick tap still sends one
		 * shift. A 150 ms sleep gives about six or seven shifts per second.
		 */
		public void run() {
			for (int i = 0; i < Integer.MAX_VALUE; i++) {
				LogCat.aaa("i");
				try {
					Message me = new Message();
					me.arg1 = x;
					me.arg2 = y;
					mHandler.sendMessage(me);
					if (b) {
						return;
					}
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	Thread t = null;
	myThred ms = null;

	/**
	 * Writes the bitmap to the given path as PNG; the quality 90 does not affect PNG, which is
	 * lossless.
	 */
	private void savePic(Bitmap b, String strFileName) {
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(strFileName);
			if (null != fos) {
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	String diy_image_path;

	/**
	 * Switches diy_image between the engine's region image and its composite result.
	 */
	private void showRegion() {
		time("点击选区开始");
		LogCat.aaa("a");
		// Any edit calls guigexuanqu, which resets the flag, so this toggle always restarts with
		// the region view after an edit.
		_isRegion = !_isRegion;
		if (_isRegion) {
			LogCat.aaa("b");
			diy_image.setImageBitmap(getObjMLight().GetRegoinImg());
			LogCat.aaa("c");
		} else {
			LogCat.aaa("d");
			diy_image.setImageBitmap(getObjMLight().GetResResult());
			LogCat.aaa("c");
		}
		time("选区结束");

	}

	// 写一个popwindow使用框
	public void popzoom() {
		// Shows the one-time zoom hint in the middle of the screen; touching it dismisses it and
		// clears zoompop.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 填充到View
		View view = layoutInflater.inflate(R.layout.popzoom, null);
		// 生成一个PopupWindow
		zoompop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		zoompop.setTouchable(true);
		zoompop.setOutsideTouchable(true);
		LinearLayout rl = (LinearLayout) findViewById(R.id.ll);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (zoompop != null && zoompop.isShowing()) {
					zoompop.dismiss();
					zoompop = null;
				}
				return false;
			}
		});

		// Recorded at display time, so onNewIntent will not show the hint again.
		mMyShared.put("iszoomshow", 1);

		// 居中显示
		zoompop.showAtLocation(rl, Gravity.CENTER, 0, 0);

	}

	@Override
	protected void onDestroy() {
		// Frees the composite bitmap and the shared engine, then removes the show5jia/showroom
		// working directory.
		super.onDestroy();
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (m_GetLight != null) {
			m_GetLight.release();
			m_GetLight = null;
		}
		// The directory is renamed to showroom1 and that name is deleted recursively. A showroom1
		// left from an earlier run is also removed, even if the rename fails.
		File mFile = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "show5jia/showroom");
		File mFile1 = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "show5jia/showroom1");
		mFile.renameTo(mFile1);
		if (mFile1.exists())
			delete(mFile1);
		Log.i("aaa", "执行了销毁方法");

	}

	/**
	 * 显示系统时间
	 */
	public void time(String str) {
		// Logs the label followed by the current time to the millisecond, used to time region and
		// recolor steps.
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String str1 = sdf.format(d);
		LogCat.aaa(str + str1);
	}

	/**
	 * Leaves region view; called before and after edits so the next showRegion starts from the
	 * region image.
	 */
	public static void guigexuanqu() {
		_isRegion = false;
	}

	/**
	 * 删除文件夹及里面的文件
	 * 
	 * @param file
	 */
	public static void delete(java.io.File file) {
		// Deletes depth-first, because java.io.File.delete does not remove a directory that still
		// has entries.
		if (file.isFile())
			file.delete();
		else if (file.isDirectory()) {
			File files[] = file.listFiles();
			if (files == null || files.length == 0)
				file.delete();
			else {
				for (int i = 0; i < files.length; i++)
					delete(files[i]);
				file.delete();
			}
		}
	}

	/**
	 * Lazily creates the shared engine, which the OOM handlers set to null. The next call then
	 * returns a new GetLight with none of the loaded room or material state.
	 */
	public static GetLight getObjMLight() {
		if (m_GetLight == null) {
			m_GetLight = new GetLight();
		}
		return m_GetLight;
	}

	/**
	 * Reapplies the last seek-bar weight, for example vs_int 70 gives 1.0, and redisplays the
	 * result without the 1200 px width check used by the live listener.
	 */
	public static void VB_over() {
		int recycleFlag = 0;
		Bitmap uBitmap = null;
		try {

			getObjMLight().CalAndAddLight((vs_int + 30) / 100.0);
			uBitmap = getObjMLight().GetResResult();
		} catch (OutOfMemoryError e) {
			Log.i("aaa", "崩掉并且将m_GeTLIGHT设置为null");
			m_GetLight.release();
			m_GetLight = null;
			if (recycleFlag != 0)
				uBitmap.recycle();
			uBitmap = null;
			System.gc();
		}
		diy_image.setImageBitmap(uBitmap);
		guigexuanqu();
		_isRegion = false;
	}

	/**
	 * Shows or hides the two panel-toggle buttons together; addScaleLight shows them once a
	 * material is applied.
	 */
	public void fangdasuoxiao_isshow(boolean b) {
		if (b) {
			btn_fangda.setVisibility(View.VISIBLE);
			btn_yidong.setVisibility(View.VISIBLE);
		} else {
			btn_fangda.setVisibility(View.INVISIBLE);
			btn_yidong.setVisibility(View.INVISIBLE);
		}
	}

	// 显示一个更多的Pop
	public void getPop(View v) {
		// Inflates the "more" menu next to the left panel; its selection and help buttons are
		// handled by this activity's onClick.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 填充到View
		View view = layoutInflater.inflate(R.layout.popwindow_more, null);
		xuanqu_ll = (Button) view.findViewById(R.id.xuanqu_ll);
		xuanqu_ll.setOnClickListener(this);
		bangzhu_ll = (Button) view.findViewById(R.id.diy_help_ll);
		bangzhu_ll.setOnClickListener(this);

		// 生成一个PopupWindow
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so the popup can be dismissed by outside touches.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.setOutsideTouchable(true);

		int[] location = new int[2];
		v.getLocationOnScreen(location);

		// Placed at the bottom-left, offset right by the anchor's width plus 15 px and up by 15
		// px.
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, v.getWidth() + 15, 15);
	}

	// 取消PopupWindow
	public void DissPop() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
	}

	/**
	 * Opens the item page through Alibaba's ItemService in H5 mode and shows a toast on payment
	 * success or failure. A non-numeric goodid makes Long.parseLong throw NumberFormatException.
	 */
	public void showTaokeItemDetailByItemId(String goodid, int goodfrom) {

		TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
		Map<String, String> exParams = new HashMap<String, String>();
		exParams.put("itemDetailViewType", "baichuanH5");// 设置页面打开形式
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";
		taokeParams.unionId = "null";
		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		itemService.showTaokeItemDetailByItemId(this, new TradeProcessCallback() {

			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int code, String msg) {
				if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
					Toast.makeText(getApplicationContext(), "确认交易订单失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "交易取消", Toast.LENGTH_SHORT).show();
				}
			}
		}, taeWebViewUiSettings, Long.parseLong(goodid), goodfrom, exParams, taokeParams);
	}

	/**
	 * Fetches the room template off the UI thread, then initialises the engine with it at the
	 * recorded image size.
	 */
	public class myAsy extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The template lives next to path_url; for example "/a/room/ori" looks in
			// "/a/room/cjTemplate".
			String filepath = SuCai.getFile("cjTemplate", path_url.substring(0, path_url.lastIndexOf("/")) + "/cjTemplate");
			return filepath;
		}

		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			LogCat.aaa("这是result" + result);
			dismissDialog();
			// A null or empty path means the download failed, so the user is told and the activity
			// closes.
			if (result == null || result.equals("")) {
				Log.i("aaa", "要崩因为result为空");
				toast("加载失败，请检查网络");
				finish();
				return;
			}
			diy_image_path = result;
			int recycleFlag = 0;
			Bitmap uBitmap = null;
			try {
				LogCat.aaa("屏幕的宽高在显示前一行" + diy_image_height + "宽" + diy_image_width);
				getObjMLight().initWithPath(result, diy_image_height, diy_image_width, isf);
				uBitmap = getObjMLight().GetImg();

			} catch (OutOfMemoryError e) {
				Log.i("aaa", "崩掉并且将m_GeTLIGHT设置为null");
				getObjMLight().release();
				m_GetLight = null;
				if (recycleFlag != 0)
					uBitmap.recycle();
				uBitmap = null;
				System.gc();
				finish();
				toast("内存不足!!!");
			}

			// 切换过去
			diy_image.setImageBitmap(uBitmap);
		}
	}

	// 获取素材图片路径并应用素材
	class MyAsyNc extends AsyncTask<Void, Void, String> {
		/**
		 * Material filename to fetch and the cache name built from the id and extension by show
		 * and getData.
		 */
		String image_Path;
		String id;

		public MyAsyNc(String image_Path, String id) {
			this.image_Path = image_Path;
			this.id = id;
		}

		@Override
		protected String doInBackground(Void... params) {
			LogCat.aaa("现在素材是" + list_position + "doInBackGround");
			String SD_PATH = null;
			try {
				// Any exception while fetching leaves the path null, which onPostExecute reports
				// as a network failure.
				SD_PATH = SuCai.getImagePath(bu, image_Path, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return SD_PATH;// 返回路径的内容
		}

		@Override
		protected void onPostExecute(String Result) {
			super.onPostExecute(Result);
			LogCat.aaa("现在素材是" + list_position + "Result");
			if (Result != null) {
				try {
					sucaiPath = Result;
					// Here the dialog is dismissed once applied; on running out of memory the
					// activity is finished instead.
					addScaleLight(sucaiPath, 1.0f);
					dismissDialog();
				} catch (OutOfMemoryError e) {
					StackTraceElement ste[] = e.getStackTrace();
					String ErrorContent = "Error=" + e + "\nFile=" + ste[0].getFileName() + "\nLine="
							+ ste[0].getLineNumber() + "\nMethod=" + ste[0].getMethodName() + "\n";

					Log.i("aaa", ErrorContent);
					Log.i("aaa", "addScaleLight崩掉并且将m_GeTLIGHT设置为null");
					m_GetLight.release();
					m_GetLight = null;
					System.gc();
					finish();
					Log.i("aaa", "下标为" + list_position);
				}
			} else {
				dismissDialog();
				toast("加载失败，请检查网络");
			}
		}
	}
}
