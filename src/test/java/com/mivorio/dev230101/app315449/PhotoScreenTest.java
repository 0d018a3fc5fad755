/*
 * Robolectric tests of the photo screen. open starts Gallery31191_Content at an index_position and
 * drains the main looper. page reaches a page's fragment view through the activity's adapter and
 * pager, and assertPage compares its decoded photo and title. The tests cover the start page and a
 * swipe, Up back to the index, and the caption flag across a re-creation.
 */
package com.mivorio.dev230101.app315449;

import static com.mivorio.dev230101.app315449.IndexScreenTest.COLOURS;
import static com.mivorio.dev230101.app315449.IndexScreenTest.assertColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

	@Before
	public void loadImagesInline() {
		// Loads run inline, so pages have their photos once the looper is drained.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static ActivityController<Gallery31191_Content> open(int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery31191_Content.class)
				.putExtra("index_position", index);
		ActivityController<Gallery31191_Content> controller =
				Robolectric.buildActivity(Gallery31191_Content.class, intent).setup();
		// Delivers the ImageLoadTask results posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The view of the page at that position, as the pager holds it. */
	static View page(Gallery31191_Content activity, int position) {
		// Asks the adapter with the pager as container; the cast expects the adapter's items to be
		// fragments.
		return ((Fragment) activity.pagerAdapter.instantiateItem(activity.viewPager, position)).getView();
	}

	static void assertPage(View page, int photo, String title) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable();
		// The full-size photo is 400 pixels wide, and (200, 150) is sampled for its colour.
		assertEquals(400, drawable.getBitmap().getWidth());
		assertColour(COLOURS[photo], drawable.getBitmap().getPixel(200, 150));
		assertEquals(title, ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
	}

	@Test
	public void opensAtTheGivenPhotoAndSwipesToTheNext() {
		Gallery31191_Content activity = open(1).get();

		assertEquals(3, activity.pagerAdapter.getCount());
		assertEquals(1, activity.viewPager.getCurrentItem());
		View page = page(activity, 1);
		// Page 1 shows photo 1, titled Green.
		assertPage(page, 1, "Green");
		assertEquals("A plain green placeholder photo.",
				((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
		// The pinned detail style is laid over the theme.
		assertEquals(0xFF000000, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());

		// setCurrentItem followed by idle stands in for a swipe.
		activity.viewPager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, activity.viewPager.getCurrentItem());
		assertPage(page(activity, 2), 2, "Blue");
	}

	@Test
	public void upReturnsToTheIndex() {
		Gallery31191_Content activity = open(0).get();
		// The photo screen has a reachable parent, so Up is shown.
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		// clickMenuItem returns whether the activity handled home.
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));

		Intent up = shadowOf(activity).getNextStartedActivity();
		// Up starts the index explicitly and finishes this screen.
		assertEquals(Gallery31191.class.getName(), up.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void captionStateSurvivesRecreation() {
		ActivityController<Gallery31191_Content> controller = open(0);
		Menu menu = shadowOf(controller.get()).getOptionsMenu();
		// Captions are not available in this gallery: no toggle, and they start hidden.
		assertNull(menu.findItem(R.id.captions));
		assertTrue(menu.findItem(R.id.set_as_wallpaper) != null);
		assertTrue(menu.findItem(R.id.share).getIcon() != null);
		assertEquals(View.GONE, page(controller.get(), 0).findViewById(R.id.caption_panel).getVisibility());

		// Sent to onOptionsItemSelected directly, since the menu offers no item with this id.
		controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		assertEquals(View.VISIBLE, page(controller.get(), 0).findViewById(R.id.caption_panel).getVisibility());

		// recreate runs the full destroy and create cycle and builds new fragments, whose caption
		// flag is lost until the activity applies its saved state.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();

		Gallery31191_Content recreated = controller.get();
		assertEquals(View.VISIBLE, page(recreated, 0).findViewById(R.id.caption_panel).getVisibility());
		recreated.viewPager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// A page first created after re-creation gets the restored flag too.
		assertEquals(View.VISIBLE, page(recreated, 1).findViewById(R.id.caption_panel).getVisibility());
	}
}
