/*
 * Decodes asset photos into drawables and keeps them in one process-wide LRU cache keyed by asset
 * path. Callers ask getBitmapDrawable and pass a new ImageLoadTask. On a miss that task runs on
 * the thread pool and calls load in the background. load both decodes and caches, so the next
 * lookup for the same path hits. Entries are weighed in kilobytes against a budget of an eighth of
 * the maximum heap.
 */
package com.mivorio.dev230101.app315449;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/** Photos decoded from the assets, kept in memory by asset path; loads run in ImageLoadTask. */
public final class ImageCache {
	private static ImageCache instance;

	private final Resources resources;
	private final LruCache<String, BitmapDrawable> drawables;

	/**
	 * The budget worked through: with a 256 MB heap it is 268435456 / 8192 = 32768 KB.
	 */
	private ImageCache(Context context) {
		resources = context.getResources();
		// An eighth of the heap, counted in kilobytes.
		drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
			@Override
			protected int sizeOf(String path, BitmapDrawable drawable) {
				// Weighed in the same unit as the budget: a 400 by 300 ARGB_8888 bitmap is 480000
				// bytes and counts as 468.
				return drawable.getBitmap().getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the shared instance from holding on to whichever
			// activity asked first.
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached drawable of the asset, or null after starting loadTask, which shows the
	 * drawable once it is decoded.
	 */
	public BitmapDrawable getBitmapDrawable(String path, ImageLoadTask loadTask) {
		BitmapDrawable drawable = drawables.get(path);
		if (drawable == null && loadTask != null) {
			// An AsyncTask runs only once, so each miss needs a new task; two misses for the same
			// path each decode it.
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
		}
		return drawable;
	}

	/** Decodes the asset and caches it; null when it can't be read. */
	BitmapDrawable load(String path) {
		InputStream in = null;
		try {
			in = resources.getAssets().open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				// Nothing is cached when a decode fails, so a later lookup tries again.
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			drawables.put(path, drawable);
			return drawable;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// Ignore
				}
			}
		}
	}
}
