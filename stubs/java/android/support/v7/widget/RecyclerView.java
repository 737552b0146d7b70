// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7): one child per item, no recycling.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {

	public static abstract class ViewHolder {
		public final View itemView;
		int mViewType;

		public ViewHolder(View itemView) {
			if (itemView == null) {
				throw new IllegalArgumentException("itemView may not be null");
			}
			this.itemView = itemView;
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		RecyclerView mRecyclerView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public final void notifyItemChanged(int position) {
			// This rebinds at once, while the real widget defers rebinding to its next layout
			// pass.
			if (mRecyclerView != null) mRecyclerView.rebind(position);
		}

		public final void notifyItemRangeInserted(int positionStart, int itemCount) {
			// All children are rebuilt, and every position from positionStart on is rebound
			// synchronously, while the real widget binds only what its layout needs and animates
			// the insertion.
			if (mRecyclerView != null) mRecyclerView.rebuild(positionStart);
		}
	}

	/** Subclasses say how items are placed: spans across, span size of an item, orientation. */
	public static abstract class LayoutManager {
		RecyclerView mRecyclerView;

		boolean vertical() {
			return true;
		}

		int spans() {
			return 1;
		}

		int spanSize(int position) {
			return 1;
		}

		/** True: each item goes to the shortest span; false: items fill rows (grid). */
		boolean staggered() {
			return false;
		}

		public int getItemCount() {
			Adapter a = mRecyclerView == null ? null : mRecyclerView.mAdapter;
			return a == null ? 0 : a.getItemCount();
		}

		/** Last position at least partly on screen, in the given span (any span if span < 0), or -1. */
		int lastVisible(int span) {
			return mRecyclerView == null ? -1 : mRecyclerView.lastVisible(span);
		}
	}

	public static abstract class OnScrollListener {
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}
	}

	public static abstract class ItemAnimator {
	}

	public static abstract class ItemDecoration {
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
		}
	}

	public static class State {
	}

	Adapter mAdapter;
	private LayoutManager mLayout;
	private OnScrollListener mScrollListener;
	private ArrayList<ViewHolder> mHolders = new ArrayList<ViewHolder>();
	// Per child (= item position): slot start and end along the scroll axis, and span index.
	private int[] mStart = new int[0], mEnd = new int[0], mSpan = new int[0];
	private int mUnit, mContent;
	private float mLastTouch;
	private final int mTouchSlop;

	public RecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Only an optimisation in the real widget; sizes are always recomputed here. */
	public void setHasFixedSize(boolean hasFixedSize) {
	}

	/** Changes are not animated. */
	public void setItemAnimator(ItemAnimator animator) {
	}

	public void setLayoutManager(LayoutManager layout) {
		if (mLayout != null) mLayout.mRecyclerView = null;
		mLayout = layout;
		if (layout != null) layout.mRecyclerView = this;
		super.scrollTo(0, 0);
		requestLayout();
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null && mAdapter.mRecyclerView == this) mAdapter.mRecyclerView = null;
		mAdapter = adapter;
		if (adapter != null) adapter.mRecyclerView = this;
		mHolders.clear();
		// Every item's holder is created and bound right here, while the real widget creates and
		// binds holders lazily during layout.
		rebuild(0);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	public int getChildPosition(View child) {
		return indexOfChild(child);
	}

	/** Makes one child per item again, keeping holders of the same view type and binding from 'from' on. */
	@SuppressWarnings("unchecked")
	void rebuild(int from) {
		ArrayList<ViewHolder> old = mHolders;
		mHolders = new ArrayList<ViewHolder>();
		removeAllViews();
		int n = mAdapter == null ? 0 : mAdapter.getItemCount();
		for (int i = 0; i < n; i++) {
			int type = mAdapter.getItemViewType(i);
			ViewHolder h = i < old.size() && old.get(i).mViewType == type ? old.get(i) : null;
			if (h == null) {
				h = mAdapter.onCreateViewHolder(this, type);
				h.mViewType = type;
				mAdapter.onBindViewHolder(h, i);
			} else if (i >= from) {
				mAdapter.onBindViewHolder(h, i);
			}
			mHolders.add(h);
			addView(h.itemView);
		}
	}

	@SuppressWarnings("unchecked")
	void rebind(int position) {
		if (position >= 0 && position < mHolders.size()) {
			mAdapter.onBindViewHolder(mHolders.get(position), position);
			requestLayout();
		}
	}

	private boolean vertical() {
		return mLayout == null || mLayout.vertical();
	}

	/** Length of the visible area along the scroll axis. */
	private int viewLength() {
		return vertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
				: getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/** Measures every child for a cross size and places it in a slot; returns the content length. */
	private int place(int cross) {
		int n = getChildCount();
		boolean v = vertical();
		int spans = Math.max(1, mLayout.spans());
		boolean stag = mLayout.staggered();
		mUnit = Math.max(0, cross / spans);
		mStart = new int[n];
		mEnd = new int[n];
		mSpan = new int[n];
		int[] ends = new int[spans];
		int rowStart = 0, rowEnd = 0, col = 0;
		for (int i = 0; i < n; i++) {
			View c = getChildAt(i);
			int size = stag ? 1 : Math.min(spans, Math.max(1, mLayout.spanSize(i)));
			int span = 0;
			if (stag) {
				for (int s = 1; s < spans; s++) {
					if (ends[s] < ends[span]) span = s;
				}
				mStart[i] = ends[span];
			} else {
				if (col + size > spans) {
					rowStart = rowEnd;
					col = 0;
				}
				span = col;
				col += size;
				mStart[i] = rowStart;
			}
			MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
			int crossSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(mUnit * size, MeasureSpec.EXACTLY),
					v ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin, v ? lp.width : lp.height);
			int mainDim = v ? lp.height : lp.width;
			int mainSpec = mainDim >= 0 ? MeasureSpec.makeMeasureSpec(mainDim, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			c.measure(v ? crossSpec : mainSpec, v ? mainSpec : crossSpec);
			mEnd[i] = mStart[i] + (v ? c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
					: c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
			mSpan[i] = span;
			if (stag) ends[span] = mEnd[i];
			else rowEnd = Math.max(rowEnd, mEnd[i]);
		}
		int content = rowEnd;
		for (int e : ends) content = Math.max(content, e);
		return content;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		boolean v = vertical();
		int padCross = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
		int padMain = v ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
		int crossSize = MeasureSpec.getSize(v ? widthSpec : heightSpec);
		mContent = mLayout == null ? 0 : place(crossSize - padCross);
		int mainSize = resolveSize(mContent + padMain, v ? heightSpec : widthSpec);
		setMeasuredDimension(v ? crossSize : mainSize, v ? mainSize : crossSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mLayout == null) return;
		boolean v = vertical();
		int n = Math.min(getChildCount(), mStart.length);
		for (int i = 0; i < n; i++) {
			View c = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
			int cross = mSpan[i] * mUnit;
			int left = getPaddingLeft() + lp.leftMargin + (v ? cross : mStart[i]);
			int top = getPaddingTop() + lp.topMargin + (v ? mStart[i] : cross);
			c.layout(left, top, left + c.getMeasuredWidth(), top + c.getMeasuredHeight());
		}
		moveTo(getScrollX(), getScrollY());
	}

	int lastVisible(int span) {
		int from = vertical() ? getScrollY() : getScrollX();
		int to = from + viewLength();
		for (int i = mStart.length - 1; i >= 0; i--) {
			if ((span < 0 || mSpan[i] == span) && mStart[i] < to && mEnd[i] > from) return i;
		}
		return -1;
	}

	@Override
	public void scrollTo(int x, int y) {
		if (isLayoutRequested() && getWidth() > 0) {
			measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
			layout(getLeft(), getTop(), getRight(), getBottom());
		}
		moveTo(x, y);
	}

	/** Scrolls within the content and tells the listener how far it moved. */
	private void moveTo(int x, int y) {
		int range = Math.max(0, mContent - viewLength());
		int nx = vertical() ? 0 : Math.max(0, Math.min(x, range));
		int ny = vertical() ? Math.max(0, Math.min(y, range)) : 0;
		int dx = nx - getScrollX(), dy = ny - getScrollY();
		if (dx == 0 && dy == 0) return;
		super.scrollTo(nx, ny);
		if (mScrollListener != null) mScrollListener.onScrolled(this, dx, dy);
	}

	@Override
	protected int computeVerticalScrollRange() {
		return vertical() ? mContent : super.computeVerticalScrollRange();
	}

	@Override
	protected int computeVerticalScrollExtent() {
		return vertical() ? viewLength() : super.computeVerticalScrollExtent();
	}

	private float touchPos(MotionEvent e) {
		return vertical() ? e.getY() : e.getX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastTouch = touchPos(e);
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(touchPos(e) - mLastTouch) > mTouchSlop) {
			mLastTouch = touchPos(e);
			return true;
		}
		return false;
	}

	/**
	 * Dragging scrolls exactly by the finger distance, and there is no fling after release, unlike
	 * the real widget.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int d = (int) (mLastTouch - touchPos(e));
			scrollBy(vertical() ? 0 : d, vertical() ? d : 0);
			mLastTouch -= d;
		} else if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastTouch = touchPos(e);
		}
		return true;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return vertical() ? new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
				: new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
