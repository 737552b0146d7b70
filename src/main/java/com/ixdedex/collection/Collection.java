/*
 * Shows saved collection entries as a list of images, where each entry is a path string from
 * SuCai.getCollect() and its ori.jpg is what gets drawn. The list is re-read from
 * SuCai.getCollect() on create, on restart and after each deletion, and tv_isshow switches between
 * the list and an empty-state text. A tap opens Diy with the entry path. A confirmed long press
 * deletes the entry on disk through delete, then reloads the list or closes the screen.
 */
package com.ixdedex.collection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.room.Diy;
import com.ixdedex.sucai.SuCai;
import com.ixdedex.tools.Tools;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class Collection extends BaseActivity {
	ImageView btn_back;
	TextView tv_title;
	/**
	 * Row image size in pixels, worked out once by the adapter from the first row it draws and
	 * reused for every later row; 0 means not yet worked out.
	 */
	int width,height;
	ListView lv_con;
	FinalBitmap fb;
	TextView tv;
	List<String> list;
	List<Bitmap> mList_bitmap;
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.i("aaa","resulme");
	}

	/**
	 * Runs when the user comes back to this stopped activity, for example from Diy, so entries are
	 * re-read and a new adapter is set to redraw the rows.
	 */
	protected void onRestart() {
		super.onRestart();
		list = SuCai.getCollect();
		if(list.size()>0){
			tv_isshow(false);
			lv_con.setAdapter(new myAdapter());
		}else{
			tv_isshow(true);
		}
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		PushAgent.getInstance(this).onAppStart();
		initView();
	}
	private void initView() {
		list = new ArrayList<String>();
		fb = FinalBitmap.create(getApplicationContext());
		mList_bitmap = new ArrayList<Bitmap>();
		btn_back = (ImageView)findViewById(R.id.title_back);
		tv_title = (TextView)findViewById(R.id.title_center);
		tv_title.setText("我的收藏");
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backMyActivity();
			}
		});
		lv_con = (ListView)findViewById(R.id.shoucang_list);
		tv = (TextView)findViewById(R.id.collect_tv);
		
		// Position indexes list directly because adapter rows map one to one onto list.
		lv_con.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent inte = new Intent(getApplicationContext(),Diy.class);
				inte.putExtra("formwhere", 2);
				inte.putExtra("file_url", list.get(position));
				startActivity(inte);
			}
		});
		lv_con.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Collection.this);
                builder.setMessage(getResources().getString(R.string.quedingma))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	// Deletes on disk, then re-reads the collection instead of removing the
                    	// item from list, so the rows match SuCai.getCollect(). If it returns
                    	// nothing, the activity finishes rather than showing the empty text.
                    	File file = new File(list.get(position));
                    	delete(file);
                    	Log.i("aaa", list.get(position));
                    	list = SuCai.getCollect();
                    	if(list.size()>0){
                    		lv_con.setAdapter(new myAdapter());
                    		
                    	}else{
                    		finish();
                    	}
                    }
                })
                .setNegativeButton(getResources().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                         dialog.cancel();
                    }
                }).show();
                builder.create();
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
		 
		list = SuCai.getCollect();
		if(list.size()>0){
			tv_isshow(false);
			lv_con.setAdapter(new myAdapter());
		}else{
			tv_isshow(true);
		}
		
	}
	/**
	 * Depth-first removal: children go before their parent because File.delete fails on a
	 * non-empty directory. If listFiles returns null (unreadable), only the directory itself is
	 * tried. A path that is neither file nor directory is left alone.
	 */
	public static void delete(File file) {  
		  if (file.isFile()) {  
		      file.delete();  
		      return;  
		    }  
		    if(file.isDirectory()){  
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
	 * True shows the empty text and hides the list, false the reverse; INVISIBLE keeps both views'
	 * layout space.
	 */
	public void tv_isshow(boolean blo){
		if(blo){
			tv.setVisibility(View.VISIBLE);
			lv_con.setVisibility(View.INVISIBLE);
			
		}else{
			lv_con.setVisibility(View.VISIBLE);
			tv.setVisibility(View.INVISIBLE);
		}
	}
	class myAdapter extends BaseAdapter{
		public int getCount() {
			return list.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return position;
		}
		class ViewHolder{
			ImageView iv;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			if(convertView == null){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.collection_item, null);
				h = new ViewHolder();
				h.iv = (ImageView)convertView.findViewById(R.id.listview_item_iv_id);
				convertView.setTag(h);
			}else{
				h = (ViewHolder)convertView.getTag();
			}
			// Height keeps the image's aspect ratio at full window width: width 1080 and an
			// 800x600 ori.jpg give 1080 * 600 / 800 = 810, multiplied first so integer division
			// loses less.
			if(height == 0 || width == 0){
				width = Tools.window_width;
				height = width * BitmapFactory.decodeFile(list.get(position)+"/ori.jpg").getHeight() / BitmapFactory.decodeFile(list.get(position)+"/ori.jpg").getWidth();
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) h.iv.getLayoutParams();
			params.height = height;
			params.width = width;
			h.iv.setLayoutParams(params);
			// Paths containing isf at any index above 0 are decoded here and passed through
			// SuCai.convertBmp; the others load through FinalBitmap at width x height.
			if(list.get(position).indexOf("isf")>0){
				h.iv.setImageBitmap(SuCai.convertBmp(BitmapFactory.decodeFile(list.get(position)+"/ori.jpg")));
			}else{
				fb.display(h.iv, list.get(position)+"/ori.jpg", width, height);
			}
			return convertView;
		}
		
	}
	protected void onDestroy() {
		super.onDestroy();
		Log.i("aaa", "调用了destory");
		for(Bitmap bitmap : mList_bitmap){
			bitmap.recycle();
		}
	}
	
}
