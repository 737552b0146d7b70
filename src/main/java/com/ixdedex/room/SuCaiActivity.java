/*
 * Shows the material categories for one room type as a two-row, horizontally sized grid, fetched
 * from the server, and lets the user either open a category in ZiSuCai or add their own picture
 * from the camera or album. initView picks a category code from the roomtype extra and calls
 * getData. Its success callback fills list, reorders it with newList and rebuilds the grid with
 * setGridView, whose adapter reads the shared list, roomtype, width, height and isShare fields.
 * Locked "share" tiles unlock after a completed Moments share, which stores a flag and reloads the
 * same category. The camera path depends on phone_dizhi being set in onClick before photosupload
 * runs and before onActivityResult decodes it.
 */
package com.ixdedex.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.data.MyShared;
import com.ixdedex.model.SuCaiDirectory;
import com.ixdedex.model.SuCaiModel;
import com.ixdedex.sucai.YuLanActivity;
import com.ixdedex.sucai.ZiSuCai;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.view.RoundAngleImageView;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;
import com.ixdedex.zhuce.ZhuCe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves both this screen's views and the buttons of the picture-source dialog, since
 * showXiangjiDialog registers this activity as their listener.
 */
public class SuCaiActivity extends BaseActivity implements OnClickListener {


	/**
	 * Camera output path; set in onClick for the camera tile before the dialog opens, then read by
	 * photosupload and onActivityResult. It stays null until that tile is tapped.
	 */
	String phone_dizhi;
	ViewPager vp;
	LinearLayout ll_xiangji;
	RelativeLayout itmel;
	/**
	 * Path of the last picture written by ImageCunChu; it is also stored in the database row.
	 */
	private String fileName = null;
	/**
	 * The preview screen is also started with request code 1, so its result reaches the camera
	 * branch of onActivityResult as well.
	 */
	private final int REQUEST_CODE_photo = 1;
	private final int REQUEST_CODE_album = 2;
	BitmapUtils bu;
	/**
	 * Share flag from preferences key "share": 0 means not shared yet and keeps lock overlays
	 * visible; the share callback sets it to 1.
	 */
	int isShare;
	/**
	 * Category code of the last getData call, reused to reload the same categories after a share
	 * completes.
	 */
	String cate;
	ImageView iv_back;
	RoundAngleImageView iv_sucai, iv_xiangji;
	TextView tv_3d, tv_gaoqing;
	FinalBitmap fb;
	Dialog dialog;
	/**
	 * Read from the intent extras. 4 means the 3D category with width-based tiles; is3d switches
	 * it between 4 and 1.
	 */
	int roomtype;
	int width;
	/**
	 * Tile size in pixels; height 0 means not yet computed, which getView checks before using the
	 * fields.
	 */
	int height = 0;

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

