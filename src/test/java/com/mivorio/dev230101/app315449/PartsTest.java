/*
 * Robolectric checks of single parts: the Glide decode format; how AspectRatioImageView sizes a
 * 2:1 drawable from its aspectRatio, parentViewId and widthRatio attributes; how
 * ColumnGridLayoutManager picks its span count; that the grid drops its adapter when detached; and
 * that AudioItem parcels to nothing.
 */
package com.mivorio.dev230101.app315449;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	/**
	 * JUnit makes a new test instance for each test, so each test gets a fresh plain activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void glideModuleFromManifestPrefersArgb8888() throws Exception {
		// getDecodeFormat is private, so it is read by reflection from the instance that Glide.get
		// builds.
		Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
		decodeFormat.setAccessible(true);
		assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(activity)));
	}

	/** Measures the view holding a 200x100 drawable in the given space. */
	private static void measure(AspectRatioImageView view, int widthSpec, int heightSpec) {
		// 200 by 100 gives the 2:1 ratio used in every case below.
		view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		view.measure(widthSpec, heightSpec);
	}

	private AspectRatioImageView withAttributes(String aspectRatio, String parentViewId, String widthRatio) {
		AttributeSet attributes = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.aspectRatio, aspectRatio)
				.addAttribute(R.attr.parentViewId, parentViewId)
				.addAttribute(R.attr.widthRatio, widthRatio)
				.build();
		return new AspectRatioImageView(activity, attributes);
	}

	@Test
	public void aspectRatioImageViewMeasuresByItsAttributes() {
		int at400 = MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST);
		// The photo page: both flags fit the drawable inside the space.
		View page = LayoutInflater.from(activity).inflate(R.layout.photo_viewer_page, null);
		AspectRatioImageView photo = page.findViewById(R.id.photo);
		measure(photo, at400, at400);
		assertEquals(400, photo.getMeasuredWidth());
		// The 2:1 drawable fitted into 400 by 400: full width 400, height 400 / 2 = 200.
		assertEquals(200, photo.getMeasuredHeight());

		AspectRatioImageView widthDriven = withAttributes("width", "@id/photo_frame", "1");
		measure(widthDriven, MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), at400);
		// With only width driving, the exact 300 gives a height of 300 / 2 = 150.
		assertEquals(150, widthDriven.getMeasuredHeight());

		// Half the width of the 400 wide ancestor limits the space to 200.
		AspectRatioImageView limited = withAttributes("width|height", "@id/photo_frame", "0.5");
		FrameLayout frame = new FrameLayout(activity);
		frame.setId(R.id.photo_frame);
		frame.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
		frame.addView(limited);
		measure(limited, at400, at400);
		assertEquals(200, limited.getMeasuredWidth());
		// 400 × 0.5 = 200 wide, and the 2:1 ratio gives a height of 100.
		assertEquals(100, limited.getMeasuredHeight());

		// In a window with no ancestor of that id, the walk stops at the root and no limit applies.
		AspectRatioImageView unmatched = withAttributes("width|height", "@id/photo_frame", "0.5");
		// As the window content, the view has ancestors up to the root, none of them with the
		// photo_frame id.
		activity.setContentView(unmatched);
		measure(unmatched, at400, at400);
		assertEquals(400, unmatched.getMeasuredWidth());
	}

	private int spanCountAtTwiceScreenWidth() {
		RecyclerView grid = new RecyclerView(activity);
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
		grid.setLayoutManager(manager);
		// Twice the screen width, so there is room for more than the requested columns.
		grid.layout(0, 0, 2 * ScreenUtils.getScreenWidth(activity), 100);
		// Called directly, so the span count is worked out from the grid's laid-out width.
		manager.onAttachedToWindow(grid);
		int spanCount = manager.getSpanCount();
		// Attached again, it computes from the requested count, not from its last result.
		manager.onAttachedToWindow(grid);
		assertEquals(spanCount, manager.getSpanCount());
		return spanCount;
	}

	@Test
	public void columnGridKeepsColumnWidthOnLargeScreens() {
		// On a normal screen the requested 3 stays, whatever the width.
		assertEquals(3, spanCountAtTwiceScreenWidth());

		// Adds the large size qualifier to the configuration for the rest of this test.
		RuntimeEnvironment.setQualifiers("+large");
		// Columns as wide as a third of the screen: six across twice its width.
		assertEquals(6, spanCountAtTwiceScreenWidth());
	}

	@Test
	public void detachedGridDropsItsAdapter() throws Exception {
		Activity index = IndexScreenTest.launchApp();
		RecyclerView grid = index.findViewById(R.id.recycler);
		assertNotNull(grid.getAdapter());

		((ViewGroup) grid.getParent()).removeView(grid);

		// Removing the grid from its parent detached it from the window, and that cleared the
		// adapter.
		assertNull(grid.getAdapter());
	}

	@Test
	public void audioItemParcelsWithoutFields() {
		Parcel parcel = Parcel.obtain();
		// The creator reads from an empty parcel, so it must read nothing, and writing the item
		// back adds nothing.
		AudioItem.CREATOR.createFromParcel(parcel).writeToParcel(parcel, 0);
		assertEquals(0, parcel.dataSize());
		parcel.setDataPosition(0);
		// Rewound to the start, the empty parcel still yields an item.
		assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
		parcel.recycle();
	}
}
