/*
 * Loads help entries when the view is created and lists them. getData posts a request with the
 * language string resource appended, parses the JSON reply's "result" array into BangZhu title and
 * url pairs, and sets a fresh MyAdapter on the list. Rows show shortened titles, and a tap starts
 * TaoBaoWebView with that entry's url and full title.
 */
package com.ixdedex.ixdedex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.model.BangZhu;
import com.ixdedex.tools.LogCat;
import com.ixdedex.usercenter.TaoBaoWebView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Help index: loads titles and links from the server and opens the chosen one in TaoBaoWebView.
 */
public class Fragment_bangzhu extends Fragment {
	ImageView iv_back;
	TextView tv_title;
	ListView bangzhu_listivew;
	View mView;
	
	/**
	 * Filled by getData before MyAdapter is created; the adapter reads rows from it directly by
	 * position.
	 */
	List<BangZhu> list;
	MyAdapter mMyAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_bangzhu, container, false);
		Fragment_bangzhu.this.initview();
		return mView;
	}

	public void initview() {
		tv_title = (TextView) mView.findViewById(R.id.title_center);
		tv_title.setText("帮助目录");
		iv_back = (ImageView) mView.findViewById(R.id.title_back);
		iv_back.setVisibility(View.INVISIBLE);
		bangzhu_listivew = (ListView)mView.findViewById(R.id.bangzhu_listivew);
		// Together these two calls remove the row separators.
		bangzhu_listivew.setDividerHeight(0);
		bangzhu_listivew.setDivider(null);
		getData(); 
	}
	
	/**
	 * On failure nothing on the screen changes, because onFailure is empty.
	 */
	public void getData(){
		LogCat.aaa("开始获取数据");
		AjaxParams params = new AjaxParams();
		FinalHttp http = new FinalHttp();
		String language = getResources().getString(R.string.language);
		http.post("http://www.homeplan.example/show/index.php?s=/Home/Article/helpLists.html&type="+language, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				LogCat.aaa(t.toString());
				// The list is reset before parsing, so an error in the loop leaves it partly
				// filled, and no new adapter is set because those lines come after the loop.
				list=new ArrayList<BangZhu>();
				JSONObject mJsonObject = null;
				try {
					mJsonObject=new JSONObject(t.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
					return;
				}
				// A body that is not JSON ends above, as a failure does: no adapter is set.
				try {
					// A missing "result" key, or an entry lacking "title" or "url", throws here
					// and skips the adapter.
					JSONArray ja = mJsonObject.getJSONArray("result");
					for(int i=0;i<ja.length();i++){
						JSONObject jb = (JSONObject) ja.get(i);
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
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});

	}
	
    /**
     * Caches the row's TextView in the view tag, so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView tv;

    }
    
	class MyAdapter extends BaseAdapter{  
		
			@Override
			public int getCount() {
				return list.size();
			}  
			@Override  
			public Object getItem(int position) {     
				// Rows are read from list by position, so getItem and getItemId return fixed
				// values.
				return null;
			}  
			@Override
			public long getItemId(int position) {
				return 0;  
			}  
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {  
	            ViewHolder holder;  
	            if(convertView == null){  
	                holder = new ViewHolder();  
	                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_bangzhu_item, null);  
	                holder.tv = (TextView) convertView.findViewById(R.id.listview_item_tv);  
	                convertView.setTag(holder);  
	            }else{  
	                holder = (ViewHolder)convertView.getTag();  
	            } 
	            LogCat.aaa(list.get(position).getTitle());
	            String title = list.get(position).getTitle();
	            // Titles of 11 or more characters keep their first 9 plus "...". A 15-character
	            // title becomes 12 characters, while a 10-character one is shown whole.
	            if(title.length()>=11){
	            	title = title.substring(0, 9)+"...";
	            }
	            holder.tv.setText(title);
	            // The listener is set again on each bind, because a recycled row would otherwise
	            // keep the previous position.
	            holder.tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent inte1 = new Intent();
						inte1.setClass(getActivity().getApplicationContext(), TaoBaoWebView.class);
						inte1.putExtra("url", list.get(position).getUrl());
						// The full, untruncated title is sent as "type".
						inte1.putExtra("type", list.get(position).getTitle());
						startActivity(inte1);
					}
				});
	            return convertView;  
	        }  
		}
}
