/*
 * Stand-in for the ad service, which can't be had here: instead of loading an ad it fills the ad
 * area with a plain placeholder banner.
 */
package com.mivorio.dev230101.app315449;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader {
	private AdLoader() {
	}

	public static void loadAd(Activity activity, LinearLayout adLayout) {
		showPlaceholder(activity, adLayout, "Ad");
	}

	public static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
		showPlaceholder(activity, adLayout, "Ad: " + placement);
	}

	private static void showPlaceholder(Activity activity, LinearLayout adLayout, String text) {
		if (adLayout == null) {
			return;
		}
		TextView banner = new TextView(activity);
		banner.setText(text);
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		int height = Math.round(50 * activity.getResources().getDisplayMetrics().density);
		adLayout.removeAllViews();
		adLayout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}
}
