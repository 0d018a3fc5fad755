/*
 * Base activity: subclasses answer the abstract questions, and onCreate uses the answers to pick
 * the theme overlay, set the layout, install the toolbar and schedule onDelayedAdLoad 30 seconds
 * later. Up navigation finds the parent through ParentNavigationHelper, which walks
 * getParentClassNamesArray in order. The delayed callback is cancelled in onDestroy.
 */
package com.mivorio.dev230101.app315449;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail style on detail activities, lays out the content,
 * sets up the toolbar with Up when a parent is reachable, and runs the delayed ad load.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Decides whether an activity can go Up: its parent is the first class named by
	 * getParentClassNamesArray() that is not the activity itself and can be loaded.
	 */
	public static class ParentNavigationHelper {
		Class<?> findParent(MivorioActivity activity) {
			// Skipping the activity's own name stops a screen from naming itself as its parent;
			// earlier names in the array win.
			for (String className : activity.getParentClassNamesArray()) {
				if (!className.equals(activity.getClass().getName())) {
					try {
						return Class.forName(className);
					} catch (ClassNotFoundException e) {
						// Not part of this build: try the next one.
					}
				}
			}
			return null;
		}

		public boolean isParentReachable(MivorioActivity activity, String style) {
			return findParent(activity) != null;
		}
	}

	/**
	 * 30000 ms, that is 30 seconds after onCreate.
	 */
	private static final long DELAYED_AD_LOAD_MS = 30000;

	/**
	 * Created with the activity, so it posts to the looper of the thread that built it, the main
	 * one for activities.
	 */
	private final Handler handler = new Handler();

	private final Runnable delayedAdLoad = new Runnable() {
		@Override
		public void run() {
			onDelayedAdLoad();
		}
	};

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	/** Sets the activity's layout. */
	protected abstract void setContentView();

	/** The style laid over the theme of a detail activity. */
	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			// The style must be laid over the theme before super.onCreate, which builds the window
			// from the theme.
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		// The layout must be in place before the toolbar is looked up by id below.
		setContentView();

		if (isToolbarEnabled()) {
			setSupportActionBar(findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
		handler.postDelayed(delayedAdLoad, DELAYED_AD_LOAD_MS);
	}

	/** Runs a while after the screen is created, for the ads to load again. */
	public void onDelayedAdLoad() {
	}

	@Override
	protected void onDestroy() {
		// Without this the callback could run after the activity is gone, and the pending message
		// would keep the activity reachable until then.
		handler.removeCallbacks(delayedAdLoad);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			// CLEAR_TOP brings back an existing parent in the task and closes the screens above
			// it; finish then closes this one as well.
			Intent intent = new Intent(this, new ParentNavigationHelper().findParent(this));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Navigator.navigate(this, intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int resId) {
		setTitle(resId);
	}
}
