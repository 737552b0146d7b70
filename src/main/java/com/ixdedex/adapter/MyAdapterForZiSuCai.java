/*
 * Fills grid cells from gridview_double_item with a SuCaiModel image loaded by xUtils BitmapUtils
 * and an optional bold title. The cell size depends on roomtype. Each item root is tagged with its
 * adapter position as an Integer. onClick unboxes that tag and passes the position to the
 * registered listener, which has to look the item up in its own copy of the data. The list is held
 * by reference, and add appends without notifying.
 */
package com.ixdedex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixdedex.model.SuCaiModel;
import com.ixdedex.tools.Tools;
import com.ixdedex.view.RoundAngleImageView;
import com.ixdedex.ixdedex.R;

import java.util.List;

public class MyAdapterForZiSuCai extends RecyclerView.Adapter<MyAdapterForZiSuCai.ViewHolder>  implements View.OnClickListener {
	private List<SuCaiModel> datas;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	BitmapUtils bu;
	private int roomtype;
	public MyAdapterForZiSuCai(List<SuCaiModel> datas, int roomtype, BitmapUtils bu) {
		this.datas = datas;
		this.roomtype = roomtype;
		this.bu = bu;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		//获取Layout对象然后找到ImageView已经TextView进而实例化viewholder
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_double_item, viewGroup, false);
		ViewHolder vh = new ViewHolder(view);
		//重要，虽然是textview的点击事件，但是对于外面去说itemview是最为外面的引用。所以要把监听设置到外面的引用，而不是设置到viewholder里的textview上面
		view.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		int width;
		// Only roomtype 4 uses the window width; height is always a third of window_hith. For
		// 1080x1920, roomtype 4 gives 360x640 and any other value gives 640x640.
		if (roomtype==4) {
			width =Tools.window_width/3;
		} else {
			width =Tools.window_hith/3;
		}
		int height =Tools.window_hith/3;
		RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) viewHolder.iv1.getLayoutParams();
		params.height =height;
		params.width =width;
		viewHolder.iv1.setLayoutParams(params);
		// The image and the title share one LayoutParams instance, so the title area matches the
		// image size, and a later change to either changes both.
		viewHolder.tv1.setLayoutParams(params);
		bu.display(viewHolder.iv1, datas.get(position).getFilename());
		// Titles of 0 or 1 characters are skipped, and getTitle must not return null. A recycled
		// holder has its old text cleared.
		if (datas.get(position).getTitle().length()>1) {
			viewHolder.tv1.getPaint().setFakeBoldText(true);
			viewHolder.tv1.setText(datas.get(position).getTitle());
		} else {
			viewHolder.tv1.setText("");
		}
		// Positions are captured at bind time; add only appends, so tags on rows already bound
		// stay correct.
		viewHolder.itemView.setTag(position);
	}
//	itemview的监听实现
	 @Override
  public void onClick(View v) {
	   if (mOnItemClickListener != null) {
		   // The cast unboxes the Integer stored by onBindViewHolder.
		   mOnItemClickListener.onItemClick(v, (int)v.getTag());
     }
 }
	 
	 public interface OnRecyclerViewItemClickListener {
	        void onItemClick(View view, int position);
	    }
	 public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
	        this.mOnItemClickListener = listener;
	    }
	@Override
	public int getItemCount() {
		return datas.size();
	}

	public void add(List<SuCaiModel> data) {
		datas.addAll(data);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		RoundAngleImageView iv1;
		TextView tv1;
		public ViewHolder(View view) {
			super(view);
			iv1 =  (RoundAngleImageView) view.findViewById(R.id.gridview_item1_id);
			tv1 = (TextView) view.findViewById(R.id.tv1);
		}
	}
	

}
