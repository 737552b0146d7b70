/*
 * Shows one product zone chosen by the "roottype" extra: a header view holding a slide gallery
 * with dot indicators, shortcut buttons and a grid of recommended goods, plus a two-column
 * RecyclerView of goods loaded page by page as the user scrolls. onCreate runs initView, which
 * wires the views and starts the slide request, then requests page 1. The page-1 response creates
 * the adapter around headView and only then asks for the recommended goods, whose response also
 * fills the url field that the brand and colour shortcuts need. Tapping any good opens either a
 * web page or the trade SDK item detail, depending on its isUrl flag.
 */
package com.ixdedex.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.adapter.MyAdapterForGood;
import com.ixdedex.adapter.MyGridViewToGood;
import com.ixdedex.model.Good;
import com.ixdedex.tools.HttpManager;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.ixdedex.view.ImgAdapter;
import com.ixdedex.view.MyGallery;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

import java.util.ArrayList;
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

public class BiZhiShow extends BaseActivity implements View.OnClickListener {

	ImageView iv_back;

	TextView tv_bizhiketang, tv_qudiantansuo, tv_shaitu, tv_anlishangxi,
			tv_diy, tv_title;
	private View headView;
	RelativeLayout rela_top;

	// gallery
	private MyGallery gallery = null;
	/**
	 * Slide image URLs appended by the getData response; each entry gets one indicator dot.
	 */
	private ArrayList<String> imgList;
	/**
	 * Indicator dots in the same order as imgList, so a gallery index modulo the size addresses
	 * its dot.
	 */
	private ArrayList<ImageView> portImg;
	/**
	 * Index of the dot currently drawn as selected; starts at 0, the first dot.
	 */
	private int preSelImgIndex = 0;
	private LinearLayout ll_focus_indicator_container = null;

	GridView mGridView;
	/**
	 * Recommended goods from the latest getDataForHot response; the grid click handler reads it by
	 * position.
	 */
	List<Good> list_one;

	RecyclerView mRecyclerView;
	MyAdapterForGood mAdapter;
	GridLayoutManager mGridLayoutManager;
	/**
	 * Holds only the most recent page of goods; each response replaces it, and the adapter keeps
	 * the accumulated items.
	 */
	List<Good> lsit_two;

	/**
	 * Last page requested; the scroll listener increments it before requesting, and a failed
	 * request moves it back by one.
	 */
	int page = 1;
	/**
	 * Keeps the scroll listener to one page request at a time; cleared when a later page succeeds,
	 * fails or cannot be parsed.
	 */
	boolean isLoadingMore = false;
	/**
	 * Position last seen at the bottom of the list; a later page is inserted into the adapter
	 * right after it.
	 */
	int lastVisibleItem;

	// 墙面漆跳转的网址
	String url = "";

	/**
	 * Resumes the analytics session together with the activity.
	 */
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

	private int index = 0;
	/**
	 * Zone code read from the intent; it picks titles, labels, request parameters, event ids and
	 * targets.
	 */
	private String roottype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The layout must be set before initView looks up title_back, title_center and
		// my_recycler_view.
		setContentView(R.layout.bizhishow);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		initView();

