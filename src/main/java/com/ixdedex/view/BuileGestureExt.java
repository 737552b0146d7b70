/*
 * Turns touches on a view into two kinds of action: a single tap is mapped through Diy.m_GetLight
 * to a hit index and type, which choose a material screen to start, and a fling longer than a
 * seventh of the screen is reported to the OnGestureResult callback as one of four direction
 * constants. The constructor stores the activity and callback and reads the screen size once.
 * Buile then wraps the shared listener in a GestureDetector, and the caller must feed touch events
 * to that detector for either path to run.
 */
package com.ixdedex.view;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixdedex.room.Diy;
import com.ixdedex.room.SuCaiActivity;
import com.ixdedex.sucai.ZiSuCai;
import com.ixdedex.tools.LogCat;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.core.Point;

public class BuileGestureExt {
	private Activity mContext;
	private GestureUtils.Screen screen;
	private OnGestureResult onGestureResult;
	public static final int GESTURE_UP = 0;
	public static final int GESTURE_DOWN = 1;
	public static final int GESTURE_LEFT = 2;
	public static final int GESTURE_RIGHT = 3;
	/**
	 * Static, so the last nonzero hit index survives across taps and instances; a tap that hits
	 * index 0 leaves it unchanged.
	 */
	public static int m_index;
	public static int m_type;
	public BuileGestureExt(Activity context,
			OnGestureResult onGestureResult) {
		this.mContext = context;
		this.onGestureResult = onGestureResult;
		this.screen = GestureUtils.getScreenPix(context);
	}

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			Diy.guigexuanqu();
			Log.i("aaa", "点击了");
			Log.i("aaa","X"+e.getX()+"Y"+e.getY());
			// One-element arrays serve as out-parameters that GetIndexType fills for the tapped
			// point.
			int []index=new int[1];
			int []type=new int[1];
			Diy.m_GetLight.GetIndexType(new Point(e.getX(),e.getY()), index, type);
			m_type=type[0];
			if(index[0]!=0)
			{
				m_index=index[0];
			}
			Log.i("aaa", index[0]+"aaa"+type[0]);
			
			// 根据点中的区域打开对应的素材页面
			if(m_type<2)
			{
				// Only type 0 or 1 with a nonzero hit opens a screen, and m_index then equals
				// index[0]. Branches are checked in order, so room type 4 or 6 wins over any
				// index: a tap on index 200 in room type 4 still opens ZiSuCai with type 54.
				if(index[0]==0)return false;
			   Intent inte =new Intent();
			   if(Diy.room_type==4)
				   {
				  
					        inte.putExtra("roomtype", Diy.room_type);
					        inte.setClass(mContext, ZiSuCai.class);
			                inte.putExtra("type", 54);
			                mContext.startActivity(inte);
				    }
			    else if(Diy.room_type==6)
				   {
				   
						      inte.putExtra("roomtype", Diy.room_type);
			                  inte.setClass(mContext, SuCaiActivity.class);
			                  mContext.startActivity(inte);
				   }
			    else if(m_index==220)
			    {
			    	inte.putExtra("roomtype", Diy.room_type);
	                inte.setClass(mContext, ZiSuCai.class);
	                inte.putExtra("type", 39);
	                mContext.startActivity(inte);
			    }
			    else if (m_index>=180&&m_index<220)
			      {
				
				inte.putExtra("roomtype", Diy.room_type);
	             inte.setClass(mContext, SuCaiActivity.class);
			    inte.putExtra("where", 4);
                mContext.startActivity(inte);
				}
				else if(m_type==1)
				{
					inte.putExtra("roomtype", Diy.room_type);
		            inte.setClass(mContext, SuCaiActivity.class);
			        inte.putExtra("where", 2);
                    mContext.startActivity(inte);
				}
				else
				{
					inte.putExtra("roomtype", Diy.room_type);
		             inte.setClass(mContext, SuCaiActivity.class);
				    inte.putExtra("where", 3);
                    mContext.startActivity(inte);
					
				}
			   
			}
			
			
			
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			LogCat.aaa("onFling");
			float tmpTouchX = e2.getX() - e1.getX();
			float tmpTouchY = e2.getY() - e1.getY();
			// Threshold is a seventh of each screen side, about 154 px on a 1080-wide screen; the
			// axis with the larger movement decides, ties go horizontal, and shorter flings report
			// nothing.
			float pixThresholdX = screen.widthPixels / 7;
			float pixThresholdY = screen.heightPixels / 7;

			float tmpTouchAbsX = Math.abs(tmpTouchX);
			float tmpTouchAbsY = Math.abs(tmpTouchY);

			if (tmpTouchAbsX >= tmpTouchAbsY) {// 水平移动
				if ((tmpTouchX > pixThresholdX)
						|| (tmpTouchX < -pixThresholdX)) {// 移动像素大于screen.pix
					if (tmpTouchX > 0) {
						doResult(GESTURE_RIGHT);
					} else if (tmpTouchX <= 0) {
						doResult(GESTURE_LEFT);
					}
				}
			} else {// 竖直平移
				if ((tmpTouchY > pixThresholdY)
						|| (tmpTouchY < -pixThresholdY)) {// 移动像素大于screen.pix
					if (tmpTouchY > 0) {
						doResult(GESTURE_DOWN);
					} else if (tmpTouchY <= 0) {
						doResult(GESTURE_UP);
					}
				}
			}
			return false;
		}

	};

	public GestureDetector Buile() {
		return new GestureDetector(mContext, onGestureListener);
	}

	/**
	 * Without a callback, recognized flings are dropped silently.
	 */
	public void doResult(int gesture) {
		if (onGestureResult != null)
			onGestureResult.onGestureResult(gesture);
	}

	public static interface OnGestureResult {
		public void onGestureResult(int gesture);
	}

	public void time(String tag) {
		Date d = new Date();
		// Appends a seventeen-digit timestamp, down to milliseconds, to the tag.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");// 设置日期格式
		String date = df.format(d);
		LogCat.aaa(tag + date);
	}

}
