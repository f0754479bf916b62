/*
 * One shared instance writes an info line tagged EasyTracker per call.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Google Analytics for Android's EasyTracker, which no registry here serves.
 * Analytics is an outside service and is not rebuilt: each screen's start and stop is only logged.
 */
public class EasyTracker {
	
	private static final String TAG = "EasyTracker";
	private static final EasyTracker instance = new EasyTracker();
	
	public static EasyTracker getInstance() {
		return instance;
	}
	
	public void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getSimpleName());
	}
	
	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getSimpleName());
	}

}
