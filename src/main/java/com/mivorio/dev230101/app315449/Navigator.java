/*
 * Every screen switch goes through navigate, which starts the intent from the given activity.
 */
package com.mivorio.dev230101.app315449;

import android.app.Activity;
import android.content.Intent;

/** Opens the app's screens. */
public final class Navigator {
	private Navigator() {
	}

	public static void navigate(Activity from, Intent intent) {
		from.startActivity(intent);
	}
}
