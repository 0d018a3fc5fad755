/*
 * Robolectric tests of sharing. Whether started from an index long-press or from the photo
 * screen's menu or long-press, the chooser must wrap an image/jpeg ACTION_SEND whose stream URI
 * reads back the same bytes as the asset. The last test talks to FileAssetProvider through the
 * content resolver directly, covering typed opening, the query columns and a missing file.
 */
package com.mivorio.dev230101.app315449;

import static com.mivorio.dev230101.app315449.WallpaperTest.longPressAndChoose;
import static com.mivorio.dev230101.app315449.WallpaperTest.photoBytes;
import static com.mivorio.dev230101.app315449.WallpaperTest.readAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileNotFoundException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The provider authority followed by the asset path of photo 2.
	 */
	private static final String BLUE = "content://com.mivorio.dev230101.app315449.provider.FileAssetProvider/"
			+ "Gallery31191/gallery_315449_230101_31191/photo_blue.jpg";

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Before
	public void loadImagesInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The share chooser sends photo 2 by the provider's URI, which reads back as the asset. */
	private void checkSharedBlue(Activity activity) throws Exception {
		// getNextStartedActivity removes what it returns, so each call checks the latest unseen
		// start.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(BLUE, stream.toString());
		// The resolver opens the URI through the provider, and the bytes are compared with a raw
		// asset read.
		assertArrayEquals(photoBytes(2), readAll(resolver.openInputStream(stream)));
	}

	@Test
	public void indexSharesThePhoto() throws Exception {
		Activity index = IndexScreenTest.launchApp();
		// Item 1 of the context menu is share; item 0 is the wallpaper entry that WallpaperTest
		// uses.
		longPressAndChoose(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2), 1);
		checkSharedBlue(index);
	}

	@Test
	public void photoScreenSharesFromMenuAndLongPress() throws Exception {
		Gallery31191_Content activity = PhotoScreenTest.open(2).get();
		shadowOf(activity).clickMenuItem(R.id.share);
		checkSharedBlue(activity);

		// The long-press path must send the same URI as the menu.
		longPressAndChoose(PhotoScreenTest.page(activity, 2).findViewById(R.id.photo), 1);
		checkSharedBlue(activity);
	}

	@Test
	public void providerServesAssetsToOtherApps() throws Exception {
		Uri blue = Uri.parse(BLUE);
		assertArrayEquals(photoBytes(2),
				readAll(resolver.openTypedAssetFileDescriptor(blue, "image/*", null).createInputStream()));

		Cursor found = resolver.query(blue, null, null, null, null);
		found.moveToFirst();
		// Four columns, in this order, for a file that exists.
		assertEquals(Arrays.asList(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA), Arrays.asList(found.getColumnNames()));
		assertEquals("photo_blue.jpg", found.getString(0));
		// SIZE equals the asset's length in bytes.
		assertEquals(photoBytes(2).length, found.getLong(1));
		assertEquals("image/jpeg", found.getString(2));
		found.close();

		Uri missing = Uri.parse(BLUE.replace("photo_blue", "missing"));
		Cursor unknown = resolver.query(missing, null, null, null, null);
		// For an unknown file the query still returns a cursor, with three columns instead of
		// four.
		assertEquals(3, unknown.getColumnCount());
		unknown.close();
		try {
			resolver.openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			// The exception message carries the whole URI.
			assertEquals("Unable to open file " + missing, e.getMessage());
		}
	}
}
