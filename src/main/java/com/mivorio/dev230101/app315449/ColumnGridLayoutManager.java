/*
 * Grid layout manager that remembers the span count asked for and, once attached, may raise it on
 * large screens so each column is about as wide as that count's column across the full screen. If
 * the RecyclerView has no width yet, a one-shot global layout listener repeats the computation
 * after layout. Computed counts go through super.setSpanCount, so the requested count is kept.
 */
package com.mivorio.dev230101.app315449;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	/**
	 * Weak, so the manager does not keep a detached RecyclerView alive; it is cleared on detach,
	 * after which computeSpanCount returns its input.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
	protected int requestedSpanCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	protected final int computeSpanCount(int spanCount) {
		final RecyclerView recyclerView = recyclerViewRef.get();

		if (recyclerView == null) {
			return spanCount;
		}

		if (recyclerView.getWidth() == 0) {
			// View is not yet set up so subscribe to receive updates.
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
			return spanCount;
		}
		Context context = recyclerView.getContext();
		if (ScreenUtils.isLargeScreen(context)) {
			final int width = recyclerView.getWidth();
			final int screenWidth = ScreenUtils.getScreenWidth(context);

			// Example: screen 1200 and span 3 give 400; for a view width of 1600, 3 columns are
			// 533 wide (delta 133), 4 are 400 (delta 0) and 5 are 320 (delta 80, stop), so 4 is
			// chosen.
			final int perScreenWidth = screenWidth / spanCount;

			int newSpanCount = spanCount;
			int prevDelta = Integer.MAX_VALUE;
			int delta = Integer.MAX_VALUE;

			// Pick the column count whose column width is closest to the per-screen column width.
			for (int index = 0; index < 9; index++) {
				int column = spanCount + index;
				final int colWidth = width / column;
				delta = Math.abs(colWidth - perScreenWidth);
				if (delta < prevDelta) {
					prevDelta = delta;
					newSpanCount = column;
				} else if (delta > prevDelta) {
					break;
				}
			}

			return newSpanCount;
		}
		return spanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerViewRef = new WeakReference<RecyclerView>(view);
		super.setSpanCount(computeSpanCount(requestedSpanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}


	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		// The stored count is the one asked for. Computed counts are set through super, so each
		// recomputation starts from it.
		requestedSpanCount = spanCount;
	}

	protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public GlobalLayoutListener(RecyclerView view) {
			recyclerView = view;
		}

		@Override
		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		public final void onGlobalLayout() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				// removeOnGlobalLayoutListener exists only from Jelly Bean, so older releases use
				// the deprecated name; removing first makes the listener run once.
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
		}
	}
}
