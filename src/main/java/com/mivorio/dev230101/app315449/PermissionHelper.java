/*
 * The SET_WALLPAPER grant is read through the application instance from MivorioApplication, so
 * these checks work only after it is created.
 */
package com.mivorio.dev230101.app315449;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Decides how setting the wallpaper goes on where it can't take its usual route. Setting it from
 * the asset stream needs SET_WALLPAPER; without it that route is blocked and the helper handles a
 * missing chooser itself.
 */
public final class PermissionHelper {
	private PermissionHelper() {
	}

	public static boolean isSetStreamBlocked() {
		return ContextCompat.checkSelfPermission(MivorioApplication.getInstance(),
				Manifest.permission.SET_WALLPAPER) != PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Same answer as isSetStreamBlocked: the helper takes over a missing chooser only when the
	 * stream route is unavailable, and returns false otherwise.
	 */
	public static boolean canHandleMissingActivity() {
		return isSetStreamBlocked();
	}

	/** No app takes the chooser and the stream route is blocked: tells the user it failed. */
	public static void handleMissingActivity(Activity activity) {
		Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	}
}
