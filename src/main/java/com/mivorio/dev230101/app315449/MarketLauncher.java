/*
 * Holds one compile-time switch, read through isWallpaperDisabled, that keeps wallpaper setting on
 * for this build.
 */
package com.mivorio.dev230101.app315449;

/** Settings that follow the market the app is published in. */
public final class MarketLauncher {
	/** Markets that allow no wallpaper apps turn wallpaper setting off here; this one allows it. */
	private static final boolean WALLPAPER_DISABLED = false;

	private MarketLauncher() {
	}

	public static boolean isWallpaperDisabled() {
		return WALLPAPER_DISABLED;
	}
}
