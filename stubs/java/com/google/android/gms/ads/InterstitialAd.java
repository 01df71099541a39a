// Stand-in for the ad SDK's interstitial, which can't be had here: it fetches nothing. loadAd
// reports onAdLoaded on the main thread a second later, as a loaded ad would, and show() logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoaded();
			}
		}, 1000);
	}

	/**
	 * Only logs and never calls onAdClosed, which the real ad calls when dismissed.
	 */
	public void show() {
		Log.i("InterstitialAd", "shown " + adUnitId);
	}
}
