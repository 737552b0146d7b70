// Stand-in for android.support.v4.widget.SwipeRefreshLayout (support-v4 23.x): pull down at the top to refresh.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mListener;
	private volatile boolean mRefreshing;
	private int[] mColors = {Color.GRAY};
	private final Paint mPaint = new Paint();
	private final int mTouchSlop;
	private final float mDensity;
	private float mDownY;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDensity = getResources().getDisplayMetrics().density;
	}

	/** Colour resource ids of the progress indicator. */
	public void setColorScheme(int... colorResIds) {
		mColors = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			mColors[i] = getContext().getColor(colorResIds[i]);
		}
		invalidate();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Does not call the listener; only the pull gesture does. Safe from any thread. */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
		setMeasuredDimension(w, h);
		if (getChildCount() > 0) {
			getChildAt(0).measure(
					MeasureSpec.makeMeasureSpec(Math.max(0, w - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, h - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0) {
			View c = getChildAt(0);
			c.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + c.getMeasuredWidth(),
					getPaddingTop() + c.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = e.getY();
		return e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getY() - mDownY > mTouchSlop
				&& isEnabled() && !mRefreshing && getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
		} else if (e.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing && isEnabled()
				&& e.getY() - mDownY > 64 * mDensity) {
			setRefreshing(true);
			if (mListener != null) mListener.onRefresh();
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRefreshing) {
			// A strip of the scheme colours along the top edge stands for the spinner.
			int w = getWidth(), n = mColors.length;
			for (int i = 0; i < n; i++) {
				mPaint.setColor(mColors[i]);
				canvas.drawRect(i * w / n, 0, (i + 1) * w / n, 4 * mDensity, mPaint);
			}
		}
	}
}
