// Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = VERTICAL;

	public LinearLayoutManager(Context context) {
	}

	public void setOrientation(int orientation) {
		// Any value but VERTICAL is treated as horizontal, while the real class throws on an
		// invalid orientation.
		mOrientation = orientation;
		if (mRecyclerView != null) mRecyclerView.requestLayout();
	}

	@Override
	boolean vertical() {
		return mOrientation == VERTICAL;
	}

	public int findLastVisibleItemPosition() {
		return lastVisible(-1);
	}
}
