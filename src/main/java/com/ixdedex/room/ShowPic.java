/*
 * Shows pictures in a two-span staggered grid, loaded 14 per page from the server's article list
 * endpoint with the column value s. onCreate reads roottype and wires the views, then requests
 * page 1. Pull-to-refresh waits 2000 ms and then reloads page 1, and scrolling to the bottom
 * requests the next page. The scroll listener and getData's callbacks share page, isLoadingMore
 * and lastVisibleItem: the listener sets the flag and the page, and the callbacks clear the flag
 * or roll the page back. Page 1 creates a new adapter and later pages are appended to it. Tapping
 * a picture opens it in a zoom screen.
 */
package com.ixdedex.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.adapter.MyAdapterShowPic;
import com.ixdedex.model.BZsmallClass;
import com.ixdedex.tools.LogCat;
import com.ixdedex.usercenter.ImageZoomActivity;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPic extends BaseActivity implements View.OnClickListener {
	private RecyclerView mRecyclerView;
	MyAdapterShowPic mAdapter;
	StaggeredGridLayoutManager mStaggeredGridLayoutManager;
	SwipeRefreshLayout srf;
	/**
	 * Last page requested. The scroll listener increments it, and a failed request rolls it back.
	 */
	int page = 1;
	List<BZsmallClass> list;
	int lastVisibleItem;
	/**
	 * Guards the scroll trigger so only one next-page request is pending at a time. The response
	 * callbacks reset it.
	 */
	boolean isLoadingMore = false;
	String roottype;
	ImageView iv_back;
	TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaitu);
		PushAgent.getInstance(this).onAppStart();
		initView();
		getData(1);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// The launching Intent must carry extras with a roottype string, because each request
		// sends that value.
		roottype = getIntent().getExtras().getString("roottype");
		tv_title = (TextView) findViewById(R.id.title_center);
		tv_title.setText("晒   图");
		iv_back = (ImageView) findViewById(R.id.title_back);
		iv_back.setOnClickListener(this);
		mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		// Two vertical spans. Items can differ in height, so each span can end at a different
		// position.
		mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
		mRecyclerView.setHasFixedSize(false);
		srf = (SwipeRefreshLayout) findViewById(R.id.slz_srl);
		srf.setColorScheme(R.color.red, R.color.yellow, R.color.blue,
				R.color.darkviolet);
		srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The TimerTask is used only as a Runnable. postDelayed runs it on the UI thread
				// 2000 ms later, not on a Timer thread.
				TimerTask t = new TimerTask() {

					@Override
					public void run() {
						page = 1;
						getData(1);
						// Stops the spinner right after the page-1 request is sent, without
						// waiting for its reply.
						srf.setRefreshing(false);
					}

				};
				srf.postDelayed(t, 2000);
				LogCat.logInfo("onRefresh");
			}
		});
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LogCat.logInfo("aaa");
				// Gets the last visible position of each span. The array is sized to the span
				// count, which is 2 here.
				int[] lastPositions = mStaggeredGridLayoutManager
						.findLastVisibleItemPositions(new int[mStaggeredGridLayoutManager
								.getSpanCount()]);
				// Takes the largest position, e.g. {7, 8} gives 8, so the end check uses the
				// furthest item shown in either span.
				lastVisibleItem = getMaxPosition(lastPositions);
				LogCat.logInfo("lastVisibleItem" + lastVisibleItem);
				int totalItemCount = mStaggeredGridLayoutManager.getItemCount();
				LogCat.logInfo("totalItemCount" + totalItemCount);
				// 滑到底部时加载下一页
				if (lastVisibleItem + 1 == totalItemCount) {
					// With 14 items loaded, position 13 must be visible and the scroll must be
					// downward before the next page is requested.
					if (dy > 0) {
						LogCat.logInfo("进来了一次");
						if (!isLoadingMore) {
							isLoadingMore = true;
							// Pre-increment records the new page before the request, e.g. 1
							// becomes 2.
							getData(++page);
						}
					}

				}
			}
		});
	}

	/**
	 * Returns Integer.MIN_VALUE for an empty array. Here it always receives one entry per span.
	 */
	private int getMaxPosition(int[] lastPositions) {
		int maxPosition = Integer.MIN_VALUE;
		int size = lastPositions.length;
		for (int i = 0; i < size; i++) {
			maxPosition = Math.max(maxPosition, lastPositions[i]);
		}
		return maxPosition;
	}

	/**
	 * The parameter page hides the field, so the callbacks see the page that was requested.
	 */
	private void getData(int page) {
		AjaxParams params = new AjaxParams();
		params.put("roottype", roottype);
		params.put("page", page + "");
		params.put("pagesize", "14");
		params.put("column", "s");
		FinalHttp fh = new FinalHttp();
		fh.post(
				"http://www.appserver.example/show/index.php?s=/Home/Article/getList.html",
				params, new AjaxCallBack() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Rolls the counter back so the same page is tried again, e.g. a failed
						// page 2 leaves page at 1.
						if (page > 1) {
							ShowPic.this.page = page - 1;
						}
						isLoadingMore = false;
					}

					@Override
					public void onSuccess(Object t) {
						LogCat.logInfo("后台数据为" + t.toString());
						if (t.toString() != null) {
							list = new ArrayList<BZsmallClass>();
							try {
								JSONObject jn = new JSONObject(t.toString());
								JSONArray ja = jn.getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jb = ja.getJSONObject(i);
									BZsmallClass bz = new BZsmallClass();
									bz.setId(jb.getString("id"));
									bz.setGoodimg("http://www.appserver.example/"
											+ jb.getString("goodimg"));
									bz.setTitle(jb.getString("title"));
									// Width and height are read as integers. If either is missing
									// or not numeric, JSONException is thrown and the whole page
									// is dropped.
									bz.setHeight(jb.getInt("height"));
									bz.setWidth(jb.getInt("width"));
									list.add(bz);
								}
								// Page 1 (first load or refresh) builds a fresh adapter. Other
								// pages are appended.
								if (page == 1) {
									srf.setRefreshing(false);
									mAdapter = new MyAdapterShowPic(list,
											FinalBitmap
													.create(getApplicationContext()));
									mRecyclerView.setAdapter(mAdapter);
									// Right after the adapter is attached, marks each of the new
									// items, index 0 to list.size()-1, as changed.
									for (int i = 0; i < list.size(); i++) {
										mAdapter.notifyItemChanged(i);
									}
								} else {
									mAdapter.add(list);
									// The range starts after the last visible item, which was the
									// final one. With 14 old items it starts at 14.
									mAdapter.notifyItemRangeInserted(
											lastVisibleItem + 1,
											list.size());
								}
								mAdapter.setOnItemClickListener(new MyAdapterShowPic.OnRecyclerViewItemClickListener() {
									@Override
									public void onItemClick(View view,
											BZsmallClass data) {
										// Passes the absolute image URL to ImageZoomActivity. The
										// zoomin resource replaces the default enter animation.
										Intent inte = new Intent(getApplication(),
												ImageZoomActivity.class);
										inte.putExtra("url",data.getGoodimg());
										startActivity(inte);
										// 放大
										overridePendingTransition(
												R.anim.zoomin, 0);
									}
								});
								isLoadingMore = false;
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed reply only clears the loading flag, so the next
								// scroll can try the same page again.
								isLoadingMore = false;
							}

						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			backMyActivity();
			break;
		}
	}
}
