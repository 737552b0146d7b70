/*
 * Lists items in a single vertical column, loaded 8 per page from the server's article list
 * endpoint. The roottype, column, title and type values all come from the launching Intent.
 * onCreate calls initView and then loads page 1. Pull-to-refresh reloads page 1, and scrolling to
 * the end requests the next page. Both the refresh listener and the scroll listener go through
 * getData, which shares page, isLoadingMore and lastVisibleItem with them. Tapping an item opens
 * the URL the adapter hands back in a web view. The label sent with that URL depends on roottype
 * and type.
 */
package com.ixdedex.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.adapter.MyAdapter;
import com.ixdedex.model.BZsmallClass;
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

public class ZhangZSActivity extends BaseActivity implements View.OnClickListener {
	private RecyclerView mRecyclerView;
	LinearLayoutManager mLinearLayoutManager;
	MyAdapter mMyAdapter;
	SwipeRefreshLayout srf;
	int page = 1;
	List<BZsmallClass> list;
	int lastVisibleItem;
	boolean isLoadingMore = false;
	TextView title;
	/**
	 * roottype and column are sent with every request. roottype also picks the label passed when
	 * an item is tapped.
	 */
	String roottype, column, url;
	ImageView iv_back;
	Intent mIntent;
	/**
	 * Passed to the adapter. When roottype is not "0", it picks one of two labels.
	 */
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_bizhismallclass);
		PushAgent.getInstance(this).onAppStart();
		initView();
		// page is still 1 here, so this is the first-page load.
		getData(page);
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
		mIntent = getIntent();
		// The Intent must carry extras. roottype, column, url, type and title are all read from
		// them.
		roottype = mIntent.getExtras().getString("roottype");
		column = mIntent.getExtras().getString("column");
		url = mIntent.getExtras().getString("url");
		type = mIntent.getExtras().getInt("type");
		mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		// Single-column vertical list.
		mLinearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mRecyclerView.setHasFixedSize(false);
		mRecyclerView.setAnimationCacheEnabled(true);
		title = (TextView) findViewById(R.id.title_center);
		title.setText(mIntent.getExtras().getString("title"));
		iv_back = (ImageView) findViewById(R.id.title_back);
		iv_back.setOnClickListener(this);
		srf = (SwipeRefreshLayout) findViewById(R.id.slz_srl);
		srf.setColorScheme(R.color.red, R.color.yellow, R.color.blue,
				R.color.darkviolet);
		srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// Resets the counter so the next scroll load asks for page 2. The page-1 reply
				// replaces the adapter and drops appended pages.
				page = 1;
				getData(1);
			}
		});
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LogCat.logInfo("aaa");
				lastVisibleItem = mLinearLayoutManager
						.findLastVisibleItemPosition();
				int totalItemCount = mLinearLayoutManager.getItemCount();
				LogCat.logInfo("lastVisibleItem" + lastVisibleItem);
				LogCat.logInfo("totalItemCount" + totalItemCount);
				// 滑到底部时加载下一页
				if (lastVisibleItem + 1 == totalItemCount) {
					if (dy > 0) {
						LogCat.logInfo("进来了一次");
						if (!isLoadingMore) {
							isLoadingMore = true;
							// Pre-increment stores the new page before the request, e.g. 1 becomes
							// 2.
							getData(++page);
						}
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

	/**
	 * The parameter page hides the field, so the callbacks test the page that was requested.
	 */
	private void getData(int page) {
		AjaxParams params = new AjaxParams();
		params.put("roottype", roottype);
		params.put("page", page + "");
		params.put("pagesize", "8");
		params.put("column", column);

		FinalHttp fh = new FinalHttp();
		fh.post(
				"http://www.appserver.example/show/index.php?s=/Home/Article/getList.html",
				params, new AjaxCallBack() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						srf.setRefreshing(false);
						// Rolls the counter back so the failed page is requested again, e.g. a
						// failed page 3 leaves page at 2.
						if (page > 1) {
							ZhangZSActivity.this.page = page - 1;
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
									bz.setOuturl(jb.getString("outurl"));
									bz.setPic("http://www.appserver.example/"
											+ jb.getString("pic"));
									bz.setTitle(jb.getString("title"));
									list.add(bz);
								}
								// Page 1 builds a fresh adapter with the Intent's type. Other
								// pages are appended.
								if (page == 1) {
									mMyAdapter = new MyAdapter(list,
											FinalBitmap
													.create(getApplicationContext()),type);
									srf.setRefreshing(false);
									mRecyclerView.setAdapter(mMyAdapter);
								} else {
									mMyAdapter.add(list);
									// Inserts after the item last visible when the load fired.
									// With 8 old items (index 7) the range starts at 8.
									mMyAdapter.notifyItemRangeInserted(
											lastVisibleItem + 1,
											list.size());
								}
								mMyAdapter
										.setOnItemClickListener(new MyAdapter.OnRecyclerViewItemClickListener() {
											@Override
											public void onItemClick(View view,
													String data) {
												Intent inte = new Intent(
														getApplicationContext(),
														TaoBaoWebView.class);
												inte.putExtra("url", data);
												// roottype "0" gets one fixed label whatever type
												// is. Otherwise type 0 gives one label and any other
												// value gives the second.
												if(roottype.equals("0")){
													inte.putExtra("type", "装修百科");
												}else{
													inte.putExtra("type", type==0?"壁纸小课堂":"案例赏析");
												}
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
}
