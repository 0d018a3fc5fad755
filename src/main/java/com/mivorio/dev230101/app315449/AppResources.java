package com.mivorio.dev230101.app315449;

/** The app's resource tables that its views read. */
public final class AppResources {
	private AppResources() {
	}

	public static final class StyleableAttrs {
		/** 0 aspectRatio flags (1 width, 2 height), 1 heightRatio, 2 parentViewId, 3 widthRatio. */
		public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

		private StyleableAttrs() {
		}
	}
}
