/*
 * Shows a grid of Good items below a caller-supplied header view that always occupies position 0.
 * The constructor builds its own list: a placeholder Good first, then the incoming items. Adapter
 * positions therefore equal list indexes, and the caller's list is not changed by add.
 * getItemViewType marks position 0 as type 0. onCreateViewHolder wraps headview for that type and
 * inflates gridview_item_good for the rest, and only the inflated rows get the click listener and
 * a Good tag. ViewHolder is an inner class because its constructor compares the view against
 * headview.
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

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyAdapterForGood extends RecyclerView.Adapter<MyAdapterForGood.ViewHolder>  implements View.OnClickListener {
	private List<Good> datas;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	FinalBitmap fb;
	private View headview;

	public MyAdapterForGood(List<Good> net_data, FinalBitmap fb,View headview) {
		this.fb = fb;
		this.headview = headview;
		datas = new ArrayList<Good>();
		// 第0项为头部占位
		datas.add(new Good());
		datas.addAll(net_data);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		ViewHolder holder;

		if (viewType == 0) {
			holder = new ViewHolder(headview);
		} else {
			// 获取Layout对象然后找到ImageView已经TextView进而实例化viewholder
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_item_good, viewGroup, false);
			holder = new ViewHolder(view);
			view.setOnClickListener(this);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// The header row is not bound here; it shows whatever the caller put into headview.
		if (!isHeader(position)) {
			int width;
			// Uses the shorter screen side, so 1080x1920 gives 1080 in either orientation and a
			// square side of 540 - 27 = 513.
			if (Tools.window_hith < Tools.window_width) {
				width = Tools.window_hith;
			} else {
				width = Tools.window_width;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.pic.getLayoutParams();
			lp.width = width / 2 - width / 40;
			lp.height = width / 2 - width / 40;
			viewHolder.pic.setLayoutParams(lp);
			fb.display(viewHolder.pic, datas.get(position).getGoodimg(), width / 2 - width / 40, width / 2 - width / 40);

			viewHolder.tv_ago.setPaintFlags(viewHolder.tv_ago.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.tv_ago.setText("￥" + datas.get(position).getOriginal());
			viewHolder.tv_now.setText("￥" + datas.get(position).getPrice());
			viewHolder.tv_title.setText(datas.get(position).getTitle());
			viewHolder.itemView.setTag(datas.get(position));
		}
	}

	// itemview的监听实现
	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(v, (Good) v.getTag());
		}
	}

	public boolean isHeader(int position) {
		return position == 0;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? 0 : 1;
	}

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, Good good);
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
	 * New items go after the existing ones, so the header stays at index 0 and indexes still match
	 * positions.
	 */
	public void add(List<Good> data) {
		datas.addAll(data);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView pic;
		public TextView tv_ago;
		public TextView tv_now ;
		public TextView tv_title ;

		public ViewHolder(View view) {
			super(view);
			// The header has none of these ids, so its fields stay null; onBindViewHolder skips
			// position 0 and never reads them.
			if(view!=headview){			
			pic = (ImageView) view.findViewById(R.id.good_item_iv);
			tv_ago = (TextView) view.findViewById(R.id.good_item_tv_ago);
			tv_now = (TextView) view.findViewById(R.id.good_item_tv_now);
			tv_title = (TextView) view.findViewById(R.id.tv3);
			}
		}
	}
}
