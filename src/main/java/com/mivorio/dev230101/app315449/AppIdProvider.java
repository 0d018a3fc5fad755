/*
 * Reads the integer resource app_id from the context's resources on every call, with nothing
 * cached; the private constructor keeps the class static-only.
 */
package com.mivorio.dev230101.app315449;

import android.content.Context;

/** The app's numeric id, kept in the resources. */
public final class AppIdProvider {
	private AppIdProvider() {
	}

	public static int getAppId(Context context) {
		return context.getResources().getInteger(R.integer.app_id);
	}
}
