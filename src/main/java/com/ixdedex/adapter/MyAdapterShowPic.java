/*
 * Shows BZsmallClass pictures at half the window width, each scaled to its own aspect ratio from
 * getWidth and getHeight. The adapter itself is the click listener of each item root.
 * onBindViewHolder tags the root with the record, and onClick casts the tag back and forwards it
 * to the registered listener. Image URLs and computed sizes are written out through LogCat.aaa on
 * each bind. The list is held by reference, and add appends without notifying.
 */
package com.ixdedex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdedex.model.BZsmallClass;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.ixdedex.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyAdapterShowPic extends RecyclerView.Adapter<MyAdapterShowPic.ViewHolder>  implements View.OnClickListener {
	private List<BZsmallClass> datas;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	FinalBitmap fb;

	public MyAdapterShowPic(List<BZsmallClass> datas, FinalBitmap fb) {
		this.datas = datas;
		this.fb = fb;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// 获取Layout对象然后找到ImageView已经TextView进而实例化viewholder
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.showpic_item, viewGroup, false);
		ViewHolder vh = new ViewHolder(view);
		// 重要，虽然是textview的点击事件，但是对于外面去说itemview是最为外面的引用。所以要把监听设置到外面的引用，而不是设置到viewholder里的textview上面
		view.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		LogCat.aaa(datas.get(position).getPic()+"");
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.pic.getLayoutParams();
		lp.width = Tools.window_width/2;
		// Multiplying before dividing keeps integer precision: width 540 with an 800x1200 image
		// gives 540 * 1200 / 800 = 810; getWidth of 0 throws ArithmeticException.
		lp.height = lp.width*datas.get(position).getHeight()/datas.get(position).getWidth();
		
		viewHolder.pic.setLayoutParams(lp);
		LogCat.aaa("lp.width"+lp.width);
		LogCat.aaa("lp.height"+lp.height);
		// The decode height repeats the same formula, so it equals lp.height.
		fb.display(viewHolder.pic, datas.get(position).getGoodimg(),lp.width ,lp.width * datas.get(position).getHeight() / datas.get(position).getWidth());
//		每个itemview都设置有一个tag值为其引用的bzsmallclass对象
		viewHolder.itemView.setTag(datas.get(position));
	}
	
//	itemview的监听实现
	@Override
  public void onClick(View v) {
	  if (mOnItemClickListener != null) {
		  mOnItemClickListener.onItemClick(v, (BZsmallClass)v.getTag());
      }
  }
	 /**
	  * itemView 的点击事件
	  */
  public interface OnRecyclerViewItemClickListener {

	        void onItemClick(View view, BZsmallClass item);
	    }
	 /**
	     * 设置 Item 点击监听
	     *
	     * @param listener
	     */
	 public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
	        this.mOnItemClickListener = listener;
	    }
	@Override
	public int getItemCount() {
		return datas.size();
	}

	public void add(List<BZsmallClass> data) {
		datas.addAll(data);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView pic;

		public ViewHolder(View view) {
			super(view);
			pic = (ImageView) view.findViewById(R.id.showpic_item_iv);
		}
	}
}
