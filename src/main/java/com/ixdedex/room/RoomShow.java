/*
 * Shows scene rooms from a server as a horizontal pager of rooms, and each room holds a vertical,
 * looping pager of its group images; a side toolbar offers back, filter, collect, customize and
 * help. Rooms load either from the filter values in the launching intent (getShaixuanData) or by
 * room type (getData). Both parse a JSON array into Room objects in all_rrom, then attach or
 * refresh MyAdapter1. now_page marks the selected room and mMap holds each room's selected image
 * index; the page counter, the Diy launch and the collect task all read these. The filter popup
 * has its own digit keypad that types into whichever field last had focus.
 */
package com.ixdedex.room;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.VerPager.VerticalViewPager;
import com.ixdedex.data.MyShared;
import com.ixdedex.getlight.GetLight;
import com.ixdedex.model.Room;
import com.ixdedex.sucai.SuCai;
import com.ixdedex.tools.HttpManager;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomShow extends BaseActivity implements OnClickListener {
	ViewPager vp;
	Button backLayout, shaixuanlayout, diylayout, bangzhulayout;
	ImageView shoucanglayout;
	Intent inte;
	TextView yebiao;
	ZuTuAdapter myliadapter;
	BitmapUtils bu;
	FinalBitmap fb;

	LinearLayout ll;
	/**
	 * Set to true after each filter load and false after getData; shaixuannull reads it to choose
	 * between the back and home look of the back button.
	 */
	boolean is_null = false;
	/**
	 * While true, the next successful load creates and attaches a fresh MyAdapter1; otherwise the
	 * load only notifies the existing adapter. Only getData clears it, and the filter confirm sets
	 * it again.
	 */
	boolean is_first = true;
	PopupWindow popupWindow;
	MyAdapter1 mAdapter; // 适配器

	List<Room> all_rrom; // 包含所有的场景房间
	int now_page = 0; // 现在在第几个房间
	/**
	 * Values are indexes into a room's original image list (0-based), not into the wrapped list
	 * that the vertical pager shows; destroyItem resets a room's entry to 0.
	 */
	Map<Integer, Integer> mMap; // 记录每个房间滑动器的下标
	PopupWindow mPopupWindow;
	/**
	 * Similarity percent, kept as seekbar progress plus 50 and sent as a fraction, so 85 is sent
	 * as 0.85.
	 */
	int xiangsidu = 85, getDataType = 0;
	ImageView shaixuanjieguo; // 筛选页面显示图标
	String xianglinqiangkuan, suozaiqiangkuan; // 临近的墙宽，所在的墙宽

	TextView tv_syorback;

	MyShared mMyShared;
	String RoomType = "";
	public static GetLight m_GetLight;
	/**
	 * Persisted counter in the "diy_collect" store, raised by one on each new collect.
	 */
	int collect_id;

	String str1 = null, str2 = null;
	EditText et1, et2;
	/**
	 * zutu_index is the image index inside the current room; it goes back to 0 whenever the
	 * horizontal page changes.
	 */
	int type = 0, zutu_index = 0; // type为0时输入到et1，为1时输入到et2
	/**
	 * Filled once from the pager's measured size; used as the image decode size, passed to
	 * GetLight, and saved to "diywh".
	 */
	int roomshow_image_width, roomshow_image_height; // 这个是房间的尺寸
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Start of the visible period; onPause subtracts it to report the time spent.
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
		data_old = curDate.getTime();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Date endDate = new Date(System.currentTimeMillis());
		data_now = endDate.getTime();
		LogCat.aaa("data_now"+data_now+"data_old"+data_old);
		LogCat.aaa("时间差为"+(data_now-data_old)/1000);
		Map<String,String> map_value = new HashMap<String,String>();
		map_value.put("type",RoomType);
		// The duration is sent in whole seconds, so 95,400 ms becomes 95, tagged with the current
		// room type.
		MobclickAgent.onEventValue(getApplicationContext(), "2000", map_value,(int)(data_now-data_old)/1000);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PushAgent.getInstance(this).onAppStart();	//友盟推送数据统计
		initView();
		
	}
	long data_now,data_old;
	private void initView() {
		bu = new BitmapUtils(this, Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "show5jia/sucai/");
		LogCat.aaa("宽" + Tools.window_width + "高" + Tools.window_hith);
		mMap = new HashMap<Integer, Integer>();
		// Seeds room 0 so mMap.get(now_page) already has a value before any page change; the Diy
		// click unboxes it.
		mMap.put(0, 0);

		shaixuanjieguo = (ImageView) findViewById(R.id.shaixuanjieguo);
		fb = FinalBitmap.create(getApplicationContext());
		// A failed image load shows this drawable, and up to three images load at once.
		fb.configLoadfailImage(R.drawable.ldbg_00);
		fb.configBitmapLoadThreadSize(3);
		fb.configDiskCacheSize(10240);

		inte = getIntent();

		mMyShared = new MyShared("diy_collect", this); // 收藏计数，每次收藏+1
		collect_id = mMyShared.getInt("collect_id");

		MyShared mMyShared1 = new MyShared("showroom_help",
				getApplicationContext());

		all_rrom = new ArrayList<Room>();

		tv_syorback = (TextView) findViewById(R.id.shouyeorback);

		backLayout = (Button) findViewById(R.id.back_ll);
		backLayout.setOnClickListener(this);
		shaixuanlayout = (Button) findViewById(R.id.shaixuan_ll);
		shaixuanlayout.setOnClickListener(this);
		shoucanglayout = (ImageView) findViewById(R.id.shoucang_ll);
		shoucanglayout.setOnClickListener(this);
		diylayout = (Button) findViewById(R.id.diy_ll);
		diylayout.setOnClickListener(this);
		bangzhulayout = (Button) findViewById(R.id.bangzhu_ll);
		bangzhulayout.setOnClickListener(this);
		yebiao = (TextView) findViewById(R.id.yebiao);

		vp = (ViewPager) findViewById(R.id.viewpager);
		ll = (LinearLayout) findViewById(R.id.celan_ll);
		LinearLayout.LayoutParams lp = (LayoutParams) ll.getLayoutParams();
		// Both side bars take 8% of the window width, so a 1280 px wide window gives 102 px.
		lp.width = Tools.window_width * 8 / 100;
		ll.setLayoutParams(lp);
		LinearLayout ll_you = (LinearLayout) findViewById(R.id.ll_you);
		ll_you.setLayoutParams(lp);
		
		ViewTreeObserver vto = vp.getViewTreeObserver();
		// The pager has no size until its first layout pass. The listener reads width and height
		// then and removes itself, so it runs only once.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
		    public void onGlobalLayout() {  
		    	vp.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
		    	roomshow_image_width = vp.getWidth();  
		    	roomshow_image_height = vp.getHeight();  
		    	LogCat.aaa(roomshow_image_width+"高"+roomshow_image_height);
				MyShared ms = new MyShared("diywh", getApplicationContext());  //尺寸用来在定制页面使用
				ms.put("roomshow_image_width", roomshow_image_width);
				ms.put("roomshow_image_height", roomshow_image_height);
		    }  
		});  

		// A "fromwhere" extra marks a launch from the filter screen: the intent's filter values
		// are sent to the filter query. Otherwise the "type" extra loads every scene of that type.
		// The extras bundle must be present in both cases.
		if (inte.getExtras().getString("fromwhere") != null) {
			// 从筛选页面跳转而来
			backLayout.setBackgroundResource(R.drawable.btn_back);
			tv_syorback.setText("返回");
			// RoomType is kept as text because it is put into the getData query string; later it
			// is parsed back with Integer.parseInt for the Diy intents.
			RoomType = String.valueOf(inte.getExtras().getInt("roomtype"));
			getShaixuanData(inte);
		} else {
			RoomType = inte.getExtras().getString("type");
			getData();
		}

		vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The counter shows the stored image index plus one over the room's image count; a
				// room not seen before gets index 0, so it reads "1/n".
				zutu_index = 0;
				now_page = position;
				if (mMap.containsKey(position)) {
					yebiao.setText((mMap.get(position) + 1) + "/"
							+ all_rrom.get(now_page).getList().size());
				} else {
					mMap.put(now_page, 0);
					yebiao.setText((mMap.get(position) + 1) + "/"
							+ all_rrom.get(now_page).getList().size());
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll: // 返回
			backMyActivity();
			break;
		case R.id.shoucang_ll: // 收藏
			// The button stays disabled until MAsyTask.onPostExecute enables it again, so one room
			// cannot start two collect tasks at once.
			if (all_rrom.size() > 0) {
				shoucanglayout.setClickable(false);
				new MAsyTask().execute();
			}
			break;
		case R.id.shaixuan_ll: // 筛选
			getPop(ll);
			break;
		case R.id.diy_ll: // 定制
			Intent mminte = new Intent(getApplicationContext(), Diy.class);
			Log.i("aaa", "跳转的时候的" + mMap.get(now_page));

			if (all_rrom.size() > 0) {

				// Passes the original-list URL at the image index stored for the current room,
				// with the room id and type.
				mminte.putExtra("file_url", all_rrom.get(now_page).getList()
						.get(mMap.get(now_page)));
				mminte.putExtra("id", all_rrom.get(now_page).getId());
				mminte.putExtra("formwhere", 1);
				mminte.putExtra("roomtype", Integer.parseInt(RoomType));
				startActivity(mminte);
			}
			break;
		case R.id.bangzhu_ll:
			showPop();
			break;
		case R.id.pop_back:
			DissPop();
			break;
		case R.id.pop_queren: // 按输入的墙宽和相似度重新筛选当前类型的场景
			// Builds the same extras that getShaixuanData reads. An empty field becomes 0.0f,
			// which is sent as "0.00". No firstX/firstY/lastX/lastY extras are set, so all four
			// read as 0.0 and the point branch sends zeros.
			Intent sx = new Intent().putExtra("roomtype", Integer.parseInt(RoomType)).putExtra("similar", xiangsidu / 100f);
			sx.putExtra("width", et1.getText().toString().length() > 0 ? Float.parseFloat(et1.getText().toString()) : 0.0f);
			sx.putExtra("length", et2.getText().toString().length() > 0 ? Float.parseFloat(et2.getText().toString()) : 0.0f);
			DissPop();
			// getShaixuanData appends to all_rrom, so it is cleared first to make the new results
			// replace the old ones.
			all_rrom.clear();
			is_first = true;
			now_page = zutu_index = 0;
			getShaixuanData(sx);
			break;

		case R.id.popwindow1:
			// Each keypad key appends its character to et1 when type is 0, else to et2. Both
			// cursors are then moved to the end so later keys keep appending.
			if (type == 0) {
				str1 = et1.getText().toString() + "1";
				et1.setText(str1);
			} else {
				str2 = et2.getText().toString() + "1";
				et2.setText(str2);
			}
			et1.setSelection(et1.length());
			et2.setSelection(et2.length());
			break;
		case R.id.popwindow2:

			if (type == 0) {
				str1 = et1.getText().toString() + "2";
				et1.setText(str1);
			} else {
				str2 = et2.getText().toString() + "2";
				et2.setText(str2);
			}
			et1.setSelection(et1.length());
			et2.setSelection(et2.length());
			break;
		case R.id.popwindow3:

			if (type == 0) {
				str1 = et1.getText().toString() + "3";
				et1.setText(str1);
			} else {
				str2 = et2.getText().toString() + "3";
				et2.setText(str2);
			}
			et1.setSelection(et1.length());
			et2.setSelection(et2.length());
			break;
		case R.id.popwindow4:

			if (type == 0) {
				str1 = et1.getText().toString() + "4";
				et1.setText(str1);
			} else {
				str2 = et2.getText().toString() + "4";
				et2.setText(str2);
			}
			et1.setSelection(et1.length());
			et2.setSelection(et2.length());
			break;
		case R.id.popwindow5:

			if (type == 0) {
				str1 = et1.getText().toString() + "5";
				et1.setText(str1);
			} else {
				str2 = et2.getText().toString() + "5";
				et2.setText(str2);
			}
			et1.setSelection(et1.length());
			et2.setSelection(et2.length());
			break;
		case R.id.popwindow6:

			if (type == 0) {
				str1 = et1.getText().toString() + "6";
				et1.setText(str1);
			} else {
				str2 = et2.getText().toString() + "6";
				et2.setText(str2);
			}
			et1.setSelection(et1.length());
			et2.setSelection(et2.length());
			break;
		case R.id.popwindow7:

			if (type == 0) {
				str1 = et1.getText().toString() + "7";
				et1.setText(str1);
			} else {
				str2 = et2.getText().toString() + "7";
				et2.setText(str2);
			}
			et1.setSelection(et1.length());
			et2.setSelection(et2.length());
			break;
		case R.id.popwindow8:

			if (type == 0) {
				str1 = et1.getText().toString() + "8";
				et1.setText(str1);
			} else {
				str2 = et2.getText().toString() + "8";
				et2.setText(str2);
			}
			et1.setSelection(et1.length());
			et2.setSelection(et2.length());
			break;
		case R.id.popwindow_dian:

			if (type == 0) {
				str1 = et1.getText().toString() + ".";
				et1.setText(str1);
			} else {
				str2 = et2.getText().toString() + ".";
				et2.setText(str2);
			}
			et1.setSelection(et1.length());
			et2.setSelection(et2.length());
			break;
		case R.id.popwindow9:

			if (type == 0) {
				str1 = et1.getText().toString() + "9";
				et1.setText(str1);
			} else {
				str2 = et2.getText().toString() + "9";
				et2.setText(str2);
			}
			et1.setSelection(et1.length());
			et2.setSelection(et2.length());
			break;
		case R.id.popwindow0:

			if (type == 0) {
				str1 = et1.getText().toString() + "0";
				et1.setText(str1);
			} else {
				str2 = et2.getText().toString() + "0";
				et2.setText(str2);
			}
			et1.setSelection(et1.length());
			et2.setSelection(et2.length());
			break;
		// Deletes the last character of the active field; an empty field is left as it is.
		case R.id.popwindow_back:
			LogCat.aaa("dianle+" + str1);

			if (type == 0) {
				str1 = et1.getText().toString();
				if (str1.length() > 0) {
					str1 = str1.substring(0, str1.length() - 1);
					et1.setText(str1);
				}
			} else {
				str2 = et2.getText().toString();
				if (str2.length() > 0) {
					str2 = str2.substring(0, str2.length() - 1);
					et2.setText(str2);
				}
			}
			et1.setSelection(et1.length());
			et2.setSelection(et2.length());
			break;
		}

	}

	/**
	 * 获取筛选数据的场景绘制
	 * 
	 * @param mInte
	 */
	public void getShaixuanData(Intent mInte) {
		// Shows the loading dialog and posts the filter values as text. Each failing or successful
		// response path dismisses it again.
		showDialog();
		LogCat.aaa("调用了getShaixuanData");
		AjaxParams params = new AjaxParams();
		params.put("roomtype",
				String.valueOf(mInte.getExtras().getInt("roomtype")));
		// A zero float prints as "0.0" and is replaced by "0.00"; any other value is sent as
		// String.valueOf prints it, for example "3.5".
		params.put("width", String.valueOf(mInte.getExtras().getFloat("width"))
				.equals("0.0") ? "0.00" : String.valueOf(mInte.getExtras()
				.getFloat("width")));
		params.put("length", String.valueOf(mInte.getExtras().getFloat("length"))
				.equals("0.0") ? "0.00" : String.valueOf(mInte.getExtras()
				.getFloat("length")));
		params.put("similar",
				String.valueOf(mInte.getExtras().getFloat("similar")));
		LogCat.aaa(String
				.valueOf(mInte.getExtras().getFloat("similar")));

		LogCat.aaa("firstX" + mInte.getExtras().getFloat("firstX"));
		LogCat.aaa("firstY" + mInte.getExtras().getFloat("firstY"));
		LogCat.aaa("lastX" + mInte.getExtras().getFloat("lastX"));
		LogCat.aaa("lastY" + mInte.getExtras().getFloat("lastY"));
		// Equal first and last points, which includes both being absent and reading 0.0, mean no
		// area was marked, so all four coordinates are sent as "0.00". Otherwise each NaN
		// coordinate is replaced by "0.00".
		if ((mInte.getExtras().getFloat("firstX") == mInte.getExtras().getFloat(
				"lastX"))
				&& (mInte.getExtras().getFloat("firstY") == mInte.getExtras()
						.getFloat("lastY"))) {
			LogCat.aaa("if");
			params.put("firstX", "0.00");
			params.put("firstY", "0.00");
			params.put("lastX", "0.00");
			params.put("lastY", "0.00");
		} else {
			params.put("firstX", String.valueOf(
					mInte.getExtras().getFloat("firstX")).equals("NaN") ? "0.00"
					: String.valueOf(mInte.getExtras().getFloat("firstX")));
			params.put("firstY", String.valueOf(
					mInte.getExtras().getFloat("firstY")).equals("NaN") ? "0.00"
					: String.valueOf(mInte.getExtras().getFloat("firstY")));
			params.put("lastX", String
					.valueOf(mInte.getExtras().getFloat("lastX")).equals("NaN") ? "0.00"
					: String.valueOf(mInte.getExtras().getFloat("lastX")));
			params.put("lastY", String
					.valueOf(mInte.getExtras().getFloat("lastY")).equals("NaN") ? "0.00"
					: String.valueOf(mInte.getExtras().getFloat("lastY")));
		}
		LogCat.aaa("firstX"
				+ String.valueOf(mInte.getExtras().getFloat("firstX")).length());
		FinalHttp fh = new FinalHttp();
		fh.post("http://www.roomscenes.example/getScenesWin.php?", params,
				new AjaxCallBack() {
					public void onSuccess(Object t) {
						LogCat.aaa("后台数据为" + t.toString());

						try {
							JSONArray ja;
							if (t.toString() == null) {

							} else {
								// Each element becomes a Room: its main image, plus each group
								// image whose name is longer than 4 characters, together with
								// width, length and type. Results are added after any rooms
								// already in all_rrom.
								ja = new JSONArray(t.toString());
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jb = (JSONObject) ja.get(i);
									Room rm = new Room();
									List<String> temp_list = new ArrayList<String>();
									rm.setId(jb.getInt("ID"));
									temp_list.add("http://www.roomscenes.example"
											+ jb.getString("ImgFileName"));
									if (jb.getString("GroupImgFileName")
											.length() > 4) {
										temp_list
												.add("http://www.roomscenes.example"
														+ jb.getString("GroupImgFileName"));
									}
									if (jb.getString("GroupImgFileName1")
											.length() > 4) {
										temp_list
												.add("http://www.roomscenes.example"
														+ jb.getString("GroupImgFileName1"));
									}
									rm.setWidth(jb.getDouble("Width"));
									rm.setHeight(jb.getDouble("Length"));
									rm.setList(temp_list);
									rm.setType(jb.getInt("type"));
									all_rrom.add(rm);
								}

								// With results, the counter starts at "1/n" and the pager is
								// shown. With none, the counter is blanked and the empty-result
								// icon replaces the pager. is_null is set to true in both cases.
								if (all_rrom.size() > 0) {
									yebiao.setText("1/"
											+ all_rrom.get(0).getList().size());
									is_null = true;
									SX_imag_isShow(false);

									if (is_first) {
										mAdapter = new MyAdapter1();
										vp.setAdapter(mAdapter);
									} else {
										mAdapter.notifyDataSetChanged();
									}
								} else {
									yebiao.setText("");
									SX_imag_isShow(true);
									is_null = true;
								}
								dismissDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dismissDialog();
						}
					};

					// A network failure only closes the dialog and shows a toast; all_rrom keeps
					// whatever it held.
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dismissDialog();
						toast("加载失败，请检查网络");
					};
				});

	}

	/**
	 * 筛选--pop页面布局
	 */
	public void getPop(View v) {
		// Builds the filter popup anew on every open, so et1 and et2 point at fresh, empty fields
		// and earlier input is not kept.
		final TextView tv_xiangsidu;

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.pop_shuzi, null);

		et1 = (EditText) view.findViewById(R.id.pop_qiangkuan);
		et2 = (EditText) view.findViewById(R.id.pop_xlkuan);
		tv_xiangsidu = (TextView) view.findViewById(R.id.xiangsidu);

		// The system keyboard is kept away so only the popup's own keypad edits these fields.
		hideSoftInputMethod(et1);
		hideSoftInputMethod(et2);
		// Focus decides which field the keypad types into: et1 sets type to 0, et2 sets it to 1.
		et1.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					type = 0;
					LogCat.aaa("000");
				}
			}
		});

		et2.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					type = 1;
					LogCat.aaa("111");
				}
			}
		});

		TextView tv0 = (TextView) view.findViewById(R.id.popwindow0);
		tv0.setOnClickListener(this);
		TextView tv1 = (TextView) view.findViewById(R.id.popwindow1);
		tv1.setOnClickListener(this);
		TextView tv2 = (TextView) view.findViewById(R.id.popwindow2);
		tv2.setOnClickListener(this);
		TextView tv3 = (TextView) view.findViewById(R.id.popwindow3);
		tv3.setOnClickListener(this);
		TextView tv4 = (TextView) view.findViewById(R.id.popwindow4);
		tv4.setOnClickListener(this);
		TextView tv5 = (TextView) view.findViewById(R.id.popwindow5);
		tv5.setOnClickListener(this);
		TextView tv6 = (TextView) view.findViewById(R.id.popwindow6);
		tv6.setOnClickListener(this);
		TextView tv7 = (TextView) view.findViewById(R.id.popwindow7);
		tv7.setOnClickListener(this);
		TextView tv8 = (TextView) view.findViewById(R.id.popwindow8);
		tv8.setOnClickListener(this);
		TextView tv9 = (TextView) view.findViewById(R.id.popwindow9);
		tv9.setOnClickListener(this);
		TextView tv_dian = (TextView) view.findViewById(R.id.popwindow_dian);
		tv_dian.setOnClickListener(this);
		ImageView iv1 = (ImageView) view.findViewById(R.id.popwindow_back);
		iv1.setOnClickListener(this);
		TextView tv_go = (TextView) view.findViewById(R.id.pop_queren);
		tv_go.setOnClickListener(this);
		TextView tv_over = (TextView) view.findViewById(R.id.pop_back);
		tv_over.setOnClickListener(this);
		SeekBar sb = (SeekBar) view.findViewById(R.id.pop_seekbar);
		// Resets to the default on each open. The seekbar's starting position comes from the
		// layout, so the two may not match until the bar is moved.
		xiangsidu = 85;
		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.i("aaa", "已经结束了" + seekBar.getProgress());

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.i("aaa", "正在移动" + progress);
				// For example, progress 35 gives 85, shown as "(85%)".
				xiangsidu = progress + 50;
				tv_xiangsidu.setText("(" + xiangsidu + "%)");
			}
		});

		// A focusable popup placed right of the anchor view and lowered by one fifteenth of the
		// window height, for example 48 px on a 720 px tall window. Taps outside close it.
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);// 创建popwindow
		mPopupWindow.setTouchable(true); // 设置点击响应
		mPopupWindow.setOutsideTouchable(true);
		// 获取控件的位置，在屏幕中哪个坐标位置
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]// x位置
				+ v.getWidth(), location[1] + Tools.window_hith / 15); // / 在按钮右边

	}

	/**
	 * Closes the filter popup only when it exists and is showing, so calling it twice does no
	 * harm.
	 */
	public void DissPop() { // 关闭布局
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@SuppressWarnings("all")
	public void hideSoftInputMethod(EditText ed) {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		int currentVersion = Build.VERSION.SDK_INT;
		String methodName = null;
		if (currentVersion >= 16) {
			// 4.1
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= 14) {
			// 4.0
			methodName = "setSoftInputShownOnFocus";
		}
		if (methodName == null) {
			ed.setInputType(EditorInfo.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			java.lang.reflect.Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(methodName,
						boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, false);
			} catch (NoSuchMethodException e) {
				ed.setInputType(EditorInfo.TYPE_NULL);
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

	/**
	 * 获取数据
	 */
	public void getData() {
		showDialog();
		AjaxParams params = new AjaxParams();
		FinalHttp fh = new FinalHttp();
		LogCat.aaa("http://www.roomscenes.example/getScenesGroup.php?roomtype="
				+ RoomType);
		fh.post("http://www.roomscenes.example/getScenesGroup.php?roomtype=" + RoomType,
				params, new AjaxCallBack() {
					public void onSuccess(Object t) {

						JSONArray ja;
						try {
							ja = new JSONArray(t.toString());
							LogCat.aaa("后台数据是" + t.toString());
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jb = (JSONObject) ja.get(i);
								Room rm = new Room();
								List<String> temp_list = new ArrayList<String>();
								rm.setId(jb.getInt("ID"));
								temp_list.add("http://www.roomscenes.example"
										+ jb.getString("ImgFileName"));
								if (jb.getString("GroupImgFileName").length() > 5) {
									temp_list
											.add("http://www.roomscenes.example"
													+ jb.getString("GroupImgFileName"));
								}
								if (jb.getString("GroupImgFileName1").length() > 5) {
									temp_list
											.add("http://www.roomscenes.example"
													+ jb.getString("GroupImgFileName1"));
								}

								rm.setList(temp_list);
								all_rrom.add(rm);
							}
							if (all_rrom.size() > 0) {
								yebiao.setText("1/" + all_rrom.get(0).getList().size());
							}
							// A type load counts as not filtered, so shaixuannull shows the home
							// label and icon on the back button.
							is_null = false;
							shaixuannull();
							SX_imag_isShow(false);
							// The first load attaches the adapter and clears is_first, so later
							// type loads only notify it.
							if (is_first) {
								is_first = false;
								LogCat.aaa("true");
								mAdapter = new MyAdapter1();
								vp.setAdapter(mAdapter);
							} else {
								LogCat.aaa("false");
								mAdapter.notifyDataSetChanged();
							}

							dismissDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							dismissDialog();
						}

					};

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						dismissDialog();
						toast("加载失败，请检查网络");
					};
				});
	}

	/**
	 * true shows the empty-result icon and hides the pager; false does the reverse. INVISIBLE
	 * keeps both views' layout space.
	 */
	private void SX_imag_isShow(boolean blo) {
		if (blo) {
			shaixuanjieguo.setVisibility(View.VISIBLE);
			vp.setVisibility(View.INVISIBLE);
		} else {
			shaixuanjieguo.setVisibility(View.INVISIBLE);
			vp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One horizontal page per room in all_rrom; each page is a VerticalViewPager over that room's
	 * images.
	 */
	public class MyAdapter1 extends PagerAdapter {

		@Override
		public int getCount() {
			return all_rrom.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			final VerticalViewPager vv = new VerticalViewPager(
					getApplicationContext());
			// With more than one image, the last image is put in front and the first at the end,
			// for looping. For [A,B,C] the list becomes [C,A,B,C,A] and the pager starts at 1,
			// which is A. A single image gives just [A].
			List<String> yuan_list = all_rrom.get(position).getList();
			// 首尾各多放一张，用于循环滑动
			final List<String> list = new ArrayList<String>();
			if (yuan_list.size() > 1) {
				list.add(yuan_list.get(yuan_list.size() - 1));
				for (int i = 0; i < yuan_list.size(); i++) {
					list.add(yuan_list.get(i));
				}
				list.add(yuan_list.get(0));
			} else {
				list.add(yuan_list.get(0));
			}
			// myliadapter is replaced on every instantiate, so it holds the adapter of the room
			// page built most recently.
			myliadapter = new ZuTuAdapter(position, list);
			vv.setAdapter(myliadapter);
			vv.setCurrentItem(1, false);
			vv.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(final int index) {
					MobclickAgent.onEvent(getApplicationContext(), "1042");
					zutu_index = index - 1;
					mMap.put(now_page, index - 1);
					if (index == 0) {
						Log.i("aaa", "小滑动器为0了");
						vv.setCurrentItem(list.size() - 2, false);
					} else if (index == (list.size() - 1)) {
						LogCat.aaa("滑动器滑到倒数第二个了");
						vv.setCurrentItem(1, false);
					} else {
						LogCat.aaa("key" + now_page + "value" + index);
						yebiao.setText(index + "/"
								+ all_rrom.get(now_page).getList().size());
					}
				}

				@Override
				public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			((ViewPager) container).addView(vv);

			return vv;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			// Resets the destroyed room's stored image index to 0, matching the new vertical pager
			// that starts on the first image. The view is removed only when there are at least
			// three rooms.
			mMap.put(position, 0);
			Log.i("aaa", "销毁的下标为" + position);
			VerticalViewPager v = (VerticalViewPager) object;
			if (all_rrom.size() >= 3) {
				((ViewPager) container).removeView(v);
			}
		}

	}

	/**
	 * Supplies the images of one room. zutu_list_positon is that room's index in all_rrom, and
	 * list is the wrapped list built by MyAdapter1.
	 */
	public class ZuTuAdapter extends PagerAdapter {
		int zutu_list_positon;
		List<String> list;

		public ZuTuAdapter(int position, List<String> list) {
			this.zutu_list_positon = position;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			ImageView imageView = new ImageView(getApplicationContext());

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Rooms of type 1 first resolve a local file path in the background through
			// FanZhuanAsy. Other rooms load the URL directly at the pager's size.
			if (all_rrom.get(zutu_list_positon).getType() == 1) {
				new FanZhuanAsy(list.get(position), imageView,
						zutu_list_positon, position).execute();
			} else {
				fb.display(imageView, list.get(position),
						roomshow_image_width, roomshow_image_height, null, null);
			}
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mminte = new Intent(getApplicationContext(),
							Diy.class);

					if (all_rrom.size() > 0) {
						// The click maps the wrapped position back to the original list by
						// subtracting one when the room has several images. In [C,A,B,C,A],
						// position 2 gives original index 1, which is B. The room is taken from
						// now_page, and its id is also stored in HttpManager.changjingid.
						if (all_rrom.get(now_page).getList().size() > 1) {
							mminte.putExtra("file_url", all_rrom.get(now_page)
									.getList().get(position - 1));
						} else {
							mminte.putExtra("file_url", all_rrom.get(now_page)
									.getList().get(position));
						}
						HttpManager.changjingid = String.valueOf(all_rrom.get(
								now_page).getId());
						mminte.putExtra("id", all_rrom.get(now_page).getId());
						mminte.putExtra("roomtype", Integer.parseInt(RoomType));
						mminte.putExtra("formwhere", 1);
						mminte.putExtra("isf",
								all_rrom.get(now_page).getType() == 1);
						startActivity(mminte);
					}
				}
			});
			((VerticalViewPager) container).addView(imageView);
			return imageView;

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((VerticalViewPager) container).removeView((View) object);
		}

	}

	/**
	 * is_null为true时按钮显示返回，否则显示首页
	 */
	public void shaixuannull() {
		// Chooses the label and icon of the back button from is_null.
		if (is_null) {
			tv_syorback.setText(getResources().getString(R.string.back_text));
			backLayout.setBackgroundResource(R.drawable.btn_back);
		} else {
			tv_syorback.setText(getResources().getString(R.string.shouye));
			backLayout.setBackgroundResource(R.drawable.btn_home);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("aaa", "ondestory");

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("aaa", "onStop");
	}

	/**
	 * Deletes depth-first: every child goes before its directory, because File.delete fails on a
	 * directory that is not empty. A path that is neither a file nor a directory is left
	 * untouched.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	/**
	 * Shows the help layout full screen over R.id.ll; a tap anywhere on it closes it through
	 * newdissPop.
	 */
	public void showPop() {
		WindowManager windowManager = getWindowManager();
		windowManager.getDefaultDisplay();

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_roomshowhelp, null);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newdissPop();
			}
		});

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		popupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);
	}

	public void newdissPop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Logs the given text followed by the current time, down to milliseconds.
	 */
	public void time(String str) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String str1 = sdf.format(date);
		LogCat.aaa(str+str1);
	}

	/**
	 * 异步保存收藏的场景
	 * 
	 */
	class MAsyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Log.i("aaa", "点击的nowpager是" + now_page);
			LogCat.aaa("allroom的长度" + all_rrom.size());
			LogCat.aaa("要下载的url"
					+ all_rrom.get(now_page).getList().get(zutu_index));

			String str_is = "";
			if (all_rrom.get(now_page).getType() == 1) {
				str_is = "isf";
			}
			// Path is collect/<id>/<id><zutu_index><RoomType>, with "isf" added for type 1 rooms.
			// For id 12, index 1 and type 3 the folder is "12/1213".
			String temp_path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "show5jia/collect/"
					+ all_rrom.get(now_page).getId()
					+ File.separator
					+ all_rrom.get(now_page).getId() + zutu_index + RoomType
					+ str_is;
			File mFile = new File(temp_path);
			if (!mFile.exists()) {
				mFile.mkdirs();

				// The template address is the image URL's directory plus "/cjTemplate", so
				// ".../x/y/img.jpg" becomes ".../x/y/cjTemplate".
				String filepath = SuCai.getFile(
						"cjTemplate",
						all_rrom.get(now_page)
								.getList()
								.get(zutu_index)
								.substring(
										0,
										(all_rrom.get(now_page).getList()
												.get(zutu_index))
												.lastIndexOf("/"))
								+ "/cjTemplate");
				Log.i("aaa", "收藏时候下下砸的文件path" + filepath);
				// Without a template the new folder is removed again, so a later tap tries once
				// more instead of returning "2".
				if (filepath == null) {
					mFile.delete();
					return "0";
				}
				m_GetLight = new GetLight();
				m_GetLight.initWithPath(filepath, roomshow_image_height,
						roomshow_image_width, (all_rrom.get(now_page).getType()==1));
				// The counter is raised and persisted before SaveProj writes the project into
				// temp_path.
				collect_id++;
				mMyShared.put("collect_id", collect_id);
				Log.i("aaa", "collect_id" + collect_id);
				m_GetLight.SaveProj(temp_path);
				return "1";
			} else {
				return "2";
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "1" and "2" show the same success message; any other result shows the network
			// failure message. Every branch enables the collect button again.
			if (result.equals("1")) {
				Log.i("aaa", "chenggong");
				toast(getResources().getString(R.string.shoucangchenggong));
				shoucanglayout.setClickable(true);
			} else if (result.equals("2")) {
				toast(getResources().getString(R.string.shoucangchenggong));
				shoucanglayout.setClickable(true);
			} else {
				toast("收藏失败，请检查网络");
				shoucanglayout.setClickable(true);
			}

		}

	}

	/**
	 * 异步获取图片的本地路径后显示
	 * 
	 */
	class FanZhuanAsy extends AsyncTask<Void, Void, String> {
		String str;
		ImageView iv;
		int zutu_index, index;

		public FanZhuanAsy(String str, ImageView iv, int zutu_index, int index) {
			this.str = str;
			this.iv = iv;

			this.zutu_index = zutu_index;
			this.index = index;
		}

		@Override
		protected String doInBackground(Void... params) {
			String str_ = SuCai.getFilePath(str, all_rrom.get(zutu_index)
					.getId() + "a" + index);

			return str_;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty path leaves the ImageView empty; no placeholder is set here.
			if (result != null && !result.equals("")) {

				fb.display(iv, result, roomshow_image_width,
						roomshow_image_height, null, null);
			}
		}
	}

}
