package com.zalvirel.pro.utility;

import android.os.Build;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppController extends a.m.b_2 {

	private static AppController mInstance;
	FirebaseAnalytics analytics;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// a.m.a_2.a runs with this application only below Lollipop.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			a.m.a_2.a(this);
		}

		analytics = FirebaseAnalytics.getInstance(this);
	}


}
