/*
 * Shows Good items as square image cards with the current price, a struck-through original price
 * and a title. Each item root gets the adapter as its click listener. onBindViewHolder tags the
 * root with the Good itself, and onClick casts that tag back and passes it to the registered
 * listener, so the listener needs no position lookup. The list is held by reference, and add
 * appends without notifying the RecyclerView.
 */
package com.ixdedex.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdedex.model.Good;
import com.ixdedex.tools.Tools;
import com.ixdedex.ixdedex.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyAdapterForAllGood extends RecyclerView.Adapter<MyAdapterForAllGood.ViewHolder>  implements View.OnClickListener {
	private List<Good> datas;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	
	FinalBitmap fb;
	public MyAdapterForAllGood(List<Good> datas, FinalBitmap fb) {
		this.datas = datas;
		this.fb = fb;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.geidview_allgood_item, viewGroup, false);
		ViewHolder vh = new ViewHolder(view);
		//重要，虽然是textview的点击事件，但是对于外面去说itemview是最为外面的引用。所以要把监听设置到外面的引用，而不是设置到viewholder里的textview上面
		view.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)viewHolder.pic.getLayoutParams();
		// Square side is half the width minus a 1/40 margin; for 1080 that is 540 - 27 = 513, used
		// for both the layout and the decode size.
		lp.width=Tools.window_width/2-Tools.window_width/40;
		lp.height=Tools.window_width/2-Tools.window_width/40;
		viewHolder.pic.setLayoutParams(lp);
		fb.display(viewHolder.pic, datas.get(position).getGoodimg(),Tools.window_width/2-Tools.window_width/40,Tools.window_width/2-Tools.window_width/40);

		// Strike-through is added to the paint flags already set, and this runs on each
		// bind.
		viewHolder.tv_ago.setPaintFlags(viewHolder.tv_ago.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Both prices get a ￥ prefix by string concatenation of whatever the getters return.
		viewHolder.tv_now.setText("￥"+datas.get(position).getPrice());
		viewHolder.tv_ago.setText("￥"+datas.get(position).getOriginal());
		viewHolder.tv_title.setText(datas.get(position).getTitle());
		// The tag is the Good object read by onClick; the cast there relies on every clickable
		// root having been bound here first.
		viewHolder.itemView.setTag(datas.get(position));
	}
//	itemview的监听实现
	 @Override
  public void onClick(View v) {
	   if (mOnItemClickListener != null) {
		   mOnItemClickListener.onItemClick(v, (Good)v.getTag());
      }
   }
	 
	 public interface OnRecyclerViewItemClickListener {
	        void onItemClick(View view, Good good);
	    }
	 public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
	        this.mOnItemClickListener = listener;
	    }
	@Override
	public int getItemCount() {
		return datas.size();
	}

	public void add(List<Good> data) {
		datas.addAll(data);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView pic;
		public TextView tv_now;
		public TextView tv_ago;
		public TextView tv_title;

		public ViewHolder(View view) {
			super(view);
			pic = (ImageView) view.findViewById(R.id.item_qudina_iv);
			tv_now = (TextView) view.findViewById(R.id.tv1);
			tv_ago = (TextView) view.findViewById(R.id.tv2);
			tv_title = (TextView) view.findViewById(R.id.tv3);
		}
	}
	

}
