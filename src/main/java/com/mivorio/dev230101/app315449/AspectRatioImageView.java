/*
 * Sizes an ImageView so its drawable keeps its proportions, optionally capped by a fraction of a
 * chosen ancestor's size. The constructor reads the styled attributes once into final fields.
 * onMeasure subtracts padding from the offered sizes, shrinks them to the ancestor's scaled size,
 * then derives one or both dimensions from the drawable's intrinsic size. It hands ImageView exact
 * specs with the padding added back.
 */
package com.mivorio.dev230101.app315449;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that can be sized relative to a parent view and scales the image to fill the
 * available space while keeping its proportions.
 */
public class AspectRatioImageView extends ImageView {

	/**
	 * With only widthAsRatio the height follows the width; with only heightAsRatio the width
	 * follows the height; with both, the drawable is fitted inside both bounds.
	 */
	private final boolean widthAsRatio;
	private final boolean heightAsRatio;
	/**
	 * -1 means no ancestor cap; otherwise it is the id of the ancestor whose size, times
	 * widthRatio and heightRatio, bounds the image.
	 */
	private final int parentViewId;
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
		// aspectRatio is a bit set. Bit 1 sets widthAsRatio, bit 2 sets heightAsRatio, and the
		// value 3 sets both.
		widthAsRatio = ((a.getInt(R.styleable.AspectRatioImageView_aspectRatio, 0) & 1) == 1);
		heightAsRatio = ((a.getInt(R.styleable.AspectRatioImageView_aspectRatio, 0) & 2) == 2);
		parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentViewId, -1);
		widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
		heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int horizontalPadding = (this.getPaddingLeft() + this.getPaddingRight());
		final int verticalPadding = (this.getPaddingTop() + this.getPaddingBottom());

		int final_width;
		int final_height;
		double foundHeight;
		double foundWidth;

		// Sizes start as the offered space minus padding, so the later math is in content pixels.
		final_width = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
		final_height = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

		foundWidth = final_width;
		foundHeight = final_height;

		// The ancestor lookup is skipped when both ratios are 1, even if parentViewId is set.
		if ((parentViewId != -1) && (widthRatio != 1 || heightRatio != 1)) {
			ViewParent parent = getParent();
			View parentView = (View) parent;

			// Walks up from the direct parent until the id matches; reaching a parent that is not
			// a View ends the search with null and no cap.
			while (parentView != null && parentView.getId() != parentViewId) {
				parentView = parentView.getParent() instanceof View ? (View) parentView.getParent() : null;
			}
			if (parentView != null) {
				ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
				if (layoutParams != null) {
					double ancestorWidth;
					// A positive layout width is a fixed size; MATCH_PARENT and WRAP_CONTENT are
					// negative, so the ancestor's last measured width is used instead. Example:
					// width 1000, widthRatio 0.5, padding 20 gives a cap of 480.
					if (layoutParams.width > 0) {
						ancestorWidth = layoutParams.width;
					} else {
						ancestorWidth = parentView.getMeasuredWidth();
					}
					ancestorWidth *= widthRatio;

					ancestorWidth -= horizontalPadding;

					double ancestorHeight;
					if (layoutParams.height > 0) {
						ancestorHeight = layoutParams.height;
					} else {
						ancestorHeight = parentView.getMeasuredHeight();
					}
					ancestorHeight *= heightRatio;

					ancestorHeight -= verticalPadding;

					// The cap only shrinks a size and is ignored when it is zero or negative.
					if (ancestorWidth > 0 && foundWidth > ancestorWidth) {
						foundWidth = ancestorWidth;
					}
					if (ancestorHeight > 0 && foundHeight > ancestorHeight) {
						foundHeight = ancestorHeight;
					}
				}
			}
		}

		final Drawable d = getDrawable();
		if (d != null) {
			if (widthAsRatio && heightAsRatio) {
				double intrinsicWidth = d.getIntrinsicWidth();
				double intrinsicHeight = d.getIntrinsicHeight();
				if (intrinsicWidth > 0 && intrinsicHeight > 0) {
					// Takes the smaller scale so the image fits both bounds. Example: 300x200
					// available with a 100x50 drawable gives scales 3 and 4, so 3, giving 300x150.
					double scale = Math.min(Math.abs(foundWidth / intrinsicWidth), Math.abs(foundHeight / intrinsicHeight));
					int w = (int) ((intrinsicWidth * scale) + 0.5);
					int h = (int) ((intrinsicHeight * scale) + 0.5);
					super.onMeasure(MeasureSpec.makeMeasureSpec(w + horizontalPadding, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h + verticalPadding, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (widthAsRatio) {
				double intrinsicWidth = d.getIntrinsicWidth();
				if (intrinsicWidth > 0) {
					// Height follows the width at the drawable's ratio, rounded to the nearest
					// pixel: width 300 with a 100x50 drawable gives 150. The width spec is passed
					// on unchanged.
					int scaledHeight = (int) ((foundWidth * d.getIntrinsicHeight() / intrinsicWidth) + 0.5);
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(scaledHeight + verticalPadding, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (heightAsRatio) {
				double intrinsicHeight = d.getIntrinsicHeight();
				if (intrinsicHeight > 0) {
					int scaledWidth = (int) ((foundHeight * d.getIntrinsicWidth() / intrinsicHeight) + 0.5);
					super.onMeasure(MeasureSpec.makeMeasureSpec(scaledWidth + horizontalPadding, MeasureSpec.EXACTLY), heightMeasureSpec);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
