/*
 * Robolectric tests of the launch screen. launchApp starts whatever activity the manifest names as
 * launcher, runs its lifecycle and drains the main looper. The tests then check the toolbar, the
 * three decoded thumbnails, and the intent that a tap starts. COLOURS and assertColour are shared
 * with the other screen tests.
 */
package com.mivorio.dev230101.app315449;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

	/** The solid colours of the three placeholder photos, in array order. */
	static final int[] COLOURS = {0xC62828, 0x2E7D32, 0x1565C0};

	/** JPEG keeps a solid colour to within a few steps a channel. */
	static void assertColour(int expected, int pixel) {
		// Shifts 0, 8 and 16 pick the blue, green and red bytes; alpha is not compared.
		for (int shift = 0; shift <= 16; shift += 8) {
			assertTrue(Math.abs(((expected >> shift) & 0xFF) - ((pixel >> shift) & 0xFF)) <= 6);
		}
	}

	@Before
	public void loadImagesInline() {
		// Image loads then run inline on the calling thread instead of a pool; their results still
		// arrive through the paused main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the app as Android does: the manifest's MAIN/LAUNCHER activity. */
	static Activity launchApp() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolving the launcher through the package manager tests the manifest entry as well as
		// the class.
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Drains posted work, including the ImageLoadTask results, so thumbnails are set before
		// any assertion.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void launcherOpensPhotoIndexWithDecodedThumbnails() throws Exception {
		Activity activity = launchApp();

		assertTrue(activity instanceof Gallery31191);
		assertEquals("Photo Gallery", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		// The index is the top screen: no Up.
		assertEquals(0, ((Gallery31191) activity).getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		RecyclerView grid = activity.findViewById(R.id.recycler);
		assertTrue(grid instanceof DetachingRecyclerView);
		assertEquals(3, grid.getChildCount());
		for (int i = 0; i < 3; i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			// Each thumbnail must be square: its layout width equals its height.
			assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
			Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
			assertEquals(96, bitmap.getWidth());
			// (48, 48) is the centre of the 96 pixel wide bitmap.
			assertColour(COLOURS[i], bitmap.getPixel(48, 48));
		}
		// Once launched, the ad container holds exactly one child.
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());
	}

	@Test
	public void tapOnThumbnailOpensThatPhoto() throws Exception {
		Activity activity = launchApp();
		RecyclerView grid = activity.findViewById(R.id.recycler);

		// Clicking the third cell must start the photo screen with position 2 in index_position.
		grid.getChildAt(2).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery31191_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));
	}
}
