/*
 * Application subclass that keeps a static reference to the running instance and obtains the
 * FirebaseAnalytics instance once when the process starts.
 */
package com.zalvirel.pro.utility;

import android.os.Build;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppController extends androidx.multidex.MultiDexApplication {

	private static AppController mInstance;
	FirebaseAnalytics analytics;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// MultiDex.install runs with this application only below Lollipop.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			androidx.multidex.MultiDex.install(this);
		}

		analytics = FirebaseAnalytics.getInstance(this);
	}


}
