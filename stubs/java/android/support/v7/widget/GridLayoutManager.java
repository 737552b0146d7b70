// Stand-in for android.support.v7.widget.GridLayoutManager (recyclerview-v7).
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

	public static abstract class SpanSizeLookup {
		public abstract int getSpanSize(int position);
	}

	private final int mSpanCount;
	private SpanSizeLookup mSpanSizeLookup;

	public GridLayoutManager(Context context, int spanCount) {
		super(context);
		// Counts below one become one here, while the real class throws an
		// IllegalArgumentException.
		mSpanCount = Math.max(1, spanCount);
	}

	public int getSpanCount() {
		return mSpanCount;
	}

	public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
		mSpanSizeLookup = spanSizeLookup;
	}

	@Override
	int spans() {
		return mSpanCount;
	}

	@Override
	int spanSize(int position) {
		return mSpanSizeLookup == null ? 1 : mSpanSizeLookup.getSpanSize(position);
	}
}
