/*
 * Shows a two-column grid of items that it loads page by page from the server's article list
 * endpoint, sending roottype and the column value q. onCreate reads the Intent and wires the views
 * in initView, then requests page 1. Pull-to-refresh requests page 1 again, and the scroll
 * listener asks for the next page when the last item comes into view. getData posts the request
 * and parses the list. Page 1 gets a new adapter and later pages are appended to it. The fields
 * page, isLoadingMore and lastVisibleItem are shared between the scroll listener and the response
 * callbacks. Tapping an item opens its outurl in a web view.
 */
package com.ixdedex.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.adapter.MyAdapterForQuDian;
import com.ixdedex.model.BZsmallClass;
import com.ixdedex.tools.HttpManager;
import com.ixdedex.tools.LogCat;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuDianTanSuo extends BaseActivity implements View.OnClickListener {
	private RecyclerView mRecyclerView;
	GridLayoutManager mGridLayoutManager;
	MyAdapterForQuDian mMyAdapter;
	SwipeRefreshLayout srf;
	/**
	 * Next page to request, starting at 1. The scroll listener increments it before each request,
	 * and a failed request rolls it back.
	 */
	int page = 1;
	List<BZsmallClass> list;
	/**
	 * Index of the last visible item at the latest scroll event. The append path uses it as the
	 * insertion position.
	 */
	int lastVisibleItem;
	/**
	 * Set before a next-page request and cleared by the response callbacks, so scrolling does not
	 * start a second next-page request while one is pending.
	 */
	boolean isLoadingMore = false;
	String roottype;
	TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qudiantansuo);
		PushAgent.getInstance(this).onAppStart();
		initView();
		getData(1);
	}

	/**
	 * Paired with the MobclickAgent.onPause call below so Umeng analytics can record this screen's
	 * session.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// The launching Intent must carry extras with a roottype string, because every request
		// sends that value.
		roottype = getIntent().getExtras().getString("roottype");
		tv_title = (TextView) findViewById(R.id.title_center);
		tv_title.setText("趣店探索");
		ImageView iv_back = (ImageView) findViewById(R.id.title_back);
		iv_back.setOnClickListener(this);
		mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		mGridLayoutManager = new GridLayoutManager(this, 2);
		mRecyclerView.setLayoutManager(mGridLayoutManager);
		mRecyclerView.setHasFixedSize(false);
		srf = (SwipeRefreshLayout) findViewById(R.id.slz_srl);
		srf.setColorScheme(R.color.red, R.color.yellow, R.color.blue,
				R.color.darkviolet);
		srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// Resets the counter so the next scroll load asks for page 2. The page-1 response
				// replaces the adapter, which drops any pages appended earlier.
				page = 1;
				getData(1);
			}
		});
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LogCat.logInfo("aaa");
				lastVisibleItem = mGridLayoutManager
						.findLastVisibleItemPosition();
				int totalItemCount = mGridLayoutManager.getItemCount();
				LogCat.logInfo("totalItemCount" + totalItemCount);
				// 滑到底部时加载下一页
				if (lastVisibleItem + 1 == totalItemCount) {
					if (dy > 0) {
						LogCat.logInfo("进来了一次");
						if (!isLoadingMore) {
							isLoadingMore = true;
							// Pre-increment stores the new page before the request goes out, e.g.
							// 1 becomes 2.
							getData(++page);
						}
					}

				}
			}
		});
	}

	/**
	 * The parameter page hides the field. The callbacks test the page that was requested, not the
	 * counter's current value.
	 */
	private void getData(int page) {
		AjaxParams params = new AjaxParams();
		params.put("roottype", roottype);
		params.put("page", page + "");
		params.put("column", "q");
		FinalHttp fh = new FinalHttp();
		fh.post(
				"http://www.appserver.example/show/index.php?s=/Home/Article/getList.html",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						srf.setRefreshing(false);
						// Rolls the counter back so the same page is asked for again. For example,
						// a failed page 3 leaves page at 2, and the next scroll requests 3 again.
						if (page > 1) {
							QuDianTanSuo.this.page = page - 1;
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
								// A reply without a list array throws JSONException. The catch
								// below stops the spinner and clears the loading flag.
								JSONArray ja = jn.getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jb = ja.getJSONObject(i);
									BZsmallClass bz = new BZsmallClass();
									bz.setId(jb.getString("id"));
									bz.setOuturl(jb.getString("outurl"));
									// The image path in the reply is made absolute by prefixing
									// the server root.
									bz.setPic("http://www.appserver.example/"
											+ jb.getString("pic"));
									bz.setTitle(jb.getString("title"));
									list.add(bz);
								}
								// Page 1 covers both the first load and pull-to-refresh, and it
								// builds a fresh adapter. Every other page is appended to the
								// existing adapter.
								if (page == 1) {
									mMyAdapter = new MyAdapterForQuDian(list,
											FinalBitmap
													.create(getApplicationContext()));
									srf.setRefreshing(false);
									mRecyclerView.setAdapter(mMyAdapter);
								} else {
									mMyAdapter.add(list);
									// Inserts after the item that was last visible when the load
									// fired. That item was the final one, so with 10 old items
									// (index 9) the new range starts at 10.
									mMyAdapter.notifyItemRangeInserted(
											lastVisibleItem + 1,
											list.size());
								}
								// The listener is set again after every reply, so it is always on
								// the adapter that is current.
								mMyAdapter
										.setOnItemClickListener(new MyAdapterForQuDian.OnRecyclerViewItemClickListener() {
											@Override
											public void onItemClick(View view,
													BZsmallClass data) {
												// Reports the tapped item's id through HttpManager
												// with code 4, then opens the item's outurl in
												// TaoBaoWebView.
												HttpManager.DiaoyanGood(
														getApplicationContext(),
														4, data.getId());
												LogCat.logInfo("url" + data);
												Intent inte = new Intent(
														getApplicationContext(),
														TaoBaoWebView.class);
												inte.putExtra("url",
														data.getOuturl());
												inte.putExtra("type", "趣店探索");
												startActivity(inte);
											}
										});
								isLoadingMore = false;
							} catch (JSONException e) {
								e.printStackTrace();
								srf.setRefreshing(false);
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
