/*
 * Shows BZsmallClass records as square picture cards inflated from qudiantansuo_item. The adapter
 * itself is the click listener of every item root. onBindViewHolder stores the record as the
 * root's tag, and onClick casts it back and forwards it to the registered
 * OnRecyclerViewItemClickListener. The list is held by reference, and add appends to it without
 * notifying the RecyclerView.
 */
package com.ixdedex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdedex.model.BZsmallClass;
import com.ixdedex.tools.Tools;
import com.ixdedex.ixdedex.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyAdapterForQuDian extends RecyclerView.Adapter<MyAdapterForQuDian.ViewHolder>  implements View.OnClickListener {
	private List<BZsmallClass> datas;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	FinalBitmap fb;
	public MyAdapterForQuDian(List<BZsmallClass> datas, FinalBitmap fb) {
		this.datas = datas;
		this.fb = fb;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		//获取Layout对象然后找到ImageView已经TextView进而实例化viewholder
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qudiantansuo_item, viewGroup, false);
		ViewHolder vh = new ViewHolder(view);
		//重要，虽然是textview的点击事件，但是对于外面去说itemview是最为外面的引用。所以要把监听设置到外面的引用，而不是设置到viewholder里的textview上面
		view.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) viewHolder.pic.getLayoutParams();
		// Square side is half the window width minus 1/40 of it; for 1080 that is 540 - 27 = 513,
		// used for both the layout and the decode size.
		lp.width=Tools.window_width/2-Tools.window_width/40;
		lp.height=Tools.window_width/2-Tools.window_width/40;
		viewHolder.pic.setLayoutParams(lp);
		fb.display(viewHolder.pic, datas.get(position).getPic(),Tools.window_width/2-Tools.window_width/40 ,Tools.window_width/2-Tools.window_width/40 );
//		每个itemview都设置有一个tag值为其引用的bzsmallclass对象
		viewHolder.itemView.setTag(datas.get(position));
	}
//	itemview的监听实现
	 @Override
  public void onClick(View v) {
	   if (mOnItemClickListener != null) {
		   // The cast matches the tag set in onBindViewHolder, so roots must be bound before they
		   // can be clicked.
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
	/**
	 * Appends without any notify call, so new rows appear only after the caller notifies the
	 * adapter.
	 */
	public void add(List<BZsmallClass> data) {
		datas.addAll(data);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView pic;
		public TextView tv;

		public ViewHolder(View view) {
			super(view);
			pic = (ImageView) view.findViewById(R.id.item_qudina_iv);
			tv = (TextView) view.findViewById(R.id.item_qudian_tv);
		}
	}
}
