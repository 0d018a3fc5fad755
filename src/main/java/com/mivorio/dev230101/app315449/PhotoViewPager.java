/*
 * A plain ViewPager plus the package-visible activeView field; the two constructors cover creation
 * from code and inflation from XML.
 */
package com.mivorio.dev230101.app315449;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The photo screen's pager. */
public class PhotoViewPager extends ViewPager {
	/** The page view in use; cleared when another page is selected. */
	View activeView;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
