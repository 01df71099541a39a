// Stand-in for the StartApp ad SDK, which can't be had here: it fetches nothing and logs each call.
// Built in a field initializer, before the Activity has a context, so the constructor only keeps it.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
	private final Context context;

	public StartAppAd(Context context) {
		this.context = context;
	}

	public void showAd() {
		Log.i("StartAppAd", "shown on " + context.getClass().getSimpleName());
	}

	public void loadAd() {
		Log.i("StartAppAd", "load requested");
	}

	public void onBackPressed() {
		Log.i("StartAppAd", "shown on back press");
	}
}
