/*
 * Stand-in for the host: Robolectric's WallpaperManager shadow names this Android 16 type, which
 * the SDK 35 jar lacks. Test class path only.
 */
package android.app.wallpaper;

/**
 * Empty here, unlike Android's class, which is Parcelable and has accessors.
 */
public final class WallpaperDescription {
}
