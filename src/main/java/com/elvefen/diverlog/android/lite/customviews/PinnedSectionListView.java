package com.elvefen.diverlog.android.lite.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section headers stay pinned at the top while the list scrolls. A row is a
 * header when its view type is one the adapter, a PinnedSectionListAdapter, reports as pinned.
 * The header of the section shown at the top is drawn over the list, and the next header pushes
 * it up as it arrives. The pinned copy is only drawn: taps reach the row underneath, so
 * positions, clicks and children are those of a plain ListView.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Adapter of a PinnedSectionListView: tells which view types are section headers.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private ListAdapter mObservedAdapter;
	private View mPinnedView;
	private int mPinnedPosition = -1;

	/**
	 * A change of the data may change the header rows, so the pinned copy is made again.
	 */
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mPinnedView = null;
		}

		@Override
		public void onInvalidated() {
			mPinnedView = null;
		}
	};

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mObservedAdapter != null) {
			mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mObservedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataSetObserver);
		}
		mPinnedView = null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		int first = getFirstVisiblePosition();
		int section = findSectionPosition(first);
		if (section < 0 || getChildCount() == 0) {
			return;
		}
		View pinned = getPinnedView(section);
		int top = getPaddingTop();

		// The next header below the top pushes the pinned one up once they meet.
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinnedPosition(first + i)) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < top + pinned.getHeight()) {
					offset = nextTop - (top + pinned.getHeight());
				}
				break;
			}
		}

		canvas.save();
		canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		canvas.translate(getPaddingLeft(), top + offset);
		pinned.draw(canvas);
		canvas.restore();
	}

	/**
	 * The nearest header at or above position, or -1 when there is none.
	 */
	private int findSectionPosition(int position) {
		for (int p = position; p >= 0; p--) {
			if (isPinnedPosition(p)) {
				return p;
			}
		}
		return -1;
	}

	private boolean isPinnedPosition(int position) {
		ListAdapter adapter = getAdapter();
		if (!(mObservedAdapter instanceof PinnedSectionListAdapter) || adapter == null
				|| position >= adapter.getCount()) {
			return false;
		}
		int viewType = adapter.getItemViewType(position);
		return viewType >= 0 && ((PinnedSectionListAdapter) mObservedAdapter).isItemViewTypePinned(viewType);
	}

	/**
	 * The header row at position, made by the adapter and laid out to the list's width. It is
	 * kept until another section reaches the top, the width changes or the data changes.
	 */
	private View getPinnedView(int position) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (mPinnedView == null || mPinnedPosition != position || mPinnedView.getWidth() != width) {
			View view = getAdapter().getView(position, null, this);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int heightSpec = (lp != null && lp.height > 0)
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			view.layout(0, 0, width, view.getMeasuredHeight());
			mPinnedView = view;
			mPinnedPosition = position;
		}
		return mPinnedView;
	}
}
