package com.ixdedex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Slides of a MyGallery carousel. The count is endless; position p shows image p % size.
 * Type 1 (home tab) fills the slide cropped, type 2 (zone page) stretches it to the slide.
 */
public class ImgAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> imgList;
	private FinalBitmap fb;
	private int type;

	public ImgAdapter(Context context, ArrayList<String> imgList, FinalBitmap fb, int type) {
		this.context = context;
		this.imgList = imgList;
		this.fb = fb;
		this.type = type;
	}

	@Override
	public int getCount() {
		return imgList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position % imgList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView instanceof ImageView) {
			iv = (ImageView) convertView;
		} else {
			iv = new ImageView(context);
			iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(type == 1 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
		}
		fb.display(iv, (String) getItem(position));
		return iv;
	}
}
