/*
 * Keeps a static handle on the running Application, set in onCreate; getInstance returns null
 * before that.
 */
package com.mivorio.dev230101.app315449;

import android.app.Application;

public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	/** The running application, set when it is created. */
	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
