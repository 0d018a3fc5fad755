/*
 * Builds one pager page. newInstance puts path, title and caption in the arguments, which survive
 * re-creation, but hands over the cache and the caption flag as plain fields, which do not.
 * onCreateView fills the texts, applies the caption flag without animation, and shows the photo
 * from the cache or through an ImageLoadTask. setCaptionVisible may be called at any time: without
 * a view it only stores the flag, which is applied when the next view is made.
 */
package com.mivorio.dev230101.app315449;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the photo screen: the photo, with its title and caption on a panel over it. */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";

	private ImageCache imageCache;
	/**
	 * False on a re-created fragment until the activity sets it again.
	 */
	private boolean captionVisible;
	private View captionPanel;

	public static PhotoViewerFragment newInstance(String path, String title, String caption,
			boolean captionVisible, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		fragment.setArguments(args);
		fragment.imageCache = imageCache;
		fragment.captionVisible = captionVisible;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (imageCache == null) {
			// Re-created by the pager after a restart; the activity then applies the caption state.
			imageCache = ImageCache.getInstance(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		Bundle args = getArguments();
		((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
		captionPanel = view.findViewById(R.id.caption_panel);
		// Applies the stored flag to the new view; false means no fade when the page first
		// appears.
		showCaption(false);

		String path = args.getString(ARG_PATH);
		ImageView photo = view.findViewById(R.id.photo);
		// Set before the lookup so that a load started now can match the view; on a cache hit it
		// is cleared again just below.
		photo.setTag(path);
		BitmapDrawable drawable = imageCache.getBitmapDrawable(path, new ImageLoadTask(photo, path));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
		// A long-press on the photo opens the activity's context menu.
		getActivity().registerForContextMenu(photo);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// From here on setCaptionVisible only records the flag instead of touching a detached
		// panel.
		captionPanel = null;
	}

	/** Shows or hides the caption panel, fading it when animate is true. */
	public void setCaptionVisible(boolean visible, boolean animate) {
		captionVisible = visible;
		if (captionPanel != null) {
			showCaption(animate);
		}
	}

	private void showCaption(boolean animate) {
		int visibility = captionVisible ? View.VISIBLE : View.GONE;
		// Fades only on a real change, over the platform's short animation time: 0 to 1 when
		// showing, 1 to 0 when hiding.
		if (animate && captionPanel.getVisibility() != visibility) {
			AlphaAnimation fade = captionVisible ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
			fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			captionPanel.startAnimation(fade);
		}
		// The visibility itself changes at once, animated or not.
		captionPanel.setVisibility(visibility);
	}
}
