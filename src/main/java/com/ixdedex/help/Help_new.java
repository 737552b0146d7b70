/*
 * Lists help topics fetched from a server and opens a topic's URL in TaoBaoWebView when its title
 * is tapped. initView wires the title bar and list, then calls getData, which posts to the help
 * endpoint with the R.string.language value as type. A response that parses fully fills list with
 * BangZhu title and url pairs and attaches a new MyAdapter. Until then list is null and the
 * ListView has no adapter, so MyAdapter never runs against an empty field.
 */
package com.ixdedex.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.model.BangZhu;
import com.ixdedex.tools.LogCat;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Help_new extends BaseActivity {
	ListView bangzhu_listivew;
	ImageView iv_back;
	TextView tv_title;
	List<BangZhu> list;
	MyAdapter mMyAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_bangzhu);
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
		tv_title = (TextView)findViewById(R.id.title_center);
		tv_title.setText("帮助目录");
		iv_back = (ImageView)findViewById(R.id.title_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backMyActivity();
			}
		});
		bangzhu_listivew = (ListView)findViewById(R.id.bangzhu_listivew);
		bangzhu_listivew.setDividerHeight(0);
		bangzhu_listivew.setDivider(null);
		getData();
	}
	//创建适配器
	class MyAdapter extends BaseAdapter{
		public int getCount() {
			return list.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		class H{
			TextView tv;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			H h;
			if(convertView == null){
				h = new H();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_bangzhu_item, null);
				h.tv = (TextView)convertView.findViewById(R.id.listview_item_tv);
				convertView.setTag(h);
			}else{
				h = (H)convertView.getTag();
			}
			LogCat.aaa(list.get(position).getTitle());
			String str = list.get(position).getTitle();
			// Titles of 11 or more characters become their first 9 plus "...": a 12-character
			// title ends up 9 + 3 = 12 characters, while a 10-character one stays whole.
			if(str.length()>=11)
				str = str.substring(0,9)+"...";
			h.tv.setText(str);
			// The listener is replaced on every bind, so a recycled row opens the topic at its
			// current position. The full, untruncated title is passed as type.
			h.tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent inte1 = new Intent();
					inte1.setClass(getApplicationContext(), TaoBaoWebView.class);
					inte1.putExtra("url", list.get(position).getUrl());
					inte1.putExtra("type", list.get(position).getTitle());
					startActivity(inte1);
				}
			});
			return convertView;
		}
		
	}
	//获取服务器数据
	public void getData(){
		LogCat.aaa("开始获取数据");
		AjaxParams params=new AjaxParams();
		FinalHttp fh = new FinalHttp();
		String str = getResources().getString(R.string.language);
		// The type query parameter comes from the language string resource, so the topic list
		// follows the app's resource locale.
		fh.post("http://www.helpcenter.example/show/index.php?s=/Home/Article/helpLists.html&type="+str, params,new AjaxCallBack() {
			public void onSuccess(Object t) {
				LogCat.aaa(t.toString());
				// A fresh list replaces any earlier one before parsing starts.
				list = new ArrayList<BangZhu>();
				JSONObject mJsonObject = null;
				try {
					mJsonObject = new JSONObject(t.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// response was not valid JSON
				if (mJsonObject == null) {
					return;
				}
				// A missing result array or a malformed item throws before setAdapter, so items
				// already added stay in list but no new adapter is attached.
				try {
				JSONArray ja = mJsonObject.getJSONArray("result");
					for(int i = 0;i<ja.length();i++){
						JSONObject jb = (JSONObject)ja.get(i);
						BangZhu bz = new BangZhu();
						bz.setTitle(jb.getString("title"));
						bz.setUrl(jb.getString("url"));
						list.add(bz);
					}
					mMyAdapter = new MyAdapter();
					bangzhu_listivew.setAdapter(mMyAdapter);
					LogCat.aaa("list的长度"+list.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// On failure nothing changes: list keeps its prior value and the ListView keeps
			// whatever adapter it had.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}
}