	GridView gridView;
	/**
	 * Set to the tapped position whenever a lock overlay is clicked.
	 */
	int onlu_position;
	/**
	 * Preferences store "islogin", which holds the "share" and "zhuce" flags read in this screen.
	 */
	MyShared ms;
	Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sucai);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		initView();
	}

	private void initView() {
		bu = new BitmapUtils(getApplicationContext());
		list = new ArrayList<SuCaiDirectory>();
		mIntent = getIntent();
		// 自动跳转
		Intent mFistIntent = new Intent();
		// getExtras() must be non-null, so this activity has to be started with extras. A "where"
		// of 1, 2 or 4 immediately opens ZiSuCai with type 8, 7 or 26, while this screen still
		// finishes building underneath; other values open nothing.
		if (mIntent.getExtras().getInt("where") == 1) {
			mFistIntent.setClass(getApplicationContext(), ZiSuCai.class);// 指定跳转的地方
			mFistIntent.putExtra("type", 8);
			startActivity(mFistIntent);
			time("到了sucai目录开始跳转");
		}
		if (mIntent.getExtras().getInt("where") == 2) {
			mFistIntent.setClass(getApplicationContext(), ZiSuCai.class);// 指定跳转的地方
			mFistIntent.putExtra("type", 7);
			startActivity(mFistIntent);
		}
		if (mIntent.getExtras().getInt("where") == 4) {
			mFistIntent.setClass(getApplicationContext(), ZiSuCai.class);// 指定跳转的地方
			mFistIntent.putExtra("type", 26);
			startActivity(mFistIntent);
		}
		tv_3d = (TextView) findViewById(R.id.tv_3d);
		tv_3d.setOnClickListener(this);
		tv_gaoqing = (TextView) findViewById(R.id.tv_gaoqing);
		tv_gaoqing.setOnClickListener(this);
		ms = new MyShared("islogin", getApplicationContext());
		isShare = ms.getInt("share");
		gridView = (GridView) findViewById(R.id.grid);
		// Remote images are cached on disk under homeapp/sucai/ on external storage, the same
		// folder ImageCunChu writes user pictures into.
		fb = FinalBitmap.create(getApplicationContext());
		fb.configDiskCachePath(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "homeapp/sucai/");
		fb.configDiskCacheSize(Integer.MAX_VALUE);// 缓存空间无限大
		ll_xiangji = (LinearLayout) findViewById(R.id.ll_xiangji);
		LogCat.aaa("调用了访问后台");
		roomtype = mIntent.getExtras().getInt("roomtype");
		LogCat.aaa("素材目录的roomtype" + roomtype);
		iv_sucai = (RoundAngleImageView) findViewById(R.id.mysucai);
		iv_sucai.setOnClickListener(this);
		iv_xiangji = (RoundAngleImageView) findViewById(R.id.myxiangji);
		iv_xiangji.setOnClickListener(this);
		// The cast requires the parent of the mysucai view to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_sucai
				.getLayoutParams();
		// Both tiles use a third of the screen height; roomtype 4 makes them a third of the screen
		// width instead. With a height of 1080 and a width of 1920 this gives 360 x 640 for
		// roomtype 4 and 360 x 360 otherwise.
		height = Tools.window_hith / 3;
		if (roomtype == 4) {
			width = Tools.window_width / 3;
		} else {
			width = height;
		}
		lp.height = height;
		lp.width = width;
		iv_sucai.setLayoutParams(lp);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) iv_xiangji
				.getLayoutParams();
		lp1.height = height;
		lp1.width = width;
		lp1.topMargin = Tools.window_hith / 28;
		iv_xiangji.setLayoutParams(lp1);
		LogCat.aaa("roomtype" + roomtype);
		// Maps roomtype to category code: 4→"2", 6→"4", 7→"5", 5→"3", anything else→"101". Only
		// roomtype 4 keeps the 3D/HD toggle, and only the default branch keeps the camera entry
		// visible.
		if (roomtype == 4) {
			ll_xiangji.setVisibility(View.GONE);
			getData("2");
		} else if (roomtype == 6) {
			ll_xiangji.setVisibility(View.GONE);
			getData("4");
			tv_3d.setVisibility(View.GONE);
			tv_gaoqing.setVisibility(View.GONE);
		} else if (roomtype == 7) {
			ll_xiangji.setVisibility(View.GONE);
			getData("5");
			tv_3d.setVisibility(View.GONE);
			tv_gaoqing.setVisibility(View.GONE);
		} else if (roomtype == 5) {
			ll_xiangji.setVisibility(View.GONE);
			getData("3");
			tv_3d.setVisibility(View.GONE);
			tv_gaoqing.setVisibility(View.GONE);
		} else {
			tv_3d.setVisibility(View.GONE);
			tv_gaoqing.setVisibility(View.GONE);
			getData("101");
		}
		iv_back = (ImageView) findViewById(R.id.sucai_back);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This local intent hides the field of the same name.
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.sucai_back:
			backMyActivity();
			break;
		case R.id.tv_3d:
			is3d(true);
			break;
		case R.id.tv_gaoqing:
			is3d(false);
			break;
		case R.id.mysucai:
			mIntent.setClass(getApplicationContext(), ZiSuCai.class);// 指定跳转的地方
			mIntent.putExtra("formwhiere", 1);
			startActivity(mIntent);
			break;
		case R.id.myxiangji:
			// The capture file has a fixed name, so each new photo overwrites the previous one;
			// its folder is created before the camera app tries to write there.
			phone_dizhi = Environment.getExternalStorageDirectory()
					+ "/ImageCode/roompic.png";
			new File(phone_dizhi).getParentFile().mkdirs();
			showXiangjiDialog();
			break;
		// These three ids only exist inside the dialog built by showXiangjiDialog.
		case R.id.paizhao_dialog:
			photosupload();
			break;
		case R.id.xiangce_dialog:
			localalbum();
			break;
		case R.id.quxiao_dialog:
			// Only reachable after showXiangjiDialog has assigned dialog.
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a bottom-anchored, cancelable dialog with take-photo, album and cancel buttons. The
	 * width is set to the full display width once the dialog is shown, and the window background
	 * is made transparent.
	 */
	public void showXiangjiDialog() {
		dialog = new Dialog(SuCaiActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		dialog.setContentView(R.layout.dialog_xiangji);
		TextView tv_paizhao = (TextView) dialog
				.findViewById(R.id.paizhao_dialog);
		tv_paizhao.setOnClickListener(SuCaiActivity.this);
		TextView tv_xiangce = (TextView) dialog
				.findViewById(R.id.xiangce_dialog);
		tv_xiangce.setOnClickListener(SuCaiActivity.this);
		TextView tv_quxiao = (TextView) dialog
				.findViewById(R.id.quxiao_dialog);
		tv_quxiao.setOnClickListener(SuCaiActivity.this);
		Window mWindow = dialog.getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
		dialog.setCancelable(true);
		dialog.show();
		WindowManager wm = this.getWindowManager();
		Display d = wm.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕
		dialog.getWindow().setAttributes(p); // 设置生效
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
	}

	/**
	 * Caches a tile's two image views on the recycled row view through setTag.
	 */
	class ViewHolder {// 容器控件
		RoundAngleImageView iv;
		ImageView iv2;
	}

	/**
	 * Posts with empty params and the category code in the query string. Results are appended to
	 * list, never replacing it, so callers that reload (is3d and the share callback) reset list
	 * first. The progress dialog is dismissed on every path.
	 */
	public void getData(String mString) {
		cate = mString; // the categories shown, which a completed share reloads
		showDialog();
		getResources().getString(R.string.language);// 获取当前选择的语言
		AjaxParams params = new AjaxParams();
		FinalHttp fh = new FinalHttp();
		LogCat.aaa("http://www.home-app.example/getMaterialCate.php?cate=" + mString);
		fh.post("http://www.home-app.example/getMaterialCate.php?cate=" + mString, params,
				new AjaxCallBack() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On failure list and grid stay as they were; only a toast reports it.
						dismissDialog();
						toast("加载失败，请检查网络");
					}

					@Override
					public void onSuccess(Object t) {
						LogCat.aaa(t.toString());
						JSONArray ja = null;
						try {
							// Expects a JSON array of objects with the keys ID, styleimage,
							// stylename, styleno, sucailock, lockpara, locktitle and lockicon. A
							// missing key throws JSONException, which stops the loop: entries
							// already added stay in list but the grid is not rebuilt.
							ja = new JSONArray(t.toString());

							for (int i = 0; i < ja.length(); i++) {
								JSONObject jb = (JSONObject) ja.get(i);
								SuCaiDirectory sc = new SuCaiDirectory();
								sc.setId(jb.getInt("ID"));
								// styleimage is a server-relative path, so the host is prefixed
								// here.
								sc.setStyleimage("http://www.home-app.example"
										+ jb.getString("styleimage"));
								sc.setStylename(jb.getString("stylename"));
								LogCat.aaa("后台给的数据的位置"
										+ jb.getString("stylename"));
								sc.setStyleno(jb.getInt("styleno"));
								sc.setSucailock(jb.getString("sucailock"));// 是否加锁
								sc.setLockpara(jb.getString("lockpara"));// 分享链接
								sc.setLocktitle(jb.getString("locktitle") + "");// 分享标题
								sc.setLockicon(jb.getString("lockicon"));// 分享图
								list.add(sc);
							}
							// The grid fills row by row, so the list is reordered to make it read
							// down each column. With 5 items there are 3 columns; newList gives
							// [0,2,4,1,3], so row one shows 0,2,4 and row two shows 1,3.
							newList();// 奇偶重排
							setGridView();
							dismissDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							dismissDialog();
						}

					}
				});
	}

	List<SuCaiDirectory> list;

	/**
	 * Lays the grid out as two rows with ceil(n/2) columns. For 5 items and itemWidth 360: 3
	 * columns, spacing 36, grid width (360+36)*3 = 1188 pixels. A new adapter is attached on every
	 * call.
	 */
	public void setGridView() {
		/** 计算GridView的布局格式 **/
		int item_num = list.size() % 2 == 0 ? list.size() / 2 : list.size() / 2 + 1;// 列数，两行为一组
		/** 单位 **/
		int itemWidth = 0;
		DisplayMetrics dm;
		float density;

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		// Column width follows the same rule as the tile width in initView.
		if (roomtype == 4) {
			itemWidth = Tools.window_width / 3;
		} else {
			itemWidth = Tools.window_hith / 3;
		}
		int gridviewWidth = (int) ((itemWidth + itemWidth / 10) * item_num);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(itemWidth / 10);
		gridView.setVerticalSpacing(itemWidth / 10);
		gridView.setStretchMode(GridView.NO_STRETCH); // 不拉伸
		gridView.setNumColumns(item_num);
		GridViewAdapter adapter = new GridViewAdapter();// 重写的BaseAdapter
		gridView.setAdapter(adapter);
		LogCat.aaa("Grdivewi给了数据");

	}

	/**
	 * Puts even-index items first, then odd-index items, each group keeping its order. An empty
	 * list stays empty.
	 */
	public void newList() {// 奇偶排序
		List<SuCaiDirectory> mList_oushu = new ArrayList<SuCaiDirectory>();// 偶数位
		List<SuCaiDirectory> mList_jishu = new ArrayList<SuCaiDirectory>();// 奇数位
		for (int i = 0; i < list.size(); i++) {
			if (i % 2 == 0) {
				mList_oushu.add(list.get(i));
			} else {
				mList_jishu.add(list.get(i));
			}
		}
		list = new ArrayList<SuCaiDirectory>();
		for (SuCaiDirectory sc : mList_oushu) {
			list.add(sc);
		}
		for (SuCaiDirectory sc : mList_jishu) {
			list.add(sc);
		}
	}

	/**
	 * Reads the field list on every call, so replacing list changes what is shown; setGridView
	 * attaches a fresh adapter after each load.
	 */
	public class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder h = null;
			if (convertView == null) {
				h = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.sucaumulu, null);
				h.iv = (RoundAngleImageView) convertView
						.findViewById(R.id.gridview_image);
				h.iv2 = (ImageView) convertView.findViewById(R.id.gridview_image2);
				convertView.setTag(h);
			}
			h = (ViewHolder) convertView.getTag();
			// Fallback with the same sizing rule as initView, used only if height is still 0.
			if (height == 0) {
				height = Tools.window_hith / 3;
				if (roomtype == 4) {
					width = Tools.window_width / 3;
				} else {
					width = height;
				}
			}
			LogCat.aaa("位置" + list.get(position).getStylename());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) h.iv
					.getLayoutParams();
			params.height = height;
			params.width = width;
			h.iv.setLayoutParams(params);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) h.iv2
					.getLayoutParams();
			layoutParams.height = height;
			layoutParams.width = width;
			h.iv2.setLayoutParams(layoutParams);
			h.iv2.setVisibility(View.GONE);
			if (list.get(position).getSucailock().equals("share")
					|| list.get(position).getSucailock() == "share") {
				LogCat.aaa(list.get(position).getSucailock());
				if (isShare == 0) {// 没分享过
					if (getResources().getString(R.string.language).equals(
							"chinese")
							|| getResources()
									.getString(R.string.language) == "chinese") // 是汉语
					{
						h.iv2.setVisibility(View.VISIBLE);
					}
				}
			}

			// Tapping the overlay offers three choices: share to unlock, preview the shared page,
			// or later.
			h.iv2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onlu_position = position;
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SuCaiActivity.this);
					builder.setTitle("亲!把我们的软件分享到您的朋友圈,就能解锁所有目录哦!")
							.setCancelable(false)
							.setPositiveButton("马上解锁",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											ShareSDK
													.initSDK(getApplicationContext());// 初始化sharesdk
											WechatMoments.ShareParams oks = new WechatMoments.ShareParams();
											// The share title falls back to a fixed text when
											// locktitle is null or empty.
											if ((list.get(position)
													.getLocktitle() != null)
													&& (!list.get(position)
															.getLocktitle()
															.equals(""))) {
												oks.setTitle(list
														.get(position)
														.getLocktitle());
											} else {
												oks.setTitle("美居");
											}
											// A non-empty lockicon is shared as a server image
											// URL; otherwise the launcher icon bitmap is sent.
											if ((list.get(position)
													.getLockicon() != null)
													&& (!list.get(position)
															.getLockicon()
															.equals(""))) {// 分享图片
												oks.setImageUrl("http://www.home-app.example"
														+ list.get(position)
																.getLockicon());
											} else {
												oks.setImageData(BitmapFactory
														.decodeResource(
																getResources(),
																R.drawable.ic_launcher));
											}
											oks.setText("美居");// 内容
											oks.setUrl(list.get(position)
													.getLockpara());
											oks.setShareType(Platform.SHARE_WEBPAGE); // 分享网页类型，此处为网页。
											final Platform weixin = ShareSDK
													.getPlatform(
															getApplicationContext(),
															WechatMoments.NAME);
											// Only onComplete has an effect. It persists share=1,
											// clears list and refetches the current category, so
											// getView hides every overlay. Errors and cancels
											// leave the lock in place.
											weixin.setPlatformActionListener(new PlatformActionListener() {

												@Override
												public void onError(
														Platform platform, int action,
														Throwable throwable) {

												}

												@Override
												public void onComplete(
														Platform platform, int action,
														HashMap<String, Object> res) {
													// share值为1表示分享过了
													ms.put("share", 1);
													isShare = ms.getInt("share");
													list = new ArrayList<SuCaiDirectory>();
													getData(cate);

												}

												@Override
												public void onCancel(
														Platform platform, int action) {

												}
											});
											weixin.share(oks);// 执行图文分享
										}
									})
							.setNeutralButton("预览分享内容",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Opens the share page from lockpara in the preview
											// screen, started with request code 1.
											Intent inte = new Intent(
													getApplicationContext(),
													YuLanActivity.class);
											inte.putExtra(
													"url",
													list.get(position)
															.getLockpara() + "");
											startActivityForResult(inte, 1);
										}
									})
							.setNegativeButton("稍后",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).show();
					builder.create();
				}
			});
			Log.i("aaa", list.get(position)
					.getStyleimage());
			// FinalBitmap loads the image asynchronously into the tile and caches it.
			fb.display(h.iv, list.get(position)
					.getStyleimage());
			h.iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The memory-cache check only writes a log line.
					if (fb.getBitmapFromMemoryCache(list.get(position)
							.getStyleimage()) != null) {
						LogCat.aaa("不是空");
					} else {
						LogCat.aaa("空");
					}
					// In the Chinese build the "hot" category requires a non-zero "zhuce" flag,
					// otherwise a dialog offers the ZhuCe screen. Every other case opens ZiSuCai
					// with the category ID as type, plus the roomtype.
					if (list.get(position).getStylename().equals("hot")
							|| list.get(position).getStylename() == "hot") {
						if (getResources().getString(R.string.language)
								.equals("chinese")
								|| getResources().getString(
										R.string.language) == "chinese") // 是汉语
						{
							if (ms.getInt("zhuce") == 0) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										SuCaiActivity.this);
								builder.setTitle("亲,这个目录需要注册才能使用哦!")
										.setCancelable(false)
										.setPositiveButton(
												"现在就注册",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														Intent inte1 = new Intent(
																getApplicationContext(),
																ZhuCe.class);
														startActivity(inte1);
													}
												})
										.setNegativeButton(
												"稍后",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.cancel();
													}
												}).show();
								builder.create();

							} else {
								Intent inte = new Intent(
										getApplicationContext(),
										ZiSuCai.class);
								inte.putExtra("type", list.get(position)
										.getId());
								inte.putExtra("roomtype", roomtype);
								startActivity(inte);
							}

						} else {
							Intent inte = new Intent(
									getApplicationContext(),
									ZiSuCai.class);
							inte.putExtra("type", list.get(position)
									.getId());
							inte.putExtra("roomtype", roomtype);
							startActivity(inte);
						}

					} else {
						Intent inte = new Intent(
								getApplicationContext(), ZiSuCai.class);
						inte.putExtra("roomtype", roomtype);
						inte.putExtra("type", list.get(position)
								.getId());
						startActivity(inte);
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Logs the message followed by the current time formatted as year down to milliseconds, 17
	 * digits in all.
	 */
	public void time(String str) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String str1 = sdf.format(date);
		LogCat.aaa(str + str1);
	}

	/**
	 * The camera branch needs RESULT_OK and mounted storage and decodes the file at phone_dizhi
	 * rather than the returned intent. The album branch sits outside the RESULT_OK check and runs
	 * whenever data is non-null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogCat.aaa("activityresult" + requestCode + resultCode);
		if (resultCode == Activity.RESULT_OK) {

			// Returning here also skips the album branch below.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile",
						"SD card is not avaiable/writeable right now.");
				return;
			}
			LogCat.aaa(requestCode + "");
			if (requestCode == REQUEST_CODE_photo) {
				LogCat.aaa("照相机获取的");
				LogCat.aaa("Tools.window_hith" + Tools.window_hith
						+ "Tools.window_width" + Tools.window_width);
				Bitmap camorabitmap = BitmapFactory.decodeFile(phone_dizhi);
				if (camorabitmap != null) {
					ImageCunChu(camorabitmap);// 存数据
				}
			}
		}
		if (requestCode == REQUEST_CODE_album) {

			// 从相册返回的图片
			if (data != null) {
				Uri uri = data.getData();
				try {
					// Decodes the picked image at full size; an IOException is only logged and
					// nothing is saved.
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), uri);
					ImageCunChu(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes the bitmap as an 80-quality JPEG into homeapp/sucai, named by time to the second, so
	 * two saves within one second reuse a name. It then recycles the bitmap, so callers must not
	 * use it afterwards. Finally it saves a SuCaiModel row in the "wodesucai" database and opens
	 * the same ZiSuCai view as the mysucai tile.
	 */
	private void ImageCunChu(Bitmap camorabitmap) {
		if (camorabitmap != null) {
			/** 创建自己需要的目录后写入图片 **/
			FileOutputStream fileOutput = null;
			File file = null;
			String name = DateFormat.format(
					"yyyyMMdd_HHmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "homeapp/sucai");
			file.mkdirs();
			fileName = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "homeapp/sucai/"
					+ name;
			try {
				fileOutput = new FileOutputStream(fileName);
				// A FileNotFoundException here is only logged; the database row is still saved and
				// the next screen still opens.
				camorabitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutput);// 把数据写入文件
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fileOutput != null) {
						fileOutput.flush();
						fileOutput.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			camorabitmap.recycle();
			DbUtils db = DbUtils.create(this, "wodesucai");
			SuCaiModel sc = new SuCaiModel();
			sc.setFilename(fileName);
			sc.setTitle("");
			sc.setGoodid("");
			sc.setAndroid_url("");
			sc.setGoodfrom("");
			sc.setIsUrl("");
			try {
				db.save(sc);
			} catch (DbException e) {
				e.printStackTrace();
			}
			// 跳转页面
			Intent mIntent = new Intent();
			mIntent.setClass(getApplicationContext(), ZiSuCai.class);// 指定跳转的地方
			mIntent.putExtra("formwhiere", 1);
			startActivity(mIntent);
			LogCat.aaa("写入成功");
		}
	}

	/**
	 * true selects 3D (roomtype 4, category "2"); false selects HD (roomtype 1, category "101").
	 * Each branch swaps the two buttons' styles and clears list before getData, because getData
	 * appends. roomtype also sets the column width in setGridView.
	 */
	public void is3d(boolean b) {
		if (b) {
			tv_3d.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mulu_sucai));
			tv_3d.setTextColor(getResources().getColor(R.color.white));
			tv_gaoqing.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mulu_sucai_0));
			tv_gaoqing.setTextColor(getResources().getColor(R.color.dodgerblue));
			roomtype = 4;
			list = new ArrayList<SuCaiDirectory>();
			getData("2");
		} else {
			list = new ArrayList<SuCaiDirectory>();
			tv_gaoqing.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mulu_sucai));
			tv_gaoqing.setTextColor(getResources().getColor(R.color.white));
			tv_3d.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mulu_sucai_0));
			tv_3d.setTextColor(getResources().getColor(R.color.dodgerblue));
			roomtype = 1;
			getData("101");
		}
	}

	/**
	 * 拍照获取图片
	 */
	private void photosupload() {
		// The camera writes the full image to phone_dizhi via EXTRA_OUTPUT, which is why
		// onActivityResult decodes that file instead of reading the intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(phone_dizhi)));
		startActivityForResult(intent, REQUEST_CODE_photo);
	}

	/**
	 * 访问本地相册
	 */
	private void localalbum() {
		// Asks any picker for an openable image; the chosen image's Uri comes back in
		// data.getData().
		Intent getImage = new Intent();
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType("image/*");
		getImage.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(getImage, REQUEST_CODE_album);
	}
}
