/*
 * A GridView BaseAdapter that renders Good cells with a square image, a current price, a
 * struck-through original price and a title. getView inflates gridview_item_good only when
 * convertView is null and stores a GoodViewHolder in its tag, so recycled cells skip the
 * findViewById lookups. getItem returns null and getItemId returns 0 for every position, so code
 * that needs the Good must index list by position.
 */
package com.ixdedex.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdedex.model.Good;
import com.ixdedex.tools.Tools;
import com.ixdedex.view.RoundAngleImageView;
import com.ixdedex.ixdedex.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyGridViewToGood extends BaseAdapter {
	List<Good> list;
	FinalBitmap fb;
	Context context;
	public MyGridViewToGood(List<Good> list, Context context,FinalBitmap fb) {
		super();
		this.list = list;
		this.context = context;
		this.fb=fb;
	}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodViewHolder h;
		if(convertView==null){
			h=new GoodViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.gridview_item_good, null);
			h.iv=(RoundAngleImageView) convertView.findViewById(R.id.good_item_iv);
			h.tv_now=(TextView) convertView.findViewById(R.id.good_item_tv_now);
			h.tv_ago=(TextView) convertView.findViewById(R.id.good_item_tv_ago);
			h.tv_title=(TextView) convertView.findViewById(R.id.tv3);
			convertView.setTag(h);
		}else{
			// A recycled cell is always rebound fully below, so it shows no text or image from its
			// earlier position.
			h=(GoodViewHolder) convertView.getTag();
		}
		int width;
		// Takes the shorter screen side, e.g. 1080x1920 gives 1080 and a side of 540 - 27 = 513.
		if (Tools.window_hith < Tools.window_width) {
			width = Tools.window_hith;
		} else {
			width = Tools.window_width;
		}
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)h.iv.getLayoutParams();
		lp.width=width/2-width/40;
		lp.height=width/2-width/40;
		h.iv.setLayoutParams(lp);
		fb.display(h.iv, list.get(position).getGoodimg(),width/2-width/40 , width/2-width/40);
		// Strike-through is added to the paint flags already set.
		h.tv_ago.setPaintFlags(h.tv_ago.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		h.tv_now.setText("￥"+list.get(position).getPrice());
		h.tv_ago.setText("￥"+list.get(position).getOriginal());
		h.tv_title.setText(list.get(position).getTitle());
		return convertView;
	}

	class GoodViewHolder{
		RoundAngleImageView iv;
		TextView tv_now;
		TextView tv_ago;
		TextView tv_title;
	}
}
