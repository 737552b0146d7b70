/*
 * Binds a list of BZsmallClass records into RecyclerView cards inflated from bizhiketang, each
 * with a picture sized from Tools.window_width and, when type is 0, a centered title.
 * onCreateViewHolder attaches the adapter itself as the click listener of every item root.
 * onBindViewHolder stores the record's outurl as that root's tag, and onClick reads the tag back
 * and hands it to the registered OnRecyclerViewItemClickListener. The list is kept by reference,
 * and add appends to it without notifying, so rows refresh only when the caller notifies the
 * adapter.
 */
package com.ixdedex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdedex.model.BZsmallClass;
import com.ixdedex.tools.Tools;
import com.ixdedex.view.RoundAngleImageView;
import com.ixdedex.ixdedex.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 描述：通过实现ViewHolder模式实现RecyclerView的adapter
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements View.OnClickListener {
	private List<BZsmallClass> datas;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	FinalBitmap fb;
	/**
	 * Decides whether titles are bound: only 0 is tested, and any other value leaves the title
	 * view as the layout defines it.
	 */
	int type;
	public MyAdapter(List<BZsmallClass> datas, FinalBitmap fb,int type) {
		this.datas = datas;
		this.fb = fb;
		this.type=type;
	}

//	创建ViewHolder
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		//获取Layout对象然后找到ImageView已经TextView进而实例化viewholder
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bizhiketang, viewGroup, false);
		ViewHolder vh = new ViewHolder(view);
		//重要，虽然是textview的点击事件，但是对于外面去说itemview是最为外面的引用。所以要把监听设置到外面的引用，而不是设置到viewholder里的textview上面
		view.setOnClickListener(this);
		return vh;
	}
//	让布局适应
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) viewHolder.pic.getLayoutParams();
		// Sizes come from Tools.window_width, which must be set before binding; for example 1080
		// gives a height of 540 and a width of 1080 - 54 = 1026.
		lp.height=Tools.window_width/2;
		lp.width=Tools.window_width-Tools.window_width/20;
		viewHolder.pic.setLayoutParams(lp);
		// The decode size is the full window width by half of it, not the 1026-style layout width
		// set just above.
		fb.display(viewHolder.pic, datas.get(position).getPic(),Tools.window_width ,Tools.window_width/2);
//		type为0时显示文字
		if(type==0){
			RelativeLayout.LayoutParams lp2=(RelativeLayout.LayoutParams) viewHolder.tv.getLayoutParams();
			lp2.width=Tools.window_width-Tools.window_width/20;
			lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			viewHolder.tv.setLayoutParams(lp2);
			viewHolder.tv.setText(datas.get(position).getTitle());
		}
//		每个itemview都设置有一个tag值为其对应数据的outurl
		viewHolder.itemView.setTag(datas.get(position).getOuturl());
	}
//	itemview的监听实现
	 @Override
    public void onClick(View v) {
		 // Clicks that arrive before a listener is set are dropped.
		 if (mOnItemClickListener != null) {
			 mOnItemClickListener.onItemClick(v, (String)v.getTag());
	        }
     }
	 /**
	     * itemView 的点击事件
	     */
    public interface OnRecyclerViewItemClickListener {

	        void onItemClick(View view, String outurl);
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
	 * Appends to the same list that getItemCount reads, so the new size shows only after a notify
	 * call.
	 */
	public void add(List<BZsmallClass> data) {
		datas.addAll(data);
	}
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public RoundAngleImageView pic;
		public TextView tv;
		public ViewHolder(View view) {
			super(view);
			pic = (RoundAngleImageView) view.findViewById(R.id.bizhiclass_item_iv);
			tv = (TextView) view.findViewById(R.id.bizhiclass_item_tv);
		}
	}
}
