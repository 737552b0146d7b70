/*
 * Shows a photo and lets the user drag wall corners and straight lines over it, add or delete a
 * line, pick a colour, and enter a real length with an on-screen keypad. Each edit goes to one
 * MeasurePic instance, and the bitmap it returns is shown in iv_image. The image comes from the
 * "path" extra or, when that is absent, from a saved JSON collection chosen by the "index" extra.
 * Touch points are mapped from view to image coordinates using the view size captured at first
 * layout and the drawable bounds. The field ptIndex carries the grabbed handle from touch-down
 * through scrolls to the lift, and the settings dialog is rebuilt on each size click.
 */
package com.ixdedex.usercenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.measurepic.MeasurePic;
import com.ixdedex.model.LF_Colooection;
import com.ixdedex.sucai.SuCai;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;

public class Activity_liangfang extends BaseActivity implements OnClickListener {

	/**
	 * Toolbar buttons found in initView; each routes its click to onClick through this activity.
	 */
	LinearLayout ll_back, ll_shanxian, ll_shoucang, ll_chicun, ll_zhixian;

	GridView mGridView;
	/**
	 * These and the other dialog widgets are looked up in showPop, so they stay null until the
	 * size button has been pressed once; the dialog cases in onClick can only fire after that.
	 */
	LinearLayout 
	pop_danwei_view, ll_pop_gao, ll_pop_kuan;
	/**
	 * Replaced by a new Dialog on every showPop call; pop_back, lf_pop_ok and colour clicks
	 * dismiss whichever one is current.
	 */
	private Dialog dialog;
	// 单位
	TextView tv_mi, tv_ma, tv_cm, tv_yingchi, tv_yingcun, tv_a4;
	// 显示单位
	TextView tv_danwei1, tv_danwei2;
	// 显示尺寸
	EditText et_kuan, et_gao;
	ImageView iv_image;
	// 选择颜色，尺寸，单位
	LinearLayout pop_color, pop_chicun, pop_danwei, pop_back;
	// 相应按钮
	TextView tv_yanse, tv_danwei, tv_chicun;
	ImageView btn_yanse, btn_chicun, btn_danwei;

	/**
	 * View height and width in pixels, set once in the first global layout pass and 0 before it;
	 * every view-to-image mapping builds its source Rect from them.
	 */
	int image_height;
	int image_width;
	/**
	 * Image file path handed to addCollection when the user saves.
	 */
	String path;

	MeasurePic mMeasurePic;
	Intent mIntent;

	/**
	 * Chooses which field the keypad edits: 0 for et_kuan, 1 for et_gao. The focus listeners in
	 * showPop set it, so a new dialog starts on et_kuan.
	 */
	int edit_Type = 0;
	/**
	 * Width and height kept in metres whatever unit is displayed, so the unit buttons can
	 * re-display them; typing 150 while "CM" is shown stores 1.5.
	 */
	float mi_kuan = 0, mi_gao = 0;

	// 判断是否点击了a4纸，要是点击了就不刷新文本了
	boolean CilckAble = true;

	/**
	 * Fed only single-finger events by the touch listener, so its tap and scroll callbacks never
	 * see multi-touch.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * Millisecond timestamps from onResume and onPause; their difference gives the time spent on
	 * screen.
	 */
	long data_now, data_old;
	/**
	 * Reset to true on every ACTION_DOWN and cleared after a two-finger line is added; the gesture
	 * listener's tap and scroll handlers do nothing while it is false.
	 */
	boolean isdouble = true;
	// 当前触发绘图区域的线段点 100不触发 《4 墙 《100线
	int ptIndex = 100;
	/**
	 * Only compared with 1 to choose dialog gravity and width; it starts at 0 and this class never
	 * assigns it.
	 */
	int isCream = 0;
	// 收集的ID标签
	List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there reads from it.
		setContentView(R.layout.activity_liangfang);
		PushAgent.getInstance(this).onAppStart();
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		// Built before the touch listener below, which calls it on each single-pointer event.
		mGestureDetector = new GestureDetector(this, new newListener()); // 实例化手势
		
		// 大图
		this.iv_image = (ImageView) this.findViewById(R.id.iv_image);

		mIntent = getIntent();
		// 返回
		ll_back = (LinearLayout) findViewById(R.id.back);
		ll_back.setOnClickListener(this);
		// 删线
		ll_shanxian = (LinearLayout) findViewById(R.id.shanxian);
		ll_shanxian.setOnClickListener(this);
		// 收藏
		ll_shoucang = (LinearLayout) findViewById(R.id.shoucang);
		ll_shoucang.setOnClickListener(this);
		// 尺寸
		ll_chicun = (LinearLayout) findViewById(R.id.chicun);
		ll_chicun.setOnClickListener(this);
		// 直线
		ll_zhixian = (LinearLayout) findViewById(R.id.zhixian);
		ll_zhixian.setOnClickListener(this);

