/*
 * Main screen of the app. It shows two on/off toggles saved as "Yes"/"No" strings, opens two other
 * screens, loads a banner ad and an interstitial ad, and counts launches so AppRate can prompt for
 * a rating. When the device is online, FrontLinkDataFetch runs getFrontLinkData and a shuffle on a
 * background thread, then sends message 0 to front_link_Handler. The handler calls watchfrontLink
 * on the main thread, which fills a horizontal list through HorizontalListAdapter, and tapping an
 * item opens the gotoAppStore dialog. The adwatch flag decides whether the interstitial is shown
 * once it loads.
 */
package ixriro.icaller.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tjeannin.apprate.AppRate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixriro.icaller.screen.item.ExitItem;

public class StartActivity extends Activity {

	ImageView img_onoff_in, img_onoff_out, img_banner_ad;
	MediaPlayer mPlayer;
	/**
	 * Starts true and is set to false when the user opens Gallary or SetringActivity, so an
	 * interstitial that finishes loading after that is not shown.
	 */
	boolean adwatch=true;
	private SharedPreferences sharedPreferences;
	/**
	 * This exact key string is stored in the default preferences, so changing it restarts the
	 * launch count from zero.
	 */
	private final static String LAUNCH_COUNT="lunch_count";
	private int launchCount;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions display_image_options;
	private Context mContext;
	InterstitialAd mInterstitialAd;
	JSONObject json_reg;
	/**
	 * Raw response body from the POST in getFrontLinkData, parsed as JSON right after.
	 */
	@SuppressLint("NewApi") String frontserverlink;
	String link="https://links.example/applist.php";
	String App_package_name;
	RecordHolder RecordHolder;
	ArrayList<Integer> randomnumber;
	/**
	 * Entries parsed from the server in response order; front_link_final_array_data gets the same
	 * entries in shuffled order and is what the UI shows.
	 */
	ArrayList<ExitItem.AllLinkData> front_link_first_array_data = new ArrayList<ExitItem.AllLinkData>();
	ArrayList<ExitItem.AllLinkData> front_link_final_array_data = new ArrayList<ExitItem.AllLinkData>();
	ImageView incoming,outgoing,backroundchange,setringtone;

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there. Message 0 shows
	 * the list only if it is non-empty, and every other code, including the 99 sent on failure, is
	 * ignored.
	 */
	private Handler front_link_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (front_link_final_array_data.size() > 0) {
						watchfrontLink(front_link_final_array_data);
					}
					break;
				default:
					break;

			}
		}
	};

	/**
	 * Writes to the private "pref" file with a synchronous commit, and getpreferences reads the
	 * same file, so the file name must match in both.
	 */
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();

	}

	/**
	 * Returns "0" for a key that has never been saved, which the toggle code treats as its own
	 * state.
	 */
	private String getpreferences(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",Context.MODE_PRIVATE);

		return sharedPreferences.getString(key, "0");
	}

	private void setcontent() {
		incoming = (ImageView) findViewById(R.id.incoming);
		outgoing = (ImageView) findViewById(R.id.outgoing);
		backroundchange=(ImageView)findViewById(R.id.backroundchange);
		setringtone=(ImageView)findViewById(R.id.setringtone);
		Vibrator v = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		
		// A never-saved key reads "0", so on a fresh install both toggles start in the on image
		// and only an explicit "No" shows off.
		if (getpreferences("in_Enable").equalsIgnoreCase("Yes")
				|| getpreferences("in_Enable").equalsIgnoreCase("0"))
			incoming.setBackgroundResource(R.drawable.incoming_on);
		else
			incoming.setBackgroundResource(R.drawable.incoming_off);

		if (getpreferences("out_Enable").equalsIgnoreCase("Yes")
				|| getpreferences("out_Enable").equalsIgnoreCase("0"))
			outgoing.setBackgroundResource(R.drawable.outgoing_on);
		else
			outgoing.setBackgroundResource(R.drawable.outgoing_off);

		incoming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Anything other than "No", including the unsaved "0", becomes "No", and "No"
				// becomes "Yes". On a fresh install the first tap stores "No" and shows
				// incoming_off.
				if (!getpreferences("in_Enable").equalsIgnoreCase("No")) {
					SavePreferences("in_Enable", "No");
					incoming.setBackgroundResource(R.drawable.incoming_off);
				} else {
					incoming.setBackgroundResource(R.drawable.incoming_on);
					SavePreferences("in_Enable", "Yes");

				}
				Log.e("in_Enable:::::::", getpreferences("in_Enable"));
				
			}
		});

		outgoing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same cycle as the incoming toggle, applied to the "out_Enable" key.
				if (!getpreferences("out_Enable").equalsIgnoreCase("No")) {
					outgoing.setBackgroundResource(R.drawable.outgoing_off);
					SavePreferences("out_Enable", "No");
				} else {
					outgoing.setBackgroundResource(R.drawable.outgoing_on);
					SavePreferences("out_Enable", "Yes");
				}

				Log.e("out_enable:::::::", getpreferences("out_Enable"));
			}
		});
		// Both navigation buttons clear adwatch before leaving, so a pending interstitial never
		// appears over the opened screen.
		backroundchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                adwatch=false;
                startActivity(new Intent(StartActivity.this,Gallary.class));
			}
		});
		setringtone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adwatch=false;
				startActivity(new Intent(StartActivity.this,SetringActivity.class));
			}
		});
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_app);
		setcontent();

		// The launch count lives in the default preferences, not in "pref". It is read,
		// incremented and committed on each onCreate, so the third creation stores 3, the minimum
		// launch count AppRate is configured to wait for.
		sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
		launchCount =sharedPreferences.getInt(LAUNCH_COUNT,0);
		launchCount++;
		sharedPreferences.edit().putInt(LAUNCH_COUNT, launchCount).commit();
		new AppRate(this).setMinDaysUntilPrompt(0).setMinLaunchesUntilPrompt(3)
		.setShowIfAppHasCrashed(false).init();

		AdmobLoad();

		// mContext must be set before FrontLinkDataFetch starts, because getFrontLinkData,
		// watchfrontLink and the adapter all read it.
		mContext = this;
		// The image loader is initialised here, before any adapter row calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		display_image_options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.exit_sample_loading)
		.showImageForEmptyUri(R.drawable.exit_sample_loading)
		.showImageOnFail(R.drawable.exit_sample_loading)
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// When offline no request is made, so watchfrontLink never runs and front_page_link is
		// never made visible by this code.
		if (isOnline()) {
			new FrontLinkDataFetch().execute();

		}

	}

	/**
	 * Requests the banner into google_ad_banner and builds an interstitial with the unit id from
	 * the google_full_id string resource. The listener shows the interstitial as soon as it loads,
	 * but only while adwatch is still true, and it ignores load failures and closing.
	 */
	private void AdmobLoad() {

		AdView mAdView = (AdView) findViewById(R.id.google_ad_banner);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.google_full_id));
		Toast.makeText(getApplicationContext(), "Pleasse wait ad loading...",
				1000).show();
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				if(adwatch)
				mInterstitialAd.show();
			}

			public void onAdClosed() {

			}

			public void onAdFailedToLoad(int i) {
			}
		});
		AdRequest ar = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(ar);
	}

	/**
	 * Returns true only when there is an active network that reports connected-or-connecting,
	 * available and connected, and returns false when there is no active network.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Runs on the main thread through the handler. The break at the end of the body stops the loop
	 * after its first pass, so each call makes front_page_link visible, adds one inflated
	 * front_link_layout to it and binds that layout's list to the data.
	 */
	private void watchfrontLink(final ArrayList<ExitItem.AllLinkData> data) {
		for (int i = 0; i <= data.size(); i++) {
			final RelativeLayout frontPageLayout = (RelativeLayout) findViewById(R.id.front_page_link);
			frontPageLayout.setVisibility(View.VISIBLE);
			View view = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.front_link_layout, null);
			frontPageLayout.addView(view);
			HorizontalListView front_page_listView = (HorizontalListView) view
					.findViewById(R.id.front_page_horizontallistView);
			HorizontalListAdapter front_link_HorizontalListAdapter = new HorizontalListAdapter(
					mContext, R.layout.front_link_listitem, data);
			front_page_listView.setAdapter(front_link_HorizontalListAdapter);
			front_page_listView
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View arg1, int position, long arg3) {
					// The clicked position indexes the same list the adapter was built from, so
					// the row shown and the app name and package sent to the dialog always match.
					gotoAppStore(data.get(position).getAppName(), data
							.get(position).getPkgName());
				}
			});
			break;
		}
	}

	/**
	 * The dialog cannot be cancelled with back or an outside tap, so only the yes and no buttons
	 * close it.
	 */
	private void gotoAppStore(final String appname, final String pkgname) {
		final Dialog dialog = new Dialog(StartActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.playstore_dialog);
		dialog.setCancelable(false);
		TextView titletxt = (TextView) dialog
				.findViewById(R.id.appname_dialog_exit);

		TextView appnamedesc = (TextView) dialog
				.findViewById(R.id.appname_description_dialog_exit);
		ImageView btn_yes_back = (ImageView) dialog
				.findViewById(R.id.btn_yes_dialog);
		ImageView btn_no_back = (ImageView) dialog
				.findViewById(R.id.btn_no_dialog);
		titletxt.setText(appname);
		appnamedesc.setText("Do you want to open this application in Play Store?");
		btn_yes_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// The market scheme opens the Play Store app. When no app handles it,
					// ActivityNotFoundException falls back to the web page. Either way the dialog
					// closes.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + pkgname)));

				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details"
									+ "?id=" + pkgname)));

				}
				dialog.dismiss();

			}
		});

		btn_no_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Runs on the background thread. It POSTs the form field packagename, set to this app's own
	 * package, and expects a JSON object whose "data" array holds AppName, PkgName and AppIcon for
	 * each entry. JSON and IO errors are swallowed, leaving whatever was already appended.
	 */
	private void getFrontLinkData() {
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(link);
		try {
			List<NameValuePair> paramsreg = new ArrayList<NameValuePair>(3);
			paramsreg.add(new BasicNameValuePair("packagename", mContext
					.getPackageName()));
			httpPost.setEntity(new UrlEncodedFormEntity(paramsreg));
			try {

				HttpResponse responses = httpClient.execute(httpPost);
				frontserverlink = EntityUtils.toString(responses.getEntity());

			} catch (Exception e) {
				e.toString();
			}

			Log.i("Response : ", frontserverlink);

			// For example, {"data":[{"AppName":"A","PkgName":"p.q","AppIcon":"u"}]} yields one
			// item with name A, package p.q and icon u, unless p.q equals this app's package.
			JSONArray jarray_data = new JSONObject(frontserverlink).getJSONArray("data");

			for (int i = 0; i < jarray_data.length(); i++) {
				JSONObject jobj = jarray_data.getJSONObject(i);
				String temp_AppName = jobj.getString("AppName");
				String temp_PkgName = jobj.getString("PkgName");
				String temp_AppIcon = jobj.getString("AppIcon");
				App_package_name = getApplicationContext().getPackageName()
						.trim();
				// Entries whose package exactly equals this app's trimmed package name are
				// skipped, so the app never lists itself.
				if (!temp_PkgName.equals(App_package_name)) {
					ExitItem.AllLinkData data = new ExitItem.AllLinkData();
					data.setAppName(temp_AppName);
					data.setPkgName(temp_PkgName);
					data.setAppIcon(temp_AppIcon);
					front_link_first_array_data.add(data);
					// The whole list built so far is handed to ExitItem.AllLinkData after each
					// append, so it ends up holding every kept entry.
					ExitItem.AllLinkData.setLinkData(front_link_first_array_data);

				}

			}

		} catch (JSONException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Uses a holder stored in each row's tag so recycled rows skip findViewById. The context
	 * passed in must be an Activity, because getView casts it to one in order to inflate.
	 */
	private class HorizontalListAdapter extends
	ArrayAdapter<ExitItem.AllLinkData> {
		int layoutId;
		Context context;
		ArrayList<ExitItem.AllLinkData> temp_data = new ArrayList<ExitItem.AllLinkData>();

		public HorizontalListAdapter(Context mcontext, int layoutResId,
				ArrayList<ExitItem.AllLinkData> data) {
			super(mcontext, layoutResId, data);
			layoutId = layoutResId;
			context = mcontext;
			temp_data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutId, parent, false);
				// The holder is kept in the activity field RecordHolder and overwritten on every
				// getView call before it is used.
				RecordHolder = new RecordHolder();

				RecordHolder.front_page_appicon = (ImageView) row
						.findViewById(R.id.front_page_appicon);
				RecordHolder.front_page_appname = (TextView) row
						.findViewById(R.id.front_page_appname);

				row.setTag(RecordHolder);
			} else {
				RecordHolder = (StartActivity.RecordHolder) row.getTag();
			}

			ExitItem.AllLinkData item = temp_data.get(position);
			// Loads the icon URL into the row's image view asynchronously through the shared
			// ImageLoader.
			imageLoader.displayImage(item.getAppIcon(),
					RecordHolder.front_page_appicon);
			RecordHolder.front_page_appname.setText(item.getAppName());
			return row;
		}

	}

	/**
	 * Caches the name and icon views of one inflated front_link_listitem row.
	 */
	static class RecordHolder {

		TextView front_page_appname;
		ImageView front_page_appicon;
	}

	/**
	 * Does the network fetch and the shuffle off the main thread, then hands the result to
	 * front_link_Handler so the views are changed on the thread that created the activity.
	 */
	private class FrontLinkDataFetch extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				getFrontLinkData();
				// With no entries the shuffle is skipped, but message 0 is still sent, and the
				// handler does nothing because front_link_final_array_data is empty.
				if (front_link_first_array_data.size() > 0) {
					Random rand = new Random();
					front_link_final_array_data = new ArrayList<ExitItem.AllLinkData>(
							front_link_first_array_data.size());
					randomnumber = new ArrayList<Integer>(
							front_link_first_array_data.size());
					int temp_count = 0;
					// shuffle: pick each index once in random order
					while (temp_count < front_link_first_array_data.size()) {
						int n = rand
								.nextInt(front_link_first_array_data.size());
						// Indices are drawn until an unused one comes up, and randomnumber records
						// those already taken. With 3 entries, the draws 2, 2, 0, 1 give the order
						// [2, 0, 1], and the repeated 2 is skipped.
						if (randomnumber.contains(n)) {

							continue;
						} else {
							randomnumber.add(n);
							ExitItem.AllLinkData temp = front_link_first_array_data
									.get(n);
							front_link_final_array_data.add(temp);

							temp_count++;
						}

					}

				}
				front_link_Handler.sendMessage(front_link_Handler
						.obtainMessage(0));
			} catch (Exception e) {
				// Any exception from the fetch or the shuffle sends code 99, which the handler
				// ignores, so the list stays hidden.
				front_link_Handler.sendMessage(front_link_Handler
						.obtainMessage(99));
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Back opens Activity_Exit and finishes this activity, so it is removed from the back stack
	 * instead of being returned to.
	 */
	@Override
	public void onBackPressed() {

		 Intent i=new Intent(getApplicationContext(),Activity_Exit.class);
		startActivity(i);
		finish();

	}
}
