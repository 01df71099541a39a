// Stand-in for the rating-prompt library, which no registry here serves: written from the app's one
// call. It keeps its own record in the app's SharedPreferences and asks the user to rate the app.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRate implements Thread.UncaughtExceptionHandler {
	private static final String LAUNCHES = "launches";
	private static final String FIRST_LAUNCH = "first_launch";
	private static final String DONE = "done";
	private static final String CRASHED = "crashed";

	private final Activity activity;
	private final SharedPreferences preferences;
	private long minDays;
	private long minLaunches;
	private boolean showIfCrashed = true;
	private Thread.UncaughtExceptionHandler previousHandler;

	public AppRate(Activity activity) {
		this.activity = activity;
		preferences = activity.getSharedPreferences("apprate", Activity.MODE_PRIVATE);
	}

	public AppRate setMinDaysUntilPrompt(long days) {
		minDays = days;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long launches) {
		minLaunches = launches;
		return this;
	}

	public AppRate setShowIfAppHasCrashed(boolean show) {
		showIfCrashed = show;
		return this;
	}

	public void init() {
		if (!showIfCrashed && !(Thread.getDefaultUncaughtExceptionHandler() instanceof AppRate)) {
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		if (preferences.getBoolean(DONE, false)
				|| (!showIfCrashed && preferences.getBoolean(CRASHED, false))) {
			return;
		}
		long now = System.currentTimeMillis();
		long launches = preferences.getLong(LAUNCHES, 0) + 1;
		long firstLaunch = preferences.getLong(FIRST_LAUNCH, now);
		preferences.edit().putLong(LAUNCHES, launches).putLong(FIRST_LAUNCH, firstLaunch).commit();
		if (launches >= minLaunches && now - firstLaunch >= minDays * 24 * 60 * 60 * 1000) {
			// Offers only Rate and No thanks; the real library's default prompt also has a Remind
			// me later button.
			new AlertDialog.Builder(activity).setTitle("Rate this app")
					.setMessage("If you enjoy this app, please take a moment to rate it.")
					.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							preferences.edit().putBoolean(DONE, true).commit();
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=" + activity.getPackageName())));
						}
					}).setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							preferences.edit().putBoolean(DONE, true).commit();
						}
					}).show();
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		preferences.edit().putBoolean(CRASHED, true).commit();
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		}
	}
}
