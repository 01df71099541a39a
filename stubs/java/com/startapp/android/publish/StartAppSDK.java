// Stand-in for the StartApp ad SDK's set-up, which can't be had here: it fetches nothing.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

	public static void init(Context context, String applicationId, boolean returnAds) {
		Log.i("StartAppSDK", "init " + applicationId);
	}
}
