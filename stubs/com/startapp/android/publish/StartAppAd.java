// Stand-in for the StartApp interstitial ad: it only logs and reaches no network.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	/** The context is not used: SelectActivity builds one before its own context is ready. */
	public StartAppAd(final Context pContext) {
	}

	public void loadAd() {
		Log.d("StartApp", "loadAd");
	}

	public void showAd() {
		Log.d("StartApp", "showAd");
	}

	public void onResume() {
		Log.d("StartApp", "onResume");
	}

	public void onPause() {
		Log.d("StartApp", "onPause");
	}

	public void onBackPressed() {
		Log.d("StartApp", "onBackPressed");
	}
}
