/*
 * Shows eight rows of bundled ringtones; tapping a row copies that MP3 asset into a hidden folder
 * on external storage, then opens a dialog to play the copy in an outside player or register it in
 * MediaStore as the default phone ringtone. The row click sets the shared folder field, which
 * copyAssets and SetandPlay both read, so they only work after a click. The chosen row's key,
 * "ring1" to "ring8", is stored under "Ring" in the "pref" preferences, and setcontent reads it on
 * start to show a single tick. Banner, interstitial and StartApp ads load in onCreate.
 */
package ixriro.icaller.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetringActivity extends Activity {
	/**
	 * One row per bundled ringtone; setcontent gives all eight the same click logic, differing
	 * only in asset name and preference key.
	 */
	RelativeLayout lout_ring1, lout_ring2, lout_ring3, lout_ring4, lout_ring5,
			lout_ring6, lout_ring7, lout_ring8;
	/**
	 * Tick marks paired by number with the rows; setcontent hides all of them and then shows at
	 * most one.
	 */
	ImageView ring1_tick, ring2_tick, ring3_tick, ring4_tick, ring5_tick,
			ring6_tick, ring7_tick, ring8_tick;
	/**
	 * Created in AdmobLoad; its listener shows it as soon as it loads unless adwatch_setting has
	 * been cleared by then.
	 */
	InterstitialAd mInterstitialAd;

	/**
	 * Cleared on back press and on Set Ring so an interstitial that finishes loading after the user
	 * leaves is not shown.
	 */
	boolean adwatch_setting = true;
	/**
	 * Built with this activity as context when the field is set up, before onCreate runs.
	 */
	private StartAppAd startAppAd = new StartAppAd(
			this);

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		adwatch_setting = false;
		// Passes the back press on to the StartApp ad object as well as clearing the interstitial
		// flag.
		startAppAd.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setcontent looks up the rows and ticks by id, so it must run after this layout is set.
		setContentView(R.layout.setring_main);
		setcontent();

		// The SDK is set up with the application id resource before the ad object shows one ad and
		// loads the next.
		StartAppSDK.init(this, getString(R.string.ApplicationID), true);
		startAppAd.showAd();
		startAppAd.loadAd();
		AdmobLoad();

	}

	private void AdmobLoad() {
		// The banner view comes from setring_main, so this also depends on setContentView having
		// run.
		AdView mAdView = (AdView) findViewById(R.id.google_ad_banner);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.google_full_id));

		Toast.makeText(getApplicationContext(),
				"Pleasse wait ad loading...", 1000).show();
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The flag is read only when loading finishes; if the user has left or set a ring
				// by then, the loaded ad is simply not shown.
				if (adwatch_setting) {
					mInterstitialAd.show();
				}
			}
		});

		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Writes into the same "pref" file that getpreferences reads; commit writes before returning.
	 */
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * savepref must be one of "ring1" to "ring8" for setcontent() to show a tick for it. Both buttons
	 * expect folder to be set and the asset copied there.
	 */
	private void SetandPlay(final String ringpath, final String savepref) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				SetringActivity.this);
		alertDialog.setTitle("Choose Option");
		alertDialog.setMessage("Select This");
		alertDialog.setIcon(R.drawable.icon128);

		alertDialog.setPositiveButton("Play Ring",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Joins the folder chosen by the last row click with the asset name, the
						// same path copyAssets wrote to.
						String PATH_TO_FILE = folder + "/" + ringpath;
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						File file = new File(PATH_TO_FILE);
						intent.setDataAndType(Uri.fromFile(file), "audio/*");
						startActivity(intent);
						Toast.makeText(SetringActivity.this, "play Ringtone", Toast.LENGTH_SHORT)
								.show();
					}
				});

		alertDialog.setNegativeButton("Set Ring",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Same path as Play Ring, so the dialog works on the copy made just before
						// it was shown.
						String filepath = folder + "/" + ringpath;
						File ringtoneFile = new File(filepath);

						Log.i("", "the absolute path of the file is :"
								+ filepath);

						ContentValues content = new ContentValues();

						// MediaStore places the entry itself; the copy's bytes are written into it
						// below.
						content.put(MediaStore.MediaColumns.DISPLAY_NAME, ringpath);
						content.put(MediaStore.MediaColumns.TITLE, ringpath);
						// Size and duration are fixed values here, not read from the file.
						content.put(MediaStore.MediaColumns.SIZE, 215454);
						content.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/mpeg");
						content.put(MediaStore.Audio.Media.ARTIST, "artist");
						content.put(MediaStore.Audio.Media.DURATION, 230);
						// Marks the entry as a ringtone only, not as a notification, alarm or
						// music track.
						content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
						content.put(MediaStore.Audio.Media.IS_NOTIFICATION,
								false);
						content.put(MediaStore.Audio.Media.IS_ALARM, false);
						content.put(MediaStore.Audio.Media.IS_MUSIC, false);

						Log.i("",
								"the absolute path of the file is :"
										+ ringtoneFile.getAbsolutePath());
						// getContentUriForPath picks the audio table for the storage volume
						// holding the path; insert returns the new row's Uri, or null if the entry
						// was refused.
						Uri newUri = getApplicationContext()
								.getContentResolver()
								.insert(MediaStore.Audio.Media
										.getContentUriForPath(ringtoneFile
												.getAbsolutePath()), content);
						Log.i("", "the ringtone uri is :" + newUri);
						// A refused insert or a missing copy leaves the ringtone and the tick as they
						// were.
						try {
							if (newUri == null)
								throw new IOException("MediaStore refused the entry");
							// Both streams are closed by try-with-resources even when copyFile
							// throws, and the error then reaches the catch below.
							try (InputStream in = new FileInputStream(ringtoneFile);
									OutputStream out = getContentResolver().openOutputStream(newUri)) {
								copyFile(in, out);
							}
						} catch (IOException e) {
							Log.e("tag", "Failed to store ringtone: " + ringpath, e);
							Toast.makeText(SetringActivity.this, "Ringtone not set", Toast.LENGTH_SHORT).show();
							return;
						}
						// Only reached after the bytes are written, so the default ringtone never
						// points at an empty entry.
						RingtoneManager.setActualDefaultRingtoneUri(
								getApplicationContext(),
								RingtoneManager.TYPE_RINGTONE, newUri);
						dialog.cancel();
						Toast.makeText(SetringActivity.this,
								"Ringtone Set Successfully", Toast.LENGTH_SHORT).show();
						// The saved key only changes the tick on the next setcontent, since the
						// activity finishes right after.
						SavePreferences("Ring", savepref);
						// Keeps an interstitial that finishes loading after this point from being
						// shown.
						adwatch_setting = false;
						finish();

					}
				});

		alertDialog.show();
	}

	/**
	 * Set by every row click just before copyAssets and SetandPlay; null until the first click.
	 */
	File folder;

	/**
	 * The asset name doubles as the file name in folder, and an existing copy is overwritten.
	 * Failures are only logged, so the caller goes on to SetandPlay either way; a partial copy is
	 * deleted so that Set Ring does not take it.
	 */
	private void copyAssets(String filename) {
		try {
			// If the asset does not exist, open throws and the outer catch logs it before any
			// output file is made.
			InputStream in = getAssets().open(filename);

			// FileOutputStream replaces any earlier copy of the same name in folder.
			OutputStream out = new FileOutputStream(folder + "/" + filename);

			try {
				copyFile(in, out);
				// Flushes before the finally block closes both streams.
				out.flush();
			} catch (IOException e) {
				Log.e("tag", "Failed to copy asset file: " + filename, e);
				new File(folder + "/" + filename).delete();
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			Log.e("tag", "Failed to copy asset file: " + filename, e);
		}

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, leaving the streams open for the caller; a
	 * 2500-byte input is written as 1024, 1024 and 452 bytes.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	private String getpreferences(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",
				Context.MODE_PRIVATE);

		// Returns "0" when the key has never been saved, which setcontent treats as the first
		// ringtone.
		return sharedPreferences.getString(key, "0");

	}

	/**
	 * Binds the rows and ticks, shows the tick for the saved choice, then gives each row a click
	 * handler that prepares its asset and opens SetandPlay.
	 */
	private void setcontent() {
		lout_ring1 = (RelativeLayout) findViewById(R.id.lout_ring1);
		lout_ring2 = (RelativeLayout) findViewById(R.id.lout_ring2);
		lout_ring3 = (RelativeLayout) findViewById(R.id.lout_ring3);
		lout_ring4 = (RelativeLayout) findViewById(R.id.lout_ring4);
		lout_ring5 = (RelativeLayout) findViewById(R.id.lout_ring5);
		lout_ring6 = (RelativeLayout) findViewById(R.id.lout_ring6);
		lout_ring7 = (RelativeLayout) findViewById(R.id.lout_ring7);
		lout_ring8 = (RelativeLayout) findViewById(R.id.lout_ring8);

		ring1_tick = (ImageView) findViewById(R.id.ring1_tick);
		ring2_tick = (ImageView) findViewById(R.id.ring2_tick);
		ring3_tick = (ImageView) findViewById(R.id.ring3_tick);
		ring4_tick = (ImageView) findViewById(R.id.ring4_tick);
		ring5_tick = (ImageView) findViewById(R.id.ring5_tick);
		ring6_tick = (ImageView) findViewById(R.id.ring6_tick);
		ring7_tick = (ImageView) findViewById(R.id.ring7_tick);
		ring8_tick = (ImageView) findViewById(R.id.ring8_tick);

		// All ticks start hidden so that only the branch below decides which one shows.
		ring1_tick.setVisibility(View.GONE);
		ring2_tick.setVisibility(View.GONE);
		ring3_tick.setVisibility(View.GONE);
		ring4_tick.setVisibility(View.GONE);
		ring5_tick.setVisibility(View.GONE);
		ring6_tick.setVisibility(View.GONE);
		ring7_tick.setVisibility(View.GONE);
		ring8_tick.setVisibility(View.GONE);

		// No saved choice yet counts as the first ringtone
		if (getpreferences("Ring").equalsIgnoreCase("0")
				|| getpreferences("Ring").equalsIgnoreCase("ring1")) {
			ring1_tick.setVisibility(View.VISIBLE);
		} else if (getpreferences("Ring").equalsIgnoreCase("ring2")) {
			ring2_tick.setVisibility(View.VISIBLE);
		} else if (getpreferences("Ring").equalsIgnoreCase("ring3")) {
			ring3_tick.setVisibility(View.VISIBLE);
		} else if (getpreferences("Ring").equalsIgnoreCase("ring4")) {
			ring4_tick.setVisibility(View.VISIBLE);
		} else if (getpreferences("Ring").equalsIgnoreCase("ring5")) {
			ring5_tick.setVisibility(View.VISIBLE);
		} else if (getpreferences("Ring").equalsIgnoreCase("ring6")) {
			ring6_tick.setVisibility(View.VISIBLE);
		} else if (getpreferences("Ring").equalsIgnoreCase("ring7")) {
			ring7_tick.setVisibility(View.VISIBLE);
		} else if (getpreferences("Ring").equalsIgnoreCase("ring8")) {
			ring8_tick.setVisibility(View.VISIBLE);
		}

		lout_ring1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same fixed folder under external storage is used by every row; the leading
				// dot hides it from most file listings.
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/.CallscreenRingtone");
				Log.e("", "Folder" + folder);

				boolean success = true;

				// mkdir makes only the last folder level; if it fails, the copy is skipped but the
				// dialog still opens.
				if (!folder.exists()) {
					success = folder.mkdir();
				}

				if (success) {
					copyAssets("iphone_ring1.mp3");
				}
				// Runs whether or not the copy succeeded, so Play and Set may find no file.
				SetandPlay("iphone_ring1.mp3", "ring1");

			}
		});

		lout_ring2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/.CallscreenRingtone");
				Log.e("", "Folder" + folder);

				boolean success = true;

				if (!folder.exists()) {
					success = folder.mkdir();
				}

				if (success) {
					copyAssets("iphone_ring2.mp3");
				}
				// Same steps as the first row, for the second asset and key.
				SetandPlay("iphone_ring2.mp3", "ring2");

			}
		});

		lout_ring3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/.CallscreenRingtone");
				Log.e("", "Folder" + folder);

				boolean success = true;

				if (!folder.exists()) {
					success = folder.mkdir();
				}

				if (success) {
					copyAssets("iphone_ring3.mp3");
				}
				// Same steps for the third asset and key.
				SetandPlay("iphone_ring3.mp3", "ring3");

			}
		});

		lout_ring4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/.CallscreenRingtone");
				Log.e("", "Folder" + folder);

				boolean success = true;

				if (!folder.exists()) {
					success = folder.mkdir();
				}

				if (success) {
					copyAssets("iphone_ring4.mp3");
				}
				// Same steps for the fourth asset and key.
				SetandPlay("iphone_ring4.mp3", "ring4");

			}
		});

		lout_ring5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/.CallscreenRingtone");
				Log.e("", "Folder" + folder);

				boolean success = true;

				if (!folder.exists()) {
					success = folder.mkdir();
				}

				if (success) {
					copyAssets("iphone_ring5.mp3");
				}
				// Same steps for the fifth asset and key.
				SetandPlay("iphone_ring5.mp3", "ring5");

			}
		});

		lout_ring6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/.CallscreenRingtone");
				Log.e("", "Folder" + folder);

				boolean success = true;

				if (!folder.exists()) {
					success = folder.mkdir();
				}

				if (success) {
					copyAssets("iphone_ring6.mp3");
				}
				// Same steps for the sixth asset and key.
				SetandPlay("iphone_ring6.mp3", "ring6");

			}
		});

		lout_ring7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/.CallscreenRingtone");
				Log.e("", "Folder" + folder);

				boolean success = true;

				if (!folder.exists()) {
					success = folder.mkdir();
				}

				if (success) {
					copyAssets("iphone_ring7.mp3");
				}
				// Same steps for the seventh asset and key.
				SetandPlay("iphone_ring7.mp3", "ring7");

			}
		});

		lout_ring8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/.CallscreenRingtone");
				Log.e("", "Folder" + folder);

				boolean success = true;

				if (!folder.exists()) {
					success = folder.mkdir();
				}

				if (success) {
					copyAssets("iphone_ring8.mp3");
				}
				// Same steps for the eighth asset and key.
				SetandPlay("iphone_ring8.mp3", "ring8");

			}
		});

	}
}
