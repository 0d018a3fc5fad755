/*
 * Robolectric tests of setting a photo as wallpaper from the index long-press, the photo screen's
 * long-press, and its options menu. The usual route asks for WRITE_EXTERNAL_STORAGE with request
 * code 2, copies the asset into a public Pictures folder, records the file in MediaStore and
 * starts an ACTION_ATTACH_DATA chooser. When no activity takes the chooser, the asset stream goes
 * to WallpaperManager if SET_WALLPAPER is held, and a failure toast shows if it is not. Each
 * trigger is a Runnable, so the index and the photo screen share one scenario.
 */
package com.mivorio.dev230101.app315449;

import static com.mivorio.dev230101.app315449.IndexScreenTest.COLOURS;
import static com.mivorio.dev230101.app315449.IndexScreenTest.assertColour;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Asset names in index order, matching COLOURS.
	 */
	private static final String[] PHOTOS = {"photo_red.jpg", "photo_green.jpg", "photo_blue.jpg"};

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void loadImagesInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream; a short read writes only its n bytes.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		// Closes the stream itself, so callers can pass a freshly opened one.
		in.close();
		return out.toByteArray();
	}

	static byte[] photoBytes(int photo) throws IOException {
		return readAll(RuntimeEnvironment.getApplication().getAssets()
				.open("Gallery31191/gallery_315449_230101_31191/" + PHOTOS[photo]));
	}

	private static File copy(String name) {
		// Where the app's copies land: a named folder in the public Pictures directory.
		return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Sports Car Wallpapers"), name);
	}

	/** Long-presses the view and picks an item of the context menu that opens. */
	static void longPressAndChoose(View view, int item) {
		view.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The context menu shows as a dialog, so the item is clicked on the latest dialog; idle
		// lets its handler run.
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Runnable longPressThumbnail(Activity index, int photo) {
		// Item 0 of the context menu is the wallpaper entry.
		return () -> longPressAndChoose(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(photo), 0);
	}

	/**
	 * Looks up the current page on each run, so it follows the pager's position.
	 */
	private static Runnable longPressPhoto(Gallery31191_Content activity) {
		return () -> longPressAndChoose(
				PhotoScreenTest.page(activity, activity.viewPager.getCurrentItem()).findViewById(R.id.photo), 0);
	}

	private static Runnable optionsMenu(Activity activity) {
		// Uses the options menu entry instead of a long-press.
		return () -> shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
	}

	/** Asks for storage, goes on once granted, and copies the photo for the "set as" chooser. */
	private void checkGrantPath(Activity activity, Runnable setAsWallpaper, int photo) throws IOException {
		setAsWallpaper.run();
		// Without the grant, the first attempt only requests the permission and copies nothing.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertFalse(copy("wallpaper.jpg").exists());

		shadowOf(app).grantPermissions(WRITE);
		// Delivering the grant resumes the pending attempt; the shadow grant makes later checks
		// pass as well.
		activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
		checkCopiedForChooser(activity, copy("wallpaper.jpg"), photo);

		setAsWallpaper.run();
		// The second attempt holds the permission and goes straight through; wallpaper.jpg already
		// exists, so this copy is named wallpaper1.jpg.
		checkCopiedForChooser(activity, copy("wallpaper1.jpg"), photo);
	}

	private void checkCopiedForChooser(Activity activity, File file, int photo) throws IOException {
		assertArrayEquals(photoBytes(photo), readAll(new FileInputStream(file)));
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
		// The newest MediaStore insert must point at the copy just made.
		assertEquals(file.getAbsolutePath(),
				inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The chooser's data is a MediaStore URI, whose authority is media.
		assertEquals("media", attach.getData().getAuthority());
	}

	private static void clickRationaleButton(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** With a rationale advised, Cancel asks nothing, OK asks; a denial then copies nothing. */
	private void checkRationaleAndDenial(Activity activity, Runnable setAsWallpaper) {
		// Makes the shadow advise a rationale, so a dialog comes before any request.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		setAsWallpaper.run();
		clickRationaleButton(DialogInterface.BUTTON_NEGATIVE);
		// Cancel on the rationale requests nothing.
		assertNull(shadowOf(activity).getLastRequestedPermission());

		setAsWallpaper.run();
		clickRationaleButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// The shadow records the permission request as a started activity with this action, and
		// reading it also takes it off the queue.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

		activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertFalse(copy("wallpaper.jpg").exists());
		// After the denial there is no file and no chooser.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** No app takes the chooser: the asset stream goes to WallpaperManager, and one toast follows. */
	private void checkNoChooser(Runnable setAsWallpaper, int photo) {
		shadowOf(app).grantPermissions(WRITE, Manifest.permission.SET_WALLPAPER);
		// Unresolved intents now fail as on a device, so the chooser finds no handler.
		shadowOf(app).checkActivities(true);

		setAsWallpaper.run();

		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// The stored system wallpaper must carry the chosen photo's colour at (200, 150).
		assertColour(COLOURS[photo], wallpaper.getPixel(200, 150));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Two change broadcasts but one toast: notices after the first show nothing more.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void indexAsksThenCopiesAndStartsChooser() throws Exception {
		Activity index = IndexScreenTest.launchApp();
		checkGrantPath(index, longPressThumbnail(index, 1), 1);
	}

	@Test
	public void photoScreenAsksThenCopiesAndStartsChooser() throws Exception {
		Gallery31191_Content activity = PhotoScreenTest.open(2).get();
		checkGrantPath(activity, optionsMenu(activity), 2);
	}

	@Test
	public void indexDenialCopiesNothing() throws Exception {
		Activity index = IndexScreenTest.launchApp();
		checkRationaleAndDenial(index, longPressThumbnail(index, 0));
	}

	@Test
	public void photoScreenDenialCopiesNothing() {
		Gallery31191_Content activity = PhotoScreenTest.open(0).get();
		checkRationaleAndDenial(activity, longPressPhoto(activity));
	}

	@Test
	public void indexWithoutChooserSetsWallpaperFromAsset() throws Exception {
		Activity index = IndexScreenTest.launchApp();
		checkNoChooser(longPressThumbnail(index, 2), 2);
	}

	@Test
	public void photoScreenWithoutChooserSetsWallpaperFromAsset() {
		Gallery31191_Content activity = PhotoScreenTest.open(1).get();
		checkNoChooser(optionsMenu(activity), 1);
	}

	@Test
	public void withoutSetWallpaperPermissionNoChooserShowsFailure() throws Exception {
		shadowOf(app).grantPermissions(WRITE);
		// SET_WALLPAPER stays ungranted, so the stream route is blocked and PermissionHelper's
		// failure toast is expected.
		shadowOf(app).checkActivities(true);
		Activity index = IndexScreenTest.launchApp();

		longPressThumbnail(index, 0).run();

		// No system wallpaper was stored.
		assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
	}
}
