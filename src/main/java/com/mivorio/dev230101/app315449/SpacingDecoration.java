/*
 * Converts the spacing to pixels once and gives every item the same half-spacing inset on all four
 * sides.
 */
package com.mivorio.dev230101.app315449;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Keeps the given spacing, in dp, between the grid's items: half of it on each side. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	public SpacingDecoration(Context context, float spacingDp) {
		float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
				context.getResources().getDisplayMetrics());
		// Two neighbours add up to the full gap: 8 dp at density 2 is 16 px, 8 per side; an odd 5
		// px rounds 2.5 up to 3, which makes a 6 px gap.
		halfSpacing = Math.round(spacing / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The outer edges of the grid get only the half.
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