		// getWidth and getHeight return 0 until layout is done, so the size is read in the first
		// layout callback; the listener then removes itself so the size is captured only once.
		ViewTreeObserver vto = iv_image.getViewTreeObserver();
		LogCat.logInfo(Tools.window_hith+"宽"+Tools.window_width);
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				iv_image.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				image_width = iv_image.getWidth();
				image_height = iv_image.getHeight();
				LogCat.logInfo("iv_image" + image_width + "iv_image"
						+ image_height);

				Log.i("aaa", iv_image + "开始绘制imageview"
						+ iv_image);

			}
		});

		mMeasurePic = new MeasurePic();
		// Assumes the intent carries extras. Without "path", "index" selects one entry of the
		// saved JSON list; with index 2, list.get(2) is read and parsed into an LF_Colooection.
		if (mIntent.getExtras().getString("path")==null) {
			list=SuCai.getLFjson();
			String str=SuCai.ReadTxtFile(list.get(mIntent.getExtras().getInt("index")));
			LogCat.logInfo("取出后的数据"+str);
			Gson gs=new Gson();
			LF_Colooection lf=gs.fromJson(str, LF_Colooection.class);
			
			// The stored source image path is kept so a later save refers to the same file.
			path=lf.getImage_path_old();
			// The bitmap from this call is shown only until the next line replaces it; both calls
			// run on mMeasurePic in this order.
			iv_image.setImageBitmap(mMeasurePic.imgWithFile(lf.getImage_path_old()));
			iv_image.setImageBitmap(mMeasurePic.OpenFromCollection(lf));	
		}else {
			path = mIntent.getExtras().getString("path");
			iv_image.setImageBitmap(mMeasurePic.imgWithFile(path));	
		}
		
		// Always returns true, so the view consumes every touch and no click or long-press
		// handlers on it receive events.
		iv_image.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				int nCnt = event.getPointerCount();
				if (nCnt == 1) {

					// Runs before the switch below, so on a tap onSingleTapUp handles the lift
					// first and resets ptIndex to 100 before this listener's own ACTION_UP case
					// runs.
					mGestureDetector.onTouchEvent(event); // 注册手势事件
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						LogCat.logInfo("nCnt==1ACTION_DOWN");
						float x = event.getX();
						float y = event.getY();
						Point pt = new Point((int) x, (int) y);
						// The view point is converted to image coordinates from the view rect and
						// the drawable's bounds, and getPointIndex returns the handle under the
						// finger. Below 4 is treated as a wall corner, 4 to 99 as a line, and 100
						// or more as none.
						Point downPoint = mMeasurePic.getImgPointWithImg(
								new Rect(0, 0, image_width, image_height),
								new Rect(0, 0,
										iv_image.getDrawable().getBounds()
												.width(), iv_image
												.getDrawable().getBounds()
												.height()), pt);
						ptIndex = mMeasurePic.getPointIndex(downPoint);
						break;

					case MotionEvent.ACTION_UP:
						LogCat.logInfo("nCnt==1ACTION_UP");
						float endX = event.getX();
						float endY = event.getY();
						Point endPT = new Point((int) endX, (int) endY);
						Point endDPT = mMeasurePic.getImgPointWithImg(
								new Rect(0, 0, image_width, image_height),
								new Rect(0, 0,
										iv_image.getDrawable().getBounds()
												.width(), iv_image
												.getDrawable().getBounds()
												.height()), endPT);

						// On lift with no handle grabbed, the end point is passed to
						// setFrontIndex; a grabbed wall corner or line is finished with the
						// matching end call.
						if (ptIndex >= 100) {
							iv_image.setImageBitmap(mMeasurePic
									.setFrontIndex(endDPT));
						} else if (ptIndex < 4) {// 　墙
							iv_image.setImageBitmap(mMeasurePic
									.endRedrawWall());
						} else {// 线 （绘制线）
							iv_image.setImageBitmap(mMeasurePic
									.endRedrawLine());
						}
						// Cleared so a later scroll cannot move a handle from an earlier gesture.
						ptIndex = 100;
						break;
					}

				}

				// Runs for any pointer count, so each new gesture re-enables the tap and scroll
				// handlers.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isdouble = true;
					break;
				}

				// ACTION_MASK strips the pointer-index bits, so the lift of either finger matches.
				// During ACTION_POINTER_UP the lifting finger is still counted, so nCnt == 2 means
				// exactly two fingers were down.
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
					if (2 == nCnt) {
						List<Point> temp_list = new ArrayList<Point>();

						for (int i = 0; i < nCnt; i++) {
							float x = event.getX(i);
							float y = event.getY(i);
							LogCat.logInfo("双手指头事件X" + x
									+ "Y" + y);
							Point pt = new Point((int) x, (int) y);
							temp_list.add(pt);
						}
						Rect rt = mMeasurePic.getShowImgRectWithImg(new Rect(0,
								0, image_width, image_height), new Rect(
								0,
								0,
								iv_image.getDrawable().getBounds()
										.width(),
								iv_image.getDrawable().getBounds()
										.height()));
						// Both fingers must lie inside the displayed image rect; otherwise nothing
						// is added, but the event is still consumed.
						if (rt.contains(temp_list.get(0))
								&& rt.contains(temp_list.get(1))) {
							Point beginPoint = mMeasurePic.getImgPointWithImg(
									new Rect(0, 0, image_width, image_height),
									new Rect(0, 0,
											iv_image.getDrawable().getBounds()
													.width(), iv_image
													.getDrawable().getBounds()
													.height()), temp_list.get(0));
							Point endPoint = mMeasurePic.getImgPointWithImg(
									new Rect(0, 0, image_width, image_height),
									new Rect(0, 0,
											iv_image.getDrawable().getBounds()
													.width(), iv_image
													.getDrawable().getBounds()
													.height()), temp_list.get(1));
							// The index from getPointIndex is overwritten at once by addLine. The
							// new line starts at the first finger, redrawLine stretches it to the
							// second, and endRedrawLine finishes it.
							ptIndex = mMeasurePic.getPointIndex(beginPoint);
							ptIndex = mMeasurePic.addLine(beginPoint);
							iv_image.setImageBitmap(mMeasurePic
									.redrawLine(endPoint));
							iv_image.setImageBitmap(mMeasurePic
									.endRedrawLine());
							ptIndex = 100;
							// Set so the gesture listener ignores the rest of this gesture; the
							// remaining finger's lift still passes through the single-finger
							// ACTION_UP branch above with ptIndex 100.
							isdouble = false;
						}
						return true;

					}
				}
				return true;
			}
		});

	}

	/**
	 * Handles both the toolbar and the dialog widgets, because showPop registers this activity as
	 * their click listener too.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			setResult(8);
			finish();
			break;
		// 直线
		case R.id.zhixian:
			// Places a default line at one fifth of the view height, from a third to three
			// quarters of the width. In a 900×1200 view it runs from (300,240) to (675,240);
			// integer division makes 901/4*3 also 675.
			List<Point> temp_list = new ArrayList<Point>();
			temp_list.add(new Point(image_width/3,
					image_height/5));
			temp_list.add(new Point(image_width /4 *3,
					image_height / 5));
			Point beginPoint = mMeasurePic.getImgPointWithImg(new Rect(0, 0,
					image_width, image_height), new Rect(0, 0, iv_image
					.getDrawable().getBounds().width(), iv_image.getDrawable()
					.getBounds().height()), temp_list.get(0));
			Point endPoint = mMeasurePic.getImgPointWithImg(new Rect(0, 0,
					image_width, image_height), new Rect(0, 0, iv_image
					.getDrawable().getBounds().width(), iv_image.getDrawable()
					.getBounds().height()), temp_list.get(1));
			// Uses the same addLine, redrawLine and endRedrawLine sequence as the two-finger path.
			ptIndex = mMeasurePic.getPointIndex(beginPoint);
			ptIndex = mMeasurePic.addLine(beginPoint);
			iv_image.setImageBitmap(mMeasurePic.redrawLine(endPoint));
			iv_image.setImageBitmap(mMeasurePic.endRedrawLine());
			break;
		// 删线
		case R.id.shanxian:
			iv_image.setImageBitmap(mMeasurePic.deleteLine());
			break;
		// 尺寸
		case R.id.chicun:
			showPop();
			break;
		// 收藏
		case R.id.shoucang:
			mMeasurePic.addCollection(path,iv_image);
			Toast.makeText(this, "收藏成功!!!", Toast.LENGTH_SHORT).show();
			break;
		// 关闭
		case R.id.pop_back:
			dialog.dismiss();
			break;

		// Highlights the colour tab and fills the grid with swatches. The size rows are hidden
		// unless m_frontIndex is 4 to 99; when it is, they stay as showPop left them.
		case R.id.liangfang_color:
			tv_chicun.setTextColor(getResources()
					.getColor(R.color.home_no));
			tv_danwei.setTextColor(getResources()
					.getColor(R.color.home_no));
			tv_yanse.setTextColor(getResources()
					.getColor(R.color.home_yes));
			btn_chicun.setImageResource(R.drawable.chongmingming);
			btn_danwei.setImageResource(R.drawable.chicun);
			pop_danwei_view.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mGridView.setAdapter(new MyAdapterForColor());

			if (!(mMeasurePic.m_frontIndex>=4&&mMeasurePic.m_frontIndex<100)) {
				ll_pop_gao.setVisibility(View.GONE);
				ll_pop_kuan.setVisibility(View.GONE);
			}

			break;
		// When m_frontIndex is 4 to 99 the empty branch leaves the height row hidden as showPop
		// set it; otherwise both rows are shown again after the colour tab hid them.
		case R.id.pop_chicun:
			if (mMeasurePic.m_frontIndex>=4&&mMeasurePic.m_frontIndex<100) {
				
			}else {
				ll_pop_gao.setVisibility(View.VISIBLE);
				ll_pop_kuan.setVisibility(View.VISIBLE);
			}
			btn_chicun.setImageResource(R.drawable.chongmingming_b);
			tv_chicun.setTextColor(getResources()
					.getColor(R.color.home_yes));
			btn_danwei.setImageResource(R.drawable.chicun);
			tv_danwei.setTextColor(getResources()
					.getColor(R.color.home_no));
			// 不显示颜色
			tv_yanse.setTextColor(getResources().getColor(
					R.color.home_no));
			pop_danwei_view.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mGridView.setAdapter(new MyAdapterForSize());

			break;
		// Same row rule as the size tab, but the unit panel replaces the grid.
		case R.id.pop_danwei:

			if (mMeasurePic.m_frontIndex>=4&&mMeasurePic.m_frontIndex<100) {
				
			}else {
				ll_pop_gao.setVisibility(View.VISIBLE);
				ll_pop_kuan.setVisibility(View.VISIBLE);
			}
			btn_chicun.setImageResource(R.drawable.chongmingming);
			tv_chicun.setTextColor(getResources()
					.getColor(R.color.home_no));
			tv_danwei.setTextColor(getResources()
					.getColor(R.color.home_yes));
			tv_yanse.setTextColor(getResources()
					.getColor(R.color.home_no));
			btn_danwei.setImageResource(R.drawable.chicun_b);
			mGridView.setVisibility(View.GONE);
			pop_danwei_view.setVisibility(View.VISIBLE);

			break;
		// The unit label is applied only when m_frontIndex is below 4. Values are passed in the
		// displayed unit, not in metres.
		case R.id.lf_pop_ok:
			if (mMeasurePic.m_frontIndex<4) {
				mMeasurePic.setUnit(tv_danwei1.getText().toString());
			}
			
			// An empty field or a lone "." is skipped, because Double.parseDouble would throw
			// NumberFormatException on either. With m_frontIndex 4 to 99 the width field is the
			// line's real length and goes with the unit; otherwise it sets the width.
			if (et_kuan.getText().toString().length()>0 && !et_kuan.getText().toString().equals(".")) {
				if (mMeasurePic.m_frontIndex>=4&&mMeasurePic.m_frontIndex<100) {
					mMeasurePic.setMFrontLineRealLength(Double.parseDouble(et_kuan.getText().toString()),tv_danwei1.getText().toString());
				}else {
					mMeasurePic.setWidth(Double.parseDouble(et_kuan.getText().toString()));
				}
			}
			if (et_gao.getText().toString().length()>0 && !et_gao.getText().toString().equals(".")) {
				mMeasurePic.setHeight(Double.parseDouble(et_gao.getText().toString()));
			}
			
			
			dialog.dismiss();
			
			// The dialog closes before the redrawn bitmap from endChangeCNU is shown.
			iv_image.setImageBitmap(mMeasurePic.endChangeCNU());
			
			break;
		case R.id.pop_mi:
			// CilckAble is false after the A4 preset, so the unit buttons leave the A4 values
			// alone until a keypad key is pressed or the dialog is reopened.
			if (CilckAble) {
				tv_danwei1.setText("M");
				tv_danwei2.setText("M");
				et_gao.setText(mi_gao + "");
				et_kuan.setText(mi_kuan + "");
				et_gao.setSelection(et_gao.length());
				et_kuan.setSelection(et_kuan.length());
			}
			break;
		case R.id.pop_limi:
			if (CilckAble) {
				tv_danwei1.setText("CM");
				tv_danwei2.setText("CM");
				// The metre values are scaled for display: mi_kuan 1.5 shows as 150.0 in CM.
				et_gao.setText(mi_gao * 100 + "");
				et_kuan.setText(mi_kuan * 100 + "");
				et_gao.setSelection(et_gao.length());
				et_kuan.setSelection(et_kuan.length());
			}
			break;
		case R.id.pop_a4:
			// Fills in A4 sheet size, 21.0 by 29.7 cm, and sets the metre fields to match, so
			// switching units later starts from these values.
			CilckAble = false;
			
			et_kuan.setText("21.0");
			et_gao.setText("29.7");
			tv_danwei1.setText("CM");
			tv_danwei2.setText("CM");
			// 默认显示A4纸的尺寸
			mi_gao = (float) 0.297;
			mi_kuan = (float) 0.210;
			et_gao.setSelection(et_gao.length());
			et_kuan.setSelection(et_kuan.length());
			break;
		case R.id.pop_ma:
			if (CilckAble) {
				tv_danwei1.setText("yd");
				tv_danwei2.setText("yd");
				// Metres to yards: a width of 1.5 m shows about 1.64 yd.
				et_gao.setText(mi_gao * 1.0936133 + "");
				et_kuan.setText(mi_kuan * 1.0936133 + "");
				et_gao.setSelection(et_gao.length());
				et_kuan.setSelection(et_kuan.length());
			}
			break;
		case R.id.pop_yingchi:
			if (CilckAble) {
				tv_danwei1.setText("ft");
				tv_danwei2.setText("ft");
				// Metres to feet: 1.5 m shows about 4.92 ft.
				et_gao.setText(mi_gao * 3.2808399 + "");
				et_kuan.setText(mi_kuan * 3.2808399 + "");
				et_gao.setSelection(et_gao.length());
				et_kuan.setSelection(et_kuan.length());
			}
			break;
		case R.id.pop_yingcun:
			if (CilckAble) {
				tv_danwei1.setText("in");
				tv_danwei2.setText("in");
				// Metres to inches: 1.5 m shows about 59.06 in.
				et_gao.setText(mi_gao * 39.3700787 + "");
				et_kuan.setText(mi_kuan * 39.3700787 + "");
				et_gao.setSelection(et_gao.length());
				et_kuan.setSelection(et_kuan.length());
			}
			break;
		default:
			break;
		}
	}

	private void showPop() {
		// 点击按钮时设置为是默认的
		CilckAble = true;
		// A fresh dialog is built each time, so every dialog widget field below points at this
		// dialog's views, and edits left in the last one are not carried over.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popwindow_liangfang);

		// 初始化控件 tv1
		tv_yanse = (TextView) dialog.findViewById(R.id.tv_yanse);
		tv_danwei = (TextView) dialog.findViewById(R.id.tv_danwei);
		tv_chicun = (TextView) dialog.findViewById(R.id.tv_chicun);
		
		ll_pop_kuan=(LinearLayout)dialog.findViewById(R.id.pop_ll_num_kuan);
		ll_pop_gao=(LinearLayout)dialog.findViewById(R.id.pop_ll_num_gao);
		

		// 单位
		tv_danwei1 = (TextView) dialog.findViewById(R.id.liangfang_danwei1);
		tv_danwei2 = (TextView) dialog.findViewById(R.id.liangfang_danwei2);

		tv_mi = (TextView) dialog.findViewById(R.id.pop_mi);
		tv_mi.setOnClickListener(this);
		tv_ma = (TextView) dialog.findViewById(R.id.pop_ma);
		tv_ma.setOnClickListener(this);
		tv_cm = (TextView) dialog.findViewById(R.id.pop_limi);
		tv_cm.setOnClickListener(this);
		tv_a4 = (TextView) dialog.findViewById(R.id.pop_a4);
		tv_a4.setOnClickListener(this);
		
		LinearLayout ll=(LinearLayout)dialog.findViewById(R.id.lf_pop_ok);
		ll.setOnClickListener(this);

		tv_yingchi = (TextView) dialog.findViewById(R.id.pop_yingchi);
		tv_yingchi.setOnClickListener(this);
		tv_yingcun = (TextView) dialog.findViewById(R.id.pop_yingcun);
		tv_yingcun.setOnClickListener(this);

		et_kuan = (EditText) dialog.findViewById(R.id.liangfang_kuan);
		et_gao = (EditText) dialog.findViewById(R.id.liangfang_gao);

		et_kuan.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					edit_Type = 0;
					LogCat.logInfo("000");
				}
			}
		});

		et_gao.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					edit_Type = 1;
					LogCat.logInfo("000");
				}
			}
		});

		// Both fields get focus and a cursor but no system keyboard, so the keypad grid is their
		// only input.
		hideSoftInputMethod(et_gao);
		hideSoftInputMethod(et_kuan);

		// 默认显示图标
		btn_yanse = (ImageView) dialog.findViewById(R.id.btn_yanse);
		btn_chicun = (ImageView) dialog.findViewById(R.id.btn_chicun);
		btn_danwei = (ImageView) dialog.findViewById(R.id.btn_danwei);
		// 单位按钮
		pop_danwei = (LinearLayout) dialog.findViewById(R.id.pop_danwei);
		pop_danwei.setOnClickListener(this);
		// 单位
		pop_danwei_view = (LinearLayout) dialog
				.findViewById(R.id.pop_danwei_view);
		// 颜色按钮
		pop_color = (LinearLayout) dialog.findViewById(R.id.liangfang_color);
		pop_color.setOnClickListener(this);
		// 关闭按钮
		pop_back = (LinearLayout) dialog.findViewById(R.id.pop_back);
		pop_back.setOnClickListener(this);
		// 尺寸按钮
		pop_chicun = (LinearLayout) dialog.findViewById(R.id.pop_chicun);
		pop_chicun.setOnClickListener(this);

		mGridView = (GridView) dialog.findViewById(R.id.liangfang_gridview);
		// The dialog opens on the numeric keypad.
		mGridView.setAdapter(new MyAdapterForSize());

		TextView tv=(TextView)dialog.findViewById(R.id.tv_end);
		
		// With a line selected only one value is needed, so the height row is hidden and the end
		// label is changed.
		if (mMeasurePic.m_frontIndex>=4&&mMeasurePic.m_frontIndex<100) {
				ll_pop_gao.setVisibility(View.GONE);
				tv.setText("线长");
		}
		Window window = dialog.getWindow();

		if (isCream == 1) {
			window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		} else {
			window.setGravity(Gravity.BOTTOM);
		}
		
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		
		dialog.setCancelable(true);
		// After show, the window width is set to the full display width unless isCream is 1, so
		// the bottom panel spans the screen.
		dialog.show();

		if (isCream!=1) {
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = display.getWidth();
			dialog.getWindow().setAttributes(lp);
		}

	}

	/**
	 * Also sets the activity window to keep the soft keyboard hidden. SDK 16 and up uses
	 * setShowSoftInputOnFocus, 14 and 15 the older name, both by reflection. Below 14, or if the
	 * method is missing, TYPE_NULL stops the keyboard. Other reflection failures are only printed.
	 */
	public void hideSoftInputMethod(EditText ed) {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		int currentVersion = android.os.Build.VERSION.SDK_INT;
		String methodName = null;
		if (currentVersion >= 16) {
			// 4.1
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= 14) {
			// 4.0
			methodName = "setSoftInputShownOnFocus";
		}

		if (methodName == null) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			java.lang.reflect.Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(methodName,
						boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, false);
			} catch (NoSuchMethodException e) {
				ed.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Start time for the on-screen duration reported in onPause.
		Date curDate = new Date(System.currentTimeMillis());
		data_old = curDate.getTime();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Date endDate=new Date(System.currentTimeMillis());
		data_now = endDate.getTime();
		LogCat.logInfo("data_now"+data_now+"data_old"+data_old);
		LogCat.logInfo("时间差为"+(data_now-data_old)/1000);
		// Reports whole seconds on screen: resumed at 10,000 ms and paused at 75,500 ms gives 65.
		// The long difference is cast to int before the division.
		MobclickAgent.onEventValue(getApplicationContext(), "2003", null, (int)(data_now-data_old)/1000);
	}

	class ColorViewHolder {
		ImageView iv;
	}

	class SizeViewHolder {
		TextView tv;
	}

	/**
	 * Numeric keypad with 12 keys: positions 0 to 8 show 1 to 9, position 9 shows ".", position 10
	 * shows "0", and position 11 is backspace with empty text.
	 */
	public class MyAdapterForSize extends BaseAdapter {

		@Override
		public int getCount() {
			return 12;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final SizeViewHolder h;

			// Reuses the recycled view's holder when there is one, so each key's label and
			// listener are rebound on every getView call.
			if (convertView == null) {

				h = new SizeViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.liangfang_item, null);
				h.tv = (TextView) convertView
						.findViewById(R.id.gridview_size_item);
				convertView.setTag(h);
			} else {
				h = (SizeViewHolder) convertView.getTag();
			}

			h.tv.setText((position + 1) + "");
			if (position == 9) {
				h.tv.setText(".");
			}
			if (position == 10) {
				h.tv.setText("0");
			}
			if (position == 11) {
				h.tv.setText("");
				h.tv.setBackgroundResource(R.drawable.backspace);
			}

			// The listener captures this call's position and holder. A key appends the holder's
			// label to the field chosen by edit_Type, and backspace drops the last character; on
			// an empty field, backspace does nothing.
			h.tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A second dot would make the number unreadable, so the dot key then does nothing.
					if (position == 9 && (edit_Type == 0 ? et_kuan : et_gao).getText().toString().contains(".")) {
						return;
					}
					// Any key press re-enables the unit buttons after an A4 preset.
					CilckAble = true;
					if (edit_Type == 0) {
						if (position == 11) {
							if (et_kuan.getText().toString().length() > 0) {
								et_kuan.setText(et_kuan
										.getText()
										.toString()
										.substring(
												0,
												et_kuan.getText().toString()
														.length() - 1));
								et_kuan.setSelection(et_kuan.length());
							}
						} else {
							et_kuan.setText((et_kuan.getText().toString())
									+ h.tv.getText().toString());
							et_kuan.setSelection(et_kuan.length());
						}
						
					} else { // 高
						if (position == 11) {
							if (et_gao.getText().toString().length() > 0) {
								et_gao.setText(et_gao
										.getText()
										.toString()
										.substring(
												0,
												et_gao.getText().toString()
														.length() - 1));
								et_gao.setSelection(et_gao.length());
							}
							
						} else {
							et_gao.setText((et_gao.getText().toString())
									+ h.tv.getText().toString());
							et_gao.setSelection(et_gao.length());
						}
					}
					// After each key, both metre values are recomputed from the fields using the
					// current unit label. A lone "." is skipped so parseFloat cannot throw, and an
					// empty field keeps its previous metre value; with CM and width "150", mi_kuan
					// becomes 1.5.
					if (!et_gao.getText().toString().equals(".") && !et_kuan.getText().toString().equals(".")) {
						switch (tv_danwei1.getText().toString()) {
						case "M":
							if (et_kuan.getText().toString().length() > 0) {
								mi_kuan = Float.parseFloat(et_kuan.getText()
										.toString());
							}
							if (et_gao.getText().toString().length() > 0) {
								mi_gao = Float.parseFloat(et_gao.getText()
										.toString());
							}
							
							break;
						case "CM":
							if (et_kuan.getText().toString().length() > 0) {
								mi_kuan = Float.parseFloat(et_kuan.getText()
										.toString()) / 100;
							}
							if (et_gao.getText().toString().length() > 0) {
								mi_gao = Float.parseFloat(et_gao.getText()
										.toString()) / 100;
							}
							LogCat.logInfo("宽" + mi_kuan + "高"
									+ mi_gao);
							break;
						case "a4":
							if (et_kuan.getText().toString().length() > 0) {
								mi_kuan = Float.parseFloat(et_kuan.getText()
										.toString()) / 100;
							}
							if (et_gao.getText().toString().length() > 0) {
								mi_gao = Float.parseFloat(et_gao.getText()
										.toString()) / 100;
							}
							LogCat.logInfo("宽" + mi_kuan + "高"
									+ mi_gao);
							break;
						// Feet to metres: "10" becomes 3.048.
						case "ft":
							if (et_kuan.getText().toString().length() > 0) {
								mi_kuan = (float) (Float.parseFloat(et_kuan
										.getText().toString()) * 0.3048);
							}
							if (et_gao.getText().toString().length() > 0) {
								mi_gao = (float) (Float.parseFloat(et_gao
										.getText().toString()) * 0.3048);
							}
							
							break;
						// Inches to metres: "10" becomes 0.254.
						case "in":
							if (et_kuan.getText().toString().length() > 0) {
								mi_kuan = (float) (Float.parseFloat(et_kuan
										.getText().toString()) * 0.0254);
							}
							if (et_gao.getText().toString().length() > 0) {
								mi_gao = (float) (Float.parseFloat(et_gao
										.getText().toString()) * 0.0254);
							}
							
							break;
						// Yards to metres: "10" becomes 9.144.
						case "yd":
							if (et_kuan.getText().toString().length() > 0) {
								mi_kuan = (float) (Float.parseFloat(et_kuan
										.getText().toString()) * 0.9144);
							}
							if (et_gao.getText().toString().length() > 0) {
								mi_gao = (float) (Float.parseFloat(et_gao
										.getText().toString()) * 0.9144);
							}
							
							break;
						}
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * 颜色adapter
	 */
	class MyAdapterForColor extends BaseAdapter {

		@Override
		public int getCount() {
			// 颜色个数
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ColorViewHolder h;
			if (view == null) {
				h = new ColorViewHolder();
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.liangfang_color, null);
				h.iv = (ImageView) view.findViewById(R.id.color_item);
				view.setTag(h);
			} else {
				h = (ColorViewHolder) view.getTag();
			}

			// The image for each position is set on every bind, because recycled views may still
			// show another swatch.
			switch (position + 1) {
			case 1:
				h.iv.setImageResource(R.drawable.hongse);
				break;
			case 2:
				h.iv.setImageResource(R.drawable.chengse);
				break;
			case 3:
				h.iv.setImageResource(R.drawable.lvse);
				break;
			case 4:
				h.iv.setImageResource(R.drawable.lanse);
				break;
			case 5:
				h.iv.setImageResource(R.drawable.zise);
				break;
			case 6:
				h.iv.setImageResource(R.drawable.huise);
				break;
			default:
				break;
			}
			h.iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					switch (position + 1) {
					case 1:
						mMeasurePic.setColor(new Scalar(0, 0, 255));
						break;
					case 2:
						mMeasurePic.setColor(new Scalar(0, 140, 255));
						break;
					case 3:
						mMeasurePic.setColor(new Scalar(0, 255, 0));
						break;
					case 4:
						mMeasurePic.setColor(new Scalar(255, 0, 0));
						break;
					case 5:
						mMeasurePic.setColor(new Scalar(255, 0, 255));
						break;
					case 6:
						mMeasurePic.setColor(new Scalar(140, 140, 140));
						break;
					default:

						break;
					}
					
					// Closes the dialog that was current when the swatch was clicked, then shows
					// the redrawn bitmap.
					dialog.dismiss();
					iv_image.setImageBitmap(mMeasurePic.endChangeCNU());
				}
			});

			return view;
		}

	}

	/**
	 * 测量里面的手势事件
	 * 
	 */
	class newListener extends SimpleOnGestureListener {


		/**
		 * GestureDetector passes the lift event here, so only the ACTION_UP case does work. It
		 * ends a grab the same way as the touch listener and resets ptIndex to 100.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (isdouble) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogCat.logInfo("onSingleTapUpACTION_DOWN");
					break;

				case MotionEvent.ACTION_MOVE:
					LogCat.logInfo("onSingleTapUpAACTION_MOVE");
					break;

				case MotionEvent.ACTION_UP:
					LogCat.logInfo("onSingleTapUpACTION_UP");
					float endX = e.getX();
					float endY = e.getY();
					Point endPT = new Point((int) endX, (int) endY);
					Point endDPT = mMeasurePic.getImgPointWithImg(new Rect(0, 0,
							image_width, image_height), new Rect(0, 0,
							iv_image.getDrawable().getBounds().width(),
							iv_image.getDrawable().getBounds().height()), endPT);
					if (ptIndex >= 100) {
						iv_image.setImageBitmap(mMeasurePic
								.setFrontIndex(endDPT));
					} else if (ptIndex < 4) {// 　墙
						iv_image.setImageBitmap(mMeasurePic.endRedrawWall());
					} else {// 线 （绘制线）
						iv_image.setImageBitmap(mMeasurePic.endRedrawLine());
					}
					ptIndex = 100;
					break;
				}
			}
			// Returns the base class result, which does not change how the touch listener handles
			// the event.
			return super.onSingleTapUp(e);
		}

		/**
		 * Moves the grabbed handle while the finger stays inside the displayed image rect. A wall
		 * corner is redrawn with its index, a line through redrawLine, and ptIndex 100 is ignored.
		 * It always returns true.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			Rect rt = mMeasurePic
					.getShowImgRectWithImg(new Rect(0, 0, image_width,
							image_height), new Rect(0, 0, iv_image
							.getDrawable().getBounds().width(), iv_image
							.getDrawable().getBounds().height()));
			if (isdouble) {
				if (rt.contains(new Point(e2.getX(), e2.getY()))) {
					LogCat.logInfo("onScroll");
					float moveX = e2.getX();
					float moveY = e2.getY();
					Point movePT = new Point((int) moveX, (int) moveY);
					Point movedPT = mMeasurePic.getImgPointWithImg(new Rect(0,
							0, image_width, image_height), new Rect(0, 0,
							iv_image.getDrawable().getBounds().width(),
							iv_image.getDrawable().getBounds().height()), movePT);
					LogCat.logInfo(ptIndex + "ptIndex");
					if (ptIndex < 4) {
						iv_image.setImageBitmap(mMeasurePic.redrawWall(movedPT,
								ptIndex));
					} else if (ptIndex >= 4 && ptIndex < 100) {
						iv_image.setImageBitmap(mMeasurePic.redrawLine(movedPT));
					}

				}
			}
			return true;
		}

	}

}
