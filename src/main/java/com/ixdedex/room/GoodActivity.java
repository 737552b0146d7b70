/*
 * Shows a two-column grid of goods with pull-to-refresh and endless scrolling, loaded page by page
 * over HTTP using the url, roottype and title from the launching Intent. Pulling down reloads page
 * 1. Scrolling to the end asks for the next page, and isLoadingMore blocks duplicate requests
 * until that response is parsed or fails. Page 1 replaces the adapter and later pages are
 * appended. A tap opens the item either in the trade SDK's native view or in TaoBaoWebView.
 * onResume and onPause time each visit and report the seconds spent, tagged with roottype.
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
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.adapter.MyAdapterForAllGood;
import com.ixdedex.model.Good;
import com.ixdedex.tools.HttpManager;
import com.ixdedex.tools.LogCat;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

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

public class GoodActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView mRecyclerView;
    GridLayoutManager mGridLayoutManager;
    String roottype,url;
    TextView tv_title;

    @Override
    protected void onResume() {
        super.onResume();
        // Stores the visit start in milliseconds. onPause subtracts this value, so the two
        // timestamps pair up with the lifecycle calls.
        MobclickAgent.onResume(this);
        Date   curDate    =   new    Date(System.currentTimeMillis());//获取当前时间
        data_old = curDate.getTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Date   endDate    =   new    Date(System.currentTimeMillis());//获取当前时间
        data_now = endDate.getTime();
        LogCat.aaa("data_now" + data_now + "data_old" + data_old);
        LogCat.aaa("时间差为" +( data_now - data_old )/ 1000);
        Map<String, String> map_value=new HashMap<>();
        map_value.put("type",roottype);
        // The elapsed milliseconds are cast to int and then divided by 1000, so for example 65400
        // ms is reported as 65 seconds.
        MobclickAgent.onEventValue(getApplicationContext(),"2002",map_value, ((int)(data_now - data_old )/ 1000));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qudiantansuo);
        umeng();
        initView();
    }
    private void umeng() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }
    private void initView() {
        // getExtras() and the roottype key must be present, because getDataForGood calls
        // roottype.equals and would throw a NullPointerException on null.
        url = getIntent().getExtras().getString("url");
        roottype = getIntent().getExtras().getString("roottype");
        tv_title = (TextView)findViewById(R.id.title_center);
        tv_title.setText(getIntent().getExtras().getString("title"));
        ImageView iv_back = (ImageView)findViewById(R.id.title_back);
        iv_back.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mGridLayoutManager = new GridLayoutManager(this, 2);//两列网格显示
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        srf = (SwipeRefreshLayout) findViewById(R.id.slz_srl);
        // 设置进度条的颜色
        srf.setColorScheme(R.color.red, R.color.yellow, R.color.blue, R.color.darkviolet);
        // 设置监听
        srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the paging field so the next scroll-triggered load asks for page 2. The
                // page-1 response then rebuilds the adapter instead of appending.
                page = 1;

                getDataForGood(1);
            }


        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                LogCat.aaa("aaa");
                lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mGridLayoutManager.getItemCount();
                LogCat.aaa("totalItemCount" + totalItemCount);
                // Example: with 14 items, last visible position 13 gives 13 + 1 == 14. dy > 0
                // limits the load to downward scrolls only.
                if (lastVisibleItem + 1 == totalItemCount&&dy>0) {
                    LogCat.aaa("进来了一次");
                    if (!isLoadingMore) {
                        // Set before the request and cleared when the response is parsed or the
                        // request fails, so repeated onScrolled calls at the bottom send one
                        // request.
                        isLoadingMore = true;
                        // ++page advances the field before the call, so the argument is the new
                        // page number.
                        getDataForGood(++page);//滑到底部，加载下一页
                    }
                }
            }
        });
        getDataForGood(1);//调用商品
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_back://返回按钮
                backMyActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 记录上下拉刷新
     */
    int page = 1;
    List<Good>list;
    MyAdapterForAllGood mAdapter;
    int lastVisibleItem;
    SwipeRefreshLayout srf;
    boolean isLoadingMore = false;
    long data_now;
    long data_old;

    /**
     * Inside this method and its callbacks, page means this argument, not the field. The field is
     * changed only through GoodActivity.this.page on failure.
     */
    private void getDataForGood(int page) {//通过请求商品的信息
        AjaxParams params = new AjaxParams();
        // Only roottype "7" sends the extra column and pagesize parameters. Other types send just
        // roottype and page.
        if(roottype.equals("7")){
            params.put("column","s");
            params.put("pagesize","14");
        }
        params.put("roottype" ,roottype);
        params.put("page",page+"");
        FinalHttp fh = new FinalHttp();
        fh.post("http://www.shop.example" + url, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object t) {
                LogCat.aaa("后台数据为"+t.toString());
                if(t.toString() == null){
                    return;
                }else{
                    // A fresh list for each response. On page 1 it becomes the adapter's data, and
                    // on later pages it is passed to mAdapter.add.
                    list = new ArrayList<Good>();
                    try {
                        // The body must be a JSON object holding a list array. getString throws
                        // JSONException on any missing key, so one incomplete item makes the catch
                        // drop the whole page.
                        JSONArray ja =new JSONObject(t+"").getJSONArray("list");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jb = ja.getJSONObject(i);
                            Good mGood = new Good();
                            mGood.setGoodfrom(jb.getString("goodfrom"));
                            mGood.setOriginal(jb.getString("price"));
                            mGood.setPrice(jb.getString("original"));
                            // Image paths arrive relative and are prefixed with the site root
                            // here, before the adapter loads them.
                            mGood.setGoodimg("http://www.shop.example/" + jb.getString("goodimg"));
                            mGood.setGoodid(jb.getString("goodid"));
                            mGood.setAndorid_url(jb.getString("andorid_url"));
                            mGood.setTitle(jb.getString("title"));
                            mGood.setIsUrl(jb.getString("isUrl"));
                            list.add(mGood);
                        }
                        srf.setRefreshing(false);//结束下拉刷新
                        // Page 1 replaces the adapter, which drops any pages appended earlier.
                        // Later pages are appended and announced as an inserted range starting
                        // after the last visible position.
                        if (page == 1) {
                            mAdapter = new MyAdapterForAllGood(list, FinalBitmap.create(getApplicationContext()));
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            LogCat.aaa("mAdapter.add(lsit_two);");
                            mAdapter.add(list);
                            mAdapter.notifyItemRangeInserted(lastVisibleItem + 1, list.size());
                        }
                        isLoadingMore = false;//加载好了 可以、执行滑到底部
                        // Attached again after every successful page, so the listener always sits
                        // on the current adapter.
                        mAdapter.setOnItemClickListener(new MyAdapterForAllGood.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, Good data) {//跳转到相应的Acitivity
                                HttpManager.DiaoyanGood(getApplicationContext(),3,data.getGoodid());
                                // isUrl "0" opens the native item detail, which needs goodid to
                                // parse as a long and goodfrom as an int. Any other value opens
                                // the item's android url page in TaoBaoWebView.
                                if(data.getIsUrl().equals("0")){
                                    showTaokeItemDetailByItemId(data.getGoodid(),Integer.parseInt(data.getGoodfrom()));

                                }else{
                                    Intent inte = new Intent();
                                    inte.setClass(getApplicationContext(), TaoBaoWebView.class);
                                    inte.putExtra("url",data.getAndorid_url());//商品详情页的url
                                    inte.putExtra("type","商品详情");
                                    inte.putExtra("imagepath",data.getGoodimg());
                                    inte.putExtra("title",data.getTitle());
                                    startActivity(inte);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // The flags are reset so refreshing and paging can be tried again, but
                        // unlike onFailure the page field is not rolled back here.
                        srf.setRefreshing(false);
                        isLoadingMore = false;
                    }
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                srf.setRefreshing(false);
                // Rolls the field back so the next scroll to the bottom asks for the same page
                // again. For example, a failed page 3 leaves the field at 2, and ++page then
                // requests 3.
                if (page > 1) {
                    GoodActivity.this.page = page - 1;
                }
                isLoadingMore = false;
            }
        });
    }

    /**
     * Opens an item through the trade SDK's ItemService. Long.parseLong throws if id is not
     * numeric. type is passed through unchanged, exParams selects the baichuanH5 detail view, and
     * the taoke params carry the pid and unionId.
     */
    public void showTaokeItemDetailByItemId(String id,int type){
    //商品详情跳转
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("itemDetailViewType", "baichuanH5");
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "YOUR_TAOKE_PID";
        taokeParams.unionId = "null";
        ItemService itemService = AlibabaSDK.getService(ItemService.class);
        itemService.showTaokeItemDetailByItemId(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                // 支付成功回调
                Toast.makeText(getApplicationContext(),"支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only the order-query error gets its own message. Every other failure code is
                // shown as a cancelled trade.
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(getApplicationContext(),"确认交易订单失败", Toast.LENGTH_SHORT).show();
                } else {
                    // 用户自主取消
                    Toast.makeText(getApplicationContext(),"交易取消", Toast.LENGTH_SHORT).show();
                }
            }
        }, taeWebViewUiSettings, Long.parseLong(id), type, exParams, taokeParams);
    }

}
