/*
 * Stand-in for the ad service's settings, which can't be had here: the placements the app names.
 */
package com.mivorio.dev230101.app315449;

public final class AdConfig {
	private AdConfig() {
	}

	public enum Placement {
		CONTENT
	}
}
