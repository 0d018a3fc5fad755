/*
 * Runs one ImageCache.load off the main thread and hands the result back on it. The result is
 * applied only while the view's tag still equals the path.
 */
package com.mivorio.dev230101.app315449;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes one asset through the ImageCache off the main thread, then shows it in the view if the
 * view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
	/**
	 * Weak, so a pending load does not keep a discarded view alive.
	 */
	private final WeakReference<ImageView> viewRef;
	private final String path;

	public ImageLoadTask(ImageView view, String path) {
		this.viewRef = new WeakReference<ImageView>(view);
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(ImageCache... cache) {
		// The cache is the single argument that ImageCache.getBitmapDrawable passes to
		// executeOnExecutor.
		return cache[0].load(path);
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		ImageView view = viewRef.get();
		// A view rebound to another path carries a different tag, so this result is dropped (it
		// stays cached); clearing the tag marks the view as filled.
		if (drawable != null && view != null && path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