		getDataForGood(1);
	}

	/**
	 * Forwards results to the SDK callback context so the trade callbacks in
	 * showTaokeItemDetailByItemId get their outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {

		// roottype: 4.数码, 5.地板, 6.墙面漆, 7.壁纸
		roottype = getIntent().getExtras().getString("roottype");

		// Inflated without a parent; the header is handed to the goods adapter rather than added
		// to this layout.
		headView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.headview_forshow, null);

		rela_top = (RelativeLayout) headView.findViewById(R.id.rela_top);
		LinearLayout.LayoutParams lp_rela_top = (LinearLayout.LayoutParams) rela_top
				.getLayoutParams();
		// Full screen width and two fifths of it in height, e.g. a 1080 px screen gives a 1080 x
		// 432 banner.
		lp_rela_top.width = Tools.window_width;
		lp_rela_top.height = Tools.window_width * 2 / 5;
		rela_top.setLayoutParams(lp_rela_top);

		tv_diy = (TextView) headView.findViewById(R.id.diy_rukou);
		tv_diy.setOnClickListener(this);

		gallery = (MyGallery) headView.findViewById(R.id.gallery);
		ll_focus_indicator_container = (LinearLayout) headView
				.findViewById(R.id.ll_focus_indicator_container);
		imgList = new ArrayList<String>();

		iv_back = (ImageView) findViewById(R.id.title_back);
		iv_back.setOnClickListener(this);

		// 数据获取
		getData();

		tv_bizhiketang = (TextView) headView.findViewById(R.id.bizhixiaoketang);
		tv_qudiantansuo = (TextView) headView.findViewById(R.id.qudiantansuo);
		tv_title = (TextView) findViewById(R.id.title_center);
		tv_shaitu = (TextView) headView.findViewById(R.id.shaitu);
		tv_shaitu.setOnClickListener(this);
		tv_anlishangxi = (TextView) headView.findViewById(R.id.anlishangxi);

		// 动态设置
		tv_diy.setLayoutParams(new LinearLayout.LayoutParams(
				Tools.window_width / 3, Tools.window_width / 7 - 20));
		// Shared by the share-pictures and case buttons, so only those two get the 20 px top
		// margin; on 1080 px each is 261 x 115.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Tools.window_width / 4 - 9, Tools.window_width / 8 - 20);
		lp.topMargin = 20;
		tv_shaitu.setLayoutParams(lp);
		tv_qudiantansuo.setLayoutParams(new LinearLayout.LayoutParams(
				Tools.window_width / 4 - 9, Tools.window_width / 8 - 20));
		tv_bizhiketang.setLayoutParams(new LinearLayout.LayoutParams(
				Tools.window_width / 4 - 9, Tools.window_width / 8 - 20));
		tv_anlishangxi.setLayoutParams(lp);

		// Zones other than 4 to 7 keep the texts from the layout.
		switch (roottype) {
		case "7":
			tv_title.setText("壁纸专区");
			tv_shaitu.setText("集 结 号");
			break;

		// 数码维修
		case "4":
			tv_qudiantansuo.setText("品牌介绍");
			tv_title.setText("数码专区");
			break;

		case "5":
			tv_qudiantansuo.setText("品牌介绍");
			tv_title.setText("地板专区");
			break;

		case "6":
			tv_qudiantansuo.setText("配色中心");
			tv_title.setText("墙面漆专区");
			break;

		default:
			break;
		}

		tv_qudiantansuo.setOnClickListener(this);
		tv_bizhiketang.setOnClickListener(this);
		tv_anlishangxi.setOnClickListener(this);

		// 九宫格
		mGridView = (GridView) headView.findViewById(R.id.zhuanqu_gridview);

		// 商品列表
		mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		mRecyclerView.setHasFixedSize(true);
		mGridLayoutManager = new GridLayoutManager(this, 2);

		// 实例化数据列表
		lsit_two = new ArrayList<Good>();

		// The header takes both columns and every good takes one; mAdapter is only read once it is
		// attached in the page-1 callback.
		mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {

				return mAdapter.isHeader(position) ? mGridLayoutManager.getSpanCount() : 1;
			}
		});

		mRecyclerView.setLayoutManager(mGridLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LogCat.aaa("aaa");

				// With a header and 20 goods the count is 21, so reaching position 20 while
				// scrolling down (dy > 0) requests the next page.
				lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
				LogCat.aaa("lastVisibleItem" + lastVisibleItem);
				int totalItemCount = mGridLayoutManager.getItemCount();
				LogCat.aaa("totalItemCount" + totalItemCount);
				// dy>0  表示向下滑动

				if (lastVisibleItem + 1 == totalItemCount && dy > 0)  //因为lastVisibleItem是从0开始
				{
					LogCat.aaa("进来了一次");
					if (!isLoadingMore) {
						isLoadingMore = true;
						getDataForGood(++page);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every branch; a roottype that no inner case matches leaves it
		// unstarted.
		Intent inte = new Intent();
		switch (v.getId()) {

		case R.id.title_back:

			backMyActivity();

			break;

		// 跳到产品说明
		case R.id.qudiantansuo:

			switch (roottype) {

			// 走品牌介绍
			case "4":

				MobclickAgent.onEvent(getApplicationContext(), "1041");

				// Waits for url from the recommended-goods response, so brand pages cannot open
				// before that request succeeds.
				if (!"".equals(url)) {

					inte.setClass(getApplicationContext(), ZhangZSActivity.class);
					inte.putExtra("column", "p");
					inte.putExtra("roottype", roottype);
					inte.putExtra("title", "品牌介绍");
					startActivity(inte);

				}
				break;

			// 走品牌介绍
			case "5":

				MobclickAgent.onEvent(getApplicationContext(), "1039");

				if (!"".equals(url)) {

					inte.setClass(getApplicationContext(), ZhangZSActivity.class);
					inte.putExtra("column", "p");
					inte.putExtra("roottype", roottype);
					inte.putExtra("title", "品牌介绍");
					startActivity(inte);

				}
				break;

			case "6":

				MobclickAgent.onEvent(getApplicationContext(), "1040");

				// Opens the url supplied by the server in the web view under the colour-centre
				// label.
				if (!"".equals(url)) {

					inte.setClass(getApplicationContext(), TaoBaoWebView.class);
					inte.putExtra("url", url);
					inte.putExtra("type", "配色中心");
					startActivity(inte);
				}
				break;

			// 跳到取点探索
			case "7":

				MobclickAgent.onEvent(getApplicationContext(), "1038");
				inte.setClass(getApplicationContext(), QuDianTanSuo.class);
				inte.putExtra("roottype", roottype);
				startActivity(inte);
				break;
			}
			break;

		// 跳到知识课堂
		case R.id.bizhixiaoketang:

			switch (roottype) {

			case "7":

				MobclickAgent.onEvent(getApplicationContext(), "1022");

				break;

			case "6":

				MobclickAgent.onEvent(getApplicationContext(), "1024");

				break;

			case "5":

				MobclickAgent.onEvent(getApplicationContext(), "1023");

				break;

			case "4":

				MobclickAgent.onEvent(getApplicationContext(), "1025");

				break;

			}

			// Every zone opens the knowledge column "z"; the event above is only logged for zones
			// 4 to 7.
			inte.setClass(getApplicationContext(), ZhangZSActivity.class);
			inte.putExtra("roottype", roottype);
			inte.putExtra("column", "z");
			inte.putExtra("title", "涨 知 识");
			startActivity(inte);
			break;

		// 跳到案例赏析
		case R.id.anlishangxi:

			switch (roottype) {

			case "7":

				MobclickAgent.onEvent(getApplicationContext(), "1026");

				break;

			case "6":
				MobclickAgent.onEvent(getApplicationContext(), "1028");

				break;

			case "5":
				MobclickAgent.onEvent(getApplicationContext(), "1027");

				break;

			case "4":
				MobclickAgent.onEvent(getApplicationContext(), "1029");

				break;

			}

			// Opens column "a" of the same article screen used for knowledge and brand pages.
			inte.setClass(getApplicationContext(), ZhangZSActivity.class);
			inte.putExtra("column", "a");
			inte.putExtra("roottype", roottype);
			inte.putExtra("title", "案例赏析");
			startActivity(inte);
			break;

		case R.id.diy_rukou:

			// 调用diy入口
			switch (roottype) {
			case "7":

				MobclickAgent.onEvent(getApplicationContext(), "1030");

				inte.setClass(getApplicationContext(), RoomShow.class);
				inte.putExtra("type", "7");
				startActivity(inte);

				break;

			case "6":
				MobclickAgent.onEvent(getApplicationContext(), "1032");

				inte.setClass(getApplicationContext(), RoomShow.class);
				inte.putExtra("type", "6");
				startActivity(inte);

				break;

			case "5":
				MobclickAgent.onEvent(getApplicationContext(), "1031");

				inte.setClass(getApplicationContext(), RoomShow.class);
				inte.putExtra("type", "5");
				startActivity(inte);

				break;

			case "4":
				MobclickAgent.onEvent(getApplicationContext(), "1033");
				inte.setClass(getApplicationContext(), RoomShow.class);
				inte.putExtra("type", "4");
				startActivity(inte);

				break;

			}
			break;

		// 跳到晒图
		case R.id.shaitu:

			switch (roottype) {

			case "7":
				MobclickAgent.onEvent(getApplicationContext(), "1034");

				break;

			case "6":
				MobclickAgent.onEvent(getApplicationContext(), "1036");

				break;

			case "5":
				MobclickAgent.onEvent(getApplicationContext(), "1035");

				break;

			case "4":
				MobclickAgent.onEvent(getApplicationContext(), "1037");

				break;

			}

			// Zone 7 opens a goods list using a server-relative path, every other zone opens the
			// picture screen.
			if (roottype.equals("7")) {
				inte.setClass(getApplicationContext(), GoodActivity.class);
				inte.putExtra("url", "/show/index.php?s=/Home/Article/getList.html");
				inte.putExtra("roottype", "7");
				inte.putExtra("title", "集结号");
				startActivity(inte);
			}

			else {
				inte.setClass(getApplicationContext(), ShowPic.class);
				inte.putExtra("roottype", roottype);
				startActivity(inte);
			}

			break;
		}

	}

	// 分页获取商品列表
	private void getDataForGood(int page) {
		// The page parameter shadows the field, so callbacks below refer to the page this request
		// asked for.
		AjaxParams params = new AjaxParams();

		params.put("roottype", roottype);
		params.put("page", page + "");

		// 实例化网络请求
		FinalHttp fh = new FinalHttp();
		// url 地址
		fh.post("http://www.appserver.example/show/index.php?s=/Home/Article/shopList.html",
				params, new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						LogCat.aaa("后台数据为" + t.toString());

						if (t.toString() != null) {

							// 实例化数据列表
							lsit_two = new ArrayList<Good>();

							try {
								JSONArray ja = new JSONObject(t.toString())
										.getJSONArray("list");
								// 循环获取
								for (int i = 0; i < ja.length(); i++) {
									// Any missing key makes getString throw, which abandons the
									// whole page, including items already parsed.
									JSONObject jb = ja.getJSONObject(i);
									Good mGood = new Good();
									mGood.setGoodfrom(jb.getString("goodfrom"));
									mGood.setOriginal(jb.getString("price"));
									mGood.setPrice(jb.getString("original"));
									mGood.setGoodimg("http://www.appserver.example/"
											+ jb.getString("goodimg"));
									mGood.setGoodid(jb.getString("goodid"));
									mGood.setAndorid_url(jb
											.getString("andorid_url"));
									mGood.setIsUrl(jb.getString("isUrl"));
									mGood.setTitle(jb.getString("title"));
									lsit_two.add(mGood);
								}

								// Page 1 builds the adapter with headView and chains the
								// recommended request; isLoadingMore is left as it was, which is
								// false on the first load.
								if (page == 1) {
									mAdapter = new MyAdapterForGood(lsit_two,
											FinalBitmap
													.create(getApplicationContext()),
											headView);
									mRecyclerView.setAdapter(mAdapter);

									// 获取推荐商品
									getDataForHot();
								} else {
									isLoadingMore = false;
									LogCat.aaa("mAdapter.add(lsit_two);");
									mAdapter.add(lsit_two);
									// The new items are announced as inserted just after the last
									// visible position stored by the scroll listener.
									mAdapter.notifyItemRangeInserted(
											lastVisibleItem + 1, lsit_two.size());

								}

								// Reattached after every page; isUrl "1" opens the stored URL in
								// the web view, anything else goes to the trade SDK, where goodid
								// must parse as a long and goodfrom as an int.
								mAdapter.setOnItemClickListener(new MyAdapterForGood.OnRecyclerViewItemClickListener() {

									@Override
									public void onItemClick(View view, Good data) {

										HttpManager.DiaoyanGood(
												getApplicationContext(), 3,
												data.getGoodid());
										if (data.getIsUrl().equals("1")) {

											Intent inte = new Intent();
											// 说明是通过url
											inte.setClass(
													getApplicationContext(),
													TaoBaoWebView.class);
											inte.putExtra(
													"url",
													data.getAndorid_url());

											inte.putExtra("type",
													"商品详情");

											inte.putExtra("imagepath",
													data.getGoodimg());
											inte.putExtra("title",
													data.getTitle());

											startActivity(inte);

										} else {

											showTaokeItemDetailByItemId(
													data.getGoodid(),
													Integer.parseInt(data
															.getGoodfrom()));

										}

									}
								});

							} catch (JSONException e) {
								// Lets the next scroll retry; page keeps the advanced number.
								isLoadingMore = false;
							}

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// With page 3 failing the field becomes 2, so the next scroll to the end
						// asks for page 3 again.
						isLoadingMore = false;
						if (page > 1) {
							BiZhiShow.this.page = page - 1;
						}
					}

				});

	}

	// 获取专区产品-需要根据上一级的参数值动态的传参
	private void getDataForHot() {
		// Same endpoint as the paged list, but with recommend set to 1 and no page number.
		AjaxParams params = new AjaxParams();

		params.put("roottype", roottype);

		// 热卖
		params.put("recommend", "1");

		// 实例化网络请求
		FinalHttp fh = new FinalHttp();
		// url 地址
		fh.post("http://www.appserver.example/show/index.php?s=/Home/Article/shopList.html",
				params, new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						LogCat.aaa("后台数据为" + t.toString());

						if (t.toString() != null) {

							// 实例化数据列表
							list_one = new ArrayList<Good>();

							try {

								JSONObject jo = new JSONObject(t.toString());

								// Read before the list, so a response without "url" leaves both
								// the grid and the shortcut url unset.
								url = jo.getString("url");

								JSONArray ja = jo.getJSONArray("list");
								// 循环获取
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jb = ja.getJSONObject(i);
									Good mGood = new Good();
									mGood.setGoodfrom(jb.getString("goodfrom"));
									mGood.setOriginal(jb.getString("price"));
									mGood.setPrice(jb.getString("original"));
									mGood.setGoodimg("http://www.appserver.example/"
											+ jb.getString("goodimg"));
									mGood.setGoodid(jb.getString("goodid"));
									mGood.setAndorid_url(jb
											.getString("andorid_url"));
									mGood.setIsUrl(jb.getString("isUrl"));
									mGood.setTitle(jb.getString("title"));
									list_one.add(mGood);
								}

								// Each response installs a new grid adapter over the fresh
								// list_one.
								mGridView.setAdapter(new MyGridViewToGood(
										list_one, getApplicationContext(),
										FinalBitmap
												.create(getApplicationContext())));

								mGridView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												HttpManager.DiaoyanGood(
														getApplicationContext(),
														3, list_one
																.get(position)
																.getGoodid());
												// Same branching as the goods list: isUrl "1" opens
												// the web view with image and title, anything else
												// the SDK detail.
												if (list_one.get(position)
														.getIsUrl().equals("1")) {

													Intent inte = new Intent();
													// 说明是通过url
													inte.setClass(getApplicationContext(), TaoBaoWebView.class);
													inte.putExtra(
															"url",
															list_one.get(
																	position)
																	.getAndorid_url());

													inte.putExtra(
															"type",
															"商品详情");

													inte.putExtra(
															"imagepath",
															list_one.get(
																	position)
																	.getGoodimg());

													inte.putExtra(
															"title",
															list_one.get(
																	position)
																	.getTitle());

													startActivity(inte);

												} else {

													showTaokeItemDetailByItemId(
															list_one.get(
																	position)
																	.getGoodid(),
															Integer.parseInt(list_one
																	.get(position)
																	.getGoodfrom()));

												}

											}
										});

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

					// A failure leaves the grid empty and url empty, which disables the zone 4 to
					// 6 brand and colour shortcuts.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
					}

				});

	}

	// 获取首页gallery数据
	public void getData() {

		AjaxParams params = new AjaxParams();

		FinalHttp fh = new FinalHttp();

		// Sends the zone code under the key "roomtype".
		params.put("roomtype", roottype);

		fh.post("http://www.appserver.example/show/index.php?s=/Home/Article/slideLists.html",
				params, new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						LogCat.aaa(t.toString());

						try {
							JSONObject jb = new JSONObject(t.toString());
							// Only a code of "1" fills the gallery; any other code leaves the
							// banner empty.
							if (jb.getString("code").equals("1")) {
								JSONArray ja = jb.getJSONArray("result");

								for (int i = 0; i < ja.length(); i++) {
									JSONObject jb1 = (JSONObject) ja.get(i);
									// Appends without clearing, which holds because initView calls
									// getData once per activity.
									imgList.add(jb1.getString("img"));

								}

								// The dots are built before the adapter is set so portImg exists
								// when the first selection arrives.
								if (imgList.size() > 0) {

									InitFocusIndicatorContainer();
									FinalBitmap fb = FinalBitmap
											.create(getApplicationContext());
									gallery.setAdapter(new ImgAdapter(
											getApplicationContext(), imgList,
											fb, 2));
									gallery.setFocusable(true);

									gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> adapter,
												View view, int selIndex, long id) {

											// The gallery index is reduced modulo the image count,
											// so with 3 images index 7 maps to dot 1.
											int i = selIndex % imgList.size();

											// 移除原先位置的效果，选中当前位置的效果
											portImg.get(preSelImgIndex)
													.setImageResource(
															R.drawable.ic_focus_select);
											portImg.get(i)
													.setImageResource(
															R.drawable.ic_focus);
											// 记录当前最新的位置到preSelImgIndex
											preSelImgIndex = i;

										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {

										}
									});

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("aaa", t.toString());
					}

				});

	}

	/**
	 * Adds one 24 x 24 px dot per image to the container, each with its index as view id and all
	 * starting in the ic_focus_select state; existing children are not removed.
	 */
	private void InitFocusIndicatorContainer() {
		portImg = new ArrayList<ImageView>();
		for (int i = 0; i < imgList.size(); i++) {
			ImageView iv_focus = new ImageView(getApplicationContext());
			iv_focus.setId(i);
			iv_focus.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					24, 24);
			iv_focus.setLayoutParams(lp);
			iv_focus.setPadding(5, 5, 5, 5);
			iv_focus.setImageResource(R.drawable.ic_focus_select);
			portImg.add(iv_focus);
			// 将imageview添加到指示器容器中
			this.ll_focus_indicator_container.addView(iv_focus);
		}
	}


	/**
	 * Opens an item detail through the trade SDK; id must parse as a long or Long.parseLong throws
	 * before the SDK is called.
	 */
	public void showTaokeItemDetailByItemId(String id, int type) {

		TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();

		Map<String, String> exParams = new HashMap<String, String>();
		// Extra parameter asking the SDK for its H5 item detail view.
		exParams.put("itemDetailViewType", "baichuanH5");

		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID"; // 设置自己的pid
		taokeParams.unionId = "null";

		final ItemService itemService = AlibabaSDK
				.getService(ItemService.class);

		itemService.showTaokeItemDetailByItemId(BiZhiShow.this,
				new TradeProcessCallback() {

					@Override
					public void onPaySuccess(TradeResult tradeResult) {
						Toast.makeText(getApplicationContext(), "支付成功",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int code, String msg) {

						// The order-query failure code gets its own message; every other failure
						// code is reported as a cancelled trade.
						if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {

							Toast.makeText(getApplicationContext(),
									"确认交易订单失败", Toast.LENGTH_SHORT).show();

						} else {

							Toast.makeText(getApplicationContext(), "交易取消",
									Toast.LENGTH_SHORT).show();

						}

					}
				}, taeWebViewUiSettings, Long.parseLong(id), type, exParams,
				taokeParams);

	}
}
