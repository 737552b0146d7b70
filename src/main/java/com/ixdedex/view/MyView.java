/*
 * Lets the user drag out a rectangle over the view, draws the win image stretched into it, and
 * publishes its corners as fractions of the view size through static fields of Fragment_huxing.
 * onTouchEvent records the drag and invalidates; onDraw recomputes the clamped rectangle and
 * writes the fractions, or zeroes them when the rectangle is too narrow.
 */
package com.ixdedex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixdedex.tools.LogCat;
import com.ixdedex.ixdedex.Fragment_huxing;
import com.ixdedex.ixdedex.R;

public class MyView extends View{

	int x = 0;
	int y = 0;
	int startX = 0;
	int startY = 0;
	int left, top,right,bottom,width,height;
	Paint mPaint;
	/**
	 * Decoded in the field initializer, which runs after the View constructor, so getResources is
	 * available.
	 */
	Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.win);
	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		Log.i("aaa", "onTouchEvent");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Size is read on touch-down and again on each draw.
			width=this.getWidth();
			height=this.getHeight();
			LogCat.aaa("width"+width+"height"+height);
			startX = (int) event.getX();
			startY= (int) event.getY();
			downX=(int) event.getX();
			downY=(int) event.getY();
			// A touch-down alone shows a 100 px square whose top-left corner is the touch point.
			x = startX+100;
			y = startY+100;
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			x = (int) event.getX();
			y = (int) event.getY();
			LogCat.aaa("MotionEvent.ACTION_MOVE"+"x"+x+"y"+y);
			// Each move starts again from the touch-down point.
			startX=downX;
			startY=downY;
			// Swaps keep startX/startY as the smaller corner: down at 300 and a drag to 100 gives
			// start 100 and x 300.
			if(startX>x)
			{
				startX=x;
				x=downX;
			}
			if(startY>y)
			{
				startY=y;
				y=downY;
			}
			invalidate();
			break;
		}

		// Returning true for every event keeps the move events coming after the down.
		return true;
	}
	int downX,downY;
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.i("aaa", "onDraw");
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.FILL);
		width=this.getWidth();
		height=this.getHeight();
		
		if (x > startX) {
			left = startX;
			right = x;
		} else {
			left = x;
			right  = startX;
		}
		if (y > startY) {
			top = startY;
			bottom = y;
		} else {
			top = y;
			bottom  = startY;
		}
		
		// 取代码布局中右边框和下边框的坐标值，能够正确限定矩形的范围
		left = left > 0 ? left : 0;
		right = right > width ? width : right;
		top = top > 0 ? top : 0;
		bottom = bottom > height ? height : bottom;

		
		// Example: left 200 in an 800 px wide view stores 0.25.
		Fragment_huxing.first_x=(float)left/width;
		Fragment_huxing.first_y=(float)top/height;
		Fragment_huxing.end_x=(float)right/width;
		Fragment_huxing.end_y=(float)bottom/height;
		
		// A width fraction under 0.2 (100 to 250 in a 1000 px view gives 0.15), together with a
		// height fraction under 2, clears all four fields and skips drawing.
		if((Fragment_huxing.end_x-Fragment_huxing.first_x)<0.2&&(Fragment_huxing.end_y-Fragment_huxing.first_y)<2)
		{
			Fragment_huxing.first_x=0;
			Fragment_huxing.first_y=0;
			Fragment_huxing.end_x=0;
			Fragment_huxing.end_y=0;
		}
		else
		{
			canvas.drawBitmap(bitmap, null, new RectF(left, top, right,bottom), null);
		}
		
	}
}
