/*
 * Reads the screen size class and the width in pixels from the context's current configuration and
 * display metrics.
 */
package com.mivorio.dev230101.app315449;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {
	private ScreenUtils() {
	}

	/** True on large and extra large screens. */
	public static boolean isLargeScreen(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// The size constants rise in order, so normal (2) fails while large (3) and extra large
		// (4) pass.
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** The screen's width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
