// Stand-in for the StartApp ad SDK's entry point: it only logs and reaches no network.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

	public static void init(final Context pContext, final String pDeveloperId, final String pAppId) {
		Log.d("StartApp", "init " + pDeveloperId + " " + pAppId);
	}
}
