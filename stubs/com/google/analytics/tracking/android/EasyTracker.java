// Stand-in for Google Analytics v3's EasyTracker: one tracker that only logs and reaches no network.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

	private static EasyTracker sInstance;

	/**
	 * The context goes unused; Google Analytics v3 reads the tracker's settings from it.
	 */
	public static synchronized EasyTracker getInstance(final Context pContext) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public void activityStart(final Activity pActivity) {
		Log.d("EasyTracker", "activityStart " + pActivity.getLocalClassName());
	}

	public void activityStop(final Activity pActivity) {
		Log.d("EasyTracker", "activityStop " + pActivity.getLocalClassName());
	}

	public void send(final Map<String, String> pParams) {
		Log.d("EasyTracker", "send " + pParams);
	}
}
