// Stand-in for android.support.v7.widget.StaggeredGridLayoutManager (recyclerview-v7): each item goes to the shortest span.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
	public static final int VERTICAL = 1;

	private final int mSpanCount;
	private final int mOrientation;

	public StaggeredGridLayoutManager(int spanCount, int orientation) {
		mSpanCount = Math.max(1, spanCount);
		mOrientation = orientation;
	}

	public int getSpanCount() {
		return mSpanCount;
	}

	/** For each span, the last item of it that is at least partly visible, or -1. */
	public int[] findLastVisibleItemPositions(int[] into) {
		// A short array is replaced; the library throws IllegalArgumentException.
		if (into == null || into.length < mSpanCount) into = new int[mSpanCount];
		for (int i = 0; i < mSpanCount; i++) {
			into[i] = lastVisible(i);
		}
		return into;
	}

	@Override
	boolean vertical() {
		return mOrientation == VERTICAL;
	}

	@Override
	int spans() {
		return mSpanCount;
	}

	@Override
	boolean staggered() {
		return true;
	}
}
