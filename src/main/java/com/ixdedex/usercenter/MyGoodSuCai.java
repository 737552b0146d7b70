/*
 * Shows saved entries from a local xUtils database as a grid of square thumbnails. The intent
 * extra fromwhere picks the mode: 1 shows every entry, and any other value shows only entries
 * whose goods id is longer than one character. initView reads every SuCaiModel row into list_old,
 * filters it into list and installs MyAdapter, which reads list on every bind. Tapping a tile with
 * a goods id opens either TaoBaoWebView or the Alibaba item-detail page. A long press asks for
 * confirmation, deletes the row, reloads and refilters from the database and installs a fresh
 * adapter, so the filter rule exists twice and both copies must stay in step.
 */
package com.ixdedex.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ixdedex.model.SuCaiModel;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.view.RoundAngleImageView;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGoodSuCai extends BaseActivity implements OnClickListener {
	GridView mGridView;
	DbUtils db;
	BitmapUtils bu;
	Intent mIntent;
	/**
	 * Rows currently shown by the grid. The adapter indexes it by position, and after a delete it
	 * is replaced with a new list rather than edited in place.
	 */
	List<SuCaiModel> list;
	/**
	 * Every SuCaiModel row as last read from the database, before the fromwhere filter.
	 */
	List<SuCaiModel> list_old;
	TextView tv;
	/**
	 * Value of the fromwhere extra; 1 shows every row, any other value shows only rows with a
	 * goods id.
	 */
	int type;
	int height = 0;
	int width = 0;
	ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_mygood);
		PushAgent.getInstance(this).onAppStart();
		initView();
	}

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

	private void initView() {
		tv = (TextView) findViewById(R.id.title_center);
		// Thumbnails load through xUtils BitmapUtils, which caches them in a folder on external
		// storage.
		bu = new BitmapUtils(
				this,
				Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
						+ "sampleshop/sucai/");
		mIntent = getIntent();
		// getExtras() must be non-null here, so any caller has to supply the fromwhere extra.
		type = mIntent.getExtras().getInt("fromwhere");
		list = new ArrayList<SuCaiModel>();
		list_old = new ArrayList<SuCaiModel>();
		db = DbUtils.create(this, "wodesucai");
		try {
			// A read failure is only logged; list_old then keeps the empty list created above.
			list_old = db.findAll(SuCaiModel.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (type == 1) {
			tv.setText("我的素材");
			if (list_old != null) {
				// In this mode list and list_old are the same object, not a copy.
				list = list_old;
			}
		} else {
			tv.setText("我的商品");
			if (list_old != null) {
				for (SuCaiModel ss : list_old) {
					// A goods id of length 0 or 1 counts as no product, so "" or "7" is left out
					// while "12" is kept.
					if (ss.getGoodid().length() > 1) {
						list.add(ss);
					}
				}
			}
		}
		iv_back = (ImageView)findViewById(R.id.title_back);
		iv_back.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.mGridView);

		if (list != null) {
			mGridView.setAdapter(new MyAdapter());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			backMyActivity();
			break;
		}

	}

	/**
	 * Grid adapter that reads the outer list directly; getCount follows list.size(), and each
	 * tile's listeners take their row from list by the position captured at bind time.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder h = null;
			// A recycled cell carries its ViewHolder as its tag, so findViewById runs only when a
			// new cell is inflated.
			if (convertView == null) {
				h = new ViewHolder();
				convertView = LayoutInflater.from(MyGoodSuCai.this.getApplicationContext())
						.inflate(R.layout.mygooidgridview_item, null);
				h.iv = (RoundAngleImageView) convertView.findViewById(R.id.m_imageview);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) h.iv
					.getLayoutParams();
			// Each tile is a square a third of Tools.window_width on each side, e.g. 1080 px gives
			// 360 by 360.
			lp.height = Tools.window_width / 3;
			lp.width = Tools.window_width / 3;
			h.iv.setLayoutParams(lp);
			bu.display(h.iv, list.get(position).getFilename());
			// Listeners are set again on every bind, because a recycled view would otherwise keep
			// listeners that captured an older position.
			h.iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps on rows whose goods id is one character or shorter do nothing.
					if (list.get(position).getGoodid().length() > 1) {

						// An isUrl of "1" opens the stored Android URL in TaoBaoWebView with the
						// type that makes that screen show its share button; any other value goes
						// to the Alibaba SDK, with goodfrom parsed as an int and thrown as
						// NumberFormatException if it is not one.
						if (list.get(position).getIsUrl().equals("1")) {
							// webView
							Intent inte = new Intent();
							inte.setClass(getApplicationContext(),
									TaoBaoWebView.class);
							inte.putExtra("url", list.get(position).getAndroid_url());
							inte.putExtra("type", "商品详情");
							MyGoodSuCai.this.startActivity(inte);
						} else {
							showTaokeItemDetailByItemId(
									list.get(position).getGoodid(), Integer
											.parseInt(list.get(position).getGoodfrom()));
						}
					}
				}

			});
			// 长按删除图片
			h.iv.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							MyGoodSuCai.this);
					builder.setTitle("是否删除？")
							.setCancelable(false)
							.setPositiveButton(
									"确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											try {
												// Deletes the tapped row; a failed delete is only
												// logged, and the reload below still runs.
												db.delete(list.get(position));
											} catch (DbException e) {
												e.printStackTrace();
											}
											// Rebuilds both lists from the database with the same
											// fromwhere filter as initView, then sets a new
											// adapter so the grid redraws from scratch.
											list_old = new ArrayList<SuCaiModel>();
											list = new ArrayList<SuCaiModel>();
											try {
												list_old = db
														.findAll(SuCaiModel.class);
											} catch (DbException e) {
												e.printStackTrace();
											}
											if (type == 1) {
												if (list_old != null) {
													list = list_old;
												}
											} else {
												tv.setText("我的商品");
												if (list_old != null) {
													for (SuCaiModel ss : list_old) {
														if (ss.getGoodid()
																.length() > 1) {
															list.add(ss);
														}
													}
												}
											}
											if (list != null) {
												mGridView
														.setAdapter(new MyAdapter());
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).show();
					builder.create();
					// Returning true consumes the long press, so the tile's click listener does
					// not also fire.
					return true;
				}
			});
			return convertView;
		}

		class ViewHolder {
			RoundAngleImageView iv;
		}

	}

	/**
	 * Shows a toast and a log line with the id and type, then opens the item through the Alibaba
	 * trade ItemService as an H5 page; itemid must parse as a long. The callback only shows
	 * toasts: one for a successful payment, one for the order-result query code, and a cancel
	 * message for any other failure code.
	 */
	public void showTaokeItemDetailByItemId(String itemid, int type) {
		toast("id" + itemid + "type" + type);
		LogCat.aaa("id" + itemid + "type" + type);
		TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
		Map<String, String> exParams = new HashMap<String, String>();
		exParams.put("itemDetailViewType", "baichuanH5");// 以H5形式打开商品详情
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";
		taokeParams.unionId = "null";
		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		itemService.showTaokeItemDetailByItemId(this,
				new TradeProcessCallback() {
					@Override
					public void onPaySuccess(TradeResult tradeResult) {
						Toast.makeText(getApplicationContext(), "支付成功",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int code, String msg) {
						if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
							Toast.makeText(getApplicationContext(),
									"确认交易订单失败", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "交易取消",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, taeWebViewUiSettings, Long.parseLong(itemid), type,
				exParams, taokeParams);
	}
}
